/*
 * Single-method interface that reports whether its implementer is ready.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface ReadyCheck {
    boolean isReady();
}
