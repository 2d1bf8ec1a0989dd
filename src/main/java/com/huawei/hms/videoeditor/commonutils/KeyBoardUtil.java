/*
 * Watches the activity's decor view with a global layout listener and, on each layout, measures
 * how much of the root view lies below the visible window frame, reporting only changes between
 * shown and hidden. addLayoutListener and removeLayoutListener must be paired, since the callback
 * stays registered until removed.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard opening and closing: the keyboard counts as
 * shown while it covers more than a quarter of the window.
 */
public class KeyBoardUtil {
    private final View rootView;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private OnKeyBoardChangeListener listener;

    private boolean isShowing = false;

    public KeyBoardUtil(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        // The method reference is created once and kept, so removeLayoutListener hands back the
        // same object that was added; a fresh reference would not match and the callback would
        // stay registered.
        layoutListener = this::onLayout;
    }

    private void onLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = rootView.getRootView().getHeight();
        int keyboardHeight = rootHeight - visible.bottom;
        // Example: root height 2000 and visible bottom 1200 give 800, above 500, so the keyboard
        // counts as shown; a 130-pixel navigation bar stays below the threshold.
        boolean showing = keyboardHeight > rootHeight / 4;
        if (showing == isShowing) {
            return;
        }
        isShowing = showing;
        // The state changes even with no listener, so a listener set later hears only about the
        // next change.
        if (listener == null) {
            return;
        }
        if (showing) {
            listener.keyBoardShow(keyboardHeight);
        } else {
            listener.keyBoardHide(keyboardHeight);
        }
    }

    public void addLayoutListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeLayoutListener() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public interface OnKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
