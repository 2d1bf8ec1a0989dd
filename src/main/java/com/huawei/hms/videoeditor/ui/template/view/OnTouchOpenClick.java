/*
 * Single-method callback, setOpenSetClick, taking no arguments and returning nothing.
 */
package com.huawei.hms.videoeditor.ui.template.view;

public interface OnTouchOpenClick {
    void setOpenSetClick();
}
