/*
 * Supplies the SMS log and reporter tags to the base HA capability and sends events through one
 * HaReporter shared by all instances.
 */
package com.huawei.wisesecurity.ucs_sms;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.EventData;
import com.huawei.hms.videoeditor.apk.support.ReportOption;
import com.huawei.hms.videoeditor.apk.support.BaseHaCapability;
import com.huawei.hms.videoeditor.apk.support.HaReporter;
import com.huawei.wisesecurity.ucs.sms.outer.SmsHACapability;

public class SmsHACapabilityImpl extends BaseHaCapability implements SmsHACapability {

    /**
     * Created lazily by onEvent and shared across instances; it stays null while getInstance
     * returns null.
     */
    public static HaReporter instance;

    public SmsHACapabilityImpl(String type, ReportOption option) {
        super(type, option);
    }

    @Override 
    public String getLogTag() {
        return "SMS";
    }

    @Override 
    public String getReporterTag() {
        return "UCS_SMS";
    }

    @Override 
    public void onEvent(Context context, String eventId, EventData eventData, String haUrl) {
        // The class lock makes creating and using the shared reporter happen one call at a time. A
        // null from getInstance drops this event, and creation is tried again on the next call.
        synchronized (SmsHACapabilityImpl.class) {
            if (instance == null) {
                instance = getInstance(context, "UCS_SMS", "SMS");
            }
            if (instance != null) {
                setOobeCheck(instance);
                instance.reportEvent(context, eventData);
            }
        }
    }

}
