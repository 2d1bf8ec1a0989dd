/*
 * Resource decoder that accepts every Drawable source and wraps it unchanged in a
 * DrawableResource, ignoring the requested width, height and options.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Wraps {@link Drawable}s in {@link DrawableResource}s.
 */
public final class DrawableResourceDecoder implements ResourceDecoder<Drawable, Drawable> {
    @Override public final boolean handles(@NonNull Drawable source, @NonNull Options options) throws IOException {
        return true;
    }

    @Override
    @Nullable
    public final Resource<Drawable> decode(
            @NonNull Drawable source, int width, int height, @NonNull Options options)
            throws IOException {
        // A null source yields a null resource rather than a wrapper around null.
        return source != null ? new DrawableResource(source) : null;
    }
}
