/*
 * Immutable set whose size, membership, hash, copy, list and text forms are all answered directly
 * from the one stored element, without any backing collection.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Iterator;
import java.util.Objects;

/**
 * Implementation for a set that contains only one element.
 *
 */
public final class SingletonSet<E> extends ImmutableSet<E> {
    public final transient E element;

    public SingletonSet(E element) {
        // Null is rejected here, so hashCode, contains and toString can dereference element
        // without checks.
        Objects.requireNonNull(element);
        this.element = element;
    }

    @Override
    public final int hashCode() {
        // This follows the Set rule that the hash is the sum of the element hashes, which here is
        // a single term.
        return this.element.hashCode();
    }

    @Override
    public final int copyInto(Object[] array, int offset) {
        // Writes one slot and returns the next free index, so offset 3 yields 4 and callers can
        // chain copies.
        array[offset] = this.element;
        return offset + 1;
    }

    @Override
    public final boolean contains(Object object) {
        // Equality is asked of the stored element, so by the equals contract contains(null) is
        // false.
        return this.element.equals(object);
    }

    @Override
    public final ReadOnlyIterator<E> singletonIterator() {
        return (ReadOnlyIterator<E>) new SingleElementIterator(this.element);
    }

    @Override
    public final Iterator iterator() {
        return singletonIterator();
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final boolean isPartial() {
        return false;
    }

    @Override
    public final ImmutableList2<E> createList() {
        return ImmutableList2.of(this.element);
    }

    @Override
    public final String toString() {
        // Renders as the element's text in brackets, for example [a].
        return EditorUtils.newBuilderWithChar('[').append(this.element.toString()).append(']').toString();
    }
}
