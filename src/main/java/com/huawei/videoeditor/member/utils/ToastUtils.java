/*
 * Builds a short toast from a custom layout that shows the text in its content_toast view, placed
 * at the centre and raised by 30 dp. The toast is wrapped so that makeText(...).show() can be
 * chained.
 */
package com.huawei.videoeditor.member.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.videoeditor.member.R;

public class ToastUtils {
    public Toast toast;

    private ToastUtils(Toast toast) {
        this.toast = toast;
    }

    public static ToastUtils makeText(@NonNull Context context, CharSequence text) {
        // The application context is used for both the toast and the inflater, so the Toast does
        // not keep the passed context when that context is an Activity.
        Toast toast = new Toast(context.getApplicationContext());
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View toastView = inflater.inflate(R.layout.toast_layout, null);
        TextView toastTv = toastView.findViewById(R.id.content_toast);
        toastTv.setText(text);
        // A negative y offset moves the toast up from the centre; the offset is the negated dp2Px
        // result for 30.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0,
            -SizeUtils.dp2Px(context, 30f));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        return new ToastUtils(toast);
    }

    /**
     * Resolves the string resource and delegates, so both overloads share one layout, position and
     * duration.
     */
    public static ToastUtils makeText(@NonNull Context context, int resId) {
        return makeText(context, context.getResources().getString(resId));
    }

    /**
     * The null check guards callers who cleared the public toast field after makeText.
     */
    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
}
