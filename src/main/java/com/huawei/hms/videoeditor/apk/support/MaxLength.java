package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A string field whose length must not exceed max.
 */
@ValidationConstraint
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface MaxLength {
    int max();
}
