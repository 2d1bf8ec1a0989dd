/*
 * Builds KtvLyricRenderer layers for text fill, shadow and stroke from an HVEWordStyle. Each
 * builder returns null when its colour is 0, so that layer is skipped. Otherwise it sets two
 * uniforms: "color" from Vec4.fromColor and "ktvColor" from colorToVec4. It then adds the layer's
 * own settings. The shadow builder can swap in a blurring fragment shader, and it turns the shadow
 * angle and distance into an x/y offset.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Color;

import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;

import java.util.ArrayList;

public final class TextEffectFactory {
    public ArrayList effects;

    public TextEffectFactory() {
        this.effects = new ArrayList();
    }

    public static KtvLyricRenderer buildFontColorEffect(HVEWordStyle style) {
        // A colour int of 0 is fully transparent black and is treated as "no fill".
        if (style.getFontColor() != 0) {
            KtvLyricRenderer effect = new KtvLyricRenderer();
            effect.fadeAlpha = 1.0F;
            Vec4 vec4 = Vec4.fromColor(style.getFontColor());
            effect.vertexBuffer.setVec4("color", vec4);
            effect.vertexBuffer.setVec4("ktvColor", colorToVec4(style.getFontColor()));
            return effect;
        }
        return null;
    }

    public static KtvLyricRenderer buildShadowEffect(HVEWordStyle style) {
        if (style.getShadowColor() != 0) {
            KtvLyricRenderer effect = new KtvLyricRenderer();

            // A shadow with positive stroke fineness is drawn like a stroke, with sweepWidth 1 and
            // that many layers. Without it, the shadow takes full fadeAlpha like a plain fill.
            if (style.getStrokeFineness() > 0 ) {
                effect.sweepWidth = 1.0F;
                effect.layerCount = style.getStrokeFineness();
            } else {
                effect.fadeAlpha = 1.0F;
            }

            // The replacement shader blurs only coverage alpha and keeps the flat uniform colour.
            // It takes 16 directions × 4 radii plus the centre, 65 samples, divides by 65, and
            // scales the radius by blurSize × fontSize over the atlas resolution.
            if (style.getShadowBlur() != 0.0F) {
                effect.fragmentShaderSource = "precision mediump float;"
                        + "uniform sampler2D atlas;"
                        + "uniform vec2 atlasResolution;" + "varying vec2 textureCoordinate;"
                        + "varying float opacity;" + "uniform vec4 color;" + "uniform float blurSize;"
                        + "uniform float fontSize;" + "vec4 gaussianBlur(sampler2D inputImageTexture, vec2 uv0) {"
                        + "    const float directions = 16.0;" + "    const float quality = 4.0;"
                        + "    const float TwoPi = 6.28318530718;"
                        + "    vec4 color = texture2D(inputImageTexture, uv0);"
                        + "    vec2 radius = blurSize * fontSize / atlasResolution;"
                        + "    float angular_step = TwoPi / directions;" + "    float radial_step = 1.0 / quality;"
                        + "    for (float dir = 0.0; dir < TwoPi; dir += angular_step) {"
                        + "        for (float i = 1.0 / quality; i <= 1.0; i += radial_step) {"
                        + "            color += texture2D(inputImageTexture, uv0 + vec2(cos(dir), sin(dir)) * radius * i);"
                        + "        }" + "    }"
                        + "    return color / (directions * quality + 1.0);" + "}"
                        + "void main() {" + "    gl_FragColor = color;"
                        + "    gl_FragColor.a *= gaussianBlur(atlas, textureCoordinate).a * opacity;" + "}";
                // blurSize is set only when blur is non-zero. fontSize and atlasResolution are not
                // set in this method.
                effect.vertexBuffer.setFloat("blurSize", Float.valueOf(style.getShadowBlur()));
            }

            Vec4 vec4 = Vec4.fromColor(style.getShadowColor());
            effect.vertexBuffer.setVec4("color", vec4);
            effect.vertexBuffer.setVec4("ktvColor", colorToVec4(style.getShadowColor()));
            // The angle is in degrees. A distance of 10 at 0° gives an offset of (10, 0), and at
            // 90° it gives about (0, 10). The offset is stored in singProgress.
            float cosValue =(float) Math.cos(Math.toRadians(style.getShadowAngle()));
            float xDistance = style.getShadowDistance() * cosValue;
            float sinValue = (float)Math.sin(Math.toRadians(style.getShadowAngle()));
            float yDistance = style.getShadowDistance() * sinValue;
            effect.singProgress = new Vec2(xDistance, yDistance);
            return effect;
        }
        return null;
    }

    public static KtvLyricRenderer buildStrokeEffect(HVEWordStyle style) {
        if (style.getStrokeColor() != 0) {
            KtvLyricRenderer effect = new KtvLyricRenderer();
            effect.sweepWidth = 1.0F;
            // Stroke fineness becomes the number of layers drawn, with the sweep width fixed at 1.
            effect.layerCount = style.getStrokeFineness();
            Vec4 vec4 = Vec4.fromColor(style.getStrokeColor());
            effect.vertexBuffer.setVec4("color", vec4);
            effect.vertexBuffer.setVec4("ktvColor", colorToVec4(style.getStrokeColor()));
            return effect;
        }
        return null;
    }

    /**
     * Builds a packed colour, not plain RGBA, that depends on which channel is largest. Ties go to
     * red first, then green. The largest channel picks the branch, and the three slots get 1.0,
     * the "min" value, and the sum of two channels over 510, in a branch-specific order. Pure red
     * 255,0,0 gives x = 0.5, y ≈ 0.0833, z = 1. White gives x = 1.0, y = 0.25, z = 1.
     */
    public static Vec4 colorToVec4(int intColor) {
        Vec4 result = new Vec4();
        int red = Color.red(intColor);
        int green = Color.green(intColor);
        int blue = Color.blue(intColor);
        int alpha = Color.alpha(intColor);
        int max = Math.max(red, Math.max(green, blue));
        // This is the sum of all three channels over 3060, so it ranges from 0 to 765/3060 = 0.25.
        float min = BigDecimalUtil.div(red + green + blue, 3060.0f);
        if (red == max) {
            result.x = (red + blue) / 510.0F;
            result.y = min;
            result.z = 1.0F;

        } else if (green == max) {
            result.x = 1.0F;
            result.y = (blue + red) / 510.0F;
            result.z = min;
        } else {
            result.x = min;
            result.y = 1.0F;
            result.z = (blue + green) / 510.0F;
        }
        // Alpha is the only plain channel, scaled from 0–255 to 0–1.
        result.w = (float) alpha / 255.0F;
        return result;
    }
}
