package com.huawei.hms.videoeditor.apk.support;

/**
 * The analytics reporter can't be set up (no collect URL).
 */
public class ConfigException extends Exception {
    public ConfigException() {
        super("hiAnalyticsUrl is empty");
    }
}
