/*
 * Map whose values are held only through weak references, so the cache alone never keeps a value
 * alive. Each get and put first drains the reference queue of collected values and drops their
 * stale entries, then works on the map. All public methods are synchronized on the cache instance.
 */
package com.huawei.videolib;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class IdentityCache<K,V> {
    private final HashMap<K, Entry<K,V>> mWeakMap;
    private ReferenceQueue<V> mQueue;

    public IdentityCache() {
        this.mWeakMap = new HashMap();
        this.mQueue = new ReferenceQueue();
    }

    /**
     * Collected values put their entries on mQueue; each one's key is removed from the map if it
     * still maps to that entry.
     */
    private void cleanUpWeakMap() {
        for(Entry entry = (Entry)this.mQueue.poll(); entry != null; entry = (Entry)this.mQueue.poll()) {
            // The identity check keeps a newer entry put under the same key from being removed
            // when an older, replaced value is collected.
            if (this.mWeakMap.get(entry.mKey) == entry) {
                this.mWeakMap.remove(entry.mKey);
            }
        }

    }

    public synchronized V get(K key) {
        this.cleanUpWeakMap();
        Entry entry = this.mWeakMap.get(key);
        // Gives null both for an unknown key and for a value already collected whose entry has not
        // yet been drained.
        return (V)(entry == null?null:entry.get());
    }

    public synchronized ArrayList<K> keys() {
        // Does no cleanup first, so the list can include keys whose values have already been
        // collected.
        return new ArrayList(this.mWeakMap.keySet());
    }

    public synchronized V put(K key, V value) {
        this.cleanUpWeakMap();
        Entry e=new Entry(key, value, this.mQueue);
        Entry entry = this.mWeakMap.put(key, e);
        // Returns the replaced value only if it is still reachable, otherwise null.
        return (V)(entry == null?null:entry.get());
    }

    static  class Entry<K,V> extends WeakReference<V> {
        K mKey;

        public Entry(K key, V referent, ReferenceQueue<V> q) {
            super(referent, q);
            this.mKey = key;
        }
    }
}
