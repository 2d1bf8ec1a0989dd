/*
 * Restyles the dialog window each time show() runs: a transparent background, the fullscreen flag
 * and a half-strength dim. On big screens the dialog is centered with a capped width; otherwise it
 * is pinned to the bottom at full width. Styling is applied after super.show(), so it only takes
 * effect if getWindow() returns a window by then. If there is no window, the dialog keeps the base
 * Dialog look.
 */
package com.huawei.hms.videoeditor.ui.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;

public class BaseAIDialog extends BaseDialog {
    
    /**
     * Used for all four sides of the decor view padding.
     */
    private static final int PADDING = 0;
    
    public BaseAIDialog(@NonNull Context context) {
        super(context);
    }
    
    public BaseAIDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
    
    public BaseAIDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 0.5 dims what lies behind the dialog to half strength.
        window.setDimAmount(0.5f);
        if (getContext() != null) {
            boolean isBigScreen = PadUtil.isBigScreenExpand(getContext());
            window.setGravity(isBigScreen ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            if (isBigScreen) {
                // On big screens the width is the pixel value of 328 dp, or the screen width if
                // that is narrower. For example, a 656 px cap on a 1600 px wide screen gives 656.
                int maxWidth = SizeUtils.dp2Px(328);
                int screenWidth = ScreenBuilderUtil.getScreenWidth(getContext());
                layoutParams.width = Math.min(screenWidth, maxWidth);
            } else {
                // On phones, or when there is no context, the dialog fills the
                // width at the bottom.
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
        } else {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        // The height follows the content.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Clears the decor view's padding so the width set above is not narrowed by it. The
        // attributes are then applied a second time, after the padding change.
        window.getDecorView().setPaddingRelative(PADDING, PADDING, PADDING, PADDING);
        window.setAttributes(layoutParams);
    }
}
