package com.huawei.wisesecurity.ucs.kms.request;

import com.huawei.hms.videoeditor.apk.p.Alias;
import com.huawei.hms.videoeditor.apk.p.AliasUtils;
import com.huawei.hms.videoeditor.apk.p.KmsException;
import com.huawei.hms.videoeditor.apk.p.Length;
import com.huawei.hms.videoeditor.apk.p.Required;

/**
 * Holds the inputs for generating a key: an alias, a key algorithm, a key length and a store type.
 * checkParam checks only the alias characters; the 32-character limit and the required markers
 * exist only as annotations, and nothing in this class enforces them.
 */
public class GenerateKeyRequest extends BaseRequest {
    @Alias
    @Length(max = 32)
    @Required
    public String alias;

    @Required
    public KeyAlgorithm keyAlgorithm;

    /**
     * Not annotated and not checked; it stays 0 unless set.
     */
    public int keyLen;

    @Required
    public StoreType storeType;

    @Override
    public void checkParam() throws KmsException {
        // Only the characters are checked here, so an alias longer than 32 characters passes this
        // method.
        if (!AliasUtils.isValid(alias)) {
            throw new KmsException(3014L, "The alias contains "
                    + "special characters other than digits or letters or '-'.");
        } else {
            return;
        }
    }

    public String getAlias() {
        return alias;
    }

    public KeyAlgorithm getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public int getKeyLen() {
        return keyLen;
    }

    public StoreType getStoreType() {
        return storeType;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setKeyAlgorithm(KeyAlgorithm keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }

    public void setKeyLen(int keyLen) {
        this.keyLen = keyLen;
    }

    public void setStoreType(StoreType storeType) {
        this.storeType = storeType;
    }
}
