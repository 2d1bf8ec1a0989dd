/*
 * Passes its three string arguments unchanged to CommonUtils.logError and returns nothing.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

public final class ApkUtilBridge {
    public static void forward(String obj, String method, String value) {
        CommonUtils.logError(obj, method, value);
    }
}
