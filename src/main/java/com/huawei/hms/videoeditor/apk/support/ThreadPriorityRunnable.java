/*
 * Runs a wrapped task after setting the current thread to Android priority 10, the background
 * level, which stays set afterwards.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class ThreadPriorityRunnable implements Runnable {
    public final Runnable delegate;

    public ThreadPriorityRunnable(Runnable runnable) {
        this.delegate = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        android.os.Process.setThreadPriority(10);
        this.delegate.run();
    }
}
