/*
 * Reads a raw ADTS audio stream by handing the bytes to an AdtsReader, whose track init creates.
 * Each read call pulls up to 2048 bytes into buffer and passes them to the reader. When the flag
 * bits call for it, the first read first peeks over up to 1000 frame headers to learn an average
 * frame size. The seek map is sent once: a ConstantBitrateSeekMap built from that average and the
 * reader's sample duration, or otherwise a SeekMap.ConstantSeekMap. sniff and read both call
 * skipId3Tag, which records where the first frame starts, and seek makes the next read restart
 * timestamps at the given time.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.EOFException;
import java.io.IOException;

public final class AdtsExtractor2 implements Extractor {
    public ExtractorOutput output;
    public final AdtsReader reader;
    public boolean formatSent;
    /**
     * Cleared by seek so that the next read passes startTimeUs to the reader before consuming
     * bytes.
     */
    public boolean timestampWritten;
    /**
     * Bits 1 and 2 decide whether read scans frame sizes and may build a ConstantBitrateSeekMap;
     * this constructor fixes the value at 0.
     */
    public final int flags;
    public long startTimeUs;
    public final ByteBufferReader buffer;
    public final ByteBufferReader scratch;
    /**
     * Wraps the same array as scratch, so header bytes peeked into scratch.data can be read bit by
     * bit.
     */
    public final BitReader scratchBits;
    public boolean scanned;
    /**
     * A value of -1 means no average is known, and read then never builds a constant-bitrate seek
     * map.
     */
    public int averageFrameSize;
    /**
     * Stays -1 until skipId3Tag first runs, then holds the byte count of the leading tags.
     */
    public long firstFrameOffset;

    static {
        MultiDispatcher mode6 = MultiDispatcher.MODE_6;
    }

    public AdtsExtractor2() {
        flags = 0;
        reader = new AdtsReader(true, null);
        buffer = new ByteBufferReader(2048);
        averageFrameSize = -1;
        firstFrameOffset = -1;
        scratch = new ByteBufferReader(10);
        scratchBits = new BitReader(scratch.data, scratch.data.length);
    }

    /** Skips any ID3 tags at the start of the input and returns the number of bytes they take. */
    public final int skipId3Tag(ExtractorInput extractorInput) throws IOException {
        // Sums the header and body of every consecutive tag; one tag of size 1000 gives 1010.
        int i = 0;
        while (true) {
            extractorInput.peekFully(scratch.data, 0, 10);
            scratch.setPosition(0);
            // 4801587 is the "ID3" tag header
            if (scratch.readUnsignedInt24() != 4801587) {
                break;
            }
            scratch.skipBytes(3);
            // The size excludes the 10-byte header, which is added separately below.
            int tagSize = scratch.readSynchSafeInt();
            i += tagSize + 10;
            extractorInput.advancePeekPosition(tagSize);
        }
        // Rewinds and re-advances, leaving the peek position just past all tags without consuming
        // any input.
        extractorInput.resetPeekPosition();
        extractorInput.advancePeekPosition(i);
        if (firstFrameOffset == -1) {
            firstFrameOffset = i;
        }
        return i;
    }

    @Override // com.huawei.hms.videoeditor.apk.support.Extractor
    public final int read(ExtractorInput extractorInput, PositionHolder positionHolder) throws IOException {
        boolean scanFinished;
        Assertions.checkStateNotNull(output);
        long length = extractorInput.getLength();
        // Scanning is wanted when bit 2 is set, or when bit 1 is set and the input length is
        // known.
        int i = ((flags & 2) == 0 && ((flags & 1) == 0 || length == -1)) ? 0 : 1;
        if (i != 0 && !scanned) {
            averageFrameSize = -1;
            extractorInput.resetPeekPosition();
            // ID3 tags only appear at the very start, so they are skipped only from position 0.
            if (extractorInput.getPosition() == 0) {
                skipId3Tag(extractorInput);
            }
            int frameCount = 0;
            long totalFrameSize = 0;
            try {
                int frameSize;
                do {
                    if (!extractorInput.peekFully(scratch.data, 0, 2, true)) {
                        break;
                    }
                    scratch.setPosition(0);
                    if (!AdtsReader.isAdtsSyncWord(scratch.readUnsignedShort())) {
                        // A missing sync word discards the count, so no average is derived from a
                        // partial run.
                        frameCount = 0;
                        break;
                    }
                    if (!extractorInput.peekFully(scratch.data, 0, 4, true)) {
                        break;
                    }
                    scratchBits.setPosition(0);
                    scratchBits.skipBits(14);
                    // The 4 bytes peeked here start 2 bytes into the header; after 14 bits come
                    // the 13 bits of frame length, header included.
                    frameSize = scratchBits.readBits(13);
                    // A frame of 6 bytes or fewer cannot hold its own header, so the stream is
                    // rejected.
                    if (frameSize <= 6) {
                        scanned = true;
                        throw MediaParserException.malformed("Malformed ADTS stream", null);
                    }
                    totalFrameSize += frameSize;
                    frameCount++;
                    if (frameCount == 1000) {
                        break;
                    }
                } while (extractorInput.advancePeekPosition(frameSize - 6, true));
                scanFinished = true;
            } catch (EOFException unused) {
                scanFinished = true;
            }
            extractorInput.resetPeekPosition();
            if (frameCount > 0) {
                // Integer average; three frames totalling 1200 bytes give 400.
                averageFrameSize = (int) (totalFrameSize / frameCount);
            } else {
                averageFrameSize = -1;
            }
            scanned = scanFinished;
        }
        int read = extractorInput.read(buffer.data, 0, 2048);
        boolean endOfInput = read == -1;
        if (!formatSent) {
            boolean constantBitrate = (flags & 1) != 0 && averageFrameSize > 0;
            // With constant-bitrate seeking on, the map waits until the reader knows its sample
            // duration (not the sentinel one above Long.MIN_VALUE) or input ends.
            if (!constantBitrate || reader.sampleDurationUs != -9223372036854775807L || endOfInput) {
                if (constantBitrate && reader.sampleDurationUs != -9223372036854775807L) {
                    ExtractorOutput extractorOutput = output;
                    boolean allowSeeksIfLengthUnknown = (flags & 2) != 0;
                    int averageSize = averageFrameSize;
                    // Bitrate in bits per second; 400 bytes per frame over 23219 us gives
                    // 3200000000 / 23219 = 137818.
                    extractorOutput.seekMap(new ConstantBitrateSeekMap(length, firstFrameOffset, (int) ((averageSize * 8 * 1000000L) / reader.sampleDurationUs), averageSize, allowSeeksIfLengthUnknown));
                } else {
                    output.seekMap(new SeekMap.ConstantSeekMap(-9223372036854775807L));
                }
                formatSent = true;
            }
        }
        if (endOfInput) {
            return -1;
        }
        buffer.setPosition(0);
        buffer.setLimit(read);
        if (!timestampWritten) {
            // Only the first packet after construction or a seek carries a start time.
            reader.packetStarted(startTimeUs, 4);
            timestampWritten = true;
        }
        reader.consume(buffer);
        return 0;
    }

    @Override // com.huawei.hms.videoeditor.apk.support.Extractor
    public final void init(ExtractorOutput extractorOutput) {
        output = extractorOutput;
        AdtsReader adtsReader = reader;
        TsPayloadReader.TrackIdGenerator trackIdGenerator = new TsPayloadReader.TrackIdGenerator(0, 1);
        adtsReader.createTracks(extractorOutput, trackIdGenerator);
        extractorOutput.endTracks();
    }

    @Override // com.huawei.hms.videoeditor.apk.support.Extractor
    public final void release() {
    }

    @Override // com.huawei.hms.videoeditor.apk.support.Extractor
    public final void seek(long position, long timeUs) {
        timestampWritten = false;
        reader.seek();
        startTimeUs = timeUs;
    }

    @Override // com.huawei.hms.videoeditor.apk.support.Extractor
    public final boolean sniff(ExtractorInput extractorInput) throws IOException {
        // Frames are searched only after any ID3 tags, and the search window is measured from
        // there.
        int startPosition = skipId3Tag(extractorInput);
        int headerPosition = startPosition;
        int validFrames = 0;
        int validFramesSize = 0;
        do {
            // Casts to DefaultExtractorInput so the peek buffer position can be set directly.
            DefaultExtractorInput input = (DefaultExtractorInput) extractorInput;
            input.peekFully(scratch.data, 0, 2, false);
            scratch.setPosition(0);
            if (!AdtsReader.isAdtsSyncWord(scratch.readUnsignedShort())) {
                // No sync word: the start moves one byte on, the peek buffer position is set to
                // zero and peek is advanced to the new start.
                headerPosition++;
                input.peekBufferPosition = 0;
                input.advancePeekPosition(headerPosition, false);
            } else {
                // Accepts on the fourth sync word in a row, once the frames before it total more
                // than 188 bytes.
                if (++validFrames >= 4 && validFramesSize > 188) {
                    return true;
                }
                input.peekFully(scratch.data, 0, 4, false);
                scratchBits.setPosition(0);
                scratchBits.skipBits(14);
                int frameSize = scratchBits.readBits(13);
                if (frameSize > 6) {
                    input.advancePeekPosition(frameSize - 6, false);
                    validFramesSize += frameSize;
                    // In a do-while, continue goes to the loop test; headerPosition is unchanged,
                    // so the count of frames is kept.
                    continue;
                }
                headerPosition++;
                input.peekBufferPosition = 0;
                input.advancePeekPosition(headerPosition, false);
            }
            // Reached only after a mismatch or a too-short frame, so the run of frames starts
            // over.
            validFrames = 0;
            validFramesSize = 0;
        } while (headerPosition - startPosition < 8192);
        return false;
    }
}
