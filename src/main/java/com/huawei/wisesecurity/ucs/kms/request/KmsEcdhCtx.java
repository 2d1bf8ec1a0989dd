/*
 * Carries a key-agreement request: a local key alias, the peer key bytes, and an optional new
 * alias with a key algorithm number. checkParam validates these fields, and innerGetKeyAlgorithm
 * converts the number to KeyAlgorithm's inner index.
 */
package com.huawei.wisesecurity.ucs.kms.request;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CompatUtils;
import com.huawei.hms.videoeditor.apk.support.ErrorMessage;
import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.hms.videoeditor.apk.support.Sensitive;

public class KmsEcdhCtx extends BaseRequest {
    @ErrorMessage
    @Sensitive
    public String alias;
    public int newKeyAlg;
    public String newKeyAlias;
    @ErrorMessage
    public byte[] peerKey;

    @Override // com.huawei.wisesecurity.ucs.kms.request.BaseRequest
    public void checkParam() throws UcsException {
        if (this.peerKey.length <= 0) {
            throw new UcsException(4014L, "publicKey are empty.");
        }
        if (!CompatUtils.isValidIdentifier(this.alias)) {
            throw new UcsException(4014L, "The alias contains special characters other than digits or letters.");
        }
        if (!TextUtils.isEmpty(this.newKeyAlias) && !CompatUtils.isValidIdentifier(this.newKeyAlias)) {
            throw new UcsException(4014L, "The newAlias contains special characters other than digits or letters or '-'.");
        }
        // The 32-character limit applies only when newKeyAlias is non-empty, and a 33-character
        // alias fails here even after passing the identifier check.
        if (!TextUtils.isEmpty(this.newKeyAlias) && this.newKeyAlias.length() > 32) {
            throw new UcsException(4014L, "The newAlias's length more than 32");
        }
        // newKeyAlg 0 means unset, so newKeyAlias "k1" with no algorithm fails. The reverse, an
        // algorithm without an alias, passes.
        if (!TextUtils.isEmpty(this.newKeyAlias) && this.newKeyAlg == 0) {
            throw new UcsException(4014L, "Both newAlias and keyAlgorithm must have values.");
        }
    }

    public String getAlias() {
        return this.alias;
    }

    public int getKeyAlgorithm() {
        return this.newKeyAlg;
    }

    public String getNewAlias() {
        return this.newKeyAlias;
    }

    public byte[] getPeerKey() {
        return this.peerKey;
    }

    // Maps the public key algorithm index to the inner one, or -1 if unsupported.
    public int innerGetKeyAlgorithm() {
        // Values 2 and 3 become inner indexes 5 and 6. Value 1, EC_NIST_P's public index, gives
        // -1, as do 0 and any other value.
        int keyAlg = this.newKeyAlg;
        if (keyAlg != 2) {
            if (keyAlg != 3) {
                return -1;
            }
            return KeyAlgorithm.HMAC_SHA256.getInnerIndex();
        }
        return KeyAlgorithm.AES.getInnerIndex();
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setKeyAlgorithm(int newKeyAlg) {
        this.newKeyAlg = newKeyAlg;
    }

    public void setNewAlias(String newKeyAlias) {
        this.newKeyAlias = newKeyAlias;
    }

    public void setPeerKey(byte[] peerKey) {
        this.peerKey = peerKey;
    }
}
