/*
 * Generic supplier whose single method provide returns a T.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface Provider<T> {
    T provide();
}
