/*
 * Maps codes 1 to 4 to FLOAT, VEC2, VEC3, VEC4; others return "null".
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class GlTypeNames {
    public static String typeName(int glType) {
        return glType != 1 ? glType != 2 ? glType != 3 ? glType != 4 ? "null" : "VEC4" : "VEC3" : "VEC2" : "FLOAT";
    }
}
