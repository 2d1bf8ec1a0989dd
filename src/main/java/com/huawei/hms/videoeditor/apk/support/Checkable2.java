/*
 * Shared-marker type that exposes whether its implementation is enabled.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface Checkable2 extends SharedMarker {
    boolean isEnabled();
}
