package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

/**
 * Utility class for exception reporting and handling.
 *
 * <p>Acts as a wrapper around {@link CommonUtils#logExceptionMessage}
 */
public final class ExceptionReporter {

    /**
     * Reports an exception with formatted message and tag.
     *
     * @param e the exception to report
     * @param sb string builder for message formatting
     * @param tag log tag for categorization
     */
    public static void reportException(Exception e, StringBuilder sb, String tag) {
        // Adds nothing of its own; the exception, builder and tag are handed to CommonUtils as
        // given.
        CommonUtils.logExceptionMessage(e, sb, tag);
    }
}
