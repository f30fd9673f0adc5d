/*
 * Checks that a custom event name isn't blank, parses the parameter string into a JSON object and
 * reports or caches the event.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkMethodItem

class CustomEventStringTask(
    private val eventName: String,
    private val jsonParams: String
) : () -> Boolean {

    override fun invoke(): Boolean {
        DataLinkParamChecker.checkNotBlank(
            DataLinkMethodItem.CustomEvent.toString(), "eventName", eventName
        )
        // A blank jsonParams becomes "{}", so an event with no parameters is still reported; any
        // other text is parsed under the CustomEvent method name.
        val jsonObject = DataLinkParamChecker.parseJsonObject(
            DataLinkMethodItem.CustomEvent.toString(),
            "jsonParams", jsonParams.ifBlank { "{}" }
        )
        DataLinkReporter.reportOrCache(eventName, jsonObject)
        return true
    }
}
