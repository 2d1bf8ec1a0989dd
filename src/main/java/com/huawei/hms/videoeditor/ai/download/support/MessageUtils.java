/*
 * Static pass-throughs that forward message-builder creation and IOException reporting to
 * CommonUtils.
 */
package com.huawei.hms.videoeditor.ai.download.support;

import java.io.IOException;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

public class MessageUtils {
    public static StringBuilder newBuilder(String message) {
        return CommonUtils.newBuilderWith(message);
    }

    public static void reportIoError(IOException ignored, StringBuilder errorCode, String message) {
        CommonUtils.logIOException(ignored, errorCode, message);
    }
}
