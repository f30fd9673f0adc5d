/*
 * Keeps one process-wide flag for a game-active report made before start. The private constructor
 * allows only the companion's instance.
 */
package com.bytedance.ttgame.tob.optional.datalink.api

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds a game-active call that arrived before the plug-in was ready, until initReporter replays it.
 */
class DataLinkReportService private constructor() {
    private val pending = AtomicBoolean(false)

    /**
     * 插件就绪前的游戏启动上报：记为待上报
     */
    fun setPending() {
        pending.set(true)
    }

    /**
     * Returns whether a game-active call is pending, and clears the flag.
     */
    fun getAndSetPending(): Boolean {
        // The flag is read and cleared in one atomic step: after setPending, the first call gives
        // true and later calls give false.
        return pending.getAndSet(false)
    }

    companion object {
        private val instance = DataLinkReportService()

        @JvmStatic
        fun getInstance(): DataLinkReportService {
            return instance
        }
    }
}
