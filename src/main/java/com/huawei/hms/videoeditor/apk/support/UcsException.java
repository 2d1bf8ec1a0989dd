package com.huawei.hms.videoeditor.apk.support;

public class UcsException extends Exception {
    /**
     * Because the field is transient, error is null after Java deserialization.
     */
    public transient UcsError error;

    public UcsException(long code, String message) {
        super(message);
        error = new UcsError(code);
    }
}
