/*
 * Appends the application tag, then the suffix, to the given builder and returns the builder's
 * whole text.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;

public final class TagUtils {
    public static String appendWithTag(StringBuilder builder, String suffix) {
        builder.append(HVEApplication.getInstance().getTag());
        builder.append(suffix);
        return builder.toString();
    }
}
