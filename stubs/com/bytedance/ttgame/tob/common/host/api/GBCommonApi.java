// Stand-in for the host SDK's common API service.
package com.bytedance.ttgame.tob.common.host.api;

public interface GBCommonApi {
    boolean isRunningCloud();
}
