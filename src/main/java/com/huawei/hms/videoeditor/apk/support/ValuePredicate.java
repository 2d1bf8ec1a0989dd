/*
 * A single-method test that decides whether a value of type T matches.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface ValuePredicate<T> {
    boolean apply(T value);
}
