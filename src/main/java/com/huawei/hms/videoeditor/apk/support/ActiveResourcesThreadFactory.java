/*
 * Produces threads with one fixed name whose tasks are wrapped in ThreadPriorityRunnable, so each
 * task lowers its thread's priority before it runs.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

public final class ActiveResourcesThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(@NonNull Runnable runnable) {
        return new Thread(new ThreadPriorityRunnable(runnable), "glide-active-resources");
    }
}
