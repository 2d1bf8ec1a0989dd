/*
 * Multimap whose values for each key are kept in lists held in a backing map, with a running count
 * of all values. Lookups hand out list views over a key's collection, and adding a value creates
 * and stores a key's collection only once that first value is in it.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

public abstract class ListValueMultimap<K, V> extends MapBackedMultimap<K, V> {
    private static final long serialVersionUID = 6588350623831699109L;

    @Override
    public final Collection<V> wrapCollection(K k, Collection<V> collection) {
        // Lists that support fast index access get the random-access view; the stored collection
        // must be a List or the cast fails.
        return collection instanceof RandomAccess ? new MapBackedMultimap.RandomAccessValueList(k, (List) collection, null) : new MapBackedMultimap.ValueList(k, (List) collection, null);
    }

    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public final Map<K, Collection<V>> asMap() {
        // The map view is created on the first call and reused afterwards.
        Map<K, Collection<V>> map = this.asMapView;
        if (map != null) {
            return map;
        }
        Map<K, Collection<V>> created = createAsMap();
        this.asMapView = created;
        return created;
    }

    public final Collection getValues(Object k) {
        Collection<V> collection = this.backingMap.get(k);
        if (collection == null) {
            // An absent key gets a fresh empty collection that is wrapped but not put into the
            // backing map here.
            collection = createCollection();
        }
        return (List) wrapCollection((K) k, collection);
    }

    public final boolean putValue(K k, V v) {
        Collection<V> collection = this.backingMap.get(k);
        if (collection == null) {
            collection = createCollection();
            // The new collection is stored and counted only after its first add succeeds.
            if (collection.add(v)) {
                this.totalSize++;
                this.backingMap.put(k, collection);
                return true;
            }
            throw new AssertionError("New Collection violated the Collection spec");
        } else if (!collection.add(v)) {
            return false;
        } else {
            this.totalSize++;
            return true;
        }
    }

    public ListValueMultimap(Map<K, Collection<V>> map) {
        super(map);
    }
}
