package com.huawei.hms.videoeditor.apk.support;

/**
 * Outcome of an account check: a code, its message and whether it passed.
 */
public final class ResultInfo {
    public final int code;

    public final String message;

    public boolean success;

    public ResultInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
