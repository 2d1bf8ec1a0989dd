/*
 * A List<Object> that hands its list operations to a backing list, combining them with the JSON
 * serializer behaviour of its superclass and checked Java deserialization. readObject first tries
 * a SecureObjectInputStream wrapper and only falls back to the plain stream when that wrapper is
 * unavailable or not active. In that fallback, each element's class goes through the type mapping
 * and the global auto-type check. set differs from List.set by padding with nulls instead of
 * throwing for indexes past the end.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.io.NotActiveException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class SerializableObjectList extends ComplainJsonSerializer implements List<Object>, Cloneable, RandomAccess, Serializable {
    private static final long serialVersionUID = 1;
    /**
     * The one-list constructor stores the given list itself, so changes made through either
     * reference are shared.
     */
    public final List<Object> list;
    /**
     * Transient, like elementType, so neither is written out and both are null after
     * deserialization.
     */
    public transient Object value;
    public transient Type elementType;

    public SerializableObjectList() {
        this.list = new ArrayList();
    }

    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        // The wrapper path runs only when ensureFields leaves fields set and no field error is
        // flagged.
        JsonObject.SecureObjectInputStream.ensureFields();
        if (JsonObject.SecureObjectInputStream.fields != null && !JsonObject.SecureObjectInputStream.fieldsError) {
            ObjectInputStream secureStream = new JsonObject.SecureObjectInputStream(objectInputStream);
            try {
                // A successful read returns at once, so the element check below applies only to
                // the fallback read.
                secureStream.defaultReadObject();
                return;
            } catch (NotActiveException ignored) {
                // falls back to the plain stream below
            }
        }
        objectInputStream.defaultReadObject();
        // Each non-null element whose class name has no entry in the type mapping is passed to
        // checkAutoType; null elements are skipped.
        for (Object obj : this.list) {
            if (obj != null) {
                String name = obj.getClass().getName();
                if (TypeUtils.getClassFromMapping(name) == null) {
                    ParserConfig.global.checkAutoType(name);
                }
            }
        }
    }

    @Override // java.util.List, java.util.Collection
    public final boolean add(Object obj) {
        return this.list.add(obj);
    }

    @Override // java.util.List, java.util.Collection
    public final boolean addAll(Collection<?> collection) {
        return this.list.addAll(collection);
    }

    @Override // java.util.List, java.util.Collection
    public final void clear() {
        this.list.clear();
    }

    @Override // java.lang.Object
    public final Object clone() {
        // Copies into a new ArrayList, so the clone's list is independent of this one while the
        // elements themselves are shared.
        return new SerializableObjectList(new ArrayList(this.list));
    }

    @Override // java.util.List, java.util.Collection
    public final boolean contains(Object obj) {
        return this.list.contains(obj);
    }

    @Override // java.util.List, java.util.Collection
    public final boolean containsAll(Collection<?> collection) {
        return this.list.containsAll(collection);
    }

    @Override // java.lang.Object, java.util.List, java.util.Collection
    public final boolean equals(Object obj) {
        // Compares backing lists when both objects are this type, and otherwise compares the
        // backing list with obj directly, so it can equal a plain List with the same elements;
        // hashCode matches by using the backing list's hash.
        if (this == obj) {
            return true;
        }
        if (obj instanceof SerializableObjectList) {
            return this.list.equals(((SerializableObjectList) obj).list);
        }
        return this.list.equals(obj);
    }

    @Override // java.util.List
    public final Object get(int i) {
        return this.list.get(i);
    }

    @Override // java.lang.Object, java.util.List, java.util.Collection
    public final int hashCode() {
        return this.list.hashCode();
    }

    @Override // java.util.List
    public final int indexOf(Object obj) {
        return this.list.indexOf(obj);
    }

    @Override // java.util.List, java.util.Collection
    public final boolean isEmpty() {
        return this.list.isEmpty();
    }

    @Override // java.util.List, java.util.Collection, java.lang.Iterable
    public final Iterator<Object> iterator() {
        return this.list.iterator();
    }

    @Override // java.util.List
    public final int lastIndexOf(Object obj) {
        return this.list.lastIndexOf(obj);
    }

    @Override // java.util.List
    public final ListIterator<Object> listIterator() {
        return this.list.listIterator();
    }

    @Override // java.util.List, java.util.Collection
    public final boolean remove(Object obj) {
        return this.list.remove(obj);
    }

    @Override // java.util.List, java.util.Collection
    public final boolean removeAll(Collection<?> collection) {
        return this.list.removeAll(collection);
    }

    @Override // java.util.List, java.util.Collection
    public final boolean retainAll(Collection<?> collection) {
        return this.list.retainAll(collection);
    }

    @Override // java.util.List
    public final Object set(int i, Object obj) {
        // -1 appends. An index at or past the end pads with nulls and then appends, so with size
        // 2, set(5, x) adds nulls at 2, 3 and 4 and x at 5, returning null. An in-range index
        // replaces and returns the old element, and any other negative index is left to the
        // backing list.
        if (i == -1) {
            this.list.add(obj);
            return null;
        }
        if (this.list.size() <= i) {
            for (int size = this.list.size(); size < i; size++) {
                this.list.add(null);
            }
            this.list.add(obj);
            return null;
        }
        return this.list.set(i, obj);
    }

    @Override // java.util.List, java.util.Collection
    public final int size() {
        return this.list.size();
    }

    @Override // java.util.List, java.util.Collection
    public final Object[] toArray() {
        return this.list.toArray();
    }

    @Override // java.util.List
    public final List<Object> subList(int i, int i2) {
        // Returns a view of the backing list, not wrapped in this class.
        return this.list.subList(i, i2);
    }

    @Override // java.util.List
    public final void add(int i, Object obj) {
        this.list.add(i, obj);
    }

    @Override // java.util.List
    public final boolean addAll(int i, Collection<?> collection) {
        return this.list.addAll(i, collection);
    }

    @Override // java.util.List
    public final ListIterator<Object> listIterator(int i) {
        return this.list.listIterator(i);
    }

    @Override // java.util.List
    public final Object remove(int i) {
        return this.list.remove(i);
    }

    @Override // java.util.List, java.util.Collection
    public final <T> T[] toArray(T[] tArr) {
        return this.list.toArray(tArr);
    }

    /**
     * A null list is rejected with IllegalArgumentException.
     */
    public SerializableObjectList(List<Object> list) {
        if (list != null) {
            this.list = list;
            return;
        }
        throw new IllegalArgumentException("list is null.");
    }

    /**
     * The argument is the initial capacity of the backing ArrayList.
     */
    public SerializableObjectList(int i) {
        this.list = new ArrayList(i);
    }
}
