/*
 * Thread pool that labels each finished task with its group name and hands it to
 * ThreadPoolUtil2.logTaskFailure, which logs the task's exception if there is one.
 * ThreadPoolUtil2.getExecutor creates these pools.
 */
package com.huawei.hms.audioeditor.common.utils;

import com.huawei.hms.audioeditor.sdk.c.TextBuilder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 按线程组命名的线程池，任务结束后统一处理异常
 */
final class GroupThreadPoolExecutor extends ThreadPoolExecutor {
    public final String groupName;

    public GroupThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                   BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, String groupName) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        this.groupName = groupName;
    }

    /**
     * Runs on the worker thread after every task. For tasks given to submit, the throwable is null
     * because FutureTask keeps the exception, so logTaskFailure reads the future itself.
     */
    @Override
    public void afterExecute(final Runnable task, final Throwable throwable) {
        StringBuilder outForSb = TextBuilder.startBuilder("GROUP_THREAD_POOLS:").append(groupName);
        String thname = outForSb.toString();
        ThreadPoolUtil2.logTaskFailure(thname, task, throwable);
    }
}
