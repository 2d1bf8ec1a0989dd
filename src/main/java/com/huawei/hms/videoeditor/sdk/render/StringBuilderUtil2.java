/*
 * Passes the builder, indent level and line unchanged to LogUtils.logDebugInt and adds nothing
 * itself.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.LogUtils;

public final class StringBuilderUtil2 {
    public static void appendIndented(StringBuilder builder, int indentLevel, String strLine) {
        LogUtils.logDebugInt(builder, indentLevel, strLine);
    }
}
