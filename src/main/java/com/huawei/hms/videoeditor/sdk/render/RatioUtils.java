package com.huawei.hms.videoeditor.sdk.render;

import java.util.Map;

public final class RatioUtils {
    /**
     * Description:Calculate paramA / paramB and store it in the map
     *
     * @param paramA Parameter A
     * @param paramB Parameter b
     * @param argsDto Parameter mapping table
     * @param argsType Parameter type
     */
    public static void putRatio(float paramA, float paramB, Map argsDto,
        String argsType) {
        // The divisor is not checked. paramB of 0 stores Infinity or NaN, and 1920 / 1080 stores
        // about 1.7778 as a Float.
        float ratioF = paramA / paramB;
        argsDto.put(argsType, ratioF);
    }

}
