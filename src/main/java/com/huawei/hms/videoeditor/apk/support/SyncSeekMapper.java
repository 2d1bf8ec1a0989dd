/*
 * Configures a sample-number seeker for FLAC streams and supplies its probe step. FrameSeeker
 * scans forward for the next valid frame header and reports where a target sample lies relative to
 * two consecutive frames. The constructor gives the base SampleSeeker the stream's duration and
 * sample count, the data range, an average frame size estimate and a minimum step of max(6,
 * minFrameSize) bytes. FrameSeeker only moves the peek position and restores it after each header
 * check, so a successful scan leaves peek where the frame starts.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.util.Objects;

public final class SyncSeekMapper extends SampleSeeker {
    public SyncSeekMapper(FlacStreamInfo metadata, int frameStartMarker, long firstFrameOffset, long totalFlacDataSize) {
        super(createDispatcher(metadata), new FrameSeeker(metadata, frameStartMarker), metadata.getDurationUs(), metadata.totalSamples, firstFrameOffset, totalFlacDataSize, estimateFrameSize(metadata), Math.max(6, metadata.minFrameSize));
    }

    private static ListenerDispatcher createDispatcher(FlacStreamInfo metadata) {
        // Null metadata fails here, before the dispatcher is built.
        Objects.requireNonNull(metadata);
        return new ListenerDispatcher(metadata, 3);
    }

    // Uses the declared frame size range when known, else block size and sample format
    private static long estimateFrameSize(FlacStreamInfo metadata) {
        long j;
        long j2;
        // Example with known frame sizes 200 and 1000: (200 + 1000) / 2 + 1 = 601.
        int i = metadata.maxFrameSize;
        if (i > 0) {
            j2 = (metadata.minFrameSize + ((long) i)) / 2;
            j = 1;
        } else {
            int i2 = metadata.minBlockSize;
            int i3 = metadata.maxBlockSize;
            // Variable or unknown block sizes fall back to 4096 samples. Example: 4096 samples, 2
            // channels and 16 bits give 4096 * 2 * 16 / 8 = 16384, plus 64, for 16448.
            if (i2 != i3 || i2 <= 0) {
                i2 = 4096;
            }
            // The long cast comes first, so the product is computed in long.
            j2 = (long) i2 * metadata.channels * metadata.bitsPerSample / 8;
            j = 64;
        }
        return j2 + j;
    }

    public static final class FrameSeeker implements SampleSeeker.TimestampSeeker {
        /**
         * Reused for every parse; it holds the sample number of the last header that parsed.
         */
        public final FlacFrameReader.FrameSampleHolder frameHeader;
        public final FlacStreamInfo source;
        /**
         * The 16-bit value that must open a frame before its header is parsed.
         */
        public final int syncWord;

        public FrameSeeker(FlacStreamInfo metadata, int frameStartMarker) {
            this.source = metadata;
            this.syncWord = frameStartMarker;
            this.frameHeader = new FlacFrameReader.FrameSampleHolder();
        }

        public final long getNextSampleNumber(PeekableInput input) throws IOException {
            while (true) {
                // Stops within 6 bytes of the end or at the first offset whose header parses;
                // otherwise it steps forward one byte.
                if (input.getPeekPosition() >= input.getLength() - 6) {
                    break;
                } else if ((findNextSyncFrame(input) ? 1 : 0) != 0) {
                    break;
                } else {
                    input.advancePeekPosition(1);
                }
            }
            // Running out of data moves peek to the end and reports the stream's total samples, so
            // the end counts as the last sample boundary.
            if (input.getPeekPosition() >= input.getLength() - 6) {
                input.advancePeekPosition((int) (input.getLength() - input.getPeekPosition()));
                return this.source.totalSamples;
            }
            // At this point the peek position sits at the frame's first byte.
            return this.frameHeader.sampleNumber;
        }

        private boolean findNextSyncFrame(PeekableInput input) throws IOException {
            // Remembered so that the peek position can be restored after every check.
            long d = input.getPeekPosition();
            byte[] syncBytes = new byte[2];
            boolean z = false;
            input.peekFully(syncBytes, 0, 2);
            // Big-endian join: bytes 0x12 and 0x34 give 0x1234.
            int i = ((syncBytes[0] & 255) << 8) | (syncBytes[1] & 255);
            int i2 = this.syncWord;
            if (i != i2) {
                input.resetPeekPosition();
                input.advancePeekPosition((int) (d - input.getPosition()));
                return false;
            }
            ParsableByteArray headerBytes = new ParsableByteArray(16);
            System.arraycopy(syncBytes, 0, headerBytes.data, 0, 2);
            int i3 = 0;
            int i4;
            // Fills up to 14 bytes after the sync bytes; near the end of the input a read returns
            // -1 and stops early with fewer bytes.
            while (i3 < 14) {
                i4 = input.peek(headerBytes.data, 2 + i3, 14 - i3);
                if (i4 == -1) {
                    break;
                }
                i3 += i4;
            }
            headerBytes.setLimit(i3);
            // Resetting to the read position and then advancing by d minus that position returns
            // peek to the candidate start.
            input.resetPeekPosition();
            input.advancePeekPosition((int) (d - input.getPosition()));
            if (FlacFrameReader.parseFrameHeader(headerBytes, this.source, i2, this.frameHeader)) {
                z = true;
            }
            return z;
        }

        @Override
        public final SampleSeeker.SeekResult seekTo(PeekableInput input, long j) throws IOException {
            // Probes two consecutive frames from the current peek. Example: the first frame starts
            // at sample 4096 and the next at 8192. A target of 5000 is found at the first frame's
            // offset, 1000 is overestimated with 4096 and the read position, and 9000 is
            // underestimated with 8192 and the second frame's offset.
            long position = input.getPosition();
            long nextSampleNumber = getNextSampleNumber(input);
            long d = input.getPeekPosition();
            // Skipping at least max(6, minFrameSize) bytes past the first frame's start means the
            // second scan cannot return the same frame.
            input.advancePeekPosition(Math.max(6, this.source.minFrameSize));
            long nextSampleNumber2 = getNextSampleNumber(input);
            long d2 = input.getPeekPosition();
            if (nextSampleNumber <= j && nextSampleNumber2 > j) {
                return SampleSeeker.SeekResult.found(d);
            }
            if (nextSampleNumber2 > j) {
                return SampleSeeker.SeekResult.overestimated(nextSampleNumber, position);
            }
            return SampleSeeker.SeekResult.underestimated(nextSampleNumber2, d2);
        }
    }
}
