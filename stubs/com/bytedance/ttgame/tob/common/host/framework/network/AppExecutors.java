// Stand-in for the host SDK's executors: diskIO is one real background thread.
package com.bytedance.ttgame.tob.common.host.framework.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();

    private final ExecutorService diskIO = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "disk-io");
        thread.setDaemon(true);
        return thread;
    });

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public ExecutorService diskIO() {
        return diskIO;
    }
}
