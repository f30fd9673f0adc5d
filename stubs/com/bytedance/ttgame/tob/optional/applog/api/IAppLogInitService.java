// Stand-in for the host SDK's AppLog init service.
package com.bytedance.ttgame.tob.optional.applog.api;

import java.util.Map;

public interface IAppLogInitService {
    /** Headers kept on every later AppLog event. */
    void setHeaderInfoAllTimes(Map<String, Object> headers);
}
