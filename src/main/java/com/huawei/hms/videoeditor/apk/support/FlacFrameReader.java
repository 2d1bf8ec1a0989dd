/*
 * Validates a FLAC frame header at the current read position, checking each field against the
 * stream info and then the header CRC-8. Reading moves the byte array past the header. The frame's
 * first sample number is written into the holder before the later checks, so the holder may change
 * even when the result is false.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class FlacFrameReader {

    public static boolean checkFrameHeader(ParsableByteArray data, FlacStreamInfo streamInfo, int frameStartMarker,
            FrameSampleHolder sampleHolder) {
        int frameStartPosition = data.position;
        long frameHeaderBytes = data.readUnsignedInt();
        // The top 16 of the 32 bits read must equal the expected frame start marker; the lowest
        // bit of those 16 tells whether block sizes are variable.
        long syncBits = frameHeaderBytes >>> 16;
        if (syncBits != frameStartMarker) {
            return false;
        }
        boolean isBlockSizeVariable = (syncBits & 1L) == 1L;
        int blockSizeKey = (int) (frameHeaderBytes >> 12 & 0xfL);
        int sampleRateKey = (int) (frameHeaderBytes >> 8 & 0xfL);
        int channelAssignmentKey = (int) (0xfL & frameHeaderBytes >> 4);
        int bitsPerSampleKey = (int) (frameHeaderBytes >> 1 & 7L);
        boolean reservedBit = (frameHeaderBytes & 1L) == 1L;
        // Keys 0 to 7 give the channel count minus one and must match it; keys 8 to 10 are only
        // allowed for stereo, and higher keys fail.
        boolean channelsValid = channelAssignmentKey <= 7
                ? channelAssignmentKey == streamInfo.channels - 1
                : channelAssignmentKey <= 10 && streamInfo.channels == 2;
        if (channelsValid && (bitsPerSampleKey == 0 || bitsPerSampleKey == streamInfo.bitsPerSampleLookupKey)
                && !reservedBit) {
            boolean sampleNumberRead = false;
            try {
                long codedNumber = data.readUtf8EncodedLong();
                // With fixed-size blocks the coded value is a frame number, so frame 10 with a
                // 4096-sample maximum block starts at sample 40960.
                sampleHolder.sampleNumber = isBlockSizeVariable ? codedNumber : codedNumber * streamInfo.maxBlockSizeSamples;
                sampleNumberRead = true;
            } catch (NumberFormatException e) {
                // malformed coded number
            }
            if (sampleNumberRead) {
                int blockSizeSamples = readBlockSizeSamples(data, blockSizeKey);
                if (blockSizeSamples != -1 && blockSizeSamples <= streamInfo.maxBlockSizeSamples) {
                    int sampleRate = streamInfo.sampleRate;
                    boolean sampleRateValid;
                    // Key 0 defers to the stream info; 12 reads a byte in kHz, 13 a 16-bit value
                    // in Hz, 14 a 16-bit value in tens of Hz (4410 means 44100), and 15 fails.
                    if (sampleRateKey != 0) {
                        if (sampleRateKey <= 11) {
                            sampleRateValid = sampleRateKey == streamInfo.sampleRateLookupKey;
                        } else if (sampleRateKey == 12) {
                            sampleRateValid = data.readUnsignedByte() * 1000 == sampleRate;
                        } else if (sampleRateKey <= 14) {
                            int value = data.readUnsignedShort();
                            sampleRateValid = (sampleRateKey == 14 ? value * 10 : value) == sampleRate;
                        } else {
                            sampleRateValid = false;
                        }
                    } else {
                        sampleRateValid = true;
                    }
                    if (sampleRateValid) {
                        int crc = data.readUnsignedByte();
                        int crcEndPosition = data.position;
                        byte[] bytes = data.data;
                        int end = crcEndPosition - 1;
                        int sdkInt = Flags.SDK_INT;
                        // CRC-8 over the header bytes, excluding the CRC byte itself
                        int computedCrc = 0;
                        for (int i = frameStartPosition; i < end; i++) {
                            computedCrc = Flags.CRC8_TABLE[computedCrc ^ bytes[i] & 0xff];
                        }
                        if (crc == computedCrc) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Maps the 4-bit block size key to samples per block, reading the extra byte or short that
     * keys 6 and 7 need, so it must run before the sample rate field is read. Example: key 3 gives
     * 576 << 1 = 1152, key 12 gives 256 << 4 = 4096, and key 0 gives -1.
     */
    public static int readBlockSizeSamples(ParsableByteArray data, int blockSizeKey) {
        switch (blockSizeKey) {
            case 1:
                return 192;
            case 2:
            case 3:
            case 4:
            case 5:
                return 576 << blockSizeKey - 2;
            case 6:
                return data.readUnsignedByte() + 1;
            case 7:
                return data.readUnsignedShort() + 1;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return 256 << blockSizeKey - 8;
            default:
                return -1;
        }
    }

    /**
     * Receives the first sample number of the frame being checked.
     */
    public static final class FrameSampleHolder {
        public long sampleNumber;
    }
}
