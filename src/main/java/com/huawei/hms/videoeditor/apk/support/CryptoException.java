package com.huawei.hms.videoeditor.apk.support;

/**
 * A signing, verifying or cipher operation failed.
 */
public class CryptoException extends ErrorCodeException {
    public CryptoException(String message) {
        super(message);
    }
}
