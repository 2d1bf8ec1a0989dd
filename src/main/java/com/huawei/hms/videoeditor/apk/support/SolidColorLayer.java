/*
 * Draws a layer that is one rectangle of solid colour, sized by the layer model's solid width and
 * height. drawLayer combines the colour's own alpha, the transform's opacity and the incoming
 * parent alpha into one paint alpha. It then applies any colour filter set through
 * addValueCallback and fills the rectangle's corners mapped through the given matrix. getBounds
 * reports the same rectangle mapped through the base class's bounds matrix.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

public final class SolidColorLayer extends BaseLayer {
    public final LayerPaint paint;
    /**
     * Scratch array for the four corner x,y pairs, reused on every draw.
     */
    public final float[] points;
    public final RectF rectF;
    public final LayerModel layerModel;

    @Nullable
    public ValueCallbackAnimation colorFilterAnimation = null;
    public final Path path = new Path();

    public SolidColorLayer(Composition composition, LayerModel layerModel) {
        super(composition, layerModel);
        this.layerModel = layerModel;
        this.paint = new LayerPaint();
        this.points = new float[8];
        this.rectF = new RectF();
        this.paint.setAlpha(0);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(layerModel.solidColor);
    }

    @Override
    public final <T> void addValueCallback(T t, @Nullable ValueCallback2<T> valueCallback2) {
        super.addValueCallback(t, valueCallback2);
        if (t == Properties.COLOR_FILTER) {
            // A null callback for the colour-filter property removes the filter from the paint at
            // once.
            if (valueCallback2 == null) {
                this.colorFilterAnimation = null;
                this.paint.setColorFilter(null);
            } else {
                this.colorFilterAnimation = new ValueCallbackAnimation(valueCallback2, null);
            }
        }
    }

    @Override
    public final void getBounds(RectF rectF, Matrix matrix, boolean applyParents) {
        super.getBounds(rectF, matrix, applyParents);
        // The result is the solid rectangle in layer space mapped through boundsMatrix, and it
        // replaces whatever the base call wrote.
        this.rectF.set(0.0f, 0.0f, this.layerModel.solidWidth, this.layerModel.solidHeight);
        this.boundsMatrix.mapRect(this.rectF);
        rectF.set(this.rectF);
    }

    @Override
    public final void drawLayer(Canvas canvas, Matrix matrix, int i) {
        // A fully transparent colour draws nothing, and the colour filter is not refreshed in that
        // case.
        int alpha = Color.alpha(this.layerModel.solidColor);
        if (alpha == 0) {
            return;
        }
        BaseKeyframeAnimation<Integer, Integer> opacityAnimation = this.transform.opacity;
        // The paint alpha is the product of three fractions. For example, colour alpha 255,
        // opacity 50 and parent alpha 128 give 1 × 0.5 × 128/255 × 255, about 64 before the int
        // cast truncates it. Opacity counts as 100 when the transform has none.
        int intValue = (int) (alpha / 255.0f * (opacityAnimation == null ? 100 : opacityAnimation.getValue().intValue()) / 100.0f * (i / 255.0f) * 255.0f);
        this.paint.setAlpha(intValue);
        ValueCallbackAnimation valueCallbackAnimation = this.colorFilterAnimation;
        // The filter is read again on each draw, so a changing callback value takes effect on the
        // next frame.
        if (valueCallbackAnimation != null) {
            this.paint.setColorFilter((ColorFilter) valueCallbackAnimation.getValue());
        }
        // When the combined alpha truncates to 0, the path is not built.
        if (intValue > 0) {
            float[] corners = this.points;
            corners[0] = 0.0f;
            corners[1] = 0.0f;
            corners[2] = this.layerModel.solidWidth;
            corners[3] = 0.0f;
            corners[4] = this.layerModel.solidWidth;
            corners[5] = this.layerModel.solidHeight;
            corners[6] = 0.0f;
            corners[7] = this.layerModel.solidHeight;
            // The corners are mapped in place one by one. The path therefore keeps rotation or
            // skew, which a mapped axis-aligned rect would lose.
            matrix.mapPoints(corners);
            this.path.reset();
            Path path = this.path;
            float[] points1 = this.points;
            path.moveTo(points1[0], points1[1]);
            Path path2 = this.path;
            float[] points2 = this.points;
            path2.lineTo(points2[2], points2[3]);
            Path path3 = this.path;
            float[] points3 = this.points;
            path3.lineTo(points3[4], points3[5]);
            Path path4 = this.path;
            float[] points4 = this.points;
            path4.lineTo(points4[6], points4[7]);
            Path path5 = this.path;
            float[] points5 = this.points;
            path5.lineTo(points5[0], points5[1]);
            this.path.close();
            canvas.drawPath(this.path, this.paint);
        }
    }
}
