package com.huawei.hms.videoeditor.ui.track.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;

/**
 * The layout that holds the lanes. It follows the finger on the screen for the track views: where
 * it is (getRealX) and whether, while a clip is trimmed or moved, it is at the left or right edge of
 * the screen, where the lanes are to scroll on by themselves.
 */
public class LaneRootLayout extends RelativeLayout {
    private final int edgeWidth;

    private float realX;

    private boolean isTouching;

    public LaneRootLayout(Context context) {
        this(context, null);
    }

    public LaneRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LaneRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        edgeWidth = SizeUtils.dp2Px(context, 48);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        realX = ev.getRawX();
        int action = ev.getActionMasked();
        isTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The finger's x on the screen, at its last move.
     */
    public float getRealX() {
        return realX;
    }

    private boolean isAtLeftEdge() {
        return isTouching && realX < edgeWidth;
    }

    private boolean isAtRightEdge() {
        return isTouching && realX > ScreenBuilderUtil.getScreenWidth(getContext()) - edgeWidth;
    }

    public boolean isClipLeftSlid() {
        return isAtLeftEdge();
    }

    public boolean isClipRightSlid() {
        return isAtRightEdge();
    }

    public boolean isSortLeftSlid() {
        return isAtLeftEdge();
    }

    public boolean isSortRightSlid() {
        return isAtRightEdge();
    }
}
