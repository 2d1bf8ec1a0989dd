package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread and hands its outcome back as a Task2, plus a few small helpers.
 */
public final class AsyncTaskRunner {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private AsyncTaskRunner() {
    }

    /**
     * Calls the callable on a background thread; the task succeeds with its value or fails with what it throws.
     */
    public static <T> Task2<T> callInBackground(Callable<T> callable) {
        TaskResultSetter<T> setter = new TaskResultSetter<>();
        EXECUTOR.execute(() -> {
            try {
                setter.setResult(callable.call());
            } catch (Exception e) {
                setter.setException(e);
            }
        });
        return setter.task;
    }

    public static <T> Task2<T> runAsync(Callable<T> callable) {
        return callInBackground(callable);
    }

    public static <T> Task2<T> runInBackground(Callable<T> callable) {
        return callInBackground(callable);
    }

    public static <T> Task2<T> callAsync(Callable<T> callable) {
        return callInBackground(callable);
    }

    public static <T> Task2<T> submit(Callable<T> callable) {
        return callInBackground(callable);
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /**
     * A copy of the bytes, or null for null.
     */
    public static byte[] copyBytes(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }

    public static byte[] copy(byte[] bytes) {
        return copyBytes(bytes);
    }

    public static byte[] cloneBytes(byte[] bytes) {
        return copyBytes(bytes);
    }

    /**
     * False for null and for a context whose activity is finishing or destroyed, where images must not load.
     */
    public static boolean isValidContext(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper && !(current instanceof Activity)) {
            current = ((ContextWrapper) current).getBaseContext();
        }
        if (current instanceof Activity) {
            Activity activity = (Activity) current;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    public static void log(String tag, String message) {
        SmartLog.e(tag, message);
    }
}
