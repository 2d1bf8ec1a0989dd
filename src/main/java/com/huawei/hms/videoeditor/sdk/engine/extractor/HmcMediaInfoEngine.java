/*
 * Reads a media file's track formats once, in the constructor, and answers questions about them.
 * It keeps the first track whose MIME type starts with video/ and the first whose MIME type starts
 * with audio/. Every getter reads keys from those two formats through helpers that return 0, or an
 * empty string, when a key or the whole track is absent. The extractor stays open until release is
 * called.
 */
package com.huawei.hms.videoeditor.sdk.engine.extractor;

import android.media.MediaFormat;

import java.io.IOException;

/**
 * The formats of a media file's first video and first audio track. Values a file doesn't state read 0 (or "").
 */
public class HmcMediaInfoEngine {
    /**
     * Key read for the audio bit depth.
     */
    private static final String KEY_BITS_PER_SAMPLE = "bits-per-sample";

    private final IHmcExtractor extractor;

    private MediaFormat videoFormat;

    private MediaFormat audioFormat;

    public HmcMediaInfoEngine(String path) throws IOException {
        // If opening fails, the extractor is freed and the exception rethrown, so no extractor is
        // left open.
        extractor = HmcExtractorFactory.createExtractor(path);
        try {
            extractor.setDataSource(path);
        } catch (Exception e) {
            extractor.release();
            throw e;
        }
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                continue;
            }
            // Once a video format is found, later video tracks are passed over; the else keeps a
            // video track from ever being taken as audio.
            if (videoFormat == null && mime.startsWith("video/")) {
                videoFormat = format;
            } else if (audioFormat == null && mime.startsWith("audio/")) {
                audioFormat = format;
            }
        }
    }

    /**
     * Some files store a key as a float; the ClassCastException fallback truncates it, so 29.97
     * becomes 29.
     */
    private static int intOf(MediaFormat format, String key) {
        if (format == null || !format.containsKey(key)) {
            return 0;
        }
        try {
            return format.getInteger(key);
        } catch (ClassCastException e) {
            return (int) format.getFloat(key);
        }
    }

    private static long longOf(MediaFormat format, String key) {
        return format != null && format.containsKey(key) ? format.getLong(key) : 0L;
    }

    private static String mimeOf(MediaFormat format) {
        String mime = format == null ? null : format.getString(MediaFormat.KEY_MIME);
        return mime == null ? "" : mime;
    }

    /**
     * The longer of the two tracks, in microseconds.
     */
    public long getDuration() {
        // A file with only one track gives that track's duration, and one with neither gives 0.
        return Math.max(longOf(videoFormat, MediaFormat.KEY_DURATION), longOf(audioFormat, MediaFormat.KEY_DURATION));
    }

    public int getVideoWidth() {
        return intOf(videoFormat, MediaFormat.KEY_WIDTH);
    }

    public int getVideoHeight() {
        return intOf(videoFormat, MediaFormat.KEY_HEIGHT);
    }

    public int getVideoDisplayWidth() {
        // A stated display-width overrides the coded width; 0 or an absent key falls back to it.
        int width = intOf(videoFormat, "display-width");
        return width == 0 ? getVideoWidth() : width;
    }

    public int getVideoDisplayHeight() {
        int height = intOf(videoFormat, "display-height");
        return height == 0 ? getVideoHeight() : height;
    }

    public float getVideoFrameRate() {
        if (videoFormat == null || !videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            return 0f;
        }
        // Whole or fractional, as the file stores it, such as 30 or 29.97.
        try {
            return videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (ClassCastException e) {
            return videoFormat.getFloat(MediaFormat.KEY_FRAME_RATE);
        }
    }

    /**
     * 0 for a whole frame rate, 1 for a fractional one such as 29.97.
     */
    public int getVideoFrameRateType() {
        float rate = getVideoFrameRate();
        // 29.97 rounds to 30, differs from it and gives 1; 30.0 gives 0, and so does a missing
        // rate, read as 0.
        return rate == Math.round(rate) ? 0 : 1;
    }

    public String getVideoMimeType() {
        return mimeOf(videoFormat);
    }

    public int getVideoColorRange() {
        return intOf(videoFormat, MediaFormat.KEY_COLOR_RANGE);
    }

    public int getVideoColorTransfer() {
        return intOf(videoFormat, MediaFormat.KEY_COLOR_TRANSFER);
    }

    public int getVideoColorSpace() {
        return intOf(videoFormat, MediaFormat.KEY_COLOR_STANDARD);
    }

    public boolean isHdr() {
        int transfer = getVideoColorTransfer();
        // ST 2084 and HLG transfers count as HDR; any other, including 0 for an unstated transfer,
        // does not.
        return transfer == MediaFormat.COLOR_TRANSFER_ST2084 || transfer == MediaFormat.COLOR_TRANSFER_HLG;
    }

    public long getVideoStartTime() {
        return longOf(videoFormat, "start-time-us");
    }

    public String getAudioMimeType() {
        return mimeOf(audioFormat);
    }

    public int getAudioChannelCount() {
        return intOf(audioFormat, MediaFormat.KEY_CHANNEL_COUNT);
    }

    public int getAudioSampleRate() {
        return intOf(audioFormat, MediaFormat.KEY_SAMPLE_RATE);
    }

    public int getAudioBitDepth() {
        int bits = intOf(audioFormat, KEY_BITS_PER_SAMPLE);
        // An audio track without a stated bit depth is taken as 16-bit; a file with no audio track
        // gives 0.
        return bits == 0 && audioFormat != null ? 16 : bits;
    }

    /**
     * Frees the extractor kept open since construction.
     */
    public void release() {
        extractor.release();
    }
}
