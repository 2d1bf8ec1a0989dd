/*
 * Runtime-visible field constraint holding an integer min and max; max must be given, while min
 * defaults to 0.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ValidationConstraint
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface NumberRange {

    int max();

    int min() default 0;
}
