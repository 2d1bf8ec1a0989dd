/*
 * Starts log message builders seeded with a given head text, delegating the building to
 * CommonUtils.
 */
package com.huawei.hms.videoeditor.ai.sdk.stability.remote;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

public class MessageBuilder {
    public static StringBuilder newMessage(String head) {
        return CommonUtils.newBuilderWith(head);
    }
}
