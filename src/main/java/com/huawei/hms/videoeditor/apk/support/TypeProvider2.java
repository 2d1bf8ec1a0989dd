/*
 * Supplies a reflective Type for whatever its implementer represents.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.reflect.Type;

public interface TypeProvider2 {
    Type getType();
}
