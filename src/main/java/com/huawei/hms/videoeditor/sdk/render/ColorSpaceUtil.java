/*
 * Converts SDR colors for HDR output. sdrToHdr linearizes an sRGB triple, reshapes its luminance
 * with a curve driven by CIE-style lightness, maps it through a BT.2020 gamut matrix and
 * re-encodes it, writing the result back into the caller's array. Results are memoized in a static
 * map keyed by the 8-bit quantized input, and the class lock guards that map. packArgb and the two
 * transfer helpers also work on their own.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.Matrix;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.HashMap;

public final class ColorSpaceUtil {
    private static HashMap<Integer, float[]> colorCache = new HashMap<>();

    public static float srgbToLinear(float c) {
        double v = (double) c;
        // Below 0.04045 the sRGB curve is linear; above it the power segment applies, so 0.5
        // becomes about 0.214.
        if (v < 0.04045) {
            return (float) (v / 12.92);
        }
        return (float) Math.pow((c + 0.055) / 1.055, 2.4);
    }

    public static float linearToSrgb(float n) {
        // Clamps to [0, 1] before and after raising to about 1/2.2, so out-of-range inputs never
        // produce NaN; 0.214 maps back to about 0.5.
        return Math.max(0.0f, Math.min(1.0f, (float) Math.pow((double) Math.max(0.0f, Math.min(1.0f, n)), 0.45454543828964233d)));
    }

    // Packs the 8-bit RGB of the color into one int, used as the cache key.
    private static int toColorKey(float[] color) {
        // Each channel rounds to 0..255, so white gives 0xFFFFFF and pure red 0xFF0000. Colors
        // less than half a step apart share a key.
        return (((int) ((color[0] * 255.0f) + 0.5f)) << 16) | (((int) ((color[1] * 255.0f) + 0.5f)) << 8) | ((int) ((color[2] * 255.0f) + 0.5f));
    }

    public static void sdrToHdr(float[] c) {
        boolean isContains;
        // Only the map access is locked; the conversion runs unlocked, so two threads may compute
        // the same color and both store it.
        synchronized (ColorSpaceUtil.class) {
            float[] hdr = colorCache.get(Integer.valueOf(toColorKey(c)));
            if (hdr == null) {
                isContains = false;
            } else {
                c[0] = hdr[0];
                c[1] = hdr[1];
                c[2] = hdr[2];
                isContains = true;
            }
        }
        if (!isContains) {
            // Keeps the input values, because c is overwritten in place but the cache key must
            // come from the original color.
            float[] sdr = {c[0], c[1], c[2]};
            c[0] = srgbToLinear(c[0]);
            c[1] = srgbToLinear(c[1]);
            c[2] = srgbToLinear(c[2]);
            // Relative luminance of the linear color.
            float a = (float) ((0.2126d * c[0]) + (0.7152d * c[1]) + (0.0722d * c[2]));
            // A zero luminance, as for black, skips the curve and the gamut step. c then keeps its
            // linear values, and those are what gets cached.
            if (a != 0.0f) {
                // Lightness scaled to [0, 1], which shapes the luminance curve.
                double d = a > 0.008856d ? (116.0d * Math.pow((double) a, 0.333333d)) - 16.0d : a * 903.3d;
                float l = ((float) d) * 0.01f;
                double t = (l * 0.3d) + 1.0d;
                double lMinusOne = l - 1.0d;
                // Raises luminance to an exponent built from l. At l = 0 it is 1 + 0.5 = 1.5,
                // which pushes dark colors darker; at l = 1 it is 0.9 + 0.5 + 1.3 = 2.7.
                float y = (float) Math.pow((double) a, (float) ((l * 0.9d) + ((Math.pow(lMinusOne + l, 4.0d) * 0.5d) + t)));
                // Red and blue keep their ratio to the old luminance a, rescaled to the new
                // luminance y. Green is then derived from y, x and z, and all three are scaled by
                // 0.9.
                float x = c[0] / a * y;
                float z = c[2] / a * y;
                c[0] = x * 0.9f;
                c[1] = 0.9f * ((float) (((1.3982d * y) - (0.2973d * x)) - (0.101d * z)));
                c[2] = z * 0.9f;
                float bt2020gamutTransition[] = {0.627404f, 0.069097f, 0.016392f, 0.0f, 0.329282f, 0.919541f, 0.088013f, 0.0f, 0.043314f, 0.011362f, 0.895595f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
                float vec4[] = {c[0], c[1], c[2], 1.0f};
                float[] dstVec = new float[4];
                // Matrix.multiplyMV reads the array column-major, so each group of four values is
                // one column of the transform.
                Matrix.multiplyMV(dstVec, 0, bt2020gamutTransition, 0, vec4, 0);
                c[0] = dstVec[0];
                c[1] = dstVec[1];
                c[2] = dstVec[2];
                c[0] = linearToSrgb(c[0]);
                c[1] = linearToSrgb(c[1]);
                c[2] = linearToSrgb(c[2]);
            }
            synchronized (ColorSpaceUtil.class) {
                // Once the cache exceeds 10000 entries it is emptied whole rather than trimmed
                // entry by entry, which bounds its size.
                if (colorCache.size() > 10000) {
                    SmartLog.i("ColorUtil", "clear sdrToHdrColorMap");
                    colorCache.clear();
                }
                colorCache.put(Integer.valueOf(toColorKey(sdr)), new float[]{c[0], c[1], c[2]});
            }
        }
    }

    public static int packArgb(float r, float g, float b, float a) {
        // Alpha goes in the top byte, then red, green and blue. Opaque red (1, 0, 0, 1) gives
        // 0xFFFF0000, so any opaque color packs to a negative int.
        return (((int) ((255.0f * r) + 0.5f)) << 16) | (((int) ((255.0f * a) + 0.5f)) << 24) | (((int) ((255.0f * g) + 0.5f)) << 8) | ((int) ((255.0f * b) + 0.5f));
    }
}
