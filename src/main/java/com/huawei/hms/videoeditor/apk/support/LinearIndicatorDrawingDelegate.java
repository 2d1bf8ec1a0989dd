/*
 * Draws a horizontal linear progress bar. prepareCanvas moves the origin to the bar's center and
 * records the width, thickness and corner radius, and drawTrack and drawIndicator then paint
 * rounded bars in that centered space. prepareCanvas must run before the draw calls, because they
 * rely on its translation and clip and read the fields it sets. Show and hide animations scale the
 * thickness and radius and shift the bar vertically; the bar can also be mirrored horizontally or
 * vertically.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.google.android.material.progressindicator.LinearProgressIndicatorSpec;

public final class LinearIndicatorDrawingDelegate extends IndicatorDrawingDelegate<LinearProgressIndicatorSpec> {
    /**
     * Current bar thickness: the spec's track thickness times the scale last given to
     * prepareCanvas.
     */
    public float thickness;
    /**
     * Corner radius, scaled the same way as thickness; it also sets the cap size and how far the
     * bar's ends are inset.
     */
    public float cornerRadius;
    /**
     * Clip width from the last prepareCanvas; 300 applies only before the first call.
     */
    public float trackWidth = 300.0f;

    public LinearIndicatorDrawingDelegate(@NonNull LinearProgressIndicatorSpec linearProgressIndicatorSpec) {
        super(linearProgressIndicatorSpec);
    }

    /**
     * Draws a rounded end of the bar at the given horizontal position; the end facing left when {@code isStart}.
     */
    public static void drawRoundedEnd(Canvas canvas, Paint paint, float barThickness, float radius, float x, boolean isStart, RectF arcBounds) {
        canvas.save();
        canvas.translate(x, 0.0f);
        // Rotating 180 degrees about the end point mirrors the cap, so the start cap extends left
        // and the end cap extends right.
        if (!isStart) {
            canvas.rotate(180.0f);
        }
        // The cap is a radius-wide rectangle along the straight part of the edge plus two quarter
        // circles; thickness 10 and radius 3 give top -2 and bottom 2.
        float top = -barThickness / 2.0f + radius;
        float bottom = barThickness / 2.0f - radius;
        canvas.drawRect(-radius, top, 0.0f, bottom, paint);
        // The nested save lets the later translate to bottom start from the cap center rather than
        // from top.
        canvas.save();
        canvas.translate(0.0f, top);
        // Arc bounds are centered on the origin, so the sweep from 180 to 270 degrees fills the
        // upper-left quarter.
        canvas.drawArc(arcBounds, 180.0f, 90.0f, true, paint);
        canvas.restore();
        canvas.translate(0.0f, bottom);
        // Sweeping -90 from 180 ends at 90 degrees, which gives the lower-left quarter.
        canvas.drawArc(arcBounds, 180.0f, -90.0f, true, paint);
        canvas.restore();
    }

    @Override // com.huawei.hms.videoeditor.apk.support.IndicatorDrawingDelegate
    public final void prepareCanvas(@NonNull Canvas canvas, @FloatRange(from = 0.0d, to = 1.0d) float scale) {
        Rect clipBounds = canvas.getClipBounds();
        // The track spans the full clip width; the draw methods read this value.
        this.trackWidth = clipBounds.width();
        float specThickness = ((LinearProgressIndicatorSpec) this.spec).trackThickness;
        // The origin moves to the clip center and then down by half the spare height. A 40-high
        // clip with a 10 track puts it at 35 from the top, so the bar sits on the bottom edge.
        canvas.translate((clipBounds.width() / 2.0f) + clipBounds.left, (clipBounds.height() / 2.0f) + clipBounds.top + Math.max(0.0f, (clipBounds.height() - ((LinearProgressIndicatorSpec) this.spec).trackThickness) / 2.0f));
        if (((LinearProgressIndicatorSpec) this.spec).drawHorizontallyInverse) {
            // Mirroring x makes fraction 0 start at the right edge.
            canvas.scale(-1.0f, 1.0f);
        }
        if ((this.drawable.isShowing() && ((LinearProgressIndicatorSpec) this.spec).showAnimationBehavior == 1) || (this.drawable.isHiding() && ((LinearProgressIndicatorSpec) this.spec).hideAnimationBehavior == 2)) {
            // With y flipped, the shift below keeps the shrinking bar against the bottom edge
            // instead of the top.
            canvas.scale(1.0f, -1.0f);
        }
        if (this.drawable.isShowing() || this.drawable.isHiding()) {
            // Keeps the bar's top edge at -trackThickness/2 while it shrinks; with thickness 10
            // and scale 0.5 the shift is -2.5, so the bar spans -5 to 0.
            canvas.translate(0.0f, (scale - 1.0f) * ((LinearProgressIndicatorSpec) this.spec).trackThickness / 2.0f);
        }
        float width = this.trackWidth;
        // The clip uses the unscaled thickness, so nothing drawn later spills outside the
        // full-size track.
        canvas.clipRect((-width) / 2.0f, (-specThickness) / 2.0f, width / 2.0f, specThickness / 2.0f);
        ProgressIndicatorSpec progressIndicatorSpec = this.spec;
        // The draw methods read these scaled values.
        this.thickness = ((LinearProgressIndicatorSpec) progressIndicatorSpec).trackThickness * scale;
        this.cornerRadius = ((LinearProgressIndicatorSpec) progressIndicatorSpec).trackCornerRadius * scale;
    }

    @Override // com.huawei.hms.videoeditor.apk.support.IndicatorDrawingDelegate
    public final void drawIndicator(@NonNull Canvas canvas, @NonNull Paint paint, @FloatRange(from = 0.0d, to = 1.0d) float startFraction, @FloatRange(from = 0.0d, to = 1.0d) float endFraction, @ColorInt int color) {
        // An empty range returns before the body or caps are drawn.
        if (startFraction == endFraction) {
            return;
        }
        float width = this.trackWidth;
        float radius = this.cornerRadius;
        // Fractions map onto the span between the two cap centers; with width 300 and radius 5,
        // fraction 0 gives -145 and fraction 1 gives 145, and the caps then reach ±150.
        float startX = (width - radius * 2.0f) * startFraction + (-width / 2.0f + radius);
        float endX = (width - radius * 2.0f) * endFraction + (-width / 2.0f + radius);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);
        float barThickness = this.thickness;
        // This is the straight body; each cap then adds radius beyond its end.
        canvas.drawRect(startX, (-barThickness) / 2.0f, endX, barThickness / 2.0f, paint);
        float arcRadius = this.cornerRadius;
        RectF arcBounds = new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius);
        drawRoundedEnd(canvas, paint, this.thickness, this.cornerRadius, startX, true, arcBounds);
        drawRoundedEnd(canvas, paint, this.thickness, this.cornerRadius, endX, false, arcBounds);
    }

    @Override // com.huawei.hms.videoeditor.apk.support.IndicatorDrawingDelegate
    public final void drawTrack(@NonNull Canvas canvas, @NonNull Paint paint) {
        int color = ColorUtils2.applyAlpha(((LinearProgressIndicatorSpec) this.spec).trackColor, this.drawable.alpha);
        float negativeWidth = -this.trackWidth;
        float radius = this.cornerRadius;
        // The track's ends match what drawIndicator computes for fractions 0 and 1, so a full
        // indicator covers the track exactly.
        float startX = (negativeWidth / 2.0f) + radius;
        float endX = -startX;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);
        float barThickness = this.thickness;
        canvas.drawRect(startX, (-barThickness) / 2.0f, endX, barThickness / 2.0f, paint);
        float arcRadius = this.cornerRadius;
        RectF arcBounds = new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius);
        drawRoundedEnd(canvas, paint, this.thickness, this.cornerRadius, startX, true, arcBounds);
        drawRoundedEnd(canvas, paint, this.thickness, this.cornerRadius, endX, false, arcBounds);
    }

    @Override // com.huawei.hms.videoeditor.apk.support.IndicatorDrawingDelegate
    public final int getIndicatorHeight() {
        // Reports the full unscaled thickness, regardless of any show or hide scale.
        return ((LinearProgressIndicatorSpec) this.spec).trackThickness;
    }

    @Override // com.huawei.hms.videoeditor.apk.support.IndicatorDrawingDelegate
    public final int getIndicatorWidth() {
        // No fixed width is reported; prepareCanvas takes the width from the clip bounds instead.
        return -1;
    }
}
