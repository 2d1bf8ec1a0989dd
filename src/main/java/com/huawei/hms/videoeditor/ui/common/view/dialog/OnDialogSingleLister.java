/*
 * Callback for a dialog that offers a single button.
 */
package com.huawei.hms.videoeditor.ui.common.view.dialog;

/**
 * 单独点击监听
 *
 */
public interface OnDialogSingleLister {
    void onSingleButton();
}
