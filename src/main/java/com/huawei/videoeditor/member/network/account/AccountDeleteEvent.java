/*
 * Holds the user ID for an identity delete request; the constructor passes the endpoint path to
 * BaseEvent, and AccountDeleteConverter reads getUserId into the body.
 */
package com.huawei.videoeditor.member.network.account;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class AccountDeleteEvent extends BaseEvent {

    private String userId;

    public AccountDeleteEvent() {
        super("/v1/petalvideoeditor/user/identity/delete");
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
