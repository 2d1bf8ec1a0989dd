/*
 * Watches the activity's decor view on each layout pass and infers the soft keyboard opening or
 * closing from changes in the visible window height. It reports the height change to an optional
 * listener. The first layout pass only records a baseline height; later passes compare against the
 * last recorded height.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardUtils {
    public int rootViewVisibleHeight;
    private View rootView;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    /**
     * The global layout listener is added here and is not removed anywhere in this class.
     */
    public SoftKeyBoardUtils(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // Only a change of more than 200 pixels counts, and only then is the baseline
                // updated. For example, going from 2000 to 1200 calls keyBoardShow(800) and stores
                // 1200, while a drop to 1900 is ignored and 2000 stays the baseline.
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
            }
        });
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
