// Stand-in for the host SDK's holder of a cloud game's fields.
package com.bytedance.ttgame.tob.common.host.api.config;

public class CloudGameInfo {
    public String cloudGameId;
    public String cloudDeviceId;
}
