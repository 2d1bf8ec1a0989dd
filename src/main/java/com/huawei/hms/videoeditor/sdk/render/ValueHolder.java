/*
 * Declares a generic marker type with no members.
 */
package com.huawei.hms.videoeditor.sdk.render;

public interface ValueHolder<T> {}
