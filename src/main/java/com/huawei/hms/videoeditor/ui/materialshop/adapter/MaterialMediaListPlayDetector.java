/*
 * Decides which registered preview in a RecyclerView plays: it keeps the current one while it
 * plays and its centre stays inside the list's on-screen span, otherwise it activates the first
 * registered target inside that span. Auto-play runs on media load and ready callbacks from the
 * activity, and, posted to the view queue, on adapter inserts. Scrolling only stops a target that
 * leaves the span; it never starts another. On the owner's destroy event, the active target and
 * the list are cleared and the scroll listener and pending post are removed.
 */
package com.huawei.hms.videoeditor.ui.materialshop.adapter;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.materialshop.activity.MaterialDetailActivity;
import com.huawei.hms.videoeditor.ui.mediapick.preview.IPreviewPlayTarget;
import com.huawei.hms.videoeditor.ui.mediapick.preview.PreviewLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialMediaListPlayDetector implements MaterialDetailActivity.MediaPLayDetectorListener {
    /**
     * Kept in registration order, which sets priority: auto-play takes the first one in bounds.
     * Duplicates are allowed; removing drops one occurrence.
     */
    private final List<IPreviewPlayTarget> mTargets = new ArrayList<>();

    private final RecyclerView mRecyclerView;

    /**
     * Null until an auto-play finds a target, and again after destroy.
     */
    private IPreviewPlayTarget mPlayingTarget;

    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Posted rather than called, so the check runs later from the view's message queue
            // instead of inside the insert notification.
            postAutoPlay();
        }
    };

    /**
     * Measured again on each bounds check, so moves of the RecyclerView on screen are reflected.
     */
    private Pair<Integer, Integer> rvLocation = null;


    public MaterialMediaListPlayDetector(LifecycleOwner lifecycleOwner, RecyclerView recyclerView, Activity activity) {
        mRecyclerView = recyclerView;
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    mPlayingTarget = null;
                    mTargets.clear();
                    // The same Runnable instance that postAutoPlay queues is removed here, so no
                    // auto-play runs after destroy.
                    mRecyclerView.removeCallbacks(delayAutoPlay);
                    recyclerView.removeOnScrollListener(scrollListener);
                    lifecycleOwner.getLifecycle().removeObserver(this);
                }
            }
        });
        ((MaterialDetailActivity) activity).registerMediaPLayDetectorListener(this);
        RecyclerView.Adapter<?> mAdapter = recyclerView.getAdapter();
        // The insert observer is attached only if the adapter is already set when this object is
        // built.
        if (null != mAdapter) {
            mAdapter.registerAdapterDataObserver(mDataObserver);
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 自动播放镜头
     */
    private void autoPlay() {
        if (mTargets.size() <= 0 || mRecyclerView.getChildCount() <= 0) {
            return;
        }
        // 正在播放且仍在可见范围内时无需切换
        if (mPlayingTarget != null && mPlayingTarget.isPlaying() && isTargetInBounds(mPlayingTarget)) {
            return;
        }

        IPreviewPlayTarget bestTarget = null;
        // The first target in bounds wins, not the most visible one.
        for (IPreviewPlayTarget target : mTargets) {
            if (isTargetInBounds(target)) {
                bestTarget = target;
                break;
            }
        }

        // 无可播放目标
        if (bestTarget == null) {
            return;
        }

        if (mPlayingTarget != null) {
            // The old target is stopped as a foreground pause before the new one starts.
            mPlayingTarget.inActive(false);
        }
        mPlayingTarget = bestTarget;
        bestTarget.onActive();
    }

    private void ensureRecyclerViewLocation() {
        int[] rvContentLocation = new int[2];
        mRecyclerView.getLocationOnScreen(rvContentLocation);
        // Only the vertical span matters; the X value is ignored.
        int top = rvContentLocation[1];
        int bottom = top + mRecyclerView.getHeight();
        rvLocation = new Pair<>(top, bottom);
    }

    private boolean isTargetInBounds(IPreviewPlayTarget mPlayingTarget) {
        View owner = mPlayingTarget.getOwner();
        ensureRecyclerViewLocation();
        // Hidden or detached views never count as in bounds.
        if (owner.isShown() && owner.isAttachedToWindow()) {
            int[] locations = new int[2];
            owner.getLocationOnScreen(locations);
            int top = locations[1];
            int centerY = top + owner.getHeight() / 2;

            // Both ends are inclusive. Example: a list at top 200 with height 1000 spans
            // 200..1200; an item at top 1100, 300 tall, has centre 1250 and is out, while at top
            // 1000 its centre is 1150 and it is in.
            if (centerY < rvLocation.first || centerY > rvLocation.second) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The flag is passed straight through, telling the target whether the app went to the
     * background.
     */
    public void onPause(boolean appInBackground) {
        if (mPlayingTarget != null) {
            mPlayingTarget.inActive(appInBackground);
        }
    }

    public void onResume() {
        if (mPlayingTarget != null) {
            mPlayingTarget.onActive();
        }
    }

    /**
     * Forwards to the active target only; with none, tracking is silently skipped.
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

    public void addTarget(IPreviewPlayTarget mediaSpec) {
        mTargets.add(mediaSpec);
    }

    public void removeTarget(IPreviewPlayTarget mediaSpec) {
        mTargets.remove(mediaSpec);
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // DO NOTHING
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A call with zero deltas is not a real scroll and is ignored.
            if (dx == 0 && dy == 0) {
                return;
            }
            if (mPlayingTarget == null || !mPlayingTarget.isPlaying()) {
                return;
            }
            if (!isTargetInBounds(mPlayingTarget)) {
                // Only stops playback; a new target starts on the next auto-play trigger, not
                // here.
                mPlayingTarget.inActive(false);
            }
        }
    };

    public Runnable delayAutoPlay = this::autoPlay;

    @Override
    public void onMediaLoad(PreviewLayout previewLayout) {
        autoPlay();
    }

    @Override
    public void onMediaReady(boolean isReady) {
        autoPlay();
    }

    public static void runAutoPlay(MaterialMediaListPlayDetector materialMediaListPlayDetector) {
        // Static entry point for code that holds only a detector reference.
        materialMediaListPlayDetector.autoPlay();
    }

    /**
     * 向 RecyclerView 的消息队列投递自动播放任务
     */
    public void postAutoPlay() {
        mRecyclerView.post(delayAutoPlay);
    }
}
