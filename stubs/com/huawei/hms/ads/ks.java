// Stand-in for the ads SDK's task runner (R8 name com.huawei.hms.ads.ks): runs a task on a background thread.
package com.huawei.hms.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ks {
    private static final ExecutorService IO_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * The kinds of thread a task asks for.
     */
    public enum a {
        IO
    }

    private ks() {
    }

    public static void Code(Runnable task) {
        IO_EXECUTOR.execute(task);
    }
}
