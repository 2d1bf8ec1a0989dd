/*
 * Dialog base that adds reSizeDialog, which sets the window's gravity and width from the screen
 * size. It does nothing by itself, so callers must invoke it once the dialog has a window. The
 * show() override of BaseAIDialog does not call it.
 */
package com.huawei.hms.videoeditor.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;

public class BaseDialog extends Dialog {
    
    
    public BaseDialog(@NonNull Context context) {
        super(context);
    }
    
    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
    
    public BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    /**
     * Width is the screen width minus a 32 dp margin; big screens also cap it at 328 dp and center
     * the dialog. For example, at 2 px per dp on a 1080 px screen: the margin is 64, giving 1016.
     * A big screen then uses min(1016, 656) = 656, while a phone uses 1016 at the bottom. A null
     * window returns without changes.
     */
    public void reSizeDialog() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        boolean isBigScreen = PadUtil.isBigScreenExpand(getContext());
        window.setGravity(isBigScreen ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        int margin = SizeUtils.dp2Px(32);
        int maxWidth = ScreenBuilderUtil.getScreenWidth(getContext());
        int screenWidth = maxWidth - margin;
        window.setLayout(isBigScreen ? Math.min(screenWidth, SizeUtils.dp2Px(328)) : screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
}
