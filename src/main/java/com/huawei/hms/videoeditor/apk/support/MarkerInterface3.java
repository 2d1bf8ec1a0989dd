/*
 * Declares an empty interface with no methods.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface MarkerInterface3 {
}
