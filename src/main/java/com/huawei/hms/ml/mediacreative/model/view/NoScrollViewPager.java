/*
 * A ViewPager that ignores swipes and changes pages only through setCurrentItem. Its helper
 * installs a scroller so that jumps of more than one page happen without animation. The helper is
 * released on detach, after which setCurrentItem returns without acting because the scroller is
 * gone.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    private boolean isScroll = true;

    private ViewPageHelper mHelper = new ViewPageHelper(this);

    public NoScrollViewPager(Context context) {
        this(context, null);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHelper.release();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // isScroll is always true here, so both touch methods return false without calling super
        // and swipes never reach ViewPager.
        return !isScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !isScroll && super.onTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        HiScroller hiScroller = mHelper.getmScroller();

        if (hiScroller == null) return;

        // Example: going from page 0 to page 3 gives a difference of 3, so the scroller skips its
        // duration for that single call and is reset afterwards. A move to a neighbouring page
        // keeps the normal animation.
        if (Math.abs(getCurrentItem() - item) > 1) {
            hiScroller.setNoDuration(true);
            super.setCurrentItem(item, smoothScroll);
            hiScroller.setNoDuration(false);
        } else {
            hiScroller.setNoDuration(false);
            super.setCurrentItem(item, smoothScroll);
        }
    }
}
