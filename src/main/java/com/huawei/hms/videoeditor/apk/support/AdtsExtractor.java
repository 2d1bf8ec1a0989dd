/*
 * Sniffs and reads a byte stream whose frames start with sync word 0x0B77. sniff skips any leading
 * ID3 tags, then needs four back-to-back frames within 8192 bytes. init registers one track and a
 * constant seek map. Each read copies a chunk into a shared buffer and hands it to AdtsReader; the
 * `started` flag makes the reader's seek run once after init and after each seek call.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;

public final class AdtsExtractor implements Extractor {
    /**
     * Reused for every read; its data array is filled from offset 0 with up to 2786 bytes.
     */
    public final ByteBufferReader buffer;
    public final AdtsReader reader;
    /**
     * Cleared by seek, so the next read restarts the reader before consuming data.
     */
    public boolean started;

    static {
        DispatchCallback factory = DispatchCallback.INSTANCE;
    }

    public AdtsExtractor() {
        this.reader = new AdtsReader(null);
        this.buffer = new ByteBufferReader(2786);
    }

    /**
     * Returns -1 once the input reports end of data, otherwise consumes whatever was read and
     * returns 0, so callers keep calling until they get -1.
     */
    @Override // com.huawei.hms.videoeditor.apk.support.Extractor
    public final int read(ExtractorInput extractorInput, PositionHolder positionHolder) throws IOException {
        ByteBufferReader byteBufferReader = this.buffer;
        int read = extractorInput.read(byteBufferReader.data, 0, 2786);
        if (read == -1) {
            return -1;
        }
        byteBufferReader.setPosition(0);
        byteBufferReader.setLimit(read);
        if (!this.started) {
            this.reader.seek(0L, 4);
            this.started = true;
        }
        this.reader.consume(byteBufferReader);
        return 0;
    }

    @Override // com.huawei.hms.videoeditor.apk.support.Extractor
    public final void release() {
    }

    /**
     * Track IDs come from a generator built as (0, 1), and the track list is closed right away
     * because only one stream is created.
     */
    @Override // com.huawei.hms.videoeditor.apk.support.Extractor
    public final void init(ExtractorOutput extractorOutput) {
        this.reader.createTracks(extractorOutput, new PayloadReader.TrackIdGenerator(0, 1));
        extractorOutput.endTracks();
        extractorOutput.seekMap(new SeekMap.ConstantSeekMap(-9223372036854775807L));
    }

    @Override // com.huawei.hms.videoeditor.apk.support.Extractor
    public final void seek(long j, long j2) {
        this.started = false;
        this.reader.reset();
    }

    @Override // com.huawei.hms.videoeditor.apk.support.Extractor
    public final boolean sniff(ExtractorInput extractorInput) throws IOException {
        ByteBufferReader byteBufferReader = new ByteBufferReader(10);
        DefaultExtractorInput defaultExtractorInput = (DefaultExtractorInput) extractorInput;
        // Counts the total bytes of all ID3 tags, each being its synch-safe body size plus the 10
        // header bytes already peeked.
        int i = 0;
        while (true) {
            byte[] data = byteBufferReader.data;
            defaultExtractorInput.peekFully(data, 0, 10, false);
            byteBufferReader.setPosition(0);
            // skip leading "ID3" tags
            if (byteBufferReader.readUnsignedInt24() != 4801587) {
                break;
            }
            byteBufferReader.skipBytes(3);
            int readSynchSafeInt = byteBufferReader.readSynchSafeInt();
            i += readSynchSafeInt + 10;
            defaultExtractorInput.advancePeekPosition(readSynchSafeInt, false);
        }
        // Rewinds the peek to the start and advances it past only the tag bytes, so the frame scan
        // begins right after the last tag.
        defaultExtractorInput.peekBufferPosition = 0;
        defaultExtractorInput.advancePeekPosition(i, false);
        int i2 = 0;
        // i3 is the candidate start offset and i2 counts consecutive frames found from it; a
        // mismatch moves the start forward by one byte and restarts the count.
        int i3 = i;
        while (true) {
            defaultExtractorInput.peekFully(byteBufferReader.data, 0, 6, false);
            byteBufferReader.setPosition(0);
            // 2935 is the sync word 0x0B77
            if (byteBufferReader.readUnsignedShort() != 2935) {
                defaultExtractorInput.peekBufferPosition = 0;
                i3++;
                if (i3 - i >= 8192) {
                    return false;
                }
                defaultExtractorInput.advancePeekPosition(i3, false);
                i2 = 0;
            } else {
                i2++;
                if (i2 >= 4) {
                    return true;
                }
                byte[] bArr = byteBufferReader.data;
                int i4 = -1;
                // If the upper five bits of byte 5 exceed 10, the size comes from the 11 bits
                // across bytes 2 and 3, plus one, times two; for example byte2&7 = 1 and byte3 =
                // 127 gives (256 + 127 + 1) * 2 = 768. Otherwise FrameSizeUtil works it out from
                // the top two bits and low six bits of byte 4.
                if (bArr.length >= 6) {
                    if (((bArr[5] & 248) >> 3) > 10) {
                        i4 = ((((bArr[2] & 7) << 8) | (bArr[3] & 255)) + 1) * 2;
                    } else {
                        i4 = FrameSizeUtil.getFrameSize((bArr[4] & 192) >> 6, bArr[4] & 63);
                    }
                }
                if (i4 == -1) {
                    return false;
                }
                // Six header bytes were already peeked, so the peek advances over only the rest of
                // the frame.
                defaultExtractorInput.advancePeekPosition(i4 - 6, false);
            }
        }
    }
}
