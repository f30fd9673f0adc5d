// Stand-in for the host SDK's config.
package com.bytedance.ttgame.tob.common.host.api.config;

public class SdkConfig {
    public boolean debugMode;
}
