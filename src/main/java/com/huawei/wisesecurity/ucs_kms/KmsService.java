/*
 * Reports KMS analytics events through one HaReporter shared by all instances and created lazily
 * on the first event. Creation and every report run under a lock on the class object, so
 * concurrent onEvent calls cannot build two reporters.
 */
package com.huawei.wisesecurity.ucs_kms;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.EventData;
import com.huawei.hms.videoeditor.apk.support.BaseHaCapability;
import com.huawei.hms.videoeditor.apk.support.ReportOption;
import com.huawei.hms.videoeditor.apk.support.HaReporter;
import com.huawei.wisesecurity.ucs.kms.outer.KmsHACapability;

public class KmsService extends BaseHaCapability implements KmsHACapability {
    /**
     * Static, so it is shared across instances; it stays null until getInstance first returns a
     * reporter.
     */
    public static HaReporter reporter;

    public KmsService(String haUrl, ReportOption reportOption) {
        super(haUrl, reportOption);
    }

    @Override
    public String getReporterTag() {
        return "UCS_KMS";
    }

    @Override
    public String getLogTag() {
        return "Kms";
    }

    @Override
    public void onEvent(Context context, String eventId, EventData eventData, String haUrl) {
        // The lock is on the class, not the instance, because the guarded field is static.
        synchronized (KmsService.class) {
            if (reporter == null) {
                reporter = getInstance(context, "UCS_KMS", "Kms");
            }
            // If getInstance returned null the event is dropped, and the next onEvent call tries
            // creation again.
            if (reporter != null) {
                // setOobeCheck is applied before every report, not only when the reporter is
                // created.
                setOobeCheck(reporter);
                reporter.reportEvent(context, eventData);
            }
        }
    }
}
