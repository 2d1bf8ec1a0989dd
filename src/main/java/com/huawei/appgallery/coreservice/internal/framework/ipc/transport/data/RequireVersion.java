/*
 * Annotation kept at runtime for types, carrying one integer value that reflection can read while
 * the app runs.
 */
package com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequireVersion {
    int value();
}
