package com.huawei.hms.videoeditor.ui.mediapick.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;

/**
 * Shows the details text the caller of the picker gave (what to pick and why); a touch outside
 * closes it.
 */
public class DetailsDialog extends Dialog {
    private final TextView mPreviewText;

    public DetailsDialog(Activity activity) {
        super(activity);
        mPreviewText = new TextView(activity);
        int padding = SizeUtils.dp2Px(activity, 16);
        mPreviewText.setPadding(padding, padding, padding, padding);
        mPreviewText.setTextColor(Color.BLACK);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(mPreviewText);
        setContentView(scrollView);
        setCanceledOnTouchOutside(true);
    }

    public void setPreviewStr(String previewStr) {
        mPreviewText.setText(previewStr);
    }
}
