/*
 * Carries the account token for a base-profile request; the constructor passes the endpoint path
 * to BaseEvent, and AccountInfoConverter reads getAccountToken into the body.
 */
package com.huawei.videoeditor.member.network.account;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class AccountInfoEvent extends BaseEvent {

    private String mAccountToken;

    public AccountInfoEvent() {
        super("/v1/petalvideoeditor/user/base-profile");
    }

    public String getAccountToken() {
        return mAccountToken;
    }

    public void setAccountToken(String accountToken) {
        this.mAccountToken = accountToken;
    }
}
