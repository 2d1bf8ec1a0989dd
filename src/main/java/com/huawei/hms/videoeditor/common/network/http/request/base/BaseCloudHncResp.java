/*
 * Response envelope using "code" and "message" fields and exposing them through InnerResponse's
 * result-code, result-message and success checks. It never asks for response caching or
 * last-modified handling.
 */
package com.huawei.hms.videoeditor.common.network.http.request.base;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class BaseCloudHncResp extends InnerResponse {
    public static final String SUCCESS_RESULT_CODE = "0";
    /**
     * The default is not "0", so a reply that never sets code is not treated as a success.
     */
    private String code = "100000";
    private String message;

    public String getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    public String getResponseResultCode() {
        // String.valueOf gives the text "null" for a null code instead of throwing.
        return String.valueOf(this.code);
    }

    @Override
    public String getResponseResultMsg() {
        return this.message;
    }

    @Override
    public boolean isNeedResponseCache() {
        return false;
    }

    @Override
    public boolean isResponseHavelastModify() {
        return false;
    }

    @Override
    public boolean isResponseSuccess() {
        // Success only when code equals "0", the same value as SUCCESS_RESULT_CODE. code must be
        // non-null here.
        return this.code.equals("0");
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
