// Stand-in for the analytics SDK's reporting instance (com.huawei.hianalytics.process.HiAnalyticsInstance): accepts
// events and reports them to no one. Instances are kept by tag for HiAnalyticsManager.
package com.huawei.hianalytics.process;

import android.content.Context;

import java.util.LinkedHashMap;

public class HiAnalyticsInstance {
    HiAnalyticsInstance() {
    }

    public void setUpid(int type, String upid) {
    }

    public void setAppid(String appId) {
    }

    public void onEvent(int type, String eventId, LinkedHashMap<String, String> data) {
    }

    public void onReport(int type) {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig config) {
            return this;
        }

        /**
         * The instance of the tag, made on first use.
         */
        public HiAnalyticsInstance create(String tag) {
            return HiAnalyticsManager.register(tag, false);
        }

        /**
         * A new instance for the tag, replacing any before.
         */
        public HiAnalyticsInstance refresh(String tag) {
            return HiAnalyticsManager.register(tag, true);
        }
    }
}
