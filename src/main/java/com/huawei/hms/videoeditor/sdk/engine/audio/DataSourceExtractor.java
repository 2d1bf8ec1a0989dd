/*
 * Opens a media file through the engine's extractor factory, selects the first audio track and
 * keeps its format and duration for callers. openAudioTrack first frees any previous extractor, so
 * one instance can be reused for file after file, and release frees the current one.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import android.media.MediaFormat;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.engine.extractor.HmcExtractorFactory;
import com.huawei.hms.videoeditor.sdk.engine.extractor.IHmcExtractor;

import java.io.IOException;

/**
 * Opens a file's first audio track and keeps its format and duration.
 */
public class DataSourceExtractor {
    private static final String TAG = "DataSourceExtractor";

    public MediaFormat audioFormat;

    private IHmcExtractor extractor;

    private long durationUs;

    /**
     * Opens the first audio track of the file: 0 on success, -1 when the file can't be read or
     * holds no audio track.
     */
    public int openAudioTrack(String path) {
        // Frees the extractor from a previous call, so each open starts from a new one.
        release();
        extractor = HmcExtractorFactory.createExtractor(path);
        try {
            extractor.setDataSource(path);
        } catch (IOException | IllegalArgumentException e) {
            // On failure, the new extractor stays in the field until release frees it.
            SmartLog.e(TAG, "setDataSource failed: " + e.getMessage());
            return -1;
        }
        // The first track whose MIME type starts with audio/ wins; later audio tracks are never
        // looked at.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format == null ? null : format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                audioFormat = format;
                // Duration is in microseconds, or 0 when the track does not state it.
                durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
                return 0;
            }
        }
        SmartLog.e(TAG, "no audio track");
        return -1;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public void release() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
