package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * blend mode type
 */
@KeepOriginal
public class HVEBlendModeType {

    /**
     * normal blendMode
     */
    public static final int NORMAL = 0;

    /**
     * Lighten blendMode
     */
    public static final int LIGHTEN = 1;

    /**
     * Darken blendMode
     */
    public static final int DARKEN = 2;

    /**
     * Multiply blendMode
     */
    public static final int MULTIPLY = 3;

    /**
     * SCREEN blendMode
     */
    public static final int SCREEN = 4;

    /**
     * OVERLAY blendMode
     */
    public static final int OVERLAY = 5;

    /**
     * soft light blendMode
     */
    public static final int SOFT_LIGHT = 6;

    /**
     * strong light blendMode
     */
    public static final int STRONG_LIGHT = 7;

    /**
     * COLOR_DODGE blendMode
     */
    public static final int COLOR_DODGE = 8;

    /**
     * COLOR_BURN blendMode
     */
    public static final int COLOR_BURN = 9;

    /**
     * LINEAR BURN blendMode
     */
    public static final int LINEAR_BURN = 10;

}
