/*
 * Two constants: a session, or none.
 */
package com.huawei.hms.videoeditor.apk.support;

/**
 * Session type.
 */
public enum SessionType {
    Session,

    None
}
