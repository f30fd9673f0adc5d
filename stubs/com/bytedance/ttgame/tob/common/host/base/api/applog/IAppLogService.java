// Stand-in for the host SDK's AppLog service.
package com.bytedance.ttgame.tob.common.host.base.api.applog;

import java.util.Map;
import org.json.JSONObject;

public interface IAppLogService {
    void setUserUniqueID(String uniqueId);

    void setHeaderInfo(Map<String, Object> headers);

    void flush();

    void onEventLogin(String method, boolean isSuccess);

    void onEventRegister(String method, boolean isSuccess);

    void onEventV3(String eventName, JSONObject params, int level);
}
