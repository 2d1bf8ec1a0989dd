/*
 * Reads ID3 tags carried in stream packets and writes each one as a single metadata sample on its
 * own track. createTracks must run first, since consume and outputSample require output.
 * startPacket then opens a tag, and consume gathers the 10-byte header to learn the tag length and
 * passes up to that many bytes to the track. outputSample commits the sample once every byte has
 * arrived.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.util.Log;

import com.google.android.exoplayer2.Format;

public final class Id3Reader implements SampleReader {

    public final ParsableByteArray tagBuffer = new ParsableByteArray(10);

    public TrackOutput output;

    public boolean readingTag;

    public long sampleTimeUs;

    public int tagSize;

    public int tagBytesRead;

    public Id3Reader() {
        // This value marks an unknown timestamp; no sample is committed until startPacket supplies
        // a real one.
        sampleTimeUs = -9223372036854775807L;
    }

    @Override
    public void reset() {
        readingTag = false;
        sampleTimeUs = -9223372036854775807L;
    }

    @Override
    public void createTracks(ExtractorOutput extractorOutput,
                             TsPayloadReader.TrackIdGenerator generator) {
        generator.generateNewId();
        output = extractorOutput.track(generator.getTrackId(), 5);
        Format.Builder builder = new Format.Builder();
        builder.a = generator.getFormatId();
        builder.k = "application/id3";
        output.format(new Format(builder));
    }

    @Override
    public void startPacket(long pesTimeUs, int flags) {
        // Only packets with bit 4 of flags set begin a tag; others leave the current tag state
        // untouched.
        if ((flags & 4) == 0) {
            return;
        }
        readingTag = true;
        // A packet without a timestamp keeps the previous sampleTimeUs.
        if (pesTimeUs != -9223372036854775807L) {
            sampleTimeUs = pesTimeUs;
        }
        tagSize = 0;
        tagBytesRead = 0;
    }

    @Override
    public void consume(ParsableByteArray data) {
        Assertions.checkStateNotNull(output);
        if (!readingTag) {
            return;
        }
        int bytesAvailable = data.limit - data.position;
        if (tagBytesRead < 10) {
            // The header may span several packets; bytes are copied into tagBuffer at tagBytesRead
            // without moving data.position.
            int headerBytesAvailable = Math.min(bytesAvailable, 10 - tagBytesRead);
            System.arraycopy(data.data, data.position, tagBuffer.data, tagBytesRead,
                    headerBytesAvailable);
            if (tagBytesRead + headerBytesAvailable == 10) {
                tagBuffer.setPosition(0);
                // The header must start with the bytes 'I', 'D', '3'.
                if (73 != tagBuffer.readUnsignedByte()
                        || 68 != tagBuffer.readUnsignedByte()
                        || 51 != tagBuffer.readUnsignedByte()) {
                    Log.w("Id3Reader", "Discarding invalid ID3 tag");
                    readingTag = false;
                    return;
                }
                // Skips the version and flag bytes. The synchsafe size excludes the 10-byte
                // header, so the header length is added back.
                tagBuffer.skipBytes(3);
                tagSize =  10 + tagBuffer.readSynchSafeInt();
            }
        }

        // Caps the write at the tag end, so any bytes in this chunk that follow the tag are not
        // written.
        int bytesToWrite = Math.min(bytesAvailable, tagSize - tagBytesRead);
        output.sampleData(data, bytesToWrite);
        tagBytesRead += bytesToWrite;
    }

    @Override
    public void outputSample() {
        Assertions.checkStateNotNull(output);
        // A tag that is incomplete, or was never started, produces no sample.
        if (!readingTag || tagSize == 0 || tagBytesRead != tagSize) {
            return;
        }
        if (sampleTimeUs != -9223372036854775807L) {
            output.sampleMetadata(sampleTimeUs, 1, tagSize, 0, null);
        }
        readingTag = false;
    }

}
