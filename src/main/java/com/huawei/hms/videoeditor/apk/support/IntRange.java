/*
 * Marks a field with an int lower and upper bound and a message, readable at runtime; the bounds
 * default to 0 and Integer.MAX_VALUE.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Constraint
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface IntRange {
    int max() default Integer.MAX_VALUE;

    String message() default "";

    int min() default 0;
}
