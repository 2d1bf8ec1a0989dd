/*
 * Mutable result holder handed to UpLoadEventListener.onUploadSuccess, carrying a return code, a
 * message and an optional Gson JsonObject. The callback in UploadUtil sets only code 200 and
 * message "success", so getJsonObject returns null for those results.
 */
package com.huawei.hms.audioeditor.common.network.upload;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.google.gson.JsonObject;

/**
 * Upload the event callback information entity.
 *
 */
@KeepOriginal
public class UploadInfo {

    // Upload results code.
    private int code;

    // Upload results information.
    private String message;

    // Upload result data.
    private JsonObject jsonObject;

    public JsonObject getJsonObject() {
        return jsonObject;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Reads the code field; the getter and setter use the RetCode name while the field is named
     * code.
     */
    public int getRetCode() {
        return code;
    }

    public void setJsonObject(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRetCode(int code) {
        this.code = code;
    }
}
