/*
 * Maps the integer codes in DataLinkSwitches.eventList to DataLinkMethodItem values on each call,
 * warns if any maps to Unknown, and logs the resulting list.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkMethodItem

val provideEventList: () -> List<DataLinkMethodItem> = {
    DataLinkSwitches.eventList.map { value ->
        DataLinkMethodItem.fromValue(value)
    }.apply {
        // Unknown entries are only logged, not removed from the returned list.
        if (contains(DataLinkMethodItem.Unknown))
            ALogger.w("DataLinkReporter", "EventList Contain Error Value. list<int>: ${DataLinkSwitches.eventList}, list<item>: $this")
    }.also {
        ALogger.w("DataLinkReporter", "[initSwitch]getDataLinkItemEventList $it")
    }
}
