/*
 * Keeps a mask's geometry in a parameter map as both absolute values and ratios to the frame, so
 * it can be rebuilt for another frame size. setSize resets defaults and seeds sizes and ratios
 * from the given dimensions. setPosition treats its two arguments as frame width and height: it
 * squares the mask, normalises DIFF and clamps the corner radius. updateLayout restores MASKHEIGHT
 * and DIFF from their ratios, and both of these methods negate ROTATION.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.Map;

/**
 * Mask
 */
public final class MaskFilter extends MaskParameter {
    public MaskFilter(String uuid, Map<String, Float> params) {
        super(uuid, params);
    }

    @Override
    public final void setSize(float newWidth, float newHeight) {
        applyDefaults();

        float minWH = Math.min(newWidth, newHeight);

        // Width is stored relative to the height: 1920x1080 gives 0.5 * 1080 / 1080 = 0.5, while
        // 1080x1920 gives 0.28125.
        parameters.put("MASKWIDTH", 0.5f * minWH / newHeight);

        float oldMaskHeight = MapUtils.getOrDefault(parameters, "MASKHEIGHT", -1f);
        // A missing or negative MASKHEIGHT falls back to half the new height, for example 540 for
        // a height of 1080.
        if (oldMaskHeight < 0) {
            oldMaskHeight = 0.5f * newHeight;
            parameters.put("MASKHEIGHT", oldMaskHeight);
        }
        RatioUtils.putRatio(oldMaskHeight, newWidth, parameters, "MASK_WIDTH_RATION");
        RatioUtils.putRatio(oldMaskHeight, newHeight, parameters, "MASK_HEIGHT_RATION");

        parameters.put("CENTERRADIUS", 0f);
        parameters.put("CENTER_RADIUS_RATION", 0f);

        float oldDiff = MapUtils.getOrDefault(parameters, "DIFF", 0.0f);
        parameters.put("DIFF", oldDiff);
        RatioUtils.putRatio(oldDiff, minWH, parameters, "DIFF_RATION");

        parameters.put("SCALE_X", 0.5f);
        parameters.put("SCALE_Y", 0.5f);
    }

    @Override
    public final void setPosition(float newX, float newY) {
        float minWH = Math.min(newX, newY);
        float maskW = MapUtils.getOrDefault(parameters, "MASKWIDTH", 0.0f) * newY;
        float maskH = MapUtils.getOrDefault(parameters, "MASK_HEIGHT_RATION", 0.0f) * newY;
        float diff = MapUtils.getOrDefault(parameters, "DIFF_RATION", 0.0f) * minWH;

        float minSize = Math.min(maskW, maskH);
        // DIFF becomes a fraction of half the smaller mask side; a zero side yields 0 instead of
        // dividing by zero.
        diff = (minSize / 2.0f > 0.0f) ? (diff / (minSize / 2.0f)) : 0.0f;

        parameters.put("MASKWIDTH", minSize / newY);
        parameters.put("MASKHEIGHT", minSize / newY);
        parameters.put("DIFF", diff);

        maskW = MapUtils.getOrDefault(parameters, "MASK_WIDTH_RATION", 0.0f) * newX;
        float radius = MapUtils.getOrDefault(parameters, "CENTER_RADIUS_RATION", 0.0f) * minWH;

        // A width within one unit of the height snaps to it, keeping the mask exactly square.
        if (Math.abs(maskW - maskH) < 1.0f) {
            maskW = maskH;
        } else if (maskH > 0.0f) {
            maskW = (maskW / maskH) * maskH;
        }

        // The corner radius may not exceed half the shorter side of the mask.
        radius = Math.min(radius, Math.min(maskW / 2.0f, maskH / 2.0f));

        RatioUtils.putRatio(maskW, newX, parameters, "MASK_WIDTH_RATION");

        parameters.put("CENTERRADIUS", radius);

        RatioUtils.putRatio(radius, minWH, parameters, "CENTER_RADIUS_RATION");
        RatioUtils.putRatio(maskW, minWH, parameters, "SCALE_X");
        RatioUtils.putRatio(maskH, minWH, parameters, "SCALE_Y");
        // The sign flips on every call, so two calls restore the original rotation.
        parameters.put("ROTATION", -MapUtils.getOrDefault(parameters, "ROTATION", 0.0f));
    }

    @Override
    public final void updateLayout(float newX, float newY) {
        float minWH = Math.min(newX, newY);
        parameters.put("MASKHEIGHT", MapUtils.getOrDefault(parameters, "MASK_HEIGHT_RATION", 0.0f) * newY);
        parameters.put("DIFF", MapUtils.getOrDefault(parameters, "DIFF_RATION", 0.0f) * minWH);
        parameters.put("ROTATION", -MapUtils.getOrDefault(parameters, "ROTATION", 0.0f));
    }

}
