/*
 * Joins prefix and separator via LogMessageBuilder2, returning the builder so callers can append
 * more segments.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

/**
 * 路径工具类
 */
public final class PathUtil {
    public static StringBuilder joinPath(String prefix, String separator) {
        StringBuilder path = LogMessageBuilder2.join(prefix, separator);
        return path;
    }
}
