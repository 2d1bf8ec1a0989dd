/*
 * Base for a horizontal lane of track views inside a scrolling timeline. It reads the screen
 * width, touch slop and layout direction when constructed. Single-pointer touches go first to a
 * gesture detector and then to per-action hooks. dealActionDown finds the child under the finger
 * and stores it in downViewIndex, while the move, up and cancel hooks here only log.
 * prepareClipAndMove records the press coordinates and the timeline scroll offset at the moment a
 * trim or move begins.
 */
package com.huawei.hms.videoeditor.ui.track.view.base;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;

import java.util.ArrayList;
import java.util.List;

public class BaseLaneViewGroup extends TrackScrollContainer {
    private static final String TAG = "BaseLaneViewGroup";

    /**
     * No movement
     */
    public static final int MOVE_NO = 0;

    /**
     * move left
     */
    public static final int MOVE_LEFT = 1;

    /**
     * move right
     */
    public static final int MOVE_RIGHT = 2;

    /**
     * long press
     */
    public static final int MOVE_LONG_PRESS = 3;

    /**
     * drag
     */
    public static final int MOVE_DRAG = 4;

    /**
     * move status(no move,left,right) of current viewgroup
     */
    public int moveStatus = 0;

    /**
     * The RTL status of current ui
     */
    public boolean isRtl;

    /**
     * Interface of track click,side click,etc
     */
    public BaseTrackView.OnTrackTouchListener trackTouchListener;

    /**
     * when action down, down point x
     */
    public float downX;

    /**
     * when action down, down point y
     */
    public float downY;

    /**
     * x of the press that starts clipping or moving
     */
    public float pressDownX;

    /**
     * raw x of the press that starts clipping or moving
     */
    public float pressDownRawX;

    /**
     * last pressed x while clipping or moving
     */
    public float lastPressDownX;

    /**
     * last real x while clipping or moving
     */
    public float lastPressDownRawX;

    /**
     * timeline scroll x
     */
    public int parentScrollX;

    /**
     * view index for down event
     */
    public int downViewIndex;

    /**
     *  gesture detector
     */
    public GestureDetectorCompat gestureDetector;

    /**
     * touch slop
     */
    public int scaledTouchSlop;

    public BaseLaneViewGroup(@NonNull Context context) {
        this(context, null);
    }

    public BaseLaneViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLaneViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        screenWidth = ScreenBuilderUtil.getScreenRealWidth(context);
        // Halved by shift, so a 1080 px wide screen gives 540.
        halfScreenWidth = screenWidth >> 1;
        // Device-scaled distance a finger may travel before it counts as a move, read from the
        // platform ViewConfiguration.
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Layout direction is read once, at construction.
        isRtl = ScreenBuilderUtil.isRTL();
    }

    /**
     * Chooses the touched child in three passes: a selected track wins, then a track touched
     * between its two handle strips, then the first hit in child order. downViewIndex stays -1
     * when no child spans downX.
     */
    public void dealActionDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downViewIndex = -1;
        List<Integer> downViewIndexList = new ArrayList<>();
        SmartLog.d(TAG, "dealActionDown : downX = " + downX + " , downY = " + downY);
        int viewCount = getChildCount();
        View itemView;
        for (int i = 0; i < viewCount; i++) {
            itemView = getChildAt(i);
            // Strict comparisons, so a touch exactly on a child's left or right edge is not a hit.
            if (downX > itemView.getLeft() && downX < itemView.getRight()) {
                downViewIndexList.add(i);
            }
        }

        // Priority to select track
        for (int i = 0; i < downViewIndexList.size(); i++) {
            itemView = getChildAt(downViewIndexList.get(i));
            if (itemView instanceof BaseTrackView) {
                TrackData mTrackData = ((BaseTrackView<?>) itemView).mTrackData;
                if (mTrackData != null && mTrackData.isSelected) {
                    // Stops at the first selected track, so a selected clip overlapping others
                    // takes the touch.
                    downViewIndex = downViewIndexList.get(i);
                    break;
                }
            }
        }

        // Otherwise prefer a track hit between its handles, falling back to the first hit
        if (downViewIndex == -1 && downViewIndexList.size() > 0) {
            for (int i = 0; i < downViewIndexList.size(); i++) {
                itemView = getChildAt(downViewIndexList.get(i));
                // Excludes FRAME_WIDTH at each end: with left 0 and right 300, only 0 +
                // FRAME_WIDTH < x < 300 - FRAME_WIDTH qualifies, so touches on handle strips fall
                // through to the fallback.
                if (downX > itemView.getLeft() + TrackData.FRAME_WIDTH
                        && downX < itemView.getRight() - TrackData.FRAME_WIDTH) {
                    downViewIndex = downViewIndexList.get(i);
                    break;
                }
            }
            // If every hit was on a handle strip, the lowest-index hit is used.
            downViewIndex = downViewIndex == -1 ? downViewIndexList.get(0) : downViewIndex;
        }
    }

    public void dealActionCancel() {
        SmartLog.d(TAG, "dealActionCancel !");
    }

    /**
     * The default does not claim the move. A true return makes onTouchEvent report the event as
     * handled, whatever the gesture detector returned.
     */
    public boolean dealActionMove(MotionEvent event) {
        SmartLog.d(TAG, "dealActionMove !");
        return false;
    }

    public void dealActionUp() {
        SmartLog.d(TAG, "dealActionUp !");
    }

    public BaseTrackView.OnTrackTouchListener getTrackTouchListener() {
        return trackTouchListener;
    }

    /**
     * Set listener
     *
     * @param listener track touch listener
     */
    public void setTrackTouchListener(BaseTrackView.OnTrackTouchListener listener) {
        trackTouchListener = listener;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only logs; this implementation positions no children.
        SmartLog.d(TAG, "onLayout begin !");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Context context = getContext();
        // Recomputes both widths after a configuration change, since init read them only once.
        if (context != null) {
            screenWidth = ScreenBuilderUtil.getScreenRealWidth(context);
            halfScreenWidth = screenWidth >> 1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int type = event.getPointerCount();
        int actionMasked = event.getActionMasked();
        SmartLog.d(TAG, "onTouchEvent : " + actionMasked);
        // Multi-pointer events skip both the gesture detector and the hooks, and go to the parent
        // class's handling.
        if (type == 1) {
            // gestureDetector is not created in this class. It must be assigned before the first
            // single-pointer event, because it is used here without a null check. It sees every
            // event before the hooks run.
            boolean consumed = gestureDetector.onTouchEvent(event);
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    dealActionDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    boolean stopSlop = dealActionMove(event);
                    if (stopSlop) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    dealActionUp();
                    // performClick after dealActionUp keeps accessibility click handling in step
                    // with the touch.
                    performClick();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    dealActionCancel();
                    break;
                default:
                    break;
            }
            // Except for a claimed move, the result is the gesture detector's. On ACTION_DOWN a
            // false result means Android sends this view no further events of that gesture.
            return consumed;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Call on the press that starts a trim or move. It stores the starting point that later
     * movement is measured against.
     */
    public void prepareClipAndMove(@NonNull MotionEvent event) {
        // Set move data;
        pressDownX = event.getX();
        pressDownRawX = event.getRawX();
        // The last positions start equal to the press, so the first delta is measured from the
        // press point.
        lastPressDownX = pressDownX;
        // The raw last x comes from getRealX(), not from the event's raw x stored just above.
        lastPressDownRawX = getRealX();
        // Scroll offset at press time, kept so later scroll changes can be measured against it.
        parentScrollX = getTrackHorizontalScrollX();
        setTrackHorizontalTrimStatus(true);
    }
}
