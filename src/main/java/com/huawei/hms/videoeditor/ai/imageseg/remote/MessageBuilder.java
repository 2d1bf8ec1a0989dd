/*
 * Wraps CommonUtils.newBuilderWith so callers get a StringBuilder already seeded with the given
 * text.
 */
package com.huawei.hms.videoeditor.ai.imageseg.remote;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

public final class MessageBuilder {
    public static StringBuilder createBuilder(String text) {
        return CommonUtils.newBuilderWith(text);
    }
}
