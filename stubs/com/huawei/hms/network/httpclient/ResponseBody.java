// Stand-in for the network kit's response body (com.huawei.hms.network.httpclient.ResponseBody), over OkHttp's body.
package com.huawei.hms.network.httpclient;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class ResponseBody implements Closeable {
    private final okhttp3.ResponseBody body;

    ResponseBody(okhttp3.ResponseBody body) {
        this.body = body;
    }

    public byte[] bytes() throws IOException {
        return body.bytes();
    }

    public String string() throws IOException {
        return body.string();
    }

    public InputStream getInputStream() {
        return body.byteStream();
    }

    public long getContentLength() {
        return body.contentLength();
    }

    public String getContentType() {
        return body.contentType() == null ? null : body.contentType().toString();
    }

    @Override
    public void close() throws IOException {
        body.close();
    }
}
