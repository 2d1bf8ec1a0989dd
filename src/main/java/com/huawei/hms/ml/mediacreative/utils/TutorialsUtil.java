/*
 * Turns comma-separated text into a list of strings. An optional outer bracket pair is cut off
 * first, and then the same comma split is reused.
 */
package com.huawei.hms.ml.mediacreative.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TutorialsUtil {
    public static List<String> createSplitByComma(String text) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        if (!text.contains(",")) {
            list.add(text);
            return list;
        }
        // String.split drops trailing empty parts, so "a,b," gives [a, b], while ",a" keeps a
        // leading empty string.
        String[] arrayString = text.split(",");
        for (int i = 0; i < arrayString.length; i++) {
            list.add(arrayString[i]);
        }
        return list;
    }

    public static List<String> createSplitByCommaAndParentheses(String text) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        if (text.contains("[") && text.contains("]")) {
            // Cuts the first and last characters whatever they are, so "[a,b]" becomes "a,b" and
            // then [a, b].
            String logoTag = text.substring(1, text.length() - 1);
            return createSplitByComma(logoTag);
        } else {
            return list;
        }
    }
}
