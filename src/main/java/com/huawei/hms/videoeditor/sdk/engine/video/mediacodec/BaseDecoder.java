package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.huawei.hms.videoeditor.sdk.render.FrameSink3;
import com.huawei.hms.videoeditor.sdk.render.OutputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A decoder over the first track of the source whose mime type starts with getMimeType(): the
 * extractor feeds samples into a decoder from VideoDecoderFactory, which renders to getSurface().
 * Subclasses run the output loop.
 */
public abstract class BaseDecoder {
    protected final String sourcePath;

    public OutputSurface renderer;

    public FrameSink3 frameSink;

    public MediaCodecWrapper decoder;

    protected MediaExtractor extractor;

    protected MediaFormat format;

    protected int width;

    protected int height;

    public BaseDecoder(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public abstract String getMimeType();

    public abstract Surface getSurface();

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * Opens the source and selects its track; throws when there is none of getMimeType().
     */
    public void prepareExtractor() throws IOException {
        extractor = new MediaExtractor();
        extractor.setDataSource(sourcePath);
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(getMimeType())) {
                extractor.selectTrack(i);
                format = trackFormat;
                return;
            }
        }
        throw new IOException("no " + getMimeType() + " track in " + sourcePath);
    }

    public void initDecoder() throws IOException {
        if (extractor == null) {
            prepareExtractor();
        }
        decoder = VideoDecoderFactory.createDecoder(format, getSurface());
        if (decoder == null) {
            throw new IOException("no decoder for " + format);
        }
    }

    public void seekTo(long timeUs) {
        extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    /**
     * Queues the next sample if the decoder has a free input buffer; at the end of the track it
     * queues end of stream and returns true.
     */
    public boolean feedInput() {
        int index = decoder.getInputBufferIndex();
        if (index < 0) {
            return false;
        }
        ByteBuffer buffer = decoder.getInputBuffer(index);
        int size = buffer == null ? -1 : extractor.readSampleData(buffer, 0);
        if (size < 0) {
            decoder.queueInputBuffer(index, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return true;
        }
        decoder.queueInputBuffer(index, size, extractor.getSampleTime(), 0);
        extractor.advance();
        return false;
    }

    public void release() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
