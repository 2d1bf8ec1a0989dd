/*
 * Extracts a single audio track from an Ogg container. On the first read it peeks at the first
 * page to pick a stream reader: FLAC, Vorbis or a third header signature. It then drives that
 * reader through a state machine that reads header packets, optionally skips to the payload, reads
 * payload packets and finally ends. Seeking uses an OggSeeker chosen once the headers are known,
 * and seek() clears the packet buffer and sets a target granule, so read() skips packets until
 * that granule is reached. init must be called before read.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.Arrays;

public final class OggExtractor implements Extractor {
    /**
     * Set by init; read fails its state check while this is null.
     */
    public ExtractorOutput output;
    public FlacReader streamReader;
    public boolean streamReaderInitialized;

    static {
        ExtractorFactoryLambdas factory = ExtractorFactoryLambdas.OGG;
    }

    /**
     * Returns false when the first page cannot be read or lacks bit 2 of the header type.
     * Otherwise it tries the three signatures in turn and stores the matching reader as a side
     * effect.
     */
    public final boolean sniffInternal(ExtractorInput input) throws IOException {
        OggPageHeader header = new OggPageHeader();
        if (!header.populate(input, true) || (header.type & 2) != 2) {
            return false;
        }
        // At most 8 body bytes are peeked, and the position is reset to 0 before each signature
        // test.
        int length = Math.min(header.bodySize, 8);
        ParsableByteArray scratch = new ParsableByteArray(length);
        input.peekFully(scratch.data, 0, length);
        scratch.setPosition(0);
        // 0x7F followed by "FLAC" marks an Ogg FLAC stream
        if (scratch.limit - scratch.position >= 5 && scratch.readUnsignedByte() == 127
                && scratch.readUnsignedInt() == 1179402563L) {
            streamReader = new FlacBinaryReader();
        } else {
            scratch.setPosition(0);
            boolean isVorbis = false;
            try {
                isVorbis = VorbisHeaderProbe.verifyVorbisHeaderCapturePattern(1, scratch, true);
            } catch (ParserException ignored) {
                // not a Vorbis stream
            }
            if (isVorbis) {
                streamReader = new VorbisReader();
            } else {
                scratch.setPosition(0);
                if (!OggHeaderReader.startsWith(scratch, OggHeaderReader.ID_HEADER_SIGNATURE)) {
                    return false;
                }
                streamReader = new OggHeaderReader();
            }
        }
        return true;
    }

    @Override
    public final void init(ExtractorOutput extractorOutput) {
        this.output = extractorOutput;
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        Checks.checkStateNotNull(output);
        if (streamReader == null) {
            if (!sniffInternal(input)) {
                throw ParserException.createForMalformedContainer("Failed to determine bitstream type", null);
            }
            // Sniffing only peeked, so the peek position is rewound and reading starts again at
            // the first page.
            input.resetPeekPosition();
        }
        // Tracks are created only once; the reader then gets the output and the track, and is
        // reset before any packet is read.
        if (!streamReaderInitialized) {
            // a single audio track
            TrackOutput trackOutput = output.track(0, 1);
            output.endTracks();
            FlacReader reader = streamReader;
            reader.extractorOutput = output;
            reader.trackOutput = trackOutput;
            reader.reset(true);
            streamReaderInitialized = true;
        }
        FlacReader reader = streamReader;
        Checks.checkStateNotNull(reader.trackOutput);
        int sdkInt = Flags.SDK_INT;
        int state = reader.state;
        // States: 0 reads header packets, 1 skips payloadStartPosition bytes, 2 reads payload
        // packets, and 3 is the end. The method returns 0 to continue, 1 to seek to
        // positionHolder, and -1 at the end.
        if (state == 0) {
            boolean headersRead;
            while (true) {
                if (!reader.oggPacket.populate(input)) {
                    reader.state = 3;
                    headersRead = false;
                    break;
                }
                long position = input.getPosition();
                long payloadStart = reader.payloadStartPosition;
                reader.lengthOfReadPacket = position - payloadStart;
                // readHeaders returns true while more header packets are needed; the payload start
                // moves past each header packet, so it ends at the first audio packet.
                if (!reader.readHeaders(reader.oggPacket.packetArray, payloadStart, reader.setupData)) {
                    headersRead = true;
                    break;
                }
                reader.payloadStartPosition = input.getPosition();
            }
            if (headersRead) {
                Format format = reader.setupData.format;
                reader.sampleRate = format.sampleRate;
                if (!reader.formatSet) {
                    reader.trackOutput.format(format);
                    reader.formatSet = true;
                }
                FlacBinaryReader.FlacOggSeeker setupSeeker = reader.setupData.oggSeeker;
                if (setupSeeker != null) {
                    reader.oggSeeker = setupSeeker;
                } else if (input.getLength() == -1L) {
                    reader.oggSeeker = new FlacReader.UnseekableOggSeeker();
                } else {
                    OggPageHeader firstPageHeader = reader.oggPacket.pageHeader;
                    boolean isLastPage = (firstPageHeader.type & 4) != 0;
                    reader.oggSeeker = new DefaultOggSeeker(reader, reader.payloadStartPosition, input.getLength(),
                            firstPageHeader.headerSize + firstPageHeader.bodySize, firstPageHeader.granulePosition,
                            isLastPage);
                }
                reader.state = 2;
                // shrink the packet buffer back to the largest page payload once the headers are read
                FlacDecoderState packet = reader.oggPacket;
                ParsableByteArray packetArray = packet.packetArray;
                byte[] data = packetArray.data;
                // The buffer is resized to max(65025, limit) bytes and keeps its limit; when it is
                // already 65025 bytes long, nothing is copied.
                if (data.length == 65025) {
                    return 0;
                }
                packetArray.reset(Arrays.copyOf(data, Math.max(65025, packetArray.limit)), packet.packetArray.limit);
                return 0;
            }
        } else if (state == 1) {
            input.skipFully((int) reader.payloadStartPosition);
            reader.state = 2;
            return 0;
        } else if (state == 2) {
            long seekPosition = reader.oggSeeker.read(input);
            if (seekPosition >= 0L) {
                positionHolder.position = seekPosition;
                return 1;
            }
            // Values below -1 carry a granule: -7 means the seek ended at granule 5. Exactly -1
            // skips this step.
            if (seekPosition < -1L) {
                reader.onSeekEnd(-(seekPosition + 2L));
            }
            if (!reader.seekMapSet) {
                SeekMap seekMap = reader.oggSeeker.createSeekMap();
                Checks.checkStateNotNull(seekMap);
                reader.extractorOutput.seekMap(seekMap);
                reader.seekMapSet = true;
            }
            // A packet left over from header reading (lengthOfReadPacket > 0) is used before a new
            // packet is read.
            if (reader.lengthOfReadPacket > 0L || reader.oggPacket.populate(input)) {
                reader.lengthOfReadPacket = 0L;
                ParsableByteArray payload = reader.oggPacket.packetArray;
                long granulesInPacket = reader.preparePayload(payload);
                if (granulesInPacket >= 0L) {
                    long currentGranule = reader.currentGranule;
                    // Packets are dropped until the target granule is reached. The target then
                    // becomes -1, which every later sum meets, so all further packets are output.
                    if (currentGranule + granulesInPacket >= reader.targetGranule) {
                        // Example: granule 96000 at 48000 Hz gives 2,000,000 us.
                        long timeUs = currentGranule * 1000000L / reader.sampleRate;
                        reader.trackOutput.sampleData(payload, payload.limit);
                        reader.trackOutput.sampleMetadata(timeUs, 1, payload.limit, 0, null);
                        reader.targetGranule = -1L;
                    }
                }
                reader.currentGranule += granulesInPacket;
                return 0;
            }
            reader.state = 3;
        } else if (state != 3) {
            throw new IllegalStateException();
        }
        return -1;
    }

    @Override
    public final boolean sniff(ExtractorInput input) throws IOException {
        try {
            return sniffInternal(input);
        } catch (ParserException e) {
            return false;
        }
    }

    @Override
    public final void release() {
    }

    @Override
    public final void seek(long position, long timeUs) {
        FlacReader reader = streamReader;
        if (reader != null) {
            FlacDecoderState packet = reader.oggPacket;
            packet.pageHeader.reset();
            packet.packetArray.reset(0);
            packet.currentSegmentIndex = -1;
            packet.populated = false;
            // A seek to position 0 resets the reader, passing true only if no seek map has been
            // output yet. Other seeks take effect only after the headers are read; they set a
            // target granule for read to skip to.
            if (position == 0L) {
                reader.reset(!reader.seekMapSet);
            } else if (reader.state != 0) {
                long targetGranule = reader.targetGranule = reader.convertTimeToGranule(timeUs);
                OggSeeker oggSeeker = reader.oggSeeker;
                int sdkInt = Flags.SDK_INT;
                oggSeeker.startSeek(targetGranule);
                reader.state = 2;
            }
        }
    }
}
