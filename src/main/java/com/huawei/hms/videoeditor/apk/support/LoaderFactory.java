/*
 * Contract for a factory that builds a loader typed by T and Y from the given multiFactory and can
 * later be torn down.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.NonNull;

public interface LoaderFactory<T, Y> {

    void teardown();

    @NonNull
    com.bumptech.glide.load.model.f<T, Y> build(@NonNull com.bumptech.glide.load.model.h multiFactory);
}
