/*
 * Holds the paints and colors used for drawing shadows, deriving three colors from one base color.
 * applyShadowColor recomputes them and resets shadowPaint, and the constructor starts from opaque
 * black.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class ShadowPaintHolder {
    // Color slots for edge gradients at stops 0, 0.5 and 1; they are static, so every holder
    // shares the same arrays.
    public static final int[] edgeColors = new int[3];
    public static final float[] edgePositions = {0.0f, 0.5f, 1.0f};
    public static final int[] cornerColors = new int[4];
    public static final float[] cornerPositions = {0.0f, 0.0f, 0.5f, 1.0f};
    public final Path path = new Path();
    public Paint transparentPaint = new Paint();
    public int ambientAlpha;
    public int spotAlpha;
    public int transparentAlpha;
    @NonNull
    public final Paint shadowPaint = new Paint();
    @NonNull
    public final Paint fillPaint;
    @NonNull
    public final Paint cornerPaint;

    public ShadowPaintHolder() {
        applyShadowColor(-16777216);
        this.transparentPaint.setColor(0);
        // Flag 4 is Paint.DITHER_FLAG.
        this.fillPaint = new Paint(4);
        this.fillPaint.setStyle(Paint.Style.FILL);
        // Copies the fill paint's settings at this point, so the corner paint is also dithered and
        // uses FILL.
        this.cornerPaint = new Paint(this.fillPaint);
    }

    public final void applyShadowColor(int i) {
        // Each field holds a full ARGB color with the RGB of i and an alpha of 68, 20 or 0, not a
        // bare alpha value.
        this.ambientAlpha = ColorUtils.setAlphaComponent(i, 68);
        this.spotAlpha = ColorUtils.setAlphaComponent(i, 20);
        this.transparentAlpha = ColorUtils.setAlphaComponent(i, 0);
        this.shadowPaint.setColor(this.ambientAlpha);
    }
}
