/*
 * Wraps an image stream and splices a fixed header block plus one orientation byte into it right
 * after its first two bytes, while the rest of the underlying stream follows unchanged. A single
 * position counter, shared by read, the bulk read and skip, decides for each byte whether it comes
 * from the underlying stream, the header table or the orientation field.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExifOrientationStream extends FilterInputStream {
    /**
     * Stream position of the orientation byte: the header fills positions 2 up to this value minus
     * one, so with the 29-byte table it is 31.
     */
    public static final int APP1_HEADER_END;
    public static final byte[] EXIF_HEADER = {-1, -31, 0, 28, 69, 120, 105, 102, 0, 0, 77, 77, 0, 0, 0, 0, 0, 8, 0, 1, 1, 18, 0, 2, 0, 0, 0, 1, 0};
    public final byte orientation;
    /**
     * Counts bytes handed out or skipped, injected ones included; it is never moved back.
     */
    public int position;

    static {
        byte[] bArr = EXIF_HEADER;
        APP1_HEADER_END = bArr.length + 2;
    }

    public ExifOrientationStream(InputStream inputStream, int i) {
        super(inputStream);
        // Accepts -1 through 8; anything else is rejected before the value is narrowed to a byte.
        if (i < -1 || i > 8) {
            throw new IllegalArgumentException(StringFormatter.concat("Cannot add invalid orientation: ", i));
        }
        this.orientation = (byte) i;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final boolean markSupported() {
        // Mark and reset are refused because the position counter cannot be rewound to match the
        // source.
        return false;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read() throws IOException {
        int i;
        int i2 = this.position;
        // Positions 0 and 1 and everything past the orientation byte come from the source; header
        // bytes are masked with 255 so they come back as 0 to 255, as InputStream requires.
        if (i2 < 2 || i2 > APP1_HEADER_END) {
            i = super.read();
        } else if (i2 == APP1_HEADER_END) {
            i = this.orientation;
        } else {
            i = EXIF_HEADER[i2 - 2] & 255;
        }
        // End of stream (-1) leaves the position unchanged.
        if (i != -1) {
            this.position++;
        }
        return i;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final long skip(long j) throws IOException {
        long skip = super.skip(j);
        if (skip > 0) {
            // Skipped bytes come from the source but advance the same counter as read bytes.
            this.position = (int) (((long) this.position) + skip);
        }
        return skip;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final void mark(int i) {
        throw new UnsupportedOperationException();
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final void reset() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read(@NonNull byte[] bArr, int i, int i2) throws IOException {
        int i3;
        int i4 = this.position;
        int i5 = APP1_HEADER_END;
        if (i4 > i5) {
            i3 = super.read(bArr, i, i2);
        } else if (i4 == i5) {
            // At the orientation position only one byte is written, whatever length was asked for.
            bArr[i] = this.orientation;
            i3 = 1;
        } else if (i4 < 2) {
            // Before the header, only enough source bytes are requested to reach position 2, so
            // the header starts there.
            i3 = super.read(bArr, i, 2 - i4);
        } else {
            // Copies what is left of the header, capped by the request: at position 10 with 100
            // bytes asked, 31 - 10 = 21 bytes.
            i3 = Math.min(i5 - i4, i2);
            System.arraycopy(EXIF_HEADER, this.position - 2, bArr, i, i3);
        }
        if (i3 > 0) {
            this.position += i3;
        }
        return i3;
    }
}
