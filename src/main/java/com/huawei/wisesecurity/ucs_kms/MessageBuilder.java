/*
 * Creates a StringBuilder seeded with a prefix through CommonUtils. The key generators and KeyUtil
 * use it to build error messages by appending the cause's message.
 */
package com.huawei.wisesecurity.ucs_kms;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

public final class MessageBuilder {
    public static StringBuilder createBuilder(String prefix) {
        return CommonUtils.newBuilderWith(prefix);
    }
}
