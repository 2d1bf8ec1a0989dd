/*
 * A static factory that returns an SmsClient backed by a new SmsClientImpl on every call. The
 * private constructor keeps the class from being instantiated, and the overloads differ only in
 * how analytics reporting is configured.
 */
package com.huawei.wisesecurity.ucs.sms;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.hms.videoeditor.apk.support.ReportOption;
import com.huawei.wisesecurity.ucs.kms.outer.KmsHACapability;
import com.huawei.wisesecurity.ucs.sms.outer.SmsHACapability;
import com.huawei.wisesecurity.ucs_sms.SmsClientImpl;

public class SmsManage {
    private SmsManage() {
    }

    /**
     * Uses REPORT_NORMAL as the report mode, so calling this is the same as the three-argument URL
     * overload with that option.
     */
    public static SmsClient getClient(Context context, String haUrl) throws UcsException {
        return new SmsClientImpl(context, haUrl, ReportOption.REPORT_NORMAL);
    }

    /**
     * Hands caller-supplied analytics capabilities for both key management and SMS straight to the
     * client, and takes no URL or report mode.
     */
    public static SmsClient getClient(Context context, KmsHACapability kmsHACapability, SmsHACapability smsHACapability) throws UcsException {
        return new SmsClientImpl(context, kmsHACapability, smsHACapability);
    }

    public static SmsClient getClient(Context context, String haUrl, ReportOption reportMode) throws UcsException {
        return new SmsClientImpl(context, haUrl, reportMode);
    }
}
