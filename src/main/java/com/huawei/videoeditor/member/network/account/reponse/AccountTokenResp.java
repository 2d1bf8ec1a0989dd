/*
 * Holds the access token and user info string from a token request. getAccountTokenData sends a
 * sign-in or sign-change broadcast before passing this object to its listener.
 */
package com.huawei.videoeditor.member.network.account.reponse;

import com.huawei.videoeditor.member.network.account.base.BaseAccountResp;

/**
 * account token
 *
 */
public class AccountTokenResp extends BaseAccountResp {
    private String accessToken;

    private String userInfo;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
