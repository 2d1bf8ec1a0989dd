/*
 * Picks the SMS analytics reporter in a fixed order of priority. A caller-supplied capability
 * comes first. If reporting is closed it returns a silent reporter. Otherwise it builds the inner
 * SmsHACapabilityImpl, and if that construction throws it falls back to the silent reporter.
 */
package com.huawei.wisesecurity.ucs.sms.outer;

import com.huawei.hms.videoeditor.apk.support.UcsLog;
import com.huawei.hms.videoeditor.apk.support.ReportOption;
import com.huawei.wisesecurity.ucs.sms.outer.impl.QuietSmsHACapabilityImpl;
import com.huawei.wisesecurity.ucs_sms.SmsHACapabilityImpl;

public class SmsSelector {
    private static final String HA_FEATURE_CLASS = "com.huawei.hianalytics.process.HiAnalyticsInstance";
    private static final String TAG = "SmsSelector";

    public static SmsHACapability selectHACapability(SmsHACapability smsHACapability, ReportOption reportMode, String appId) {
        if (smsHACapability != null) {
            return smsHACapability;
        }
        if (ReportOption.REPORT_CLOSE == reportMode) {
            return new QuietSmsHACapabilityImpl();
        }
        // Catches Throwable rather than Exception so that Errors, such as a class that fails to
        // load, also lead to the silent reporter instead of propagating.
        try {
            UcsLog.info(TAG, "outer HA capability is null, use inner capability");
            return new SmsHACapabilityImpl(appId, reportMode);
        } catch (Throwable th) {
            UcsLog.info(TAG, "HA capability not found");
            return new QuietSmsHACapabilityImpl();
        }
    }
}
