/*
 * Horizontal, determinate progress dialog showing the save message. Its max of 100 means progress
 * values read as percentages, and touches outside the dialog do not dismiss it.
 */
package com.huawei.videoeditor.app;

import android.content.Context;
import android.support.annotation.NonNull;

import com.huawei.videoeditor.R;

import huawei.android.app.HwProgressDialog;

public class SaveProgressDialog extends HwProgressDialog {
    public SaveProgressDialog(@NonNull Context context) {
        super(context);
        setMax(100);
        setMessage(context.getResources().getString(R.string.save_video));
        setIndeterminate(false);
        setProgressStyle(HwProgressDialog.STYLE_HORIZONTAL);
        setCanceledOnTouchOutside(false);
    }
}
