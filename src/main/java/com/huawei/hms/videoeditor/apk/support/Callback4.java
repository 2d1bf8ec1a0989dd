/*
 * Declares a callback whose single execute method takes no arguments and returns nothing.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface Callback4 {
    void execute();
}
