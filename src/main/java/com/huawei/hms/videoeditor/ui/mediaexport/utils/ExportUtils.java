package com.huawei.hms.videoeditor.ui.mediaexport.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;

import java.io.IOException;

/**
 * Facts about an exported file that decide where it may be shared.
 */
public final class ExportUtils {
    private static final String TAG = "ExportUtils";

    private ExportUtils() {
    }

    /**
     * The format of the video at path, or null when it is no video the editor can read.
     */
    public static HVEVisibleFormatBean getFormatBean(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return HVEUtil.getVideoProperty(path);
    }

    /**
     * The duration of the exported video in milliseconds, or 0 when it can't be read.
     */
    public static long getSuccessDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "getSuccessDuration: " + e.getMessage());
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                SmartLog.e(TAG, "release: " + e.getMessage());
            }
        }
    }
}
