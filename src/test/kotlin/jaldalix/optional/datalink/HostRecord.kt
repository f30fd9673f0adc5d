package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkEventListener
import jaldalix.optional.datalink.example.Host

/** What the host received from the given methods, one line a call, after the pending flushes. */
fun received(vararg methods: String): List<String> {
    Host.awaitFlushes()
    return Host.services.calls.filter { it.method in methods }.map { (listOf(it.method) + it.args).joinToString(" ") }
}

/** What a game's listener was told, one line an event. */
class StatusRecord : IDataLinkEventListener {
    val statuses = mutableListOf<String>()

    override fun onEventStatus(eventName: String, status: Int, msg: String) {
        statuses += "$eventName $status $msg"
    }
}
