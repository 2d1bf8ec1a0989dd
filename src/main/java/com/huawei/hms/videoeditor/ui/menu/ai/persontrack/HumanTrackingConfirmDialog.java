/*
 * Shows a confirmation dialog with a title, a content text and two buttons, built in onCreate on
 * the dialog_ai_hint layout. The positive button closes the dialog and then calls the listener
 * given to setOnPositiveClickListener. The cancel button only closes the dialog.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.persontrack;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseDialog;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

/**
 * Asks before a clip that already tracks a person is tracked again; going on replaces the tracking.
 */
public class HumanTrackingConfirmDialog extends BaseDialog {
    /**
     * Read when the button is tapped, so it can be set before or after the dialog is shown; if it
     * is null, the positive button only closes the dialog.
     */
    private OnPositiveClickListener mOnPositiveClickListener;

    public HumanTrackingConfirmDialog(@NonNull Activity activity) {
        super(activity, R.style.LaunchDialog);
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ai_hint);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.cut_second_menu_human_tracking);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.human_tracking_retrack_content);
        findViewById(R.id.tv_positive).setOnClickListener(new OnClickRepeatedListener(v -> {
            // Dismiss comes before the callback, so whatever the callback starts runs with the
            // dialog already closed.
            dismiss();
            if (mOnPositiveClickListener != null) {
                mOnPositiveClickListener.onPositiveClick();
            }
        }));
        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickRepeatedListener(v -> dismiss()));
        // Called last, once the content view and both click listeners are in place.
        reSizeDialog();
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        mOnPositiveClickListener = listener;
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }
}
