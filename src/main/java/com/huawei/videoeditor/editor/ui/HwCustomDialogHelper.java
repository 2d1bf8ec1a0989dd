package com.huawei.videoeditor.editor.ui;

import com.huawei.videoeditor.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * An alert dialog with a message, a progress bar shown once progress is set, and a "do not show
 * again" box. The theme id names a dialog theme of the phone framework, which this platform does
 * not have; the dialog takes the context's theme.
 */
public class HwCustomDialogHelper {
    private final AlertDialog mAlertDialog;

    private final TextView mContentView;

    private final ProgressBar mProgressBar;

    private final CheckBox mNotShowTipsBox;

    public HwCustomDialogHelper(Context context, int themeId) {
        View view = LayoutInflater.from(context).inflate(R.layout.hw_custom_dialog, null);
        mContentView = view.findViewById(R.id.hw_custom_dialog_content);
        mProgressBar = view.findViewById(R.id.hw_custom_dialog_progress);
        mNotShowTipsBox = view.findViewById(R.id.hw_custom_dialog_not_show_tips);
        mAlertDialog = new AlertDialog.Builder(context).setView(view).create();
    }

    public AlertDialog getAlertDialog() {
        return mAlertDialog;
    }

    public void setContent(String content) {
        mContentView.setText(content);
        mContentView.setVisibility(View.VISIBLE);
        mNotShowTipsBox.setVisibility(View.GONE);
    }

    /**
     * Shows the progress, from 0 to 100.
     */
    public void setProgress(int progress) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(progress);
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        mAlertDialog.setOnCancelListener(listener);
    }

    public boolean getIsNotShowTips() {
        return mNotShowTipsBox.isChecked();
    }
}
