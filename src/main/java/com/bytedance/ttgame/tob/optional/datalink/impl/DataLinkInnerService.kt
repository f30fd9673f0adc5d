/*
 * Forwards the SDK's internal account, role, launch, payment and custom events to DataLinkReporter
 * and returns the reporter's Boolean result unchanged. It holds no state of its own. Each method
 * that takes an extraInfo map first passes it through ZeusTransformUtils, casts the result back to
 * a nullable map, and then calls the matching reporter method with true placed just before that
 * map. The two pay methods replace null optional strings with empty strings before forwarding.
 * customEvent takes a JSONObject and skips the wrapping step entirely.
 */
package com.bytedance.ttgame.tob.optional.datalink.impl

import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService
import com.bytedance.ttgame.tob.optional.datalink.api.inner.IDataLinkInnerService
import com.volcengine.zeus.transform.ZeusTransformUtils
import jaldalix.optional.datalink.DataLinkReporter
import org.json.JSONObject

/**
 * SDK内部调用Service实现
 */
class DataLinkInnerService : AbsLifecycleService(), IDataLinkInnerService {

    /**
     * SDK内部：游戏启动时上报
     */
    override fun onGameActive(extraInfo: Map<String, Any>?): Boolean {
        // Before the reporter sees the caller's map, it goes through ZeusTransformUtils under the
        // "jaldalix.plugin.datalink" id. Every other method in this class does the same with the same
        // id.
        val extraInfoItems = ZeusTransformUtils.wrapperContextForParams(extraInfo, MutableMap::class.java, "jaldalix.plugin.datalink")

        // The cast back to Map<String, Any>? cannot be checked at runtime because generic types
        // are erased, so the warning is suppressed. A null result passes through as null, but a
        // non-Map result would throw ClassCastException here.
        @Suppress("UNCHECKED_CAST")
        return DataLinkReporter.onGameActive(true, extraInfoItems as Map<String, Any>?)
    }

    /**
     * SDK内部：账号注册时上报
     */
    override fun onAccountRegister(
        gameUserId: String,
        registerMethod: String,
        extraInfo: Map<String, Any>?
    ): Boolean {
        val extraInfoItems = ZeusTransformUtils.wrapperContextForParams(extraInfo, MutableMap::class.java, "jaldalix.plugin.datalink")

        // gameUserId and registerMethod are non-null by signature, so they reach the reporter
        // exactly as given.
        @Suppress("UNCHECKED_CAST")
        return DataLinkReporter.onAccountRegister(gameUserId, registerMethod, true, extraInfoItems as Map<String, Any>?)
    }

    /**
     * SDK内部：角色注册时上报
     */
    override fun onRoleRegister(
        gameUserId: String,
        gameRoleId: String,
        extraInfo: Map<String, Any>?
    ): Boolean {
        val extraInfoItems = ZeusTransformUtils.wrapperContextForParams(extraInfo, MutableMap::class.java, "jaldalix.plugin.datalink")

        @Suppress("UNCHECKED_CAST")
        return DataLinkReporter.onRoleRegister(gameUserId, gameRoleId, true, extraInfoItems as Map<String, Any>?)
    }

    /**
     * SDK内部：账号登录时上报
     */
    override fun onAccountLogin(
        gameUserId: String,
        loginMethod: String,
        gameUserLastLoginTime: Long,
        extraInfo: Map<String, Any>?
    ): Boolean {
        val extraInfoItems = ZeusTransformUtils.wrapperContextForParams(extraInfo, MutableMap::class.java, "jaldalix.plugin.datalink")

        // gameUserLastLoginTime is forwarded as the caller's raw Long, without any conversion or
        // range check.
        @Suppress("UNCHECKED_CAST")
        return DataLinkReporter.onAccountLogin(gameUserId, loginMethod, gameUserLastLoginTime, true, extraInfoItems as Map<String, Any>?)
    }

    /**
     * SDK内部：角色登录时上报
     */
    override fun onRoleLogin(
        gameUserId: String,
        gameRoleId: String,
        gameRoleLastLoginTime: Long,
        extraInfo: Map<String, Any>?
    ): Boolean {
        val extraInfoItems = ZeusTransformUtils.wrapperContextForParams(extraInfo, MutableMap::class.java, "jaldalix.plugin.datalink")

        // The argument order mirrors onAccountLogin: ids first, then the login time, then true,
        // then the map.
        @Suppress("UNCHECKED_CAST")
        return DataLinkReporter.onRoleLogin(gameUserId, gameRoleId, gameRoleLastLoginTime, true, extraInfoItems as Map<String, Any>?)
    }

    /**
     * SDK内部：支付成功时上报
     */
    override fun onPay(
        gameUserId: String,
        gameRoleId: String?,
        gameOrderId: String,
        totalAmount: Long,
        paymentChannel: String?,
        productId: String?,
        productName: String?,
        productDesc: String?,
        extraInfo: Map<String, Any>?
    ): Boolean {
        val extraInfoItems = ZeusTransformUtils.wrapperContextForParams(extraInfo, MutableMap::class.java, "jaldalix.plugin.datalink")

        // Every nullable string falls back to "", so the reporter never receives null for these
        // fields. For example, paymentChannel = null arrives as "". gameUserId, gameOrderId and
        // totalAmount are passed through unchanged.
        @Suppress("UNCHECKED_CAST")
        return DataLinkReporter.onPay(gameUserId,
            gameRoleId ?: "",
            gameOrderId,
            totalAmount,
            paymentChannel ?: "",
            productId ?: "",
            productName ?: "",
            productDesc ?: "",
            true, extraInfoItems as Map<String, Any>?)
    }

    /**
     * SDK内部：支付成功时上报（特定场景）
     */
    override fun onPaySpecial(
        gameUserId: String,
        gameRoleId: String?,
        gameOrderId: String?,
        payType: String?,
        payRangeMin: Long,
        payRangeMax: Long,
        productId: String?,
        productName: String?,
        productDesc: String?,
        extraInfo: Map<String, Any>?
    ): Boolean {
        val extraInfoItems = ZeusTransformUtils.wrapperContextForParams(extraInfo, MutableMap::class.java, "jaldalix.plugin.datalink")

        // Unlike onPay, gameOrderId is nullable here and also falls back to "". payRangeMin and
        // payRangeMax are forwarded as given, with no check on their order.
        @Suppress("UNCHECKED_CAST")
        return DataLinkReporter.onPaySpecial(gameUserId,
            gameRoleId ?: "",
            gameOrderId ?: "",
            payType ?: "",
            payRangeMin,
            payRangeMax,
            productId ?: "",
            productName ?: "",
            productDesc ?: "",
            true, extraInfoItems as Map<String, Any>?)
    }

    /**
     * SDK内部：传入事件名和事件自定参数上报
     */
    override fun customEvent(eventName: String, params: JSONObject): Boolean {
        // params is a JSONObject rather than a map, so it goes straight to onCustomEvent without
        // the ZeusTransformUtils wrapping. eventName is passed through unchanged.
        return DataLinkReporter.onCustomEvent(eventName, params, true)
    }
}
