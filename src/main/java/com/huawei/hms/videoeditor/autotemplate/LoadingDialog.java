/*
 * Shows loading_dialog_layout in a DialogTheme dialog. Neither the back key nor a touch outside
 * closes it, so it stays until code dismisses it.
 */
package com.huawei.hms.videoeditor.autotemplate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.R;

public class LoadingDialog extends Dialog {
    private static final String TAG = "LoadingDialog";

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
    }

    /**
     * This empty override swallows the back key, which would otherwise cancel the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.loading_dialog_layout);
        setCanceledOnTouchOutside(false);
    }
}
