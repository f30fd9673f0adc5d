/*
 * Reports a role creation. It checks the user and role ids for blankness, sets the unique id,
 * builds the osdk_register_role payload with the caller's params merged in and reports it.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkMethodItem
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject

internal class RoleRegisterReportTask(
    private val gameUserId: String,
    private val gameRoleId: String,
    params: Map<String, Any?>?
) : () -> Boolean {
    private val params = ZeusTransformUtils.wrapperContextForParams(params, Map::class.java, "jaldalix.plugin.datalink") as Map<String, Any?>?

    override fun invoke(): Boolean {
        DataLinkParamChecker.checkNotBlank(DataLinkMethodItem.OnRoleRegister.toString(), "gameUserId", gameUserId)
        DataLinkParamChecker.checkNotBlank(DataLinkMethodItem.OnRoleRegister.toString(), "gameRoleId", gameRoleId)
        DataLinkReporter.setUniqueId(gameUserId)
        val jsonObject = JSONObject()
        jsonObject.put("game_user_id", gameUserId)
        jsonObject.put("game_role_id", gameRoleId)
        DataLinkReporter.mergeParams(jsonObject, params)
        DataLinkReporter.reportOrCache("osdk_register_role", jsonObject)
        // No flushAsync call precedes this return, unlike the other report tasks.
        return true
    }
}
