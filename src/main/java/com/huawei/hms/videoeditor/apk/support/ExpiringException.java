package com.huawei.hms.videoeditor.apk.support;

public class ExpiringException extends Exception {
    /**
     * Because the field is transient, expiry is null after Java deserialization.
     */
    public transient ExpiryTime expiry;

    public ExpiringException(long code, String message) {
        super(message);
        expiry = new ExpiryTime(code);
    }
}
