package com.huawei.hms.videoeditor.ui.common.utils;

import android.app.Dialog;

/**
 * Centres the dialog it holds on request (after a screen change). Its only caller, TermsTextStyleUtils, hands it no
 * dialog, so a request does nothing until one is held.
 */
public class DialogUtils {
    private static final DialogUtils INSTANCE = new DialogUtils();

    private Dialog dialog;

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    public void setDialogCenteredDisplay() {
        if (dialog != null && dialog.isShowing()) {
            ScreenUtil.setDialogCenteredDisplay(dialog.getWindow(), dialog.getContext());
        }
    }
}
