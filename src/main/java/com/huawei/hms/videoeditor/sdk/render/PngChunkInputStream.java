package com.huawei.hms.videoeditor.sdk.render;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * Presents a chunk without the 4 bytes that follow its type. The first two type bytes become "ID",
 * the length drops by 4 and the CRC is recomputed.
 */
public final class PngChunkInputStream extends BoxReader {
    // Computes the crc.
    private CRC32 crc = new CRC32();

    // Whether or not we need to update CRC value.
    private boolean crcPending = true;

    // Contains the CRC value (encoded as bytes).
    private byte[] crcBytes = new byte[4];

    // Contains the box length minus 4 (encoded as bytes).
    private byte[] lengthBytes = new byte[4];

    /**
     * Absolute buffer positions: length at the box start (width), type from +4, dropped bytes from
     * +8 to +12, data up to the box end (height) - 4, then the CRC.
     */
    private int typeOffset;

    private int flagOffset;

    private int dataOffset;

    private int crcOffset;

    private int crcStart;

    public PngChunkInputStream(BoxReader child) {
        super(child);
        computeOffsets();
    }

    private void computeOffsets() {
        typeOffset = width + 4;
        flagOffset = width + 6;
        dataOffset = width + 8;
        crcOffset = width + 12;
        crcStart = height - 4;
        // The length emitted is reduced by 4 for the dropped bytes.
        PngStream.writeInt(first - 4, lengthBytes, 0);
    }

    @Override
    public int readBytes(byte[] b, int off, int len) throws IOException {
        int cur = buffer.position();
        int avail = height - cur;
        // Output bytes exclude any dropped bytes still ahead. Example: 30 bytes left at the box start
        // give 26 readable.
        if (cur < crcOffset) {
            avail -= (crcOffset - cur > 4 ? 4 : crcOffset - cur);
        }
        if (avail <= 0) {
            return 0;
        }
        int toRead = avail > len ? len : avail;
        int end = off + toRead;
        int remain = toRead;
        while (remain > 0) {
            int pos = end - remain;
            int canRead;
            // The emitted CRC is the computed one, not the stored one. It is finalized on first
            // arrival, and the offset resumes a CRC split across reads.
            if (cur >= crcStart) {
                canRead = remain < height - cur ? remain : height - cur;
                if (crcPending) {
                    PngStream.writeInt((int) crc.getValue(), crcBytes, 0);
                    crcPending = false;
                }
                System.arraycopy(crcBytes, 4 - (height - cur), b, pos, canRead);
                skip(canRead);
            } else if (cur >= crcOffset) {
                canRead = remain < crcStart - cur ? remain : crcStart - cur;
                // Reads the actual data.
                buffer.get(b, pos, canRead);
                if (crcPending) {
                    crc.update(b, pos, canRead);
                }
            } else if (cur >= dataOffset) {
                canRead = remain < crcOffset - cur ? remain : crcOffset - cur;
                // Skipped bytes are not written to the output.
                remain += canRead;
                skip(canRead);
            } else { // Reads the chunk length and type.
                canRead = remain < dataOffset - cur ? remain : dataOffset - cur;
                buffer.get(b, pos, canRead);
                if (cur < flagOffset) {
                    // Rewrites the first two chunk type bytes as "ID".
                    int typePos = flagOffset - cur - 2;
                    int typeLen = canRead - typePos;
                    if (typePos < 0) {
                        b[pos] = 'D';
                    } else if (typeLen >= 2) {
                        if (canRead > 1) {
                            b[pos + typePos] = 'I';
                        }
                        b[pos + typePos + 1] = 'D';
                    } else if (typeLen == 1) {
                        b[pos + typePos] = 'I';
                    }
                }
                if (cur < typeOffset) {
                    int sboffset = typeOffset - cur;
                    int update = canRead - sboffset;
                    // The CRC starts at the type, so the length bytes are excluded. It is taken
                    // after the "ID" rewrite so it matches the emitted bytes.
                    if (crcPending && update > 0) {
                        crc.update(b, pos + sboffset, update);
                    }
                    int copyLength = sboffset < canRead ? sboffset : canRead;
                    if (copyLength > 0) {
                        // Overwrites the copied original length with the reduced one. 4 - sboffset
                        // selects the length byte at cur.
                        System.arraycopy(lengthBytes, 4 - sboffset, b, pos, copyLength);
                    }
                } else {
                    if (crcPending) {
                        crc.update(b, pos, canRead);
                    }
                }
            }
            remain -= canRead;
            cur += canRead;
        }
        return toRead;
    }

    @Override
    public int getBoxTotalSize() {
        // Counts the 8 header bytes plus the box length (first).
        return 8 + first;
    }
}
