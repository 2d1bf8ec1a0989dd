/*
 * Confirms a template delete from the bottom dialog that TemplateDetailMoreDialogListener.delete
 * opens. Cancel closes the dialog. Confirm asks TemplateDetailActivity to delete when the network
 * is up and shows a toast otherwise.
 */
package com.huawei.hms.videoeditor.ui.template.module.activity;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;

class TemplateDetailDeleteDialogListener implements OnDialogClickLister {
    /**
     * Reached through outer.outer to get the TemplateDetailActivity that performs the delete.
     */
    public final TemplateDetailMoreDialogListener outer;
    public final CommonBottomDialog dialog;

    public TemplateDetailDeleteDialogListener(TemplateDetailMoreDialogListener parent, CommonBottomDialog commonBottomDialog) {
        this.outer = parent;
        this.dialog = commonBottomDialog;
    }

    @Override
    public void onCancelClick() {
        dialog.cancel();
    }

    @Override
    public void onAllowClick() {
        // The network is checked when the user confirms, not when the dialog opened.
        if (NetworkUtil.isNetworkConnected()) {
            outer.outer.detailDelete();
        } else {
            ToastWrapper.makeText(outer.outer.mContext, outer.outer.getString(R.string.result_illegal)).show();
        }
    }
}
