/*
 * A horizontal scroller for the editing timeline that maps its scroll offset to a playback time
 * through TimeLineUtil and the current interval ratio, shifted by a trim offset applied when
 * children are laid out. Touch events feed a gesture detector for down and tap and a scale
 * detector for pinch zoom, and both report to a TrackGestureListener. After a finger lifts, a
 * main-thread handler samples scrollX every few milliseconds until it stops changing, then reports
 * the end of the fling to the ScrollViewListener. On top of the children it draws a rounded label
 * with a duration in seconds, pinned to the left edge of the visible area.
 */
package com.huawei.hms.videoeditor.ui.track.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.track.view.base.BaseTrackView;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;

import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lane ScrollView
 *
 */
public class LaneScrollView extends HorizontalScrollView {
    private static final String TAG = "TrackHorizontalScrollView";
    /**
     * Delay in milliseconds between two samples of scrollX while waiting for a fling to stop.
     */
    private static final int FLING_SCROLL_INTERVAL = 5;
    private static final int MSG_FLING_SCROLL = 0;
    /**
     * Vertical offset of the duration label, 35dp converted to pixels.
     */
    private static final int DURATION_TOP = SizeUtils.dp2Px(35);
    /**
     * Scale factor passed to every TimeLineUtil time/x conversion; change it through
     * setIntervalRatio so layout is requested.
     */
    public double intervalRatio;
    private boolean isInScale;
    private boolean isTrimming;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    private TrackGestureListener mTrackGestureListener;
    /**
     * Listener to listen horizontal scroll's distance.
     */
    public ScrollViewListener mScrollViewListener;

    private Paint durationBgPaint;
    private Paint durationTextPaint;
    private RectF durationBgRect;
    private long drawDuration;
    private String durationStr;
    private float durationStrWith;
    private boolean isRtl;
    private boolean showFloatDuration = true;
    private boolean inLongPressSort;
    /**
     * A copy-on-write list lets a listener add or remove listeners while the list is being
     * iterated in onScrollChanged.
     */
    private final List<OnTrackScrollChangeListener> onTrackScrollChangeListeners = new CopyOnWriteArrayList<>();
    /**
     * Set to -1 on finger up, so the first sample always counts as a change and polling continues
     * at least once.
     */
    private int mLastFlingScrollX = 0;
    private final Handler scrollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Example: the finger lifts at x 200 and the fling reaches 350. The samples read 200
            // (differs from -1), then 350, then 350 twice; the first repeat sets mIsFlingEnd and
            // the second reports the end, about 10 ms after motion stops.
            int currentX = getScrollX();

            if(mLastFlingScrollX != currentX) {
                // There has been a change, update the index and throw another message.
                mLastFlingScrollX = currentX;
                scrollHandler.sendEmptyMessageDelayed(MSG_FLING_SCROLL, FLING_SCROLL_INTERVAL);
            } else {
                // There has been no change, actually we have done the fling scroll, you can do something
                if (mScrollViewListener != null) {
                    // One unchanged sample is not enough; a second unchanged sample must follow
                    // before the end is reported.
                    if (!mIsFlingEnd) {
                        mIsFlingEnd = true;
                        scrollHandler.sendEmptyMessageDelayed(MSG_FLING_SCROLL, FLING_SCROLL_INTERVAL);
                        return;
                    }
                    // When no ScrollViewListener is set, the stable branch stops polling without
                    // reporting anything.
                    mScrollViewListener.onScrollChanged(0, true, true);
                }
            }
        }
    };
    /**
     * Returned by onInterceptTouchEvent; dispatchTouchEvent clears it on down, up and cancel, so a
     * setIntercept call lasts at most until the current gesture ends.
     */
    private boolean mIsIntercept = false;
    /**
     * True from finger down until up or cancel; forwarded to the ScrollViewListener so it can tell
     * finger scrolls from fling or programmatic scrolls.
     */
    private boolean mFingerScroll = false;
    private boolean mIsFlingEnd;
    private final ScaleGestureDetector.OnScaleGestureListener scaleGestureListener =
            new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scale factors are forwarded only between onScaleBegin and onScaleEnd, which set and
            // clear isInScale.
            if (mTrackGestureListener != null && isInScale) {
                float scale = detector.getScaleFactor();
                mTrackGestureListener.onScale(scale);
            }
            // Returning true makes the detector treat each factor as consumed, so every onScale
            // call gets the change since the previous call, not since the pinch began.
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            isInScale = true;
            if (mTrackGestureListener != null) {
                mTrackGestureListener.onScaleStateChange(true);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Clearing isInScale also lets onScrollChanged report horizontal scrolls to the
            // ScrollViewListener again.
            isInScale = false;
            if (mTrackGestureListener != null) {
                mTrackGestureListener.onScaleStateChange(false);
            }
        }
    };

    /**
     * Horizontal pixel position at which every child is laid out; getProgress subtracts it from
     * scrollX.
     */
    private int mTrimLeft = 0;

    /**
     * Constructor
     *
     * @param context Activity.
     */
    public LaneScrollView(Context context) {
        this(context, null, 0);
    }

    /**
     * Constructor
     *
     * @param context Activity
     * @param attrs AttributeSet
     */
    public LaneScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context Activity.
     * @param attrs AttributeSet.
     * @param defStyleAttr Default style attribute.
     */
    public LaneScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The RTL flag is read once here and used only to mirror the duration label.
        isRtl = ScreenBuilderUtil.isRTL();
        intervalRatio = TimeLineUtil.NORMAL_INTERVAL_RATIO;
        mScaleGestureDetector = new ScaleGestureDetector(context, scaleGestureListener);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (mTrackGestureListener != null) {
                    mTrackGestureListener.onDown();
                }
                // The result comes from the default listener; the single-tap callback below
                // returns true.
                return super.onDown(e);
            }
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mTrackGestureListener != null) {
                    mTrackGestureListener.onSingleTapUp();
                }
                return true;
            }
        });

        durationTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        durationTextPaint.setColor(Color.WHITE);
        durationTextPaint.setTextSize(BaseTrackView.PROPERTIES_TEXT_SIZE);
        durationBgRect = new RectF();
        durationBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // About 30% opaque black (alpha 0x4d of 0xff) behind the white duration text.
        durationBgPaint.setColor(0x4d000000);
        durationBgPaint.setStyle(Paint.Style.FILL);
        // Forces left-to-right layout, so children and scroll offsets run left to right in every
        // locale; RTL affects only the label drawing.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    /**
     * SetTrackGestureListener
     *
     * @param TrackGestureListener is used to listen lane gesture.
     */
    public void setTrackGestureListener(TrackGestureListener TrackGestureListener) {
        mTrackGestureListener = TrackGestureListener;
    }

    /**
     * Set if trim when HSV in trim activity
     *
     * @param  isTrimming to judge whether isTrimming.
     */
    public void setTrimming(boolean isTrimming) {
        this.isTrimming = isTrimming;
    }

    /**
     * Set to get scroll distance.
     *
     * @param mScrollViewListener Set listener.
     */
    public void setScrollViewListener(ScrollViewListener mScrollViewListener) {
        this.mScrollViewListener = mScrollViewListener;
    }

    /**
     * AddOnTrackScrollChangeListener
     *
     * @param onTrackScrollChangeListener Change listener.
     */
    public void addOnTrackScrollChangeListener(OnTrackScrollChangeListener onTrackScrollChangeListener) {
        if (onTrackScrollChangeListener == null) {
            return;
        }
        if (!onTrackScrollChangeListeners.contains(onTrackScrollChangeListener)) {
            onTrackScrollChangeListeners.add(onTrackScrollChangeListener);
        }
    }

    /**
     * RemoveOnTrackScrollChangeListener
     *
     * @param onTrackScrollChangeListener Change listener.
     */
    public void removeOnTrackScrollChangeListener(OnTrackScrollChangeListener onTrackScrollChangeListener) {
        if (onTrackScrollChangeListener == null) {
            return;
        }
        onTrackScrollChangeListeners.remove(onTrackScrollChangeListener);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The label is drawn after the children, so it covers them.
        super.dispatchDraw(canvas);
        if (!showFloatDuration) {
            return;
        }
        drawFloatDuration(canvas);
    }

    @SuppressLint("RestrictedApi")
    private void drawFloatDuration(Canvas canvas) {
        // A duration of zero or less hides the label; setFloatDurationShow(false) sets it to zero.
        if (drawDuration <= 0) {
            return;
        }
        // The label uses scrollX as its x origin, so it stays at the visible left edge while
        // content scrolls under it.
        float drawFloatX = getScrollX();

        durationTextPaint.setTextScaleX(1);
        int x = isRtl ? -1 : 1;
        int textPadding = 0;
        if (isRtl) {
            // A negative text scale mirrors the glyphs horizontally, and the text origin is moved
            // left by the measured text width.
            durationTextPaint.setTextScaleX(-1);
            textPadding = (int) (durationStrWith * x);
        }

        // Example in LTR with padding 8, text width 60 and scrollX 100: the rect spans 108 to 184
        // and the text starts at 116, leaving 8 px on each side.
        durationBgRect.left = BaseTrackView.PROPERTIES_PADDING + drawFloatX;
        durationBgRect.right = drawFloatX + x * durationStrWith + BaseTrackView.PROPERTIES_PADDING * 3;
        durationBgRect.top = DURATION_TOP + BaseTrackView.PROPERTIES_TOP_MARGIN;
        durationBgRect.bottom = durationBgRect.top + BaseTrackView.PROPERTIES_HEIGHT;

        Paint.FontMetrics metrics = durationTextPaint.getFontMetrics();
        // Centers the glyph box vertically in the rect; metrics.top is negative, so subtracting it
        // moves the baseline down from the box top.
        float bottom = durationBgRect.top + (BaseTrackView.PROPERTIES_HEIGHT >> 1)
                - (metrics.bottom - metrics.top) / 2f - metrics.top;
        canvas.drawRoundRect(durationBgRect, BaseTrackView.PROPERTIES_BG_CORNER, BaseTrackView.PROPERTIES_BG_CORNER,
                durationBgPaint);
        canvas.drawText(durationStr, drawFloatX + BaseTrackView.PROPERTIES_PADDING * 2 + textPadding, bottom,
                durationTextPaint);
    }

    @SuppressLint({"Recycle", "ClickableViewAccessibility"})
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Runs this view's down handling before the children see the event, so the finger
                // state and both detectors see the down even if a child takes the gesture.
                onTouchEvent(ev);
                mIsIntercept = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsIntercept = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsIntercept;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Compares the raw action, so multi-touch actions carrying a pointer index match neither
        // branch and only go to the detectors and super.
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mFingerScroll = true;
            // A new touch cancels any pending fling polling, so no fling end is reported while the
            // finger is down.
            scrollHandler.removeMessages(MSG_FLING_SCROLL);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mFingerScroll = false;
            // post scroll state check in 0 millisecond
            scrollHandler.removeMessages(MSG_FLING_SCROLL);
            mIsFlingEnd = false;
            mLastFlingScrollX = -1;
            // Polling starts at once after the finger lifts and continues while the view keeps
            // scrolling.
            scrollHandler.sendEmptyMessage(MSG_FLING_SCROLL);
        }
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }
        mScaleGestureDetector.onTouchEvent(ev);
        // While a pinch is in progress the event is consumed without passing to super, so the
        // content does not scroll during zoom.
        if (mScaleGestureDetector.isInProgress()) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Every child is placed at mTrimLeft horizontally and top 0 with its measured size,
            // overriding the position super chose.
            child.layout(mTrimLeft,
                    0, child.getMeasuredWidth() + mTrimLeft, child.getMeasuredHeight());
        }
    }

    @Override
    public void fling(int velocityY) {
        // In RTL the fling is skipped, so lifting the finger leaves the scroll where it is; the
        // locale is re-read on every call.
        if (!ScreenBuilderUtil.isRTL()) {
            super.fling(velocityY);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The ScrollViewListener is silent during trimming, pinch zoom and long-press sorting; the
        // track listeners below get every change with fromSet false.
        boolean scrollHorizontal = !(isTrimming || isInScale || inLongPressSort);
        if (mScrollViewListener != null && scrollHorizontal) {
            // Only the magnitude of the horizontal step is passed; the direction is lost.
            mScrollViewListener.onScrollChanged(Math.abs(l - oldl), mFingerScroll, false);
        }
        if (!onTrackScrollChangeListeners.isEmpty()) {
            for (OnTrackScrollChangeListener listener : onTrackScrollChangeListeners) {
                listener.onScrollChanged(l, t, oldl, oldt, false);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops pending samples so the main-looper handler does not keep polling this view after
        // it leaves the window.
        scrollHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Base Scroll View Listener
     *
     */
    public interface ScrollViewListener {
        /**
         * onScrollChanged
         *
         * @param dx scroll offset x value
         * @param fingerScroll has fingerScroll
         * @param flingEnd has fling end
         */
        void onScrollChanged(int dx, boolean fingerScroll, boolean flingEnd);
    }

    /**
     * App ScrollBy
     *
     * @param dx scroll value
     * @param anim has anim
     */
    public void appScrollBy(int dx, boolean anim) {
        if (anim) {
            // The animated path moves over time, so onScrollChanged fires several times instead of
            // once.
            this.smoothScrollBy(dx, 0);
        } else {
            this.scrollBy(dx, 0);
        }
    }

    /**
     * App ScrollTo
     *
     * @param dx scroll value
     * @param anim has anim
     */
    public void appScrollTo(int dx, boolean anim) {
        // Skips the scroll when the view is already at the target offset.
        if (getScrollX() == dx) {
            return;
        }
        if (anim) {
            this.smoothScrollTo(dx, 0);
        } else {
            this.scrollTo(dx, 0);
        }
    }

    /**
     * Set track IntervalRatio
     *
     * @param intervalRatio track interval ratio value
     */
    public void setIntervalRatio(double intervalRatio) {
        this.intervalRatio = intervalRatio;
        // The new ratio changes every time/x conversion, so layout is requested again.
        requestLayout();
    }

    /**
     * Set seeks bar progress
     *
     * @param durationMs progress value
     */
    public boolean setProgress(long durationMs) {
        // Rounds to the nearest pixel, e.g. 12.6 becomes 13; the result is always true.
        float durationToX = TimeLineUtil.timeToX(durationMs, intervalRatio);
        appScrollTo((int)(durationToX + 0.5f), false);
        return true;
    }

    /**
     * Get seeks bar progress
     *
     * @return track progress value
     */
    public long getProgress() {
        // Removes the trim shift before converting pixels back to milliseconds.
        int realX = getScrollX() - mTrimLeft;
        return TimeLineUtil.xToTime(realX, intervalRatio);
    }

    /**
     * Convert a time to its x offset on the track
     *
     * @return x offset of the given time
     */
    public int getScrollX(int durationMs) {
        // Truncates instead of rounding, e.g. 12.7 becomes 12.
        float timeToX = TimeLineUtil.timeToX(durationMs, intervalRatio);
        return (int)timeToX;
    }

    /**
     * Init trim left
     */
    public void cleanTrim() {
        // Resets the shift without requesting layout; children move on the next layout pass.
        mTrimLeft = 0;
    }

    /**
     * Set trim left
     *
     * @param trimLeft set trim left value
     */
    public void setTrimLeft(float trimLeft) {
        // Shifts add up: calls with 10 and then 5 leave mTrimLeft at -15; the float is cast back
        // to an int on each call.
        this.mTrimLeft -= trimLeft;
        requestLayout();
    }

    /**
     * Get trim left
     */
    public int getTrimLeft() {
        return mTrimLeft;
    }

    /**
     * Set float Duration Show
     *
     * @param show is show float Duration
     */
    public void setFloatDurationShow(Boolean show) {
        showFloatDuration = show;
        // Hiding clears the stored duration, so the label stays empty even if the flag is turned
        // back on before a new duration is set.
        if (!show) {
            setDrawDuration(0);
        } else if (!onTrackScrollChangeListeners.isEmpty()) {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            for (OnTrackScrollChangeListener listener : onTrackScrollChangeListeners) {
                // Showing replays a one-pixel scroll from the current position, flagged fromSet
                // true, so the listeners can work out and set the duration again.
                listener.onScrollChanged(scrollX + 1, scrollY, scrollX, scrollY, true);
            }
        }
        invalidate();
    }

    /**
     * Set drawDuration
     *
     * @param duration Duration
     */
    public void setDrawDuration(long duration) {
        // An unchanged duration skips string formatting and text measuring.
        if (drawDuration == duration) {
            return;
        }
        drawDuration = duration;
        // Integer division truncates to tenths of a second: 12345 ms gives 123, then 12.3.
        float value = (float) (duration / 100) / 10;
        durationStr = getResources().getQuantityString(R.plurals.seconds_time,
            ((Double)(double)value).intValue(), NumberFormat.getInstance().format(value));
        // The measured width is cached for drawFloatDuration to size the background.
        durationStrWith = durationTextPaint.measureText(durationStr);
    }

    /**
     * Set whether a long press sort is in progress
     *
     * @param inLongPressSort is in long press sort
     */
    public void setInLongPressSort(boolean inLongPressSort) {
        // While set, horizontal scrolls are not reported to the ScrollViewListener.
        this.inLongPressSort = inLongPressSort;
    }

    /**
     * Set whether touch events are intercepted
     *
     * @param mIsIntercept intercept touch events
     */
    public void setIntercept(boolean mIsIntercept) {
        // Holds only until the next down, up or cancel reaches dispatchTouchEvent.
        this.mIsIntercept = mIsIntercept;
    }

    /**
     * TrackGestureListener
     *
     */
    public interface TrackGestureListener {
        /**
         * on Single Tap Up
         */
        void onSingleTapUp();

        /**
         * onDown
         */
        void onDown();

        /**
         * onScale
         *
         * @param scale The scale factor of scale gesture.
         */
        void onScale(double scale);


        /**
         * onScaleStateChange
         *
         * @param isInScale Is in scale gesture.
         */
        void onScaleStateChange(boolean isInScale);
    }

    /**
     * OnTrackScrollChangeListener
     *
     */
    public interface OnTrackScrollChangeListener {

        /**
         * onScrollChanged
         *
         * @param scrollX The amount of scrolling on the X axis.
         * @param scrollY The amount of scrolling on the Y axis.
         * @param oldScrollX The amount of old scrolling on the X axis.
         * @param oldScrollY The amount of old scrolling on the Y axis.
         * @param fromSet Change from set method.
         */
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, boolean fromSet);
    }
}
