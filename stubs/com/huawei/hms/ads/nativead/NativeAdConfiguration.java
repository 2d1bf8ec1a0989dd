// Stand-in for the ads kit's native ad settings (com.huawei.hms.ads.nativead.NativeAdConfiguration).
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.VideoConfiguration;

public class NativeAdConfiguration {
    NativeAdConfiguration() {
    }

    public static class Builder {
        /**
         * Setters here drop their values, which the real builder keeps.
         */
        public Builder setChoicesPosition(int position) {
            return this;
        }

        public Builder setVideoConfiguration(VideoConfiguration configuration) {
            return this;
        }

        public Builder setRequestMultiImages(boolean requestMultiImages) {
            return this;
        }

        public NativeAdConfiguration build() {
            return new NativeAdConfiguration();
        }
    }
}
