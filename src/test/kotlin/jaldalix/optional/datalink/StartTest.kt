/*
 * Reports made after join but before prepare return true yet send nothing. prepare then sends the
 * pending game-active report, followed by the early events in call order. Each is followed by a
 * call_before_init report naming the event and where it came from. Calling prepare twice must not
 * send them again.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService
import jaldalix.optional.datalink.example.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun initReplaysPendingGameActiveAndEarlyEventsOnce() {
        val app = RuntimeEnvironment.getApplication()
        Host.join(app, Host.openSwitches())
        val game = ServiceManager.getService(IDataLinkService::class.java)
        DataLinkReportService.getInstance().setPending()
        // This comes after setPending, yet the replay still puts osdk_active first.
        assertTrue(game.onRoleRegister("u1", "r1"))
        assertTrue(game.customEvent("early", "{\"k\":1}"))
        assertEquals(emptyList<String>(), received("sendLog", "sendLog(false)"))

        Host.prepare(app)
        // The second prepare adds nothing: the expected list holds each report once.
        Host.prepare(app)
        assertEquals(listOf(
            "sendLog osdk_active {}",
            "sendLog call_before_init {\"event_name\":\"osdk_active\",\"from\":\"Zeus\"}",
            "sendLog osdk_register_role {\"game_user_id\":\"u1\",\"game_role_id\":\"r1\"}",
            "sendLog call_before_init {\"event_name\":\"osdk_register_role\",\"from\":\"InitSwitch\"}",
            "sendLog(false) early {\"k\":1}",
            "sendLog call_before_init {\"event_name\":\"early\",\"from\":\"InitSwitch\"}"
        ), received("sendLog", "sendLog(false)"))
    }
}
