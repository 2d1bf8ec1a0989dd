// Stand-in for the network kit file service's per-request settings (com.huawei.hms.network.file.api.RequestConfig).
// A negative value means "the default".
package com.huawei.hms.network.file.api;

public class RequestConfig {
    private final long callTimeoutMillis;

    private final long connectTimeoutMillis;

    private final long readTimeoutMillis;

    private final long pingIntervalMillis;

    private final int retryTimes;

    protected RequestConfig(RequestConfBuilder builder) {
        this.callTimeoutMillis = builder.callTimeoutMillis;
        this.connectTimeoutMillis = builder.connectTimeoutMillis;
        this.readTimeoutMillis = builder.readTimeoutMillis;
        this.pingIntervalMillis = builder.pingIntervalMillis;
        this.retryTimes = builder.retryTimes;
    }

    public long getCallTimeoutMillis() {
        return callTimeoutMillis;
    }

    public long getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public long getReadTimeoutMillis() {
        return readTimeoutMillis;
    }

    public long getPingIntervalMillis() {
        return pingIntervalMillis;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    @Override
    public String toString() {
        return "RequestConfig{callTimeoutMillis=" + callTimeoutMillis + ", connectTimeoutMillis=" + connectTimeoutMillis
            + ", readTimeoutMillis=" + readTimeoutMillis + ", pingIntervalMillis=" + pingIntervalMillis
            + ", retryTimes=" + retryTimes + '}';
    }

    public static class RequestConfBuilder {
        private long callTimeoutMillis = -1L;

        private long connectTimeoutMillis = -1L;

        private long readTimeoutMillis = -1L;

        private long pingIntervalMillis = -1L;

        private int retryTimes;

        public RequestConfBuilder callTimeoutMillis(long millis) {
            this.callTimeoutMillis = millis;
            return this;
        }

        public RequestConfBuilder connectTimeoutMillis(long millis) {
            this.connectTimeoutMillis = millis;
            return this;
        }

        public RequestConfBuilder readTimeoutMillis(long millis) {
            this.readTimeoutMillis = millis;
            return this;
        }

        public RequestConfBuilder pingIntervalMillis(long millis) {
            this.pingIntervalMillis = millis;
            return this;
        }

        public RequestConfBuilder retryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
