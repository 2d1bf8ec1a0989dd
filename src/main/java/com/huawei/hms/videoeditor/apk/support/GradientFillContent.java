/*
 * Draws the combined paths of sibling path contents, filled with a linear or radial gradient whose
 * color stops, endpoints and opacity are animated. The constructor creates four keyframe
 * animations from the fill, registers itself as their listener and adds them to the layer, so any
 * value change invalidates the drawable. collectContents gathers the paths. drawOn merges them
 * under the parent matrix and builds a shader, caching shaders by quantized animation progress so
 * frames with the same progress reuse one. addValueCallback can override opacity, add a color
 * filter, or replace the color stops.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a path with a linear or radial gradient.
 */
public final class GradientFillContent implements CanvasLayer, BaseKeyframeAnimation.AnimationListener, KeyPathElement {
    @NonNull
    public final String name;
    public final boolean hidden;
    public final IntegerAnimation opacityAnimation;
    public final GradientColorAnimation gradientColorAnimation;
    public final PointAnimation startPointAnimation;
    public final PointAnimation endPointAnimation;
    /**
     * A value of 1 selects the linear gradient in drawOn; any other value draws radial.
     */
    public final int gradientType;
    /**
     * Shaders are keyed by computeCacheKey, with one map per gradient kind, so a progress
     * combination seen before reuses its shader instead of allocating a new one.
     */
    public final LongSparseArray<LinearGradient> linearGradientCache = new LongSparseArray<>();
    public final LongSparseArray<RadialGradient> radialGradientCache = new LongSparseArray<>();
    public final Path path = new Path();
    public final ShapePaint paint = new ShapePaint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public final List<PathContent> contents = new ArrayList<>();
    public final BaseLayer layer;
    public final int cacheSteps;
    public final Drawable2 lottieDrawable;
    @Nullable
    public ValueCallbackAnimation colorFilterAnimation;
    @Nullable
    public ValueCallbackAnimation gradientColorStopsAnimation;

    public GradientFillContent(Drawable2 lottieDrawable,
            BaseLayer layer,
            GradientFill fill) {
        this.layer = layer;
        this.name = fill.name;
        hidden = fill.hidden;
        this.lottieDrawable = lottieDrawable;
        gradientType = fill.gradientType;

        path.setFillType(fill.fillType);
        // The composition duration divided by 32 sets the key resolution; a duration of 3200 gives
        // 100 steps. A duration under 32 gives 0 steps, so every progress maps to the same key.
        this.cacheSteps = (int) (lottieDrawable.composition.getDuration() / 32f);


        BaseKeyframeAnimation gradientColorAnimation = fill.gradientColor.createAnimation();
        this.gradientColorAnimation = (GradientColorAnimation) gradientColorAnimation;
        // Registering as update listener makes every value change invalidate the drawable through
        // onValueChanged.
        gradientColorAnimation.addUpdateListener(this);
        layer.addAnimation(gradientColorAnimation);

        BaseKeyframeAnimation<Integer, Integer> opacityAnimation = fill.opacity.createAnimation();
        this.opacityAnimation = (IntegerAnimation) opacityAnimation;
        opacityAnimation.addUpdateListener(this);
        layer.addAnimation(opacityAnimation);

        BaseKeyframeAnimation<PointF, PointF> startPointAnimation = fill.startPoint.createAnimation();
        this.startPointAnimation = (PointAnimation) startPointAnimation;
        startPointAnimation.addUpdateListener(this);
        layer.addAnimation(startPointAnimation);

        BaseKeyframeAnimation<PointF, PointF> endPointAnimation = fill.endPoint.createAnimation();
        this.endPointAnimation = (PointAnimation) endPointAnimation;
        endPointAnimation.addUpdateListener(this);
        layer.addAnimation(endPointAnimation);
    }

    @Override
    public final void collectContents(List<ContentNode> contentsBefore, List<ContentNode> contentsAfter) {
        // Only path contents that come after this fill are kept; contentsBefore is not read.
        for (int i = 0; i < contentsAfter.size(); i++) {
            ContentNode content = contentsAfter.get(i);
            if (content instanceof PathContent) {
                contents.add((PathContent) content);
            }
        }
    }

    @Override
    public final <T> void addValueCallback(T property, @Nullable ValueCallback2<T> callback) {
        // Opacity reuses the existing animation with the callback attached. Property keys other
        // than the three checked here are ignored.
        if (property == Properties.OPACITY) {
            opacityAnimation.setValueCallback((ValueCallback2<Integer>) callback);
        } else if (property == Properties.COLOR_FILTER) {
            // An earlier override is removed from the layer before a new one is added, so replaced
            // callbacks stop driving updates.
            if (colorFilterAnimation != null) {
                layer.removeAnimation(colorFilterAnimation);
            }

            if (callback == null) {
                colorFilterAnimation = null;
                // The paint's filter must be cleared here because drawOn only sets a filter while
                // colorFilterAnimation exists; otherwise the old filter would stay on the paint.
                paint.setColorFilter(null);
            } else {
                colorFilterAnimation = new ValueCallbackAnimation<>(callback, null);
                colorFilterAnimation.addUpdateListener(this);
                layer.addAnimation(colorFilterAnimation);
            }
        } else if (property == Properties.GRADIENT_COLOR) {
            if (gradientColorStopsAnimation != null) {
                layer.removeAnimation(gradientColorStopsAnimation);
            }

            if (callback == null) {
                // With no override, resolveColors returns the fill's own colors.
                gradientColorStopsAnimation = null;
            } else {
                gradientColorStopsAnimation = new ValueCallbackAnimation<>(callback, null);
                gradientColorStopsAnimation.addUpdateListener(this);
                layer.addAnimation(gradientColorStopsAnimation);
            }
        }
    }

    @Override
    public final void transformBounds(RectF outBounds, Matrix matrix, boolean applyParents) {
        // The path is rebuilt from every collected content under the given matrix, so the bounds
        // cover the transformed shapes.
        path.reset();
        for (int i = 0; i < contents.size(); i++) {
            path.addPath(contents.get(i).getPath(), matrix);
        }
        path.computeBounds(outBounds, false);
        // Pad the bounds by one pixel on each side.
        outBounds.set(outBounds.left - 1.0F, outBounds.top - 1.0F, outBounds.right + 1.0F, outBounds.bottom + 1.0F);
    }

    /**
     * Applies the color stops of the {@link ValueCallback2}, if one is set.
     * Writes into {@code currentGradientColors} when the lengths match.
     */
    public final int[] resolveColors(int[] currentGradientColors) {
        if (gradientColorStopsAnimation == null) {
            return currentGradientColors;
        }
        Integer[] colorCallbackStops = (Integer[]) gradientColorStopsAnimation.getValue();
        // Matching lengths overwrite the passed array in place; from drawOn, that is the color
        // array of the current GradientColor value.
        if (currentGradientColors.length == colorCallbackStops.length) {
            for (int i = 0; i < currentGradientColors.length; i++) {
                currentGradientColors[i] = colorCallbackStops[i];
            }
        } else {
            // Lengths differ: copy the stops into a new array.
            currentGradientColors = new int[colorCallbackStops.length];
            for (int i = 0; i < colorCallbackStops.length; i++) {
                currentGradientColors[i] = colorCallbackStops[i];
            }
        }
        return currentGradientColors;
    }

    @Override
    public final void drawOn(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
        // The merged path is rebuilt on each draw from all collected paths under the parent
        // matrix.
        path.reset();
        for (int i = 0; i < contents.size(); i++) {
            path.addPath(contents.get(i).getPath(), parentMatrix);
        }
        path.computeBounds(bounds, false);

        Shader shader;
        if (gradientType == 1) {
            long hash = computeCacheKey();
            shader = linearGradientCache.get(hash);
            if (shader == null) {
                PointF startPoint = (PointF) startPointAnimation.getValue();
                PointF endPoint = (PointF) endPointAnimation.getValue();
                GradientColor gradientColor = (GradientColor) gradientColorAnimation.getValue();
                int[] colors = resolveColors(gradientColor.colors);
                float[] positions = gradientColor.positions;
                shader = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y, colors, positions, Shader.TileMode.CLAMP);
                linearGradientCache.put(hash, (LinearGradient) shader);
            }
        } else {
            long hash = computeCacheKey();
            shader = radialGradientCache.get(hash);
            if (shader == null) {
                PointF startPoint = (PointF) startPointAnimation.getValue();
                PointF endPoint = (PointF) endPointAnimation.getValue();
                GradientColor gradientColor = (GradientColor) gradientColorAnimation.getValue();
                int[] colors = resolveColors(gradientColor.colors);
                float[] positions = gradientColor.positions;
                float x0 = startPoint.x;
                float y0 = startPoint.y;
                float x1 = endPoint.x;
                float y1 = endPoint.y;
                // The radius is the distance from start to end point: start (0,0) and end (3,4)
                // give 5. Coincident points give 0, which is raised to 0.001 because
                // RadialGradient rejects radii not above zero.
                float r = (float) Math.hypot(x1 - x0, y1 - y0);
                if (r <= 0) {
                    r = 0.001f;
                }
                shader = new RadialGradient(x0, y0, r, colors, positions, Shader.TileMode.CLAMP);
                radialGradientCache.put(hash, (RadialGradient) shader);
            }
        }
        // The gradient points are not transformed when the shader is built, so the parent matrix
        // is set as the shader's local matrix to line them up with the transformed path.
        shader.setLocalMatrix(parentMatrix);
        paint.setShader(shader);

        if (colorFilterAnimation != null) {
            paint.setColorFilter((ColorFilter) colorFilterAnimation.getValue());
        }

        // Parent alpha (0 to 255) is scaled by opacity (0 to 100). Parent 255 and opacity 50 give
        // 127.5, which is truncated to 127 and then clamped to the 0 to 255 range.
        int alpha = (int) ((parentAlpha / 255f) *
                ((Integer) opacityAnimation.getValue()) / 100f * 255);
        paint.setAlpha(PointMath.clampColor255(alpha));
        canvas.drawPath(path, paint);

        DrawTrace.endSection();
    }

    /**
     * Builds the shader cache key from the quantized progress of the start point,
     * end point and color animations.
     */
    public final int computeCacheKey() {
        // Each progress is scaled by cacheSteps and rounded; with 100 steps, progress 0.5 becomes
        // 50.
        int startPointProgress = Math.round(startPointAnimation.progress * cacheSteps);
        int endPointProgress = Math.round(endPointAnimation.progress * cacheSteps);
        int colorProgress = Math.round(gradientColorAnimation.progress * cacheSteps);
        // Nonzero steps multiply into the hash: a start step of 50 alone gives 17 * 31 * 50 =
        // 26350. A zero step is skipped rather than zeroing the hash.
        int hash = 17;
        if (startPointProgress != 0) {
            hash = hash * 31 * startPointProgress;
        }
        if (endPointProgress != 0) {
            hash = hash * 31 * endPointProgress;
        }
        if (colorProgress != 0) {
            hash = hash * 31 * colorProgress;
        }
        return hash;
    }

    @Override
    public final void onValueChanged() {
        // An animation change only requests a redraw; the shader is rebuilt lazily in drawOn when
        // the cache key misses.
        lottieDrawable.invalidateSelf();
    }


    @Override
    public final void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        // Matching against the key path is done by PointMath.addMatchingChild, with this content
        // as the candidate.
        PointMath.addMatchingChild(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public final String getName() {
        return name;
    }
}
