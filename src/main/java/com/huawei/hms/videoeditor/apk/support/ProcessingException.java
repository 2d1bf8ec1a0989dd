/*
 * Gives a distinct exception type that is still a Gson JsonParseException, so existing
 * JsonParseException handlers also catch it.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.JsonParseException;

public final class ProcessingException extends JsonParseException {
    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
