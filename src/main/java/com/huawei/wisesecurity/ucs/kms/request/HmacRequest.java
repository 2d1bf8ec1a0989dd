package com.huawei.wisesecurity.ucs.kms.request;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.p.AliasUtils;
import com.huawei.hms.videoeditor.apk.p.KmsException;
import com.huawei.hms.videoeditor.apk.p.Required;

/**
 * Holds the inputs of an HMAC request: the data, a sign algorithm, and either a raw key or an
 * alias. checkParam requires non-empty data and a valid alias when one is given, and throws
 * KmsException with code 3014 otherwise.
 */
public class HmacRequest extends BaseRequest {
    @Required
    private byte[] data;

    @Required
    private SignAlgorithm signAlgorithm;

    /**
     * key and alias are both optional for checkParam; it does not require either of them to be
     * set.
     */
    private byte[] key;

    private String alias;

    @Override
    public void checkParam() throws KmsException {
        // Checked first, so empty data is reported even when the alias is also invalid.
        if (data.length <= 0) {
            throw new KmsException(3014L, "data are empty.");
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

    public byte[] getKey() {
        return key;
    }

    public String getAlias() {
        return alias;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSignAlgorithm(SignAlgorithm signAlgorithm) {
        this.signAlgorithm = signAlgorithm;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
