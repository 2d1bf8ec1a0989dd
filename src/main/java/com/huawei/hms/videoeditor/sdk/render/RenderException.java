package com.huawei.hms.videoeditor.sdk.render;

/**
 * Unchecked exception carrying only its message, so callers need not declare it.
 */
public final class RenderException extends RuntimeException {
    public RenderException() {
    }

    public RenderException(String message) {
        super(message);
    }
}
