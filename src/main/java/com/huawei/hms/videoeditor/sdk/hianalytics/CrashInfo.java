package com.huawei.hms.videoeditor.sdk.hianalytics;

/**
 * A crash as an analytics event tells it: the exception's message and its stack trace.
 */
public class CrashInfo {
    private final String message;

    private final String stackTrace;

    public CrashInfo(String message, String stackTrace) {
        this.message = message;
        this.stackTrace = stackTrace;
    }

    @Override
    public String toString() {
        return message + ":" + stackTrace;
    }
}
