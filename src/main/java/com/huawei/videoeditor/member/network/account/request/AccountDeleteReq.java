/*
 * Sends an account deletion event over HTTP through the shared BaseRequest machinery.
 * AccountDeleteConverter turns the event into an HttpRequest and the String reply into an
 * AccountDeleteResp. The listener given to the constructor receives the outcome asynchronously,
 * while the caller only gets an immediate send status.
 */
package com.huawei.videoeditor.member.network.account.request;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.videoeditor.member.network.account.AccountDeleteConverter;
import com.huawei.videoeditor.member.network.account.AccountDeleteEvent;
import com.huawei.videoeditor.member.network.account.reponse.AccountDeleteResp;

/**
 * Delete account information on server by request http.
 *
 */
public class AccountDeleteReq extends BaseRequest<AccountDeleteEvent, AccountDeleteResp> {
    private static final String TAG = "AccountDeleteReq";

    public AccountDeleteReq(HttpCallBackListener<AccountDeleteEvent, AccountDeleteResp> callBackListener) {
        super(callBackListener);
    }

    /**
     * Returns 0 once the event has been handed to send, or 9 without sending anything when the
     * network permission check fails. AccountRepository.dealRequestState turns 9 and any other
     * nonzero value into listener errors, so new status codes must be added there too.
     */
    public int accountDeleteContentReqAsync(AccountDeleteEvent accountEvent) {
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
    public IMessageConverter<AccountDeleteEvent, AccountDeleteResp, HttpRequest, String> getConverter(
        AccountDeleteEvent accountEvent) {
        // A fresh converter is built for every call, so no converter state carries over from one
        // request to the next.
        return new AccountDeleteConverter();
    }

}
