package com.huawei.wisesecurity.ucs.kms.request;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.p.AliasUtils;
import com.huawei.hms.videoeditor.apk.p.KmsException;
import com.huawei.hms.videoeditor.apk.p.Required;

/**
 * Holds the inputs of an encrypt request: the data, an IV, optional additional authenticated data,
 * the tag length and cipher algorithm, and either an alias or a raw key with its algorithm.
 * checkParam applies only the length and alias rules below and throws KmsException with code 3014
 * at the first failure.
 */
public class EncryptRequest extends BaseRequest {
    @Required
    private byte[] data;

    @Required
    private byte[] iv;

    /**
     * Optional; checkParam does not check aad.
     */
    private byte[] aad;

    /**
     * Neither tagLen nor cipherAlgorithm is checked by checkParam; they carry only the Required
     * annotation here.
     */
    @Required
    private int tagLen;

    @Required
    private CipherAlgorithm cipherAlgorithm;

    /**
     * alias, keyAlgorithm and key are all optional as far as checkParam goes, and none requires
     * another.
     */
    private String alias;

    private KeyAlgorithm keyAlgorithm;

    private byte[] key;

    @Override
    public void checkParam() throws KmsException {
        // The data rule is checked first, so empty data is reported even when iv is also empty.
        if (data.length <= 0) {
            throw new KmsException(3014L, "data are empty.");
        } else if (iv.length <= 0) {
            throw new KmsException(3014L, "iv are empty.");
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

    public byte[] getIv() {
        return iv;
    }

    public byte[] getAad() {
        return aad;
    }

    public int getTagLen() {
        return tagLen;
    }

    public CipherAlgorithm getCipherAlgorithm() {
        return cipherAlgorithm;
    }

    public String getAlias() {
        return alias;
    }

    public KeyAlgorithm getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public byte[] getKey() {
        return key;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public void setAad(byte[] aad) {
        this.aad = aad;
    }

    public void setTagLen(int tagLen) {
        this.tagLen = tagLen;
    }

    public void setCipherAlgorithm(CipherAlgorithm cipherAlgorithm) {
        this.cipherAlgorithm = cipherAlgorithm;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setKeyAlgorithm(KeyAlgorithm keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }
}
