/*
 * Declares a unit of work run through execute. The interface itself never uses its type parameter.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface Task<S> {
    void execute();
}
