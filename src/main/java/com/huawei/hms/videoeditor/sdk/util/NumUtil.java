package com.huawei.hms.videoeditor.sdk.util;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

@KeepOriginal
public class NumUtil {
    public static final String TAG = "NumUtil";

    /**
     * Normalizes an int to the specified range
     *
     * @param param Normalized parameters
     * @param start Range start point
     * @param end   Range end point
     * @return Normalized int
     */
    public static int intNormalization(int param, int start, int end) {
        int s = start;
        int e = end;
        // Bounds are swapped when start is not below end, so start 10, end 2 works on 2..10. Equal
        // bounds also log the warning.
        if (s >= end) {
            SmartLog.w(TAG, "start is large than end");
            s = end;
            e = start;
        }
        int scope = e - s;
        if (scope == 0) {
            return s;
        }
        return ((param - s) % scope + scope) % scope + s;
    }

    /**
     * Uses an absolute tolerance of 1e-5 regardless of magnitude. A difference exactly equal to
     * the tolerance counts as unequal.
     */
    public static boolean isEquals(float f1, float f2) {
        float minus = f1 - f2;
        float minValue = 0.00001f;
        return Math.abs(minus) < minValue;
    }

    public static boolean isEquals(double f1, double f2) {
        double minus = f1 - f2;
        double minValue = 0.00001;
        return Math.abs(minus) < minValue;
    }
}
