/*
 * Carries the inputs of a password-based key derivation: source data, salt, iteration count,
 * output key length and digest type. checkParam enforces minimums on the first three.
 */
package com.huawei.wisesecurity.ucs.kms.request;

import com.huawei.hms.videoeditor.apk.support.ErrorMessage;
import com.huawei.hms.videoeditor.apk.support.UcsException;

public class KmsPbkdfCtx extends BaseRequest {
    private static final int SALT_LENGTH = 16;
    public int iterationCount;
    public int keyLength;
    @ErrorMessage
    public int pbkdfMdType;
    @ErrorMessage
    public byte[] salt;
    @ErrorMessage
    public byte[] srcData;

    @Override // com.huawei.wisesecurity.ucs.kms.request.BaseRequest
    public void checkParam() throws UcsException {
        if (this.srcData.length <= 0) {
            throw new UcsException(4014L, "data are empty.");
        }
        // The minimum salt is 16 bytes: a 15-byte salt throws, and a 16-byte one passes.
        if (this.salt.length < 16) {
            throw new UcsException(4014L, "salt length less than 16.");
        }
        // Returning early here is the success path. An iterationCount of 0 (the default when never
        // set) or any negative value reaches the throw.
        if (this.iterationCount >= 1) {
            return;
        }
        throw new UcsException(4014L, "iterationCount less than 1.");
    }

    public int getIterationCount() {
        return this.iterationCount;
    }

    public int getKeyLength() {
        return this.keyLength;
    }

    public int getPbkdfMdType() {
        return this.pbkdfMdType;
    }

    public byte[] getSalt() {
        return this.salt;
    }

    public byte[] getSrcData() {
        return this.srcData;
    }

    public void setIterationCount(int iterationCount) {
        this.iterationCount = iterationCount;
    }

    public void setKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }

    public void setPbkdfMdType(int pbkdfMdType) {
        this.pbkdfMdType = pbkdfMdType;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }

    public void setSrcData(byte[] srcData) {
        this.srcData = srcData;
    }
}
