package com.huawei.hms.videoeditor.sdk.render;

/**
 * The runtime exception in the sdk process.
 */
public final class SdkRuntimeException extends RuntimeException {
    public SdkRuntimeException(String message) {
        super(message);
    }
}
