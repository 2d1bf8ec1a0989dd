/*
 * Read-only holder for a response's return code, message and data; code and message default to
 * empty, and data defaults to null.
 */
package com.huawei.hms.videoeditor.license.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class ResponseBean {
    private ResponseData data;

    private String retCode = "";

    private String retMsg = "";

    public ResponseData getResponseData() {
        return this.data;
    }

    public String getRetCode() {
        return this.retCode;
    }

    public String getRetMsg() {
        return this.retMsg;
    }
}
