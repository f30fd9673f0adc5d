/*
 * Reports a role login. The user id and role id must be non-blank and the last login time at least
 * 0. The task then sets the unique id, merges params into the osdk_login_role payload, reports it
 * and flushes asynchronously. It has no cloud check, so the event is built the same way in cloud
 * and local runs.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkMethodItem
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject

internal class RoleLoginReportTask(
    private val gameUserId: String,
    private val gameRoleId: String,
    private val gameRoleLastLoginTime: Long,
    params: Map<String, Any?>?
) : () -> Boolean {
    private val params = ZeusTransformUtils.wrapperContextForParams(params, Map::class.java, "jaldalix.plugin.datalink") as Map<String, Any?>?

    override fun invoke(): Boolean {
        DataLinkParamChecker.checkNotBlank(DataLinkMethodItem.OnRoleLogin.toString(), "gameUserId", gameUserId)
        DataLinkParamChecker.checkNotBlank(DataLinkMethodItem.OnRoleLogin.toString(), "gameRoleId", gameRoleId)
        // The bound is 0, so a last login time of 0 meets it.
        DataLinkParamChecker.checkGreaterOrEqual(DataLinkMethodItem.OnRoleLogin.toString(), "gameRoleLastLoginTime", gameRoleLastLoginTime, 0L)
        DataLinkReporter.setUniqueId(gameUserId)
        val jsonObject = JSONObject()
        jsonObject.put("game_user_id", gameUserId)
        jsonObject.put("game_role_id", gameRoleId)
        jsonObject.put("game_role_last_login_time", gameRoleLastLoginTime)
        DataLinkReporter.mergeParams(jsonObject, params)
        DataLinkReporter.reportOrCache("osdk_login_role", jsonObject)
        DataLinkReporter.flushAsync()
        return true
    }
}
