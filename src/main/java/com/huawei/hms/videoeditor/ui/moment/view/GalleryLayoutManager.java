package com.huawei.hms.videoeditor.ui.moment.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The GalleryLayoutManager inherited LinearLayoutManager can modify the scroll style of RecyclerView
 *
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    /**
     * GalleryLayoutManager
     *
     * @param context context
     */
    public GalleryLayoutManager(Context context) {
        super(context);
    }

    /**
     * GalleryLayoutManager
     *
     * @param context context
     * @param orientation orientation
     * @param reverseLayout reverse Layout
     */
    public GalleryLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * GalleryLayoutManager
     *
     * @param context context
     * @param attrs AttributeSet
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public GalleryLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Smooth Scroll To Position
     *
     * @param recyclerView recyclerView
     * @param state state
     * @param position position
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Each call makes a new scroller that centres the target item instead of aligning it to an
        // edge.
        CenterSmoothScroll centerSmoothScroll = new CenterSmoothScroll(recyclerView.getContext());
        // Set the target position
        centerSmoothScroll.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroll);
    }

    /**
     * CenterSmoothScroll
     *
     */
    public static class CenterSmoothScroll extends LinearSmoothScroller {

        /**
         * CenterSmoothScroll
         *
         * @param context context
         */
        public CenterSmoothScroll(Context context) {
            super(context);
        }

        /**
         * Set the display position of the snapped view when roll to the position
         *
         * @param viewStart viewStart
         * @param viewEnd viewEnd
         * @param boxStart boxStart
         * @param boxEnd boxEnd
         * @param snapPreference snapPreference
         * @return display position
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // This returns the distance from the view's centre to the box's centre, and
            // snapPreference is ignored. For example, with the box at 0..1000 (centre 500) and the
            // view at 100..300 (centre 200), it returns 300. Each half is truncated by integer
            // division.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
