package com.huawei.hms.videoeditor.apk.support;

/**
 * The error code an ExpiringException carries (callers read it as {@code e.expiry.code}).
 */
public final class ExpiryTime {
    public final long code;

    public ExpiryTime(long code) {
        this.code = code;
    }
}
