/*
 * Parses a mapped buffer laid out as back-to-back boxes of a 4-byte length, a 4-byte type, that
 * many data bytes and a 4-byte crc. readBoxHeader parses the box at the current position, and
 * advanceToNextBox chains from one box to the next. The read methods and
 * seekTemporarily/restorePosition work inside the box last parsed.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;

/**
 * Walks length, type, data, crc boxes in a mapped buffer (first, second and third hold the length,
 * type and crc of the current box). width holds the current box start;
 * height holds the next box start, or -1 after the terminating type.
 */
public class BoxReader extends SizedBase {
    /**
     * -1 means no saved position; seekTemporarily and readBoxBytes overwrite any earlier one
     * rather than stacking them.
     */
    private int savedPosition = -1;
    public final MappedByteBuffer buffer;

    public BoxReader(MappedByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    public final void seekTemporarily(int offset) {
        this.savedPosition = buffer.position();
        buffer.position(offset);
    }

    public final void skip(int count) {
        Buffer target = this.buffer;
        target.position(target.position() + count);
    }

    /**
     * Because height equals start here, readBytes returns 0 until readBoxHeader sets the real end
     * of the box.
     */
    public final void setBoxStart(int start) {
        this.width = start;
        this.height = start;
        buffer.position(start);
        this.savedPosition = -1;
    }

    /**
     * Returns the start of the box after the one just parsed, or -1 once the terminating type is
     * reached.
     */
    public final int advanceToNextBox() {
        setBoxStart(this.height);
        return readBoxHeader();
    }

    public final void restorePosition() {
        if (savedPosition >= 0) {
            buffer.position(savedPosition);
            savedPosition = -1;
        }
    }

    /**
     * The 12 covers the length, type and crc fields, so 13 data bytes give 25.
     */
    public int getBoxTotalSize() {
        return first + 12;
    }

    /**
     * Never reads past height, the end of the current box; when the position is at or after it, or
     * height is -1, it returns 0.
     */
    public int readBytes(byte[] dst, int offset, int length) throws IOException {
        int remaining = height - buffer.position();
        if (remaining <= 0) {
            return 0;
        }

        int read;
        if (remaining <= length) {
            read = remaining;
        } else {
            read = length;
        }
        buffer.get(dst, offset, read);
        return read;
    }

    public BoxReader(BoxReader other) {
        super(other);
        this.buffer = other.buffer;
        this.savedPosition = other.savedPosition;
    }

    /**
     * The caller's buffer position is restored even when process throws.
     */
    public final void readInto(FrameStage modulator) {
        int currentPos = buffer.position();
        buffer.position(width);
        try {
            modulator.first = buffer.getInt();
            modulator.second = buffer.getInt();
            modulator.process(this);
            modulator.third = buffer.getInt();
        } finally {
            buffer.position(currentPos);
        }
    }

    /**
     * Expects the position at a box start and leaves it just after the crc. Example: width 8 and
     * length 13 give 8 + 13 + 12 = 33 as the next start.
     */
    public final int readBoxHeader() {
        first = buffer.getInt();
        second = buffer.getInt();
        skip(first);
        third = buffer.getInt();

        // The terminating box type has no following box
        height = (second == 1229278788) ? -1 : (width + first + 12);
        return height;
    }

    public final byte[] readBoxBytes() throws IOException {
        int boxDataSize = getBoxTotalSize();
        byte[] data = new byte[boxDataSize];
        savedPosition = buffer.position();
        buffer.position(width);
        buffer.get(data, 0, boxDataSize);
        if (savedPosition >= 0) {
            buffer.position(savedPosition);
            savedPosition = -1;
        }
        return data;
    }
}
