/*
 * A root FrameLayout that tells its StateManager to switch to full screen on each touch down
 * before passing the event on.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.huawei.videoeditor.editor.manager.StateManager;

public class RootFrameLayout extends FrameLayout {
    private StateManager mStatusManager;

    public RootFrameLayout(Context context) {
        super(context);
    }

    public RootFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Until setStatusManager is called, every touch is reported unhandled and never reaches
        // child views.
        if (mStatusManager == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mStatusManager.changeFullScreen(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setStatusManager(StateManager status) {
        mStatusManager = status;
    }
}
