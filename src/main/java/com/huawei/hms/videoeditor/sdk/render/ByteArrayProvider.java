package com.huawei.hms.videoeditor.sdk.render;

public final class ByteArrayProvider {

    /**
     * Delegates to ByteArraySource.getBytes with no checks of its own.
     */
    public static byte[] getBytes() {
        return ByteArraySource.getBytes();
    }
}
