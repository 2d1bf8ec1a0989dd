/*
 * Measures how long each page of a banner carousel stays on screen and reports it to an
 * ItemExposeListener. An AppBarLayout offset listener keeps a collapse ratio, and a page counts as
 * exposed only while that ratio is at most 0.5. Page selections are handled only while the
 * lifecycle is RESUMED. Each one closes the previous page's timer and opens one for the new page,
 * with start times kept per position in a SparseLongArray. On pause the tracker reports durations
 * for open timers and detaches the offset listener, and on resume it reattaches the listener and
 * restarts the timers. startTrack wires all of this up, and stopTrack removes the lifecycle
 * observer.
 */
package com.huawei.hms.videoeditor.ui.ads.agd;

import android.util.SparseLongArray;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.appbar.AppBarLayout;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.ui.common.view.banner.HiBanner;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerDelegate;

import java.lang.ref.WeakReference;

/**
 * Image carousel dot tracking controller
 */
public class HiBannerTrack implements AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = "HiBannerTrack";

    /**
     * Maps a page position to the millisecond time it became visible. A value of -1 marks a timer
     * already reported, and a missing key reads as 0, so only positive values count as open
     * timers.
     */
    private final SparseLongArray mSparseLongArray;

    private final WeakReference<AppBarLayout> mAppBarWeakReference;

    private final WeakReference<HiBanner> mBannerWeakReference;

    private final WeakReference<Lifecycle> mLifecycleWeakReference;

    /**
     * Fraction of the app bar's scroll range that is collapsed, from 0 to 1. Above 0.5 the banner
     * is treated as not exposed.
     */
    private float mBannerShowPercentage = 0.0F;

    /**
     * Starts at -1 so that the first real offset is always processed.
     */
    private int mLastVerticalOffset = -1;

    /**
     * The page selected last. Before any selection it is -1, which reads as 0 from the array and
     * so closes no timer.
     */
    private int mCurrentPosition = -1;

    private ItemExposeListener mExposeListener;

    private LifecycleEventObserver mLifecycleEventObserver;

    private int mSourceFrom = 0;

    public HiBannerTrack(@Nullable Lifecycle lifecycle, AppBarLayout appBarLayout, HiBanner banner,
        int sourceFrom) {
        // The app bar, banner and lifecycle are held weakly, so each use fetches them again and
        // checks for null.
        mAppBarWeakReference = new WeakReference<>(appBarLayout);
        mBannerWeakReference = new WeakReference<>(banner);
        mLifecycleWeakReference = new WeakReference<>(lifecycle);
        mSourceFrom = sourceFrom;
        mSparseLongArray = new SparseLongArray(10);
    }

    /**
     * Reports the elapsed time and marks the entry -1. When the start time equals now, nothing is
     * reported and the entry is left as it was, so a zero-length visit is dropped.
     */
    private void dispatchInvisible(int position, long viewVisibleTime, long currentTime) {
        LogMessageBuilder2.logWithValue("dispatchInvisible: position = ", position, TAG);
        if (viewVisibleTime != currentTime) {
            mSparseLongArray.put(position, -1L);
            ItemExposeListener listener = mExposeListener;
            if (null != listener) {
                listener.onItemViewInvisible(position, currentTime - viewVisibleTime);
            }
        }
    }

    private void dispatchPause() {
        // Walks backwards so that deleting the current entry only shifts entries that were already
        // visited.
        int index = mSparseLongArray.size() - 1;
        while (index >= 0) {
            final int key = mSparseLongArray.keyAt(index);
            final long value = mSparseLongArray.valueAt(index);
            if (value > 0) {
                // For example, a start of 1000 paused at 4000 reports 3000 ms and leaves -1 for
                // the resume.
                dispatchInvisible(key, value, System.currentTimeMillis());
            } else {
                // Uninitiated or already dispatched
                mSparseLongArray.delete(key);
            }
            --index;
        }
    }

    private void dispatchResume() {
        final int size = mSparseLongArray.size();
        final long now = System.currentTimeMillis();
        int index = size - 1;
        while (index >= 0) {
            // Every remaining key gets a fresh start time, including keys marked -1, so the pages
            // that were open at pause start timing again.
            dispatchVisible(mSparseLongArray.keyAt(index), now);
            --index;
        }
    }

    private void dispatchViewVisible(int position) {
        // The new page is exposed only while the app bar is at most half collapsed.
        boolean exposeView = mBannerShowPercentage <= 0.5;
        final long lastViewVisibleTime = mSparseLongArray.get(mCurrentPosition);
        final long now = System.currentTimeMillis();
        if (lastViewVisibleTime > 0) {
            // The previous page is closed even when the new page is not exposed.
            dispatchInvisible(mCurrentPosition, lastViewVisibleTime, now);
        }
        if (exposeView) {
            dispatchVisible(position, now);
        }
        mCurrentPosition = position;
    }

    private void dispatchVisible(int position, long viewVisibleTime) {
        LogMessageBuilder2.logWithValue("dispatchVisible: position = ", position, TAG);
        mSparseLongArray.put(position, viewVisibleTime);
    }

    private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            final AppBarLayout layout = mAppBarWeakReference.get();
            if (null != layout) {
                // Offset updates arrive only between resume and pause.
                layout.addOnOffsetChangedListener(this);
            }
            dispatchResume();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            final AppBarLayout layout = mAppBarWeakReference.get();
            if (null != layout) {
                layout.removeOnOffsetChangedListener(this);
            }
            dispatchPause();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // A repeated offset skips the recomputation.
        if (mLastVerticalOffset == verticalOffset) {
            return;
        }
        mLastVerticalOffset = verticalOffset;
        final int tb = appBarLayout.getTotalScrollRange();
        // For example, an offset of -150 with a range of 300 gives 0.5, which still counts as
        // exposed. A zero range means nothing can collapse, so the ratio is taken as zero.
        mBannerShowPercentage = tb == 0 ? 0.0F : (float) Math.abs(verticalOffset) / tb;
    }

    public void startTrack(ItemExposeListener listener, String key) {
        mExposeListener = listener;
        final HiBanner hiBanner = mBannerWeakReference.get();
        final Lifecycle lifecycle = mLifecycleWeakReference.get();
        final float savePercentage =
                SharedPreferenceUtil.get("TEMPLATE_DOTTING").getFloat(key, 0.0F);
        // A stored ratio above 0.5 is restored, so a bar that was collapsed before counts as
        // hiding the banner even before any offset arrives. Lower stored values leave the field
        // unchanged.
        if (savePercentage > 0.5) {
            mBannerShowPercentage = savePercentage;
        }
        // The listener stays stored even when the method returns early here.
        if (null == hiBanner || null == lifecycle) {
            return;
        }
        hiBanner.setOnPageChangeListener(new HiBannerDelegate.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Selections made while not resumed are ignored, so no timer starts and nothing is
                // saved or reported.
                if (lifecycle.getCurrentState() != Lifecycle.State.RESUMED) {
                    return;
                }
                dispatchViewVisible(position);
                // Only collapsed ratios are saved under the key, which matches what startTrack
                // restores.
                if (mBannerShowPercentage > 0.5) {
                    SharedPreferenceUtil.get("TEMPLATE_DOTTING")
                        .put(key, mBannerShowPercentage);
                }
                if (mExposeListener != null) {
                    mExposeListener.onItemViewVisible(position,
                            mSourceFrom, mBannerShowPercentage <= 0.5);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The observer is kept in a field so that stopTrack can remove the same instance.
        lifecycle.addObserver(mLifecycleEventObserver = (source, event) -> onLifecycleEvent(source, event));
    }

    /**
     * Only the lifecycle observer is removed. The page listener and any offset listener stay
     * attached, and open timers are not reported.
     */
    public void stopTrack() {
        final Lifecycle lifecycle = mLifecycleWeakReference.get();
        if (null != lifecycle) {
            lifecycle.removeObserver(mLifecycleEventObserver);
        }
    }

    /**
     * View exposure callback
     */
    public interface ItemExposeListener {
        /**
         * Item view is now visible
         * @param position position
         * @param sourceFrom source
         * @param isExpose boolean
         */
        void onItemViewVisible(int position, int sourceFrom, boolean isExpose);

        /**
         * Item view is now invisible
         *
         * @param position position
         * @param duration duration
         */
        void onItemViewInvisible(int position, long duration);
    }
}
