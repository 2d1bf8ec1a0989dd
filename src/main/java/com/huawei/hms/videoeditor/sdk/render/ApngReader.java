package com.huawei.hms.videoeditor.sdk.render;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reads an APNG file chunk by chunk. The header (IHDR), the frame count (acTL) and the chunks that
 * come before the first frame are read on opening; nextFrame() then returns each frame control
 * (fcTL) with a PNG stream of its own: the file's header chunks, the frame's IDAT chunks as they
 * are and its fdAT chunks rewritten as IDAT, and IEND.
 */
public final class ApngReader {
    private static final byte[] PNG_SIGNATURE = {-119, 80, 78, 71, 13, 10, 26, 10};

    private static final int TYPE_IHDR = 0x49484452;

    private static final int TYPE_ACTL = 0x6163544C;

    private static final int TYPE_FCTL = 0x6663544C;

    private static final int TYPE_IDAT = 0x49444154;

    private static final int TYPE_FDAT = 0x66644154;

    private static final int TYPE_IEND = 0x49454E44;

    private final BoxReader reader;

    private final FrameHeaderParser header = new FrameHeaderParser();

    private IntReader frameInfo;

    private final PngStream stream = new PngStream();

    public ApngReader(String path) throws IOException, SdkException {
        MappedByteBuffer buffer;
        try (RandomAccessFile file = new RandomAccessFile(path, "r");
            FileChannel channel = file.getChannel()) {
            buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        }
        if (buffer.limit() < PNG_SIGNATURE.length + 25) {
            throw new SdkException("file too short for png");
        }
        for (byte b : PNG_SIGNATURE) {
            if (buffer.get() != b) {
                throw new SdkException("not a png file");
            }
        }
        reader = new BoxReader(buffer);
        reader.setBoxStart(PNG_SIGNATURE.length);
        reader.readBoxHeader();
        if (reader.second != TYPE_IHDR) {
            throw new SdkException("png without IHDR");
        }
        reader.readInto(header);
        stream.setHeader(reader.readBoxBytes());
        // Chunks before the first frame control (palette, transparency, colour space...) go into
        // every frame's header.
        while (reader.height != -1) {
            reader.advanceToNextBox();
            int type = reader.second;
            if (type == TYPE_ACTL) {
                frameInfo = new IntReader();
                reader.readInto(frameInfo);
            } else if (type == TYPE_FCTL || type == TYPE_IDAT) {
                break;
            } else if (type != TYPE_IEND) {
                stream.setChunk(type, reader.readBoxBytes());
            }
        }
        if (frameInfo == null) {
            throw new SdkException("png without acTL");
        }
    }

    public FrameHeaderParser getHeader() {
        return header;
    }

    public IntReader getFrameInfo() {
        return frameInfo;
    }

    /**
     * Returns the next frame, or null after the last. Its input stream reads the shared mapped
     * buffer, so it must be read before the next call.
     */
    public RecordHeader nextFrame() throws IOException {
        // An IDAT without a frame control before it is the default image, not a frame.
        while (reader.second != TYPE_FCTL) {
            if (reader.height == -1) {
                return null;
            }
            reader.advanceToNextBox();
        }
        RecordHeader frame = new RecordHeader();
        reader.readInto(frame);
        stream.clearSources();
        int dataStart = -1;
        while (reader.height != -1) {
            reader.advanceToNextBox();
            int type = reader.second;
            if (type == TYPE_IDAT) {
                stream.addSource(new BoxReader(reader));
            } else if (type == TYPE_FDAT) {
                stream.addSource(new PngChunkInputStream(reader));
            } else if (type == TYPE_FCTL || type == TYPE_IEND) {
                break;
            } else {
                continue;
            }
            if (dataStart < 0) {
                dataStart = reader.width;
            }
        }
        if (dataStart < 0) {
            throw new IOException("apng frame without data");
        }
        stream.finalizeHeader(frame.getLeft(), frame.getTop());
        stream.rewind();
        // The data chunks of a frame follow each other, and the sources read on from here.
        reader.buffer.position(dataStart);
        frame.setInputStream(stream);
        return frame;
    }
}
