/*
 * Holds the parameters of an ECDH request: a public key, the alias of a stored key, and an
 * optional new alias that then also needs a key algorithm. checkParam applies its rules in a fixed
 * order and throws KmsException with code 3014 at the first rule that fails, so only one problem
 * is reported per call.
 */
package com.huawei.wisesecurity.ucs.kms.request;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.p.Alias;
import com.huawei.hms.videoeditor.apk.p.AliasUtils;
import com.huawei.hms.videoeditor.apk.p.KmsException;
import com.huawei.hms.videoeditor.apk.p.Required;

public class EcdhRequest extends BaseRequest {
    @Required
    public byte[] publicKey;

    public KeyAlgorithm keyAlgorithm;

    @Alias
    @Required
    public String alias;

    public String newAlias;

    @Override
    public void checkParam() throws KmsException {
        // publicKey must hold at least one byte; this is the first rule checked.
        if (publicKey.length <= 0) {
            throw new KmsException(3014L, "publicKey are empty.");
        } else if (!AliasUtils.isValid(alias)) {
            throw new KmsException(3014L, "The alias contains "
                + "special characters other than digits or letters.");
        } else if (!TextUtils.isEmpty(newAlias) && !AliasUtils.isValid(newAlias)) {
            throw new KmsException(3014L, "The newAlias contains special characters "
                + "other than digits or letters or '-'.");
        } else if (!TextUtils.isEmpty(newAlias) && newAlias.length() > 32) {
            throw new KmsException(3014L, "The newAlias's length more than 32");
        } else if (!TextUtils.isEmpty(newAlias) && null == keyAlgorithm) {
            throw new KmsException(3014L, "Both newAlias and keyAlgorithm must have values.");
        } else {
            return;
        }
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public KeyAlgorithm getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public String getAlias() {
        return alias;
    }

    public String getNewAlias() {
        return newAlias;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public void setKeyAlgorithm(KeyAlgorithm keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setNewAlias(String newAlias) {
        this.newAlias = newAlias;
    }
}
