package com.huawei.hms.videoeditor.ui.template.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * A vertical list placed in a ViewPager2 page. While the finger moves more vertically than
 * horizontally the list keeps the gesture (the pager doesn't take it), otherwise the pager may
 * turn the page. The staggered-grid position is kept across detach and put back by
 * restoreSaveStateIfPossible.
 */
public class RecyclerViewAtViewPager2 extends HwRecyclerView {
    private Parcelable saveStates;

    private float startX;

    private float startY;

    public RecyclerViewAtViewPager2(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewAtViewPager2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewAtViewPager2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                getParent().requestDisallowInterceptTouchEvent(dy >= dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDetachedFromWindow() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            saveStates = layoutManager.onSaveInstanceState();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Puts back the staggered-grid position saved at the last detach; nothing when none was saved.
     */
    public void restoreSaveStateIfPossible() {
        LayoutManager layoutManager = getLayoutManager();
        if (saveStates == null || !(layoutManager instanceof StaggeredGridLayoutManager)) {
            return;
        }
        layoutManager.onRestoreInstanceState(saveStates);
    }
}
