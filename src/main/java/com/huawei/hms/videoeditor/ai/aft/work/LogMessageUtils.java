package com.huawei.hms.videoeditor.ai.aft.work;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.IOException;

/**
 * Log message helpers of the recognition work.
 */
public final class LogMessageUtils {
    private LogMessageUtils() {
    }

    public static StringBuilder buildLogMessage(String text) {
        return new StringBuilder(text);
    }

    /**
     * Logs the message followed by the I/O error's message as an error under tag.
     */
    public static void appendIoError(IOException e, StringBuilder message, String tag) {
        SmartLog.e(tag, message.append(e.getMessage()).toString());
    }
}
