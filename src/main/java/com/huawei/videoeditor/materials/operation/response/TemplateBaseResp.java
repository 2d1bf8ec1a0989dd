package com.huawei.videoeditor.materials.operation.response;

/**
 * The return code and message of an operation upload (feedback, crash log).
 */
public class TemplateBaseResp {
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
        return "TemplateBaseResp{retCode=" + retCode + ", retMsg=" + retMsg + '}';
    }
}
