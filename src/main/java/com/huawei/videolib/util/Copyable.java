package com.huawei.videolib.util;

/**
 * A value that hands out copies of itself.
 */
public interface Copyable<T> {
    T copy();
}
