/*
 * Builds the request that queries an account access token and parses its reply. getDataBody sends
 * the code and client public key from AccountTokenEvent, the Authorization header carries the
 * application API key rather than a stored account token, and convert maps the reply data to
 * AccountTokenResp while turning any failure into an empty response.
 */
package com.huawei.videoeditor.member.network.account;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.member.network.account.base.BaseAccountConverter;
import com.huawei.videoeditor.member.network.account.reponse.AccountTokenResp;

public class AccountTokenConverter extends BaseAccountConverter<AccountTokenEvent, AccountTokenResp> {
    private static final String TAG = "Member-AccountTokenConverter";

    /**
     * False makes the base class authorize this request with the API key from HVEApplication
     * instead of the stored account token.
     */
    @Override
    public boolean isUserLevelInterface() {
        return false;
    }

    @Override
    public AccountTokenEvent addParameter(AccountTokenEvent event) {
        return null;
    }

    @Override
    public HwJsonObjectUtil getDataBody(AccountTokenEvent accountTokenEvent) {
        HwJsonObjectUtil hwJsonObjectUtil = new HwJsonObjectUtil();
        // Each field is added only when non-empty, so an event with neither set produces an empty
        // JSON object as the body.
        if (!TextUtils.isEmpty(accountTokenEvent.getCode())) {
            hwJsonObjectUtil.put("code", accountTokenEvent.getCode());
        }

        if (!TextUtils.isEmpty(accountTokenEvent.getRsaPublicKey())) {
            hwJsonObjectUtil.put("publicKey", accountTokenEvent.getRsaPublicKey());
        }
        return hwJsonObjectUtil;
    }

    @Override
    public AccountTokenResp convert(Object data) {
        // Any exception during parsing is logged and replaced by an empty AccountTokenResp, so
        // convert never throws to convertResp.
        try {
            if (data == null) {
                SmartLog.e(TAG, "resp is null");
                return new AccountTokenResp();
            }
            AccountTokenResp accountTokenResp = GsonUtils.fromJson(data, AccountTokenResp.class);
            return accountTokenResp == null ? new AccountTokenResp() : accountTokenResp;
        } catch (Exception e) {
            SmartLog.d(TAG, "account token error", e);
            return new AccountTokenResp();
        }
    }

}
