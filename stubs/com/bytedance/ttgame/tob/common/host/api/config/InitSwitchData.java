// Stand-in for the switch data that the host SDK receives at init; each switch may be unset (null).
package com.bytedance.ttgame.tob.common.host.api.config;

import java.util.List;

public class InitSwitchData {
    public Integer dataFrom;
    public Integer osdkStatus;
    public Integer dataLinkStatus;
    public List<Integer> eventList;
    public List<String> customEventList;
}
