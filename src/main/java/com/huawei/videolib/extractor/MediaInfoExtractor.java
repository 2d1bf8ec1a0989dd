/*
 * Opens a media file at the given path with Android's MediaExtractor and writes a debug report for
 * each track: MIME type, frame rate, duration and sample rate. Any key the track's format lacks is
 * printed as "unknown". An IOException is logged as an error, not thrown, and the extractor is
 * released in every case once it has been created.
 */
package com.huawei.videolib.extractor;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.huawei.videolib.log.Logger;

import java.io.IOException;

public class MediaInfoExtractor {
    private static final Logger LOG = Logger.get("MediaInfoExtractor");

    public static void checkMediaInfo(String filePath) {
        MediaExtractor extractor = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(filePath);
            int trackCount = extractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                LOG.d("=========== track " + i + " start ===========");
                MediaFormat format = extractor.getTrackFormat(i);

                String mime = format.getString(MediaFormat.KEY_MIME);
                LOG.d("-->> media type: " + mime);

                // The same label string is rebuilt for each key, so each LOG.d call prints one
                // label and its value, e.g. "-->> frame rate: 30" or "-->> frame rate: unknown".
                String format_str = "-->> frame rate: ";
                String unknown = "unknown";
                if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    format_str += format.getInteger(MediaFormat.KEY_FRAME_RATE);
                } else {
                    format_str += unknown;
                }
                LOG.d(format_str);

                format_str = "-->> duration : ";
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    // MediaFormat stores duration as a long in microseconds, and it is printed raw
                    // without unit conversion.
                    format_str += format.getLong(MediaFormat.KEY_DURATION);
                } else {
                    format_str += unknown;
                }
                LOG.d(format_str);

                format_str = "-->> sample rate : ";
                if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    format_str += format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                } else {
                    format_str += unknown;
                }
                LOG.d(format_str);
                LOG.d("=========== track " + i + " end  ===========");
            }
            LOG.d("check media info done. track count " + trackCount);
        } catch (IOException e) {
            LOG.e("MediaInfoExtractor exception" + e.getMessage());
        } finally {
            // Runs even when setDataSource fails, because the extractor is assigned before that
            // call.
            if (null != extractor) {
                extractor.release();
            }
        }
    }
}
