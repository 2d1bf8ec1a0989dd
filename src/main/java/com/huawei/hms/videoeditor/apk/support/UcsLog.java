/*
 * Sends messages to SmartLog at info or error level, filling {0}-style placeholders with
 * MessageFormat only when arguments are given.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.text.MessageFormat;

/**
 * Log of the key-management SDK: messages take {0}-style arguments (MessageFormat) and go to the app's log.
 */
public final class UcsLog {
    private UcsLog() {
    }

    public static void info(String tag, String message, Object... args) {
        SmartLog.i(tag, format(message, args));
    }

    public static void error(String tag, String message, Object... args) {
        SmartLog.e(tag, format(message, args));
    }

    public static void logInfo(String tag, String message) {
        SmartLog.i(tag, message);
    }

    /**
     * With no arguments the text is logged as it is, so braces and apostrophes stay literal; with
     * arguments, ("size {0}", 3) gives "size 3" and a lone apostrophe starts a quote. A pattern
     * such as "{x}" makes MessageFormat throw IllegalArgumentException, and the raw message is
     * logged instead.
     */
    private static String format(String message, Object[] args) {
        if (message == null || args == null || args.length == 0) {
            return message;
        }
        try {
            return MessageFormat.format(message, args);
        } catch (IllegalArgumentException e) {
            return message;
        }
    }
}
