/*
 * An empty interface with no members, so implementing it adds no behavior.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface Marker {
}
