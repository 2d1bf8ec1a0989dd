/*
 * Declares no methods; implementing it only tags a type for type checks.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface ExtraMarker {
}
