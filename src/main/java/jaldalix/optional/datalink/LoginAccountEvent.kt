/*
 * Handles the account-login event. It validates the user id and last login time, sets the unique
 * id and reports osdk_login_account with extras merged in. Cloud runs drop the event unless
 * forceLocal is set. With forceLocal, cloud runs also send loginMethod to the app log's login
 * event and log log_in. Every path returns true.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkMethodItem
import org.json.JSONObject

class LoginAccountEvent(
    private val gameUserId: String,
    private val lastLoginTime: Long,
    private val forceLocal: Boolean,
    private val extraParams: Map<String, Any?>?,
    private val loginMethod: String
) : () -> Boolean {

    override fun invoke(): Boolean {
        DataLinkParamChecker.checkNotBlank(
            DataLinkMethodItem.OnAccountLogin.toString(), "gameUserId", gameUserId
        )
        // Both checks run before the cloud test, so input is validated even when the event is then
        // dropped.
        DataLinkParamChecker.checkGreaterOrEqual(
            DataLinkMethodItem.OnAccountLogin.toString(),
            "gameUserLastLoginTime", lastLoginTime, 0
        )
        if (DataLinkReporter.getCommonApi().isRunningCloud && !forceLocal) {
            DataLinkReporter.abandonCloudGameEvent("osdk_login_account")
            return true
        }
        DataLinkReporter.setUniqueId(gameUserId)
        val jsonObject = JSONObject()
        jsonObject.put("game_user_id", gameUserId)
        jsonObject.put("game_user_last_login_time", lastLoginTime)
        DataLinkReporter.mergeParams(jsonObject, extraParams)
        DataLinkReporter.reportOrCache("osdk_login_account", jsonObject)

        if (DataLinkReporter.getCommonApi().isRunningCloud) {
            DataLinkReporter.getAppLog().onEventLogin(
                loginMethod,
                true
            )
            DataLinkReporter.logSendEvent("log_in")
        }
        DataLinkReporter.flushAsync()
        return true
    }
}
