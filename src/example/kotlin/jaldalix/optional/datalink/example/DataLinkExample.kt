/*
 * Runs the plug-in once under Robolectric and prints what came out. Host registers the host
 * services and both plug-in services. A pending game-active flag is set before Host.prepare, so
 * start-up replays that report. The game-facing service then gets one call per report type, plus a
 * blank-id call that returns false, and one SDK-internal call carries extra info. Flushes run on a
 * background executor, so Host.awaitFlushes has to come before the recorded host calls and
 * listener statuses are printed.
 */
package jaldalix.optional.datalink.example

import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfo
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService
import com.bytedance.ttgame.tob.optional.datalink.api.inner.IDataLinkInnerService
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start: the host joins the plug-in under Robolectric, then a game makes one call for each job,
 * and the example prints what the host received.
 */
@RunWith(RobolectricTestRunner::class)
class DataLinkExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        Host.join(app, Host.openSwitches())
        // A game-active call that came before the plug-in was ready, as the API records it.
        DataLinkReportService.getInstance().setPending()
        // setPending has to come before this call: StartTest expects prepare to send one
        // osdk_active for the pending flag, ahead of any events queued before start.
        Host.prepare(app)

        val game = ServiceManager.getService(IDataLinkService::class.java)
        val listener = StatusRecord()
        game.setDataLinkEventListener(listener)
        println("listener set: ${game.getDataLinkEventListener() != null}")
        println("onGameActive: ${game.onGameActive()}")
        println("onAccountRegister: ${game.onAccountRegister("user-1", "phone")}")
        println("onRoleRegister: ${game.onRoleRegister("user-1", "role-1")}")
        println("onAccountLogin: ${game.onAccountLogin("user-1", "phone", 1700000000L)}")
        println("onRoleLogin: ${game.onRoleLogin("user-1", "role-1", 1700000100L)}")
        println("onPay: ${game.onPay("user-1", "role-1", "order-1", 600L, "wechat", "gem-60", "60 gems", "a bag of gems")}")
        println("onPaySpecial: ${game.onPaySpecial("user-1", "role-1", "order-2", "coins", 100L, 600L)}")
        println("customEvent(JSONObject): ${game.customEvent("level_up", JSONObject().put("level", 12))}")
        println("customEvent(String): ${game.customEvent("boss_killed", "{\"boss\":\"dragon\"}")}")
        println("updateCloudGameInfo: ${game.updateCloudGameInfo(CloudGameInfo().apply { cloudGameId = "cg-7" })}")
        // A blank user id fails the parameter check. The call returns false and the host receives
        // an osdk_data_link_param_error report in place of the event. DataLinkServiceTest expects
        // the listener to hear nothing of it.
        println("onAccountRegister with a blank user id: ${game.onAccountRegister(" ")}")
        val sdk = ServiceManager.getService(IDataLinkInnerService::class.java)
        // The SDK-internal route takes an extra-info map, and the tests expect its entries to be
        // merged into the sent body.
        println("inner onAccountLogin: ${sdk.onAccountLogin("user-1", "sdk", 1700000200L, mapOf("channel" to "sdk"))}")
        Host.awaitFlushes()

        println("--- what the host received ---")
        Host.services.calls.forEach { println(it) }
        println("--- what the listener was told ---")
        listener.statuses.forEach { println(it) }
    }
}
