package com.huawei.hms.videoeditor.commonutils;

import java.util.regex.Pattern;

/**
 * Pattern checks on names.
 */
public final class RegularUtils {
    /**
     * A Java package name: dot-separated identifiers, at least two of them.
     */
    private static final Pattern PACKAGE_PATTERN = Pattern.compile("[a-zA-Z_][a-zA-Z0-9_]*(\\.[a-zA-Z_][a-zA-Z0-9_]*)+");

    private RegularUtils() {
    }

    /**
     * Whether the text (a content URI authority, for example) contains a package name.
     */
    public static boolean hasPkg(String text) {
        return text != null && PACKAGE_PATTERN.matcher(text).find();
    }
}
