/*
 * Reports the osdk_active event with extraParams merged in, then starts an asynchronous flush;
 * invoking it always returns true.
 */
package jaldalix.optional.datalink

import org.json.JSONObject

class ActiveEvent(
    private val forceLocal: Boolean,
    private val extraParams: Map<String, Any?>?,
) : () -> Boolean {

    override fun invoke(): Boolean {
        // Cloud runs drop the event unless forceLocal is set, and this path returns the same true
        // as the reporting path.
        if (DataLinkReporter.getCommonApi().isRunningCloud && !forceLocal) {
            DataLinkReporter.abandonCloudGameEvent("osdk_active")
            return true
        }
        // The body starts empty; only what mergeParams adds from extraParams is sent.
        val jsonObject = JSONObject()
        DataLinkReporter.mergeParams(jsonObject, extraParams)
        DataLinkReporter.reportOrCache("osdk_active", jsonObject)
        DataLinkReporter.flushAsync()

        return true
    }
}
