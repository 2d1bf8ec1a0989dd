/*
 * Checked exception created from a message and a numeric code.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

public class AftException extends Exception {
    public AftException(String message, int code) {
        super(message);
    }
}
