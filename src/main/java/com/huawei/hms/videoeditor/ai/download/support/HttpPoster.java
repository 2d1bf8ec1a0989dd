/*
 * Builds a POST on the given client, adds each header, sets the body and executes the call,
 * returning the response unclosed for the caller to close.
 */
package com.huawei.hms.videoeditor.ai.download.support;

import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.IOException;
import java.util.Map;

/**
 * Sends one JSON POST with the given headers and returns the raw response.
 */
public class HttpPoster {
    public static Response<ResponseBody> post(HttpClient client, String url, Map<String, String> headers, String body)
        throws IOException {
        Request.Builder builder = client.newRequest().url(url).method("POST");
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // A null body is sent as an empty string; null headers add none.
        builder.requestBody(RequestBodyProviders.create(body == null ? "" : body));
        return client.newSubmit(builder.build()).execute();
    }
}
