/*
 * Detects and reads a stream of sync-word-framed audio frames, passing the bytes to ac4Reader.
 * sniff only peeks: it skips leading tags, then needs four frames in a row, each starting with an
 * accepted sync word. init publishes one track through ac4Reader. read feeds chunks of up to 16384
 * bytes into the reader. seek clears outputStarted, so the next read re-seeks the reader before
 * consuming.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;

public final class Ac4Extractor implements Extractor {
    static {
        // Reading the shared factory instance initializes its class.
        ExtractorFactories factory = ExtractorFactories.AC4;
    }

    public final Ac4Reader ac4Reader = new Ac4Reader(null);
    /**
     * Reused on every read call; its position and limit are reset to the new byte count each time.
     */
    public final ParsableByteArray readBuffer = new ParsableByteArray(16384);
    /**
     * False after construction and after seek, until the next read.
     */
    public boolean outputStarted;

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // Ten bytes cover a tag header; frame checks use only the first seven.
        ParsableByteArray scratch = new ParsableByteArray(10);
        // Running total of skipped tag bytes; frame scanning starts at this offset.
        int startPosition = 0;
        // Skip any leading ID3 tags.
        while (true) {
            ((DefaultExtractorInput) input).peekFully(scratch.data, 0, 10, false);
            scratch.setPosition(0);
            // The loop ends at the first 10 bytes that don't begin with the tag marker.
            if (scratch.readUnsignedInt24() != 4801587) {
                break;
            }
            scratch.skipBytes(3);
            // The stored length excludes the 10-byte tag header, hence the extra 10 added below.
            int tagLength = scratch.readSynchSafeInt();
            startPosition += tagLength + 10;
            ((DefaultExtractorInput) input).advancePeekPosition(tagLength, false);
        }
        ((DefaultExtractorInput) input).peekBufferPosition = 0;
        ((DefaultExtractorInput) input).advancePeekPosition(startPosition, false);
        // Absolute peek offset of the header being tested; each miss moves it one byte forward.
        int headerPosition = startPosition;
        int validFramesCount = 0;
        // Look for consecutive frames starting with a sync word.
        while (true) {
            int headerSize = 7;
            ((DefaultExtractorInput) input).peekFully(scratch.data, 0, 7, false);
            scratch.setPosition(0);
            int syncWord = scratch.readUnsignedShort();
            // Neither accepted sync word: peeking is rewound to the input start and then
            // re-advanced one byte further on.
            if (syncWord != 44096 && syncWord != 44097) {
                ((DefaultExtractorInput) input).peekBufferPosition = 0;
                headerPosition++;
                // Gives up once 8192 offsets past the tags have been tried without success.
                if (headerPosition - startPosition >= 8192) {
                    return false;
                }
                ((DefaultExtractorInput) input).advancePeekPosition(headerPosition, false);
                // A miss resets the count, so only unbroken runs of frames qualify.
                validFramesCount = 0;
                continue;
            }
            // Succeeds on the fourth sync word in a row, without sizing that frame.
            if (++validFramesCount >= 4) {
                return true;
            }
            byte[] header = scratch.data;
            int frameSize;
            if (header.length < 7) {
                frameSize = -1;
            } else {
                // Example: bytes 2 and 3 of 0x01 0x00 give payload 256 and a 4-byte header, so
                // frameSize is 260 (262 with the second sync word). The peek then advances 253,
                // since 7 bytes were already peeked.
                int payloadSize = (header[2] & 0xff) << 8 | header[3] & 0xff;
                // The value 65535 means the size is in bytes 4 to 6, and the header stays 7 bytes.
                if (payloadSize == 65535) {
                    payloadSize = (header[4] & 0xff) << 16 | (header[5] & 0xff) << 8 | header[6] & 0xff;
                } else {
                    headerSize = 4;
                }
                if (syncWord == 44097) {
                    headerSize += 2;
                }
                frameSize = payloadSize + headerSize;
            }
            if (frameSize == -1) {
                return false;
            }
            ((DefaultExtractorInput) input).advancePeekPosition(frameSize - 7, false);
        }
    }

    @Override
    public void init(ExtractorOutput output) {
        ac4Reader.createTracks(output, new TsPayloadReader.TrackIdGenerator(0, 1));
        output.endTracks();
        output.seekMap(new SeekMap.ConstantSeekMap(-9223372036854775807L));
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        int bytesRead = input.read(this.readBuffer.data, 0, 16384);
        // -1 ends extraction; returning 0 asks the caller for another read call.
        if (bytesRead == -1) {
            return -1;
        }
        this.readBuffer.setPosition(0);
        this.readBuffer.setLimit(bytesRead);
        // The reader is re-seeked to time 0 only on the first read after construction or seek.
        if (!this.outputStarted) {
            this.ac4Reader.seek(0L, 4);
            this.outputStarted = true;
        }
        this.ac4Reader.consume(this.readBuffer);
        return 0;
    }

    @Override
    public void release() {
        /* No-op */
    }

    @Override
    public void seek(long position, long timeUs) {
        this.outputStarted = false;
        // Drops partial parsing state so data after the seek is parsed from scratch.
        this.ac4Reader.reset();
    }

}
