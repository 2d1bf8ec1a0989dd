/*
 * Shows a confirm-or-cancel prompt for clearing the cache and passes the user's choice to a
 * registered listener. onCreate inflates the layout. Then initView sizes and positions the window
 * and looks up the two buttons, and initEvent binds them. That order matters because the bindings
 * use the views found just before. Neither click handler dismisses the dialog, so the listener
 * decides when it closes.
 */
package com.huawei.hms.ml.mediacreative.model.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class ClearCacheDialog extends Dialog {
    private OnClickListener onClickListener;
    private HwTextView tvAllow;
    private HwTextView tvCancel;

    public ClearCacheDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
    }

    /**
     * Callbacks for the two buttons: onCancle is fired by the cancel button and onClear by the
     * allow button.
     */
    public interface OnClickListener {
        void onCancle();

        void onClear();
    }

    /**
     * The listener is read at click time, so it can be set before or after the dialog is shown;
     * while it is null, clicks do nothing.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private void initView() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            boolean isPad = PadUtil.isBigScreenExpand(getContext());
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Large screens get a centered card 328dp wide, and other screens a full-width sheet
            // at the bottom.
            dialogWindow.setGravity(isPad ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            dialogWindow.setDimAmount(0.2F);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = isPad ? SizeUtils.dp2Px(getContext(), 328.0F) : WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
        }
        // Taps outside the window do not cancel it, so the two buttons are the on-screen ways to
        // respond.
        setCanceledOnTouchOutside(false);
        tvCancel = findViewById(R.id.tv_cancel);
        tvAllow = findViewById(R.id.tv_allow);
    }

    private void initEvent() {
        tvAllow.setOnClickListener(new OnClickRepeatedListener(v -> handleClearClick(v)));

        tvCancel.setOnClickListener(new OnClickRepeatedListener(v -> handleCancelClick(v)));
    }

    private void handleClearClick(View view) {
        if (onClickListener == null) {
            return;
        }
        onClickListener.onClear();
    }

    private void handleCancelClick(View view) {
        if (onClickListener == null) {
            return;
        }
        onClickListener.onCancle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clean_cache);
        initView();
        initEvent();
    }
}
