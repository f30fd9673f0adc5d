/*
 * Reports a payment described by an amount range instead of an exact total. The flow matches the
 * plain pay report: it checks the inputs, drops non-forced cloud events, sets the unique id and
 * builds the osdk_active_pay_special payload. It then merges params, reports the payload and
 * flushes. It sends no cloud "purchase" event.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkMethodItem
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject

internal class PaySpecialReportTask(
    private val gameUserId: String,
    private val payRangeMin: Long,
    private val payRangeMax: Long,
    private val forceLocal: Boolean,
    private val gameRoleId: String,
    private val gameOrderId: String,
    private val payType: String,
    private val productId: String,
    private val productName: String,
    private val productDesc: String,
    params: Map<String, Any?>?
) :
    () -> Boolean {
    private val params = ZeusTransformUtils.wrapperContextForParams(params, Map::class.java, "jaldalix.plugin.datalink") as Map<String, Any?>?

    override fun invoke(): Boolean {
        // Only gameUserId is checked for blankness. gameOrderId, payType and the product fields go
        // into the payload as given.
        DataLinkParamChecker.checkNotBlank(DataLinkMethodItem.OnPaySpecial.toString(), "gameUserId", gameUserId)
        DataLinkParamChecker.checkGreaterOrEqual(DataLinkMethodItem.OnPaySpecial.toString(), "payRangeMin", payRangeMin, 0L)
        DataLinkParamChecker.checkGreaterOrEqual(DataLinkMethodItem.OnPaySpecial.toString(), "payRangeMax", payRangeMax, 0L)
        // This check passes payRangeMin as the bound for payRangeMax. With min 6 and max 30, 30 is
        // tested against 6. With min 30 and max 6, the max of 6 is tested against 30, even though
        // both values passed the checks against 0.
        DataLinkParamChecker.checkGreaterOrEqual(
            DataLinkMethodItem.OnPaySpecial.toString(),
            "payRangeMax",
            payRangeMax,
            payRangeMin
        )
        // In a cloud game only forced reports are sent
        if (DataLinkReporter.getCommonApi().isRunningCloud() && !forceLocal) {
            DataLinkReporter.abandonCloudGameEvent("osdk_active_pay_special")
            // This return comes before setUniqueId, so a dropped event changes no reporter state
            // here.
            return true
        }
        DataLinkReporter.setUniqueId(gameUserId)
        val jsonObject = JSONObject()
        jsonObject.put("order_type", 1)
        jsonObject.put("game_user_id", gameUserId)
        jsonObject.put("game_role_id", gameRoleId)
        jsonObject.put("game_order_id", gameOrderId)
        jsonObject.put("pay_type", payType)
        jsonObject.put("pay_range_min", payRangeMin)
        jsonObject.put("pay_range_max", payRangeMax)
        jsonObject.put("product_id", productId)
        jsonObject.put("product_name", productName)
        jsonObject.put("product_desc", productDesc)
        DataLinkReporter.mergeParams(jsonObject, params)
        DataLinkReporter.reportOrCache("osdk_active_pay_special", jsonObject)
        DataLinkReporter.flushAsync()
        return true
    }
}
