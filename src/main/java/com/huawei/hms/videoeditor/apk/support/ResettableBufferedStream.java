package com.huawei.hms.videoeditor.apk.support;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A buffered output stream whose buffer can be reused for a new target stream, and whose close
 * reports the first failure.
 */
public final class ResettableBufferedStream extends BufferedOutputStream {
    public boolean closed;

    public ResettableBufferedStream(OutputStream os) {
        super(os);
    }

    public ResettableBufferedStream(OutputStream os, int buffSize) {
        super(os, buffSize);
    }

    /**
     * This points the stream at a new target and drops any unflushed bytes by zeroing the count.
     */
    public final void reset(OutputStream os) {
        CommonUtils.checkNotClosed(this.closed);
        this.out = os;
        this.count = 0;
        this.closed = false;
    }

    public void close() throws IOException {
        // The stream is marked closed before flushing, so it counts as closed even if the flush or
        // the close fails.
        this.closed = true;
        Throwable thrown = null;
        try {
            flush();
        } catch (Throwable t) {
            thrown = t;
        }
        // The underlying stream is closed even when the flush failed. If both fail, only the flush
        // error is kept.
        try {
            this.out.close();
        } catch (Throwable t2) {
            if (thrown == null) {
                thrown = t2;
            }
        }
        if (thrown != null) {
            // This rethrows the original throwable unchanged, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
