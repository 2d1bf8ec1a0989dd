/*
 * A hash map from primitive long keys to values, using separate chaining. Each bucket holds a
 * singly linked list of Entry nodes. get, put and remove compute the bucket the same way and then
 * walk its chain. put links new entries at the chain head and doubles the bucket count once size
 * exceeds threshold. The code contains no locking.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class LongHashMap<T> {
    public int size;
    public int bucketCount = 16;
    /**
     * Equals 16*4/3, the same formula resize uses. The first resize therefore happens when the
     * 22nd distinct key is added.
     */
    public int threshold = 21;
    /**
     * Its length must always equal bucketCount, because every index is taken modulo bucketCount.
     */
    public Entry<T>[] buckets = new Entry[16];

    public static final class Entry<T> {
        public final long key;
        public T value;
        public Entry<T> next;

        public Entry(long key, T value, Entry<T> next) {
            this.key = key;
            this.value = value;
            this.next = next;
        }
    }

    public final T get(long key) {
        // The upper and lower 32 bits are XORed and masked non-negative so the modulo cannot go
        // below zero. For example, key 0x100000005 gives 1^5=4, so it lands in bucket 4 of 16.
        for (Entry<T> entry = this.buckets[(((((int) (key >>> 32)) ^ ((int) key)) & Integer.MAX_VALUE) % this.bucketCount)]; entry != null; entry = entry.next) {
            if (entry.key == key) {
                return entry.value;
            }
        }
        return null;
    }

    public final T put(long key, T value) {
        int index = ((((int) (key >>> 32)) ^ ((int) key)) & Integer.MAX_VALUE) % this.bucketCount;
        Entry<T> head = this.buckets[index];
        for (Entry<T> entry = head; entry != null; entry = entry.next) {
            // An existing key is updated in place without changing size. The old value is
            // returned, so a null return can also mean the key held null.
            if (entry.key == key) {
                T oldValue = entry.value;
                entry.value = value;
                return oldValue;
            }
        }
        this.buckets[index] = new Entry<>(key, value, head);
        this.size++;
        // The check runs after the insert, so the new entry is moved along with the rest.
        if (this.size > this.threshold) {
            resize(this.bucketCount * 2);
        }
        return null;
    }

    public final T remove(long key) {
        int index = ((((int) (key >>> 32)) ^ ((int) key)) & Integer.MAX_VALUE) % this.bucketCount;
        Entry<T> entry = this.buckets[index];
        Entry<T> previous = null;
        while (entry != null) {
            Entry<T> next = entry.next;
            if (entry.key == key) {
                // previous is still null only when the match is the chain head, so the bucket slot
                // itself must be repointed.
                if (previous == null) {
                    this.buckets[index] = next;
                } else {
                    previous.next = next;
                }
                this.size--;
                return entry.value;
            }
            Entry<T> visited = entry;
            entry = next;
            previous = visited;
        }
        return null;
    }

    /**
     * Every entry is relinked into a fresh array under the new modulus. Head insertion reverses
     * the order of entries that share a bucket.
     */
    public final void resize(int newCount) {
        Entry<T>[] newBuckets = new Entry[newCount];
        int length = this.buckets.length;
        for (int i = 0; i < length; i++) {
            Entry<T> entry = this.buckets[i];
            while (entry != null) {
                long key = entry.key;
                int index = ((((int) (key >>> 32)) ^ ((int) key)) & Integer.MAX_VALUE) % newCount;
                Entry<T> next = entry.next;
                entry.next = newBuckets[index];
                newBuckets[index] = entry;
                entry = next;
            }
        }
        this.buckets = newBuckets;
        this.bucketCount = newCount;
        // For example, 32 buckets give a threshold of 42.
        this.threshold = (newCount * 4) / 3;
    }
}
