/*
 * Exposes a single name getter for any object that has a name.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface NamedObject {
    String getName();
}
