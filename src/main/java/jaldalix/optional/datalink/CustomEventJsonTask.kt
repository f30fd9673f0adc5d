/*
 * Checks that a custom event name isn't blank, then reports or caches the event with the given
 * JSON parameters.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkMethodItem
import org.json.JSONObject

class CustomEventJsonTask(
    private val eventName: String,
    private val params: JSONObject
) : () -> Boolean {

    override fun invoke(): Boolean {
        DataLinkParamChecker.checkNotBlank(
            DataLinkMethodItem.CustomEvent.toString(), "eventName", eventName
        )
        // Reparsing params gives reportOrCache an object separate from the caller's, so the
        // caller's later edits don't reach it.
        DataLinkReporter.reportOrCache(eventName, JSONObject(params.toString()))
        return true
    }
}
