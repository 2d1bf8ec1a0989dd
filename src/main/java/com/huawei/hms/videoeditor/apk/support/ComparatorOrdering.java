/*
 * Wraps a plain Comparator as a BaseOrdering by passing compare, equals, hashCode and toString
 * through to it. Two instances are equal when their comparators are equal, and the hash follows
 * the same rule, so they behave consistently as set members or map keys.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.Serializable;
import java.util.Comparator;

public final class ComparatorOrdering<T> extends BaseOrdering<T> implements Serializable {

    public final Comparator<T> comparator;

    public ComparatorOrdering(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ComparatorOrdering)) {
            return false;
        }
        return comparator.equals(((ComparatorOrdering) object).comparator);
    }

    @Override
    public final int compare(T t, T t2) {
        return comparator.compare(t, t2);
    }

    @Override
    public final int hashCode() {
        return comparator.hashCode();
    }

    @Override
    public final String toString() {
        return comparator.toString();
    }

    /**
     * Serialization only succeeds if the wrapped comparator is itself serializable.
     */
    private static final long serialVersionUID = 0;
}
