/*
 * Wraps a Drawable and reports its class and an estimated memory size. Its recycle does nothing.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class DrawableResource extends BaseDrawableResource<Drawable> {
    public DrawableResource(Drawable drawable) {
        super(drawable);
    }

    @Override
    @NonNull
    public final Class<Drawable> getResourceClass() {
        return (Class<Drawable>) this.drawable.getClass();
    }

    @Override
    public final int getSize() {
        // Assumes 4 bytes per pixel, so a 100 by 50 drawable reports 20000; a zero or negative
        // product is raised to 1.
        return Math.max(1, this.drawable.getIntrinsicHeight() * this.drawable.getIntrinsicWidth() * 4);
    }

    @Override
    public final void recycle() {
    }
}
