/*
 * Declares a one-argument boolean test over items of type T.
 */
package com.huawei.hms.videoeditor.commonutils.array;

/**
 * acceptor
 */
public interface Acceptor<T> {
    boolean accept(T t);
}
