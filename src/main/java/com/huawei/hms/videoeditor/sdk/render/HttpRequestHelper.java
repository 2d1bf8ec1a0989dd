/*
 * Small helpers over the network library's HttpClient. buildRequest sets the URL, copies headers
 * and chooses the method: a non-null body makes a JSON POST and a null body makes a GET. get and
 * post execute the request at once and return the Response. getSubmit and postSubmit return the
 * unexecuted Submit so the caller decides when and how to run it.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.network.base.common.MediaType;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.util.Map;

public final class HttpRequestHelper {
    /**
     * This blocks until the response arrives. An IOException from execution reaches the caller.
     */
    public static <T> Response get(HttpClient c, String url, Map<String, String> headers) throws IOException {
        Request request = buildRequest(c, url, headers, null);
        return c.newSubmit(request).execute();
    }

    public static Submit<ResponseBody> getSubmit(HttpClient c, String url, Map<String, String> headers) {
        Request request = buildRequest(c, url, headers, null);
        return c.newSubmit(request);
    }

    public static Submit<ResponseBody> postSubmit(HttpClient c, String url, Map<String, String> headers, String body) {
        Request request = buildRequest(c, url, headers, body);
        return c.newSubmit(request);
    }

    private static <T> Request buildRequest(HttpClient c, String url, Map<String, String> headers, String body) {
        Request.Builder requestBaseBuilder = c.newRequest();
        requestBaseBuilder.url(url);

        // Header entries with a null key or value are skipped silently instead of failing the
        // request.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    requestBaseBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        // The body alone decides the method. An empty string still produces a POST, and the
        // content type is always JSON in UTF-8, so callers must pass JSON text.
        if (body != null) {
            RequestBody requestBody = RequestBodyProviders.create(MediaType.parse("application/json; charset=utf-8"), body);
            requestBaseBuilder.method("POST");
            requestBaseBuilder.requestBody(requestBody);
        } else {
            requestBaseBuilder.method("GET");
        }
        return requestBaseBuilder.build();
    }

    /**
     * The method comes from the body here as well, so a null body sends a GET despite this
     * method's name.
     */
    public static <T> Response post(HttpClient c, String url, Map<String, String> headers, String body) throws IOException {
        final Request request = buildRequest(c, url, headers, body);
        return c.newSubmit(request).execute();
    }
}
