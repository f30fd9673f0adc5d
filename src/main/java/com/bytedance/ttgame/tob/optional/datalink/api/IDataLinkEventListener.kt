/*
 * Implemented by the game; StatusRecord shows one callback per reported or refused event.
 */
package com.bytedance.ttgame.tob.optional.datalink.api

/**
 * 游戏传入的事件状态监听：status 为 0 表示已上报，-2 表示被开关关闭或不在采集范围内，-3 表示云游戏环境下被丢弃
 */
interface IDataLinkEventListener {
    fun onEventStatus(eventName: String, status: Int, msg: String)
}
