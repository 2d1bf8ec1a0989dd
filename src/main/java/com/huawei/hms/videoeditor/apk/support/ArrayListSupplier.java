/*
 * Serializable supplier that returns a new ArrayList, presized to expectedValuesPerKey, on every
 * get call.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.Serializable;
import java.util.ArrayList;

public final class ArrayListSupplier<V> implements ProviderSupplier2, Serializable {
    public final int expectedValuesPerKey;

    public ArrayListSupplier(int expectedValuesPerKey) {
        // The capacity is checked once here, before any get; new ArrayList with a negative
        // capacity would throw IllegalArgumentException.
        AnnotationUtils.checkNonnegative(expectedValuesPerKey, "expectedValuesPerKey");
        this.expectedValuesPerKey = expectedValuesPerKey;
    }

    @Override
    public final Object get() {
        return new ArrayList(this.expectedValuesPerKey);
    }
}
