/*
 * Presents a continue/cancel prompt and passes the choice to a ClickListener instead of acting on
 * it. onCreate inflates the layout, finds the two buttons and wires their clicks to goUpload and
 * cancel. A touch outside the window is also reported as cancel. show() then positions and sizes
 * the window depending on whether the context is a big screen.
 */
package com.huawei.videoeditor.generate.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

/**
 * Network tip
 *
 */
public class NetworkTipsDialog extends AlertDialog {
    private HwTextView mContinue;
    private HwTextView mCancel;
    /**
     * Held weakly so the dialog does not keep its context reachable. It is read again in onCreate
     * and show(), where it may already be null.
     */
    private final WeakReference<Context> mReference;

    /**
     * Read at click time, so it can be set before or after the dialog is shown. While it is null,
     * clicks and outside touches do nothing.
     */
    private ClickListener clickListener;

    public NetworkTipsDialog(Context context) {
        super(context, R.style.exit_cast_activity_style);
        mReference = new WeakReference<>(context);
    }

    private void initListener() {
        mContinue.setOnClickListener(new OnClickRepeatedListener(this::handleContinue));
        mCancel.setOnClickListener(new OnClickRepeatedListener(this::handleCancel));
    }

    private void initView(View view) {
        mContinue = (HwTextView) view.findViewById(R.id.tv_allow);
        mCancel = (HwTextView) view.findViewById(R.id.tv_cancel);
    }

    /**
     * on continue clicked handle
     *
     * @param view view
     */
    private void handleContinue(View view) {
        // Only notifies the listener; the dialog does not dismiss itself here.
        if (clickListener != null) {
            clickListener.goUpload();
        }
    }

    /**
     * on cancel  clicked handle
     *
     * @param view view
     */
    private void handleCancel(View view) {
        if (clickListener != null) {
            clickListener.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
        // WATCH_OUTSIDE_TOUCH still delivers an outside event to this dialog, which onTouchEvent
        // handles.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        View view = LayoutInflater.from(mReference.get())
                .inflate(com.huawei.hms.videoeditor.ui.R.layout.dialog_network, null);
        setContentView(view);
        // initView has to run before initListener, which dereferences the two fields initView
        // assigns.
        initView(view);
        initListener();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Action 4 equals MotionEvent.ACTION_OUTSIDE, the event enabled in onCreate. It is
        // consumed and reported as cancel without dismissing the dialog.
        if (4 == event.getAction()) {
            if (clickListener != null) {
                clickListener.cancel();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        // super.show() comes first because it runs onCreate on the first call, and the placement
        // applied afterwards sizes the window that call created.
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        Context context = mReference.get();
        window.setWindowAnimations(R.style.bottom_sheet_dialog_animation);
        if (context != null) {
            boolean isBigScreen = PadUtil.isBigScreenExpand(context);
            int gravity = isBigScreen ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            window.setGravity(gravity);
            int screenWidth = ScreenBuilderUtil.getScreenWidth(context);
            // Leaves a 32 dp total margin, and on a big screen the width is also capped at 328 dp.
            // With a 1600 px wide big screen and both conversions at density 2: 1600 - 64 = 1536,
            // capped to 656.
            int width = screenWidth - SizeUtils.dp2Px(context, 32.0f);
            if (isBigScreen) {
                width = Math.min(width, SizeUtils.dp2Px(328.0f));
            }
            // A zero or negative width, as on a screen narrower than the margin, falls back to the
            // full parent width.
            if (width > 0) {
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            // Without a context the big-screen check and the margin cannot be computed, so the
            // dialog sits at the bottom at full width.
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * click interface
     *
     */
    public interface ClickListener {
        /**
         * continue listener
         */
        void goUpload();

        /**
         * cancel listener
         */
        void cancel();
    }
}
