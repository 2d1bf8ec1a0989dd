package com.huawei.hms.videoeditor.apk.support;

/**
 * Thrown when a downloaded resource fails its decryption.
 */
public class ResourceDecryptException extends RuntimeException {
    public ResourceDecryptException(String message) {
        super(message);
    }
}
