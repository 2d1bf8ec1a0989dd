/*
 * Hosts one lane of the track and turns touches into gestures: a tap reaches the registered
 * single-tap listener, while a long press or a scroll tells the nearest enclosing LaneScrollView
 * to intercept. Hover, key and focus events go first to an accessibility helper, which is also
 * installed as the view's accessibility delegate. The normal RelativeLayout handling runs when the
 * helper does not consume them. The scroll view is found lazily by walking up the parents, then
 * cached.
 */
package com.huawei.hms.videoeditor.ui.track.view.mainlane;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.huawei.hms.videoeditor.ui.track.accessibility.LaneRelativeLayoutAccessHelper;
import com.huawei.hms.videoeditor.ui.track.view.LaneScrollView;

public class LaneRelativeLayout extends RelativeLayout {

    private GestureDetectorCompat gestureDetectorCompat;

    private LaneScrollView trackScrollView;

    public LaneRelativeLayout(Context context) {
        this(context, null);
    }

    public LaneRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LaneRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }
    private OnSingleTapUpListener listener;

    public interface OnSingleTapUpListener {
        void onSingleTapUp();
    }

    public void setOnSingleTapUpListener(OnSingleTapUpListener listener) {
        this.listener = listener;
    }


    private LaneRelativeLayoutAccessHelper laneRelativeLayoutAccessHelper;

    private void init(final Context context) {
        gestureDetectorCompat = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown claims the gesture, so later move and up events keep
                // reaching the detector; otherwise tap, scroll and long press would never fire.
                return true;
            }

            /**
             * Rewriting long press events
             */
            @Override
            public void onLongPress(MotionEvent e) {
                getTrackScrollView().setIntercept(true);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Returns false, so the scroll itself is not consumed here; only the scroll view's
                // intercept flag is set.
                getTrackScrollView().setIntercept(true);
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                preformViewClick();
                return true;
            }
        });
        laneRelativeLayoutAccessHelper = new LaneRelativeLayoutAccessHelper(this);
        ViewCompat.setAccessibilityDelegate(this,laneRelativeLayoutAccessHelper);
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // The helper gets the first chance, and the default dispatch runs only when it returns
        // false or no helper exists.
        return laneRelativeLayoutAccessHelper != null ? laneRelativeLayoutAccessHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event) : super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return laneRelativeLayoutAccessHelper != null ? laneRelativeLayoutAccessHelper.dispatchKeyEvent(event) || super.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }


    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (laneRelativeLayoutAccessHelper != null) {
            laneRelativeLayoutAccessHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
    }

    /**
     * Does nothing while no listener is set.
     */
    public void preformViewClick() {
        if(listener != null){
            listener.onSingleTapUp();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes through the detector, and its result decides whether this view keeps
        // receiving the rest of the gesture; because onDown returns true, a down event is always
        // consumed.
        return gestureDetectorCompat.onTouchEvent(event);
    }


    public LaneScrollView getTrackScrollView() {
        // Checks parents from nearest upward and caches the first LaneScrollView; with no such
        // ancestor it returns null and searches again on the next call.
        if (trackScrollView == null) {
            ViewParent viewParent = getParent();
            while (viewParent != null) {
                if (viewParent instanceof LaneScrollView) {
                    trackScrollView = (LaneScrollView) viewParent;
                    break;
                }
                viewParent = viewParent.getParent();
            }
        }
        return trackScrollView;
    }
}
