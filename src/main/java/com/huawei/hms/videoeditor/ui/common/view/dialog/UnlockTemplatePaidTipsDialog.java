/*
 * An information dialog whose single confirm button dismisses it. The layout, listener and window
 * size are all set up in the constructor. reSizeDialog centres the dialog on expanded large
 * screens and anchors it at the bottom elsewhere. It is public, so callers can apply it again.
 */
package com.huawei.hms.videoeditor.ui.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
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

public class UnlockTemplatePaidTipsDialog extends Dialog {

    private static final String TAG = "UnlockTemplatePaidTipsDialog";

    public UnlockTemplatePaidTipsDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.unlock_paid_template_tips_dialog_layout);
        initView();
    }

    private void initView() {
        HwTextView textView = findViewById(R.id.confirm_tv);
        textView.setOnClickListener(new OnClickRepeatedListener(this::onCloseClicked));
        reSizeDialog();
    }

    /**
     * Resize
     */
    public void reSizeDialog() {
        Context context = getContext();
        Window window = getWindow();
        // Logs and keeps the current window size if either the context or the window is missing.
        if (context == null || window == null) {
            SmartLog.e(TAG, "context or window is null");
            return;
        }
        boolean isPad = PadUtil.isBigScreenExpand(context);
        boolean isMagic = PadUtil.isHwMagic(context);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = isPad ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);
        int width;
        // Starts from the screen width minus 16dp on each side. On large screens or magic devices,
        // this is capped at 328dp. For example, an 800dp-wide screen gives 768dp, capped to 328dp.
        // A 360dp phone keeps 328dp either way.
        width = ScreenBuilderUtil.getScreenWidth(context) - SizeUtils.dp2Px(32f);
        if (isPad) {
            width = Math.min(width, SizeUtils.dp2Px(328f));
        } else {
            if (isMagic) {
                width = Math.min(width, SizeUtils.dp2Px(328f));
            }
        }
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        // The 16dp bottom gap is used only for the bottom-anchored case; the centred case gets
        // none.
        window.getDecorView().setPaddingRelative(0, 0, 0, SizeUtils.dp2Px(isPad ? 0f : 16f));
    }

    private void onCloseClicked(View view) {
        dismiss();
    }
}
