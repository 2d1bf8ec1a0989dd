package com.huawei.videoeditor.utils;

/**
 * Log tags of the editor, all under one application prefix.
 */
public final class LogTAG {
    private static final String APP_TAG = "VideoEditor_";

    private LogTAG() {
    }

    public static String getAppTag(String tag) {
        return APP_TAG + tag;
    }
}
