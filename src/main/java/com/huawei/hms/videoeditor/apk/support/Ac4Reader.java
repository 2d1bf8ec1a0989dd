/*
 * Splits an AC-4 stream into samples for one output track. consume runs a state machine held in
 * state: 0 scans for a 0xAC byte followed by 0x40 or 0x41, 1 gathers a 16-byte header and parses
 * it, and 2 forwards the frame body. All parser fields survive between calls, so a sync word,
 * header or frame may span input chunks. createTracks must run before consume.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;

public final class Ac4Reader implements SampleReader {
    public final BitReader bitHeader;
    /**
     * bitHeader and headerBuffer wrap the same 16-byte array, so bytes copied in through
     * headerBuffer.data are what the bit parser reads.
     */
    public final ParsableByteArray headerBuffer;
    @Nullable
    public final String inputLanguage;
    public String language;
    public TrackOutput trackOutput;
    public int state = 0;
    /**
     * Counts bytes of the current header or frame; after the header it stays at 16 and keeps
     * counting, so frameSize includes the header bytes.
     */
    public int bytesRead;
    /**
     * Kept between calls so that a 0xAC ending one chunk still pairs with 0x40 or 0x41 starting
     * the next.
     */
    public boolean seenSyncByte;
    public boolean crcPresent;

    public Format format;
    public long timeUs;
    public int frameSize;
    public long frameDurationUs;

    public Ac4Reader(@Nullable String language) {
        bitHeader = new BitReader(new byte[16], 16);
        headerBuffer = new ParsableByteArray(bitHeader.data);
        bytesRead = 0;
        seenSyncByte = false;
        crcPresent = false;
        // This value marks the time as unknown; while it holds, frames are passed on without
        // sample metadata, and seek ignores it.
        timeUs = -9223372036854775807L;
        inputLanguage = language;
    }

    @Override
    public void reset() {
        state = 0;
        bytesRead = 0;
        seenSyncByte = false;
        crcPresent = false;
        timeUs = -9223372036854775807L;
    }

    @Override
    public void seek(long pts, int flags) {

        if (pts != -9223372036854775807L) {
            timeUs = pts;
        }
    }

    @Override
    public void createTracks(ExtractorOutput extractorOutput, PayloadReader.TrackIdGenerator idGenerator) {
        idGenerator.generateNewId();
        // The format id kept here goes into every format built later.
        language = idGenerator.getFormatId();
        trackOutput = extractorOutput.track(idGenerator.getTrackId(), 1);
    }

    @Override
    public void consume(ParsableByteArray data) {
        Assertions.checkNotNull(trackOutput);
        while (data.limit - data.position > 0) {
            int next;
            switch (state) {

                case 0:
                    next = 0;
                    while (true) {
                        if (data.limit - data.position <= 0) {
                            break;
                        } else if (!seenSyncByte) {
                            seenSyncByte = data.readUnsignedByte() == 172;
                        } else {
                            next = data.readUnsignedByte();
                            seenSyncByte = next == 172;
                            // On a match next holds 0x40 or 0x41; a repeated 0xAC keeps
                            // seenSyncByte set, so 0xAC 0xAC 0x40 still syncs.
                            if (next == 64 || next == 65) {
                                break;
                            }
                        }
                    }
                    // No sync word found in the available data.
                    if (next != 64 && next != 65) {
                        // Only the switch is left; the input is drained, so the outer loop ends as
                        // well.
                        break;
                    }

                    // Set the crcPresent flag.
                    crcPresent = next == 65;
                    state = 1;

                    byte[] headerData = headerBuffer.data;
                    // The scan consumed the two sync bytes, so they are written back to give the
                    // parser a full 16-byte header.
                    headerData[0] = (byte) 0xAC;
                    headerData[1] = (byte) (crcPresent ? 0x41 : 0x40);

                    bytesRead = 2;
                    break;

                case 1:
                    byte[] headerData2 = headerBuffer.data;
                    // With bytesRead at 2 and 5 bytes available, all 5 are copied and bytesRead
                    // becomes 7; the rest waits for a later call.
                    next = Math.min(data.limit - data.position, 16 - bytesRead);
                    data.readBytes(headerData2, bytesRead, next);
                    bytesRead += next;
                    boolean endOfSyncWord = bytesRead == 16;
                    if (!endOfSyncWord) {
                        break;
                    }

                    // Set AC4 header and parse the frame metadata.
                    bitHeader.setPosition(0);
                    Ac4Util.Ac4Config frameHeader = Ac4Util.parseAc4SyncframeAudioConfig(bitHeader);

                    // Construct the format.
                    Format format = this.format;
                    // The format is rebuilt only when none exists yet or the cached one no longer
                    // matches the parsed sample rate or the constants set below, so trackOutput is
                    // not sent a format per frame.
                    if (format == null
                            || 2 != format.z
                            || frameHeader.sampleRate != format.A
                            || !"audio/ac4".equals(format.m)) {
                        Format.Builder builder = new Format.Builder();
                        builder.a = language;
                        builder.k = "audio/ac4";
                        builder.x = 2;
                        builder.y = frameHeader.sampleRate;
                        builder.c = inputLanguage;
                        this.format = new Format(builder);
                        trackOutput.format(this.format);
                    }

                    frameSize = frameHeader.frameSize;
                    // With 2048 samples and a divisor of 48000, 2048 * 1000000 / 48000 gives 42666
                    // µs after integer division.
                    frameDurationUs = frameHeader.sampleCount * 1000000L / this.format.A;
                    headerBuffer.setPosition(0);
                    // Rewound so the 16 header bytes are sent as the start of the sample.
                    trackOutput.sampleData(headerBuffer, 16);
                    state = 2;
                    break;
                case 2:

                    // bytesRead starts at 16 here, so only the body, frameSize minus 16 bytes, is
                    // copied from the input.
                    next = Math.min(data.limit - data.position, frameSize - bytesRead);
                    trackOutput.sampleData(data, next);
                    bytesRead += next;
                    endOfSyncWord = bytesRead == frameSize;
                    if (!endOfSyncWord) {
                        break;
                    }

                    // Update the sample.
                    if (timeUs != -9223372036854775807L) {
                        // Metadata is written once the whole frame has been sent, with size
                        // frameSize at the current time; the clock then advances by one frame.
                        trackOutput.sampleMetadata(timeUs, 1, frameSize, 0, null);
                        timeUs += frameDurationUs;
                    }

                    state = 0;
                    break;
            }
        }
    }

    @Override
    public void packetFinished() {
        // Do nothing.
    }
}
