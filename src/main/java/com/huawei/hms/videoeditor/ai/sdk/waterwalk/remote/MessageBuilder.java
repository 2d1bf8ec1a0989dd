package com.huawei.hms.videoeditor.ai.sdk.waterwalk.remote;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

/**
 * 工具类
 *
 */
public class MessageBuilder {
    /**
     * 构建StringBuilder 拼接错误信息使用
     * @param prefix 前缀
     * @return StringBuilder
     */
    public static StringBuilder buildMessage(String prefix) {
        // Delegates entirely to CommonUtils.newBuilderWith with the given prefix.
        return CommonUtils.newBuilderWith(prefix);
    }
}
