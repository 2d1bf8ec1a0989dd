/*
 * Mutable pair of two values of one type, each null until it is assigned.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class TwoValues<T> {
    public T first;
    public T second;
}
