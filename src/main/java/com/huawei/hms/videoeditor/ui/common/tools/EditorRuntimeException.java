package com.huawei.hms.videoeditor.ui.common.tools;

/**
 * A media the editor cannot take.
 */
public class EditorRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public EditorRuntimeException(String message) {
        super(message);
    }
}
