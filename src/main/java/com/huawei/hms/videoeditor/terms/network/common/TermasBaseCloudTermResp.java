/*
 * Common result part of terms-service responses. It holds the returned error code and message,
 * exposes them under two pairs of names, and decides success from the code alone.
 */
package com.huawei.hms.videoeditor.terms.network.common;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class TermasBaseCloudTermResp extends InnerResponse {
    /**
     * Only this exact string counts as success; a null, empty or any other code is a failure.
     */
    public static final String SUCCESS_RESULT_CODE = "0";

    private String errorCode;

    private String errorMessage;

    public String getRetCode() {
        return errorCode;
    }

    @Override
    public String getResponseResultCode() {
        // String.valueOf turns a missing code into the text "null" rather than returning null.
        return String.valueOf(errorCode);
    }

    public void setRetCode(String retCode) {
        this.errorCode = retCode;
    }

    public String getRetMsg() {
        return errorMessage;
    }

    @Override
    public String getResponseResultMsg() {
        return errorMessage;
    }

    public void setRetMsg(String retMsg) {
        this.errorMessage = retMsg;
    }

    @Override
    public boolean isResponseSuccess() {
        if (TextUtils.isEmpty(errorCode)) {
            return false;
        }
        return errorCode.equals(SUCCESS_RESULT_CODE);
    }

    @Override
    public boolean isNeedResponseCache() {
        // Both caching checks answer false, so these responses are neither cached nor checked for
        // modification.
        return false;
    }

    @Override
    public boolean isResponseHavelastModify() {
        return false;
    }

}
