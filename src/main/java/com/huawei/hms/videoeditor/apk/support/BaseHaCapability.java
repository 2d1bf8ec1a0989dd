package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

/**
 * The SDKs' own analytics capability: builds one HaReporter for the collect URL it was given.
 */
public abstract class BaseHaCapability {
    public final String haUrl;

    public final ReportOption reportOption;

    public BaseHaCapability(String haUrl, ReportOption reportOption) {
        this.haUrl = haUrl;
        this.reportOption = reportOption;
    }

    public abstract String getLogTag();

    public abstract String getReporterTag();

    /**
     * A reporter for the collect URL, or null when it can't be set up.
     */
    public HaReporter getInstance(Context context, String reporterTag, String logTag) {
        Logger2 logger = new Logger2(logTag);
        try {
            return new HaReporter(context, reporterTag, haUrl, logger);
        } catch (ConfigException | RuntimeException e) {
            logger.log("BaseHaCapability", "create HaReporter fail : " + e.getMessage());
            return null;
        }
    }

    /**
     * Under normal reporting the reporter checks the user's consent before each report.
     */
    public void setOobeCheck(HaReporter reporter) {
        reporter.checker.oobeCheckEnabled = reportOption == ReportOption.REPORT_NORMAL;
    }
}
