/*
 * Provides collection views backed by a map, plus a map equality check based on entry sets. The
 * views read size, emptiness and membership straight from the map, so they reflect and change it.
 * The bulk removals in EntrySetView and ValuesView first try the inherited implementation. If that
 * throws UnsupportedOperationException, they fall back to editing the map through its key set.
 * MapView creates its entry set and values views on first request and reuses them after that.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class Maps {
    /**
     * Subclasses supply map() and contains. clear and size go straight to the map, so a change
     * through this view changes the map.
     */
    public abstract static class EntrySetView<K, V> extends Sets.SetView<Map.Entry<K, V>> {
        // The map whose entries this set shows.
        abstract Map<K, V> map();

        @Override
        public final int size() {
            return map().size();
        }

        @Override
        public final void clear() {
            map().clear();
        }

        @Override
        public abstract boolean contains(Object obj);

        @Override
        public final boolean isEmpty() {
            return map().isEmpty();
        }

        @Override
        public final boolean removeAll(Collection<?> collection) {
            try {
                // requireNonNull makes a null collection throw NullPointerException before any
                // removal or fallback runs.
                return super.removeAll(Objects.requireNonNull(collection));
            } catch (UnsupportedOperationException e) {
                boolean changed = false;
                for (Object obj : collection) {
                    // The fallback removes one element at a time and returns true if any removal
                    // changed the set.
                    changed |= remove(obj);
                }
                return changed;
            }
        }

        @Override
        public final boolean retainAll(Collection<?> collection) {
            try {
                return super.retainAll(Objects.requireNonNull(collection));
            } catch (UnsupportedOperationException e) {
                // Sizes the key set so it holds all entries without rehashing.
                int capacity = collection.size();
                // Below 3, the size plus one is used, so 2 becomes 3. Otherwise size / 0.75 is
                // rounded up to stay under HashSet's default load factor, so 10 becomes 14. Sizes
                // from 2^30 upward clamp to Integer.MAX_VALUE.
                if (capacity < 3) {
                    ArgumentChecks.checkNonnegative(capacity, "expectedSize");
                    capacity++;
                } else if (capacity < 1073741824) {
                    capacity = (int) Math.ceil(capacity / 0.75);
                } else {
                    capacity = Integer.MAX_VALUE;
                }
                HashSet<Object> newHashSetWithExpectedSize = new HashSet<>(capacity);
                for (Object obj : collection) {
                    // Only objects that are entries of this set count. Their keys are kept, and
                    // the key set's retainAll drops every other map entry.
                    if (contains(obj) && obj instanceof Map.Entry) {
                        Object key = ((Map.Entry) obj).getKey();
                        newHashSetWithExpectedSize.add(key);
                    }
                }
                return map().keySet().retainAll(newHashSetWithExpectedSize);
            }
        }
    }

    /**
     * Returns true when the argument is the same object, or is a Map with an equal entry set. Any
     * non-Map argument, null included, gives false.
     */
    public static boolean equalsImpl(Map<?, ?> map, Object obj) {
        if (map == obj) {
            return true;
        }
        if (!(obj instanceof Map)) {
            return false;
        }
        Map<?, ?> map2 = (Map) obj;
        return map.entrySet().equals(map2.entrySet());
    }

    /**
     * Shows a map's keys. Membership, size and emptiness are read from the map on every call.
     */
    public static class KeySetView<K, V> extends Sets.SetView<K> {
        public final Map<K, V> map;

        public KeySetView(Map<K, V> map) {
            Objects.requireNonNull(map);
            this.map = map;
        }

        @Override
        public final boolean contains(Object obj) {
            return this.map.containsKey(obj);
        }

        @Override
        public final boolean isEmpty() {
            return this.map.isEmpty();
        }

        @Override
        public final int size() {
            return this.map.size();
        }
    }

    public abstract static class MapView<K, V> extends AbstractMap<K, V> {
        /**
         * Created on the first entrySet call and reused after that. It is transient, so it is not
         * serialized with the map.
         */
        public transient MapContainer.AsMap.EntrySet entrySetView;
        public transient ValuesView valuesView;

        @Override
        public final Set<Map.Entry<K, V>> entrySet() {
            MapContainer.AsMap.EntrySet entries = this.entrySetView;
            if (entries == null) {
                // This cast assumes every concrete subclass is a MapContainer.AsMap. Any other
                // subclass throws ClassCastException here.
                MapContainer.AsMap asMap = (MapContainer.AsMap) this;
                entries = this.entrySetView = asMap.new EntrySet();
            }
            return (Set<Map.Entry<K, V>>) (Set) entries;
        }

        @Override
        public final Collection<V> values() {
            ValuesView values = this.valuesView;
            if (values == null) {
                values = new ValuesView(this);
                this.valuesView = values;
                return values;
            }
            return values;
        }
    }

    public static final class ValuesView<K, V> extends AbstractCollection<V> {
        public final Map<K, V> delegate;

        public ValuesView(Map<K, V> map) {
            Objects.requireNonNull(map);
            this.delegate = map;
        }

        @Override
        public final void clear() {
            this.delegate.clear();
        }

        @Override
        public final boolean contains(Object obj) {
            return this.delegate.containsValue(obj);
        }

        @Override
        public final boolean isEmpty() {
            return this.delegate.isEmpty();
        }

        @Override
        public final Iterator<V> iterator() {
            // Wraps the map's entry iterator, so values come in the map's entry order.
            return new ValueIterator(this.delegate.entrySet().iterator());
        }

        @Override
        public final boolean remove(Object obj) {
            try {
                return super.remove(obj);
            } catch (UnsupportedOperationException e) {
                Iterator<Map.Entry<K, V>> iterator = this.delegate.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<K, V> next = iterator.next();
                    // Removes only the first matching entry, by its key, and then stops. Later
                    // entries with an equal value stay.
                    if (AsyncTaskRunner.areEqual(obj, next.getValue())) {
                        this.delegate.remove(next.getKey());
                        return true;
                    }
                }
                return false;
            }
        }

        @Override
        public final boolean removeAll(Collection<?> collection) {
            try {
                return super.removeAll(Objects.requireNonNull(collection));
            } catch (UnsupportedOperationException e) {
                // Keys of matching values are gathered first and removed through the key set
                // afterward. This keeps the map from changing while its entry set is being
                // iterated.
                HashSet newHashSet = new HashSet<>();
                for (Map.Entry<K, V> entry : this.delegate.entrySet()) {
                    if (collection.contains(entry.getValue())) {
                        newHashSet.add(entry.getKey());
                    }
                }
                return this.delegate.keySet().removeAll(newHashSet);
            }
        }

        @Override
        public final boolean retainAll(Collection<?> collection) {
            try {
                return super.retainAll(Objects.requireNonNull(collection));
            } catch (UnsupportedOperationException e) {
                // Keys whose values appear in the collection are kept. Every other entry is
                // removed through the key set.
                HashSet newHashSet = new HashSet<>();
                for (Map.Entry<K, V> entry : this.delegate.entrySet()) {
                    if (collection.contains(entry.getValue())) {
                        newHashSet.add(entry.getKey());
                    }
                }
                return this.delegate.keySet().retainAll(newHashSet);
            }
        }

        @Override
        public final int size() {
            return this.delegate.size();
        }
    }
}
