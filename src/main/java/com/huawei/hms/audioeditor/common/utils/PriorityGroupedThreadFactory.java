/*
 * Thread factory that names each thread "x-<priority>-<group>-<n>", forces it to be non-daemon and
 * installs a handler that logs any uncaught exception. ThreadPoolUtil2.getExecutor gives one
 * instance to each named pool.
 */
package com.huawei.hms.audioeditor.common.utils;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂类 并捕获线程的异常进行处理
 */
public class PriorityGroupedThreadFactory implements ThreadFactory {
    /**
     * Per-factory counter starting at 1; it is atomic because a pool may create threads from
     * several threads at once.
     */
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    private final String namePrefix;

    public PriorityGroupedThreadFactory(int priority, String groupName) {
        // A null group becomes "def" and other names are lower-cased, so "Audio" and "audio"
        // produce the same prefix.
        groupName = groupName == null ? "def" : StringUtil.str2LowerCase(groupName);
        // Only Thread.MAX_PRIORITY (10) and Thread.MIN_PRIORITY (1) get their own tokens; every
        // other value maps to "norm". For example, priority 10 with group "Audio" names threads
        // "x-emrg-audio-1", "x-emrg-audio-2" and so on.
        String priorityName = (priority == (Thread.MAX_PRIORITY)) ? "emrg"
            : ((priority == (Thread.MIN_PRIORITY)) ? "back" : "norm");
        namePrefix = TextBuilder.startBuilder("x-").append(priorityName).append("-").append(groupName).append("-").toString();
    }

    @Override
    public Thread newThread(final Runnable task) {
        Thread thread = new Thread(task, namePrefix + threadCounter.getAndIncrement());
        // A new Thread inherits daemon status from the thread that creates it, so the status is
        // reset here explicitly.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        // Uncaught exceptions are logged together with the throwable; the thread still ends.
        thread.setUncaughtExceptionHandler((t, e) -> handleUncaughtException(t, e));
        return thread;
    }

    private static void handleUncaughtException(Thread t, Throwable e) {
        SmartLog.e("PriorityGroupedThreadFactory", "uncaughtException in " + t.getName() + ": " + e);
        e.printStackTrace();
    }
}
