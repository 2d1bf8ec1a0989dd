/*
 * A callback interface with one method, dialogListener, which takes no arguments and returns
 * nothing.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.view;

/**
 * 自定义 数据监听接口
 *  
 */
public interface DialogListenerInterface {

    void dialogListener();

}
