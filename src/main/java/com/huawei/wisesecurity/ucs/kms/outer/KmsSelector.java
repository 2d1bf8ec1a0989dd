/*
 * Chooses the event-reporting capability for a KMS client context in a fixed order. A capability
 * already set on the context comes first. If there is none and reporting is closed, a silent one
 * is used. Otherwise a new KmsService is built from the context's HA URL and report option. If
 * building it throws, the silent one is the fallback.
 */
package com.huawei.wisesecurity.ucs.kms.outer;

import com.huawei.hms.videoeditor.apk.support.UcsLog;
import com.huawei.hms.videoeditor.apk.support.ReportOption;
import com.huawei.wisesecurity.ucs.kms.outer.impl.QuietKmsHACapabilityImpl;
import com.huawei.wisesecurity.ucs.kms.request.KmsClientCtx;
import com.huawei.wisesecurity.ucs_kms.KmsService;

public class KmsSelector {
    private static final String HA_FEATURE_CLASS = "com.huawei.hianalytics.process.HiAnalyticsInstance";
    private static final String TAG = "KmsSelector";

    public static KmsHACapability selectHACapability(KmsClientCtx kmsClientCtx) {
        KmsHACapability haCapability = kmsClientCtx.getHaCapability();
        if (haCapability != null) {
            return haCapability;
        }
        // Reached only when no capability was supplied, so a caller-set capability wins even when
        // the report option is REPORT_CLOSE.
        if (ReportOption.REPORT_CLOSE == kmsClientCtx.getReportOption()) {
            return new QuietKmsHACapabilityImpl();
        }
        try {
            UcsLog.logInfo(TAG, "outer HA capability is null, use inner capability");
            return new KmsService(kmsClientCtx.getHaUrl(), kmsClientCtx.getReportOption());
        } catch (Throwable e) {
            // The inner HA capability may be unavailable at runtime; fall back to a silent one.
            UcsLog.logInfo(TAG, "HA capability not found");
            return new QuietKmsHACapabilityImpl();
        }
    }
}
