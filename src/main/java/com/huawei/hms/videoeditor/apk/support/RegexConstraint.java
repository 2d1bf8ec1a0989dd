/*
 * Runtime-retained field annotation, marked as a constraint, that carries a regular expression
 * string defaulting to empty.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ConstraintAnnotation
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RegexConstraint {
    String regex() default "";
}
