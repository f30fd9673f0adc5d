/*
 * Maps the IDataLinkService interface onto the static DataLinkReporter. The two lifecycle hooks
 * hand a wrapped context to the base service and then initialise the reporter. Every event method
 * forwards one call to the reporter and returns its Boolean unchanged. Overloads differ only in
 * which fields the caller supplies: missing or null strings become empty strings and missing pay
 * ranges become 0, so the reporter always gets its full argument list. The event listener is held
 * by the reporter, not by this class, so the setter and getter share state through it.
 */
package com.bytedance.ttgame.tob.optional.datalink.impl

import android.content.Context

import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfo
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsOptionalService
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkEventListener
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService
import com.volcengine.zeus.transform.ZeusTransformUtils

import jaldalix.optional.datalink.DataLinkReporter

import org.json.JSONObject

internal class DataLinkService : AbsOptionalService(), IDataLinkService {

    override fun onPrepareReady(context: Context) {
        // The context is wrapped under the "jaldalix.plugin.datalink" key before the base class sees
        // it. Both lifecycle hooks do this, so both receive the same wrapping.
        super.onPrepareReady(ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "jaldalix.plugin.datalink") as Context)
        // Runs after the base class has received the wrapped context. Both hooks make this call,
        // so the reporter is initialised from whichever hook the host fires.
        DataLinkReporter.initReporter()
    }

    override fun onPrepare(context: Context) {
        super.onPrepare(ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "jaldalix.plugin.datalink") as Context)
        DataLinkReporter.initReporter()
    }

    override fun onGameActive(): Boolean {
        return DataLinkReporter.onGameActive()
    }

    override fun onAccountRegister(gameUserId: String): Boolean {
        // The registration method is sent as an empty string, so calling this overload reports the
        // same thing as the two-argument overload called with "".
        return DataLinkReporter.onAccountRegister(gameUserId, "")
    }

    override fun onAccountRegister(gameUserId: String, registerMethod: String): Boolean {
        return DataLinkReporter.onAccountRegister(gameUserId, registerMethod)
    }

    override fun onRoleRegister(gameUserId: String, gameRoleId: String): Boolean {
        return DataLinkReporter.onRoleRegister(gameUserId, gameRoleId)
    }

    override fun onAccountLogin(gameUserId: String, gameUserLastLoginTime: Long): Boolean {
        // The login method is left empty here, while the last-login time is passed through
        // unchanged.
        return DataLinkReporter.onAccountLogin(gameUserId, "", gameUserLastLoginTime)
    }

    override fun onAccountLogin(gameUserId: String, loginMethod: String, gameUserLastLoginTime: Long): Boolean {
        return DataLinkReporter.onAccountLogin(gameUserId, loginMethod, gameUserLastLoginTime)
    }

    override fun onRoleLogin(gameUserId: String, gameRoleId: String, gameRoleLastLoginTime: Long): Boolean {
        return DataLinkReporter.onRoleLogin(gameUserId, gameRoleId, gameRoleLastLoginTime)
    }

    override fun onPay(gameUserId: String, gameRoleId: String?, gameOrderId: String, totalAmount: Long): Boolean {
        // The reporter's order is user, role, order, amount, payment channel, product id, name and
        // description. This overload blanks all four trailing strings, so a null role plus amount
        // 100 reports ("uid", "", "oid", 100, "", "", "", "").
        return DataLinkReporter.onPay(gameUserId, gameRoleId ?: "", gameOrderId, totalAmount, "", "", "", "")
    }

    override fun onPay(gameUserId: String, gameRoleId: String?, gameOrderId: String, totalAmount: Long, productId: String?, productName: String?, productDesc: String?): Boolean {
        // The payment-channel slot stays empty here. This overload and the next one differ only by
        // that fifth argument.
        return DataLinkReporter.onPay(gameUserId, gameRoleId ?: "", gameOrderId, totalAmount, "", productId ?: "", productName ?: "", productDesc ?: "")
    }

    override fun onPay(gameUserId: String, gameRoleId: String?, gameOrderId: String, totalAmount: Long, paymentChannel: String?, productId: String?, productName: String?, productDesc: String?): Boolean {
        return DataLinkReporter.onPay(gameUserId, gameRoleId ?: "", gameOrderId, totalAmount, paymentChannel ?: "", productId ?: "", productName ?: "", productDesc ?: "")
    }

    override fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?): Boolean {
        // With no pay type given, the range is sent as 0 to 0 and every product field is empty.
        return DataLinkReporter.onPaySpecial(gameUserId, gameRoleId ?: "", gameOrderId
                ?: "", "", 0, 0, "", "", "")
    }

    override fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?, payType: String?, payRangeMin: Long, payRangeMax: Long): Boolean {
        return DataLinkReporter.onPaySpecial(gameUserId, gameRoleId ?: "", gameOrderId
                ?: "", payType ?: "", payRangeMin, payRangeMax, "", "", "")
    }

    override fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?, productId: String?, productName: String?, productDesc: String?): Boolean {
        return DataLinkReporter.onPaySpecial(gameUserId, gameRoleId ?: "", gameOrderId
                ?: "", "", 0, 0, productId ?: "", productName ?: "", productDesc ?: "")
    }

    override fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?, payType: String?, payRangeMin: Long, payRangeMax: Long, productId: String?, productName: String?, productDesc: String?): Boolean {
        return DataLinkReporter.onPaySpecial(gameUserId, gameRoleId ?: "", gameOrderId
                ?: "", payType ?: "", payRangeMin, payRangeMax, productId ?: "", productName ?: "", productDesc ?: "")
    }

    /**
     * A null params object is replaced by a fresh empty JSONObject, so the reporter never receives
     * null.
     */
    override fun customEvent(eventName: String, params: JSONObject?): Boolean {
        return DataLinkReporter.onCustomEvent(eventName, params ?: JSONObject())
    }

    override fun customEvent(eventName: String, jsonParams: String?): Boolean {
        // A null JSON string is sent as an empty string. How the reporter handles that text is up
        // to onCustomEventJson.
        return DataLinkReporter.onCustomEventJson(eventName, jsonParams ?: "")
    }

    override fun updateCloudGameInfo(cloudGameInfo: CloudGameInfo): Boolean {
        return DataLinkReporter.updateCloudGameInfo(cloudGameInfo)
    }

    override fun setDataLinkEventListener(listener: IDataLinkEventListener?) {
        // The listener is wrapped under the same key as the lifecycle contexts. The cast targets
        // the nullable interface type, so passing null does not fail the cast.
        DataLinkReporter.setDataLinkEventListener(ZeusTransformUtils.wrapperContextForParams(listener, IDataLinkEventListener::class.java, "jaldalix.plugin.datalink") as IDataLinkEventListener?)
    }

    override fun getDataLinkEventListener(): IDataLinkEventListener? {
        // Nothing is cached in this class; the value comes straight from the reporter.
        return DataLinkReporter.getDataLinkEventListener()
    }
}
