/*
 * Chooses which item of a ViewPager2 list is the one playing. Items register as IPlay2Target
 * through addTarget. autoPlay then picks the first registered target whose vertical center lies
 * inside the pager's inner RecyclerView. It deactivates the previous target and activates the new
 * one. autoPlay runs when scrolling goes idle, 100 ms after the pager rests exactly on a page, and
 * when the adapter inserts items. Host pause and resume are forwarded to the current target, and
 * the host's ON_DESTROY detaches the callbacks and clears it.
 */
package com.huawei.hms.videoeditor.ui.template.view.exoplayer2;

import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;

import java.util.ArrayList;
import java.util.List;

public class Page2ListPlayDetector {
    private final static String TAG = "Page2ListPlayDetector";
    /**
     * The target last activated by autoPlay; it is cleared when the lifecycle owner is destroyed.
     */
    public IPlay2Target mPlay2Target;
    private MRunnable delayAutoPlay;
    private RecyclerView mRecyclerView = null;
    private final ViewPager2 mViewPager2;
    /**
     * Registration order is the search order in autoPlay, so the earliest added on-screen target
     * wins; duplicates are allowed.
     */
    private final List<IPlay2Target> mTargets = new ArrayList<>();
    /**
     * {@link ViewPager2#registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback)}
     */
    public ViewPager2.OnPageChangeCallback mOnPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // 屏幕停止 fling 时的状态
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                SmartLog.d(TAG, "[onPageScrollStateChanged] SCROLL_STATE_IDLE autoPlay");
                TemplateDotManager.dottingTemplatePreView();
                autoPlay();
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            SmartLog.d(TAG, "[onPageSelected]");
        }

        /**
         * @param position Position index of the first page currently being displayed.
         *                 Page position+1 will be visible if positionOffset is nonzero.
         * @param positionOffset Value from [0, 1) indicating the offset from the page at position.
         * @param positionOffsetPixels Value in pixels indicating the offset from position.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {
            // Both zero means the pager rests exactly on a page, so playback is rechecked through
            // the debounced post instead of on every scroll frame.
            if ((positionOffset == 0) && (positionOffsetPixels == 0)) {
                SmartLog.d(TAG, "[onPageScrolled] positionOffset == 0 && positionOffsetPixels == 0 autoPlay()");
                postAutoPlay();
            }
        }
    };

    public class MRunnable implements Runnable {
        /**
         * Private, so instances come only from postAutoPlay.
         */
        private MRunnable() {}

        @Override
        public void run() {
            autoPlay();
        }
    }

    public Page2ListPlayDetector(LifecycleOwner owner, final ViewPager2 viewPager2) {
        this.mViewPager2 = viewPager2;

        // ViewPager2's first child is its inner RecyclerView; if it is not, mRecyclerView stays
        // null and autoPlay always returns at once.
        View child = viewPager2.getChildAt(0);
        if (child instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) child;
            mRecyclerView = rv;
        }

        // 生命周期监听，页面销毁时移除回调
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    mPlay2Target = null;
                    viewPager2.removeCallbacks(delayAutoPlay);
                    viewPager2.unregisterOnPageChangeCallback(mOnPageChangeCallback);
                    owner.getLifecycle().removeObserver(this);
                }
            }
        });

        // 监听 Adapter 数据刷新
        RecyclerView.Adapter adapter = viewPager2.getAdapter();
        // Only an adapter already set before construction is observed; inserted items trigger
        // autoPlay right away without the delay.
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    autoPlay();
                }
            });
        }
        viewPager2.registerOnPageChangeCallback(mOnPageChangeCallback);
    }

    /**
     * Screen top and bottom of the RecyclerView, filled on first use and then reused.
     */
    private Pair<Integer, Integer> mRecyclerViewLocation = null;

    /**
     * 执行播放
     */
    private void autoPlay() {
        SmartLog.d(TAG, "[autoPlay] start ");
        if (mRecyclerView == null) {
            return;
        }
        // If the current target is still playing and centered it is kept, and a scan runs only if
        // it is not. When no registered target is centered, the current one stays as it is.
        if (mTargets.size() > 0 && mRecyclerView.getChildCount() > 0) {
            // 检测 mPlay2Target 是否需要被替换
            if (mPlay2Target != null) {
                if (mPlay2Target.isPlaying() && isTargetInScreen(mPlay2Target)) {
                    return;
                }
            }
            SmartLog.d(TAG, "[autoPlay] get activeTarget");
            IPlay2Target activeTarget = null;
            for (IPlay2Target target : mTargets) {
                if (isTargetInScreen(target)) {
                    activeTarget = target;
                    break;
                }
            }
            SmartLog.d(TAG, "[autoPlay] activeTarget");
            if (activeTarget != null) {
                // 将正在播放的中断
                if (mPlay2Target != null) {
                    mPlay2Target.inActive(false);
                    SmartLog.d(TAG, "[autoPlay] mPlay2Target inActive(false)");
                }
                SmartLog.d(TAG, "[autoPlay] activeTarget onActive");
                mPlay2Target = activeTarget;
                // false marks an automatic switch, while onPause and onResume pass true.
                activeTarget.onActive(false);
            }
        } else {
            SmartLog.w(TAG, "[autoPlay] mTargets unValid");
        }
    }

    /**
     * Computed once, so it relies on the RecyclerView being laid out with its final position and
     * height on the first check.
     */
    private void ensureRecyclerViewLocation() {
        if (mRecyclerViewLocation == null) {
            int top, bottom;
            int[] location = new int[2];
            mRecyclerView.getLocationOnScreen(location);
            top = location[1];// RecyclerView 顶部纵坐标
            bottom = top + mRecyclerView.getHeight();// 底部坐标  RecyclerView view 顶部纵坐标 + 高度
            mRecyclerViewLocation = new Pair<>(top, bottom);
        }
    }

    /**
     * Stops the current target with paused set to false, the same flag autoPlay uses when it
     * replaces one.
     */
    public void inActive() {
        if (mPlay2Target != null) {
            mPlay2Target.inActive(false);
        }
    }

    /**
     * A hidden or detached view is never on screen. Otherwise its vertical center must fall within
     * the RecyclerView bounds, edges included. Example: bounds 200..1800, target top 1500 and
     * height 800 give center 1900, so it is off screen.
     */
    public boolean isTargetInScreen(IPlay2Target target) {
        View part = target.getOwner();

        ensureRecyclerViewLocation();
        boolean rst = part.isShown() && part.isAttachedToWindow();
        if (rst) {
            int[] location = new int[2];
            part.getLocationOnScreen(location);//View所在屏幕的绝对坐标

            int top2;

            top2 = location[1];// target view 顶部纵坐标
            int centerY = top2 + part.getHeight() / 2;// 判断中心点
            rst = centerY >= mRecyclerViewLocation.first && centerY <= mRecyclerViewLocation.second;
        }


        return rst;
    }

    /**
     * Forwards a host pause with paused set to true; the target stays current, so onResume
     * restarts the same one.
     */
    public void onPause() {
        if (mPlay2Target != null) {
            mPlay2Target.inActive(true);
        }
    }

    public void onResume() {
        if (mPlay2Target != null) {
            mPlay2Target.onActive(true);
        }
    }

    /**
     * Each call cancels the pending post and replaces delayAutoPlay, so destroy cancels any
     * pending post.
     */
    public void postAutoPlay() {
        SmartLog.d(TAG, "[postAutoPlay]");
        mViewPager2.removeCallbacks(delayAutoPlay);
        delayAutoPlay = new MRunnable();
        mViewPager2.postDelayed(delayAutoPlay,100);
    }

    public void addTarget(IPlay2Target iPlay2Target) {
        mTargets.add(iPlay2Target);
    }

    public void removeTarget(IPlay2Target target) {
        mTargets.remove(target);
    }
}
