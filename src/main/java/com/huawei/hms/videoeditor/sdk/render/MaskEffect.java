/*
 * Mask parameters held in a string-to-float map and fitted to a frame of given width and height.
 * setSize fills defaults and stores sizes as *_RATION values. updateLayout rebuilds pixel sizes
 * from those values for a new frame size, and setPosition turns them into the values under
 * MASKWIDTH, MASKHEIGHT, DIFF and SCALE_X/Y. Those keys must be stored by setSize first, or the
 * reads fall back to 0.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.Map;

public final class MaskEffect extends MaskParameter {
    public MaskEffect(String name, Map<String, Float> parameters) {
        super(name, parameters);
    }

    @Override
    public void setSize(float width, float height) {
        applyDefaults();
        float min = Math.min(width, height);
        float maskWidth = MapUtils.getOrDefault(this.parameters, "MASKWIDTH", -1.0f).floatValue();
        // A missing or negative MASKWIDTH becomes half the shorter frame side, e.g. 540 for
        // 1920x1080; MASKHEIGHT below follows the same rule.
        if (maskWidth < 0.0f) {
            maskWidth = min * 0.5f;
            this.parameters.put("MASKWIDTH", maskWidth);
        }
        float maskHeight = MapUtils.getOrDefault(this.parameters, "MASKHEIGHT", -1.0f).floatValue();
        if (maskHeight < 0.0f) {
            maskHeight = min * 0.5f;
            this.parameters.put("MASKHEIGHT", maskHeight);
        }
        float defaultScale = 0.5f;
        RatioUtils.putRatio(maskWidth, width, this.parameters, "MASK_WIDTH_RATION");
        RatioUtils.putRatio(maskHeight, height, this.parameters, "MASK_HEIGHT_RATION");
        // Radius and DIFF default to 0 and are stored against the shorter frame side rather than
        // width or height.
        float centerRadius = MapUtils.getOrDefault(this.parameters, "CENTERRADIUS", 0.0f).floatValue();
        this.parameters.put("CENTERRADIUS", centerRadius);
        RatioUtils.putRatio(centerRadius, min, this.parameters, "CENTER_RADIUS_RATION");
        float diff = MapUtils.getOrDefault(this.parameters, "DIFF", 0.0f).floatValue();
        this.parameters.put("DIFF", diff);
        RatioUtils.putRatio(diff, min, this.parameters, "DIFF_RATION");
        this.parameters.put("SCALE_X", Float.valueOf(defaultScale));
        this.parameters.put("SCALE_Y", Float.valueOf(defaultScale));
    }

    @Override
    public void updateLayout(float width, float height) {
        float min = Math.min(width, height);
        // Rebuilds sizes from the stored values, e.g. width and height values of 0.5 on 1920x1080
        // give a 960x540 mask. The radius is then capped at half the smaller mask side, 270 here,
        // and its stored value is rewritten from the capped radius.
        float maskWidth = MapUtils.getOrDefault(this.parameters, "MASK_WIDTH_RATION", 0.0f).floatValue() * width;
        float maskHeight = MapUtils.getOrDefault(this.parameters, "MASK_HEIGHT_RATION", 0.0f).floatValue() * height;
        float embossDegree = MapUtils.getOrDefault(this.parameters, "CENTER_RADIUS_RATION", 0.0f).floatValue() * min;
        float minV = Math.min(maskWidth / 2.0f, maskHeight / 2.0f);
        embossDegree = Math.min(embossDegree, minV);
        this.parameters.put("MASKWIDTH", maskWidth);
        this.parameters.put("MASKHEIGHT", maskHeight);
        this.parameters.put("CENTERRADIUS", embossDegree);
        RatioUtils.putRatio(embossDegree, min, this.parameters, "CENTER_RADIUS_RATION");
        Map<String, Float> map = this.parameters;
        map.put("DIFF", MapUtils.getOrDefault(map, "DIFF_RATION", 0.0f).floatValue() * min);
        Map<String, Float> map2 = this.parameters;
        // Stores the negated rotation, so each call flips the sign of ROTATION.
        map2.put("ROTATION", -MapUtils.getOrDefault(map2, "ROTATION", 0.0f).floatValue());
    }

    @Override
    public void setPosition(float width, float height) {
        float maskSize = Math.min(width, height);
        float widthRatio = MapUtils.getOrDefault(this.parameters, "MASK_WIDTH_RATION", 0.0f).floatValue();
        float heightRatio = MapUtils.getOrDefault(this.parameters, "MASK_HEIGHT_RATION", 0.0f).floatValue();
        float diffRatio = MapUtils.getOrDefault(this.parameters, "DIFF_RATION", 0.0f).floatValue();
        float rotation = MapUtils.getOrDefault(this.parameters, "ROTATION", 0.0f).floatValue();
        float maskWidth = widthRatio * width;
        float maskHeight = heightRatio * height;
        float minSide = Math.min(maskWidth, maskHeight);
        float halfSide = minSide / 2.0f;
        // DIFF is divided by half the smaller mask side: frame side 1080, DIFF_RATION 0.1 and a
        // 960x540 mask give 108 / 270 = 0.4. A zero side gives 0 instead of dividing by zero.
        float diff = halfSide > 0.0f ? (maskSize * diffRatio) / halfSide : 0.0f;
        // Both keys take the smaller mask side over frame height, 540 / 1080 = 0.5 in the example
        // above.
        this.parameters.put("MASKWIDTH", Float.valueOf(minSide / height));
        this.parameters.put("MASKHEIGHT", Float.valueOf(minSide / height));
        this.parameters.put("DIFF", diff);
        RatioUtils.putRatio(maskWidth, maskSize, this.parameters, "SCALE_X");
        RatioUtils.putRatio(maskHeight, maskSize, this.parameters, "SCALE_Y");
        Map<String, Float> map = this.parameters;
        map.put("ROTATION", -rotation);
    }
}
