/*
 * Fills a mask's float parameter map with sizes and ratios. setSize seeds the defaults: MASKWIDTH
 * and MASKHEIGHT at half the shorter side divided by height, DIFF 0, the two side ratios, zero
 * radius and diff ratios, and scales of 0.5. setPosition reads these back as pixels, makes the box
 * square or keeps its aspect with the mask height as the short side, caps the corner radius, and
 * writes the ratios again. updateLayout does nothing.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.Map;

public final class MaskParams extends MaskParameter
{
    @Override
    public final void updateLayout(float width, float height)
    {
    }

    @Override
    public final void setSize(float width, float height)
    {
        // Keys already in the map after applyDefaults are kept by the containsKey checks; the
        // ratio, radius and scale keys after them are always overwritten.
        applyDefaults();
        float defRadio = 0.5f;
        float maskSizePercent = 50f;
        float min = Math.min(width, height);
        if (!parameters.containsKey("MASKWIDTH"))
        {
            // Both defaults divide by height: for 1920x1080, min is 1080 and 1080 * 0.5 / 1080 =
            // 0.5.
            parameters.put("MASKWIDTH", min * defRadio / height);
        }
        if (!parameters.containsKey("MASKHEIGHT"))
        {
            parameters.put("MASKHEIGHT", min * defRadio / height);
        }
        if (!parameters.containsKey("DIFF"))
        {
            parameters.put("DIFF", 0f);
        }
        RatioUtils.putRatio(min * 0.5F, width, parameters, "MASK_WIDTH_RATION");
        RatioUtils.putRatio(min * 0.5F, height, parameters, "MASK_HEIGHT_RATION");
        parameters.put("CENTERRADIUS", 0f);
        parameters.put("CENTER_RADIUS_RATION", 0.0f);
        parameters.put("DIFF_RATION", 0f);
        // 50 / 100 gives a scale of 0.5 on each axis.
        parameters.put("SCALE_X", maskSizePercent / 100.0F);
        parameters.put("SCALE_Y", maskSizePercent / 100.0F);
    }

    @Override
    public final void setPosition(float width, float height)
    {
        float base = Math.min(width, height);
        // Stored fractions are turned back into pixels; a missing key counts as 0.
        float maskHeight = MapUtils.getOrDefault(this.parameters, "MASKHEIGHT", 0f) * height;
        float widthRation = MapUtils.getOrDefault(this.parameters, "MASK_WIDTH_RATION", 0f) * width;
        float heightRation = MapUtils.getOrDefault(this.parameters, "MASK_HEIGHT_RATION", 0f) * height;
        float centerRadiusRatio = MapUtils.getOrDefault(this.parameters, "CENTER_RADIUS_RATION", 0f) * base;
        // The diff offset is half the mask height times the DIFF factor.
        float diffRatio = maskHeight / 2.0f * MapUtils.getOrDefault(this.parameters, "DIFF", 0f);
        // Sides within 1 pixel of each other count as square, and both become the mask height.
        if (Math.abs(widthRation - heightRation) < 1.0f)
        {
            widthRation = maskHeight;
            heightRation = maskHeight;
        }
        else if (widthRation > heightRation)
        {
            // keep the aspect ratio with the mask height as the short side
            if (heightRation > 0.0f)
            {
                // Example: sides 800 and 400 with mask height 300 give 600 by 300; a zero height
                // ratio skips the division and keeps the width as is.
                widthRation = widthRation / heightRation * maskHeight;
            }
            heightRation = maskHeight;
        }
        else
        {
            if (widthRation > 0.0f)
            {
                heightRation = heightRation / widthRation * maskHeight;
            }
            widthRation = maskHeight;
        }
        // The corner radius is capped at half the shorter side: sides 600 and 300 with radius 200
        // give 150.
        float centerRadiusRatioTmp = Math.min(centerRadiusRatio, Math.min(widthRation / 2.0f, heightRation / 2.0F));
        RatioUtils.putRatio(widthRation, width, this.parameters, "MASK_WIDTH_RATION");
        RatioUtils.putRatio(heightRation, height, this.parameters, "MASK_HEIGHT_RATION");
        float diffRatation = diffRatio;
        RatioUtils.putRatio(diffRatation, base, this.parameters, "DIFF_RATION");
        // CENTERRADIUS is stored in pixels, unlike the ratio keys written next to it.
        this.parameters.put("CENTERRADIUS", centerRadiusRatioTmp);
        RatioUtils.putRatio(centerRadiusRatioTmp, base, this.parameters, "CENTER_RADIUS_RATION");
        RatioUtils.putRatio(widthRation, base, this.parameters, "SCALE_X");
        RatioUtils.putRatio(heightRation, base, this.parameters, "SCALE_Y");
    }

    public MaskParams(String id, Map<String, Float> parameters)
    {
        super(id, parameters);
    }
}
