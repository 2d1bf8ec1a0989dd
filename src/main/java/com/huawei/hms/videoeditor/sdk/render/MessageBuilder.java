/*
 * Returns the StringBuilder that CommonUtils.newBuilderWith makes from a string, for building log
 * messages.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

public final class MessageBuilder {
    public static StringBuilder create(String string) {
        return CommonUtils.newBuilderWith(string);
    }
}
