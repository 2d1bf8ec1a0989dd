/*
 * Forwards a label and its parameter into a StringBuilder through EditorUtils.logInfoAppended.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;

public final class BuilderUtil {
    public static void appendLabel(StringBuilder sb, String label, String param) {
        EditorUtils.logInfoAppended(sb, label, param);
    }
}
