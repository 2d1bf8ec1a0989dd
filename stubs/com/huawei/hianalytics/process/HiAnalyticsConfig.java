// Stand-in for the analytics SDK's channel settings (com.huawei.hianalytics.process.HiAnalyticsConfig): kept, as nothing
// is collected or sent.
package com.huawei.hianalytics.process;

public class HiAnalyticsConfig {
    private final String collectUrl;

    HiAnalyticsConfig(Builder builder) {
        this.collectUrl = builder.collectUrl;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public static class Builder {
        private String collectUrl;

        /**
         * The channel and the device id switches below are ignored here; the real builder keeps
         * them in its config.
         */
        public Builder setChannel(String channel) {
            return this;
        }

        public Builder setCollectURL(String collectUrl) {
            this.collectUrl = collectUrl;
            return this;
        }

        public Builder setEnableAndroidID(boolean enable) {
            return this;
        }

        public Builder setEnableImei(boolean enable) {
            return this;
        }

        public Builder setEnableSN(boolean enable) {
            return this;
        }

        public Builder setEnableUDID(boolean enable) {
            return this;
        }

        public Builder setEnableUUID(boolean enable) {
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(this);
        }
    }
}
