/*
 * Declares a callback that performs a side effect on one item.
 */
package com.huawei.hms.videoeditor.commonutils.array;

public interface Action<T> {
    void doAction(T t);
}
