package com.huawei.videoeditor.generate.network.response;

/**
 * The return code and message of a material or template file upload.
 */
public class MaterialUploadResp {
    private int retCode;

    private String retMsg;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    @Override
    public String toString() {
        return "MaterialUploadResp{retCode=" + retCode + ", retMsg=" + retMsg + '}';
    }
}
