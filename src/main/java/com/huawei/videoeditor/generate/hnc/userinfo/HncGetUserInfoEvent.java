/*
 * Describes the user authentication call: the constructor builds the request path from the gateway
 * prefix and the given requestId with LogMessageBuilder2.concat. The requestId field is kept
 * separately.
 */
package com.huawei.videoeditor.generate.hnc.userinfo;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class HncGetUserInfoEvent extends BaseEvent {

    private String requestId;

    public HncGetUserInfoEvent(String requestId) {
        super(LogMessageBuilder2.concat("/hncgateway/v1/userauthentication?requestId=", requestId));
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
