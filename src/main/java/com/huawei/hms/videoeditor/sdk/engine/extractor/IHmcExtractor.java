package com.huawei.hms.videoeditor.sdk.engine.extractor;

import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads the tracks of a media file sample by sample, as android.media.MediaExtractor does.
 */
public interface IHmcExtractor {
    void setDataSource(String path) throws IOException;

    int getTrackCount();

    MediaFormat getTrackFormat(int index);

    void selectTrack(int index);

    void unselectTrack(int index);

    int readSampleData(ByteBuffer buffer, int offset);

    long getSampleTime();

    int getSampleFlags();

    int getSampleTrackIndex();

    boolean advance();

    void seekTo(long timeUs, int mode);

    void release();
}
