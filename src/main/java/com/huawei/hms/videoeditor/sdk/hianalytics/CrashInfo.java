package com.huawei.hms.videoeditor.sdk.hianalytics;

/**
 * A crash as an analytics event tells it: the thread and the exception's class and message.
 */
public class CrashInfo {
    private final String threadName;

    private final String exceptionName;

    private final String message;

    public CrashInfo(String threadName, Throwable throwable) {
        this.threadName = threadName;
        this.exceptionName = throwable.getClass().getName();
        this.message = throwable.getMessage();
    }

    @Override
    public String toString() {
        return threadName + ":" + exceptionName + ":" + message;
    }
}
