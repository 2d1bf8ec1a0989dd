package com.huawei.hms.videoeditor.ui.template.module.activity;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;

/**
 * Buttons of the delete confirmation dialog.
 */
class TemplateDetailActivity$14$1 implements OnDialogClickLister {
    public final TemplateDetailActivity$14 outer;
    public final CommonBottomDialog val$commonBottomDialog;

    public TemplateDetailActivity$14$1(TemplateDetailActivity$14 parent, CommonBottomDialog commonBottomDialog) {
        this.outer = parent;
        this.val$commonBottomDialog = commonBottomDialog;
    }

    @Override
    public void onCancelClick() {
        // Cancel only closes the dialog; nothing is deleted.
        val$commonBottomDialog.cancel();
    }

    @Override
    public void onAllowClick() {
        // Deleting needs a network connection. Without one, only a toast is shown.
        if (NetworkUtil.isNetworkConnected()) {
            outer.outer.detailDelete();
        } else {
            ToastWrapper.makeText(outer.outer.mContext, outer.outer.getString(R.string.result_illegal)).show();
        }
    }
}
