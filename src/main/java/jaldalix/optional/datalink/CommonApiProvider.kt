/*
 * Fetches GBCommonApi from ServiceManager on each invocation and checks the cast with the datalink
 * plugin tag; callers must handle a null result.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.volcengine.zeus.transform.ZeusTransformUtils

val provideCommonApi: () -> GBCommonApi? = {
    ZeusTransformUtils.preCheckCast(
        ServiceManager.getService(GBCommonApi::class.java), GBCommonApi::class.java,
        "jaldalix.plugin.datalink"
    ) as GBCommonApi?
}
