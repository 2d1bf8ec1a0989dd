/*
 * Error code and message of a cloud dubbing failure reply, read from JSON by toData and written
 * back by toJson.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.online.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import org.json.JSONException;
import org.json.JSONObject;

@KeepOriginal
public class AiDubbingErrorResponse implements JsonConvertible {
    // 错误码
    private String retCode;

    // 错误描述
    private String retMsg;

    public void toData(JSONObject json) throws JSONException {
        // getString throws JSONException on a missing key; if retMsg is missing, retCode has
        // already been overwritten.
        retCode = json.getString("retCode");
        retMsg = json.getString("retMsg");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Nulls become empty strings, so both keys are always written.
        json.put("retCode", retCode == null ? "" : retCode);
        json.put("retMsg", retMsg == null ? "" : retMsg);
        return json;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }
}
