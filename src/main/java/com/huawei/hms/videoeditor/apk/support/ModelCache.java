/*
 * Holds a pool for keys built from a model plus a width and height. ModelKey instances are reused
 * through a shared queue: get takes a spare one if there is one, sets its model and zeroes both
 * sizes, and equality and hashing use all three fields.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayDeque;

public final class ModelCache<A, B> {
    public final RecyclePool keyPool;

    @VisibleForTesting
    public static final class ModelKey<A> {
        /**
         * Shared pool of spare keys; every access is synchronized on the queue itself.
         */
        public static final ArrayDeque KEY_QUEUE;
        public int width;
        public int height;
        public A model;

        static {
            char[] table = KeyUtil.CHAR_TABLE;
            KEY_QUEUE = new ArrayDeque(0);
        }

        public static ModelKey get(Object model) {
            ModelKey key;
            ArrayDeque arrayDeque = KEY_QUEUE;
            synchronized (arrayDeque) {
                key = (ModelKey) arrayDeque.poll();
            }
            if (key == null) {
                key = new ModelKey<>();
            }
            key.model = model;
            key.height = 0;
            key.width = 0;
            return key;
        }

        @Override // java.lang.Object
        public final boolean equals(Object obj) {
            if (!(obj instanceof ModelKey)) {
                return false;
            }
            ModelKey<?> other = (ModelKey) obj;
            // The model must be non-null here, or this call throws NullPointerException.
            return this.height == other.height && this.width == other.width && this.model.equals(other.model);
        }

        @Override // java.lang.Object
        public final int hashCode() {
            // For width 2 and height 3 this is the model's hash plus (2 * 31 + 3) * 31 = 2015.
            return this.model.hashCode() + (((this.width * 31) + this.height) * 31);
        }
    }

    public ModelCache() {
        this.keyPool = new RecyclePool();
    }
}
