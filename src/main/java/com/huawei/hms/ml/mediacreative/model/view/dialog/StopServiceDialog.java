/*
 * Builds a bottom-anchored confirmation dialog with a cancel and a confirm button from the
 * dialog_stop_service layout. When not in light mode, it switches several views to dark
 * backgrounds and the tip text to white. Both buttons dismiss the dialog through cancel(), and
 * only confirm then calls the caller's OnClickListener. The window is then sized and padded, a
 * step skipped if the dialog has no window.
 */
package com.huawei.hms.ml.mediacreative.model.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;

public class StopServiceDialog extends Dialog {

    public static final String TAG = "StopServiceDialog";

    public final TextView cancelTv;
    public final TextView confirmTv;

    @SuppressLint({"UseCompatLoadingForDrawables", "ResourceAsColor"})
    public StopServiceDialog(@NonNull Context context, boolean isLightModeType, OnClickListener listener) {
        super(context, R.style.DialogTheme);
        View view = getLayoutInflater().inflate(R.layout.dialog_stop_service, null, false);
        cancelTv = view.findViewById(R.id.tv_no);
        confirmTv = view.findViewById(R.id.tv_yes);
        // Light mode keeps the layout's own drawables and colors; only the dark case overrides
        // them.
        if (!isLightModeType) {
            cancelTv.setBackground(context.getDrawable(R.drawable.dialog_about_button_selector_bg_black));
            confirmTv.setBackground(context.getDrawable(R.drawable.dialog_about_button_selector_bg_black));
            view.findViewById(R.id.center_line).setBackground(context.getDrawable(R.color.black));
            view.findViewById(R.id.cl_stop_service).setBackground(context.getDrawable(R.drawable.stop_service_dialog_bg_black));
            ((TextView)view.findViewById(R.id.tv_tips)).setTextColor(context.getResources().getColor(R.color.white));
        }
        setContentView(view);

        cancelTv.setOnClickListener(
            new OnClickRepeatedListener(
                v -> cancel()
            )
        );
        confirmTv.setOnClickListener(
            new OnClickRepeatedListener(
                v -> {
                    // The dialog is cancelled before the callback runs, and a null listener is
                    // allowed, in which case confirm acts exactly like cancel.
                    cancel();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            )
        );

        Window window = getWindow();
        if (window == null) {
            SmartLog.d(TAG, "window is null");
            // Returning here keeps the click handlers already set but skips the bottom gravity,
            // width and padding below.
            return;
        }
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        // Width is the screen width minus dp2Px(context, 32); for example, a 1080 px screen with
        // dp2Px returning 96 gives 984 px, while height follows the content.
        window.setLayout(SizeUtils.screenWidth(context) - SizeUtils.dp2Px(context,32), WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().getDecorView().setPaddingRelative(0, 0, 0,SizeUtils.dp2Px(context, 16));
    }

    public interface OnClickListener {
        void onConfirm();
    }
}
