package com.huawei.hms.videoeditor.ui.common.baseactivitydata;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

/**
 * The version check's answer: whether this (public test) version is disabled. Gson fills it from
 * the JSON key "disabled"; absent means not disabled.
 */
public class VersionVerifyResp extends BaseCloudResp {
    private boolean disabled;

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
