// Stand-in for the network kit's response (com.huawei.hms.network.httpclient.Response): code, headers and body of an OkHttp response.
package com.huawei.hms.network.httpclient;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class Response<T> implements Closeable {
    private final okhttp3.Response response;

    private final T body;

    private final ResponseBody errorBody;

    public Response(okhttp3.Response response, T body, ResponseBody errorBody) {
        this.response = response;
        this.body = body;
        this.errorBody = errorBody;
    }

    public int getCode() {
        return response.code();
    }

    public String getMessage() {
        return response.message();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public Map<String, List<String>> getHeaders() {
        return response.headers().toMultimap();
    }

    public String getUrl() {
        return response.request().url().toString();
    }

    public T getBody() {
        return body;
    }

    public ResponseBody getErrorBody() {
        return errorBody;
    }

    @Override
    public void close() throws IOException {
        response.close();
    }
}
