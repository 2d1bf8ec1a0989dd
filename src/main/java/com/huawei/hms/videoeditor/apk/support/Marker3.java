/*
 * Declares an empty interface that can serve only as a type marker.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface Marker3 {
}
