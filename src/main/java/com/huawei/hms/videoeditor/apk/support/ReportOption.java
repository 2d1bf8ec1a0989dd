package com.huawei.hms.videoeditor.apk.support;

/**
 * Whether the security SDKs report their API events to analytics.
 */
public enum ReportOption {
    REPORT_NORMAL,
    REPORT_CLOSE
}
