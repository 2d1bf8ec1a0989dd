package com.huawei.hms.videoeditor.sdk.internal;

/**
 * The code an AI failure is reported under: the feature's dotting type followed by the error code.
 */
public final class DottingCodeUtil {
    private DottingCodeUtil() {
    }

    public static String combine(String dotType, String errorCode) {
        return (dotType == null ? "" : dotType) + (errorCode == null ? "" : errorCode);
    }
}
