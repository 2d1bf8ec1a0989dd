package com.huawei.hms.videoeditor.apk.p;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks key aliases: a valid alias is non-empty and made of digits, letters, '-' and '_' only.
 */
public final class AliasUtils {
    private static final Pattern ALIAS_PATTERN = Pattern.compile("^[A-Za-z0-9_-]+$");

    private AliasUtils() {
    }

    public static boolean isValid(String alias) {
        return !TextUtils.isEmpty(alias) && ALIAS_PATTERN.matcher(alias).matches();
    }
}
