package com.huawei.hms.videoeditor.apk.support;

import com.google.common.base.Preconditions;

import java.util.Objects;

/**
 * An immutable list backed by the first length slots of an array, always starting at index 0.
 */
public final class ImmutableObjectList<E> extends ImmutableCollection2<E> {
    /**
     * A single shared empty instance with zero length.
     */
    public static final ImmutableObjectList EMPTY = new ImmutableObjectList(new Object[0], 0);
    public final transient Object[] elements;
    public final transient int length;

    public ImmutableObjectList(Object[] elements, int length) {
        this.elements = elements;
        this.length = length;
    }

    @Override
    public int size() {
        return this.length;
    }

    @Override
    public Object[] internalArray() {
        return this.elements;
    }

    @Override
    public int internalArrayOffset() {
        return 0;
    }

    @Override
    public int internalArrayEnd() {
        return this.length;
    }


    @Override
    public E get(int index) {
        // This throws IndexOutOfBoundsException unless 0 <= index < length, and a null slot throws
        // NullPointerException.
        Preconditions.checkElementIndex(index, this.length);
        return (E) Objects.requireNonNull(this.elements[index]);
    }

    @Override
    public int copyIntoArray(Object[] dst, int offset) {
        // Returns the next free index in dst; for example, length 3 at offset 2 returns 5.
        System.arraycopy(this.elements, 0, dst, offset, this.length);
        return offset + this.length;
    }


    @Override
    public boolean isPartialView() {
        return false;
    }
}
