/*
 * Serves a PNG byte stream stitched from three regions read in order. First comes an in-memory
 * buffer with the signature, a 25-byte IHDR and any chunks placed by setChunk, then the bytes of
 * the BoxReader sources one after another, then a fixed 12-byte trailer. headerEnd, idatStart and
 * totalLength mark where the regions end. addSource computes idatStart from headerEnd as it
 * stands, so setHeader and setChunk must come before sources are added. finalizeHeader must follow
 * setHeader, which overwrites the width, height and CRC bytes.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.CRC32;

public final class PngStream extends InputStream {
    private static final byte[] PNG_SIGNATURE = {-119, 80, 78, 71, 13, 10, 26, 10};
    public static final int SIGNATURE_LENGTH;
    private static final byte[] IEND_CHUNK;
    public static final int IEND_SIZE;
    public static final int WIDTH_OFFSET;
    public static final int HEIGHT_OFFSET;
    public static final int CRC_OFFSET;
    /**
     * End of the in-memory region; it starts at 33 (8 signature bytes plus 25) and moves with
     * setChunk.
     */
    private int headerEnd;
    /**
     * End of the source region: headerEnd plus the sizes of all sources, as of the last addSource.
     */
    private int idatStart;
    // signature followed by the 25-byte IHDR chunk (length, type, 13 data bytes, CRC)
    private byte[] buffer = new byte[SIGNATURE_LENGTH + 25];
    private ChunkNode chunkHead;
    private CRC32 crc;
    private int readPos;
    private ArrayList<BoxReader> sources;
    private int sourceIndex;
    private int totalLength;

    /**
     * Doubly linked node for one chunk in buffer: start is its offset, length its byte count, and
     * id the key setChunk matches on.
     */
    public static final class ChunkNode {
        public int length;
        public ChunkNode next;
        public ChunkNode previous;
        public int start;
        private int id;

        public ChunkNode(int id) {
            this.id = id;
        }

        public static int getId(ChunkNode node) {
            return node.id;
        }
    }

    static {
        SIGNATURE_LENGTH = PNG_SIGNATURE.length;
        IEND_CHUNK = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
        IEND_SIZE = IEND_CHUNK.length;
        // With an 8-byte signature the width sits at 16, the height at 20 and the CRC at 29, so
        // the CRC fills bytes 29 to 32 of the 33-byte buffer.
        WIDTH_OFFSET = SIGNATURE_LENGTH + 8;
        HEIGHT_OFFSET = WIDTH_OFFSET + 4;
        CRC_OFFSET = HEIGHT_OFFSET + 9;
    }

    public PngStream() {
        this.headerEnd = this.buffer.length;
        this.readPos = 0;
        this.totalLength = 0;
        this.crc = new CRC32();
        this.sources = new ArrayList<>(3);
        System.arraycopy(PNG_SIGNATURE, 0, this.buffer, 0, SIGNATURE_LENGTH);
    }

    public final void setHeader(byte[] header) {
        // header must hold at least 25 bytes; only the first 25 are copied, to positions 8 to 32.
        System.arraycopy(header, 0, this.buffer, SIGNATURE_LENGTH, 25);
    }

    public final void rewind() {
        this.sourceIndex = 0;
        this.readPos = 0;
    }

    @Override
    public final int read() throws IOException {
        throw new UnsupportedOperationException("not support read by byte because of low performance");
    }

    @Override
    public final int read(byte[] dst, int offset, int length) throws IOException {
        // Returns -1 once readPos reaches totalLength; otherwise length is cut to what remains,
        // and that cut length is what gets returned.
        int remaining = this.totalLength - this.readPos;
        if (remaining <= 0) {
            return -1;
        }
        if (remaining <= length) {
            length = remaining;
        }
        int end = offset + length;
        int left = length;
        while (left > 0) {
            int pos = this.readPos;
            int headerEnd = this.headerEnd;
            int count;
            // Example: headerEnd 33, one 100-byte source, totalLength 145; a 50-byte read from 0
            // copies 33 header bytes, then asks the source for 17.
            if (pos < headerEnd) {
                count = headerEnd - pos;
                if (left < count) {
                    count = left;
                }
                System.arraycopy(this.buffer, pos, dst, end - left, count);
            } else {
                int idatStart = this.idatStart;
                if (pos >= idatStart) {
                    count = this.totalLength - pos;
                    if (left < count) {
                        count = left;
                    }
                    // pos - idatStart indexes into the trailer, from 0 to 11.
                    System.arraycopy(IEND_CHUNK, pos - idatStart, dst, end - left, count);
                } else {
                    count = idatStart - pos;
                    if (left < count) {
                        count = left;
                    }
                    // A short read moves on to the next source, and the loop continues with the
                    // bytes still owed, so the sources together must deliver what their
                    // getBoxTotalSize values sum to.
                    int readBytes = this.sources.get(this.sourceIndex).readBytes(dst, end - left, count);
                    if (readBytes < count) {
                        this.sourceIndex++;
                        count = readBytes;
                    }
                }
            }
            left -= count;
            this.readPos += count;
        }
        return length;
    }

    /**
     * Adds a chunk with this id at the end of the list or replaces the bytes of the existing one,
     * shifting the chunks after it; empty data removes it.
     */
    public final void setChunk(int id, byte[] data) {
        ChunkNode chunkNode = this.chunkHead;
        ChunkNode tail = chunkNode;
        // Walks the list looking for id and remembers the last node, so a new node can be appended
        // after it; a new node starts with length 0.
        while (true) {
            if (chunkNode == null) {
                chunkNode = new ChunkNode(id);
                if (tail != null) {
                    chunkNode.previous = tail;
                    tail.next = chunkNode;
                    chunkNode.start = tail.start + tail.length;
                } else {
                    this.chunkHead = chunkNode;
                    chunkNode.start = SIGNATURE_LENGTH + 25;
                }
                break;
            }
            if (ChunkNode.getId(chunkNode) == id) {
                break;
            }
            ChunkNode nextNode = chunkNode.next;
            if (nextNode == null) {
                tail = chunkNode;
            }
            chunkNode = nextNode;
        }
        int delta = data.length - chunkNode.length;
        int oldHeaderEnd = this.headerEnd;
        int newHeaderEnd = oldHeaderEnd + delta;
        this.headerEnd = newHeaderEnd;
        int chunkStart = chunkNode.start;
        int chunkEnd = chunkNode.length + chunkStart;
        byte[] oldBuffer = this.buffer;
        // Grows the array only when needed, copying the bytes before the chunk; shrinking keeps
        // the larger array and only lowers headerEnd.
        if (delta > 0 && oldBuffer.length < newHeaderEnd) {
            this.buffer = new byte[newHeaderEnd];
            System.arraycopy(oldBuffer, 0, this.buffer, 0, chunkStart);
        }
        if (delta != 0) {
            // Moves everything after the chunk by delta; System.arraycopy copes with overlap when
            // source and target are the same array. Example: a first 10-byte chunk at 33 raises
            // headerEnd from 33 to 43, and replacing it with 4 bytes gives delta -6 and headerEnd
            // 37.
            System.arraycopy(oldBuffer, chunkEnd, this.buffer, chunkEnd + delta, oldHeaderEnd - chunkEnd);
            for (ChunkNode following = chunkNode.next; following != null; following = following.next) {
                following.start += delta;
            }
            chunkNode.length = data.length;
        }
        System.arraycopy(data, 0, this.buffer, chunkNode.start, data.length);
        // Empty data leaves length 0 and unlinks the node, so a later call with the same id
        // appends a new node at the end.
        if (data.length == 0) {
            if (chunkNode == this.chunkHead) {
                ChunkNode nextNode = chunkNode.next;
                this.chunkHead = nextNode;
                if (nextNode != null) {
                    nextNode.previous = null;
                }
                return;
            }
            ChunkNode previousNode = chunkNode.previous;
            ChunkNode nextNode = chunkNode.next;
            previousNode.next = nextNode;
            if (nextNode != null) {
                nextNode.previous = previousNode;
            }
        }
    }

    public final void addSource(BoxReader boxReader) {
        this.sources.add(boxReader);
        // Recomputed over all sources each time, so the order of adds does not change the total;
        // totalLength then adds the 12 trailer bytes.
        this.idatStart = this.headerEnd;
        for (BoxReader source : this.sources) {
            this.idatStart += source.getBoxTotalSize();
        }
        this.totalLength = this.idatStart + IEND_SIZE;
    }

    /**
     * idatStart and totalLength keep their values until the next addSource recomputes them.
     */
    public final void clearSources() {
        this.sources.clear();
        this.sourceIndex = 0;
        this.readPos = 0;
    }

    public final void finalizeHeader(int width, int height) {
        writeInt(width, this.buffer, WIDTH_OFFSET);
        writeInt(height, this.buffer, HEIGHT_OFFSET);
        // Bytes 12 to 28 feed the CRC, which is stored big-endian at 29.
        this.crc.reset();
        // CRC covers the chunk type and the IHDR data
        this.crc.update(this.buffer, WIDTH_OFFSET - 4, (CRC_OFFSET - WIDTH_OFFSET) + 4);
        writeInt((int) this.crc.getValue(), this.buffer, CRC_OFFSET);
    }

    public static void writeInt(int value, byte[] dst, int offset) {
        // Writes big-endian, most significant byte first; an offset that leaves fewer than four
        // bytes is skipped without error.
        if (offset < 0 || offset >= dst.length - 3) {
            return;
        }
        dst[offset] = (byte) ((value >> 24) & 255);
        dst[offset + 1] = (byte) ((value >> 16) & 255);
        dst[offset + 2] = (byte) ((value >> 8) & 255);
        dst[offset + 3] = (byte) (value & 255);
    }
}
