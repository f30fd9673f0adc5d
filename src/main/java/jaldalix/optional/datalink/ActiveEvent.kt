package jaldalix.optional.datalink

import org.json.JSONObject

class ActiveEvent(
    private val forceLocal: Boolean,
    extraParams: Map<String, Any?>?,
) : () -> Boolean {

    private val extra: Map<String, Any?>? = extraParams

    override fun invoke(): Boolean {
        if (DataLinkReporter.getCommonApi().isRunningCloud && !forceLocal) {
            DataLinkReporter.abandonCloudGameEvent("osdk_active")
            return true
        }
        // The body starts empty; only what mergeParams adds from extra is sent.
        val jsonObject = JSONObject()
        DataLinkReporter.mergeParams(jsonObject, extra)
        DataLinkReporter.reportOrCache("osdk_active", jsonObject)
        // Flushed at once after reporting.
        DataLinkReporter.flushAsync()

        return true
    }
}
