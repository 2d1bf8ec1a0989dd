/*
 * Reads lines from a byte stream through an 8 KB buffer, splitting on LF and dropping a CR that
 * comes just before it. readLine scans the buffered bytes first. If it finds no LF there, it
 * copies the rest into a growing byte stream and refills until an LF appears. pos and end mark the
 * unread window of buf. close and readLine both lock on the input stream so they do not
 * interleave, and once close has cleared the buffer, readLine throws.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class LineReader implements Closeable {
    public final Charset charset;
    public byte[] buf;
    public final InputStream inputStream;
    public int pos;
    public int end = 0;

    public LineReader(InputStream inputStream, Charset charset) {
        // A null charset throws NullPointerException. Only the default charset is accepted, and
        // any other throws IllegalArgumentException.
        if (charset == null) {
            throw null;
        }
        if (charset.equals(Charsets.DEFAULT_CHARSET)) {
            this.inputStream = inputStream;
            this.charset = charset;
            this.buf = new byte[8192];
        } else {
            throw new IllegalArgumentException("Unsupported encoding");
        }
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() throws IOException {
        // Only the first close clears the buffer and closes the stream; later calls do nothing.
        synchronized (this.inputStream) {
            if (this.buf != null) {
                this.buf = null;
                this.inputStream.close();
            }
        }
    }

    /**
     * The buffer is refilled from index 0. End of stream throws EOFException, so callers detect
     * the end by catching it rather than by a null return.
     */
    public final void fillBuffer() throws IOException {
        int read = this.inputStream.read(this.buf, 0, this.buf.length);
        if (read == -1) {
            throw new EOFException();
        }
        this.pos = 0;
        this.end = read;
    }

    public final String readLine() throws IOException {
        synchronized (this.inputStream) {
            if (this.buf != null) {
                if (this.pos >= this.end) {
                    fillBuffer();
                }
                int i = this.pos;
                while (true) {
                    if (i == this.end) {
                        // The buffer is sized to the leftover bytes plus 80. Its toString strips
                        // one trailing CR from the whole gathered line, which covers a CR that
                        // ended the previous buffer just before an LF at the start of the next.
                        ByteArrayOutputStream out = new ByteArrayOutputStream((this.end - this.pos) + 80) {
                            @Override // java.io.ByteArrayOutputStream
                            public final String toString() {
                                int length = this.count;
                                if (length > 0) {
                                    byte[] bytes = this.buf;
                                    if (bytes[length - 1] == 13) {
                                        length--;
                                    }
                                }
                                try {
                                    byte[] bytes = this.buf;
                                    LineReader lineReader = LineReader.this;
                                    return new String(bytes, 0, length, lineReader.charset.name());
                                } catch (UnsupportedEncodingException e) {
                                    throw new AssertionError(e);
                                }
                            }
                        };
                        while (true) {
                            byte[] bytes = this.buf;
                            int start = this.pos;
                            out.write(bytes, start, this.end - start);
                            // end is set to -1 before refilling. If fillBuffer then throws, the
                            // next readLine sees pos >= end and refills instead of copying the
                            // same bytes again.
                            this.end = -1;
                            fillBuffer();
                            int j = this.pos;
                            while (true) {
                                if (j != this.end) {
                                    // Only the bytes before this LF are appended, and pos moves
                                    // past it so the next call starts on the following line. If
                                    // the new buffer has no LF, all of it is appended and another
                                    // refill follows.
                                    if (this.buf[j] == 10) {
                                        int lineStart = this.pos;
                                        if (j != lineStart) {
                                            out.write(this.buf, lineStart, j - lineStart);
                                        }
                                        this.pos = j + 1;
                                        return out.toString();
                                    }
                                    j++;
                                } else {
                                    break;
                                }
                            }
                        }
                    } else {
                        byte[] bytes = this.buf;
                        if (bytes[i] == 10) {
                            int lineStart = this.pos;
                            // Example: for the bytes "ab\r\n" with pos 0, the LF is at i=3 and
                            // bytes[2] is a CR, so lineEnd is 2, the line is "ab" and pos becomes
                            // 4.
                            int lineEnd = (i == lineStart || bytes[i + (-1)] != 13) ? i : i - 1;
                            String str = new String(bytes, lineStart, lineEnd - lineStart, this.charset.name());
                            this.pos = i + 1;
                            return str;
                        }
                        i++;
                    }
                }
            } else {
                throw new IOException("LineReader is closed");
            }
        }
    }
}
