package com.huawei.hms.videoeditor.sdk.render;

public final class ByteArrayProvider {

    /**
     * Delegates to KeyProvider.getBytes (the app's local AES key) with no checks of its own.
     */
    public static byte[] getBytes() {
        return KeyProvider.getBytes();
    }
}
