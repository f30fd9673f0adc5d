/*
 * Looks up ICoreDataService from ServiceManager each time the lambda runs, without caching it, and
 * checks the cast against the datalink plugin tag; the result may be null.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.volcengine.zeus.transform.ZeusTransformUtils

val provideCoreDataService: () -> ICoreDataService? = {
    ZeusTransformUtils.preCheckCast(
            ServiceManager.getService(ICoreDataService::class.java),
            ICoreDataService::class.java,
            "jaldalix.plugin.datalink"
    ) as ICoreDataService?
}
