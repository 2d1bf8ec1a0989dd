package com.huawei.hms.videoeditor.apk.support;

/**
 * A field of a checked object breaks one of its annotated constraints (see ParamValidator).
 */
public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
