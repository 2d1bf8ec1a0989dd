/*
 * Tracks how long list items stay on screen. startTrack hooks a scroll listener and a lifecycle
 * observer; both lead to checkVisibleItems, which compares the current visible position range with
 * mVisibleTimes, reports items that left with their elapsed time and records items that entered.
 * Pausing reports every tracked item as gone, so after resume the visible items start fresh
 * timings.
 */
package com.huawei.hms.videoeditor.ui.ads.agd;

import android.util.SparseLongArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.ref.WeakReference;

/**
 * Exposure tracking of a list's items: tells when an item comes into view and, when it leaves the view or the page
 * pauses, how long it was shown.
 */
public class RecyclerViewTrack {
    private static final String TAG = "RecyclerViewTrack";

    /**
     * Held weakly so the tracker does not keep the list alive; every use checks for null.
     */
    private final WeakReference<RecyclerView> mRecyclerViewReference;

    /**
     * Position to the time it came into view.
     */
    private final SparseLongArray mVisibleTimes = new SparseLongArray();

    private ItemExposeListener mExposeListener;

    private LifecycleEventObserver mLifecycleEventObserver;

    /**
     * Starts true so scrolls before the first resume event are already tracked.
     */
    private boolean isResumed = true;

    public RecyclerViewTrack(RecyclerView recyclerView) {
        mRecyclerViewReference = new WeakReference<>(recyclerView);
    }

    public void startTrack(Lifecycle lifecycle, ItemExposeListener listener) {
        // The listener is stored even when tracking cannot start, but then no callbacks fire.
        mExposeListener = listener;
        RecyclerView recyclerView = mRecyclerViewReference.get();
        if (recyclerView == null || lifecycle == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (isResumed) {
                    checkVisibleItems(view);
                }
            }
        });
        lifecycle.addObserver(mLifecycleEventObserver = (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                isResumed = true;
                RecyclerView view = mRecyclerViewReference.get();
                if (view != null) {
                    checkVisibleItems(view);
                }
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                isResumed = false;
                // Items are reported invisible on pause even though they stay in the list, ending
                // their timing at the pause.
                dispatchAllInvisible();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(mLifecycleEventObserver);
            }
        });
    }

    private void checkVisibleItems(RecyclerView view) {
        int[] range = getVisibleRange(view.getLayoutManager());
        if (range == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Runs backwards because dispatchInvisible deletes the entry, which would shift later
        // indexes under a forward loop. Example: tracked 1 to 5, now visible 3 to 7, so 1 and 2
        // are reported gone here and 6 and 7 are added below.
        for (int index = mVisibleTimes.size() - 1; index >= 0; index--) {
            int position = mVisibleTimes.keyAt(index);
            if (position < range[0] || position > range[1]) {
                dispatchInvisible(position, mVisibleTimes.valueAt(index), now);
            }
        }
        for (int position = range[0]; position <= range[1]; position++) {
            // A value of 0 means the position is not tracked, since get returns 0 for missing
            // keys; position >= 0 skips the -1 a linear manager gives when nothing is visible.
            if (position >= 0 && mVisibleTimes.get(position) == 0) {
                mVisibleTimes.put(position, now);
                SmartLog.d(TAG, "dispatchVisible: position = " + position);
                if (mExposeListener != null) {
                    mExposeListener.onItemViewVisible(position);
                }
            }
        }
    }

    private void dispatchAllInvisible() {
        long now = System.currentTimeMillis();
        for (int index = mVisibleTimes.size() - 1; index >= 0; index--) {
            dispatchInvisible(mVisibleTimes.keyAt(index), mVisibleTimes.valueAt(index), now);
        }
    }

    private void dispatchInvisible(int position, long visibleTime, long now) {
        mVisibleTimes.delete(position);
        SmartLog.d(TAG, "dispatchInvisible: position = " + position);
        if (mExposeListener != null) {
            // Elapsed time is now minus the entry time, for example in view at 1000 and gone at
            // 3500 gives 2500 ms.
            mExposeListener.onItemViewInvisible(position, now - visibleTime);
        }
    }

    private static int[] getVisibleRange(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            return new int[]{manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition()};
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            // Null lets the manager allocate the arrays, one entry per span; spans with no visible
            // item hold -1.
            int[] first = manager.findFirstVisibleItemPositions(null);
            int[] last = manager.findLastVisibleItemPositions(null);
            int min = Integer.MAX_VALUE;
            int max = -1;
            for (int position : first) {
                if (position >= 0) {
                    min = Math.min(min, position);
                }
            }
            for (int position : last) {
                // If every span is empty, max stays -1 and null is returned, so nothing changes.
                max = Math.max(max, position);
            }
            return max < 0 ? null : new int[]{min, max};
        }
        // Lists with any other layout manager are not tracked at all.
        return null;
    }

    /**
     * Item exposure callback.
     */
    public interface ItemExposeListener {
        void onItemViewVisible(int position);

        /**
         * @param exposureTime how long the item was in view, in milliseconds
         */
        void onItemViewInvisible(int position, long exposureTime);
    }
}
