package com.huawei.hms.videoeditor.apk.support;

public final class ExpiringException extends Exception {
    /**
     * Because the field is transient, expiry is null after Java deserialization.
     */
    public transient ExpiryTime expiry;

    public ExpiringException(long timestampMillis, String message) {
        super(message);
        expiry = new ExpiryTime(timestampMillis);
    }
}
