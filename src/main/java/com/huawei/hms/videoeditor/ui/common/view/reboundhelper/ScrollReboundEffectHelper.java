package com.huawei.hms.videoeditor.ui.common.view.reboundhelper;

import android.view.View;

/**
 * Gives scrolling lists the over-scroll effect at their ends.
 */
public class ScrollReboundEffectHelper {
    public static ReboundView setRecyclerViewRebound(View recyclerView) {
        return setViewRebound(recyclerView, 0);
    }

    public static void setHorizontalScrollViewRebound(View scrollView) {
        setViewRebound(scrollView, 1);
    }

    /**
     * @param orientation 0 vertical, 1 horizontal
     */
    public static ReboundView setViewRebound(View view, int orientation) {
        if (view != null) {
            view.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        }
        return new ReboundView(view);
    }

    /**
     * The view with the effect. The platform's over-scroll effect has no rebound of its own: its state stays idle (0)
     * and the listener is never told of a change.
     */
    public static class ReboundView implements IScrollReboundView {
        private final View view;

        private IScrollReboundStateListener stateListener;

        ReboundView(View view) {
            this.view = view;
        }

        @Override
        public View getView() {
            return view;
        }

        public void setOverScrollStateListener(IScrollReboundStateListener listener) {
            stateListener = listener;
        }
    }
}
