/*
 * Records the thread that first calls checkThread and flags later calls from any other thread. The
 * mismatch is logged with both thread ids, thrown as an exception in debuggable builds, and
 * otherwise reported as false.
 */
package com.huawei.hms.videoeditor.commonutils;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

public class ThreadWatcher {
    public static String tag = "ThreadWatcher";

    private long threadId = 0;
    private boolean isInit = false;

    public boolean checkThread(String tips) {
        long cur = Thread.currentThread().getId();
        // The first call binds the thread, so that call always passes.
        if (!isInit) {
            threadId = cur;
            isInit = true;
        }
        if (threadId == cur) {
            return true;
        }

        SmartLog.e(tag, LogMessageBuilder2.newBuilder(tips, " (").append(isInit).append(" ").append(threadId).append(" ").append(cur).append(")").toString());

        if (SmartLog.isDebuggable()) {
            throw new RuntimeException("ThreadWatcher Fail!");
        }
        return false;
    }
}
