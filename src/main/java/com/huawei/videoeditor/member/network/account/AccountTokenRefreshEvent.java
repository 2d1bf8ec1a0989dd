/*
 * Holds the login sign for a token refresh request; the constructor passes the endpoint path to
 * BaseEvent, and AccountTokenRefreshConverter sends getLogInSign only when it is non-empty.
 */
package com.huawei.videoeditor.member.network.account;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class AccountTokenRefreshEvent extends BaseEvent {

    private String logInSign;

    public AccountTokenRefreshEvent() {
        super("/v1/petalvideoeditor/user/access-token/refresh");
    }

    public String getLogInSign() {
        return logInSign;
    }

    public void setLogInSign(String logInSign) {
        this.logInSign = logInSign;
    }
}
