/*
 * Declares an empty marker interface that holds an empty nested Listener interface.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface EventMarker {

    public interface Listener {
    }
}
