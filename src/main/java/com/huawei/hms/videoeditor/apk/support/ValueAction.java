/*
 * Generic interface that declares no methods and is parameterized by a value type T.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface ValueAction<T> {
}
