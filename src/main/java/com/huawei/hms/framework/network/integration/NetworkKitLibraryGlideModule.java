package com.huawei.hms.framework.network.integration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.module.LibraryGlideModule;
import com.huawei.hms.videoeditor.apk.support.GlideRegistry;

import java.io.InputStream;

/**
 * NetworkKitLibraryGlideModule
 *
 */
public class NetworkKitLibraryGlideModule extends LibraryGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
        @NonNull GlideRegistry registry) {
        // This is the same registration as NetworkKitGlideModule, so both modules use the one
        // client held by NetworkKitUrlLoader.Factory.
        registry.register(InputStream.class, new NetworkKitUrlLoader.Factory(context));
    }
}
