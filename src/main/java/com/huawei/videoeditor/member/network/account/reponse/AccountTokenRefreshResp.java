/*
 * Holds the access token and user info string returned by a token refresh. The repository forwards
 * this object only when its return code is neither an RT_HANDLE_ERROR code nor a non-empty code
 * other than "0".
 */
package com.huawei.videoeditor.member.network.account.reponse;

import com.huawei.videoeditor.member.network.account.base.BaseAccountResp;

/**
 * Refresh the accessToken response
 *
 */
public class AccountTokenRefreshResp extends BaseAccountResp {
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
