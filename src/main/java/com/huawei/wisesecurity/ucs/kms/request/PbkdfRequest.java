package com.huawei.wisesecurity.ucs.kms.request;

import com.huawei.hms.videoeditor.apk.p.KmsException;
import com.huawei.hms.videoeditor.apk.p.Required;

/**
 * Holds the inputs for password-based key derivation: the input data, a digest type, a salt, the
 * output key length and the iteration count. checkParam checks the data, salt and iteration count
 * in that order and throws KmsException with code 3014 at the first failure; it does not check
 * keyLength or pbkdfMdType.
 */
public class PbkdfRequest extends BaseRequest {
    @Required
    public byte[] data;

    @Required
    public PbkdfMdType pbkdfMdType;

    @Required
    public byte[] salt;

    public int keyLength;

    /**
     * Defaults to 0, which fails checkParam, so it must be set to at least 1.
     */
    public int iterationCount;

    /**
     * Minimum salt size in bytes accepted by checkParam.
     */
    private static final int SALT_LENGTH = 16;

    @Override
    public void checkParam() throws KmsException {
        if (data.length <= 0) {
            throw new KmsException(3014L, "data are empty.");
        } else if (salt.length < SALT_LENGTH) {
            throw new KmsException(3014L, "salt length less than 16.");
        } else if (iterationCount < 1) {
            throw new KmsException(3014L, "iterationCount less than 1.");
        } else {
            return;
        }
    }

    public byte[] getData() {
        return data;
    }

    public PbkdfMdType getPbkdfMdType() {
        return pbkdfMdType;
    }

    public byte[] getSalt() {
        return salt;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public int getIterationCount() {
        return iterationCount;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setPbkdfMdType(PbkdfMdType pbkdfMdType) {
        this.pbkdfMdType = pbkdfMdType;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }

    public void setKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }

    public void setIterationCount(int iterationCount) {
        this.iterationCount = iterationCount;
    }
}
