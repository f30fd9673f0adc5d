/*
 * Wires the plug-in to one shared HostServices object that records every host call. join registers
 * that object under the four host interfaces, then registers new game-facing and SDK-internal
 * services. prepare runs the start hooks. Tests call join, then prepare, then awaitFlushes before
 * reading services.calls. Host is a Kotlin object, so services keeps its calls, switches and flags
 * from one test to the next, and each test has to reset whatever it changed.
 */
package jaldalix.optional.datalink.example

import android.content.Context
import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsOptionalService
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.framework.service.common.HostServices
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService
import com.bytedance.ttgame.tob.optional.datalink.api.inner.IDataLinkInnerService
import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkInnerService
import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkMethodItem
import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkService

/**
 * The host's part, which the SDK framework and its plug-in loader do in a game: it registers the
 * host's services (the stand-ins in stubs/), creates and registers the plug-in's two services, and
 * calls their lifecycle hooks.
 */
object Host {
    /**
     * One instance serves ICoreDataService, IAppLogService, IAppLogInitService and GBCommonApi.
     * sendLog, flush and header calls therefore land in one ordered list, and tests can check
     * their order across interfaces.
     */
    val services = HostServices()

    /** Switch data that lets every event through. */
    fun openSwitches() = InitSwitchData().apply {
        dataFrom = 0
        osdkStatus = 1
        dataLinkStatus = 1
        // Every DataLinkMethodItem value is listed, so no known event is out of scope. With
        // customEventList empty, the tests expect every custom event name to pass too.
        eventList = DataLinkMethodItem.getAllItems().map { it.value }
        customEventList = emptyList()
    }

    fun join(context: Context, switches: InitSwitchData) {
        services.appContext = context
        services.initSwitchData = switches
        ServiceManager.registerService(ICoreDataService::class.java, services)
        ServiceManager.registerService(IAppLogService::class.java, services)
        ServiceManager.registerService(IAppLogInitService::class.java, services)
        ServiceManager.registerService(GBCommonApi::class.java, services)
        ServiceManager.registerService(IDataLinkService::class.java, DataLinkService())
        ServiceManager.registerService(IDataLinkInnerService::class.java, DataLinkInnerService())
    }

    fun prepare(context: Context) {
        // Only the game-facing service gets the lifecycle hooks. The cast throws
        // ClassCastException if the registered IDataLinkService does not extend
        // AbsOptionalService.
        val service = ServiceManager.getService(IDataLinkService::class.java) as AbsOptionalService
        service.onPrepare(context)
        // onPrepare runs before onPrepareReady. StartTest calls prepare twice and expects the
        // replayed reports only once.
        service.onPrepareReady(context)
    }

    /** Waits until the background flushes asked for so far have run. */
    fun awaitFlushes() {
        // get() blocks the caller until the empty task has run on the diskIO executor.
        AppExecutors.getInstance().diskIO().submit {}.get()
    }
}
