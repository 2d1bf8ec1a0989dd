/*
 * Contract for anything that can report a reflective Type.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.reflect.Type;

public interface TypeProvider {
    Type getType();
}
