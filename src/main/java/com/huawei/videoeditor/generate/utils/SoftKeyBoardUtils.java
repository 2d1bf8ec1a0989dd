/*
 * Detects the soft keyboard opening and closing by watching the visible height of an activity's
 * window. The constructor registers a global-layout listener on the decor view. On each layout
 * pass the listener compares the visible frame height with rootVisibleHeight, calls
 * OnSoftKeyBoardListener when the height shrinks or grows by more than 200 pixels, and stores the
 * new height as the baseline. Events that occur while no listener is set are not reported but
 * still move the baseline.
 */
package com.huawei.videoeditor.generate.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘工具
 */
public class SoftKeyBoardUtils {
    /**
     * 可见高度
     */
    public int rootVisibleHeight;

    /**
     * Null until setOnSoftKeyBoardListener is called; checked before each callback.
     */
    private OnSoftKeyBoardListener onSoftKeyBoardListener;

    private View rootView;

    public SoftKeyBoardUtils(Activity activity) {

        // 注册布局变化监听
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver()
            .addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // 获取当前根视图在屏幕上显示的大小
                        Rect rect = new Rect();
                        rootView.getWindowVisibleDisplayFrame(rect);
                        int visibleHeight = rect.height();
                        // The first layout pass only records the baseline height and reports
                        // nothing.
                        if (rootVisibleHeight == 0) {
                            rootVisibleHeight = visibleHeight;
                            return;
                        }

                        // 根视图显示高度没有变化，可以看作软键盘显示 / 隐藏状态没有改变
                        if (rootVisibleHeight == visibleHeight) {
                            return;
                        }

                        // 根视图显示高度变小，可以看作软键盘显示
                        if (rootVisibleHeight - visibleHeight > 200) {
                            if (onSoftKeyBoardListener != null) {
                                onSoftKeyBoardListener.onKeyBoardShow(visibleHeight);
                            }
                            rootVisibleHeight = visibleHeight;
                            return;
                        }

                        // 根视图显示高度变大，可以看作软键盘隐藏
                        if (visibleHeight - rootVisibleHeight > 200) {
                            if (onSoftKeyBoardListener != null) {
                                onSoftKeyBoardListener.onKeyBoardHide(visibleHeight);
                            }
                            rootVisibleHeight = visibleHeight;
                        }
                    }
                });
    }

    /**
     * 设置监听器
     *
     * @param softKeyBoardListener softKeyBoardListener
     */
    public void setOnSoftKeyBoardListener(OnSoftKeyBoardListener softKeyBoardListener) {
        onSoftKeyBoardListener = softKeyBoardListener;
    }

    /**
     * 软键盘显示 / 隐藏监听器
     */
    public interface OnSoftKeyBoardListener {
        /**
         * 显示
         *
         * @param height 当前可见高度
         */
        void onKeyBoardShow(int height);

        /**
         * 隐藏
         *
         * @param height 当前可见高度
         */
        void onKeyBoardHide(int height);
    }
}
