/*
 * A RecyclerView that adds paged "load more" behaviour on top of an RMCommandAdapter, plus touch
 * handling that lets a parent take horizontal swipes. A LoadMoreScrollListener, installed by
 * enableLoadMore, watches scroll state: it attaches a shared footer while dragging and calls
 * OnLoadMoreListener once the idle list is within the prefetch distance of its end. The caller
 * then reports the outcome through loadFinished, which updates or removes the footer. The
 * isLoadingMore flag, shared between the outer view and the listener, blocks further load requests
 * until loadFinished or disableLoadMore clears it. For StaggeredGridLayoutManager, private
 * layout-manager methods are reached by reflection, and the layout state is saved on detach.
 */
package com.huawei.hms.videoeditor.ui.common.view.recyclerview;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RMCommandAdapter;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HiRecyclerView extends RecyclerView {
    private static final String TAG = "HiRecyclerView";

    /**
     * Layout state captured on detach, only for StaggeredGridLayoutManager; nothing here clears
     * it, so every restoreSaveStateIfPossible call reapplies the last saved state.
     */
    private Parcelable saveStates;

    /**
     * Single footer view, inflated lazily by getFooterView and reused for the loading,
     * failed-retry and end states until disableLoadMore drops it.
     */
    private View mFooterView;

    /**
     * Set by the scroll listener just before onLoadMore fires; while true, no new automatic load
     * starts and addEndFooterView does nothing.
     */
    private boolean isLoadingMore;

    private TextView mLoadingTextView;

    private HwProgressBar mProgressBar;

    private LoadMoreScrollListener mLoadMoreScrollListener;

    /**
     * Reflective handles found by initInvokeForStaggeredGrid; null if the lookup failed or no
     * staggered layout manager was ever set, in which case gap checking is skipped.
     */
    private Method mCheckForGapMethod;

    private Method mMarkItemDecorInsetsDirtyMethod;

    /**
     * Touch-down coordinates, kept so that ACTION_MOVE can measure displacement from where the
     * gesture began.
     */
    private int startXPx;

    private int startYPx;

    public HiRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public HiRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The parent may intercept only while a move is more horizontal than vertical. For
        // example, a move of dx=30, dy=10 gives 30 > 10, so the disallow flag becomes false and a
        // horizontally paging parent can take the swipe. A move of dx=5, dy=40 keeps the gesture
        // in this list. Down, up and cancel all reset the flag to true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startXPx = (int) event.getX();
                startYPx = (int) event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int endXPx = (int) event.getX();
                int endYPx = (int) event.getY();
                int disX = Math.abs(endXPx - startXPx);
                int disY = Math.abs(endYPx - startYPx);
                getParent().requestDisallowInterceptTouchEvent(disX <= disY);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                SmartLog.d(TAG, "dispatchTouch run in default case");
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean isLoading() {
        return isLoadingMore;
    }

    private void initInvokeForStaggeredGrid() {
        try {
            // If checkForGaps is found but markItemDecorInsetsDirty is not, the first field stays
            // set and the second stays null; the listener requires both to be non-null.
            mCheckForGapMethod = StaggeredGridLayoutManager.class.getDeclaredMethod("checkForGaps");
            mCheckForGapMethod.setAccessible(true);
            mMarkItemDecorInsetsDirtyMethod = RecyclerView.class.getDeclaredMethod("markItemDecorInsetsDirty");
            mMarkItemDecorInsetsDirtyMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            SmartLog.w(TAG, "checkForGaps error");
        }
    }

    /**
     * Progress bar is visible only when loading and not failed. Text follows the same inputs:
     * (failed, loading) shows the retry prompt, (ok, loading) shows the loading text, and any call
     * with isLoading false shows the end footer text.
     */
    private void setFooterStatus(boolean isFailed, boolean isLoading) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(isFailed || !isLoading ? View.GONE : View.VISIBLE);
        }

        if (mLoadingTextView != null) {
            mLoadingTextView.setText(isFailed && isLoading ? R.string.load_more_failed_retry
                : (isLoading ? R.string.load_more_loading : R.string.study_footer));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Saved before the superclass detach runs, while the layout manager still holds its
            // span and position state.
            saveStates = layoutManager.onSaveInstanceState();
        }
        super.onDetachedFromWindow();
    }

    public void restoreSaveStateIfPossible() {
        if (saveStates == null) {
            return;
        }

        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
            return;
        }

        ((StaggeredGridLayoutManager)layoutManager).onRestoreInstanceState(saveStates);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        // Setting the layout manager before enableLoadMore matters, because the listener copies
        // the reflective Method references when it is built.
        super.setLayoutManager(layout);

        if (layout instanceof StaggeredGridLayoutManager) {
            initInvokeForStaggeredGrid();
        }
    }

    /**
     * The adapter must already be set, because LoadMoreScrollListener reads getAdapter() once in
     * its constructor and never again. prefetchSize is the number of items from the end at which
     * an idle list triggers a load.
     */
    public void enableLoadMore(OnLoadMoreListener onLoadMoreListener, int prefetchSize) {
        SmartLog.d(TAG, "enableLoadMore");
        if (!(getAdapter() instanceof RMCommandAdapter)) {
            SmartLog.w(TAG, "enableLoadMore must use RMCommandAdapter");
            return;
        }

        if (onLoadMoreListener == null) {
            SmartLog.w(TAG, "enableLoadMore is true callback must not null");
            return;
        }

        mLoadMoreScrollListener =
            new LoadMoreScrollListener(mCheckForGapMethod, mMarkItemDecorInsetsDirtyMethod, prefetchSize,
                onLoadMoreListener);
        addOnScrollListener(mLoadMoreScrollListener);
    }

    /**
     * 当每次分页获取数据完成之后需要调用此接口来取消footer的loading动画
     *
     * @param isSuccess 加载数据是否成功
     * @param hasMore 是否有更多数据
     */
    public void loadFinished(boolean isSuccess, boolean hasMore) {
        // On success with no more data, the end footer is only added here when no load is in
        // progress. The block below then switches an existing footer to the end text. In that case
        // isLoadingMore stays true, which keeps the scroll listener from requesting further pages.
        if (isSuccess && !hasMore) {
            addEndFooterView();
        }
        if (mFooterView != null && isLoadingMore) {
            // Maps the outcome to a footer state. Failure with more data shows the retry text and
            // hides the progress bar, which also enables the click-to-retry handler. Success with
            // no more data shows the end text.
            setFooterStatus(!isSuccess, hasMore);
            if (isSuccess && hasMore) {
                Adapter adapter = getAdapter();
                if (!(adapter instanceof RMCommandAdapter)) {
                    SmartLog.w(TAG, "loadFinished must use RMCommandAdapter");
                    return;
                }

                // Only a successful page with more data clears the loading flag and detaches the
                // footer, re-arming automatic loading on the next idle scroll.
                isLoadingMore = false;
                RMCommandAdapter<?> commandAdapter = (RMCommandAdapter<?>)adapter;
                if (mFooterView.getParent() != null) {
                    SmartLog.d(TAG, "loadFinished need removeFooter");
                    commandAdapter.removeFooterView(mFooterView);
                }
            } else {
                SmartLog.w(TAG, "loadFinished return");
            }
        }
    }

    private void addEndFooterView() {
        if (isLoadingMore) {
            return;
        }
        Adapter adapter = getAdapter();
        if (!(adapter instanceof RMCommandAdapter)) {
            SmartLog.w(TAG, "[addEndFooterView] must use RMCommandAdapter");
            return;
        }
        RMCommandAdapter<?> commandAdapter = (RMCommandAdapter<?>)adapter;

        int totalItemCount = adapter.getItemCount();
        if (totalItemCount <= 0) {
            SmartLog.w(TAG, "[addEndFooterView] totalItemCount <= 0 return");
            return;
        }

        // The end footer is added only when the content neither scrolls further down nor counts as
        // reaching the bottom after scrolling. For example, 5 items all on screen give first=0,
        // last=4, total=5: arriveBottom = (4 >= 4 && 0 > 0) = false and canScroll is false, so the
        // footer is added.
        boolean canScrollVertical = canScrollVertically(1);
        final int lastVisibleItem = findLastVisibleItem(this);
        final int firstVisibleItem = findFirstVisibleItem(this);
        boolean arriveBottom = lastVisibleItem >= totalItemCount - 1 && firstVisibleItem > 0;

        SmartLog.d(TAG, "[addEndFooterView] canScrollVertical：" + canScrollVertical + " arriveBottom:" + arriveBottom);
        if (canScrollVertical || arriveBottom) {
            return;
        }

        View footerView = getFooterView();
        // Overrides the loading state that getFooterView just set, so the footer shows the end
        // text with no progress bar.
        setFooterStatus(false, false);
        commandAdapter.addFooterView(footerView);
    }

    /**
     * Unlike addEndFooterView, this ignores scroll position and the loading flag; it only requires
     * a non-empty adapter before adding the end-state footer.
     */
    public void addArriveBottom() {
        Adapter adapter = getAdapter();
        if (!(adapter instanceof RMCommandAdapter)) {
            SmartLog.w(TAG, "[addArriveBottom] must use RMCommandAdapter");
            return;
        }
        RMCommandAdapter<?> commandAdapter = (RMCommandAdapter<?>)adapter;

        int totalItemCount = adapter.getItemCount();
        if (totalItemCount <= 0) {
            SmartLog.w(TAG, "[addArriveBottom] totalItemCount <= 0 return");
            return;
        }

        View footerView = getFooterView();
        setFooterStatus(false, false);
        commandAdapter.addFooterView(footerView);
    }

    public void disableLoadMore() {
        Adapter adapter = getAdapter();
        if (!(adapter instanceof RMCommandAdapter)) {
            SmartLog.w(TAG, "loadFinished must use RMCommandAdapter");
            return;
        }

        // Resets all load-more state. Because mFooterView is nulled, the next getFooterView call
        // inflates a new footer and reassigns the progress bar and text fields.
        isLoadingMore = false;
        RMCommandAdapter<?> commandAdapter = (RMCommandAdapter<?>)adapter;
        if (mFooterView != null && mFooterView.getParent() != null) {
            SmartLog.d(TAG, "loadFinished need removeFooter");
            commandAdapter.removeFooterView(mFooterView);
        }

        if (mLoadMoreScrollListener != null) {
            removeOnScrollListener(mLoadMoreScrollListener);
        }

        mLoadMoreScrollListener = null;
        mFooterView = null;
    }

    private View getFooterView() {
        if (mFooterView == null) {
            // attachToRoot is false, so the adapter alone decides when and where the footer is
            // attached.
            mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_loading, this, false);
            mProgressBar = mFooterView.findViewById(R.id.indicator);
            mLoadingTextView = mFooterView.findViewById(R.id.footer_loading_text);
        }
        // Every call resets the footer to the loading state, including reuse of an existing
        // footer; callers that want another state must set it afterwards.
        setFooterStatus(false, true); // 设置为加载中

        return mFooterView;
    }

    private int findFirstVisibleItem(final RecyclerView recyclerView) {
        final LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager, so this branch covers it too. For staggered
        // grids only the first span's position is used. Any other layout manager yields -1, which
        // onScrollStateChanged treats as nothing visible.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null)[0];
        } else {
            return -1;
        }
    }

    private int findLastVisibleItem(final RecyclerView recyclerView) {
        final LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)[0];
        } else {
            return -1;
        }
    }

    public interface OnLoadMoreListener {
        /**
         * 当上滑加载更多数据的之后的回调
         * @param isClick 是否是点击操作触发的加载动作，否则就是自动上滑动做的加载操作
         */
        void onLoadMore(boolean isClick);
    }

    /**
     * Inner (non-static) class: it reads and writes the outer view's isLoadingMore, footer fields
     * and adapter.
     */
    public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        private final Method mCheckForGapMethod;

        private final Method mMarkItemDecorInsetsDirtyMethod;

        private final int mPrefetchSize;

        private final OnLoadMoreListener mOnLoadMoreListener;

        /**
         * Null when the adapter at construction time was not an RMCommandAdapter;
         * onScrollStateChanged then does nothing.
         */
        private RMCommandAdapter<?> mAdapter;

        public LoadMoreScrollListener(Method checkForGapMethod, Method markItemDecorInsetsDirtyMethod,
            int prefetchSize, OnLoadMoreListener onLoadMoreListener) {
            this.mCheckForGapMethod = checkForGapMethod;
            this.mMarkItemDecorInsetsDirtyMethod = markItemDecorInsetsDirtyMethod;
            this.mPrefetchSize = prefetchSize;
            this.mOnLoadMoreListener = onLoadMoreListener;

            Adapter adapter = getAdapter();
            if (adapter instanceof RMCommandAdapter) {
                mAdapter = (RMCommandAdapter<?>) adapter;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LayoutManager layoutManager = recyclerView.getLayoutManager();

            // 通过反射调用非公开的checkForGaps，存在空隙时再调用markItemDecorInsetsDirty
            if (layoutManager instanceof StaggeredGridLayoutManager && mCheckForGapMethod != null
                && mMarkItemDecorInsetsDirtyMethod != null) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                try {
                    // A non-Boolean result or a reflection failure leaves the decoration insets
                    // untouched, and scrolling continues normally.
                    Object invokeResult = mCheckForGapMethod.invoke(staggeredGridLayoutManager);
                    if (!(invokeResult instanceof Boolean)) {
                        SmartLog.d(TAG, "[onScrolled] invoke not Boolean");
                        return;
                    }

                    if ((boolean) invokeResult) {
                        mMarkItemDecorInsetsDirtyMethod.invoke(recyclerView);
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    SmartLog.w(TAG, "[onScrolled] invoke error");
                }
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            SmartLog.d(TAG, "[onScrollStateChanged] start");
            // Skipped while a load is pending, so a page is never requested twice before
            // loadFinished or disableLoadMore clears the flag.
            if (isLoadingMore) {
                return;
            }
            if (mAdapter == null) {
                return;
            }

            int totalItemCount = mAdapter.getItemCount();
            if (totalItemCount <= 0) {
                SmartLog.w(TAG, "[onScrollStateChanged] totalItemCount <= 0 return");
                return;
            }

            // 参数是1的时候，判断是否可以向下滚动
            boolean canScrollVertical = recyclerView.canScrollVertically(1);

            // 获取最后一个可见的条目
            final int lastVisibleItem = findLastVisibleItem(recyclerView);

            // 获取可见的顶部可见条目
            final int firstVisibleItem = findFirstVisibleItem(recyclerView);

            // A last position of 0 or -1 means nothing useful is visible, or the layout manager is
            // unsupported.
            if (lastVisibleItem <= 0) {
                SmartLog.w(TAG, "[onScrollStateChanged] lastVisibleItem <= 0 return");
                return;
            }

            // Counts as the bottom only if the last adapter position is visible and the list has
            // scrolled past position 0. For example, with total=20, last=19 and first=12, this is
            // true.
            boolean arriveBottom = lastVisibleItem >= totalItemCount - 1 && firstVisibleItem > 0;
            LogMessageBuilder2.logWithBoolean("[onScrollStateChanged] arriveBottom:", arriveBottom, TAG);

            // 手指拖动且可以滚动或已到达底部时，显示加载footer
            // SCROLL_STATE_DRAGGING是手指触碰时才认为是此状态
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && (canScrollVertical || arriveBottom)) {
                SmartLog.d(TAG, "[onScrollStateChanged] addFooterView");
                addFooterView();
            }

            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                SmartLog.w(TAG, "[onScrollStateChanged] SCROLL_STATE_IDLE return");
                return;
            }

            //判断是否已经到达指定位置
            boolean arrivePrefetchPosition = totalItemCount - lastVisibleItem <= mPrefetchSize;

            // 未到达预加载位置则返回
            if (!arrivePrefetchPosition) {
                SmartLog.w(TAG, "[onScrollStateChanged] !arrivePrefetchPosition return");
                return;
            }

            // Set before the callback, so a synchronous loadFinished inside onLoadMore can clear
            // it again.
            isLoadingMore = true;

            if (mOnLoadMoreListener != null) { // 执行加载更多
                SmartLog.d(TAG, "onLoadMore:loadMore");
                mOnLoadMoreListener.onLoadMore(false);
            }
        }

        /**
         * Each call also resets the footer to loading and rebinds its click handler via
         * getFooterView and initFooterEvent.
         */
        private void addFooterView() {
            View footerView = getFooterView();
            initFooterEvent();

            // footer仍有父布局时延后再添加
            if (footerView.getParent() != null) {

                // The footer is still attached somewhere, so the add is retried on a later frame.
                // Each retry re-runs this whole method.
                footerView.post(this::addFooterView);
                return;
            }

            if (mAdapter == null) {
                return;
            }
            mAdapter.addFooterView(footerView);
        }

        /**
         * 设置footer的点击事件，点击后重新加载
         */
        private void initFooterEvent() {
            // Acts only while the progress bar is hidden, which happens in the failed-retry and
            // end states, so taps during an active load are ignored. The footer is switched back
            // to loading before and after the callback, so any state the callback set
            // synchronously is overwritten.
            mFooterView.setOnClickListener(new OnClickRepeatedListener(v -> {
                if (mProgressBar != null && mProgressBar.getVisibility() == GONE && mOnLoadMoreListener != null) {
                    SmartLog.d(TAG, "onLoadMore: is click mFooterView");
                    setFooterStatus(false, true);
                    mOnLoadMoreListener.onLoadMore(true);
                    setFooterStatus(false, true);
                }
            }));
        }
    }
}
