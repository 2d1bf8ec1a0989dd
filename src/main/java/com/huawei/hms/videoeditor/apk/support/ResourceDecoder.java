/*
 * Generic decoder contract: handles reports whether a source of type T can be decoded, and decode
 * turns it into a Resource of Z, which may be null.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {
    boolean handles(@NonNull T source, @NonNull Options options) throws IOException;

    @Nullable
    Resource<Z> decode(@NonNull T source, int width, int height, @NonNull Options options) throws IOException;
}
