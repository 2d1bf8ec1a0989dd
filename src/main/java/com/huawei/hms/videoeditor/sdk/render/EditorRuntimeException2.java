/*
 * Unchecked exception that carries only a message.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class EditorRuntimeException2 extends RuntimeException {
    public EditorRuntimeException2(String message) {
        super(message);
    }
}
