/*
 * Refreshes the access token over HTTP using the common BaseRequest flow.
 * AccountTokenRefreshConverter maps an AccountTokenRefreshEvent to an HttpRequest and the String
 * reply to an AccountTokenRefreshResp, which is delivered to the listener passed in at
 * construction. The TAG string is shared with AccountTokenReq.
 */
package com.huawei.videoeditor.member.network.account.request;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.videoeditor.member.network.account.AccountTokenRefreshConverter;
import com.huawei.videoeditor.member.network.account.AccountTokenRefreshEvent;
import com.huawei.videoeditor.member.network.account.reponse.AccountTokenRefreshResp;

/**
 * Refresh the accessToken request http
 *
 */
public class AccountTokenRefreshReq extends BaseRequest<AccountTokenRefreshEvent, AccountTokenRefreshResp> {
    private static final String TAG = "AccountTokenReq";

    public AccountTokenRefreshReq(HttpCallBackListener<AccountTokenRefreshEvent, AccountTokenRefreshResp> callBackListener) {
        super(callBackListener);
    }

    /**
     * Status 0 means the event was sent and a callback will arrive. Status 9 means the permission
     * check failed, nothing was sent, and no callback will come.
     */
    public int accountContentReqAsync(AccountTokenRefreshEvent accountEvent) {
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
    public IMessageConverter<AccountTokenRefreshEvent, AccountTokenRefreshResp, HttpRequest, String> getConverter(
        AccountTokenRefreshEvent accountEvent) {
        // Each call gets its own converter instance.
        return new AccountTokenRefreshConverter();
    }

}
