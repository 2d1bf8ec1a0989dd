/*
 * Comparator that orders objects by their own compareTo. It exists as one shared instance, and its
 * reverse is the matching reversed ordering. readResolve returns that instance, so deserialization
 * yields the same singleton instead of a copy.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.Serializable;
import java.util.Objects;

public final class NaturalOrdering extends ComparatorOrdering implements Serializable {
	public static final NaturalOrdering INSTANCE = new NaturalOrdering();
	private static final long serialVersionUID = 0L;

	@Override
	public final ComparatorOrdering reverse() {
		return ReversedNaturalOrdering.INSTANCE;
	}

	@Override
	public final int compare(Object object, Object object2) {
		Comparable left = (Comparable) object;
		Comparable right = (Comparable) object2;
		// A null argument on either side throws NullPointerException, so nulls are never ordered.
		// A non-Comparable argument fails earlier, with ClassCastException on the cast.
		Objects.requireNonNull(left);
		Objects.requireNonNull(right);
		return left.compareTo(right);
	}

	private Object readResolve() {
		return INSTANCE;
	}

	@Override
	public final String toString() {
		return "Ordering.natural()";
	}
}
