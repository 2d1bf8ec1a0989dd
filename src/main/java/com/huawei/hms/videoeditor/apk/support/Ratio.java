/*
 * Annotation holding one double value, allowed on fields and types and kept at run time so
 * reflection can read it.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Ratio {
	double value();
}
