/*
 * Library-module form of the same registration: it swaps Glide's GlideUrl-to-InputStream loader
 * for NetworkKitUrlLoader, built on the shared NetworkKit client.
 */
package com.huawei.hms.framework.network.integration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.module.LibraryGlideModule;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

/**
 * NetworkKitLibraryGlideModule
 *
 */
public class NetworkKitLibraryGlideModule extends LibraryGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
        @NonNull Registry registry) {
        // replace drops any loaders already registered for this model and data pair.
        registry.replace(GlideUrl.class, InputStream.class, new NetworkKitUrlLoader.Factory(context));
    }
}
