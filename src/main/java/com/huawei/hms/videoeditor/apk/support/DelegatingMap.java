/*
 * Implements Map by forwarding each of its operations here to the b field of c.b, casting this to
 * that type on every call. A subclass must therefore be a c.b, or its first call fails with
 * ClassCastException. values and the four mutating methods are final, while the other lookups and
 * views can still be overridden.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DelegatingMap<K, V> extends AbstractFutureBase implements Map<K, V> {
    @Override
    public boolean containsKey(Object obj) {
        return ((com.google.android.exoplayer2.upstream.c.b) this).b.containsKey(obj);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        // The cast through raw Set is unchecked, so the entries keep b's own types, and a mismatch
        // with K and V shows up only where the entries are used.
        return (Set<Map.Entry<K, V>>) (Set) ((com.google.android.exoplayer2.upstream.c.b) this).b.entrySet();
    }

    @Override
    public V get(Object obj) {
        return (V) ((com.google.android.exoplayer2.upstream.c.b) this).b.get(obj);
    }

    @Override
    public boolean isEmpty() {
        return ((com.google.android.exoplayer2.upstream.c.b) this).b.isEmpty();
    }

    @Override
    public Set<K> keySet() {
        return (Set<K>) ((com.google.android.exoplayer2.upstream.c.b) this).b.keySet();
    }

    @Override
    public int size() {
        return ((com.google.android.exoplayer2.upstream.c.b) this).b.size();
    }

    @Override
    public final Collection<V> values() {
        return (Collection<V>) ((com.google.android.exoplayer2.upstream.c.b) this).b.values();
    }

    @Override
    public final void clear() {
        ((com.google.android.exoplayer2.upstream.c.b) this).b.clear();
    }

    @Override
    public final V put(K k, V v) {
        return (V) ((Map) ((com.google.android.exoplayer2.upstream.c.b) this).b).put(k, v);
    }

    /**
     * The cast to String keys and List<String> values is erased at run time, so any map passes it
     * and goes into b unchecked.
     */
    @Override
    public final void putAll(Map<? extends K, ? extends V> map) {
        ((com.google.android.exoplayer2.upstream.c.b) this).b.putAll((Map<? extends String, ? extends List<String>>) map);
    }

    @Override
    public final V remove(Object obj) {
        return (V) ((com.google.android.exoplayer2.upstream.c.b) this).b.remove(obj);
    }
}
