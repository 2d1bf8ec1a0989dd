/*
 * Holds the inputs of an access-token query; the constructor passes the endpoint path to
 * BaseEvent, and AccountTokenConverter puts code and rsaPublicKey into the body only when they are
 * non-empty.
 */
package com.huawei.videoeditor.member.network.account;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class AccountTokenEvent extends BaseEvent {

    /**
     * Sent in the body under the key "code" when non-empty.
     */
    private String code;

    /**
     * 客户端公钥
     */
    private String rsaPublicKey;

    public AccountTokenEvent() {
        super("/v1/petalvideoeditor/user/access-token/query");
    }

    public String getCode() {
        return code;
    }

    public String getRsaPublicKey() {
        return rsaPublicKey;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }
}
