/*
 * Unchecked exception for rendering failures, carrying a message and optionally the underlying
 * cause.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class RenderException extends RuntimeException {
    public RenderException(String message) {
        super(message);
    }

    public RenderException(String message, Throwable cause) {
        super(message, cause);
    }
}
