// Stand-in for the host SDK's cloud game helper.
package com.bytedance.ttgame.tob.common.host.api.config;

import java.util.HashMap;
import java.util.Map;

public final class CloudGameInfoUtils {
    private CloudGameInfoUtils() {
    }

    /** A new mutable map of the fields that are set; empty when none is. */
    public static Map<String, Object> getCloudGameInfoParams(CloudGameInfo info) {
        Map<String, Object> params = new HashMap<>();
        if (info.cloudGameId != null && !info.cloudGameId.isEmpty()) {
            params.put("cloud_game_id", info.cloudGameId);
        }
        if (info.cloudDeviceId != null && !info.cloudDeviceId.isEmpty()) {
            params.put("cloud_device_id", info.cloudDeviceId);
        }
        return params;
    }
}
