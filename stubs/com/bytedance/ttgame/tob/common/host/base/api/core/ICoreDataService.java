// Stand-in for the host SDK's core-data service, which sends events and holds the SDK's config and switch data.
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData;
import com.bytedance.ttgame.tob.common.host.api.config.SdkConfig;
import org.json.JSONObject;

public interface ICoreDataService {
    void sendLog(String eventName, JSONObject params);

    void sendLog(boolean isSdkEvent, String eventName, JSONObject params);

    void setUserUniqueId(String uniqueId);

    SdkConfig getConfig();

    Context getAppContext();

    int getIsCloudGameValue();

    /** Null until the host has received its init switches. */
    InitSwitchData getInitSwitchData();
}
