package com.huawei.hms.videoeditor.sdk.render;

/**
 * Checked exception built from either a message or a wrapped cause.
 */
public final class EditorException extends Exception {
    public EditorException(String errorMsg) {
        super(errorMsg);
    }
    
    public EditorException(Throwable th) {
        super(th);
    }

}
