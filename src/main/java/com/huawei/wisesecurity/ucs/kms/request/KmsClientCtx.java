/*
 * Holds the caller, Android context and reporting settings that KmsSelector reads to pick an
 * event-reporting capability.
 */
package com.huawei.wisesecurity.ucs.kms.request;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.ReportOption;
import com.huawei.wisesecurity.ucs.kms.outer.KmsHACapability;

public class KmsClientCtx {
    public String caller;
    public Context context;
    /**
     * When non-null, KmsSelector returns it as is, and haUrl and reportOption are then ignored.
     */
    public KmsHACapability haCapability;
    public String haUrl;
    /**
     * Defaults to REPORT_NORMAL, so unless it is set to REPORT_CLOSE, KmsSelector builds the inner
     * KmsService. A null set here also differs from REPORT_CLOSE and takes that same path.
     */
    private ReportOption reportOption = ReportOption.REPORT_NORMAL;

    public String getCaller() {
        return this.caller;
    }

    public Context getContext() {
        return this.context;
    }

    public KmsHACapability getHaCapability() {
        return this.haCapability;
    }

    public String getHaUrl() {
        return this.haUrl;
    }

    public ReportOption getReportOption() {
        return this.reportOption;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setHaCapability(KmsHACapability haCapability) {
        this.haCapability = haCapability;
    }

    public void setHaUrl(String haUrl) {
        this.haUrl = haUrl;
    }

    public void setReportOption(ReportOption reportOption) {
        this.reportOption = reportOption;
    }
}
