package com.huawei.videolib.util;

/**
 * Holds resources that release() frees.
 */
public interface Releasable {
    void release();
}
