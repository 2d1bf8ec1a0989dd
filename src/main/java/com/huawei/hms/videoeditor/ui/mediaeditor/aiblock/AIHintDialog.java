/*
 * Shows a title, a body and an optional agreement line in a dialog that a tap outside does not
 * close. Each button closes the dialog first and then calls its listener, if one is set.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.aiblock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseDialog;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

/**
 * Tells what an AI feature does with the user's media before its first use; the user goes on or
 * cancels.
 */
public class AIHintDialog extends BaseDialog {
    private final String mTitle;

    private final String mContent;

    /**
     * Stays null with the three-argument constructor; in that case the agreement view is neither
     * filled nor made visible.
     */
    private String mAgreement;

    /**
     * Read at click time, so it can be set before or after the dialog is shown. When it is null,
     * the button only closes the dialog.
     */
    private OnPositiveClickListener mOnPositiveClickListener;

    private OnCancelClickListener mOnCancelClickListener;

    public AIHintDialog(@NonNull Context context, String title, String content) {
        super(context, R.style.LaunchDialog);
        mTitle = title;
        mContent = content;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * @param agreement what going on agrees to, shown under the content
     */
    public AIHintDialog(@NonNull Context context, String title, String content, String agreement) {
        this(context, title, content);
        mAgreement = agreement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ai_hint);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_title)).setText(mTitle);
        ((TextView) findViewById(R.id.tv_content)).setText(mContent);
        if (mAgreement != null) {
            TextView agreementView = findViewById(R.id.tv_agreement);
            agreementView.setText(mAgreement);
            agreementView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.tv_positive).setOnClickListener(new OnClickRepeatedListener(v -> {
            // Dismissing comes before the callback, so the dialog is already closing when the
            // listener runs.
            dismiss();
            if (mOnPositiveClickListener != null) {
                mOnPositiveClickListener.onPositiveClick();
            }
        }));
        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickRepeatedListener(v -> {
            dismiss();
            if (mOnCancelClickListener != null) {
                mOnCancelClickListener.onCancelClick();
            }
        }));
        reSizeDialog();
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        mOnPositiveClickListener = listener;
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        mOnCancelClickListener = listener;
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
