/*
 * Builds the user-level request that deletes an account identity and parses its reply.
 * BaseAccountConverter calls getDataBody to form the POST body holding the user ID, authorizes it
 * with the stored account token, and passes the unwrapped reply data to convert.
 */
package com.huawei.videoeditor.member.network.account;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.member.network.account.base.BaseAccountConverter;
import com.huawei.videoeditor.member.network.account.reponse.AccountDeleteResp;

import java.io.IOException;

public class AccountDeleteConverter extends BaseAccountConverter<AccountDeleteEvent, AccountDeleteResp> {
    private static final String TAG = "Member-AccountDeleteConverter";

    /**
     * Returning true makes the base class send the stored account token in the Authorization
     * header instead of the API key.
     */
    @Override
    public boolean isUserLevelInterface() {
        return true;
    }

    @Override
    public AccountDeleteEvent addParameter(AccountDeleteEvent accountDeleteEvent) {
        return null;
    }

    @Override
    public HwJsonObjectUtil getDataBody(AccountDeleteEvent accountDeleteEvent) {
        HwJsonObjectUtil hwJsonObjectUtil = new HwJsonObjectUtil();
        hwJsonObjectUtil.put("userId", accountDeleteEvent.getUserId());
        return hwJsonObjectUtil;
    }

    @Override
    public AccountDeleteResp convert(Object data) throws IOException {
        // Absent or unparseable data yields an empty response instead of null, so the caller still
        // receives an object that convertResp can stamp with retCode and retMsg.
        if (data == null) {
            SmartLog.e(TAG, "resp is null");
            return new AccountDeleteResp();
        }
        AccountDeleteResp accountTokenResp = GsonUtils.fromJson(data, AccountDeleteResp.class);
        return accountTokenResp == null ? new AccountDeleteResp() : accountTokenResp;
    }
}
