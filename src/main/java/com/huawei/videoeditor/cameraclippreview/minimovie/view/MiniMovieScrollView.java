/*
 * Horizontal scroll view that reports scroll progress to a ScrollCallback and finger presses to a
 * TouchDownCallback. onScrollChanged stores the latest changed left offset in lastL and the offset
 * before it in lastOldL. onTouchEvent reads both on ACTION_UP to decide whether the view was still
 * moving when the finger lifted. On ACTION_MOVE it checks whether the view sits at either end of
 * its first child and exposes the result through isNoScroll. With no callbacks set, events are
 * only logged and handed to the superclass.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class MiniMovieScrollView extends HorizontalScrollView {
    private static final String TAG = "MainHorizontalScrollView";
    private ScrollCallback scrollChangeCallback;
    private TouchDownCallback touchDownCallback;
    /**
     * Left offset from the last onScrollChanged call that moved the view; each new offset is
     * compared with it to detect that scrolling has stopped.
     */
    private int lastL;
    /**
     * Previous left offset recorded together with lastL; on ACTION_UP, equality with lastL means
     * the last reported change had no pending movement.
     */
    private int lastOldL;

    private boolean isNoScroll = false;

    /**
     * Starts true and is reset to true on every ACTION_DOWN, so it only reads false after an
     * ACTION_UP that found lastL different from lastOldL.
     */
    private boolean isFinishedScrollAtActionUp = true;

    public MiniMovieScrollView(Context context) {
        super(context);
    }

    public MiniMovieScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniMovieScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 当View滚动后回调该方法
     *
     * @param l      左
     * @param t      顶
     * @param oldl   旧的左
     * @param oldt   旧的顶
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        SmartLog.d(TAG, "[onScrollChanged] lastL =" + lastL + "; l =" + l);
        SmartLog.d(TAG, "[onScrollChanged] lastOldL =" + lastOldL + "; oldl =" + oldl);

        // 左边位置未变，说明滚动已结束
        if (lastL == l) {
            // A repeated offset leaves lastL and lastOldL untouched, so lastL = 120 followed by l
            // = 120 reports scrollFinished(120) and nothing else.
            if (scrollChangeCallback != null) {
                scrollChangeCallback.scrollFinished(l);
            }
        } else {
            // State is updated only when the offset actually changes, which keeps lastOldL as the
            // offset before the latest real move.
            lastL = l;
            lastOldL = oldl;
            if (scrollChangeCallback != null) {
                scrollChangeCallback.scrollChanged(l, false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 当手指按下时回调
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isFinishedScrollAtActionUp = true;
            if (touchDownCallback != null) {
                touchDownCallback.touchDown();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // 当手指移动时，判断是否已滚动到左右两端，如果是则说明不需要滚动
            // 根据MeasuredWidth()和getWidth()判断是否滚动到底了，在左滑中 == and + 的值相同
            // 关键要理解ViewGroup中child的坐标系和ViewGroup坐标系的关系
            int scrollX = getScrollX();
            int toScreenWidth = getWidth();
            int measuredWidth = getChildAt(0).getMeasuredWidth();
            // At the left end scrollX is 0; at the right end the visible width plus scrollX equals
            // the child width, e.g. width 1080 and child 3000 give scrollX 1920; noScroll fires on
            // every move event while at either end.
            if (scrollX == 0 || scrollX + toScreenWidth == measuredWidth) {
                isNoScroll = true;
                if (scrollChangeCallback != null) {
                    scrollChangeCallback.noScroll();
                }
            } else {
                isNoScroll = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            // 当手指松开时，说明滑动已经结束
            // 在这不能用 isFinishedScroll = lastL == l 进行判断，lastL == l只代表左边已经不在变了
            // 应该用up的时候判断判断 lastL == lastOldL，代表左边和旧的左边相同
            isFinishedScrollAtActionUp = lastL == lastOldL;
            // Only a pending change is re-reported, with actionUp true, so the receiver can tell
            // that the finger lifted mid-scroll.
            if (lastL != lastOldL) {
                if (scrollChangeCallback != null) {
                    scrollChangeCallback.scrollChanged(lastL, true);
                }
            }

        }
        // Every event still reaches the superclass, so scrolling itself works the same whether or
        // not callbacks are set.
        return super.onTouchEvent(event);
    }

    public boolean isFinishedScrollAtActionUp() {
        return isFinishedScrollAtActionUp;
    }

    public boolean isNoScroll() {
        return isNoScroll;
    }

    public void setCallback(ScrollCallback scrollChangeCallback) {
        this.scrollChangeCallback = scrollChangeCallback;
    }

    public void setTouchDownCallback(TouchDownCallback touchDownCallback) {
        this.touchDownCallback = touchDownCallback;
    }

    public interface ScrollCallback {
        // 滚动完毕
        void scrollFinished(int leftDistance);

        // 正在滑动
        void scrollChanged(int leftDistance, boolean actionUp);

        // 不能滑动
        void noScroll();
    }

    public interface TouchDownCallback {
        void touchDown();
    }
}
