/*
 * Declares an empty marker interface with no methods.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface Marker2 {}
