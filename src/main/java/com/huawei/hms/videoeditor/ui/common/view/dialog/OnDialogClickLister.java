/*
 * Callback pair for a two-button dialog, one method for cancel and one for allow.
 */
package com.huawei.hms.videoeditor.ui.common.view.dialog;

public interface OnDialogClickLister {


    void onCancelClick();

    void onAllowClick();
}
