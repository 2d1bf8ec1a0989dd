// Stand-in for the FAQ SDK's click guard (com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil): a click that comes
// within half a second of the one before counts as a double click.
package com.huawei.phoneservice.faq.base.util;

import android.os.SystemClock;
import android.view.View;

public final class NoDoubleClickUtil {
    private static final long MIN_INTERVAL_MS = 500L;

    private static long lastClickTime;

    private NoDoubleClickUtil() {
    }

    public static synchronized boolean isDoubleClick(View view) {
        long now = SystemClock.elapsedRealtime();
        boolean isDouble = lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL_MS;
        lastClickTime = now;
        return isDouble;
    }
}
