package com.huawei.hms.videoeditor.sdk.render;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-request attribute bag of the HTTP sender: response code and times are put here, and a
 * Boolean under "aborted" or "canceled" stops retries and reading.
 */
public class BaseEffect {
    private final Map<String, Object> attributes = new HashMap<>();

    public Object get(String id) {
        return attributes.get(id);
    }

    public void put(String id, Object value) {
        if (id != null && value != null) {
            attributes.put(id, value);
        }
    }

    public boolean isAborted() {
        return Boolean.TRUE.equals(attributes.get("aborted"));
    }

    public boolean isCanceled() {
        return Boolean.TRUE.equals(attributes.get("canceled"));
    }

    public String getTraceId() {
        Object traceId = attributes.get("x-traceId");
        return traceId == null ? "" : traceId.toString();
    }
}
