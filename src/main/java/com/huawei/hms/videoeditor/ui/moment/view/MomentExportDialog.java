/*
 * Shows an export progress dialog with an optional title, a progress bar, a percentage label and a
 * stop button. The constructor sets the layout first, then initView sizes the window and looks up
 * the views, then initEvent wires the stop button, so the view fields are ready before any public
 * setter runs. Both the stop button and the back key go through notifyCancel to this class's own
 * OnCancelListener, and the dialog does not dismiss itself on either, leaving that to the
 * listener.
 */
package com.huawei.hms.videoeditor.ui.moment.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.text.NumberFormat;

/**
 * Dialog showing the export progress of a moment
 *
 */
public class MomentExportDialog extends Dialog {
    private static final String TAG = "MomentExportDialog";

    /**
     * Turns a 0..100 value into the fraction the percent formatter expects, e.g. 37 becomes 0.37
     * and is shown as 37%.
     */
    private static final double PERCENTAGE = 0.01;

    /**
     * MomentExportDialog title
     */
    private String title;

    private TextView tv_title;

    /**
     * progress
     */
    private ProgressBar progress;

    /**
     * tv_progress
     */
    private TextView tv_progress;

    /**
     * iv_stop
     */
    private ImageView iv_stop;

    private OnCancelListener onCancelListener;

    public MomentExportDialog(@NonNull Context context) {
        // An empty title leaves the layout's own title text in place, because initView only sets
        // non-empty titles.
        this(context, "");
    }

    public MomentExportDialog(@NonNull Context context, String title) {
        super(context, R.style.DialogTheme);
        this.title = title;
        // Must come before initView, whose findViewById calls look up views in this layout.
        setContentView(R.layout.dialog_moment_export_layout);
        initView();
        initEvent();
    }

    private void initView() {
        reSizeDialog();
        setCanceledOnTouchOutside(false);
        tv_title = findViewById(R.id.tv_title);
        tv_progress = findViewById(R.id.tv_progress);
        iv_stop = findViewById(R.id.iv_stop);
        progress = findViewById(R.id.progress);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
    }

    private void onCancelClick(View view) {
        notifyCancel(view);
    }

    private void notifyCancel(View view) {
        // With no listener registered, cancel requests are dropped and nothing else happens.
        if (onCancelListener == null) {
            return;
        }
        onCancelListener.onCancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so Dialog's own back handling is skipped and only
        // the listener is told; view is null because no button was clicked.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyCancel(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initEvent() {
        iv_stop.setOnClickListener(new OnClickRepeatedListener(this::onCancelClick));
    }

    /**
     * setMaxProgress
     *
     * @param size size
     */
    public void setMaxProgress(int size) {
        // Negative sizes are ignored and the bar keeps its previous maximum.
        if (size < 0) {
            return;
        }
        progress.setMax(size);
    }

    /**
     * setProgress
     *
     * @param value value
     */
    @SuppressLint("SetTextI18n")
    public void setProgress(int value) {
        setProgress(value, true);
    }

    /**
     * setProgress
     *
     * @param value value
     * @param show show
     */
    @SuppressLint("SetTextI18n")
    public void setProgress(int value, boolean show) {
        progress.setProgress(value);
        // With show false, the label is INVISIBLE for 0 or below, so it keeps its space; e.g. 0
        // hides it and 5 shows it.
        if (show) {
            tv_progress.setVisibility(View.VISIBLE);
        } else {
            tv_progress.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        // The label always reads value on a 0..100 scale, whatever maximum setMaxProgress gave the
        // bar.
        NumberFormat instance = NumberFormat.getPercentInstance();
        tv_progress.setText(instance.format(value * PERCENTAGE));
        SmartLog.i(TAG, "tv_progress.getText() value is : " + tv_progress.getText());
    }

    /**
     * OnCancelListener
     */
    public interface OnCancelListener {

        /**
         * export cancel
         */
        void onCancel();
    }

    /**
     * Overloads Dialog's setOnCancelListener with this class's own interface; the private field is
     * never touched by Dialog's cancel handling, and a later call replaces the earlier listener.
     */
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    /**
     * reSizeDialog
     */
    public void reSizeDialog() {
        Context context = getContext();
        Window window = getWindow();
        // Without a context or window the attributes are left unchanged.
        if (context == null || window == null) {
            return;
        }

        final boolean isPad = PadUtil.isBigScreenExpand(context);
        final boolean isMagicWindow = PadUtil.isHwMagic(context);

        // Set the size of the dialog box
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Big screens get a centred dialog; otherwise it sits at the bottom, with the 16dp bottom
        // padding set on the decor view below.
        layoutParams.gravity = isPad ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Screen width minus 32dp, capped at 328dp on big screens or in Magic Window, e.g. 2560px
        // at density 2 gives 2496px, capped to 656px; Magic Window keeps bottom gravity and the
        // 16dp padding.
        int dialogWidth = ScreenBuilderUtil.getScreenWidth(context) - SizeUtils.dp2Px(32.0F);
        if (isPad) {
            dialogWidth = Math.min(dialogWidth, SizeUtils.dp2Px(328.0F));
        } else if (isMagicWindow) { // In *Magic Window* scenario
            dialogWidth = Math.min(dialogWidth, SizeUtils.dp2Px(328.0F));
        }
        layoutParams.width = dialogWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.getDecorView().setPaddingRelative(0, 0, 0, SizeUtils.dp2Px(isPad ? 0.0F : 16.0F));
        window.setAttributes(layoutParams);
    }
}
