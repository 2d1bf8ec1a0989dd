package com.huawei.wisesecurity.ucs_kms;

import com.huawei.hms.videoeditor.apk.support.ReportEvent;

/**
 * Report event with id "UCS-KMS". setCaller adds a "caller" entry to the inherited field map and
 * returns this for chaining.
 */
public class KmsEvent extends ReportEvent {
    public ReportEvent setCaller(String caller) {
        linkedHashMap.put("caller", caller);
        return this;
    }

    @Override
    public String getEventId() {
        return "UCS-KMS";
    }
}
