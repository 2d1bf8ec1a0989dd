// Stand-in for the analytics kit's entry (com.huawei.hms.analytics.HiAnalytics): one instance that accepts events and
// reports them to no one.
package com.huawei.hms.analytics;

import android.content.Context;

public final class HiAnalytics {
    private static final HiAnalyticsInstance INSTANCE = new HiAnalyticsInstance();

    private HiAnalytics() {
    }

    public static HiAnalyticsInstance getInstance(Context context) {
        return INSTANCE;
    }
}
