/*
 * Fetches the app-log service from ServiceManager on every invocation and passes it through
 * preCheckCast with the datalink plugin tag; the result may be null.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.volcengine.zeus.transform.ZeusTransformUtils

val provideAppLogService: () -> IAppLogService? = {
    ZeusTransformUtils.preCheckCast(
        ServiceManager.getService(IAppLogService::class.java), IAppLogService::class.java,
        "jaldalix.plugin.datalink"
    ) as IAppLogService?
}
