/*
 * Requests the current account's profile over HTTP. The inherited BaseRequest send path uses
 * AccountInfoConverter to build the HttpRequest from an AccountInfoEvent and to parse the String
 * reply into an AccountInfoResp. That response reaches the constructor's listener later, after the
 * send call has returned.
 */
package com.huawei.videoeditor.member.network.account.request;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.videoeditor.member.network.account.AccountInfoConverter;
import com.huawei.videoeditor.member.network.account.AccountInfoEvent;
import com.huawei.videoeditor.member.network.account.reponse.AccountInfoResp;

/**
 * Obtain information about the current account by request HTTP.
 *
 */
public class AccountInfoReq extends BaseRequest<AccountInfoEvent, AccountInfoResp> {
    private static final String TAG = "AccountInfoReq";

    public AccountInfoReq(HttpCallBackListener<AccountInfoEvent, AccountInfoResp> callBackListener) {
        super(callBackListener);
    }

    /**
     * Sends only if checkNetWorkPermission passes and then returns 0. Otherwise it returns 9 and
     * no callback will follow, so the caller must report that failure itself, as dealRequestState
     * does.
     */
    public int accountInfoContentReqAsync(AccountInfoEvent accountEvent) {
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
    public IMessageConverter<AccountInfoEvent, AccountInfoResp, HttpRequest, String> getConverter(
        AccountInfoEvent accountEvent) {
        // Builds a new converter on each call, so the event argument does not change which
        // converter is used.
        return new AccountInfoConverter();
    }

}
