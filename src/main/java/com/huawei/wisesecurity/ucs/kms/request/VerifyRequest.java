package com.huawei.wisesecurity.ucs.kms.request;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.p.AliasUtils;
import com.huawei.hms.videoeditor.apk.p.KmsException;
import com.huawei.hms.videoeditor.apk.p.Required;

/**
 * Holds the inputs for verifying a signature: the data, the signature and its algorithm, plus
 * either an alias or a raw public key with its key algorithm. checkParam requires non-empty data
 * and signature and a valid alias when one is given, and throws KmsException with code 3014 at the
 * first failure.
 */
public class VerifyRequest extends BaseRequest {
    @Required
    private byte[] data;

    @Required
    private byte[] sign;

    @Required
    private SignAlgorithm signAlgorithm;

    /**
     * alias, publicKey and keyAlgorithm are all optional for checkParam; none of them is required
     * by another.
     */
    private String alias;

    private byte[] publicKey;

    private KeyAlgorithm keyAlgorithm;

    @Override
    public void checkParam() throws KmsException {
        // The data rule comes first, so empty data is reported even when sign is also empty.
        if (data.length <= 0) {
            throw new KmsException(3014L, "data are empty.");
        } else if (sign.length <= 0) {
            throw new KmsException(3014L, "sign are empty.");
        } else if (!TextUtils.isEmpty(alias) && !AliasUtils.isValid(alias)) {
            throw new KmsException(3014L, "The alias contains special characters "
                + "other than digits or letters or '-'.");
        } else {
            return;
        }
    }

    public byte[] getData() {
        return data;
    }

    public SignAlgorithm getSignAlgorithm() {
        return signAlgorithm;
    }

    public String getAlias() {
        return alias;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public byte[] getSign() {
        return sign;
    }

    public KeyAlgorithm getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public void setKeyAlgorithm(KeyAlgorithm keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSignAlgorithm(SignAlgorithm signAlgorithm) {
        this.signAlgorithm = signAlgorithm;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public void setSign(byte[] sign) {
        this.sign = sign;
    }
}
