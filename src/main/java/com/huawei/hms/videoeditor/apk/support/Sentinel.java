/*
 * Marker interface with no members, used only as a type tag.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface Sentinel {
}
