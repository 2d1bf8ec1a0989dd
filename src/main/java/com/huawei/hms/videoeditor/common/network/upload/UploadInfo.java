/*
 * Holds the outcome handed to an upload listener on success: a message, a return code and an
 * optional JSON object.
 */
package com.huawei.hms.videoeditor.common.network.upload;

import com.google.gson.JsonObject;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Upload information.
 *
 * <p>
 * Contains information returned after uploading attachments.
 */
@KeepOriginal
public class UploadInfo {
    private String message;

    /**
     * Set to HTTP 200 by the upload callbacks when an upload succeeds.
     */
    private int retCode;

    /**
     * The upload callbacks never set it, so it stays null in the UploadInfo they deliver.
     */
    private JsonObject jsonObject;

    public JsonObject getJsonObject() {
	return jsonObject;
    }

    public String getMessage() {
        return message;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setJsonObject(JsonObject jsonObject) {
	this.jsonObject = jsonObject;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

}
