package com.huawei.hms.videoeditor.commonutils;

import java.util.UUID;

/**
 * Unique ids for projects and sessions.
 */
public final class IdUtil {
    private IdUtil() {
    }

    /**
     * A random id of 32 hex digits.
     */
    public static String genId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
