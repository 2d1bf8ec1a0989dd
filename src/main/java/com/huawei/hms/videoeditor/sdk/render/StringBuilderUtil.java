/*
 * Passes the builder, indent level and text unchanged to FrameworkDrmFactory.appendAndLogInfo.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

public final class StringBuilderUtil {
    public static void appendIndent(StringBuilder stringBuilder, int indentLevel, String information) {
        FrameworkDrmFactory.appendAndLogInfo(stringBuilder, indentLevel, information);
    }
}
