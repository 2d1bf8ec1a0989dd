/*
 * Groups consecutive TrueHD samples into chunks of up to 16 and emits one sampleMetadata entry per
 * chunk. appendSample ignores samples until parseHeader has found a sync header, and flushChunk
 * writes out whatever partial chunk is pending.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

import java.io.IOException;

public final class TrueHdSampleBuffer {
    public int accumulatedSize;
    public final byte[] headerBuffer = new byte[10];
    public boolean headerFound;
    public int sampleCount;
    public int sampleOffset;
    public int sampleSize;
    public long startTimeUs;

    public final void flushChunk(TrackOutput trackOutput, @Nullable TrackOutput.CryptoData cryptoData) {
        if (this.sampleCount > 0) {
            trackOutput.sampleMetadata(this.startTimeUs, this.sampleSize, this.accumulatedSize, this.sampleOffset, cryptoData);
            this.sampleCount = 0;
        }
    }

    public final void parseHeader(ExtractorInput extractorInput) throws IOException {
        if (!this.headerFound) {
            // Peeks the first 10 bytes without consuming them, then rewinds the peek position so
            // the extractor still reads from the same place.
            extractorInput.peekFully(this.headerBuffer, 0, 10);
            extractorInput.resetPeekPosition();
            byte[] header = this.headerBuffer;
            int samplesPerSync = 0;
            if (header[4] == -8 && header[5] == 114 && header[6] == 111) {
                // Masking with 254 accepts byte 7 as either 186 or 187; with 187 the shift comes
                // from byte 9, otherwise from byte 8. Example: bits 4 to 6 equal to 2 give 40 << 2
                // = 160.
                if ((header[7] & 254) == 186) {
                    int i = (header[7] & 255) == 187 ? 1 : 0;
                    samplesPerSync = 40 << ((header[i != 0 ? 9 : 8] >> 4) & 7);
                }
                if (samplesPerSync != 0) {
                    this.headerFound = true;
                }
            }
        }
    }

    public final void appendSample(TrackOutput trackOutput, long j, int i, int i2, int i3, @Nullable TrackOutput.CryptoData cryptoData) {
        // Fails unless the last stored offset is no greater than this sample's size plus its
        // offset.
        Assertions.checkState(this.sampleOffset <= i2 + i3, "TrueHD chunk samples must be contiguous in the sample queue.");
        if (this.headerFound) {
            int i4 = this.sampleCount;
            this.sampleCount = i4 + 1;
            // The first sample of a chunk fixes the time and the second sampleMetadata argument.
            // Later samples only add their sizes, and the offset is replaced by each new one.
            if (i4 == 0) {
                this.startTimeUs = j;
                this.sampleSize = i;
                this.accumulatedSize = 0;
            }
            this.accumulatedSize += i2;
            this.sampleOffset = i3;
            // Example: 16 samples of 100 bytes produce one entry of size 1600 at the first
            // sample's time and the last sample's offset.
            if (this.sampleCount >= 16) {
                flushChunk(trackOutput, cryptoData);
            }
        }
    }
}
