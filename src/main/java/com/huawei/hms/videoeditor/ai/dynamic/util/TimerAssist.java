/*
 * Rate-limits an action process-wide: one lazily created instance reports locked until
 * DIFF_DETECT_TIME ms have passed since the last unlock, and each unlock records the new start
 * time.
 */
package com.huawei.hms.videoeditor.ai.dynamic.util;

import android.os.SystemClock;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * 计时器分割类
 *
 */
public class TimerAssist {
    public static final String TAG = TimerAssist.class.getSimpleName();
    public static final long DIFF_DETECT_TIME = 3000;
    public long start = -1L;

    private TimerAssist() {

    }

    public static TimerAssist getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Example: with start at 10000, a call at 12000 gives 2000 < 3000 and returns true with start
     * unchanged, while a call at 13000 returns false and moves start to 13000.
     */
    public synchronized boolean isLock() {
        if (SystemClock.elapsedRealtime() - start < DIFF_DETECT_TIME) {
            return true;
        }
        start = SystemClock.elapsedRealtime();
        SmartLog.i(TAG, "unlock time = " + start);
        return false;
    }

    private static final class Holder {
        public static final TimerAssist INSTANCE = new TimerAssist();
    }

}
