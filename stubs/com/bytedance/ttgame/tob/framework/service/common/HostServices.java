// Stand-in for the host SDK's core-data, AppLog, AppLog-init and common-API services: one plain
// implementation of the four. It records and logs every call, in order, and answers from the settings
// that the host (the example, a test) sets.
package com.bytedance.ttgame.tob.framework.service.common;

import android.content.Context;
import com.bytedance.ttgame.tob.common.host.api.GBCommonApi;
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData;
import com.bytedance.ttgame.tob.common.host.api.config.SdkConfig;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public class HostServices implements ICoreDataService, IAppLogService, IAppLogInitService, GBCommonApi {
    /** One call that the host received: the method and its arguments. */
    public static final class Call {
        public final String method;
        public final List<Object> args;

        Call(String method, Object... args) {
            this.method = method;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            return method + " " + args;
        }
    }

    public final List<Call> calls = new CopyOnWriteArrayList<>();
    public final SdkConfig config = new SdkConfig();
    public volatile boolean runningCloud;
    public volatile Context appContext;
    public volatile InitSwitchData initSwitchData;

    private void record(String method, Object... args) {
        Call call = new Call(method, args);
        calls.add(call);
        ALogger.i("HostServices", call.toString());
    }

    @Override
    public void sendLog(String eventName, JSONObject params) {
        record("sendLog", eventName, params);
    }

    @Override
    public void sendLog(boolean isSdkEvent, String eventName, JSONObject params) {
        record("sendLog(" + isSdkEvent + ")", eventName, params);
    }

    @Override
    public void setUserUniqueId(String uniqueId) {
        record("setUserUniqueId", uniqueId);
    }

    @Override
    public SdkConfig getConfig() {
        return config;
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }

    @Override
    public int getIsCloudGameValue() {
        return runningCloud ? 1 : 0;
    }

    @Override
    public InitSwitchData getInitSwitchData() {
        return initSwitchData;
    }

    @Override
    public boolean isRunningCloud() {
        return runningCloud;
    }

    @Override
    public void setUserUniqueID(String uniqueId) {
        record("setUserUniqueID", uniqueId);
    }

    @Override
    public void setHeaderInfo(Map<String, Object> headers) {
        record("setHeaderInfo", headers);
    }

    @Override
    public void flush() {
        record("flush");
    }

    @Override
    public void onEventLogin(String method, boolean isSuccess) {
        record("onEventLogin", method, isSuccess);
    }

    @Override
    public void onEventRegister(String method, boolean isSuccess) {
        record("onEventRegister", method, isSuccess);
    }

    @Override
    public void onEventV3(String eventName, JSONObject params, int level) {
        record("onEventV3", eventName, params, level);
    }

    @Override
    public void setHeaderInfoAllTimes(Map<String, Object> headers) {
        record("setHeaderInfoAllTimes", headers);
    }
}
