package com.huawei.hms.videoeditor.apk.support;

/**
 * Conversions of parsed JSON values.
 */
public final class TypeUtils2 {
    private TypeUtils2() {
    }

    /**
     * Null stays null; numbers and numeric text become a Float.
     */
    public static Float castToFloat(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        String text = value.toString().trim();
        return text.isEmpty() || "null".equalsIgnoreCase(text) ? null : Float.parseFloat(text);
    }
}
