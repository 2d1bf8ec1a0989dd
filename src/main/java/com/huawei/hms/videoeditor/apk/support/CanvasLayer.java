/*
 * Declares a content node that can report its transformed bounds and draw itself on a canvas under
 * a parent matrix and alpha.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface CanvasLayer extends ContentNode {
    void transformBounds(RectF bounds, Matrix parentMatrix, boolean applyChildMatrix);

    void drawOn(Canvas canvas, Matrix parentMatrix, int parentAlpha);
}
