package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

import java.util.Map;

/**
 * How to upload a block: HTTP method, URL and headers.
 */
public class MetaInfo {
    private String method;
    private String url;
    private Map<String, String> headers;

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
