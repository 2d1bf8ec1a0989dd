/*
 * Provides two shared Executor singletons: DIRECT runs each task on the calling thread before
 * execute returns, and MAIN_THREAD hands each task to ThreadUtils.runOnMainThread.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class DirectExecutors {
    public static final MainThreadExecutor MAIN_THREAD = new MainThreadExecutor();
    public static final DirectExecutor DIRECT = new DirectExecutor();

    private static final class DirectExecutor implements Executor {
        private DirectExecutor() {
        }

        @Override
        public void execute(@NonNull Runnable runnable) {
            // Runs the task inline, so any exception it throws reaches the caller of execute.
            runnable.run();
        }
    }

    private static final class MainThreadExecutor implements Executor {
        private MainThreadExecutor() {
        }

        @Override
        public void execute(@NonNull Runnable runnable) {
            ThreadUtils.runOnMainThread(runnable);
        }
    }
}
