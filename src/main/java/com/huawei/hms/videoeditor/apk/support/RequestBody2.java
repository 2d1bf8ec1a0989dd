/*
 * Abstract request body that reports a content length and writes itself to a ByteSink;
 * ByteArrayBody supplies both from one byte array.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;

public abstract class RequestBody2 {
    /**
     * Set to -1 for every new body.
     */
    public long cachedSize = -1;

    public abstract int contentLength();

    public abstract void writeTo(ByteSink sink) throws IOException, WriteException;

    public static final class ByteArrayBody extends RequestBody2 {
        public final byte[] data;

        public ByteArrayBody(byte[] data) {
            this.data = data;
        }

        @Override
        public int contentLength() {
            // The full array length; an empty array gives 0.
            return data.length;
        }

        @Override
        public void writeTo(ByteSink sink) throws IOException, WriteException {
            // Writes the entire array in one call.
            sink.write(data);
        }
    }
}
