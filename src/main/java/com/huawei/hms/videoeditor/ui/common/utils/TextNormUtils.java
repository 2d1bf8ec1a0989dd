/*
 * Measures strings by UTF-16 char count and cuts them to a maximum length, adding an ellipsis when
 * text is dropped.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

public class TextNormUtils {
    public static final int MAX_TITLE_LENGTH = 9;
    public static final int MAX_AUTHOR_LENGTH = 7;
    /**
     * This is shared static scratch state that each subStrByLen call overwrites with its length
     * argument.
     */
    private static int realLength;

    public static int getStrLen(String str) {
        if (null == str || str.length() == 0) {
            return 0;
        } else {
            return str.length();
        }
    }

    /**
     * A string of at most length chars is returned unchanged. A longer one keeps its first length
     * chars and gains "...". For example, "abcdefghijk" with length 9 gives "abcdefghi...". A
     * length of 0 gives "...", and a negative length gives "".
     */
    public static String subStrByLen(String str, int length) { // 获取字符串制定长度的字符串
        if (null == str || str.length() == 0) {
            return "";
        }
        int curLength = 0;
        realLength = length;
        if (getStrLen(str) > realLength) { // 获得字符串真实长度
            StringBuilder prefix = new StringBuilder();
            int i = 0;
            while (curLength <= realLength && i < str.length()) {
                char ch = str.charAt(i);
                curLength++;

                if (curLength <= realLength) {
                    prefix.append(ch);
                } else {
                    return prefix.toString() + "...";
                }
                i++;
            }
            str = prefix.toString();
        }
        return str;
    }
}
