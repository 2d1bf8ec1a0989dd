// Stand-in for the ads kit's video ad settings (com.huawei.hms.ads.VideoConfiguration).
package com.huawei.hms.ads;

public class VideoConfiguration {
    private final boolean startMuted;

    VideoConfiguration(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public boolean isStartMuted() {
        return startMuted;
    }

    public static class Builder {
        private boolean startMuted;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(startMuted);
        }
    }
}
