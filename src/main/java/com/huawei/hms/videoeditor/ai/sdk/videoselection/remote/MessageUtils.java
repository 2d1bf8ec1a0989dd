package com.huawei.hms.videoeditor.ai.sdk.videoselection.remote;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

/**
 * 消息转化
 *
 */
public class MessageUtils {
    /**
     * 构造一个StringBuilder的string缓冲区
     *
     * @param msg String类型消息
     * @return StringBuilder类型新的缓冲区
     */
    public static StringBuilder newBuilder(String msg) {
        // Delegates to CommonUtils.newBuilderWith; the returned builder begins with msg.
        return CommonUtils.newBuilderWith(msg);
    }
}
