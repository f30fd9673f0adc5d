/*
 * Collects account, role, payment, activation and custom events from the game and forwards them to
 * the core data service's log. Each public call becomes a task that runs under one shared error
 * guard. Events that reach reportOrCache before initReporter runs are held in pendingEvents and
 * replayed once the initialized flag is set. Every dispatch passes the DataLinkSwitches gates and
 * the lazily loaded methodItems list, and each outcome can go to an optional listener as a status
 * code. The lazy service handles, the listener and the pending list are state shared by all entry
 * points.
 */
package jaldalix.optional.datalink

import android.util.Log
import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfo
import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfoUtils
import com.bytedance.ttgame.tob.common.host.api.exception.ParameterErrorException
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkEventListener
import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkMethodItem
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONException
import org.json.JSONObject

/**
 * DataLink 支持数据上报功能，支持账号、角色相关信息，以及支付相关信息上报
 */
internal object DataLinkReporter {
    private const val TAG: String = "DataLinkReporter"

    private const val KEY_GAME_USER_ID: String = "game_user_id"
    private const val KEY_GAME_ROLE_ID: String = "game_role_id"
    private const val KEY_GAME_USER_LAST_LOGIN_TIME: String = "game_user_last_login_time"
    private const val KEY_GAME_ROLE_LAST_LOGIN_TIME: String = "game_role_last_login_time"

    private const val KEY_ORDER_TYPE: String = "order_type"
    private const val KEY_GAME_ORDER_ID: String = "game_order_id"
    private const val KEY_CP_ORDER_ID: String = "cp_order_id"
    private const val KEY_TOTAL_AMOUNT: String = "total_amount"

    private const val KEY_PAYMENT_CHANNEL: String = "payment_channel"

    // 特殊支付类型下的支付范围参数
    private const val KEY_PAY_TYPE: String = "pay_type"
    private const val KEY_PAY_RANGE_MIN: String = "pay_range_min"
    private const val KEY_PAY_RANGE_MAX: String = "pay_range_max"

    private const val KEY_PRODUCT_ID: String = "product_id"
    private const val KEY_PRODUCT_NAME: String = "product_name"
    private const val KEY_PRODUCT_DESC: String = "product_desc"

    private const val KEY_ERROR_METHOD: String = "error_method"
    private const val KEY_ERROR_MSG: String = "error_msg"
    private const val KEY_ERROR_STACK: String = "error_stack"

    private const val KEY_UNIQUE_ID: String = "unique_id"

    const val EVENT_REGISTER_ACCOUNT: String = "osdk_register_account"
    const val EVENT_REGISTER_ROLE: String = "osdk_register_role"
    const val EVENT_LOGIN_ACCOUNT: String = "osdk_login_account"
    const val EVENT_LOGIN_ROLE: String = "osdk_login_role"
    const val EVENT_ACTIVE_PAY: String = "osdk_active_pay"

    const val EVENT_ACTIVE_PAY_SPECIAL: String = "osdk_active_pay_special"
    const val EVENT_ACTIVE: String = "osdk_active"

    const val EVENT_PURCHASE: String = "purchase"

    const val EVENT_PARAM_ERROR: String = "osdk_data_link_param_error"

    private const val KEY_CONTENT_ID: String = "content_id"
    private const val KEY_CONTENT_NAME: String = "content_name"
    private const val KEY_CONTENT_TYPE: String = "content_type"
    private const val KEY_CURRENCY_AMOUNT: String = "currency_amount"
    private const val KEY_CURRENCY: String = "currency"
    private const val KEY_COINS: String = "coins"
    private const val KEY_CONTENT_NUM: String = "content_num"
    private const val KEY_IS_SUCCESS: String = "is_success"

    private const val STATUS_SUCCESS: Int = 1
    private const val CURRENCY_CNY: String = "CNY"
    private const val VALUE_YES: String = "yes"

    private const val KEY_ORDER_ID: String = "order_id"
    private const val KEY_OUT_ORDER_ID: String = "out_order_id"

    /**
     * Listener status codes: 0 (STATUS_NONE) marks a sent event and negative values mark a
     * rejection. STATUS_UNKNOWN and STATUS_ERROR are both -1, so a listener cannot tell them apart
     * by number alone.
     */
    private const val STATUS_OK: Int = 1
    private const val STATUS_UNKNOWN: Int = -1
    private const val STATUS_NONE: Int = 0
    private const val STATUS_ERROR: Int = -1
    private const val STATUS_SDK_CLOSED: Int = -2
    private const val STATUS_CLOUD_GAME_BLOCKED: Int = -3

    /**
     * Each handle resolves on first read. The !! makes that first read throw if the provider
     * returns null, and because Kotlin's lazy does not cache a failed initializer, the next read
     * tries again.
     */
    internal val coreData: ICoreDataService by lazy { provideCoreDataService()!! }
    private val appLog: IAppLogService by lazy { provideAppLogService()!! }
    private val commonApi: GBCommonApi by lazy { provideCommonApi()!! }
    /**
     * Read once; invokeSafely uses it to decide whether errors are rethrown or turned into false.
     */
    private val isDebugMode: Boolean by lazy { jaldalix.optional.datalink.isDebugMode() }

    // The lazy properties' own getters hold these JVM names.
    @JvmName("commonApiService")
    fun getCommonApi(): GBCommonApi = commonApi

    @JvmName("appLogService")
    fun getAppLog(): IAppLogService = appLog

    /**
     * Receives an onEventStatus callback for every accepted or rejected dispatch; while it is
     * null, outcomes are only written to ALogger.
     */
    private var eventListener: IDataLinkEventListener? = null

    /**
     * Events reported before initReporter, kept in arrival order as name/params pairs. A
     * copy-on-write list lets reportCachedEvents take a snapshot while other threads may still add
     * to it.
     */
    private val pendingEvents = CopyOnWriteArrayList<Pair<String, JSONObject>>()
    /**
     * Set once by initReporter and never reset; reportOrCache reads it to choose between
     * dispatching now and queueing.
     */
    private var initialized = false

    /**
     * Event kinds enabled for the current setup; dispatchEvent rejects any non-custom event whose
     * item is not in this list.
     */
    private val methodItems: List<DataLinkMethodItem> by lazy { provideEventList() }

    fun initReporter() {
        // A second call returns here. The flag is set before anything else, so the activation
        // report below and any later reportOrCache call dispatch directly instead of joining
        // pendingEvents.
        if (initialized) return
        initialized = true

        // When the report service's getAndSetPending returns true, the activation is sent now and
        // a call_before_init log tags it with from = Zeus. runCatching stops a failure here from
        // blocking the cached replay below.
        runCatching {
            if (DataLinkReportService.getInstance().getAndSetPending()) {
                onGameActive()
                JSONObject().apply {
                    put("event_name", DataLinkMethodItem.OnGameActive.eventName)
                    put("from", "Zeus")
                }.let { coreData.sendLog("call_before_init", it) }
            }
        }
        // Replays queued events only after the flag is set, so they go through dispatchEvent with
        // fromCache = true.
        reportCachedEvents()
    }

    fun onGameActive(
        forceLocal: Boolean = false,
        additionalParams: Map<String, Any?>? = null,
    ): Boolean {
        // Each public on* method logs the call and then hands a task object to invokeSafely as its
        // block. The Boolean result is the task's own result, or false when the task throws
        // outside debug mode.
        ALogger.i(TAG, "call ${DataLinkMethodItem.OnGameActive}")
        return invokeSafely(
            DataLinkMethodItem.OnGameActive.toString(),
            ActiveEvent(
                forceLocal, additionalParams
            )
        )
    }

    fun onAccountRegister(
        gameUserId: String,
        registerMethod: String,
        forceLocal: Boolean = false,
        extraParams: Map<String, Any?>? = null
    ): Boolean {

        ALogger.i(
            TAG,
            "call ${DataLinkMethodItem.OnAccountRegister}, gameUserId = $gameUserId, registerMethod = $registerMethod"
        )
        // The task takes forceLocal and extraParams before registerMethod, unlike this method's
        // parameter order, so keep both in step when adding fields.
        return invokeSafely(
            DataLinkMethodItem.OnAccountRegister.toString(),
            RegisterAccountEvent(
                gameUserId, forceLocal, extraParams, registerMethod
            )
        )
    }

    fun onRoleRegister(
        gameUserId: String,
        gameRoleId: String,
        forceLocal: Boolean = false,
        additionalParams: Map<String, Any?>? = null
    ): Boolean {
        ALogger.i(
            TAG,
            "call ${DataLinkMethodItem.OnRoleRegister}, gameUserId = $gameUserId, gameRoleId = $gameRoleId"
        )
        return invokeSafely(
            DataLinkMethodItem.OnRoleRegister.toString(),
            RoleRegisterReportTask(
                gameUserId, gameRoleId, additionalParams
            )
        )
    }

    fun onAccountLogin(
        gameUserId: String,
        loginMethod: String,
        gameUserLastLoginTime: Long,
        forceLocal: Boolean = false,
        extraParams: Map<String, Any?>? = null
    ): Boolean {
        ALogger.i(
            TAG,
            "call ${DataLinkMethodItem.OnAccountLogin}, gameUserId = $gameUserId, loginMethod = $loginMethod, gameUserLastLoginTime = $gameUserLastLoginTime"
        )
        return invokeSafely(
            DataLinkMethodItem.OnAccountLogin.toString(),
            LoginAccountEvent(
                gameUserId, gameUserLastLoginTime, forceLocal, extraParams, loginMethod
            )
        )
    }

    fun onRoleLogin(
        gameUserId: String,
        gameRoleId: String,
        gameRoleLastLoginTime: Long,
        forceLocal: Boolean = false,
        additionalParams: Map<String, Any?>? = null
    ): Boolean {
        ALogger.i(
            TAG,
            "call ${DataLinkMethodItem.OnRoleLogin}, gameUserId = $gameUserId, gameRoleId = $gameRoleId, gameRoleLastLoginTime = $gameRoleLastLoginTime"
        )
        return invokeSafely(
            DataLinkMethodItem.OnRoleLogin.toString(),
            RoleLoginReportTask(
                gameUserId, gameRoleId, gameRoleLastLoginTime, additionalParams
            )
        )
    }

    fun onPay(
        gameUserId: String,
        gameRoleId: String,
        gameOrderId: String,
        totalAmount: Long,
        paymentChannel: String,
        productId: String,
        productName: String,
        productDesc: String,
        forceLocal: Boolean = false,
        extraParams: Map<String, Any?>? = null
    ): Boolean {
        ALogger.i(
            TAG,
            "call ${DataLinkMethodItem.OnPay}, gameUserId = $gameUserId, gameRoleId = $gameRoleId, gameOrderId = $gameOrderId, totalAmount = $totalAmount"
        )

        // PayReportTask takes gameOrderId, totalAmount and forceLocal before gameRoleId, unlike
        // onPay's parameter order, so a new field must be placed in both lists with care.
        return invokeSafely(
            DataLinkMethodItem.OnPay.toString(),
            PayReportTask(
                gameUserId,
                gameOrderId,
                totalAmount,
                forceLocal,
                gameRoleId,
                productId,
                productName,
                productDesc,
                extraParams,
                paymentChannel
            )
        )
    }

    fun onPaySpecial(
        gameUserId: String,
        gameRoleId: String,
        gameOrderId: String,
        payType: String,
        payRangeMin: Long,
        payRangeMax: Long,
        productId: String,
        productName: String,
        productDesc: String,
        forceLocal: Boolean = false,
        extraParams: Map<String, Any?>? = null
    ): Boolean {
        ALogger.i(
            TAG,
            "call ${DataLinkMethodItem.OnPaySpecial}, gameUserId = $gameUserId, gameRoleId = $gameRoleId, gameOrderId = $gameOrderId"
        )
        // The range bounds and forceLocal come before gameRoleId here, and the task has no total
        // amount; payType together with payRangeMin and payRangeMax stands in for it.
        return invokeSafely(
            DataLinkMethodItem.OnPaySpecial.toString(),
            PaySpecialReportTask(
                gameUserId,
                payRangeMin,
                payRangeMax,
                forceLocal,
                gameRoleId,
                gameOrderId,
                payType,
                productId,
                productName,
                productDesc,
                extraParams
            )
        )
    }

    fun onCustomEvent(
        eventName: String,
        eventParams: JSONObject,
        forceLocal: Boolean = false
    ): Boolean {
        // Both custom event entry points use the CustomEvent method name, so errors from either
        // one are reported under the same error_method value.
        return invokeSafely(
            DataLinkMethodItem.CustomEvent.toString(),
            CustomEventJsonTask(eventName, eventParams)
        )
    }

    fun onCustomEventJson(
        eventName: String,
        eventParamsJson: String,
        forceLocal: Boolean = false
    ): Boolean {
        // The task receives the raw JSON text. If parsing it throws a JSONException inside the
        // task, debug mode turns that into "build params error!".
        return invokeSafely(
            DataLinkMethodItem.CustomEvent.toString(),
            CustomEventStringTask(eventName, eventParamsJson)
        )
    }

    // 用于更新IAppLogInitService
    fun updateCloudGameInfo(cloudGameInfo: CloudGameInfo): Boolean {
        // The utility builds the header map from the cloud game info. An empty map means there is
        // nothing to update, and the method returns false after a warning.
        val cgiParams = CloudGameInfoUtils.getCloudGameInfoParams(cloudGameInfo)
        if (cgiParams.isNotEmpty()) {
            // is_cloud_game is added only when there is other cloud game data to send with it.
            cgiParams["is_cloud_game"] = coreData.isCloudGameValue

            runCatching {
                // A null service makes this cast throw, which also sends control to the fallback
                // below.
                val iAppLogInitService =
                    ServiceManager.getService(IAppLogInitService::class.java) as IAppLogInitService
                iAppLogInitService.setHeaderInfoAllTimes(cgiParams)

                ALogger.i(
                    TAG,
                    "[cg_3rd]updateCloudGameInfo by setHeaderInfoAllTimes: $cgiParams"
                )
            }.getOrElse {
                // 失败时回退到IAppLogService.setHeaderInfo
                ServiceManager.getService(IAppLogService::class.java).setHeaderInfo(cgiParams)
                // The fallback call runs outside any runCatching, so an error from setHeaderInfo
                // propagates to the caller instead of being swallowed.
                ALogger.i(
                    TAG,
                    "[cg_3rd]updateCloudGameInfo by setHeaderInfo: $cgiParams"
                )
            }
            // True means the map reached one of the two services, whichever succeeded.
            return true
        }
        ALogger.w(
            TAG,
            "[cg_3rd]updateCloudGameInfo, cgiParams is empty: $cgiParams"
        )
        return false
    }

    fun setDataLinkEventListener(listener: IDataLinkEventListener?) {
        ALogger.i(
            TAG, "registerDataLinkEventListener，listener: $listener"
        )
        // Replaces any earlier listener; passing null stops status callbacks.
        eventListener = listener
    }

    fun getDataLinkEventListener(): IDataLinkEventListener? {
        ALogger.i(
            TAG, "getDataLinkEventListener, listener: $eventListener"
        )
        return eventListener
    }

    /**
     * Listener errors are swallowed so a faulty callback cannot abort a dispatch midway, for
     * example before the cache-marker log in sendLogEvent.
     */
    private fun notifyEventStatus(eventName: String, status: Int, msg: String) {
        runCatching {
            eventListener?.onEventStatus(eventName, status, msg)
        }
    }

    /**
     * Entry point for event producers. Before initReporter the pair is queued; after it the event
     * is dispatched at once with fromCache = false.
     */
    internal fun reportOrCache(eventName: String, params: JSONObject) {
        if (initialized) {
            dispatchEvent(eventName, params, fromCache = false)
        } else {
            pendingEvents.add(eventName to params)
        }
    }

    /**
     * The checks run in a fixed order and the first match wins. With dataFrom set to the disable
     * value, the event is sent at once and every later gate is skipped. Otherwise a closed
     * osdkStatus or dataLinkStatus rejects it with status -2, and last the event must be allowed
     * by methodItems.
     */
    private fun dispatchEvent(eventName: String, params: JSONObject, fromCache: Boolean) {
        val item = DataLinkMethodItem.fromEventName(eventName)

        if (DataLinkSwitches.dataFrom == DataLinkSwitches.DATA_FROM_SWITCH_DISABLE) {
            sendLogEvent(
                eventName,
                params,
                fromCache,
                item == DataLinkMethodItem.CustomEvent
            )
            return
        }

        if (DataLinkSwitches.osdkStatus == DataLinkSwitches.STATUS_OFF) {
            notifyEventStatus(
                eventName, STATUS_SDK_CLOSED, "事件上报失败，未开启SDK合作业务"
            )
            return
        }

        if (DataLinkSwitches.dataLinkStatus == DataLinkSwitches.STATUS_OFF) {
            notifyEventStatus(
                eventName, STATUS_SDK_CLOSED, "事件上报失败，未开启数据采集合作业务"
            )
            return
        }

        when (item) {
            DataLinkMethodItem.CustomEvent -> {
                // A custom event needs both CustomEvent in methodItems and its name passing the
                // list check below.
                if (!methodItems.contains(DataLinkMethodItem.CustomEvent)) {
                    notifyEventStatus(
                        eventName,
                        STATUS_SDK_CLOSED,
                        "事件上报失败，该事件不在当前合作业务的数据采集范围内"
                    )
                    return
                }

                // An empty customEventList allows every custom name; otherwise the name must be in
                // the list. Example: if the list holds only "level_up", a custom event "shop_open"
                // falls through to the rejection below with status -2.
                if (DataLinkSwitches.customEventList.isEmpty() || DataLinkSwitches.customEventList.contains(
                        eventName
                    )
                ) {
                    sendLogEvent(eventName, params, fromCache, true)
                    return
                }

                notifyEventStatus(
                    eventName,
                    STATUS_SDK_CLOSED,
                    "事件上报失败，该事件不在当前合作业务的数据采集范围内"
                )
            }

            else -> {
                // Built-in events have no name list; being in methodItems is enough.
                if (methodItems.contains(item)) {
                    sendLogEvent(eventName, params, fromCache, false)
                } else {
                    notifyEventStatus(
                        eventName,
                        STATUS_SDK_CLOSED,
                        "事件上报失败，该事件不在当前合作业务的数据采集范围内"
                    )
                }
            }
        }
    }

    private fun sendLogEvent(
        eventName: String, params: JSONObject, fromCache: Boolean, isCustomEvent: Boolean
    ) {
        // Custom events use the sendLog overload with a leading false, and built-in events use the
        // two-argument form.
        if (isCustomEvent) {
            coreData.sendLog(false, eventName, params)
        } else {
            coreData.sendLog(eventName, params)
        }
        // Success is reported with STATUS_NONE (0) right after sendLog returns. If sendLog throws,
        // neither this callback nor the logs below run.
        notifyEventStatus(eventName, STATUS_NONE, "事件上报成功")
        logSendEvent(eventName)
        // Replayed events get an extra call_before_init log tagged from = InitSwitch, marking them
        // as held until initialization.
        if (fromCache) {
            JSONObject().apply {
                put("event_name", eventName)
                put("from", "InitSwitch")
            }.let {
                coreData.sendLog("call_before_init", it)
            }
        }
    }

    private fun reportCachedEvents() {
        ALogger.i(TAG, "reportByCache, cacheList: $pendingEvents")
        if (pendingEvents.isEmpty()) {
            return
        }

        // Taking a snapshot and then clearing gives the loop a fixed list, and dispatching never
        // reads pendingEvents itself.
        val cachedEvents = ArrayList(pendingEvents)
        pendingEvents.clear()
        cachedEvents.forEach { (eventName, params) ->
            dispatchEvent(eventName, params, fromCache = true)
        }
    }

    private fun invokeSafely(
        methodName: String,
        block: () -> Boolean
    ): Boolean {
        // The error is always reported first. In debug mode it is then rethrown as a
        // ParameterErrorException: one thrown as that type passes unchanged, a JSONException is
        // wrapped with "build params error!" and anything else is wrapped with its own message.
        // Outside debug mode the method returns false.
        return try {
            block()
        } catch (error: Throwable) {
            reportMethodError(methodName, error)
            if (isDebugMode) {
                if (error is ParameterErrorException) throw error
                if (error is JSONException) throw ParameterErrorException("build params error!", error)
                throw ParameterErrorException(error.message, error)
            } else {
                false
            }
        }
    }

    private fun reportMethodError(methodName: String, error: Throwable) {
        ALogger.w(TAG, "on method $methodName error!!!", error)
        // Wrapped so that a failure while reporting cannot replace the original error, which
        // invokeSafely then goes on to handle.
        runCatching {
            val errorParams = JSONObject().apply {
                put(KEY_ERROR_METHOD, methodName)
                put(KEY_ERROR_MSG, error.message.orEmpty())
                // The full stack trace goes into error_stack as text, and a null message becomes
                // an empty string.
                put(KEY_ERROR_STACK, Log.getStackTraceString(error))
            }
            coreData.sendLog(EVENT_PARAM_ERROR, errorParams)
        }
    }

    internal fun setUniqueId(uniqueId: String) {
        // The id goes to the core data service, then to the app log as the user id and as a
        // unique_id header. An exception stops the remaining steps and is swallowed.
        runCatching {
            coreData.setUserUniqueId(uniqueId)
            appLog.setUserUniqueID(uniqueId)
            appLog.setHeaderInfo(hashMapOf<String, Any>(KEY_UNIQUE_ID to uniqueId))
        }
    }

    internal fun mergeParams(target: JSONObject, extraParams: Map<String, Any?>?) {
        // A null or empty map leaves target unchanged.
        if (extraParams.isNullOrEmpty()) return
        extraParams.forEach { (key, value) ->
            if (key.isNotBlank()) {
                target.put(key, value)
            }
        }
    }

    internal fun abandonCloudGameEvent(eventName: String) {
        // Reports status -3 to the listener and writes a log line; no event is sent.
        notifyEventStatus(
            eventName,
            STATUS_CLOUD_GAME_BLOCKED,
            "事件上报失败，云游戏环境抖音游戏不接收当前事件"
        )
        ALogger.i(
            TAG, "abandon $eventName from outer in cloud game"
        )
    }

    internal fun logSendEvent(eventName: String) {
        ALogger.i(TAG, "send event $eventName")
    }

    internal fun flushAsync() {
        // Runs the flush on the disk I/O executor so the caller is not blocked; flushAppLog
        // discards any error because nothing waits for the result.
        AppExecutors.getInstance().diskIO().execute { flushAppLog() }
    }

    private fun flushAppLog() {
        try {
            appLog.flush()
        } catch (_: Throwable) {
        }
    }
}
