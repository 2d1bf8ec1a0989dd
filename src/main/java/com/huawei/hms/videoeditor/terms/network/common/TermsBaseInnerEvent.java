package com.huawei.hms.videoeditor.terms.network.common;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;

/**
 * A terms request event: the signed-in user and the access token sent with it.
 */
public abstract class TermsBaseInnerEvent extends InnerEvent {
    private String accessToken;

    private String userId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
