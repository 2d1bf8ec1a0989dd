/*
 * Keeps the last toast in currentToast, cancels it before showing a new one, and builds each toast
 * with the application context. Every overload ends in one of the two synchronized showToast
 * methods, which ignore a null context or text.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new one replaces the one still showing.
 */
public class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();

    /**
     * Shared by all callers of the singleton and cleared only by cancelToast.
     */
    private Toast currentToast;

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public void showToast(Context context, String text, int duration) {
        showToast(context, text, duration, Gravity.BOTTOM);
    }

    public synchronized void showToast(Context context, String text, int duration, int gravity) {
        if (context == null || text == null) {
            return;
        }
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context.getApplicationContext(), text, duration);
        // Bottom is the toast's default place, so the gravity is set only for other values, and
        // then with zero offsets.
        if (gravity != Gravity.BOTTOM) {
            currentToast.setGravity(gravity, 0, 0);
        }
        currentToast.show();
    }

    public void showToastBottom(Context context, String text, int duration) {
        showToast(context, text, duration, Gravity.BOTTOM);
    }

    /**
     * Removes whatever toast the singleton shows, whoever showed it.
     */
    public synchronized void cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    /**
     * Shows the text at the gravity, moved down by yOffset pixels.
     */
    public synchronized void showToast(Context context, String text, int duration, int gravity, int yOffset) {
        if (context == null || text == null) {
            return;
        }
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context.getApplicationContext(), text, duration);
        // Here the gravity is set even for bottom, so the offset applies there too.
        currentToast.setGravity(gravity, 0, yOffset);
        currentToast.show();
    }
}
