/*
 * A callback that receives SMS analytics events, each carrying an event id, its data and the
 * reporting URL.
 */
package com.huawei.wisesecurity.ucs.sms.outer;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.EventData;

public interface SmsHACapability {
    String UCS_SMS_HA_SERVICE_TAG = "UCS_SMS";

    void onEvent(Context context, String eventId, EventData eventData, String haUrl);
}
