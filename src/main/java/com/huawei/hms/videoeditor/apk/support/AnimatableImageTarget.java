/*
 * Shows a loaded resource in an ImageView and, when that resource is Animatable, starts it and
 * keeps a reference so lifecycle callbacks can stop and restart it. Every load callback goes
 * through showResource, which hands the resource to the subclass's setResource and then updates
 * the animatable field. Start, failure and clear then put the given placeholder drawable in the
 * view through setDrawable. onStart and onStop act only on the stored animatable, so they do
 * nothing after a null or non-animatable resource.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.bumptech.glide.request.transition.Transition;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AnimatableImageTarget<Z> extends ViewBoundTarget<ImageView, Z> {

    @Nullable
    public Animatable animatable;

    public AnimatableImageTarget(ImageView imageView) {
        super(imageView);
    }

    /**
     * A non-animatable or null resource clears the field, so later onStart and onStop calls leave
     * any earlier animation alone.
     */
    public final void showResource(@Nullable Z z) {
        setResource(z);
        if (z instanceof Animatable) {
            Animatable current = (Animatable) z;
            animatable = current;
            current.start();
            return;
        }
        animatable = null;
    }

    @Override
    public final void onLoadCleared(@Nullable Drawable drawable) {
        super.onLoadCleared(drawable);
        // The running animation is stopped before showResource(null) drops the reference, because
        // after that call nothing would still point to it.
        Animatable current = animatable;
        if (current != null) {
            current.stop();
        }
        showResource(null);
        setDrawable(drawable);
    }

    @Override
    public final void onLoadFailed(@Nullable Drawable drawable) {
        super.onLoadFailed(drawable);
        showResource(null);
        setDrawable(drawable);
    }

    @Override
    public final void onLoadStarted(@Nullable Drawable drawable) {
        super.onLoadStarted(drawable);
        showResource(null);
        setDrawable(drawable);
    }

    @Override
    public final void onStart() {
        Animatable current = animatable;
        if (current != null) {
            current.start();
        }
    }

    @Override
    public final void onStop() {
        Animatable current = animatable;
        if (current != null) {
            current.stop();
        }
    }

    public final void setDrawable(Drawable drawable) {
        ((ImageView) view).setImageDrawable(drawable);
    }

    /**
     * Subclasses decide how the resource reaches the view; it receives null from the start,
     * failure and clear callbacks.
     */
    public abstract void setResource(@Nullable Z z);

    @Override
    public final void onResourceReady(@NonNull Z z, @Nullable Transition<? super Z> transition) {
        showResource(z);
    }
}
