/*
 * Handles the buttons of the delete confirmation sheet opened from the more menu. Confirming asks
 * the detail activity to delete the template when a network is connected, and otherwise shows a
 * toast; cancelling closes the sheet.
 */
package com.huawei.hms.videoeditor.ui.template.module.activity;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;

class TemplateDetailDeleteListener implements OnDialogClickLister {
    private final CommonBottomDialog dialog;
    /**
     * The more-menu listener that created this one; its owner field gives the detail activity
     * whose context, strings and delete call are used here.
     */
    private final TemplateDetailMoreListener outer;

    public TemplateDetailDeleteListener(TemplateDetailMoreListener outer, CommonBottomDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onAllowClick() {
        if (NetworkUtil.isNetworkConnected()) {
            // delete template data
            outer.owner.detailDelete();
        } else {
            ToastWrapper.makeText(outer.owner.mContext, outer.owner.getString(R.string.result_illegal)).show();
        }
    }

    @Override
    public void onCancelClick() {
        // Only the cancel path closes the sheet from this class.
        dialog.cancel();
    }
}
