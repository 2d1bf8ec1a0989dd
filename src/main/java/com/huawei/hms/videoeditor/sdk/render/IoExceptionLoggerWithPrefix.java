package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.IOException;

/**
 * Utility class for IO exception logging with text appended after the exception message.
 */
public final class IoExceptionLoggerWithPrefix {

    /**
     * Logs an IO exception with formatted message.
     *
     * @param exp the I/O exception to log
     * @param msgBuilder string builder holding the text logged before the exception message
     * @param suffix text appended after the exception message
     * @param tag log tag for filtering
     */
    public static void logIoExceptionWithPrefix(IOException exp, StringBuilder msgBuilder,
        String suffix, String tag) {
        // The logged text is the builder's text, then the exception message, then the suffix. The
        // builder itself is changed.
        msgBuilder.append(exp.getMessage());
        msgBuilder.append(suffix);
        SmartLog.e(tag, msgBuilder.toString());
    }
}
