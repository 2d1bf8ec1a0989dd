/*
 * Replaces a ViewPager's private scroller with a HiScroller through reflection so page changes can
 * be made instantly. The constructor installs it. setCurrentItem turns off the scroll duration for
 * jumps of more than one page. release drops both references, after which getmScroller returns
 * null.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import androidx.viewpager.widget.ViewPager;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.reflect.Field;

public class ViewPageHelper {

    private static final String TAG = "ViewPageHelper";
    public ViewPager mViewPager;

    public HiScroller mScroller;

    /**
     * ViewPageHelper
     *
     * @param viewPager the pager whose scroller is replaced
     */
    public ViewPageHelper(ViewPager viewPager) {
        mViewPager = viewPager;
        init();
    }

    private void init() {
        mScroller = new HiScroller(mViewPager.getContext());

        // Swap ViewPager's private scroller for a HiScroller so page jumps can skip the animation
        try {
            // This depends on ViewPager declaring a field named mScroller. If the lookup fails,
            // the error is logged and the pager keeps its own scroller, while this helper still
            // holds its HiScroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, mScroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            SmartLog.e(TAG, CommonUtils.newBuilderWith("getDeclaredField failed :").append(e.getMessage()).toString());
        }
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * Example: from page 2 to page 5 the difference is 3, so the jump is made with no duration and
     * the flag is restored at once, so that later adjacent moves animate again.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (Math.abs(mViewPager.getCurrentItem() - item) > 1) {
            mScroller.setNoDuration(true);
            mViewPager.setCurrentItem(item, smoothScroll);
            mScroller.setNoDuration(false);
        } else {
            mScroller.setNoDuration(false);
            mViewPager.setCurrentItem(item, smoothScroll);
        }
    }

    /**
     * Once both fields are null, setCurrentItem here must not be called; NoScrollViewPager guards
     * against this by checking getmScroller for null.
     */
    public void release() {
        mViewPager = null;
        mScroller = null;
    }

    public HiScroller getmScroller() {
        return mScroller;
    }
}
