package com.huawei.hms.videoeditor.apk.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A string field that, when set, must hold a well-formed http(s) URL.
 */
@ValidationConstraint
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface UrlCheck {}
