/*
 * A do-nothing event sink whose onEvent ignores every argument; KmsSelector returns it when
 * reporting is closed or when the inner capability cannot be built.
 */
package com.huawei.wisesecurity.ucs.kms.outer.impl;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.EventData;
import com.huawei.wisesecurity.ucs.kms.outer.KmsHACapability;

public class QuietKmsHACapabilityImpl implements KmsHACapability {
    @Override // com.huawei.wisesecurity.ucs.kms.outer.KmsHACapability
    public void onEvent(Context context, String eventName, EventData eventData, String extra) {
    }
}
