/*
 * Contract for a stream reader whose tracks are set up through createTracks from a timestamp
 * offset, extractor output and id generator, and which receives payload chunks through consume.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface TrackSink {
    void createTracks(TimestampOffset timestampOffset,
                      ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator trackIdGenerator);

    void consume(ParsableByteArray data);
}
