/*
 * Manifest-style Glide module that sends every GlideUrl-to-InputStream load through
 * NetworkKitUrlLoader, replacing Glide's default loader for that pair.
 */
package com.huawei.hms.framework.network.integration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

/**
 * NetworkKitGlideModule
 *
 */
@Deprecated
public class NetworkKitGlideModule implements GlideModule {
    /**
     * Left empty so Glide's builder defaults stay unchanged.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
        @NonNull Registry registry) {
        // Factory(context) starts NetworkKit and uses the process-wide client held by
        // NetworkKitUrlLoader.Factory.
        registry.replace(GlideUrl.class, InputStream.class, new NetworkKitUrlLoader.Factory(context));
    }
}
