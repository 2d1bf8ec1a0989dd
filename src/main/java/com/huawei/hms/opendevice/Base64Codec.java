/*
 * Passes byte-array encoding to strings, and decoding back, to ColorUtils2's static methods.
 */
package com.huawei.hms.opendevice;

import com.huawei.hms.videoeditor.apk.support.ColorUtils2;

public abstract class Base64Codec {
    public static String encode(byte[] bytes) {
        return ColorUtils2.encode(bytes);
    }

    public static byte[] decode(String encoded) {
        return ColorUtils2.decode(encoded);
    }
}
