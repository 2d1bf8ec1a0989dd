/*
 * A LinearLayout that lets one listener observe every touch event before the normal dispatch to
 * its children runs.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PreviewLinearLayout extends LinearLayout {
    public interface DispatchTouchEventListener {
        /**
         * dispatch touch event.
         *
         * @param event received from the preview
         */
        void dispatchTouchEvent(MotionEvent event);
    }

    private DispatchTouchEventListener mDispatchTouchEventListener;

    public PreviewLinearLayout(Context context) {
        super(context);
    }

    public PreviewLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener only observes: its call returns nothing, and the result of normal dispatch
        // is returned unchanged.
        if (mDispatchTouchEventListener != null) {
            mDispatchTouchEventListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Holds one listener; a new call replaces the old one, and null stops the callbacks.
     */
    public void setDispatchTouchEventListener(DispatchTouchEventListener listener) {
        mDispatchTouchEventListener = listener;
    }
}
