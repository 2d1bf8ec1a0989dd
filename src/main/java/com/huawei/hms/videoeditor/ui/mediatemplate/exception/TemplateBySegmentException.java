package com.huawei.hms.videoeditor.ui.mediatemplate.exception;

/**
 * A failed request for the templates that fit the analysed clips, with the server or network
 * error code.
 */
public class TemplateBySegmentException extends Exception {
    private final long errorCode;

    public TemplateBySegmentException(String message, long errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public long getErrorCode() {
        return errorCode;
    }
}
