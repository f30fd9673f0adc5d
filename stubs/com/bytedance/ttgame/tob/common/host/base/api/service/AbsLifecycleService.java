// Stand-in for the host SDK's base class of lifecycle services; the plug-in calls none of its members.
package com.bytedance.ttgame.tob.common.host.base.api.service;

public abstract class AbsLifecycleService {
}
