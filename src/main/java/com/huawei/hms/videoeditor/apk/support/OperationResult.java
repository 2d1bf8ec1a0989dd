package com.huawei.hms.videoeditor.apk.support;

/**
 * Outcome of an account web operation: a code, its status message and whether it completed.
 */
public final class OperationResult {
    public final int statusCode;

    public final String statusMessage;

    public boolean completed;

    public OperationResult(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }
}
