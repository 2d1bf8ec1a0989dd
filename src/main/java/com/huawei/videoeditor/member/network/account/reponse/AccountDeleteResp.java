/*
 * Holds the outcome of an account deletion call as a nullable Boolean result, alongside the return
 * code and message the base response supplies.
 */
package com.huawei.videoeditor.member.network.account.reponse;

import com.huawei.videoeditor.member.network.account.base.BaseAccountResp;

/**
 * Account deletion response
 *
 */
public class AccountDeleteResp extends BaseAccountResp {
    public Boolean result;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }
}
