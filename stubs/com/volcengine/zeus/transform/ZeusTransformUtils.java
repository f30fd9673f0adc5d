// Stand-in for the plug-in loader's class-loader bridge. Here host and plug-in share one class loader,
// so each object is handed back as it is.
package com.volcengine.zeus.transform;

public final class ZeusTransformUtils {
    private ZeusTransformUtils() {
    }

    public static Object wrapperContextForParams(Object obj, Class<?> type, String pluginId) {
        return obj;
    }

    public static Object preCheckCast(Object obj, Class<?> type, String pluginId) {
        return obj;
    }
}
