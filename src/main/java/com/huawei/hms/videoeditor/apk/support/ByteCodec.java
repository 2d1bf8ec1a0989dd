/*
 * Encodes and decodes little-endian integers: writers fill a per-instance scratch array and send
 * it to the stream, and readers rebuild values from a byte array at an offset. Every write on the
 * same instance reuses the same scratch arrays.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.io.OutputStream;

public final class ByteCodec {

    public final byte[] shortBuffer = new byte[2];
    public final byte[] intBuffer = new byte[4];
    public final byte[] longBuffer = new byte[8];


    public final void writeInt(OutputStream out, int v) throws IOException {
        encodeInt(this.intBuffer, v);
        out.write(this.intBuffer);
    }

    /**
     * Lowest byte first: 0x12345678 becomes 78 56 34 12, and the buffer needs at least four bytes.
     */
    public final void encodeInt(byte[] buffer, int v) {
        buffer[0] = (byte) (0xFF & v);
        buffer[1] = (byte) (0xFF & (v >>> 8));
        buffer[2] = (byte) (0xFF & (v >>> 16));
        buffer[3] = (byte) (0xFF & (v >>> 24));
    }

    public final void writeLong(OutputStream out, long v) throws IOException {
        encodeLong(this.longBuffer, v);
        out.write(this.longBuffer);
    }

    public final void encodeLong(byte[] buffer, long v) {
        buffer[0] = (byte) (0xFF & v);
        buffer[1] = (byte) (0xFF & (v >>> 8));
        buffer[2] = (byte) (0xFF & (v >>> 16));
        buffer[3] = (byte) (0xFF & (v >>> 24));
        buffer[4] = (byte) (0xFF & (v >>> 32));
        buffer[5] = (byte) (0xFF & (v >>> 40));
        buffer[6] = (byte) (0xFF & (v >>> 48));
        buffer[7] = (byte) (0xFF & (v >>> 56));
    }

    /**
     * Only the low 16 bits are kept, so 0x12345 writes 45 23.
     */
    public final void writeShort(OutputStream out, int v) throws IOException {
        byte[] buffer = this.shortBuffer;
        buffer[0] = (byte) (0xFF & v);
        buffer[1] = (byte) (0xFF & (v >>> 8));
        out.write(buffer);
    }

    /**
     * Inverse of encodeInt: bytes 78 56 34 12 give 0x12345678.
     */
    public final int readInt(byte[] buffer, int pos) {
        return ((buffer[pos] & 0xFF)) |
                ((buffer[pos + 1] & 0xFF) << 8) |
                ((buffer[pos + 2] & 0xFF) << 16) |
                ((buffer[pos + 3] & 0xFF) << 24);
    }

    /**
     * The result is unsigned, 0 to 65535, so bytes FF FF give 65535, not -1.
     */
    public final int readShort(byte[] buffer, int pos) {
        return ((buffer[pos]) & 0xFF) |
                ((buffer[pos + 1] & 0xFF) << 8);

    }

}
