/*
 * Shows a two-button reminder dialog whose title, message and confirm-button text can replace the
 * layout's defaults through the four-argument constructor. onCreate inflates the layout, then
 * binds the views and wires the buttons. Each button goes through a static dispatch method to a
 * handler that notifies its optional listener and then dismisses the dialog. Listeners are read
 * only at click time, so they may be set before or after the dialog is shown.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aicaption.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseAIDialog;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class CaptionReminderDialog extends BaseAIDialog {

    private TextView mCaptionDeleteAgreeTv;

    private TextView mCaptionDeleteCancelTv;

    private String title;

    private String content;

    private String positiveStr;

    private OnPositiveClickListener mPositiveClickListener;

    private OnCancelClickListener mCancelClickListener;

    /**
     * Leaves title, content and positiveStr null, so the dialog shows whatever texts the layout
     * defines.
     */
    public CaptionReminderDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
    }

    public CaptionReminderDialog(@NonNull Context context, String title, String content, String positiveStr) {
        super(context, R.style.DialogTheme);
        this.title = title;
        this.content = content;
        this.positiveStr = positiveStr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById call there reads from
        // it.
        setContentView(R.layout.dialog_caption_reminder_tip);
        initView();
        initClick();
    }

    private void initView() {
        mCaptionDeleteAgreeTv = (TextView) findViewById(R.id.home_clip_delete_dialog_ok);
        mCaptionDeleteCancelTv = (TextView) findViewById(R.id.home_clip_delete_dialog_cancel);
        TextView titleTv = findViewById(R.id.tv_title);
        TextView contentTv = findViewById(R.id.tv_content);
        // Null or empty strings are skipped so the layout's own text stays; for example, passing
        // "" as content keeps the default message.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }
        if (!TextUtils.isEmpty(positiveStr)) {
            mCaptionDeleteAgreeTv.setText(positiveStr);
        }
    }

    private void initClick() {
        mCaptionDeleteAgreeTv.setOnClickListener(new OnClickRepeatedListener(view -> CaptionReminderDialog.dispatchPositiveClick(this, view)));
        mCaptionDeleteCancelTv.setOnClickListener(new OnClickRepeatedListener(view -> CaptionReminderDialog.dispatchCancelClick(this, view)));
    }

    /**
     * The listener runs before dismiss, and the dialog is dismissed even when no listener has been
     * set.
     */
    private void handlePositiveClick(View v) {
        if (mPositiveClickListener != null) {
            mPositiveClickListener.onPositiveClick();
        }
        dismiss();
    }

    private void handleCancelClick(View v) {
        if (mCancelClickListener != null) {
            mCancelClickListener.onCancelClick();
        }
        dismiss();
    }

    // Entry points used by the shared click dispatch listeners
    public static void dispatchPositiveClick(CaptionReminderDialog dialog, View view) {
        dialog.handlePositiveClick(view);
    }

    public static void dispatchCancelClick(CaptionReminderDialog dialog, View view) {
        dialog.handleCancelClick(view);
    }

    /**
     * Replaces any earlier listener; with null the cancel button only dismisses the dialog.
     */
    public void setOnCancelClickListener(OnCancelClickListener cancelClickListener) {
        mCancelClickListener = cancelClickListener;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener positiveClickListener) {
        mPositiveClickListener = positiveClickListener;
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }
}
