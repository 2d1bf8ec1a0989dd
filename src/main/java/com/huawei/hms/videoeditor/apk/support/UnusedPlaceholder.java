/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class UnusedPlaceholder {
}
