/*
 * A pull-to-refresh container. onInterceptTouchEvent claims a downward drag once the content is at
 * its top and refreshing is allowed, then onTouchEvent turns that drag into a pull distance.
 * layoutPull applies the distance as the header's height and, unless disabled, as the content's
 * downward shift. Releasing at or past the header's pullRefreshHeight holds the header open, marks
 * the layout as refreshing and calls the listener; releasing short of it resets everything. A
 * refresh ends only through refreshFinished, since canRefresh refuses new pulls while refreshing.
 */
package com.huawei.hms.videoeditor.ui.common.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one content view; pulling down from its top shows the header and, past the header's
 * height, asks the listener to refresh.
 */
public class HiRefreshLayout extends FrameLayout implements HiRefresh {
    /**
     * Minimum downward travel before a drag is claimed, so taps and small movements still reach
     * the content.
     */
    private final int touchSlop;

    private HiOverView overView;

    private HiRefreshListener refreshListener;

    private boolean disableRefreshScroll;

    private boolean isRefreshing;

    private boolean refreshEnabled = true;

    private boolean isDragging;

    /**
     * Y of the gesture's ACTION_DOWN as seen in onInterceptTouchEvent; the pull is measured from
     * it.
     */
    private float downY;

    private int pullDistance;

    public HiRefreshLayout(Context context) {
        this(context, null);
    }

    public HiRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setDisableRefreshScroll(boolean disableRefreshScroll) {
        this.disableRefreshScroll = disableRefreshScroll;
    }

    @Override
    public void refreshFinished() {
        isRefreshing = false;
        pullDistance = 0;
        if (overView != null) {
            overView.onFinish();
        }
        layoutPull();
    }

    /**
     * Whether a pull may start a refresh now (e.g. only while the app bar above is fully open).
     */
    public void setRefresh(boolean enabled) {
        refreshEnabled = enabled;
    }

    @Override
    public void setRefreshListener(HiRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setRefreshOverView(HiOverView hiOverView) {
        if (overView != null) {
            removeView(overView);
        }
        overView = hiOverView;
        // The header goes in at index 0 with height 0, so it is drawn under the content. It grows
        // only through layoutPull.
        addView(overView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            // The content is the first child that is not the header. With no such child the result
            // is null, and canRefresh refuses.
            if (getChildAt(i) != overView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canRefresh() {
        View content = getContent();
        // canScrollVertically(-1) being false means the content is at its top. A listener can veto
        // through enableRefresh, while having no listener allows refreshing.
        return refreshEnabled && overView != null && !isRefreshing && content != null && !content.canScrollVertically(-1)
            && (refreshListener == null || refreshListener.enableRefresh());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            isDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canRefresh()
            && ev.getY() - downY > touchSlop) {
            isDragging = true;
        }
        // Once dragging starts, the rest of the gesture goes to this layout's onTouchEvent instead
        // of the content.
        return isDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The pull is half the finger's travel, floored at 0. For example, 150 px down
                // gives 75, so the finger must move twice pullRefreshHeight to trigger a refresh.
                pullDistance = (int) Math.max(0, (ev.getY() - downY) / 2);
                overView.onScroll(pullDistance, overView.pullRefreshHeight);
                layoutPull();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                if (pullDistance >= overView.pullRefreshHeight) {
                    isRefreshing = true;
                    // While the refresh runs, the header snaps to exactly its refresh height.
                    pullDistance = overView.pullRefreshHeight;
                    overView.onRefresh();
                    layoutPull();
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else {
                    // A short pull collapses the header and content back to 0 and tells the header
                    // onFinish.
                    refreshFinished();
                }
                return true;
            default:
                return true;
        }
    }

    private void layoutPull() {
        if (overView != null) {
            LayoutParams params = (LayoutParams) overView.getLayoutParams();
            params.height = pullDistance;
            overView.setLayoutParams(params);
        }
        View content = getContent();
        if (content != null && !disableRefreshScroll) {
            content.setTranslationY(pullDistance);
        }
    }
}
