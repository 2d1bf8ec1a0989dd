// Stand-in for the network kit's request body factory (com.huawei.hms.network.base.common.RequestBodyProviders).
package com.huawei.hms.network.base.common;

import com.huawei.hms.network.httpclient.RequestBody;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class RequestBodyProviders {
    private RequestBodyProviders() {
    }

    /**
     * A JSON body in UTF-8.
     */
    public static RequestBody create(String content) {
        return create(MediaType.parse("application/json; charset=utf-8"), content);
    }

    public static RequestBody create(final MediaType mediaType, String content) {
        final byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        return new RequestBody() {
            @Override
            public String contentType() {
                return mediaType == null ? null : mediaType.toString();
            }

            @Override
            public long contentLength() {
                return bytes.length;
            }

            @Override
            public void writeTo(OutputStream outputStream) throws IOException {
                outputStream.write(bytes);
            }
        };
    }
}
