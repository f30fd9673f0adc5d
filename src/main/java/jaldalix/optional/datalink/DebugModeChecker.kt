/*
 * Reports debug mode when the core config's debugMode flag is set, else when the app is flagged
 * debuggable; a missing applicationInfo counts as not debug.
 */
package jaldalix.optional.datalink

import android.content.pm.ApplicationInfo

val isDebugMode: () -> Boolean = {
    when {
        DataLinkReporter.coreData.config.debugMode -> {
            true
        }
        else -> {
            DataLinkReporter.coreData.appContext.applicationInfo?.flags?.run {
                this and ApplicationInfo.FLAG_DEBUGGABLE == ApplicationInfo.FLAG_DEBUGGABLE
            } ?: false
        }
    }
}
