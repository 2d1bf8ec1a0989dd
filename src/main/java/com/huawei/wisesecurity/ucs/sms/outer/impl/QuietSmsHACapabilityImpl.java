/*
 * Discards every analytics event. SmsSelector returns it when reporting is closed or when the
 * inner capability cannot be constructed.
 */
package com.huawei.wisesecurity.ucs.sms.outer.impl;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.EventData;
import com.huawei.wisesecurity.ucs.sms.outer.SmsHACapability;

public class QuietSmsHACapabilityImpl implements SmsHACapability {
    @Override
    public void onEvent(Context context, String eventId, EventData eventData, String haUrl) {
    }
}
