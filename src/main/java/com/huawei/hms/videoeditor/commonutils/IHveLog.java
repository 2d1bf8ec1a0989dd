package com.huawei.hms.videoeditor.commonutils;

/**
 * A sink that {@link SmartLog} hands each log line to, with its android.util.Log priority.
 */
public interface IHveLog {
    void writeLog(int priority, String tag, String message);
}
