/*
 * Shows an upload progress dialog with a title, a detail line, a progress bar with a percent
 * label, and a stop icon. The constructor inflates the layout, sizes the window and wires the stop
 * icon, so callers only feed values through setMaxProgress, setProgress and setNumberProgress. The
 * stop icon is routed to OnCancelListener.onCancel and the back key to onBack. Whether a title was
 * given decides which text view setNumberProgress writes to.
 */
package com.huawei.hms.ml.mediacreative.creators;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.text.NumberFormat;

public class FileUploadDialog extends Dialog {
    private static final String TAG = "MaterialUploadDialog";

    /**
     * Scales an integer percent to the fraction the percent formatter expects, so 45 becomes 0.45.
     */
    private static final double PERCENTAGE = 0.01;

    private ImageView stopIv;

    private ProgressBar progress;

    private TextView progressTv;

    private TextView titleTv;

    /**
     * Empty by default. When empty, the layout's own title text is kept, and setNumberProgress
     * writes into the title view instead of the detail view.
     */
    private String title;

    private TextView detailTv;

    private OnCancelListener onCancelListener;

    public FileUploadDialog(@NonNull Context context) {
        this(context, "");
    }

    public FileUploadDialog(@NonNull Context context, String title) {
        super(context, R.style.DialogTheme);
        this.title = title;
        setContentView(R.layout.file_upload_progress);
        initView();
        initEvent();
    }

    private void initView() {
        reSizeDialog();
        setCanceledOnTouchOutside(false);

        titleTv = findViewById(R.id.tv_title);
        detailTv = findViewById(R.id.tv_detail);
        progressTv = findViewById(R.id.tv_progress);
        stopIv = findViewById(R.id.iv_stop);
        progress = findViewById(R.id.progress);

        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
    }

    private void initEvent() {
        stopIv.setOnClickListener(new OnClickRepeatedListener(view -> handleCancelClick(view)));
    }

    private void handleCancelClick(View view) {
        if (onCancelListener == null) {
            return;
        }
        onCancelListener.onCancel();
    }

    /**
     * Control back key
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true even with no listener set, so the back key never
        // closes the dialog by itself. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onCancelListener != null) {
                onCancelListener.onBack();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reset Dialog size
     */
    public void reSizeDialog() {
        Context context = getContext();
        Window window = getWindow();
        if (context == null || window == null) {
            return;
        }
        boolean isBigScreenExpand = PadUtil.isBigScreenExpand(context);
        boolean isHwMagic = PadUtil.isHwMagic(context);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Centered on an expanded big screen; otherwise pinned to the bottom edge and centered
        // horizontally.
        layoutParams.gravity = isBigScreenExpand ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The width is the screen width less 32dp of margin, capped at 328dp on the big-screen or
        // isHwMagic layouts.
        int windowWidth = ScreenBuilderUtil.getScreenWidth(context) - SizeUtils.dp2Px(32);
        if (isBigScreenExpand) {
            windowWidth = Math.min(windowWidth, SizeUtils.dp2Px(328));
        } else if (isHwMagic) {
            windowWidth = Math.min(windowWidth, SizeUtils.dp2Px(328));
        }
        layoutParams.width = windowWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // On the bottom-anchored layout, 16dp of bottom padding lifts the dialog off the screen
        // edge; none is added when it is centered.
        window.getDecorView().setPaddingRelative(0, 0, 0, SizeUtils.dp2Px(isBigScreenExpand ? 0 : 16));
        window.setAttributes(layoutParams);
    }

    public void setNumberProgress(String value) {
        if (TextUtils.isEmpty(title)) {
            titleTv.setText(value);
        } else {
            detailTv.setText(value);
        }
    }

    /**
     * A negative maximum is ignored and the previous maximum is kept; zero is passed through.
     */
    public void setMaxProgress(int max) {
        if (max < 0) {
            return;
        }
        progress.setMax(max);
    }

    @SuppressLint("SetTextI18n")
    public void setProgress(int value) {
        setProgress(value, true);
    }

    @SuppressLint("SetTextI18n")
    public void setProgress(int value, boolean isShow) {
        progress.setProgress(value);
        if (isShow) {
            progressTv.setVisibility(View.VISIBLE);
        } else {
            // With isShow false, the label hides for zero or negative progress but keeps its
            // layout space, because INVISIBLE is used rather than GONE.
            progressTv.setVisibility(value <= 0 ? View.INVISIBLE : View.VISIBLE);
        }
        // The label is computed from value alone: 37 times 0.01 is 0.37, which the percent
        // formatter shows as 37% in an English locale.
        String percentageStr = NumberFormat.getPercentInstance().format(value * PERCENTAGE);
        progressTv.setText(percentageStr);
        SmartLog.i(TAG, "tv_progress.getText() value is : " + progressTv.getText());
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public interface OnCancelListener {
        void onBack();

        void onCancel();
    }
}
