package com.huawei.hms.videoeditor.apk.support;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.phoneservice.feedback.ui.FeedBaseActivity;

/**
 * Lets a list inside a dialog report item taps as dialog button clicks.
 */
public final class FeedbackItemClickListener implements AdapterView.OnItemClickListener {
    public final FeedBaseActivity activity;
    public final DialogInterface.OnClickListener listener;

    public FeedbackItemClickListener(FeedBaseActivity feedBaseActivity, DialogInterface.OnClickListener onClickListener) {
        this.activity = feedBaseActivity;
        this.listener = onClickListener;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DialogInterface.OnClickListener onClickListener = this.listener;
        if (onClickListener != null) {
            // The activity's dialog is read at click time, not at construction, and the clicked
            // position is passed as the which argument. The view and row id are ignored, and a
            // null listener makes taps do nothing.
            onClickListener.onClick(this.activity.dialog, position);
        }
    }
}
