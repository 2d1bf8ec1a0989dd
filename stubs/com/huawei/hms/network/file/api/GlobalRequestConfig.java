// Stand-in for the network kit file service's manager-wide settings (com.huawei.hms.network.file.api.GlobalRequestConfig).
package com.huawei.hms.network.file.api;

public class GlobalRequestConfig extends RequestConfig {
    private final int threadPoolSize;

    GlobalRequestConfig(Builder builder) {
        super(builder);
        this.threadPoolSize = builder.threadPoolSize;
    }

    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    public static class Builder extends RequestConfBuilder {
        private int threadPoolSize = 4;

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        @Override
        public Builder retryTimes(int retryTimes) {
            super.retryTimes(retryTimes);
            return this;
        }

        @Override
        public GlobalRequestConfig build() {
            return new GlobalRequestConfig(this);
        }
    }
}
