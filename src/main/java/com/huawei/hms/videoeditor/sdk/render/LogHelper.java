package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;

public final class LogHelper {

    /**
     * Forwards all three arguments unchanged to EditorUtils.logDebugConcat.
     */
    public static void logDebug(String tag, String keyOrMessage, String value) {
        EditorUtils.logDebugConcat(tag, keyOrMessage, value);
    }
}
