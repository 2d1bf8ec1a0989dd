package com.huawei.hms.opendevice;

import com.huawei.hms.videoeditor.apk.support.ColorUtils2;

/**
 * Static helpers only; both directions delegate to ColorUtils2.
 */
public abstract class Base64Codec {
    public static String encode(byte[] bArr) {
        return ColorUtils2.encode(bArr);
    }

    public static byte[] decode(String str) {
        return ColorUtils2.decode(str);
    }
}
