package com.huawei.hms.videoeditor.apk.support;

import java.util.HashMap;
import java.util.Map;

/**
 * Cipher transformations of the security SDKs; NAME_MAP gives the one used for a key algorithm name.
 */
public enum CipherAlg {
    AES_GCM("AES/GCM/NoPadding");

    public static final Map<String, CipherAlg> NAME_MAP = new HashMap<>();

    static {
        NAME_MAP.put("AES", AES_GCM);
    }

    public final String transformation;

    CipherAlg(String transformation) {
        this.transformation = transformation;
    }
}
