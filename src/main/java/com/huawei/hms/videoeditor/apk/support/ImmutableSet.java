/*
 * Immutable hash set whose factories deduplicate input into an open-addressed table. construct
 * probes each element into a power-of-two table, compacts the distinct ones to the front of the
 * input array in first-seen order, and returns the empty set, a SingletonSet or a
 * RegularImmutableSet. copyOf and copyOfArray pass it fresh arrays because it rewrites the array
 * it is given. Serialization goes through SerializedForm, which stores the elements and rebuilds
 * the set with copyOfArray.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;

public abstract class ImmutableSet<E> extends ImmutableCollection<E> implements Set<E> {
    public static final int defaultHashFlag = 0;
    /**
     * Lazily built list view; because it is transient, it is rebuilt after deserialization.
     */
    public transient ImmutableCollection2<E> asListCache;

    public static final class SerializedForm implements Serializable {
        private static final long serialVersionUID = 0;
        public final Object[] elements;

        public SerializedForm(Object[] elements) {
            this.elements = elements;
        }

        public Object readResolve() {
            return ImmutableSet.copyOfArray(this.elements);
        }
    }

    /**
     * Returns a power of two no smaller than max(size, 2), doubled until size fills at most 70
     * percent of it. Size 5 gives 8, since 8 × 0.7 = 5.6 ≥ 5, while size 6 gives 16. Sizes from
     * 751619276 up to just below 2^30 get 2^30, and anything larger throws.
     */
    public static int chooseTableSize(int size) {
        boolean fits = true;
        int max = Math.max(size, 2);
        if (max < 751619276) {
            int tableSize = Integer.highestOneBit(max - 1) << 1;
            while (((double) tableSize) * 0.7 < ((double) max)) {
                tableSize <<= 1;
            }
            return tableSize;
        }
        if (max >= 1073741824) {
            fits = false;
        }
        if (fits) {
            return 1073741824;
        }
        throw new IllegalArgumentException("collection too large");
    }

    /**
     * Elements must be non-null, and only the first n array entries are read. The array is
     * overwritten with the distinct elements followed by nulls.
     */
    public static <E> ImmutableSet<E> construct(int n, Object... elements) {
        if (n == 0) {
            return (ImmutableSet<E>) RegularImmutableSet.EMPTY;
        }
        if (n == 1) {
            Object element = elements[0];
            Objects.requireNonNull(element);
            return new SingletonSet(element);
        }
        int tableSize = chooseTableSize(n);
        Object[] table = new Object[tableSize];
        int mask = tableSize - 1;
        int index = 0;
        int setHashCode = 0;
        int uniqueCount = 0;
        while (index < n) {
            Object element = elements[index];
            AnnotationUtils.checkElementNotNull(element, index);
            int hashCode = element.hashCode();
            // Linear probing from the smeared hash. A duplicate ends its probe without being
            // stored, so the set hash sums only the distinct elements' hash codes.
            int probe = Futures.smear(hashCode);
            while (true) {
                int slot = probe & mask;
                Object existing = table[slot];
                if (existing == null) {
                    elements[uniqueCount] = element;
                    table[slot] = element;
                    setHashCode += hashCode;
                    uniqueCount++;
                    break;
                } else if (existing.equals(element)) {
                    break;
                } else {
                    probe++;
                }
            }
            index++;
        }
        Arrays.fill(elements, uniqueCount, n, null);
        if (uniqueCount == 1) {
            Object single = elements[0];
            Objects.requireNonNull(single);
            return new SingletonSet(single);
        }
        // Heavy duplication triggers a rebuild with a smaller table. Six inputs holding two
        // distinct values use a 16-slot table, but chooseTableSize(2) is 4, which is below 8, so
        // construct reruns with n = 2.
        if (chooseTableSize(uniqueCount) < tableSize / 2) {
            return construct(uniqueCount, elements);
        }
        // Trim the array when it is mostly empty.
        if (uniqueCount < (elements.length >> 1) + (elements.length >> 2)) {
            // For example, an 8-slot array with 5 distinct elements is cut to length 5, because 5
            // < 4 + 2.
            elements = Arrays.copyOf(elements, uniqueCount);
        }
        return new RegularImmutableSet(elements, setHashCode, table, mask, uniqueCount);
    }

    public static final class Builder2<E> extends ImmutableCollection.ArrayBasedBuilder<E> {
        public final Builder2<E> addChecked(E element) {
            Objects.requireNonNull(element);
            addElement(element);
            return this;
        }

        @Override
        public final ImmutableCollection.Builder<E> add(Object obj) {
            addChecked((E) obj);
            return this;
        }
    }

    public static <E> ImmutableSet<E> copyOf(Collection<? extends E> collection) {
        // Sorted sets and mutable collections are rebuilt from toArray; an immutable set that is
        // not a partial view is returned as is.
        if (!(collection instanceof ImmutableSet) || (collection instanceof SortedSet)) {
            Object[] array = collection.toArray();
            return construct(array.length, array);
        }
        ImmutableSet<E> immutableSet = (ImmutableSet) collection;
        if (!immutableSet.isPartialView()) {
            return immutableSet;
        }
        Object[] array2 = immutableSet.toArray();
        return construct(array2.length, array2);
    }

    public static <E> ImmutableSet<E> copyOfArray(E[] elements) {
        int length = elements.length;
        if (length == 0) {
            return (ImmutableSet<E>) RegularImmutableSet.EMPTY;
        }
        if (length != 1) {
            // Cloned because construct rewrites its array in place.
            return construct(elements.length, (Object[]) elements.clone());
        }
        Object element = elements[0];
        return new SingletonSet(element);
    }

    @Override
    public ImmutableCollection2<E> asList() {
        ImmutableCollection2<E> cached = this.asListCache;
        if (cached != null) {
            return cached;
        }
        ImmutableCollection2<E> createAsList = createAsList();
        this.asListCache = createAsList;
        return createAsList;
    }

    public ImmutableCollection2<E> createAsList() {
        Object[] elements = toArray();
        return ImmutableCollection2.asImmutableList(elements, elements.length);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // When both sides are RegularImmutableSet, unequal hash codes give false before any
        // element comparison.
        if (!(obj instanceof ImmutableSet) || !(this instanceof RegularImmutableSet)) {
            return Sets.equalsImpl(this, obj);
        }
        Objects.requireNonNull((ImmutableSet) obj);
        return (!(obj instanceof RegularImmutableSet) || hashCode() == obj.hashCode()) && Sets.equalsImpl(this, obj);
    }

    @Override
    public int hashCode() {
        return Sets.hashCodeImpl(this);
    }

    @Override
    public Iterator<E> iterator() {
        return createIterator();
    }

    /**
     * Direct deserialization is refused, so every set arrives through SerializedForm and is
     * rebuilt by the factories.
     */
    private void readObject(ObjectInputStream objectInputStream) throws InvalidObjectException {
        throw new InvalidObjectException("Use SerializedForm");
    }

    @Override
    public Object writeReplace() {
        return new SerializedForm(toArray());
    }
}
