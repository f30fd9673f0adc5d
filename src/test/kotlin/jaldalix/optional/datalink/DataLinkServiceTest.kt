/*
 * Drives both plug-in services against the recording host and checks, per report type, the exact
 * host calls and listener statuses. Each test starts from a joined, prepared plug-in with open
 * switches. It waits for start-up flushes, clears the recorded calls and turns cloud mode off, so
 * only its own calls are compared. Each test then changes one input (switch data, cloud mode or a
 * bad parameter) and reads the results through received(), sent() and StatusRecord.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfo
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService
import com.bytedance.ttgame.tob.optional.datalink.api.inner.IDataLinkInnerService
import jaldalix.optional.datalink.example.Host
import jaldalix.optional.datalink.example.StatusRecord
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataLinkServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * These are getters, so each read fetches whatever join registered for the current test.
     */
    private val game get() = ServiceManager.getService(IDataLinkService::class.java)
    private val sdk get() = ServiceManager.getService(IDataLinkInnerService::class.java)
    /**
     * JUnit creates a new test instance per method, so every test starts with an empty status
     * list.
     */
    private val listener = StatusRecord()

    @Before
    fun start() {
        Host.join(app, Host.openSwitches())
        Host.prepare(app)
        // Waiting before the clear stops a flush queued during prepare from landing in the list
        // after it was emptied.
        Host.awaitFlushes()
        Host.services.calls.clear()
        // Host keeps state between tests, so cloud mode left on by an earlier test is switched off
        // here.
        Host.services.runningCloud = false
        game.setDataLinkEventListener(listener)
    }

    /**
     * Game events arrive as the two-argument sendLog and custom events as sendLog with false. Both
     * are gathered in call order.
     */
    private fun sent() = received("sendLog", "sendLog(false)")

    /**
     * These are the three host calls, in this order, that one user id causes on register and
     * account login.
     */
    private fun uniqueId(id: String) = listOf("setUserUniqueId $id", "setUserUniqueID $id", "setHeaderInfo {unique_id=$id}")

    /**
     * Each call starts again from openSwitches, so changes do not stack. For example, after
     * switches { dataLinkStatus = 0 }, the osdkStatus that an earlier call set to 0 is back to 1.
     */
    private fun switches(change: InitSwitchData.() -> Unit) {
        Host.services.initSwitchData = Host.openSwitches().apply(change)
    }

    @Test
    fun gameActiveSendsThenFlushes() {
        assertTrue(game.onGameActive())
        // The flush is expected right after the sendLog, in the same list, because one
        // HostServices object records both.
        assertEquals(listOf("sendLog osdk_active {}", "flush"), received("sendLog", "flush"))
    }

    @Test
    fun accountRegisterSetsTheUniqueId() {
        assertTrue(game.onAccountRegister("u1"))
        // registerMethod phone is not part of the body; both bodies carry only game_user_id.
        assertTrue(game.onAccountRegister("u2", "phone"))
        assertEquals(listOf("sendLog osdk_register_account {\"game_user_id\":\"u1\"}",
            "sendLog osdk_register_account {\"game_user_id\":\"u2\"}"), sent())
        assertEquals(uniqueId("u1") + uniqueId("u2"), received("setUserUniqueId", "setUserUniqueID", "setHeaderInfo"))
        // Register sets the unique id but queues no flush, unlike game active and the two logins.
        assertEquals(emptyList<String>(), received("flush"))
    }

    @Test
    fun roleRegister() {
        assertTrue(game.onRoleRegister("u1", "r1"))
        assertEquals(listOf("sendLog osdk_register_role {\"game_user_id\":\"u1\",\"game_role_id\":\"r1\"}"), sent())
    }

    @Test
    fun accountLoginSendsThenFlushes() {
        assertTrue(game.onAccountLogin("u1", 5L))
        // A last login time of 0 is valid; badParametersReturnFalseAndReportTheError shows that -1
        // is not.
        assertTrue(game.onAccountLogin("u1", "phone", 0L))
        assertEquals(listOf(
            "sendLog osdk_login_account {\"game_user_id\":\"u1\",\"game_user_last_login_time\":5}",
            "sendLog osdk_login_account {\"game_user_id\":\"u1\",\"game_user_last_login_time\":0}"
        ), sent())
        assertEquals(2, received("flush").size)
        assertEquals(uniqueId("u1") + uniqueId("u1"), received("setUserUniqueId", "setUserUniqueID", "setHeaderInfo"))
    }

    @Test
    fun roleLoginSendsThenFlushes() {
        assertTrue(game.onRoleLogin("u1", "r1", 7L))
        assertEquals(listOf("sendLog osdk_login_role {\"game_user_id\":\"u1\",\"game_role_id\":\"r1\",\"game_role_last_login_time\":7}", "flush"),
            received("sendLog", "flush"))
    }

    @Test
    fun payOverloads() {
        // A null role and left-out product fields are sent as empty strings, and order_type is 1
        // in every body. paymentChannel card does not appear in the body either.
        assertTrue(game.onPay("u1", null, "o1", 1L))
        assertTrue(game.onPay("u1", "r1", "o2", 2L, "p", "gems", "a bag"))
        assertTrue(game.onPay("u1", "r1", "o3", 3L, "card", "p", "gems", "a bag"))
        val body = "{\"order_type\":1,\"game_user_id\":\"u1\",\"game_role_id\":"
        assertEquals(listOf(
            "sendLog osdk_active_pay $body\"\",\"game_order_id\":\"o1\",\"total_amount\":1,\"product_id\":\"\",\"product_name\":\"\",\"product_desc\":\"\"}",
            "sendLog osdk_active_pay $body\"r1\",\"game_order_id\":\"o2\",\"total_amount\":2,\"product_id\":\"p\",\"product_name\":\"gems\",\"product_desc\":\"a bag\"}",
            "sendLog osdk_active_pay $body\"r1\",\"game_order_id\":\"o3\",\"total_amount\":3,\"product_id\":\"p\",\"product_name\":\"gems\",\"product_desc\":\"a bag\"}"
        ), sent())
        // Game pay calls make no onEventV3 call; the purchase event appears only for the
        // SDK-internal pay in the cloud test below.
        assertEquals(emptyList<String>(), received("onEventV3"))
    }

    @Test
    fun paySpecialOverloads() {
        assertTrue(game.onPaySpecial("u1", null, null))
        // Equal bounds (6 and 6) are accepted. A left-out payType is sent as an empty string and
        // left-out bounds as 0.
        assertTrue(game.onPaySpecial("u1", "r1", "o2", "coins", 6L, 6L))
        assertTrue(game.onPaySpecial("u1", "r1", "o3", "p", "gems", "a bag"))
        assertTrue(game.onPaySpecial("u1", "r1", "o4", "coins", 1L, 9L, "p", "gems", "a bag"))
        val body = "{\"order_type\":1,\"game_user_id\":\"u1\",\"game_role_id\":"
        assertEquals(listOf(
            "$body\"\",\"game_order_id\":\"\",\"pay_type\":\"\",\"pay_range_min\":0,\"pay_range_max\":0,\"product_id\":\"\",\"product_name\":\"\",\"product_desc\":\"\"}",
            "$body\"r1\",\"game_order_id\":\"o2\",\"pay_type\":\"coins\",\"pay_range_min\":6,\"pay_range_max\":6,\"product_id\":\"\",\"product_name\":\"\",\"product_desc\":\"\"}",
            "$body\"r1\",\"game_order_id\":\"o3\",\"pay_type\":\"\",\"pay_range_min\":0,\"pay_range_max\":0,\"product_id\":\"p\",\"product_name\":\"gems\",\"product_desc\":\"a bag\"}",
            "$body\"r1\",\"game_order_id\":\"o4\",\"pay_type\":\"coins\",\"pay_range_min\":1,\"pay_range_max\":9,\"product_id\":\"p\",\"product_name\":\"gems\",\"product_desc\":\"a bag\"}"
        ).map { "sendLog osdk_active_pay_special $it" }, sent())
    }

    @Test
    fun customEventFromJsonObjectAndString() {
        assertTrue(game.customEvent("level_up", JSONObject().put("level", 3)))
        assertTrue(game.customEvent("boss", "{\"name\":\"dragon\"}"))
        // A blank JSON string is sent as an empty object, not refused.
        assertTrue(game.customEvent("quiet", " "))
        assertEquals(listOf("sendLog(false) level_up {\"level\":3}", "sendLog(false) boss {\"name\":\"dragon\"}",
            "sendLog(false) quiet {}"), sent())
    }

    @Test
    fun cloudGameInfoGoesToTheHeaders() {
        Host.services.runningCloud = true
        assertTrue(game.updateCloudGameInfo(CloudGameInfo().apply { cloudGameId = "cg" }))
        // With IAppLogInitService gone, the next update is expected through setHeaderInfo instead
        // of setHeaderInfoAllTimes.
        ServiceManager.registerService(IAppLogInitService::class.java, null)
        assertTrue(game.updateCloudGameInfo(CloudGameInfo().apply { cloudDeviceId = "d" }))
        // With no field set, the update returns false and makes no header call.
        assertFalse(game.updateCloudGameInfo(CloudGameInfo()))
        assertEquals(listOf("setHeaderInfoAllTimes {cloud_game_id=cg, is_cloud_game=1}", "setHeaderInfo {cloud_device_id=d, is_cloud_game=1}"),
            received("setHeaderInfoAllTimes", "setHeaderInfo"))
    }

    @Test
    fun listenerIsKeptAndToldEachSentEvent() {
        assertSame(listener, game.getDataLinkEventListener())
        game.onRoleRegister("u1", "r1")
        game.setDataLinkEventListener(null)
        game.onRoleRegister("u1", "r1")
        // Only the first report is recorded, because clearing the listener with null stops the
        // callbacks.
        assertEquals(listOf("osdk_register_role 0 事件上报成功"), listener.statuses)
    }

    @Test
    fun innerReportsMergeExtraInfoAndAreSentInACloudGame() {
        // Cloud mode is on, yet every SDK-internal report is still sent, unlike the game calls in
        // cloudGameDropsUnforcedEventsButNotRoleEvents.
        Host.services.runningCloud = true
        // The blank key shows that blank keys are skipped while k is merged into each body.
        val extra = mapOf<String, Any>("k" to "v", " " to "blank key")
        assertTrue(sdk.onGameActive(extra))
        assertTrue(sdk.onAccountRegister("u1", "phone", extra))
        assertTrue(sdk.onRoleRegister("u1", "r1", extra))
        assertTrue(sdk.onAccountLogin("u1", "phone", 1L, extra))
        assertTrue(sdk.onRoleLogin("u1", "r1", 2L, extra))
        // Traced into onEventV3 below: p becomes content_id, gems becomes content_name, 6 becomes
        // currency_amount, o1 becomes cp_order_id and the extra order_id x1 becomes order_id, all
        // at level 1.
        assertTrue(sdk.onPay("u1", null, "o1", 6L, "card", "p", "gems", null, extra + ("order_id" to "x1")))
        assertTrue(sdk.onPaySpecial("u1", null, null, null, 1L, 2L, null, null, null, extra))
        assertTrue(sdk.customEvent("c", JSONObject().put("n", 1)))
        val sent = sent()
        assertEquals(listOf("osdk_active", "osdk_register_account", "osdk_register_role", "osdk_login_account",
            "osdk_login_role", "osdk_active_pay", "osdk_active_pay_special", "c"), sent.map { it.split(" ")[1] })
        // The custom event is left out of this check because its body is just the given
        // JSONObject.
        sent.dropLast(1).forEach { assertTrue(it, it.contains("\"k\":\"v\"") && !it.contains("blank key")) }
        assertEquals(listOf("onEventRegister phone true", "onEventLogin phone true",
            "onEventV3 purchase {\"content_type\":\"coins\",\"content_name\":\"gems\",\"content_id\":\"p\",\"content_num\":-1," +
                "\"payment_channel\":\"card\",\"currency\":\"CNY\",\"is_success\":\"yes\",\"currency_amount\":6," +
                "\"cp_order_id\":\"o1\",\"order_id\":\"x1\",\"out_order_id\":\"\"} 1"),
            received("onEventRegister", "onEventLogin", "onEventV3"))
        assertEquals(listOf("sendLog(false) c {\"n\":1}"), sent.takeLast(1))
    }

    @Test
    fun cloudGameDropsUnforcedEventsButNotRoleEvents() {
        Host.services.runningCloud = true
        assertTrue(game.onGameActive())
        assertTrue(game.onAccountRegister("u1"))
        assertTrue(game.onAccountLogin("u1", 1L))
        assertTrue(game.onPay("u1", null, "o1", 1L))
        assertTrue(game.onPaySpecial("u1", null, null))
        assertTrue(game.onRoleRegister("u1", "r1"))
        assertTrue(game.onRoleLogin("u1", "r1", 1L))
        val dropped = "-3 事件上报失败，云游戏环境抖音游戏不接收当前事件"
        assertEquals(listOf("osdk_active $dropped", "osdk_register_account $dropped", "osdk_login_account $dropped",
            "osdk_active_pay $dropped", "osdk_active_pay_special $dropped", "osdk_register_role 0 事件上报成功",
            "osdk_login_role 0 事件上报成功"), listener.statuses)
        // Only role register and role login reach sendLog. The other five are reported to the
        // listener with -3 and never sent, and they make no AppLog calls.
        assertEquals(listOf("osdk_register_role", "osdk_login_role"), sent().map { it.split(" ")[1] })
        assertEquals(emptyList<String>(), received("onEventRegister", "onEventLogin", "onEventV3"))
    }

    @Test
    fun switchesAreCheckedInOrder() {
        // dataFrom -1 lets both reports through even though every other switch is closed and c1 is
        // not in customEventList.
        switches { dataFrom = -1; osdkStatus = 0; dataLinkStatus = 0; eventList = emptyList(); customEventList = listOf("other") }
        game.onRoleRegister("u1", "r1")
        game.customEvent("c1", "{}")
        // From here dataFrom is 0 again. With both statuses 0, the osdkStatus refusal is the one
        // reported, so osdkStatus is checked first. Next, dataLinkStatus 0 alone gives the second
        // -2 message. Finally, a customEventList of c2 lets c2 through and refuses c3.
        switches { osdkStatus = 0; dataLinkStatus = 0 }
        game.onGameActive()
        switches { dataLinkStatus = 0 }
        game.onGameActive()
        switches { customEventList = listOf("c2") }
        game.customEvent("c2", "{}")
        game.customEvent("c3", "{}")
        // Null switch data is expected to give the same refusal as dataLinkStatus 0.
        Host.services.initSwitchData = null
        game.onGameActive()
        assertEquals(listOf("sendLog osdk_register_role {\"game_user_id\":\"u1\",\"game_role_id\":\"r1\"}",
            "sendLog(false) c1 {}", "sendLog(false) c2 {}"), sent())
        assertEquals(listOf("osdk_register_role 0 事件上报成功", "c1 0 事件上报成功",
            "osdk_active -2 事件上报失败，未开启SDK合作业务", "osdk_active -2 事件上报失败，未开启数据采集合作业务",
            "c2 0 事件上报成功", "c3 -2 事件上报失败，该事件不在当前合作业务的数据采集范围内",
            "osdk_active -2 事件上报失败，未开启数据采集合作业务"), listener.statuses)
    }

    @Test
    fun badParametersReturnFalseAndReportTheError() {
        // Each call below fails one check: a blank id, a negative time, an empty role id, an
        // amount under 1, a blank order id, min above max, a negative min, non-JSON text or a
        // blank event name.
        assertFalse(game.onAccountRegister(" "))
        assertFalse(game.onAccountLogin("u1", -1L))
        assertFalse(game.onRoleRegister("u1", ""))
        assertFalse(game.onRoleLogin("u1", "r1", -1L))
        assertFalse(game.onPay("u1", null, "o1", 0L))
        assertFalse(game.onPay("u1", null, " ", 1L))
        assertFalse(game.onPaySpecial("u1", null, null, null, 5L, 4L))
        assertFalse(game.onPaySpecial("u1", null, null, null, -1L, 4L))
        assertFalse(game.customEvent("c", "not json"))
        assertFalse(game.customEvent(" ", JSONObject()))
        assertFalse(game.customEvent("", "{}"))
        // args[1] holds each recorded call's JSONObject, and only error reports carry
        // error_method. The size check below proves every recorded call is such a report, so a
        // failing call sends nothing else.
        val errors = Host.services.calls.map { it.args.getOrNull(1) as? JSONObject }
        assertEquals(listOf("onAccountRegister", "onAccountLogin", "onRoleRegister", "onRoleLogin", "onPay", "onPay",
            "onPaySpecial", "onPaySpecial", "customEvent", "customEvent", "customEvent"), errors.filterNotNull().map { it.getString("error_method") })
        assertEquals(errors.size, received("sendLog").filter { it.startsWith("sendLog osdk_data_link_param_error ") }.size)
        // Index 4 is the first onPay, whose totalAmount of 0 is below the minimum of 1.
        assertEquals("parameter totalAmount of method onPay must be greater than or equal to 1, now is 0", errors[4]!!.getString("error_msg"))
        // Refused parameters never reach the listener, unlike switch refusals, which report -2.
        assertEquals(emptyList<String>(), listener.statuses)
    }
}
