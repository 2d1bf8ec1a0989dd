// Stand-in for the network kit's request (com.huawei.hms.network.httpclient.Request): url, method, headers and body of one call.
package com.huawei.hms.network.httpclient;

import java.util.List;
import java.util.Map;

public class Request {
    private final String url;

    private final String method;

    private final okhttp3.Headers headers;

    private final RequestBody body;

    Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers.build();
        this.body = builder.body;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, List<String>> getHeaders() {
        return headers.toMultimap();
    }

    public RequestBody getBody() {
        return body;
    }

    public Builder newBuilder() {
        Builder builder = new Builder().url(url).method(method).requestBody(body);
        builder.headers = headers.newBuilder();
        return builder;
    }

    okhttp3.Request toOkHttp() {
        return new okhttp3.Request.Builder().url(url).headers(headers)
            .method(method, body == null ? null : body.toOkHttp()).build();
    }

    static Request fromOkHttp(okhttp3.Request request) {
        Builder builder = new Builder().url(request.url().toString()).method(request.method());
        builder.headers = request.headers().newBuilder();
        if (request.body() != null) {
            builder.requestBody(RequestBody.fromOkHttp(request.body()));
        }
        return builder.build();
    }

    public static class Builder {
        private String url;

        private String method = "GET";

        private okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();

        private RequestBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder requestBody(RequestBody body) {
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
