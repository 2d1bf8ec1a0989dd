/*
 * Unchecked exception for editor failures, carrying a message and optionally the exception that
 * caused it.
 */
package com.huawei.hms.videoeditor.sdk.error;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Unchecked failure of an editor operation.
 */
@KeepOriginal
public class EditorRuntimeException extends RuntimeException {
    public EditorRuntimeException(String message) {
        super(message);
    }

    public EditorRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
