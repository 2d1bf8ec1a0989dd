// Stand-in for the network kit file service's request (com.huawei.hms.network.file.api.Request): what one transfer
// fetches or sends; each request has its own id.
package com.huawei.hms.network.file.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Request {
    private static final AtomicLong NEXT_ID = new AtomicLong(1L);

    private final long id = NEXT_ID.getAndIncrement();

    private final String url;

    private final Map<String, String> headers;

    private final Map<String, String> params;

    private final RequestConfig config;

    protected Request(Builder<?> builder) {
        this.url = builder.url;
        this.headers = builder.headers;
        this.params = builder.params;
        this.config = builder.config;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public RequestConfig getConfig() {
        return config;
    }

    public List<String> getBackupUrls() {
        return Collections.emptyList();
    }

    public Map<String, String> getReportInfos() {
        return new LinkedHashMap<>();
    }

    public abstract static class Builder<B extends Builder<B>> {
        private String url;

        private Map<String, String> headers = new LinkedHashMap<>();

        private Map<String, String> params = new LinkedHashMap<>();

        private RequestConfig config = new RequestConfig.RequestConfBuilder().build();

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B url(String url) {
            this.url = url;
            return self();
        }

        public B headers(Map<String, String> headers) {
            this.headers = headers == null ? new LinkedHashMap<>() : new LinkedHashMap<>(headers);
            return self();
        }

        public B params(Map<String, String> params) {
            this.params = params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params);
            return self();
        }

        public B config(RequestConfig config) {
            this.config = config;
            return self();
        }
    }
}
