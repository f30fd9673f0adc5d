package com.bytedance.ttgame.tob.optional.datalink.impl

/**
 * Zeus插件数据 - 方法调用项枚举
 *
 * 定义数据链路插件支持的方法调用类型
 *
 * 使用方式：
 * ```kotlin
 * // 根据value获取
 * val item = DataLinkMethodItem.fromValue(1)
 *
 * // 判断类型
 * when (item) {
 *     DataLinkMethodItem.OnGameActive -> { ... }
 *     DataLinkMethodItem.OnAccountRegister -> { ... }
 *     // ...
 * }
 *
 * // 获取对应的eventName用于上报
 * val eventName = DataLinkMethodItem.OnGameActive.eventName // "osdk_active"
 * ```
 */
enum class DataLinkMethodItem(
    /**
     * 方式对应的数值
     */
    val value: Int,
    /**
     * 方法对应的事件名称
     */
    val eventName: String,
    /**
     * 方法名
     */
    val methodName: String
) {
    /**
     * 未知类型
     */
    Unknown(-1, "unknown", "unknown"),

    /**
     * 游戏启动时上报
     * @param extraInfo 其他额外信息
     */
    OnGameActive(1, "osdk_active", "onGameActive"),

    /**
     * 账号注册时上报
     * @param gameUserId 游戏侧唯一用户id
     * @param registerMethod 注册方式
     * @param extraInfo 其他额外信息
     */
    OnAccountRegister(2, "osdk_register_account", "onAccountRegister"),

    /**
     * 角色注册时上报
     * @param gameUserId 游戏侧唯一用户id
     * @param gameRoleId 游戏内角色唯一id
     * @param extraInfo 其他额外信息
     */
    OnRoleRegister(3, "osdk_register_role", "onRoleRegister"),

    /**
     * 账号登录时上报
     * @param gameUserId 游戏侧唯一用户id
     * @param loginMethod 登陆方式
     * @param gameUserLastLoginTime 游戏用户最后一次登陆的时间
     * @param extraInfo 其他额外信息
     */
    OnAccountLogin(4, "osdk_login_account", "onAccountLogin"),

    /**
     * 角色登录时上报
     * @param gameUserId 游戏侧唯一用户id
     * @param gameRoleId 游戏内角色唯一id
     * @param gameRoleLastLoginTime 游戏角色最后一次登陆的时间
     * @param extraInfo 其他额外信息
     */
    OnRoleLogin(5, "osdk_login_role", "onRoleLogin"),

    /**
     * 支付成功时上报
     * @param gameUserId 游戏侧唯一用户id
     * @param gameRoleId 游戏内角色唯一id
     * @param gameOrderId 游戏订单号
     * @param totalAmount 订单总金额
     * @param paymentChannel 支付渠道
     * @param productId 商品id
     * @param productName 商品名称
     * @param productDesc 商品描述
     * @param extraInfo 其他额外信息
     */
    OnPay(6, "osdk_active_pay", "onPay"),

    /**
     * 支付成功时上报（特定场景）
     * @param gameUserId 游戏侧唯一用户id
     * @param gameRoleId 游戏内角色唯一id
     * @param gameOrderId 游戏订单号
     * @param payType 订单消耗类型
     * @param payRangeMin 订单金额范围下限
     * @param payRangeMax 订单金额范围上限
     * @param productId 商品id
     * @param productName 商品名称
     * @param productDesc 商品描述
     * @param extraInfo 其他额外信息
     */
    OnPaySpecial(7, "osdk_active_pay_special", "onPaySpecial"),

    /**
     * 传入事件名和事件自定参数上报
     */
    CustomEvent(100, "custom_event", "customEvent");

    /**
     * Printing or interpolating an item gives its method name, so OnPay prints as "onPay" rather
     * than the constant name; use name for the constant.
     */
    override fun toString(): String {
        return methodName
    }

    companion object {
        /**
         * 根据数值获取对应的枚举项
         * @param value 方法数值
         * @return 对应的枚举项，如果不存在返回Unknown
         */
        fun fromValue(value: Int): DataLinkMethodItem {
            // Codes are matched by hand here, not read from the value field, so a new or
            // renumbered item must be added to this list as well. Codes are not contiguous: 0, 8
            // through 99 and any other unlisted number return Unknown, as does -1, Unknown's own
            // value.
            return when (value) {
                1 -> OnGameActive
                2 -> OnAccountRegister
                3 -> OnRoleRegister
                4 -> OnAccountLogin
                5 -> OnRoleLogin
                6 -> OnPay
                7 -> OnPaySpecial
                100 -> CustomEvent
                else -> Unknown
            }
        }

        /**
         * 根据事件名称获取对应的枚举项
         * @param eventName 事件名称
         * @return 对应的枚举项，如果不存在返回CustomEvent
         */
        fun fromEventName(eventName: String): DataLinkMethodItem {
            // Any unmatched name maps to CustomEvent, including "custom_event" and "unknown", so
            // this never returns Unknown. Any free-form event name is treated as a custom event.
            return when (eventName) {
                "osdk_active" -> OnGameActive
                "osdk_register_account" -> OnAccountRegister
                "osdk_register_role" -> OnRoleRegister
                "osdk_login_account" -> OnAccountLogin
                "osdk_login_role" -> OnRoleLogin
                "osdk_active_pay" -> OnPay
                "osdk_active_pay_special" -> OnPaySpecial
                else -> CustomEvent
            }
        }

        /**
         * 获取所有支持的方法项列表
         */
        fun getAllItems(): List<DataLinkMethodItem> {
            // Unlike values(), this list leaves out Unknown. Its order follows the numeric codes,
            // 1 to 7 and then 100.
            return listOf(
                OnGameActive,
                OnAccountRegister,
                OnRoleRegister,
                OnAccountLogin,
                OnRoleLogin,
                OnPay,
                OnPaySpecial,
                CustomEvent
            )
        }
    }
}
