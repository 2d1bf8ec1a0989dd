/*
 * Single-method callback taking no arguments and returning nothing, fired via dialogListener.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.listener;

public interface DialogListenerInterface {
    void dialogListener();
}
