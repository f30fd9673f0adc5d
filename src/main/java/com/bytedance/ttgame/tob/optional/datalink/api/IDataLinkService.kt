/*
 * Declares the game-facing reports; each returns whether its parameters were accepted. On a bad
 * parameter the tests expect false plus an osdk_data_link_param_error report to the host. The
 * overloads let a game leave fields out; the tests show left-out strings sent as empty strings and
 * left-out pay ranges as 0.
 */
package com.bytedance.ttgame.tob.optional.datalink.api

import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfo
import org.json.JSONObject

/**
 * 数据链路：游戏调用的上报接口
 */
interface IDataLinkService {
    fun onGameActive(): Boolean

    fun onAccountRegister(gameUserId: String): Boolean

    fun onAccountRegister(gameUserId: String, registerMethod: String): Boolean

    fun onRoleRegister(gameUserId: String, gameRoleId: String): Boolean

    /**
     * The tests accept a last login time of 0 and refuse a negative one.
     */
    fun onAccountLogin(gameUserId: String, gameUserLastLoginTime: Long): Boolean

    fun onAccountLogin(gameUserId: String, loginMethod: String, gameUserLastLoginTime: Long): Boolean

    fun onRoleLogin(gameUserId: String, gameRoleId: String, gameRoleLastLoginTime: Long): Boolean

    fun onPay(gameUserId: String, gameRoleId: String?, gameOrderId: String, totalAmount: Long): Boolean

    fun onPay(gameUserId: String, gameRoleId: String?, gameOrderId: String, totalAmount: Long, productId: String?, productName: String?, productDesc: String?): Boolean

    fun onPay(gameUserId: String, gameRoleId: String?, gameOrderId: String, totalAmount: Long, paymentChannel: String?, productId: String?, productName: String?, productDesc: String?): Boolean

    fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?): Boolean

    /**
     * The tests accept equal bounds (6 and 6) and refuse min above max (5 and 4) or a negative
     * min.
     */
    fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?, payType: String?, payRangeMin: Long, payRangeMax: Long): Boolean

    fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?, productId: String?, productName: String?, productDesc: String?): Boolean

    fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?, payType: String?, payRangeMin: Long, payRangeMax: Long, productId: String?, productName: String?, productDesc: String?): Boolean

    fun customEvent(eventName: String, params: JSONObject?): Boolean

    /**
     * The tests expect a blank string to be sent as {} and text that is not a JSON object to be
     * refused.
     */
    fun customEvent(eventName: String, jsonParams: String?): Boolean

    fun updateCloudGameInfo(cloudGameInfo: CloudGameInfo): Boolean

    fun setDataLinkEventListener(listener: IDataLinkEventListener?)

    fun getDataLinkEventListener(): IDataLinkEventListener?
}
