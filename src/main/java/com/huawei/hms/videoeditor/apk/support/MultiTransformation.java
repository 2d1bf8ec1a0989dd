/*
 * Chains transformations so each one receives the previous one's output. Equality, hash code and
 * the disk cache key all come from the ordered list, so A then B differs from B then A.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

public final class MultiTransformation<T> implements Transformation<T> {
    public final List<Transformation<T>> transformations;

    @SafeVarargs
    public MultiTransformation(@NonNull Transformation<T>... parts) {
        if (parts.length != 0) {
            // Arrays.asList is backed by the given array, so the list is fixed-size.
            this.transformations = Arrays.asList(parts);
            return;
        }
        throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof MultiTransformation) {
            return this.transformations.equals(((MultiTransformation) other).transformations);
        }
        return false;
    }

    @Override
    @NonNull
    public final Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
        Resource<T> current = resource;
        for (Transformation<T> transformation : this.transformations) {
            Resource<T> transformed = transformation.transform(context, current, outWidth, outHeight);
            // An intermediate result is recycled once a later step replaces it, but the caller's
            // input is never recycled, nor is a result a step returned unchanged. For example, A
            // gives r1 and B gives r2, so r1 is recycled; if B returned r1 itself, nothing is
            // recycled.
            if (current != null && !current.equals(resource) && !current.equals(transformed)) {
                current.recycle();
            }
            current = transformed;
        }
        return current;
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Each transformation adds its key in list order, matching the order used by equals.
        for (Transformation<T> updateDiskCacheKey : this.transformations) {
            updateDiskCacheKey.updateDiskCacheKey(messageDigest);
        }
    }

    @Override
    public final int hashCode() {
        return this.transformations.hashCode();
    }
}
