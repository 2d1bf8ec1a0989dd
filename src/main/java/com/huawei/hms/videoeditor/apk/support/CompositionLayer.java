/*
 * Builds and renders a precomposition layer that owns child layers, each created from a layer
 * model according to its type. The constructor walks the model list from last to first, pairs
 * matted layers with their matte, and then links parents by layer id. Drawing, bounds and key-path
 * resolution all run over the resulting layers list. setProgress converts this layer's progress
 * into the children's time, through time remapping if present or otherwise through the layer's
 * start frame, then divides by time stretch and pushes the result to every child.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public final class CompositionLayer extends LayerContext {
    /**
     * Holds the non-matte children in the same order as the model list, because the constructor
     * walks the list backwards and inserts each one at index 0.
     */
    public final ArrayList layers;
    /**
     * Scratch rectangle reused for each child in getBounds, so no rectangle is allocated per
     * child.
     */
    public final RectF tempBounds;
    /**
     * The precomp rectangle mapped by the draw matrix; it serves as both the save-layer bounds and
     * the clip for every child.
     */
    public final RectF layerBounds;
    public Paint layerPaint;
    /**
     * Null only when the model has no time remapping and no TIME_REMAP callback has been added;
     * setProgress chooses its time conversion by this.
     */
    @Nullable
    public BaseKeyframeAnimation<Float, Float> timeRemapAnimation;

    public CompositionLayer(CompositionDrawable drawable, LayerModel layerModel, List<LayerModel> list, Composition composition) {
        super(drawable, layerModel);
        this.layers = new ArrayList();
        this.tempBounds = new RectF();
        this.layerBounds = new RectF();
        this.layerPaint = new Paint();
        FloatValue timeRemapping = layerModel.timeRemapping;
        if (timeRemapping != null) {
            this.timeRemapAnimation = timeRemapping.createAnimation();
            // Registering the animation and listening to it lets time-remap keyframe changes
            // update this layer.
            addAnimation(this.timeRemapAnimation);
            this.timeRemapAnimation.addUpdateListener(this);
        } else {
            this.timeRemapAnimation = null;
        }
        // Maps each built layer's id to the layer, so parents can be resolved once every child
        // exists; it is sized to the composition's total layer count.
        LongSparseArray longSparseArray = new LongSparseArray(composition.layers.size());
        // Carries a layer waiting for its matte until the next built layer, which comes before it
        // in the model list, is attached as that matte.
        LayerContext layerContext = null;
        for (int size = list.size() - 1; size >= 0; size--) {
            LayerModel childModel = (LayerModel) list.get(size);
            // Ordinal 0 builds a nested precomp from composition.precomps by refId, 1 to 5 build
            // the classes below, and any other value only logs a warning and yields no layer.
            int r = MathUtil.ordinal(childModel.layerType);
            LayerContext layer = null;
            if (r != 0) {
                if (r != 1) {
                    if (r != 2) {
                        if (r != 3) {
                            if (r != 4) {
                                if (r != 5) {
                                    Logger.warning(Strings.builder("Unknown layer type ").append(LogMessageBuilder2.layerTypeName(childModel.layerType)).toString());
                                } else {
                                    layer = new TextLayer(drawable, childModel);
                                }
                            } else {
                                layer = new ShapeLayer(drawable, childModel);
                            }
                        } else {
                            layer = new EmptyBoundsRenderer(drawable, childModel);
                        }
                    } else {
                        layer = new ImageLayer(drawable, childModel);
                    }
                } else {
                    layer = new SolidColorLayer(drawable, childModel);
                }
            } else {
                String str = childModel.refId;
                layer = new CompositionLayer(drawable, childModel, composition.precomps.get(str), composition);
            }
            // A skipped unknown type gets no id entry and cannot serve as a matte.
            if (layer != null) {
                longSparseArray.put(layer.layerModel.layerId, layer);
                if (layerContext != null) {
                    // the previous layer uses this one as its matte
                    layerContext.matteLayer = layer;
                    // Clearing it means only the single next layer is taken as the matte, and that
                    // matte is never added to layers.
                    layerContext = null;
                } else {
                    this.layers.add(0, layer);
                    // Only matte types with ordinal 1 or 2 wait for a matte; for models [M, A]
                    // where A has matte type 1, A is added first, then M becomes A's matteLayer
                    // and is left out of layers.
                    int r2 = MathUtil.ordinal(childModel.matteType);
                    if (r2 == 1 || r2 == 2) {
                        layerContext = layer;
                    }
                }
            }
        }
        // This second pass runs after all layers exist, so a parent that appears later in the list
        // still resolves; a parentId with no matching layer leaves parentLayer unchanged.
        for (int i = 0; i < longSparseArray.size(); i++) {
            LayerContext layerContext2 = (LayerContext) longSparseArray.get(longSparseArray.keyAt(i));
            if (layerContext2 != null && (layerContext = (LayerContext) longSparseArray.get(layerContext2.layerModel.parentId)) != null) {
                layerContext2.parentLayer = layerContext;
            }
        }
    }

    /**
     * For TIME_REMAP, a null callback only clears the callback on the existing animation and keeps
     * it, while a non-null one replaces the animation with a callback-driven one that is
     * registered the same way, so setProgress then reads the callback's value.
     */
    @Override
    public final <T> void addValueCallback(T t, @Nullable ValueCallback2<T> callback) {
        super.addValueCallback(t, callback);
        if (t == Properties.TIME_REMAP) {
            if (callback == null) {
                BaseKeyframeAnimation<Float, Float> baseKeyframeAnimation = this.timeRemapAnimation;
                if (baseKeyframeAnimation != null) {
                    baseKeyframeAnimation.setValueCallback(null);
                }
                return;
            }
            ValueCallbackAnimation animation = new ValueCallbackAnimation(callback, null);
            this.timeRemapAnimation = animation;
            animation.addUpdateListener(this);
            addAnimation(this.timeRemapAnimation);
        }
    }

    /**
     * Unions each child's bounds, computed with this layer's boundsMatrix, into the bounds from
     * super; tempBounds is zeroed per child, and a child that leaves it empty adds nothing, since
     * RectF.union ignores empty rectangles.
     */
    @Override
    public final void getBounds(RectF rectF, Matrix matrix, boolean z) {
        super.getBounds(rectF, matrix, z);
        for (int size = this.layers.size() - 1; size >= 0; size--) {
            this.tempBounds.set(0.0f, 0.0f, 0.0f, 0.0f);
            ((LayerContext) this.layers.get(size)).getBounds(this.tempBounds, this.boundsMatrix, true);
            rectF.union(this.tempBounds);
        }
    }

    @Override
    public final void drawLayer(Canvas canvas, Matrix matrix, int i) {
        // The parameter i is the alpha, from 0 to 255.
        this.layerBounds.set(0.0f, 0.0f, this.layerModel.preCompWidth, this.layerModel.preCompHeight);
        matrix.mapRect(this.layerBounds);
        // children are drawn into one offscreen layer so the alpha applies to the group
        boolean z = this.drawable.applyOpacityToLayers && this.layers.size() > 1 && i != 255;
        if (z) {
            this.layerPaint.setAlpha(i);
            Paint paint = this.layerPaint;
            RectF rectF = this.layerBounds;
            PathMeasure pathMeasure = PathUtils.measure;
            canvas.saveLayer(rectF, paint);
            PerfTrace.endSection();
        } else {
            canvas.save();
        }
        // When grouping, the paint carries the alpha and the children draw at 255, so with alpha
        // 128 and three overlapping children the group fades once at 128 instead of each child
        // fading on its own.
        if (z) {
            i = 255;
        }
        // Children draw from last to first, so the first layer in the list ends up on top.
        for (int size = this.layers.size() - 1; size >= 0; size--) {
            boolean z2 = true;
            // An empty rectangle means no clipping; otherwise a child is skipped when clipRect
            // reports an empty clip.
            if (!this.layerBounds.isEmpty()) {
                z2 = canvas.clipRect(this.layerBounds);
            }
            if (z2) {
                ((LayerContext) this.layers.get(size)).draw(canvas, matrix, i);
            }
        }
        // Restores whichever of saveLayer or save was used above.
        canvas.restore();
        PerfTrace.endSection();
    }

    @Override
    public final void resolveChildKeyPath(KeyPath keyPath, int i, List<KeyPath> list, KeyPath currentPartialKeyPath) {
        for (int i2 = 0; i2 < this.layers.size(); i2++) {
            ((LayerContext) this.layers.get(i2)).resolveKeyPath(keyPath, i, list, currentPartialKeyPath);
        }
    }

    @Override
    public final void setProgress(@FloatRange(from = 0.0d, to = 1.0d) float f) {
        super.setProgress(f);
        BaseKeyframeAnimation<Float, Float> baseKeyframeAnimation = this.timeRemapAnimation;
        if (baseKeyframeAnimation != null) {
            Composition composition = this.drawable.composition;
            // The divisor is the drawable's composition frame span plus 0.01, so a zero span
            // cannot divide by zero; a remap value of 2 at 30 fps with start frame 0 over frames 0
            // to 60 gives 60 / 60.01, about 0.9998.
            float f2 = composition.endFrame - composition.startFrame + 0.01f;
            float f3 = this.layerModel.composition.startFrame;
            f = ((baseKeyframeAnimation.getValue().floatValue() * this.layerModel.composition.frameRate) - f3) / f2;
        }
        // Only without time remapping is the incoming progress rescaled with the layer's start
        // frame and the composition's frame range.
        if (this.timeRemapAnimation == null) {
            LayerModel layerModel = this.layerModel;
            float f4 = layerModel.startFrame;
            Composition composition2 = layerModel.composition;
            f = LogUtils.solveLinear(composition2.endFrame, composition2.startFrame, f4, f);
        }
        float f5 = this.layerModel.timeStretch;
        // A zero stretch is skipped so there is no division by zero; a stretch of 2 halves the
        // progress the children receive.
        if (f5 != 0.0f) {
            f /= f5;
        }
        for (int size = this.layers.size() - 1; size >= 0; size--) {
            ((LayerContext) this.layers.get(size)).setProgress(f);
        }
    }
}
