package com.huawei.hms.videoeditor.apk.support;

/**
 * A signature did not verify.
 */
public class VerifyException extends CryptoException {
    public VerifyException() {
        super("verify signature fail");
    }
}
