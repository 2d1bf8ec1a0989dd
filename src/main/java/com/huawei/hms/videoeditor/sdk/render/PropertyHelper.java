/*
 * Returns whatever LogMessageBuilder2.build produces for the given key and tag.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

public final class PropertyHelper {

    public static String getProperty(String key, String tag) {
        return LogMessageBuilder2.build(key, tag);
    }
}
