/*
 * Contract for receiving a KMS event with its id, event data, Android context and HA URL.
 */
package com.huawei.wisesecurity.ucs.kms.outer;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.EventData;

public interface KmsHACapability {
    public static final String UCS_KMS_HA_SERVICE_TAG = "UCS_KMS";

    void onEvent(Context context, String eventId, EventData eventData, String haUrl);
}
