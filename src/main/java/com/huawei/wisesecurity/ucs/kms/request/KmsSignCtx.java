/*
 * Carries a signing request's data, algorithm number, optional alias, key bytes and signature
 * bytes; checkParam checks only the data and the alias.
 */
package com.huawei.wisesecurity.ucs.kms.request;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CompatUtils;
import com.huawei.hms.videoeditor.apk.support.ErrorMessage;
import com.huawei.hms.videoeditor.apk.support.UcsException;

public class KmsSignCtx extends BaseRequest {
    public String alias;
    @ErrorMessage
    public byte[] data;
    public byte[] key;
    @ErrorMessage
    public int signAlg;
    public byte[] signature;

    @Override // com.huawei.wisesecurity.ucs.kms.request.BaseRequest
    public void checkParam() throws UcsException {
        // data must be non-null and non-empty. key, signature and signAlg are not validated, so a
        // signAlg outside SignAlgorithm's 1 and 2 passes here.
        if (this.data.length <= 0) {
            throw new UcsException(4014L, "data are empty.");
        }
        // A null or empty alias skips the identifier check; only a non-empty alias must satisfy
        // isValidIdentifier.
        if (!TextUtils.isEmpty(this.alias) && !CompatUtils.isValidIdentifier(this.alias)) {
            throw new UcsException(4014L, "The alias contains special characters other than digits or letters or '-'.");
        }
    }

    public String getAlias() {
        return this.alias;
    }

    public byte[] getData() {
        return this.data;
    }

    public byte[] getKey() {
        return this.key;
    }

    public int getSignAlg() {
        return this.signAlg;
    }

    public byte[] getSignature() {
        return this.signature;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setSignAlg(int signAlg) {
        this.signAlg = signAlg;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
}
