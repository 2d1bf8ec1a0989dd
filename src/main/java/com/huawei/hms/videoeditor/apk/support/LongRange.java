/*
 * Marks a field with long bounds readable at runtime; max must always be given, and min defaults
 * to 0.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Constraint
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface LongRange {
    long max();

    long min() default 0L;
}
