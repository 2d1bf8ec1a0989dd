/*
 * Shows a centered, full-width guide dialog with one button that dismisses it. Window size, dim
 * and gravity are applied in onCreate before the button is found and wired.
 */
package com.huawei.hms.videoeditor.ui.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class FilterGuideDialog extends Dialog {
    private Button certain;

    public FilterGuideDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fitler_guide);
        // The transparent window background lets the layout's own background show, while the 0.5
        // dim darkens the screen behind.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setDimAmount(0.5f);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        // Outside taps do not dismiss the dialog; the back key still can, since cancelable is left
        // unchanged.
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initEvent() {
        // Clicks pass through OnClickRepeatedListener before dismissDialog runs.
        certain.setOnClickListener(new OnClickRepeatedListener(this::dismissDialog));
    }

    private void initView() {
        certain = findViewById(R.id.certain);
    }

    private void dismissDialog(View v) {
        this.dismiss();
    }

}
