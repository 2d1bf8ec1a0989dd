package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.IOException;

/**
 * Utility class for standardized IO exception logging.
 */
public final class IoExceptionLogger {

    /**
     * Logs an IO exception with message builder.
     *
     * @param exp the I/O exception to log
     * @param msgBuilder string builder for message construction
     * @param tag log tag for filtering
     */
    public static void logIoException(IOException exp, StringBuilder msgBuilder, String tag) {
        // Appends to the caller's builder in place, so reusing that builder carries this message
        // into later logs.
        msgBuilder.append(exp.getMessage());
        SmartLog.e(tag, msgBuilder.toString());
    }
}
