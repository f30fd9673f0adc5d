/*
 * Turns each status callback into one "name status message" string, so tests can compare the whole
 * sequence as a list.
 */
package jaldalix.optional.datalink.example

import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkEventListener

/** A game's listener: what it was told, one line an event. */
class StatusRecord : IDataLinkEventListener {
    val statuses = mutableListOf<String>()

    override fun onEventStatus(eventName: String, status: Int, msg: String) {
        statuses += "$eventName $status $msg"
    }
}
