package com.huawei.phoneservice.faq.base.util;

import android.app.Dialog;
import android.view.WindowManager;

/**
 * Shows the FAQ and feedback screens' dialogs.
 */
public final class FaqDialogUtil {
    private static final String TAG = "FaqDialogUtil";

    private FaqDialogUtil() {
    }

    /**
     * Shows the dialog unless it is showing; a screen that is gone (bad window token) only logs it.
     */
    public static void showDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            FaqLogger.e(TAG, e.getMessage());
        }
    }
}
