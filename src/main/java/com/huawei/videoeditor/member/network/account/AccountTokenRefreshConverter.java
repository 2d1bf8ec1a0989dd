/*
 * Builds the request that refreshes an account access token and parses its reply. getDataBody
 * sends the login sign from AccountTokenRefreshEvent, the request is authorized with the
 * application API key, and convert maps the reply data to AccountTokenRefreshResp, returning an
 * empty one on null input or any parse failure.
 */
package com.huawei.videoeditor.member.network.account;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.member.network.account.base.BaseAccountConverter;
import com.huawei.videoeditor.member.network.account.reponse.AccountTokenRefreshResp;

/**
 * 会员账户刷新Converter
 */
public class AccountTokenRefreshConverter extends BaseAccountConverter<AccountTokenRefreshEvent, AccountTokenRefreshResp> {
    private static final String TAG = "Member-AccountTokenRefreshConverter";

    /**
     * False routes the Authorization header to the API key branch in
     * BaseAccountConverter.setHttpHeader.
     */
    @Override
    public boolean isUserLevelInterface() {
        return false;
    }

    @Override
    public AccountTokenRefreshEvent addParameter(AccountTokenRefreshEvent event) {
        return null;
    }

    @Override
    public HwJsonObjectUtil getDataBody(AccountTokenRefreshEvent accountTokenRefreshEvent) {
        HwJsonObjectUtil hwJsonObjectUtil = new HwJsonObjectUtil();
        // An empty or null login sign is left out, leaving the body as an empty JSON object.
        if (!TextUtils.isEmpty(accountTokenRefreshEvent.getLogInSign())) {
            hwJsonObjectUtil.put("logInSign", accountTokenRefreshEvent.getLogInSign());
        }
        return hwJsonObjectUtil;
    }

    @Override
    public AccountTokenRefreshResp convert(Object data) {
        // Exceptions are caught and logged so that a bad reply yields an empty response object
        // instead of propagating.
        try {
            if (data == null) {
                SmartLog.e(TAG, " AccountTokenRefreshResp resp is null");
                return new AccountTokenRefreshResp();
            }
            AccountTokenRefreshResp accountTokenRefreshResp = GsonUtils.fromJson(data, AccountTokenRefreshResp.class);
            return accountTokenRefreshResp == null ? new AccountTokenRefreshResp() : accountTokenRefreshResp;
        } catch (Exception e) {
            SmartLog.d(TAG, "account token error", e);
            return new AccountTokenRefreshResp();
        }
    }

}
