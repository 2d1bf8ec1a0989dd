package com.huawei.hms.videoeditor.ai.common;

/**
 * Checked failure of the AI kit carrying a numeric error code (2 download failed, 3 condition not
 * met, 5 bad argument, 7 model not found, 8 already downloading, 18 integrity check failed,
 * 19 token invalid).
 */
public class AIException extends Exception {
    private final int errCode;

    public AIException(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
