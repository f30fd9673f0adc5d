// Stand-in for the host SDK's base class of optional services: the host calls both hooks with the app's context.
package com.bytedance.ttgame.tob.common.host.base.api.service;

import android.content.Context;

public abstract class AbsOptionalService {
    public void onPrepare(Context context) {
    }

    public void onPrepareReady(Context context) {
    }
}
