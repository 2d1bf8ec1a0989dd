/*
 * Closes the dialog whenever any of its buttons is clicked.
 */
package com.huawei.phoneservice.feedback.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Button index is ignored.
        dialog.dismiss();
    }
}
