/*
 * Converts in both directions between Bundles and objects of types extending f, one at a time or
 * as lists. A list of Bundles becomes an immutable list by calling creator.c on each bundle, and
 * an object becomes a Bundle through its a() method. A null single value passes through as null.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public final class BundleLists {
    /**
     * Walks the bundles in order and throws NullPointerException for a null bundle or a null
     * creator.c result. Results go into an array that starts at capacity 4 and grows through
     * expandedCapacity only when the next index would not fit; for example, the fifth item needs
     * capacity 5, which is more than 4, so it triggers one copy.
     */
    public static <T extends com.google.android.exoplayer2.f> ImmutableCollection2<T> fromBundles(com.google.android.exoplayer2.f.a<T> creator, List<Bundle> list) {
        ImmutableCollection2.Itr emptyIterator = ImmutableCollection2.EMPTY_ITR;
        AnnotationUtils.checkNonnegative(4, "initialCapacity");
        Object[] elements = new Object[4];
        int i = 0;
        for (int index = 0; index < list.size(); index++) {
            Bundle bundle = list.get(index);
            Objects.requireNonNull(bundle);
            T item = creator.c(bundle);
            Objects.requireNonNull(item);
            int minCapacity = i + 1;
            if (elements.length < minCapacity) {
                elements = Arrays.copyOf(elements, ImmutableCollection.Builder.expandedCapacity(elements.length, minCapacity));
            } else if (false) {
                elements = (Object[]) elements.clone();
            }
            elements[i] = item;
            i++;
        }
        // Only the first i slots are used, and an empty input list gives i = 0.
        return ImmutableCollection2.asImmutableList(elements, i);
    }

    public static <T extends com.google.android.exoplayer2.f> ArrayList<Bundle> toBundleList(Collection<T> collection) {
        ArrayList<Bundle> arrayList = new ArrayList<>(collection.size());
        for (T item : collection) {
            arrayList.add(item.a());
        }
        return arrayList;
    }

    /**
     * Only a null list falls back to defaultList; an empty list still yields an empty immutable
     * list.
     */
    public static <T extends com.google.android.exoplayer2.f> List<T> fromBundlesOrDefault(com.google.android.exoplayer2.f.a<T> creator, @Nullable List<Bundle> list, List<T> defaultList) {
        return list != null ? fromBundles(creator, list) : defaultList;
    }

    @Nullable
    public static <T extends com.google.android.exoplayer2.f> T fromBundle(com.google.android.exoplayer2.f.a<T> creator, @Nullable Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return creator.c(bundle);
    }

    @Nullable
    public static Bundle toBundle(@Nullable com.google.android.exoplayer2.f bundleable) {
        if (bundleable == null) {
            return null;
        }
        return bundleable.a();
    }
}
