/*
 * Hands out IHmcExtractor instances that wrap the platform MediaExtractor; every call to
 * createExtractor gives a new wrapper, whatever the path. Each wrapper method passes straight
 * through to its own MediaExtractor, so behaviour, return values and exceptions are the
 * platform's.
 */
package com.huawei.hms.videoeditor.sdk.engine.extractor;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Makes the extractors of the engine: the platform's MediaExtractor behind IHmcExtractor.
 */
public final class HmcExtractorFactory {
    /**
     * Only static methods; no instances can be made.
     */
    private HmcExtractorFactory() {
    }

    public static IHmcExtractor createExtractor(String path) {
        return new PlatformExtractor();
    }

    /**
     * Whether the file's formats are read through an extractor (video containers) rather than the metadata retriever.
     */
    public static boolean useHmcExtractor(String path) {
        return FileUtil.isVideo(path);
    }

    private static final class PlatformExtractor implements IHmcExtractor {
        /**
         * One MediaExtractor per wrapper, owned by it and freed by release.
         */
        private final MediaExtractor extractor = new MediaExtractor();

        @Override
        public void setDataSource(String path) throws IOException {
            // Throws IOException when the file can't be opened; the wrapper still holds its
            // extractor, so the caller has to release it.
            extractor.setDataSource(path);
        }

        @Override
        public int getTrackCount() {
            return extractor.getTrackCount();
        }

        @Override
        public MediaFormat getTrackFormat(int index) {
            return extractor.getTrackFormat(index);
        }

        @Override
        public void selectTrack(int index) {
            extractor.selectTrack(index);
        }

        @Override
        public void unselectTrack(int index) {
            extractor.unselectTrack(index);
        }

        @Override
        public int readSampleData(ByteBuffer buffer, int offset) {
            // Returns the sample's size in bytes, or a negative value once no samples remain.
            return extractor.readSampleData(buffer, offset);
        }

        @Override
        public long getSampleTime() {
            return extractor.getSampleTime();
        }

        @Override
        public int getSampleFlags() {
            return extractor.getSampleFlags();
        }

        @Override
        public int getSampleTrackIndex() {
            return extractor.getSampleTrackIndex();
        }

        @Override
        public boolean advance() {
            // Returns false when no more samples remain.
            return extractor.advance();
        }

        @Override
        public void seekTo(long timeUs, int mode) {
            // mode takes one of MediaExtractor's SEEK_TO constants.
            extractor.seekTo(timeUs, mode);
        }

        @Override
        public void release() {
            extractor.release();
        }
    }
}
