/*
 * Thread-safe two-level tally. Each key owns a bucket of named totals, and each record call adds
 * the value to one name and 1 to another, so a bucket holds both sums and call counts.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.HashMap;

class KeyedCounter {
    private HashMap counters = new HashMap<>();

    private final Object lock = new Object();

    public KeyedCounter() {
    }

    public final void record(String key, String counter, long value, String counterC) {
        CounterBucket counterBucket;
        // The map lock covers only lookup and creation of the bucket; the add runs under the
        // bucket's own lock, so different keys do not block each other.
        synchronized (lock) {
            counterBucket = (CounterBucket) counters.get(key);
            if (counterBucket == null) {
                counterBucket = new CounterBucket();
                counters.put(key, counterBucket);
            }
        }
        counterBucket.addValueAndCount(counter, value, counterC);
    }

    public static final class CounterBucket {
        private HashMap values = new HashMap<>();

        private final Object lock = new Object();

        private CounterBucket() {
        }

        /**
         * The first name gets value and the second gets 1; record passes its counter argument
         * first and counterC second.
         */
        public final void addValueAndCount(String counterC, long value, String counter1) {
            synchronized (lock) {
                accumulate(counterC, value);
                accumulate(counter1, 1L);
            }
        }

        /**
         * A null name is skipped; recording 100 under one name twice leaves 200.
         */
        private void accumulate(String counterC, long value) {
            if (counterC == null) {
                return;
            }
            Long l = (Long) values.get(counterC);
            if (l == null) {
                values.put(counterC, value);
            } else {
                values.put(counterC, value + l);
            }
        }
    }
}
