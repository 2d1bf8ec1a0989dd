/*
 * Runtime-retained, documented method annotation that carries one string label, empty by default,
 * which reflection can read at run time.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodLabel {
    String value() default "";
}
