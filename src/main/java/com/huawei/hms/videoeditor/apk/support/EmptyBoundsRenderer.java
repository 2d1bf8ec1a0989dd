/*
 * Layer that takes part in layout but renders nothing and reports zero-sized bounds.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class EmptyBoundsRenderer extends BaseLayer {
    public EmptyBoundsRenderer(Drawable2 drawable2, LayerModel layerModel) {
        super(drawable2, layerModel);
    }

    @Override // com.huawei.hms.videoeditor.apk.support.BaseLayer
    public final void getBounds(RectF rectF, Matrix matrix, boolean z) {
        // The base computation still runs, but its rectangle is overwritten with zeros, so callers
        // always get an empty box.
        super.getBounds(rectF, matrix, z);
        rectF.set(0.0f, 0.0f, 0.0f, 0.0f);
    }

    @Override // com.huawei.hms.videoeditor.apk.support.BaseLayer
    public final void draw(Canvas canvas, Matrix matrix, int i) {
    }
}
