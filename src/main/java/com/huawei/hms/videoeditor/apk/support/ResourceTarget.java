/*
 * Declares what a load target for resource type R must offer: stage callbacks with placeholder
 * drawables, the ready resource with an optional transition, its current request, and size
 * reporting.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.bumptech.glide.request.transition.Transition;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResourceTarget<R> extends LifecycleListener {
    @Nullable
    Request2 getRequest();

    void getSize(@NonNull SizeReadyCallback callback);

    void onLoadCleared(@Nullable Drawable drawable);

    void onLoadFailed(@Nullable Drawable drawable);

    void onLoadStarted(@Nullable Drawable drawable);

    void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition);

    /**
     * Withdraws a callback that was earlier passed to getSize.
     */
    void removeCallback(@NonNull SizeReadyCallback callback);

    void setRequest(@Nullable Request2 request);
}
