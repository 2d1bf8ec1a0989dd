package com.huawei.videoeditor.generate.studycenter.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

/**
 * The study record list: an item swiped left shows its delete area (R.id.item_study_hidden) on the
 * right; a click there reports the item's position. Swiping right or touching another item closes it.
 */
public class SwipeStudyRecyclerView extends HwRecyclerView {
    private static final String TAG = "SwipeStudyRecyclerView";

    private final int mTouchSlop;

    private OnRightClickListener mRightClickListener;

    private HiRefreshLayout mRefreshLayout;

    private int mSpanCount = 1;

    private int xDown;

    private int yDown;

    private View mCurItemView;

    private View mLastItemView;

    private int mCurPosition = NO_POSITION;

    // Distance the current item has been slid so far
    private int mMoveWidth;

    // The width of the current item's delete area
    private int mHiddenWidth;

    // Last horizontal step; 1 when no item is slid
    private int mScrollX = 1;

    private boolean isFirstMove = true;

    private boolean isCanScrollVertically = true;

    private boolean isCanScrollHorizontally = true;

    /**
     * Listener for clicks on the delete area of an item.
     */
    public interface OnRightClickListener {
        /**
         * position is the adapter position of the item; the id is not known to the list and is empty.
         */
        void onRightClick(int position, String id);
    }

    public SwipeStudyRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeStudyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeStudyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = x;
                yDown = y;
                closeLastItem();
                pickItem(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurItemView == null || mHiddenWidth <= 0) {
                    break;
                }
                int dx = x - xDown;
                int dy = y - yDown;
                if (isCanScrollHorizontally && dx < 0 && Math.abs(dx) > mTouchSlop) {
                    if (isFirstMove) {
                        isFirstMove = false;
                        setRefreshEnabled(false);
                        isCanScrollVertically = false;
                        requestDisallowInterceptTouchEvent(true);
                    }
                    // The item follows the finger up to the width of its delete area.
                    int target = Math.min(Math.abs(dx), mHiddenWidth);
                    mScrollX = Math.max(target - mMoveWidth, 0);
                    mCurItemView.scrollBy(target - mMoveWidth, 0);
                    mMoveWidth = target;
                } else if (isCanScrollHorizontally && dx > 0) {
                    mCurItemView.scrollBy(-mMoveWidth, 0);
                    mMoveWidth = 0;
                    mScrollX = 1;
                }
                if (isCanScrollVertically && Math.abs(dy) > mTouchSlop && isFirstMove) {
                    isFirstMove = false;
                    isCanScrollHorizontally = false;
                }
                if (!isCanScrollVertically && Math.abs(dy) > 0) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isFirstMove = true;
                setRefreshEnabled(true);
                isCanScrollVertically = true;
                isCanScrollHorizontally = true;
                requestDisallowInterceptTouchEvent(false);
                if (mCurItemView == null) {
                    break;
                }
                // Released past half of the delete area it opens fully, else it closes.
                if (mMoveWidth > 0 && mMoveWidth < mHiddenWidth) {
                    if (mMoveWidth > mHiddenWidth / 2) {
                        mCurItemView.scrollBy(mHiddenWidth - mMoveWidth, 0);
                        mMoveWidth = mHiddenWidth;
                    } else {
                        mCurItemView.scrollBy(-mMoveWidth, 0);
                        mMoveWidth = 0;
                        mScrollX = 1;
                    }
                }
                mLastItemView = mCurItemView;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void pickItem(int x, int y) {
        mCurItemView = null;
        mHiddenWidth = 0;
        Rect frame = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            child.getHitRect(frame);
            if (frame.contains(x, y)) {
                View hidden = child.findViewById(R.id.item_study_hidden);
                if (hidden == null) {
                    return;
                }
                mCurItemView = child;
                mCurPosition = getChildAdapterPosition(child);
                mHiddenWidth = hidden.getWidth();
                hidden.setOnClickListener(view -> {
                    if (mRightClickListener != null) {
                        mRightClickListener.onRightClick(mCurPosition, "");
                    }
                    AutoTrackClick.onViewClick(view);
                });
                return;
            }
        }
    }

    private void closeLastItem() {
        if (mLastItemView != null && mMoveWidth > 0) {
            mLastItemView.scrollBy(-mMoveWidth, 0);
        }
        mMoveWidth = 0;
        mScrollX = 1;
    }

    private void setRefreshEnabled(boolean enabled) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setDisableRefreshScroll(!enabled);
        }
    }

    /**
     * Number of columns of the grid the list is laid out in.
     */
    public void setSpanCount(int spanCount) {
        mSpanCount = Math.max(spanCount, 1);
        SmartLog.d(TAG, "spanCount " + mSpanCount);
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    /**
     * Whether a tap may open the item: no item is slid open.
     */
    public boolean isMove() {
        return mMoveWidth == 0;
    }

    /**
     * Closes the item that is slid open.
     */
    public void setInvalidate() {
        closeLastItem();
        invalidate();
    }

    /**
     * The last horizontal step; 1 when no item is slid.
     */
    public int getScroll() {
        return mScrollX;
    }

    public void setNewScroll(int scrollX) {
        mScrollX = scrollX;
    }

    public void setRefresh(HiRefreshLayout layout) {
        mRefreshLayout = layout;
    }

    public void setRightClickListener(OnRightClickListener listener) {
        mRightClickListener = listener;
    }
}
