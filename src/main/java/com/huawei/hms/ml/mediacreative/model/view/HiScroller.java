/*
 * Scroller whose startScroll can be forced to zero duration through noDuration, so a scroll
 * reaches its target without animating; all other Scroller behaviour, including fling, is
 * inherited unchanged.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * HiScroller
 *
 */
public class HiScroller extends Scroller {


    /**
     * Defaults to false; it is public, so it can be set directly as well as through setNoDuration.
     */
    public boolean noDuration;

    public HiScroller(Context context) {
        super(context);
    }

    public HiScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public HiScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    /**
     * setNoDuration
     */
    public void setNoDuration(boolean noDuration) {
        this.noDuration = noDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // A zero duration replaces whatever duration the caller passed.
        if (noDuration) {
            super.startScroll(startX, startY, dx, dy, 0);
        } else {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
