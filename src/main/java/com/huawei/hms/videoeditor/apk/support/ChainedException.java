package com.huawei.hms.videoeditor.apk.support;

/**
 * A {@link Exception} that has a cause based on another {@link Throwable}.
 *
 */
public final class ChainedException extends Exception {

    public Throwable cause;

    public ChainedException(String message) {
        super(message);
    }

    public ChainedException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    /**
     * Returns only the cause given to the two-argument constructor; null after the message-only
     * one.
     */
    @Override
    public Throwable getCause() {
        return cause;
    }
}
