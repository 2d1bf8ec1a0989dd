/*
 * Builds a two-button dialog from its layout. The confirm and cancel text views each close the
 * dialog first, then report to an optional OnClickListener as onConfirm or onBack. That listener
 * is fixed at construction and captured by the click lambdas. Placement and width are applied only
 * when a caller invokes reSizeDialog.
 */
package com.huawei.hms.ml.mediacreative.creators;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class RealNameDialog extends Dialog {
    private static final String TAG = "RealNameDialog";

    public RealNameDialog(Context context, final OnClickListener onClickListener) {
        super(context, R.style.DialogTheme);
        // Inflated with a null parent and set as the content view, so the two text views can be
        // looked up on this view directly.
        View view = getLayoutInflater().inflate(R.layout.real_name_dialog, null, false);
        setContentView(view);
        TextView cancelTv = view.findViewById(R.id.cancel_tv);
        TextView confirmTv = view.findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(
            new OnClickRepeatedListener(clickedView -> handleConfirmClick(onClickListener, clickedView)));
        cancelTv.setOnClickListener(
            new OnClickRepeatedListener(clickedView -> handleBackClick(onClickListener, clickedView)));
    }

    private void handleConfirmClick(OnClickListener onClickListener, View view) {
        // cancel() runs before the callback, so the dialog is already closing when onConfirm runs;
        // with a null listener, the click only closes it.
        cancel();
        if (onClickListener != null) {
            onClickListener.onConfirm();
        }
    }

    private void handleBackClick(OnClickListener onClickListener, View view) {
        cancel();
        if (onClickListener != null) {
            onClickListener.onBack();
        }
    }

    /**
     * Reset Dialog size
     */
    public void reSizeDialog() {
        Context context = getContext();
        Window window = getWindow();
        if (context == null || window == null) {
            SmartLog.d(TAG, "window is null");
            return;
        }
        boolean isBigScreenExpand = PadUtil.isBigScreenExpand(context);
        boolean isHwMagic = PadUtil.isHwMagic(context);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = isBigScreenExpand ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Gravity is written here. Width and height then go through setLayout, which stores them
        // in the window attributes after this call.
        window.setAttributes(layoutParams);
        // The width is the screen width less 32dp, capped at 328dp on the big-screen or isHwMagic
        // layouts; below that cap, the dialog keeps a 32dp total margin.
        int windowWidth = ScreenBuilderUtil.getScreenWidth(context) - SizeUtils.dp2Px(32);
        if (isBigScreenExpand) {
            windowWidth = Math.min(windowWidth, SizeUtils.dp2Px(328));
        } else if (isHwMagic) {
            windowWidth = Math.min(windowWidth, SizeUtils.dp2Px(328));
        }
        window.setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getDecorView().setPaddingRelative(0, 0, 0, SizeUtils.dp2Px(isBigScreenExpand ? 0 : 16));
    }

    public interface OnClickListener {
        void onConfirm();

        void onBack();
    }

}
