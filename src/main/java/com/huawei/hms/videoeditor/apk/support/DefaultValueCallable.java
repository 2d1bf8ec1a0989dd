/*
 * Callable that returns the shared default scheduler held in Schedulers.MainHolder; it ignores any
 * caller state.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.concurrent.Callable;

public final class DefaultValueCallable implements Callable {
    public static final DefaultValueCallable INSTANCE = new DefaultValueCallable();

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Scheduler scheduler = Schedulers.MAIN_THREAD;
        return Schedulers.MainHolder.DEFAULT;
    }
}
