/*
 * Keeps at most one preview in a RecyclerView playing. Inserts into the adapter, or a call to
 * postAutoPlay, queue autoPlay on the list's message queue; it keeps the current target while that
 * one plays inside the list, and otherwise stops it and starts the first target found in bounds.
 * Each scroll with movement checks the playing target and stops it once its centre leaves the
 * list's span on screen. On the lifecycle owner's ON_DESTROY the targets, the queued autoplay and
 * the scroll listener are dropped.
 */
package com.huawei.hms.videoeditor.ui.mediapick.preview;

import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one target of a preview list at a time: the first registered target whose centre lies in
 * the list, chosen when items are inserted or an autoplay is posted; scrolling it out stops it.
 */
public class PreviewListPlayDetector {
    /**
     * Candidates in the order they were added; autoPlay takes the first one in bounds, so this
     * order decides between several visible targets.
     */
    private final List<IPreviewPlayTarget> mTargets = new ArrayList<>();

    private final RecyclerView mRecyclerView;

    /**
     * The target last activated; it stays set after scrolling or onPause stops it, is replaced
     * only by autoPlay and is cleared only on ON_DESTROY.
     */
    private IPreviewPlayTarget mPlayingTarget;

    /**
     * Top and bottom screen y of the list, recomputed on every bounds check.
     */
    private Pair<Integer, Integer> rvLocation = null;

    /**
     * A single Runnable instance, so that removeCallbacks on destroy can find the autoplay that
     * was posted.
     */
    private final Runnable delayAutoPlay = this::autoPlay;

    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Posted rather than run, so the bounds check happens after the list has handled the
            // insert.
            postAutoPlay();
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Skips the zero-delta callbacks RecyclerView sends after a layout pass.
            if (dx == 0 && dy == 0) {
                return;
            }
            if (mPlayingTarget == null || !mPlayingTarget.isPlaying()) {
                return;
            }
            // Stopped with false, that is not for the app going to the background; it stays
            // mPlayingTarget, so a later autoPlay finds it not playing and can choose again.
            if (!isTargetInBounds(mPlayingTarget)) {
                mPlayingTarget.inActive(false);
            }
        }
    };

    public PreviewListPlayDetector(LifecycleOwner lifecycleOwner, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Tears everything down on ON_DESTROY and then removes itself, so the teardown runs once.
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    mPlayingTarget = null;
                    mTargets.clear();
                    mRecyclerView.removeCallbacks(delayAutoPlay);
                    mRecyclerView.removeOnScrollListener(scrollListener);
                    lifecycleOwner.getLifecycle().removeObserver(this);
                }
            }
        });
        // Only an adapter set before construction is observed; with none, inserts never trigger
        // autoplay.
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void autoPlay() {
        // Nothing to choose from without targets or without laid-out children.
        if (mTargets.size() <= 0 || mRecyclerView.getChildCount() <= 0) {
            return;
        }
        // A target that is playing and still centred in the list is kept, so repeated calls do not
        // restart it.
        if (mPlayingTarget != null && mPlayingTarget.isPlaying() && isTargetInBounds(mPlayingTarget)) {
            return;
        }
        IPreviewPlayTarget bestTarget = null;
        for (IPreviewPlayTarget target : mTargets) {
            if (isTargetInBounds(target)) {
                bestTarget = target;
                break;
            }
        }
        if (bestTarget == null) {
            return;
        }
        // The previous target is stopped first, even when it is the one chosen again, before
        // onActive starts the new choice.
        if (mPlayingTarget != null) {
            mPlayingTarget.inActive(false);
        }
        mPlayingTarget = bestTarget;
        bestTarget.onActive();
    }

    private boolean isTargetInBounds(IPreviewPlayTarget target) {
        View owner = target.getOwner();
        int[] rvContentLocation = new int[2];
        mRecyclerView.getLocationOnScreen(rvContentLocation);
        // Example: a list at screen y 200 with height 1000 spans 200 to 1200.
        rvLocation = new Pair<>(rvContentLocation[1], rvContentLocation[1] + mRecyclerView.getHeight());
        // A null, hidden or detached owner never counts as in bounds.
        if (owner == null || !owner.isShown() || !owner.isAttachedToWindow()) {
            return false;
        }
        int[] locations = new int[2];
        owner.getLocationOnScreen(locations);
        // Only the centre counts: with the span above, an owner at y 1100 and height 300 has its
        // centre at 1250 and is out, though partly visible.
        int centerY = locations[1] + owner.getHeight() / 2;
        return centerY >= rvLocation.first && centerY <= rvLocation.second;
    }

    /**
     * The flag goes on to the target's inActive; the target stays mPlayingTarget.
     */
    public void onPause(boolean appInBackground) {
        if (mPlayingTarget != null) {
            mPlayingTarget.inActive(appInBackground);
        }
    }

    /**
     * Both tracking calls go only to the playing target and do nothing when there is none.
     */
    public void starTracking() {
        if (mPlayingTarget != null) {
            mPlayingTarget.startTracking();
        }
    }

    public void stopTracking() {
        if (mPlayingTarget != null) {
            mPlayingTarget.stopTracking();
        }
    }

    /**
     * Adding does not trigger autoplay; postAutoPlay must be called for the new target to be
     * considered.
     */
    public void addTarget(IPreviewPlayTarget target) {
        mTargets.add(target);
    }

    public void removeTarget(IPreviewPlayTarget target) {
        // Removal only affects later choices; a target that is playing keeps its state.
        mTargets.remove(target);
    }

    public void postAutoPlay() {
        // Each call queues one run; posting the same Runnable twice queues it twice.
        mRecyclerView.post(delayAutoPlay);
    }

    /**
     * Runs autoPlay at once on the calling thread, without posting.
     */
    public static void runPosted(PreviewListPlayDetector detector) {
        detector.autoPlay();
    }
}
