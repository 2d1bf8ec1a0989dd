/*
 * Pairs a no-argument apply action with a reflective Type.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.reflect.Type;

public interface TypedAction {
    void apply();

    Type getType();
}
