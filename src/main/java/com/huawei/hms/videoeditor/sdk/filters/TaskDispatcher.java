/*
 * A single shared instance posts tasks to a Handler on the main looper, so the tasks run on the
 * main thread in the order they were posted.
 */
package com.huawei.hms.videoeditor.sdk.filters;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks one after another on the main thread.
 */
public final class TaskDispatcher {
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private TaskDispatcher() {
    }

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public boolean post(Runnable task) {
        // Returns false when the main looper is exiting and the task was not queued.
        return handler.post(task);
    }
}
