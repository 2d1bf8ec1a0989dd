// Stand-in for the analytics kit's instance (com.huawei.hms.analytics.HiAnalyticsInstance): accepts events and settings;
// nothing is collected or sent.
package com.huawei.hms.analytics;

import android.os.Bundle;

public class HiAnalyticsInstance {
    HiAnalyticsInstance() {
    }

    public void onEvent(String eventId, Bundle params) {
    }

    public void setUserId(String userId) {
    }

    public void setCollectAdsIdEnabled(boolean enabled) {
    }
}
