package com.huawei.hms.videoeditor.apk.support;

/**
 * A crypto operation was given an unusable parameter (a missing key).
 */
public class ParamException extends CryptoException {
    public ParamException(String message) {
        super(message);
    }
}
