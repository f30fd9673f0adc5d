/*
 * Starts the plug-in with SdkConfig.debugMode on and an eventList that lists role register but not
 * role login or custom events. It checks two things. First, a bad parameter is still reported to
 * the host before ParameterErrorException is thrown. Second, events missing from eventList are
 * refused with -2 while the call returns true.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.api.exception.ParameterErrorException
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService
import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkMethodItem
import jaldalix.optional.datalink.example.Host
import jaldalix.optional.datalink.example.StatusRecord
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Debug mode from the host's config, and an eventList without role login and custom events. */
@RunWith(RobolectricTestRunner::class)
class DebugModeTest {
    private val game get() = ServiceManager.getService(IDataLinkService::class.java)
    private val listener = StatusRecord()

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        Host.join(app, Host.openSwitches().apply {
            eventList = listOf(DataLinkMethodItem.OnRoleRegister.value, 0)
        })
        Host.services.config.debugMode = true
        Host.prepare(app)
        Host.awaitFlushes()
        Host.services.calls.clear()
        game.setDataLinkEventListener(listener)
    }

    @Test
    fun badParameterThrowsAfterItIsReported() {
        // For a blank role id, the message names both the parameter and the method.
        val blank = assertThrows(ParameterErrorException::class.java) { game.onRoleLogin("u1", " ", 1L) }
        assertEquals("parameter gameRoleId of method onRoleLogin must not be blank!", blank.message)
        // [1] is valid JSON but an array, so reading it as an object fails, and the JSONException
        // is kept as the cause.
        val json = assertThrows(ParameterErrorException::class.java) { game.customEvent("c", "[1]") }
        assertTrue(json.cause is JSONException)
        // Both throwing calls still sent their error report first, two in all.
        assertEquals(2, received("sendLog").filter { it.startsWith("sendLog osdk_data_link_param_error ") }.size)
    }

    @Test
    fun eventsOutsideTheEventListAreClosed() {
        assertTrue(game.onRoleRegister("u1", "r1"))
        // The call returns true though the event is refused, so the return value here follows the
        // parameter check, not whether the event was sent.
        assertTrue(game.onRoleLogin("u1", "r1", 1L))
        assertTrue(game.customEvent("c", "{}"))
        val outOfScope = "-2 事件上报失败，该事件不在当前合作业务的数据采集范围内"
        assertEquals(listOf("osdk_register_role 0 事件上报成功", "osdk_login_role $outOfScope", "c $outOfScope"), listener.statuses)
        assertEquals(listOf("sendLog osdk_register_role"), received("sendLog", "sendLog(false)").map { it.substringBefore(" {") })
    }
}
