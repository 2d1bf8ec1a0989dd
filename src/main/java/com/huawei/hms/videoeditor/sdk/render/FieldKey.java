/*
 * Runtime-retained annotation for fields that carries one string, so reflection can read it while
 * the program runs.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * FieldKey
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldKey {
    String value();
}
