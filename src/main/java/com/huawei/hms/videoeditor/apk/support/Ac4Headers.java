/*
 * Writes a seven-byte frame header, and parses a frame header bit by bit into an AacConfig holding
 * the sample rate, the total frame length and the per-frame sample count. Every read in
 * parseConfig advances the BitReader, including reads of skipped fields, so the reads must stay in
 * stream order.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class Ac4Headers {
    /**
     * Looked up by the 4-bit frame-rate index in parseConfig; indices 14 and 15 fall outside the
     * table and leave a count of 0.
     */
    public static final int[] FREQUENCY_TABLE = {2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048};

    /**
     * Writes four fixed bytes, then the low 24 bits of size in big-endian order; for example, size
     * 0x012345 writes 0x01, 0x23, 0x45.
     */
    public static void writeHeader(int size, ParsableByteArray parsableByteArray) {
        parsableByteArray.reset(7);
        byte[] header = parsableByteArray.data;
        header[0] = -84;
        header[1] = 64;
        header[2] = -1;
        header[3] = -1;
        header[4] = (byte) ((size >> 16) & 0xff);
        header[5] = (byte) ((size >> 8) & 0xff);
        header[6] = (byte) (size & 0xff);
    }

    public static AacConfig parseConfig(BitReader bitReader) {
        int syncWord = bitReader.readBits(16);
        int frameSize = bitReader.readBits(16);
        int headerSize;
        // An all-ones size switches to a 24-bit size and a 7-byte header; otherwise a size of 1000
        // gives a frameLength of 1004.
        if (frameSize == 65535) {
            frameSize = bitReader.readBits(24);
            headerSize = 7;
        } else {
            headerSize = 4;
        }
        int frameLength = frameSize + headerSize;
        // sync word 0xAC41 adds two more bytes
        if (syncWord == 44097) {
            frameLength += 2;
        }
        // The 2-bit values keep coming while each following flag bit is set; they are read only to
        // move past them.
        if (bitReader.readBits(2) == 3) {
            do {
                bitReader.readBits(2);
            } while (bitReader.readBit());
        }
        int sequenceCounter = bitReader.readBits(10);
        int sampleCount = 0;
        if (bitReader.readBit() && bitReader.readBits(3) > 0) {
            bitReader.skipBits(2);
        }
        int sampleRate = bitReader.readBit() ? 48000 : 44100;
        int frameRateIndex = bitReader.readBits(4);
        if (sampleRate == 44100 && frameRateIndex == 13) {
            sampleCount = FREQUENCY_TABLE[frameRateIndex];
        } else if (sampleRate == 48000) {
            int[] table = FREQUENCY_TABLE;
            if (frameRateIndex < table.length) {
                sampleCount = table[frameRateIndex];
                // Phase 0 adds nothing, phases 1 and 3 add one for indices 3 and 8, phase 2 for 8
                // and 11, and phase 4 for 3, 8 and 11. For example, counter 7 with index 8 gives
                // phase 2 and 800 + 1 = 801.
                int counterPhase = sequenceCounter % 5;
                if (counterPhase == 1) {
                    if (frameRateIndex == 3 || frameRateIndex == 8) {
                        sampleCount++;
                    }
                } else if (counterPhase == 2) {
                    if (frameRateIndex == 8 || frameRateIndex == 11) {
                        sampleCount++;
                    }
                } else if (counterPhase != 3) {
                    if (!(counterPhase != 4 || (frameRateIndex != 3 && frameRateIndex != 8 && frameRateIndex != 11))) {
                        sampleCount++;
                    }
                } else if (frameRateIndex == 3 || frameRateIndex == 8) {
                    sampleCount++;
                }
            }
        }
        return new AacConfig(sampleRate, frameLength, sampleCount);
    }

    /**
     * The channelCount field receives the third constructor argument, which parseConfig fills with
     * the per-frame sample count.
     */
    public static final class AacConfig {
        public final int sampleRate;
        public final int frameLength;

        public AacConfig(int i, int i2, int i3) {
            this.sampleRate = i;
            this.frameLength = i2;
            this.channelCount = i3;
        }

        public final int channelCount;

    }
}
