package com.huawei.hms.videoeditor.apk.support;

/**
 * keys is static but not final. It is built once when the class loads.
 */
public final class GradientFillNames {

    /**
     * Property keys looked up in the JSON object.
     */
    public static JsonReaderInput.Names keys = JsonReaderInput.Names.of("nm", "p", "s", "r", "hd");
}
