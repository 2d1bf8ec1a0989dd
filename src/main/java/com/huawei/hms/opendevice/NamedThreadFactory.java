/*
 * Creates threads named from the prefix, then "-pool-", then a counter that starts at 1. They go
 * into the security manager's thread group when one is installed, otherwise the caller's group.
 */
package com.huawei.hms.opendevice;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadGroup group;
    private final String namePrefix;
    /**
     * Read and incremented under the instance lock, so concurrent calls get distinct names.
     */
    private int threadNumber = 1;

    public NamedThreadFactory(String prefix) {
        SecurityManager securityManager = System.getSecurityManager();
        this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.namePrefix = LogMessageBuilder2.concat(prefix, "-pool-");
    }

    @Override // java.util.concurrent.ThreadFactory
    public Thread newThread(Runnable runnable) {
        StringBuilder sb;
        synchronized (this) {
            sb = new StringBuilder(this.namePrefix);
            sb.append(this.threadNumber);
            this.threadNumber++;
        }
        // A stack size of 0 lets the JVM pick its default.
        Thread thread = new Thread(this.group, runnable, sb.toString(), 0L);
        thread.setUncaughtExceptionHandler(null);
        // Threads copy the creator's daemon status, so this makes each one non-daemon.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        return thread;
    }
}
