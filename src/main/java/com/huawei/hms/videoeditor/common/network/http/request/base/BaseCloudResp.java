/*
 * Outer envelope of cloud replies, holding a raw JSON data element plus retCode and retMsg. Both
 * cloud converters parse replies into this type first, then convert data into the concrete
 * response and copy retCode and retMsg onto it.
 */
package com.huawei.hms.videoeditor.common.network.http.request.base;

import com.google.gson.JsonElement;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class BaseCloudResp extends InnerResponse {
    public static final String SUCCESS_RESULT_CODE = "0";
    /**
     * Kept as an untyped JsonElement so the envelope can be parsed before the concrete response
     * type is applied.
     */
    private JsonElement data;
    /**
     * The default is not "0", so a reply without retCode counts as a failure.
     */
    private String retCode = "100000";
    private String retMsg;

    public JsonElement getData() {
        return this.data;
    }

    @Override
    public String getResponseResultCode() {
        return String.valueOf(this.retCode);
    }

    @Override
    public String getResponseResultMsg() {
        return this.retMsg;
    }

    public String getRetCode() {
        return this.retCode;
    }

    public String getRetMsg() {
        return this.retMsg;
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
        // Compares against the literal "0", equal to SUCCESS_RESULT_CODE. For example, a retCode
        // of "0" succeeds, while the default value does not. retCode must be non-null when this
        // runs.
        return this.retCode.equals("0");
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
