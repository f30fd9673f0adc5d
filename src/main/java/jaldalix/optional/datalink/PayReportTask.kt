/*
 * Reports a completed payment. When invoked, PayReportTask checks the user id, order id and
 * amount, builds an osdk_active_pay payload, merges the caller's params into it and passes it to
 * reportOrCache. In a cloud game the event is dropped unless forceLocal is set. When a forced
 * cloud report is sent, a second "purchase" event goes to the app log, and one asynchronous flush
 * follows.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkMethodItem
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject

internal class PayReportTask(
    private val gameUserId: String,
    private val gameOrderId: String,
    private val totalAmount: Long,
    private val forceLocal: Boolean,
    private val gameRoleId: String,
    private val productId: String,
    private val productName: String,
    private val productDesc: String,
    params: Map<String, Any?>?,
    private val paymentChannel: String
) :
    () -> Boolean {
    /**
     * This wrapped copy shadows the constructor argument, so mergeParams and the order id lookups
     * below read the wrapped map.
     */
    private val params = ZeusTransformUtils.wrapperContextForParams(params, Map::class.java, "jaldalix.plugin.datalink") as Map<String, Any?>?

    override fun invoke(): Boolean {
        DataLinkParamChecker.checkNotBlank(DataLinkMethodItem.OnPay.toString(), "gameUserId", gameUserId)
        DataLinkParamChecker.checkNotBlank(DataLinkMethodItem.OnPay.toString(), "gameOrderId", gameOrderId)
        // The lower bound is 1, so an amount of 0 falls below it and 600 meets it.
        DataLinkParamChecker.checkGreaterOrEqual(DataLinkMethodItem.OnPay.toString(), "totalAmount", totalAmount, 1L)
        // In a cloud game only forced reports are sent
        if (DataLinkReporter.getCommonApi().isRunningCloud() && !forceLocal) {
            // This return comes before setUniqueId and before any payload is built, and it still
            // yields true.
            DataLinkReporter.abandonCloudGameEvent("osdk_active_pay")
            return true
        }
        DataLinkReporter.setUniqueId(gameUserId)
        val jsonObject = JSONObject()
        jsonObject.put("order_type", 1)
        jsonObject.put("game_user_id", gameUserId)
        jsonObject.put("game_role_id", gameRoleId)
        jsonObject.put("game_order_id", gameOrderId)
        jsonObject.put("total_amount", totalAmount)
        jsonObject.put("product_id", productId)
        jsonObject.put("product_name", productName)
        jsonObject.put("product_desc", productDesc)
        DataLinkReporter.mergeParams(jsonObject, params)
        DataLinkReporter.reportOrCache("osdk_active_pay", jsonObject)
        // Cloud games also send a standard "purchase" event
        if (DataLinkReporter.getCommonApi().isRunningCloud()) {
            // This block runs only while isRunningCloud is true, which past the early return means
            // forceLocal was set, so a forced cloud payment emits both events.
            val cloudContentMap = JSONObject()
            cloudContentMap.put("content_type", "coins")
            cloudContentMap.put(
                "content_name",
                productName
            )
            cloudContentMap.put(
                "content_id",
                productId
            )
            cloudContentMap.put(
                "content_num",
                -1
            )
            cloudContentMap.put(
                "payment_channel",
                paymentChannel
            )
            cloudContentMap.put("currency", "CNY")
            cloudContentMap.put("is_success", "yes")
            cloudContentMap.put(
                "currency_amount",
                totalAmount
            )
            cloudContentMap.put("cp_order_id", gameOrderId)
            // A null map or a missing key becomes an empty string. With params {"order_id": "A1"},
            // order_id is "A1" and out_order_id is "".
            cloudContentMap.put("order_id", params?.get("order_id") ?: "")
            cloudContentMap.put("out_order_id", params?.get("out_order_id") ?: "")
            DataLinkReporter.getAppLog().onEventV3(
                "purchase",
                cloudContentMap,
                1
            )
            DataLinkReporter.logSendEvent("purchase")
        }
        // One flush covers both events, and every return path of invoke yields true.
        DataLinkReporter.flushAsync()
        return true
    }
}
