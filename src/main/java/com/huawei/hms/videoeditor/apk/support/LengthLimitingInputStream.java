package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthLimitingInputStream extends FilterInputStream {
    /**
     * Counts the bytes delivered so far. It is compared with expectedLength only when the stream
     * ends.
     */
    public int bytesRead;
    public final long expectedLength;

    public LengthLimitingInputStream(@NonNull InputStream inputStream, long expectedLength) {
        super(inputStream);
        this.expectedLength = expectedLength;
    }

    /** Counts read bytes and fails on end of stream before the expected length was reached. */
    public final int trackReadResult(int read) throws IOException {
        // End of stream is an error only while bytes are still owed. Expecting 100 after reading
        // 40 throws, while after reading 100 it returns -1.
        if (read >= 0) {
            this.bytesRead += read;
        } else if (this.expectedLength - this.bytesRead > 0) {
            throw new IOException(new StringBuilder().append("Failed to read all expected data, expected: ")
                    .append(this.expectedLength).append(", but read: ").append(this.bytesRead).toString());
        }
        return read;
    }

    @Override
    public final synchronized int available() throws IOException {
        // Reports at least the remaining expected bytes, for example 60 after 40 of 100, even if
        // the wrapped stream reports fewer.
        return (int) Math.max(this.expectedLength - this.bytesRead, this.in.available());
    }

    @Override
    public final synchronized int read() throws IOException {
        int read = super.read();
        trackReadResult(read >= 0 ? 1 : -1);
        return read;
    }

    @Override
    public final int read(byte[] bArr) throws IOException {
        // Delegates to the three-argument read so each byte is counted once.
        return read(bArr, 0, bArr.length);
    }

    @Override
    public final synchronized int read(byte[] bArr, int i, int i2) throws IOException {
        return trackReadResult(super.read(bArr, i, i2));
    }
}
