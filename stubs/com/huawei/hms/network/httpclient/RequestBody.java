// Stand-in for the network kit's request body (com.huawei.hms.network.httpclient.RequestBody), handed on to OkHttp.
package com.huawei.hms.network.httpclient;

import java.io.IOException;
import java.io.OutputStream;

import okio.BufferedSink;
import okio.Okio;

public abstract class RequestBody {
    public abstract String contentType();

    public long contentLength() throws IOException {
        return -1L;
    }

    public abstract void writeTo(OutputStream outputStream) throws IOException;

    okhttp3.RequestBody toOkHttp() {
        final RequestBody self = this;
        return new okhttp3.RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                String type = self.contentType();
                return type == null ? null : okhttp3.MediaType.parse(type);
            }

            @Override
            public long contentLength() throws IOException {
                return self.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                self.writeTo(sink.outputStream());
            }
        };
    }

    static RequestBody fromOkHttp(final okhttp3.RequestBody body) {
        return new RequestBody() {
            @Override
            public String contentType() {
                return body.contentType() == null ? null : body.contentType().toString();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(OutputStream outputStream) throws IOException {
                BufferedSink sink = Okio.buffer(Okio.sink(outputStream));
                body.writeTo(sink);
                sink.flush();
            }

            @Override
            okhttp3.RequestBody toOkHttp() {
                return body;
            }
        };
    }
}
