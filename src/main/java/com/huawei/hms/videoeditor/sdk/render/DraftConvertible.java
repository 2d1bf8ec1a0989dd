/*
 * Converts an object to a draft of type T and restores its state from one.
 */
package com.huawei.hms.videoeditor.sdk.render;

public interface DraftConvertible<T> {

    T convertToDraft();

    void loadFromDraft(T draft);
}
