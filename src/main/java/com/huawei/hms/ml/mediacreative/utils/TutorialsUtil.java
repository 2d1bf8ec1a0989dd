package com.huawei.hms.ml.mediacreative.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TutorialsUtil {
    /**
     * Null or empty input gives an empty list. Parts are not trimmed, and String.split drops
     * trailing empties, so "a, b," gives ["a", " b"].
     */
    public static List<String> createSplitByComma(String str) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            return list;
        }
        if (!str.contains(",")) {
            list.add(str);
            return list;
        }
        String[] arrayString = str.split(",");
        for (int i = 0; i < arrayString.length; i++) {
            list.add(arrayString[i]);
        }
        return list;
    }

    public static List<String> createSplitByCommaAndParentheses(String str) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            return list;
        }
        // Only checks that both brackets appear, then drops the first and last character: "[a,b]"
        // gives ["a", "b"]. Without both brackets the result is empty.
        if (str.contains("[") && str.contains("]")) {
            String logoTag = str.substring(1, str.length() - 1);
            return createSplitByComma(logoTag);
        } else {
            return list;
        }
    }
}
