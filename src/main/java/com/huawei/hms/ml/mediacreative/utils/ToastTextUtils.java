package com.huawei.hms.ml.mediacreative.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hms.ml.mediacreative.R;

/**
 * Wraps one Toast that shows the custom toast_text layout. The constructor is private, so
 * instances come only from makeText.
 */
public class ToastTextUtils {
    private static final String TAG = "ToastTextUtils";

    private Toast toast;

    private ToastTextUtils(Toast toast) {
        this.toast = toast;
    }

    /**
     * Create a {@link ToastTextUtils} of text.
     *
     * @param context Context used to inflate the toast layout.
     * @param message Text content shown in toast.
     * @param bg Background resource of the text, or 0 to keep the layout's background.
     * @param duration {@link Toast#LENGTH_LONG} or {@link Toast#LENGTH_SHORT}
     * @param marginBottom Bottom margin of the text.
     * @return ToastTextUtils
     */
    public static ToastTextUtils makeText(Context context, String message, int bg, int duration, int marginBottom) {
        View toastCustomTextView = LayoutInflater.from(context).inflate(R.layout.toast_text, null);
        TextView toastText = toastCustomTextView.findViewById(R.id.toast_text);
        // The cast requires the text view's parent in toast_text to be a ConstraintLayout. Any
        // other parent type throws ClassCastException here.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) toastText.getLayoutParams();
        layoutParams.bottomMargin = marginBottom;
        toastText.setLayoutParams(layoutParams);
        toastText.setText(message);
        // A value of 0 means no resource, so the layout's own background stays.
        if (bg != 0) {
            toastText.setBackgroundResource(bg);
        }
        Toast toast = new Toast(context);
        toast.setView(toastCustomTextView);
        toast.setDuration(duration);
        return new ToastTextUtils(toast);
    }


    /**
     * The view is shown in the toast for the specified duration.
     */
    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
}
