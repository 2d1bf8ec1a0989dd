/*
 * Checked exception that carries only a message string.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
