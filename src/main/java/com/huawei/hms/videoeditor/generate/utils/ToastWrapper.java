/*
 * Builds a Toast from the toast_custom layout, with the text placed in its content TextView,
 * centered and raised by 30 dp, and wraps it so that show() does nothing when the held toast is
 * null.
 */
package com.huawei.hms.videoeditor.generate.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hms.videoeditor.generate.R;

/**
 * Toast Wrapper class
 */
public class ToastWrapper {
    public Toast toast;

    public ToastWrapper(Toast toast) {
        this.toast = toast;
    }

    /**
     * make text
     *
     * @return ToastWrapper by text
     */
    public static ToastWrapper makeText(Context context, int resId, int duration) {
        // Resolves the string resource and delegates to the CharSequence overload, so both
        // overloads build the same view.
        return makeText(context, context.getResources().getString(resId), duration);
    }

    /**
     * make text
     *
     * @return ToastWrapper by text
     */
    public static ToastWrapper makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
        TextView tv = (TextView) rootView.findViewById(R.id.content);
        tv.setText(text);
        // The negative y offset moves the toast up; at density 3.0 it is 90 px. SizeUtils.dp2Px
        // returns 0 when resources or metrics are missing, which leaves the toast exactly
        // centered.
        toast.setGravity(Gravity.CENTER, 0, -SizeUtils.dp2Px(context, 30.0F));
        toast.setDuration(duration);
        toast.setView(rootView);
        return new ToastWrapper(toast);
    }

    /**
     * show toast
     */
    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
}
