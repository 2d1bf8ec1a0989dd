/*
 * Pairs a handler with the runnable posted to it, so the post can be withdrawn later and the
 * withdrawal queried from any thread.
 */
package com.huawei.hms.videoeditor.commonutils.thread;

import android.os.Handler;

/**
 * Withdraws a runnable posted to a handler. Once cancelled it stays cancelled.
 */
public final class PostCancelable implements Cancelable {
    private final Handler handler;

    private final Runnable runnable;

    /**
     * Volatile so a cancel on one thread is seen by isCanceled on another.
     */
    private volatile boolean canceled = false;

    public PostCancelable(Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public void cancel() {
        handler.removeCallbacks(runnable);
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
