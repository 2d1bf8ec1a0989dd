/*
 * A Validator that keeps a string read from a ValueAnnotation and returns it from getValue.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.Annotation;

public final class AnnotationStringValue implements Validator {
    public String value;

    @Override
    public final boolean isValid(Object object) {
        // Null passes and a non-empty long array passes; any other type throws ClassCastException.
        long[] values = (long[])object;
        return values == null || values.length > 0;
    }

    @Override
    public final void readAnnotation(String name, Annotation annotation)
            throws ValidationException {
        this.value = LogUtil.readStringValue((ValueAnnotation)annotation, name);
    }

    @Override
    public final String getValue() {
        return this.value;
    }
}
