/*
 * Checks a field by casting its value to a float array and accepting null or any non-empty array.
 * The message is resolved once in initialize and returned by getMessage.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.Annotation;

public final class AnnotationFieldValidator implements Validator {
    public String value;

    @Override
    public final boolean isValid(Object obj) {
        float[] values = (float[]) obj;
        // A null array passes; only a zero-length array fails.
        return values == null || values.length > 0;
    }

    @Override
    public final void initialize(String str, Annotation annotation) throws ValidationException {
        this.value = AnnotationUtils.resolveMessage((ValueAnnotation) annotation, str);
    }

    @Override
    public final String getMessage() {
        return this.value;
    }
}
