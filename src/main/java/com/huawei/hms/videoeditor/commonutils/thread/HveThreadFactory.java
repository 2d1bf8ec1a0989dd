/*
 * Builds the threads for the engine's pools, giving each a numbered name, a handler that logs what
 * it throws, and non-daemon status.
 */
package com.huawei.hms.videoeditor.commonutils.thread;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names threads "hve-NAME-N" and logs what escapes them.
 */
public class HveThreadFactory implements ThreadFactory {
    private static final String TAG = "HveThreadFactory";

    /**
     * Starts at 1 and is atomic, so threads made at the same time still get distinct numbers: for
     * "cached" the names run hve-cached-1, hve-cached-2 and so on.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    private final String namePrefix;

    public HveThreadFactory(String name) {
        this.namePrefix = "hve-" + name + "-";
    }

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        Thread thread = new Thread(runnable, namePrefix + threadNumber.getAndIncrement());
        thread.setUncaughtExceptionHandler(
            (t, e) -> SmartLog.e(TAG, t.getName() + " : " + e.getMessage()));
        // A new thread inherits daemon status from the thread that creates it; this clears it
        // whatever the creator was.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        return thread;
    }
}
