/*
 * Carries the data, IV, AAD, key or key alias, algorithm index and tag length for an AES-GCM
 * crypto request; checkParam enforces the shape of these inputs before use.
 */
package com.huawei.wisesecurity.ucs.kms.request;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CompatUtils;
import com.huawei.hms.videoeditor.apk.support.ErrorMessage;
import com.huawei.hms.videoeditor.apk.support.UcsException;

public class KmsCryptoCtx extends BaseRequest {
    private byte[] aad;
    private String alias;
    @ErrorMessage
    private int cryptoAlg;
    @ErrorMessage
    private byte[] iv;
    private byte[] key;
    @ErrorMessage
    private byte[] srcData;
    @ErrorMessage
    private int tagLen;

    @Override // com.huawei.wisesecurity.ucs.kms.request.BaseRequest
    public void checkParam() throws UcsException {
        if (this.srcData.length <= 0) {
            throw new UcsException(4014L, "data are empty.");
        }
        if (this.iv.length <= 0) {
            throw new UcsException(4014L, "iv are empty.");
        }
        // For example, cryptoAlg 0, the int default when it was never set, fails here with code
        // 4001 rather than the 4014 used for the data checks.
        if (this.cryptoAlg != CipherAlgorithm.AES_GCM.getIndex()) {
            throw new UcsException(4001L, "crypto alg not support");
        }
        if (!TextUtils.isEmpty(this.alias) && !CompatUtils.isValidIdentifier(this.alias)) {
            throw new UcsException(4014L, "The alias contains special characters other than digits or letters or '-'.");
        }
    }

    public byte[] getAad() {
        return this.aad;
    }

    public String getAlias() {
        return this.alias;
    }

    public int getCryptoAlg() {
        return this.cryptoAlg;
    }

    public byte[] getIv() {
        return this.iv;
    }

    public byte[] getKey() {
        return this.key;
    }

    public byte[] getSrcData() {
        return this.srcData;
    }

    public int getTagLen() {
        return this.tagLen;
    }

    public void setAad(byte[] aad) {
        this.aad = aad;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Sets cryptoAlg; passing CipherAlgorithm.AES_GCM.getIndex() is the only value that gets
     * through checkParam.
     */
    public void setCrytoAlg(int cryptoAlg) {
        this.cryptoAlg = cryptoAlg;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setSrcData(byte[] srcData) {
        this.srcData = srcData;
    }

    public void setTagLen(int tagLen) {
        this.tagLen = tagLen;
    }
}
