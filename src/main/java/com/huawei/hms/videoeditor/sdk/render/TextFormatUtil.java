/*
 * Delegates to EditorUtils.appendTwoStrings with the builder and both strings, and returns its
 * result unchanged.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;

public final class TextFormatUtil {
    public static String appendText(StringBuilder builder, String oldText, String addText) {
        return EditorUtils.appendTwoStrings(builder, oldText, addText);
    }
}
