/*
 * Accepts any non-null value; the failure message comes from the ErrorMessage annotation, with
 * "<field> can't be null" passed to LogUtil.orDefault as the fallback.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.Annotation;

public final class NotNullValidator implements Validator {
    public String message;

    @Override
    public void initialize(String str, Annotation annotation) throws ValidationException {
        this.message = LogUtil.orDefault(((ErrorMessage) annotation).message(), str + " can't be null");
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public boolean isValid(Object obj) {
        return obj != null;
    }
}
