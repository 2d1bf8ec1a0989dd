package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that buffers writes in an array borrowed from an {@link ArrayPool}.
 */
public final class PooledBufferedOutputStream extends java.io.OutputStream {

    public ArrayPool pool;
    public byte[] buffer;
    public int count = 0;
    @NonNull
    public final OutputStream out;


    public PooledBufferedOutputStream(@NonNull OutputStream out, @NonNull ArrayPool arrayPool) {
        this.out = out;
        this.pool = arrayPool;
        // Borrows a 64 KiB (65536-byte) array from the pool. close() returns it, so the stream
        // holds the array for its whole open lifetime.
        buffer = arrayPool.get(64 * 1024, byte[].class);
    }

    /**
     * {@inheritDoc}
     *
     * @override close in class {@code java.io.OutputStream}
     */
    @Override
    public void close() throws IOException {
        // Buffered bytes are flushed first. The finally block makes sure the underlying stream is
        // closed even when that flush throws.
        try {
            flush();
        } finally {
            out.close();
        }
        // The buffer is nulled after it goes back to the pool, so a second close() does not put
        // the same array into the pool twice.
        if (buffer != null) {
            pool.put(buffer);
            buffer = null;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @override flush in class {@code java.io.OutputStream}
     */
    @Override
    public void flush() throws IOException {
        if (count > 0) {
            out.write(buffer, 0, count);
            count = 0;
        }
        out.flush();
    }

    /**
     * {@inheritDoc}
     *
     * @override write in class {@code java.io.OutputStream}
     *
     * @param b the byte to be written.
     */
    @Override
    public void write(int b) throws IOException {
        // Single bytes are buffered and drained only once the buffer is exactly full.
        buffer[count++] = (byte) b;
        if (count == buffer.length && count > 0) {
            out.write(buffer, 0, count);
            count = 0;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @override write in class {@code java.io.OutputStream}
     *
     * @param b the data to be written.
     * @see #write(byte[], int, int)
     */
    @Override
    public void write(@NonNull byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * {@inheritDoc}
     *
     * @override write in class {@code java.io.OutputStream}
     *
     * @param b   the data.
     * @param off the start offset in the data.
     * @param len the number of bytes to write.
     */
    @Override
    public void write(@NonNull byte[] b, int off, int len) throws IOException {
        int totalWritten = 0;
        do {
            // writtenBytes is the number of bytes still to write, starting at off + totalWritten.
            int writtenBytes = len - totalWritten;
            int writeOffset = off + totalWritten;
            int bufferRemainBytes = count;
            // With an empty buffer, a run of at least one buffer length skips the copy. Example:
            // 100000 bytes with 10 already buffered copy 65526, drain the full buffer, then buffer
            // the remaining 34474.
            if (bufferRemainBytes == 0 && writtenBytes >= buffer.length) {
                out.write(b, writeOffset, writtenBytes);
                return;
            }
            int bytesForWriteToBuffer = Math.min(writtenBytes, buffer.length - bufferRemainBytes);
            System.arraycopy(b, writeOffset, buffer, count, bytesForWriteToBuffer);
            count += bytesForWriteToBuffer;
            totalWritten += bytesForWriteToBuffer;
            if (count == buffer.length && count > 0) {
                out.write(buffer, 0, count);
                count = 0;
            }
        } while (totalWritten < len);
    }
}
