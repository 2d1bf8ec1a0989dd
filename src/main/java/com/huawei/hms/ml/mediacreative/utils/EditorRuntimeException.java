/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.huawei.hms.ml.mediacreative.utils;

/**
 * General runtime exception class.
 *
 */
public class EditorRuntimeException extends RuntimeException{

    public EditorRuntimeException(String msg) {
        super(msg);
    }

}
