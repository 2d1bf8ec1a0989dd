package com.huawei.hms.audioeditor.sdk.c;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * String building and error logging helpers of the audio kit.
 */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder append(String text) {
        return new StringBuilder(text);
    }

    /**
     * Appends value, then the quote character, then the text of the next field.
     */
    public static StringBuilder append(StringBuilder builder, String value, char quote, String next) {
        return builder.append(value).append(quote).append(next);
    }

    /**
     * Logs the message followed by the exception's message as an error under tag.
     */
    public static void logError(Exception e, StringBuilder message, String tag) {
        SmartLog.e(tag, message.append(e.getMessage()).toString());
    }

    public static void logException(Exception e, StringBuilder message, String tag) {
        SmartLog.e(tag, message.append(e.getMessage()).toString());
    }
}
