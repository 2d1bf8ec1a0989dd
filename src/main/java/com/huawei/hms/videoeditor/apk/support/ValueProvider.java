/*
 * SharedMarker subtype that exposes a single value as an Object.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface ValueProvider extends SharedMarker {
    Object getValue();
}
