/*
 * Marks every API event built from this builder with the event id UCS-SMS.
 */
package com.huawei.wisesecurity.ucs_sms;

import com.huawei.hms.videoeditor.apk.support.ApiEventBuilder;

public class SmsApiEvent extends ApiEventBuilder {
    @Override
    public String getEventId() {
        return "UCS-SMS";
    }
}
