/*
 * Shares one Throwable across threads; because the field is volatile, each write is visible to
 * later reads.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class ThrowableHolder {
    public volatile Throwable error;
}
