/*
 * BottomSheetDialog that calls FitSystemBarUtil.adjustNotch on its window and context each time
 * content is set, before the base class attaches the view.
 */
package com.huawei.hms.videoeditor.ui.template.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.hms.videoeditor.ui.common.utils.FitSystemBarUtil;

public class BottomSheetDialogEx extends BottomSheetDialog {
    @Override
    public void setContentView(View view) {
        FitSystemBarUtil.adjustNotch(this.getWindow(), this.getContext());
        super.setContentView(view);
    }

    public BottomSheetDialogEx(@NonNull Context context, int theme) {
        super(context, theme);
    }
}
