/*
 * Handles the account-register event. After checking that gameUserId isn't blank, it sets the
 * unique id and reports osdk_register_account with extras merged in. On cloud only forceLocal
 * keeps the event, and then registerMethod also goes to the app log's register event and register
 * is logged.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkMethodItem
import org.json.JSONObject

class RegisterAccountEvent(
        private val gameUserId: String,
        private val forceLocal: Boolean,
        private val extraParams: Map<String, Any?>?,
        private val registerMethod: String
) : () -> Boolean {

    override fun invoke(): Boolean {
        DataLinkParamChecker.checkNotBlank(
                DataLinkMethodItem.OnAccountRegister.toString(), "gameUserId", gameUserId
        )
        if (DataLinkReporter.getCommonApi().isRunningCloud && !forceLocal) {
            DataLinkReporter.abandonCloudGameEvent("osdk_register_account")
            return true
        }
        DataLinkReporter.setUniqueId(gameUserId)
        val jsonObject = JSONObject().apply {
            put("game_user_id", gameUserId)
        }
        DataLinkReporter.mergeParams(jsonObject, extraParams)
        DataLinkReporter.reportOrCache("osdk_register_account", jsonObject)

        if (DataLinkReporter.getCommonApi().isRunningCloud) {
            DataLinkReporter.getAppLog().onEventRegister(registerMethod, true)
            DataLinkReporter.logSendEvent("register")
        }
        // Unlike the login and active events, this one starts no flushAsync, so sending is left to
        // reportOrCache.
        return true
    }
}
