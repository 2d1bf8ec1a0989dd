// Stand-in for the network kit file service's result (com.huawei.hms.network.file.api.Response): the request, the HTTP
// code (or the service's own code) and headers, and the content (a file for a download, the body text for an upload).
package com.huawei.hms.network.file.api;

import java.io.Closeable;
import java.util.List;
import java.util.Map;

public class Response<R extends Request, T, C extends Closeable> {
    private final R request;

    private final int code;

    private final Map<String, List<String>> responseHeader;

    private final T content;

    public Response(R request, int code, Map<String, List<String>> responseHeader, T content) {
        this.request = request;
        this.code = code;
        this.responseHeader = responseHeader;
        this.content = content;
    }

    public R getRequest() {
        return request;
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getResponseHeader() {
        return responseHeader;
    }

    public T getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", url=" + request.getUrl() + '}';
    }
}
