package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;

/**
 * A zip archive's structure could not be read.
 */
public class ZipException extends IOException {
    public ZipException(String message) {
        super(message);
    }
}
