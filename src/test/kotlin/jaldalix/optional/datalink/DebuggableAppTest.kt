/*
 * Checks that an app whose ApplicationInfo carries FLAG_DEBUGGABLE gets ParameterErrorException
 * for a bad parameter. debugMode is not set in this test, so a debuggable app alone is enough to
 * make bad parameters throw.
 */
package jaldalix.optional.datalink

import android.content.pm.ApplicationInfo
import com.bytedance.ttgame.tob.common.host.api.exception.ParameterErrorException
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService
import jaldalix.optional.datalink.example.Host
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DebuggableAppTest {
    @Test
    fun debuggableAppThrowsOnABadParameter() {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        Host.join(app, Host.openSwitches())
        Host.prepare(app)
        assertThrows(ParameterErrorException::class.java) {
            // totalAmount 0 is below the minimum of 1.
            ServiceManager.getService(IDataLinkService::class.java).onPay("u1", null, "o1", 0L)
        }
    }
}
