/*
 * Waits for flushes, keeps calls whose method matches exactly, and joins method and arguments with
 * spaces, e.g. "sendLog(false) c {}".
 */
package jaldalix.optional.datalink

import jaldalix.optional.datalink.example.Host

/** What the host received from the given methods, one line a call, after the pending flushes. */
fun received(vararg methods: String): List<String> {
    Host.awaitFlushes()
    return Host.services.calls.filter { it.method in methods }.map { (listOf(it.method) + it.args).joinToString(" ") }
}
