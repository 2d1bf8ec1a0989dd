/*
 * Privileged action that, when run, makes the given reflective field accessible and returns null.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.reflect.Field;
import java.security.PrivilegedAction;

public final class SetAccessibleAction implements PrivilegedAction<Object> {
    public final Field field;

    public SetAccessibleAction(Field field) {
        this.field = field;
    }

    @Override
    public Object run() {
        this.field.setAccessible(true);
        return null;
    }
}
