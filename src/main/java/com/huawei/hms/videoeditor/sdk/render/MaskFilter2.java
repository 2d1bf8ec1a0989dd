/*
 * Mask parameters sized from the shorter side of the view. setSize fills in missing SCALE_X,
 * SCALE_Y and DIFF entries and writes a mask that is half the shorter side. setPosition recomputes
 * width, height, DIFF and centre radius from the stored scales and stores them as ratios through
 * RatioUtils.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.Map;

/**
 * MASK特效的参数信息
 */
public final class MaskFilter2 extends MaskParameter {

    public MaskFilter2(String name, Map<String, Float> parameters) {
        super(name, parameters);
    }

    @Override
    public void setSize(float viewWidth, float viewHeight) {
        applyDefaults();

        // The shorter side of the view. At 1080x1920 this is 1080, so the default mask spans 540
        // pixels.
        float edge = Math.min(viewWidth, viewHeight);

        if (!parameters.containsKey("SCALE_X")) {
            parameters.put("SCALE_X", 0.5f);
        }
        if (!parameters.containsKey("SCALE_Y")) {
            parameters.put("SCALE_Y", 0.5f );
        }
        if (!parameters.containsKey("DIFF")) {
            parameters.put("DIFF", 0.0f );
        }

        // Both values use edge * 0.5 divided by viewHeight; at 1080x1920 that is 540 / 1920 =
        // 0.28125.
        parameters.put("MASKWIDTH", edge * 0.5f / viewHeight);
        parameters.put("MASKHEIGHT", edge * 0.5f / viewHeight);

        RatioUtils.putRatio(edge * 0.5f ,viewWidth, parameters, "MASK_WIDTH_RATION");
        parameters.put("MASK_HEIGHT_RATION", edge * 0.5f / viewHeight);
        parameters.put("CENTERRADIUS", 0.0f);
        parameters.put("CENTER_RADIUS_RATION", 0.0f);
        parameters.put("DIFF_RATION", 0.0f);
    }

    @Override
    public void setPosition(float screenWidth, float screenHeight) {
        float edge = Math.min(screenWidth, screenHeight);

        float scaleX = MapUtils.getOrDefault(parameters, "SCALE_X", 0.0f);
        float scaleY = MapUtils.getOrDefault(parameters, "SCALE_Y", 0.0f);

        float diff = MapUtils.getOrDefault(parameters, "DIFF", 0.0f);
        // DIFF is taken as a fraction of half the smaller scaled side. With edge 1080, scales 0.5
        // and 0.8, and DIFF 0.2, the result is 0.2 * 540 * 0.5 = 54.
        diff = diff * Math.min(edge * scaleX, edge * scaleY) * 0.5f;


        float maskEdge = Math.min(edge * scaleX, edge * scaleY);

        parameters.put("MASKWIDTH", maskEdge / screenHeight);
        parameters.put("MASKHEIGHT", maskEdge / screenHeight);

        // The radius is the stored ratio times edge, capped at half the smaller scaled side. The
        // ratio is then rewritten through putRatio from the capped radius.
        float radius = Math.min(MapUtils.getOrDefault(parameters, "CENTER_RADIUS_RATION", 0f) * edge, Math.min(edge * scaleX/2, edge * scaleY/2));

        RatioUtils.putRatio(edge * scaleX ,screenWidth, parameters, "MASK_WIDTH_RATION");
        RatioUtils.putRatio(edge * scaleY ,screenHeight, parameters, "MASK_HEIGHT_RATION");
        RatioUtils.putRatio(diff ,edge, parameters, "DIFF_RATION");

        parameters.put("CENTERRADIUS", radius);
        RatioUtils.putRatio(radius ,edge, parameters, "CENTER_RADIUS_RATION");
    }

    @Override
    public void updateLayout(float bitmapWidth, float bitmapHeight) {

    }
}
