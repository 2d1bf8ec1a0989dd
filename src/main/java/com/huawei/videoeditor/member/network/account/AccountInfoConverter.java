/*
 * Builds the user-level request that fetches the basic user profile and parses its reply. The POST
 * body carries the account token from AccountInfoEvent, the header is authorized with the stored
 * account token, and convert maps the unwrapped reply data to AccountInfoResp.
 */
package com.huawei.videoeditor.member.network.account;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.member.network.account.base.BaseAccountConverter;
import com.huawei.videoeditor.member.network.account.reponse.AccountInfoResp;

import java.io.IOException;

/**
 * 获取用户信息转换器
 */
public class AccountInfoConverter extends BaseAccountConverter<AccountInfoEvent, AccountInfoResp> {
    private static final String TAG = "Member-AccountInfoConverter";

    /**
     * True selects the stored account token for the Authorization header in
     * BaseAccountConverter.setHttpHeader.
     */
    @Override
    public boolean isUserLevelInterface() {
        return true;
    }

    @Override
    public AccountInfoEvent addParameter(AccountInfoEvent event) {
        return null;
    }

    @Override
    public HwJsonObjectUtil getDataBody(AccountInfoEvent accountInfoEvent) {
        HwJsonObjectUtil hwJsonObjectUtil = new HwJsonObjectUtil();
        // The token travels in the body under the key "at", apart from the one the base class puts
        // in the header.
        hwJsonObjectUtil.put("at", accountInfoEvent.getAccountToken());
        return hwJsonObjectUtil;
    }

    @Override
    public AccountInfoResp convert(Object data) throws IOException {
        // A null input or a null parse result both become an empty AccountInfoResp, so convert
        // does not return null here.
        if (data == null) {
            SmartLog.e(TAG, "resp is null");
            return new AccountInfoResp();
        }
        AccountInfoResp accountInfoResp = GsonUtils.fromJson(data, AccountInfoResp.class);
        return accountInfoResp == null ? new AccountInfoResp() : accountInfoResp;
    }

}
