/*
 * Response body carrying the signed-in user's real-name verification state as a string, with
 * toString printing that state for logging.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.response;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

/**
 * The real-name verification state of the signed-in user.
 */
public class UserRealNameResp extends BaseCloudResp {
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "UserRealNameResp{state=" + state + '}';
    }
}
