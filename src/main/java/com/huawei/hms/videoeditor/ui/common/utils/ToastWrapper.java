package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A toast of the editor; makeText builds it, show shows it.
 */
public class ToastWrapper {
    private static final List<WeakReference<Toast>> SHOWN_TOASTS = new ArrayList<>();

    public Toast toast;

    public ToastWrapper() {
    }

    public ToastWrapper(Toast toast) {
        this.toast = toast;
    }

    public static ToastWrapper makeText(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static ToastWrapper makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getString(resId), duration);
    }

    public static ToastWrapper makeText(Context context, CharSequence text, int duration) {
        return new ToastWrapper(Toast.makeText(context, text, duration));
    }

    /**
     * Shows the text at once. A duration above 2000 ms shows a long toast.
     */
    public static void makeTextWithShow(Context context, CharSequence text, int duration) {
        makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void show() {
        if (toast != null) {
            synchronized (SHOWN_TOASTS) {
                SHOWN_TOASTS.add(new WeakReference<>(toast));
            }
            toast.show();
        }
    }

    /**
     * Takes away every toast shown through this class, as when the screen stops.
     */
    public void hideAllToast() {
        synchronized (SHOWN_TOASTS) {
            for (WeakReference<Toast> reference : SHOWN_TOASTS) {
                Toast shown = reference.get();
                if (shown != null) {
                    shown.cancel();
                }
            }
            SHOWN_TOASTS.clear();
        }
    }
}
