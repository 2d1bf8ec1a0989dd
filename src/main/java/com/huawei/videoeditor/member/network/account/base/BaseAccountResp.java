/*
 * Represents the common account reply envelope of retCode, retMsg and a raw JSON data element, and
 * reports success and caching flags to the InnerResponse framework. BaseAccountConverter parses
 * every reply into this class first and copies its code and message onto the typed subclass.
 */
package com.huawei.videoeditor.member.network.account.base;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class BaseAccountResp extends InnerResponse {
    public static final String SUCCESS_RESULT_CODE = "0";

    /**
     * The default is non-empty, so a response whose code is never set passes isResponseSuccess.
     */
    private String retCode = "100000";

    private String retMsg;

    private JsonElement data;


    public JsonElement getData() {
        return data;
    }

    @Override
    public String getResponseResultCode() {
        return String.valueOf(retCode);
    }

    @Override
    public String getResponseResultMsg() {
        return retMsg;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /**
     * Neither response caching nor last-modified handling applies to account replies.
     */
    @Override
    public boolean isNeedResponseCache() {
        return false;
    }

    @Override
    public boolean isResponseHavelastModify() {
        return false;
    }

    /**
     * Any non-empty code counts as success except the single code listed, so "0" gives true while
     * null or "" gives false.
     */
    @Override
    public boolean isResponseSuccess() {
        return !TextUtils.isEmpty(retCode) && !"40100001001".equals(retCode);
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }
}
