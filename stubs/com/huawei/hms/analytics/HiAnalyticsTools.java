// Stand-in for the analytics kit's debug switch (com.huawei.hms.analytics.HiAnalyticsTools): there is no kit log to enable.
package com.huawei.hms.analytics;

public final class HiAnalyticsTools {
    private HiAnalyticsTools() {
    }

    public static void enableLog() {
    }
}
