/*
 * Shows a bottom-anchored sheet of five text rows and a close control that dismisses it. Each row
 * is filled from a string resource with a width, a height, two ratio numbers and one shared size
 * string. The platform runs onCreate on the first show(), which sets the layout and window style
 * and then fills the rows. showDialog shows the dialog and then stretches the window to full
 * width.
 */
package com.huawei.videoeditor.generate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.text.NumberFormat;
import java.util.Locale;

public class HncTipsDialog extends Dialog {
    private static final int HOR_SMALL_HEIGHT = 200;
    private static final int LARGE_SQUARES_HEIGHT = 270;
    private static final int SMALL_SQUARES = 300;
    private static final int SQUARES = 480;
    private static final int VERTICAL_SMALL_HEIGHT = 350;

    public HncTipsDialog(@NonNull Context context) {
        // Delegates to the two-argument constructor, which applies the LaunchDialog style.
        this(context, "");
    }

    private void initView() {
        View tvClose = (TextView) findViewById(R.id.tv_close);
        TextView tvSmallSquare = findViewById(R.id.tv_small_square);
        TextView tvHengSmallSquare = findViewById(R.id.tv_heng_small_square);
        TextView tvVerticalSquare = findViewById(R.id.tv_vertical_square);
        TextView tvFangSquare = findViewById(R.id.tv_fang_square);
        TextView tvLargeSquare = findViewById(R.id.tv_large_square);
        // 15,000,000 bytes, formatted by the platform into a locale-aware size string that is
        // passed as the last argument to all five rows.
        String maxText = Formatter.formatFileSize(getContext(), 15 * 1000 * 1000);
        tvSmallSquare.setText(String.format(Locale.getDefault(), getContext().getResources().getString(
                R.string.hnc_xiao_fang_text), SMALL_SQUARES, SMALL_SQUARES, 1, 1, maxText));
        tvHengSmallSquare.setText(String.format(Locale.getDefault(), getContext().getResources().getString(
                R.string.hnc_transversal_text), SMALL_SQUARES, HOR_SMALL_HEIGHT, 3, 2, maxText));
        // Here the numbers are first turned into strings with NumberFormat, so this resource's
        // format must accept strings in those positions. The other four rows pass plain ints.
        tvVerticalSquare.setText(String.format(Locale.getDefault(), getContext().getResources().getString(
                R.string.hnc_vertical_text), NumberFormat.getInstance().format(SMALL_SQUARES),
                NumberFormat.getInstance().format(VERTICAL_SMALL_HEIGHT),
                NumberFormat.getInstance().format(6), NumberFormat.getInstance().format(7), maxText));
        tvFangSquare.setText(String.format(Locale.getDefault(), getContext().getResources().getString(
                R.string.hnc_fang_text), SQUARES, SQUARES, 1, 1, maxText));
        tvLargeSquare.setText(String.format(Locale.getDefault(), getContext().getResources().getString(
                R.string.hnc_big_text), SQUARES, LARGE_SQUARES_HEIGHT, 16, 9, maxText));
        tvClose.setOnClickListener(new OnClickRepeatedListener(view -> dismiss()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because its findViewById calls search this
        // content.
        setContentView(com.huawei.hms.videoeditor.ui.R.layout.hnc_tip_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setDimAmount(0.2f);
        // Touching outside does not cancel the dialog; initView wires tv_close to dismiss().
        setCanceledOnTouchOutside(false);
        initView();
    }

    public void showDialog() {
        show();
        // This runs after show(), so onCreate has already set the content, and the full-parent
        // width replaces the window's default width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    public HncTipsDialog(@NonNull Context context, String message) {
        super(context, R.style.LaunchDialog);
    }
}
