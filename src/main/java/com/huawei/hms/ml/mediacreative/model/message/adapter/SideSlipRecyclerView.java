package com.huawei.hms.ml.mediacreative.model.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

/**
 * RecyclerView whose items can be swiped left to reveal a hidden action area.
 */
public class SideSlipRecyclerView extends HwRecyclerView {
    /**
     * Log tag for this view.
     */
    private static final String TAG = "SideSlipRecyclerView";

    private OnRightClickListener mRightNewListener;

    // Distance the current item has been slid so far
    private int mNewMoveWidth = 0;
    // The scrollable width of dragging the object
    private int mNewHiddenWidth;
    private ConstraintLayout mNewCurItemLayout;
    private MineNewsAdapter.ViewHolder mNewViewHolder;
    private final Scroller mNewScroller;
    // Press the coordinate
    private int xDown;
    private int yDown;

    // View at the last position
    private ConstraintLayout mNewLastItemLayout;

    // True until the first touch down has been handled
    private boolean isNewFirst = true;
    // True until the current gesture has decided on a direction
    private boolean isFirstRefresh = true;


    private HiRefreshLayout mFrameLayout;

    /**
     * Adapter position of the touched item: child index plus first visible position. For example,
     * child 2 with first visible item 5 gives 7. It keeps the previous gesture's value when no
     * visible child contains the down point.
     */
    private int curNewSelectPosition;

    // Can the vertical screen roll
    private boolean isCanScrollVertically = true;
    // Can screen slide horizontally
    private boolean isCanScrollHorizontally = true;

    private final int mTouchSlop;
    /**
     * Last horizontal step applied. It is reset to 1, not 0, whenever the item is closed, and
     * getScroll exposes it.
     */
    private int mNewNewScrollX = 1;


    /**
     * Listener for clicks on the hidden area on the right of an item.
     */
    public interface OnRightClickListener {
        /**
         * position is the adapter position picked on the last touch down, and this view always
         * passes an empty name.
         */
        void onRightClick(int position, String name);
    }

    public SideSlipRecyclerView(@NonNull Context context) {
        this(context,null);
    }

    public SideSlipRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SideSlipRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Movement up to this distance picks neither direction, so small jitters never lock the
        // gesture.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mNewScroller = new Scroller(context,new LinearInterpolator(
                context,null));
    }

    // sliding
    private void scrollLeft(View itemView, int scrollX) {
        LogMessageBuilder2.logWithValue(" scroll left -> ", scrollX, TAG);
        if (itemView == null) {
            return;
        }
        itemView.scrollBy(scrollX, 0);
    }

    // sliding
    private void scrollRight(View itemView, int scrollX) {
        LogMessageBuilder2.logWithValue(" scroll right -> ", scrollX, TAG);
        if (itemView == null) {
            return;
        }
        itemView.scrollBy(scrollX, 0);
    }

    @Override
    public void computeScroll() {
        if (mNewScroller.computeScrollOffset()) {
            SmartLog.e(TAG, "computeScroll getCurrX ->" + mNewScroller.getCurrX());
            mNewCurItemLayout.scrollBy(mNewScroller.getCurrX(), 0);
            invalidate();
        }
    }

    
    @SuppressLint({"CutPasteId", "ClickableViewAccessibility"})
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // getAction() is not masked, so secondary-pointer events fall to the default branch and
        // only reach super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = x;
                yDown = y;
                int firstVisibleItem = 0;
                RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
                if (layoutManager != null) {
                    // The layout manager must be a LinearLayoutManager, or this cast throws
                    // ClassCastException.
                    firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }

                Rect frame = new Rect();
                int childCount = this.getChildCount();
                // Hit-test only visible children, in child order, and stop at the first one whose
                // hit rect holds the point.
                for (int i = 0; i < childCount; i++) {
                    View child = this.getChildAt(i);
                    if (child.getVisibility() != VISIBLE) {
                        continue;
                    }
                    child.getHitRect(frame);
                    if (frame.contains(x, y)) {
                        curNewSelectPosition = i + firstVisibleItem;
                        break;
                    }
                }

                // Restore the last item to its initial state
                if (isNewFirst) {
                    // The first down has no earlier item to close.
                    isNewFirst = false;
                } else {
                    // The last item is closed only if it was left open. The negative amount
                    // scrolls it back by exactly the distance it was moved.
                    if (mNewLastItemLayout != null && mNewMoveWidth > 0) {
                        // Dynamically move the controls back
                        scrollRight(mNewLastItemLayout, 0 - mNewMoveWidth);
                        // 初始化移动距离
                        mNewHiddenWidth = 0;
                        mNewMoveWidth = 0;
                        mNewNewScrollX = 1;
                    }
                }
                RecyclerView.ViewHolder mCurViewHolder = null;
                // Press down to get the control you want to drag
                View mCurView = frame.contains(x, y) ? this.getChildAt(curNewSelectPosition - firstVisibleItem) : null;
                mNewViewHolder = null;
                mNewCurItemLayout = null;

                if (mCurView != null) {
                    mCurViewHolder = getChildViewHolder(mCurView);
                }
                if (mCurView != null) {
                    int curItemViewType = mCurViewHolder.getItemViewType();
                    LogMessageBuilder2.logWithValue("itemViewType value is : ", curItemViewType, TAG);
                    // Only view type 0 holders are cast to MineNewsAdapter.ViewHolder. Other types
                    // leave no holder or layout to slide.
                    if (curItemViewType == 0) {
                        mNewViewHolder = (MineNewsAdapter.ViewHolder) getChildViewHolder(mCurView);
                        mNewCurItemLayout = mNewViewHolder.mNewLayout;
                        ConstraintLayout itemNewHiddenLayout = (ConstraintLayout) mNewCurItemLayout.findViewById(R.id.item_new_hidden);
                        // The listener is set again on every down. It reads curNewSelectPosition
                        // when clicked, not when set.
                        itemNewHiddenLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mRightNewListener != null) {
                                    mRightNewListener.onRightClick(curNewSelectPosition, "");
                                }
                                AutoTrackClick.onViewClick(view);
                            }
                        });
                        // It's done when you press it down. Get the width
                        mNewHiddenWidth = itemNewHiddenLayout.getWidth();
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Swiping is ignored until a type 0 item has been touched, and also while its
                // mNewDelete view is visible.
                if (mNewViewHolder == null || mNewViewHolder.mNewDelete.getVisibility() == VISIBLE) {
                    break;
                }
                // Offsets are measured from the down point, not the previous move. Each left step
                // is clamped so mNewMoveWidth never passes mNewHiddenWidth. For example, hidden
                // 200, moved 150 and dx -80 give a step of 50 and a total of 200.
                int mDx = x - xDown;
                int mDy = y - yDown;

                // The user swipes to the left and does horizontal sliding
                if (isCanScrollHorizontally && mDx < 0 && Math.abs(mDx) > mTouchSlop) {
                    // refresh
                    if (isFirstRefresh) {
                        // The direction is decided once per gesture. Whichever axis first passes
                        // the slop wins until ACTION_UP or ACTION_CANCEL resets the flag.
                        isFirstRefresh = false;
                        // close refresh
                        mFrameLayout.setDisableRefreshScroll(true);
                        // Vertical cannot slide
                        isCanScrollVertically = false;
                        // Prevent parent view events from being intercepted
                        requestDisallowInterceptTouchEvent(true);
                    }
                    // Record the value currently swiped
                    mNewNewScrollX = Math.abs(mDx);

                    // Prevent over-translation
                    if (mNewMoveWidth >= mNewHiddenWidth) {
                        // No scrolling is allowed if the width is greater than the hiding value
                        mNewNewScrollX = 0;
                    } else if (mNewMoveWidth + Math.abs(mDx) > mNewHiddenWidth) {
                        // When the hidden value is sufficient, scroll the difference
                        mNewNewScrollX = mNewHiddenWidth - mNewMoveWidth;
                    }
                    // Dynamically move the controls
                    scrollLeft(mNewCurItemLayout, mNewNewScrollX);
                    // Cumulative movement distance
                    mNewMoveWidth += mNewNewScrollX;
                    // The user swipes to the right and does horizontal sliding
                } else if (isCanScrollHorizontally && mDx > 0) {
                    // Dynamically move the controls.
                    scrollRight(mNewCurItemLayout, -mNewMoveWidth);
                    // Initialize the distance you move
                    mNewMoveWidth = 0;
                    // Reset the value you swipe
                    mNewNewScrollX = 1;
                }
                // Vertical locking only happens while no direction is chosen, so a later vertical
                // drift cannot cancel a horizontal slide.
                if (isCanScrollVertically && Math.abs(mDy) > mTouchSlop && isFirstRefresh) {
                    isFirstRefresh = false;

                    // Disallow horizontal swiping
                    isCanScrollHorizontally = false;
                }

                // Vertical movement is not handled while sliding horizontally
                if (!isCanScrollVertically && Math.abs(mDy) > 0) {
                    // Returning false skips super.onTouchEvent, so the list does not scroll while
                    // an item slides.
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // mFrameLayout must have been set through setRefresh before the first gesture,
                // because both this branch and the move branch call it.
                isFirstRefresh = true;
                mFrameLayout.setDisableRefreshScroll(false);
                // Vertical slide allowed
                isCanScrollVertically = true;
                // Horizontal sliding allowed
                isCanScrollHorizontally = true;
                // Allow event interception on the parent view again
                requestDisallowInterceptTouchEvent(false);

                if (null == mNewCurItemLayout) {
                    break;
                }

                // The width of the current move
                int mScrollX = mNewCurItemLayout.getScrollX();
                // The control is not fully open. Scrolling more than half opens it fully, less than half restores its original state
                if (mNewHiddenWidth > mNewMoveWidth) {
                    // Snap on release: with hidden 200, a scrollX above 100 opens the item fully
                    // by the remaining width. Otherwise it closes by mNewMoveWidth. A fully open
                    // item is left as is.
                    int mScroll = mNewHiddenWidth - mNewMoveWidth;
                    if (mScrollX > (mNewHiddenWidth / 2)) {
                        scrollLeft(mNewCurItemLayout, mScroll);
                        mNewMoveWidth = mNewHiddenWidth;
                    } else {
                        scrollRight(mNewCurItemLayout, -mNewMoveWidth);
                        mNewMoveWidth = 0;
                    }
                }

                // Remember this item so it can be restored on the next touch
                mNewLastItemLayout = mNewCurItemLayout;
                break;
            default:
                break;
        }

        // Every action still reaches super, so normal list scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * Returns the last scroll step.
     * @return int
     */
    public int getScroll(){
        return mNewNewScrollX;
    }

    /**
     * Sets the scroll step.
     *
     * @param ScrollX
     */
    public void setNewScroll(int ScrollX){
        mNewNewScrollX = ScrollX;
     }

    public void setRefresh(HiRefreshLayout layout){
        // Required before any touch is handled; the gesture code toggles refresh on this layout.
        this.mFrameLayout = layout;
    }

    /**
     * Sets the listener for clicks on the hidden right area.
     *
     * @param listener
     */
    public void setRightClickListener(OnRightClickListener listener) {
        mRightNewListener = listener;
    }

}
