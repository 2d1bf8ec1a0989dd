/*
 * Describes a key request: alias, public algorithm number, key length, property bytes and store
 * type. checkParam validates only the alias, and innerGetKeyAlg converts the algorithm number to
 * KeyAlgorithm's inner index.
 */
package com.huawei.wisesecurity.ucs.kms.request;

import com.huawei.hms.videoeditor.apk.support.CompatUtils;
import com.huawei.hms.videoeditor.apk.support.ErrorMessage;
import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.hms.videoeditor.apk.support.MaxLength;
import com.huawei.hms.videoeditor.apk.support.Sensitive;

public class KmsKeyCtx extends BaseRequest {
    /**
     * The 32 maximum is declared only through the annotation; checkParam itself never compares the
     * length.
     */
    @ErrorMessage
    @MaxLength(max = 32)
    @Sensitive
    public String alias;
    @ErrorMessage
    public int keyAlg;
    public int keyLen;
    public byte[] keyProperty;
    @ErrorMessage
    public int storeType;

    @Override // com.huawei.wisesecurity.ucs.kms.request.BaseRequest
    public void checkParam() throws UcsException {
        if (CompatUtils.isValidIdentifier(this.alias)) {
            return;
        }
        throw new UcsException(4014L, "The alias contains special characters other than digits or letters or '-'.");
    }

    public String getAlias() {
        return this.alias;
    }

    public int getKeyAlg() {
        return this.keyAlg;
    }

    public int getKeyLen() {
        return this.keyLen;
    }

    public byte[] getKeyProperty() {
        return this.keyProperty;
    }

    public int getStoreType() {
        return this.storeType;
    }

    // Maps the public key algorithm index to the inner one, or -1 if unsupported.
    public int innerGetKeyAlg() {
        // Maps 1, 2 and 3 to inner indexes 2, 5 and 6; anything else, including the unset 0, gives
        // -1.
        int keyAlg = this.keyAlg;
        if (keyAlg != 1) {
            if (keyAlg != 2) {
                if (keyAlg != 3) {
                    return -1;
                }
                return KeyAlgorithm.HMAC_SHA256.getInnerIndex();
            }
            return KeyAlgorithm.AES.getInnerIndex();
        }
        return KeyAlgorithm.EC_NIST_P.getInnerIndex();
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setKeyAlg(int keyAlg) {
        this.keyAlg = keyAlg;
    }

    public void setKeyLen(int keyLen) {
        this.keyLen = keyLen;
    }

    public void setKeyProperty(byte[] keyProperty) {
        this.keyProperty = keyProperty;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }
}
