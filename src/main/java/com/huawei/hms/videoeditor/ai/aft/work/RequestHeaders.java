/*
 * Holds a header map produced by Builder2, whose constructor fills that map with the full default
 * header set through RequestHeaderProvider.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import com.huawei.hms.videoeditor.ai.common.AIApplication;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {
    private Map<String, String> headers = null;

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Takes the builder's map by reference, so later addHeader calls on the builder also show up
     * here.
     */
    public RequestHeaders(Builder2 builder, EmptyMarker emptyMarker) {
        this.headers = Builder2.extractHeaders(builder);
    }

    public static class Builder2 {
        private Map<String, String> headers = new HashMap();
        private RequestHeaderProvider provider = null;

        public Builder2() {
            this.provider = new RequestHeaderProvider(AIApplication.getInstance());
            // buildHeaders adds entries to this.headers, already a HashMap from the field
            // initializer, and returns that same map, so the assignment keeps it.
            this.headers = this.provider.buildHeaders(this);
        }
        public static Map extractHeaders(Builder2 builder) {
            return builder.headers;
        }

        public Builder2 addHeader(String k, String v) {
            headers.put(k,v);
            return this;
        }

        public RequestHeaders build() {
            return new RequestHeaders(this,null);
        }
    }
}
