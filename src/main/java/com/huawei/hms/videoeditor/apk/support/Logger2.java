package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Log of one SDK's analytics reporter: tags carry the SDK's log tag in front.
 */
public class Logger2 {
    private final String prefix;

    public Logger2(String prefix) {
        this.prefix = prefix;
    }

    public String buildTag(String tag) {
        return prefix + "_" + tag;
    }

    public void log(String tag, String message) {
        SmartLog.i(buildTag(tag), message);
    }
}
