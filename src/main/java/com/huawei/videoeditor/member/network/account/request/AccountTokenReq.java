/*
 * Requests an account access token over HTTP. The BaseRequest send path uses AccountTokenConverter
 * to encode the AccountTokenEvent and decode the String reply into an AccountTokenResp for the
 * constructor's listener. The method name and return codes match AccountTokenRefreshReq, so both
 * are handled by the same dealRequestState logic.
 */
package com.huawei.videoeditor.member.network.account.request;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.videoeditor.member.network.account.AccountTokenConverter;
import com.huawei.videoeditor.member.network.account.AccountTokenEvent;
import com.huawei.videoeditor.member.network.account.reponse.AccountTokenResp;

/**
 * account token
 *
 */
public class AccountTokenReq extends BaseRequest<AccountTokenEvent, AccountTokenResp> {
    private static final String TAG = "AccountTokenReq";

    public AccountTokenReq(HttpCallBackListener<AccountTokenEvent, AccountTokenResp> callBackListener) {
        super(callBackListener);
    }

    /**
     * Sends the event and returns 0 when network permission is granted. Otherwise it returns 9
     * straight away, and the listener is never called for this request.
     */
    public int accountContentReqAsync(AccountTokenEvent accountEvent) {
        if (checkNetWorkPermission()) {
            send(accountEvent);
            return 0;
        }
        return 9;
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public IMessageConverter<AccountTokenEvent, AccountTokenResp, HttpRequest, String> getConverter(
        AccountTokenEvent accountEvent) {
        // Returns a newly built converter every time; the event parameter is not consulted.
        return new AccountTokenConverter();
    }

}
