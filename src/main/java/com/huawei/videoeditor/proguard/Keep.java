/*
 * Declares a member-less marker annotation for types, constructors and methods, recorded in class
 * files but not readable at runtime.
 */
package com.huawei.videoeditor.proguard;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface Keep {
}
