/*
 * Shows a tip dialog from a layout the caller supplies, makes its confirm text close the dialog,
 * and sizes and places the window for phones, big screens and foldables. The constructor sets the
 * content before initView, because initView looks up the confirm view and then resizes the window.
 */
package com.huawei.hms.videoeditor.ui.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class CommentTipsDialog extends Dialog {
    private static final String TAG = "CommentTipsDialog";

    public CommentTipsDialog(@NonNull Context context, int layoutResId) {
        super(context, R.style.DialogTheme);
        // The layout must be set before initView runs, since findViewById searches this content
        // and the layout needs a confirm_tv view.
        setContentView(layoutResId);
        initView();
    }

    private void initView() {
        HwTextView confirmView = findViewById(R.id.confirm_tv);
        // A click passes through OnClickRepeatedListener, then handleConfirmClick, then onConfirm,
        // which dismisses the dialog.
        confirmView.setOnClickListener(new OnClickRepeatedListener(view -> CommentTipsDialog.handleConfirmClick(this, view)));
        reSizeDialog();
    }

    public void reSizeDialog() {
        Context context = getContext();
        Window window = getWindow();
        if (context == null || window == null) {
            SmartLog.e(TAG, "context or window is null");
            return;
        }
        boolean isPad = PadUtil.isBigScreenExpand(context);
        boolean isFold = PadUtil.isHwMagic(context);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Big screens center the dialog; other devices pin it to the bottom edge, centered
        // horizontally.
        layoutParams.gravity = isPad ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(layoutParams);
        int dialogWidth;
        int screenWidth = ScreenBuilderUtil.getScreenWidth(context) - SizeUtils.dp2Px(32.0F);
        if (isPad) {
            dialogWidth = SizeUtils.dp2Px(328.0F);
            // On big screens and foldables the width is capped at 328dp; for example, at 2px per
            // dp a 1080px screen gives 1080-64=1016px, capped to 656px.
            screenWidth = Math.min(screenWidth, dialogWidth);
        } else if (isFold) {
            dialogWidth = SizeUtils.dp2Px(328.0F);
            screenWidth = Math.min(screenWidth, dialogWidth);
        }
        window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 16dp bottom padding lifts a bottom-pinned dialog off the screen edge; a centered
        // dialog needs none.
        int bottomMargin = SizeUtils.dp2Px(isPad ? 0.0F : 16.0F);
        window.getDecorView().setPaddingRelative(0, 0, 0, bottomMargin);
    }

    // Entry point used by the click handler to close the dialog
    public static void handleConfirmClick(CommentTipsDialog dialog, View view) {
        dialog.onConfirm(view);
    }

    private void onConfirm(View view) {
        dismiss();
    }
}
