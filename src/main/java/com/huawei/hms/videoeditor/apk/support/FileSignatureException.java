package com.huawei.hms.videoeditor.apk.support;

/**
 * Thrown when a downloaded resource fails its signature check.
 */
public class FileSignatureException extends RuntimeException {
    public FileSignatureException(String message) {
        super(message);
    }
}
