/*
 * Wraps a click listener so that clicks arriving less than spaceTimes milliseconds (500 by
 * default) after the last accepted click are dropped. Every click, accepted or not, is still
 * reported to AutoTrackClick. RepeatedClickListener lets a caller implement onRepeatClick and pass
 * itself as the delegate.
 */
package com.huawei.hms.videoeditor.view;

import android.view.View;

import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

public class OnClickRepeatedListener implements View.OnClickListener {

    public final View.OnClickListener onClickListener;
    public long lastClickTime = 0;
    public long spaceTimes = 500L;

    /**
     * A click listener written as onRepeatClick: the click that gets through.
     */
    public interface RepeatedClickListener extends View.OnClickListener {
        void onRepeatClick(View view);

        @Override
        default void onClick(View view) {
            onRepeatClick(view);
        }
    }

    public OnClickRepeatedListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public OnClickRepeatedListener(View.OnClickListener onClickListener, long spaceTimes) {
        this.onClickListener = onClickListener;
        this.spaceTimes = spaceTimes;
    }

    @Override
    public void onClick(View view) {
        // With lastClickTime starting at 0, the first click passes. At 500 ms, a click at t=1000
        // passes, one at 1300 is dropped, and one at 1500 passes. The time is stored after the
        // delegate returns, so a slow handler lengthens the window.
        if (System.currentTimeMillis() - lastClickTime >= spaceTimes) {
            onClickListener.onClick(view);
            lastClickTime = System.currentTimeMillis();
        }
        AutoTrackClick.onViewClick(view);
    }
}
