/*
 * Shows a full-width progress dialog at the bottom of the screen, with an animated GIF loading
 * indicator, a title and a dismiss icon. onCreate sets up the window and views.
 * show(WindowManager) shows the dialog, then widens it to the display's width. The dismiss icon
 * closes the dialog and then runs the callback registered through setOnCancelClick.
 */
package com.huawei.videoeditor.generate.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.huawei.hms.ml.mediacreative.R;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

import java.util.Objects;

public class UploadProgressDialog extends Dialog {

    private TextView titleTv;

    private OnCancelClick onCancelClick;

    private Context mContext;

    public UploadProgressDialog(@NonNull Context context) {
        super(context, R.style.LaunchDialog);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress_upload);

        // A transparent window background leaves only the layout's own drawing visible, and the
        // 0.2 dim lightly darkens the screen behind it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setDimAmount(0.2f);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        // Taps outside the dialog do not close it, so the dismiss icon is the on-screen way out.
        setCanceledOnTouchOutside(false);
        titleTv = findViewById(R.id.tv_title);
        ImageView loadingIv = findViewById(R.id.iv_loading);
        // 80 dp converted to pixels is used for both the width and the height of the GIF, so the
        // indicator stays square.
        int width = SizeUtils.dp2Px(mContext, 80.0f);
        RequestManager requestManager = Glide.with(mContext);
        Objects.requireNonNull(requestManager);
        // load the loading animation as a GIF
        requestManager.asGif()
                .load(com.huawei.hms.videoeditor.ui.R.drawable.exporting)
                .override(width, width)
                .placeholder(com.huawei.hms.videoeditor.ui.R.drawable.exporting)
                .into(loadingIv);
        ImageView cancelIv = findViewById(R.id.iv_dismiss);
        cancelIv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs, so the listener sees it
                // already closed. A null callback is skipped.
                dismiss();
                if (onCancelClick != null) {
                    onCancelClick.onCancel();
                }
                AutoTrackClick.onViewClick(view);
            }
        }));
    }

    public void show(WindowManager windowManager) {
        // show() comes first because the first show runs onCreate, which builds the window. Only
        // after that do the attributes below take effect.
        show();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        // Sets the width to the display width in pixels. For example, a 1080-pixel-wide display
        // gives a width of 1080.
        attributes.width = (int) (point.x * 1.0);
        this.getWindow().setAttributes(attributes);
    }

    public void setOnCancelClick(OnCancelClick onCancelClick) {
        this.onCancelClick = onCancelClick;
    }

    /**
     * titleTv is assigned only in onCreate, so the dialog must have been shown once before this is
     * called.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public interface OnCancelClick {
        void onCancel();
    }
}
