package com.huawei.hms.videoeditor.apk.support;

/**
 * The error code a UcsException carries (callers read it as {@code e.error.code}).
 */
public final class UcsError {
    public final long code;

    public UcsError(long code) {
        this.code = code;
    }
}
