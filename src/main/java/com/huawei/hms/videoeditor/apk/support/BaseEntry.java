/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.huawei.hms.videoeditor.apk.support;

public abstract class BaseEntry {
}
