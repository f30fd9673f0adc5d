/*
 * Declares the same reports for callers inside the SDK, each with an extraInfo map. The tests
 * expect that map merged into the sent body, with blank keys skipped. In a cloud game these calls
 * are still sent, and register, login and pay also reach AppLog's onEventRegister, onEventLogin
 * and onEventV3.
 */
package com.bytedance.ttgame.tob.optional.datalink.api.inner

import org.json.JSONObject

/**
 * 数据链路：SDK内部调用的上报接口
 */
interface IDataLinkInnerService {
    fun onGameActive(extraInfo: Map<String, Any>?): Boolean

    fun onAccountRegister(gameUserId: String, registerMethod: String, extraInfo: Map<String, Any>?): Boolean

    fun onRoleRegister(gameUserId: String, gameRoleId: String, extraInfo: Map<String, Any>?): Boolean

    fun onAccountLogin(gameUserId: String, loginMethod: String, gameUserLastLoginTime: Long, extraInfo: Map<String, Any>?): Boolean

    fun onRoleLogin(gameUserId: String, gameRoleId: String, gameRoleLastLoginTime: Long, extraInfo: Map<String, Any>?): Boolean

    fun onPay(gameUserId: String, gameRoleId: String?, gameOrderId: String, totalAmount: Long, paymentChannel: String?, productId: String?, productName: String?, productDesc: String?, extraInfo: Map<String, Any>?): Boolean

    fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?, payType: String?, payRangeMin: Long, payRangeMax: Long, productId: String?, productName: String?, productDesc: String?, extraInfo: Map<String, Any>?): Boolean

    fun customEvent(eventName: String, params: JSONObject): Boolean
}
