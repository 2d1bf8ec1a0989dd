/*
 * Marker callback with no arguments or result, run through accept.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.listener;

public interface Consume {
    void accept();
}
