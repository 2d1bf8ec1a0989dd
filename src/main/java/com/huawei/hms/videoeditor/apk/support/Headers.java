/*
 * Runtime-retained method annotation holding header strings, with a flag that is false by default
 * for allowing non-ASCII values.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Headers {
  String[] value();

  boolean allowUnsafeNonAsciiValues() default false;
}
