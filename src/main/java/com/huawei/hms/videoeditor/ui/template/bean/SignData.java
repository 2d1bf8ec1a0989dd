/*
 * Result holder that pairs a MaterialsCutContent with an integer code and, when the three-argument
 * constructor is used, an error code. errCode has no setter and stays 0 after the two-argument
 * constructor.
 */
package com.huawei.hms.videoeditor.ui.template.bean;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

public class SignData {
    private MaterialsCutContent mCutContent;

    private int mCode;

    private int errCode;

    /**
     * Parameter constructor
     */
    public SignData(int pCode, MaterialsCutContent pCutContent) {
        mCode = pCode;
        mCutContent = pCutContent;
    }

    /**
     * Parameter constructor
     */
    public SignData(int errCode, MaterialsCutContent pCutContent, int pCode) {
        mCode = pCode;
        mCutContent = pCutContent;
        this.errCode = errCode;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int pCode) {
        mCode = pCode;
    }

    public MaterialsCutContent getCutContent() {
        return mCutContent;
    }

    public void setCutContent(MaterialsCutContent pCutContent) {
        mCutContent = pCutContent;
    }

    public int getErrCode() {
        return errCode;
    }
}
