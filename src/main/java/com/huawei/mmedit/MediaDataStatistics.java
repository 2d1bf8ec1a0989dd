/*
 * Counts frames and, on every 50th frame, logs under the module name the frame rate since the
 * previous log, computed from elapsed real time in milliseconds.
 */
package com.huawei.mmedit;

import android.os.SystemClock;
import android.util.Log;

public class MediaDataStatistics {
    private static final long ONE_THOUSAND_LONG = 1000;
    private long mFrameCount = 0;
    private long mLastShowFrame = 0;
    private long mLastShowTime;
    private String mModuleName = "";

    public MediaDataStatistics(String Name) {
        mModuleName = Name;
    }

    void frameRateShow() {
        // The first call starts the clock.
        if (mFrameCount == 0) {
            mLastShowTime = SystemClock.elapsedRealtime();
        }
        mFrameCount++;
        if (mFrameCount % 50 == 0) {
            long curTime = SystemClock.elapsedRealtime();
            // For example 50 frames over 2000 ms give 50 * 1000 / 2000 = 25 fps, truncated.
            long fps = ((mFrameCount - mLastShowFrame) * ONE_THOUSAND_LONG) / (curTime - mLastShowTime);
            mLastShowTime = curTime;
            mLastShowFrame = mFrameCount;
            Log.i(mModuleName, "MediaDataStatistics" + " FPS " + fps);
        }
    }

    long getFrameCount() {
        return mFrameCount;
    }
}
