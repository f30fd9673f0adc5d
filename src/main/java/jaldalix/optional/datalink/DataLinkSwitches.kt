/*
 * Reads switch values from the core data service's init switch data on every property access, with
 * no caching. Each getter wraps the service lookup in runCatching, so a thrown exception becomes
 * null and is replaced by a second fallback that can differ from the one used when initSwitchData
 * is null.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkMethodItem

object DataLinkSwitches {
    const val STATUS_ON = 1
    const val STATUS_OFF = 0
    const val DATA_FROM_DEFAULT = 0
    const val DATA_FROM_SWITCH_DISABLE = -1

    // Each switch falls back to its own default when the switch data is missing or reading it fails.
    val osdkStatus: Int
        get() {
            return runCatching { ServiceManager.getService(ICoreDataService::class.java).initSwitchData?.osdkStatus ?: STATUS_ON }.getOrNull() ?: STATUS_ON
        }

    val dataLinkStatus: Int
        get() {
            // Null switch data gives STATUS_OFF, but a lookup that throws gives STATUS_ON.
            return runCatching { ServiceManager.getService(ICoreDataService::class.java).initSwitchData?.dataLinkStatus ?: STATUS_OFF }.getOrNull() ?: STATUS_ON
        }

    val eventList: List<Int>
        get() {
            // When the lookup throws, every DataLinkMethodItem value is returned; when the switch
            // data is null, none are.
            return runCatching { ServiceManager.getService(ICoreDataService::class.java).initSwitchData?.eventList ?: emptyList() }.getOrNull() ?: DataLinkMethodItem.getAllItems().map { it.value }
        }

    val customEventList: List<String>
        get() {
            return runCatching { ServiceManager.getService(ICoreDataService::class.java).initSwitchData?.customEventList ?: emptyList() }.getOrNull() ?: emptyList()
        }

    val dataFrom: Int
        get() {
            // DATA_FROM_SWITCH_DISABLE (-1) is the fallback only when the lookup throws, so
            // callers can tell that case apart from null data (0).
            return runCatching { ServiceManager.getService(ICoreDataService::class.java).initSwitchData?.dataFrom ?: DATA_FROM_DEFAULT }.getOrNull() ?: DATA_FROM_SWITCH_DISABLE
        }
}
