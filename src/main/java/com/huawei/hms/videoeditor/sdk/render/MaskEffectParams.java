/*
 * Turns a mask's settings into render parameters for a given video or canvas size. The offset DIFF
 * is kept both as a value and as a ratio of the shorter side, so it can be rebuilt for another
 * size.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.Map;

public final class MaskEffectParams extends MaskParameter {

    /**
     * Instantiates a new Mask effect params.
     *
     * @param maskName the mask name
     * @param params   the params
     */
    public MaskEffectParams(String maskName, Map<String, Float> params) {
        super(maskName, params);
    }

    @Override
    public void setSize(float videoWidth, float videoHeight) {
        applyDefaults();
        float minLength = Math.min(videoWidth, videoHeight);
        // Half the shorter side as a fraction of the height: 1920x1080 gives 540/1080 = 0.5, while
        // 1080x1920 gives 540/1920 = 0.28125.
        float floatValue = (minLength * 0.5f) / videoHeight;
        this.parameters.put("MASKWIDTH", floatValue);
        this.parameters.put("MASKHEIGHT", floatValue);
        float minLength2 = minLength * 0.5f;
        RatioUtils.putRatio(minLength2, videoWidth, this.parameters, "MASK_WIDTH_RATION");
        this.parameters.put("MASK_HEIGHT_RATION", floatValue);
        this.parameters.put("CENTERRADIUS", 0.0f);
        this.parameters.put("CENTER_RADIUS_RATION", 0.0f);
        float diff = MapUtils.getOrDefault(this.parameters, "DIFF", 0.0f).floatValue();
        this.parameters.put("DIFF", diff); //用映射过来的原始数值存到渲染parameters中
        RatioUtils.putRatio(diff, minLength, this.parameters, "DIFF_RATION");
        this.parameters.put("SCALE_X", 0.5f);
        this.parameters.put("SCALE_Y", 0.5f);
    }

    @Override
    public void setPosition(float videoWidth, float videoHeight) {
        //用户设定的偏移值
        float minLength = Math.min(videoWidth, videoHeight);
        // Turns the stored ratio back into pixels, then expresses it in units of half the mask
        // height; a zero mask height leaves DIFF at 0 instead of dividing by zero.
        float diffOffset = MapUtils.getOrDefault(this.parameters, "DIFF_RATION", 0f).floatValue() * minLength;
        //mask长边（高度）的一半
        float maskHeightOffset = MapUtils.getOrDefault(this.parameters, "MASKHEIGHT", 0f).floatValue() * videoHeight / 2.0f;
        //长边高度的一半，用于控制前面控制偏移的值
        float ret = 0f;
        if (maskHeightOffset > 0) {
            ret = diffOffset / maskHeightOffset;
        }
        this.parameters.put("DIFF", ret);
    }

    @Override
    public void updateLayout(float canvasWidth, float canvasHeight) {
        float minLength = Math.min(canvasWidth, canvasHeight);
        // Rebuilds DIFF in pixels from the stored ratio and the canvas's shorter side.
        this.parameters.put("DIFF", MapUtils.getOrDefault(this.parameters, "DIFF_RATION", 0.0f) * minLength);
    }
}
