package com.huawei.hms.videoeditor.ui.track.view.base;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.track.data.TrackAbsorbData;
import com.huawei.hms.videoeditor.ui.track.view.LaneRootLayout;
import com.huawei.hms.videoeditor.ui.track.view.LaneScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for track views. It finds and caches the nearest LaneRootLayout and LaneScrollView
 * ancestors, and holds the absorb points used for snapping.
 */
public class TrackScrollContainer extends ViewGroup {
    private static final String TAG = "TrackScrollContainer";

    /**
     * Sentinel returned by checkAlignmentTime when there is no usable absorb point; callers must
     * compare against it before using the result as an x offset.
     */
    public static final int ALIGNMENT_NOT_FOUND = -100001;
    public static final int ALIGNMENT_RANGE = SizeUtils.dp2Px(3f);

    public static final int DOUBLE_CLICK_TIME_INTERVAL = 300;

    public static final int MIN_ALIGNMENT_TIME = 200;

    /**
     * Real screen width and its half
     */
    public int screenWidth;
    public int halfScreenWidth;

    /**
     * Pick Alignment
     */
    public List<TrackAbsorbData> absorbDataList;

    public boolean isAlignment = false;

    /**
     * Whether to vibrate
     */
    public boolean isVibrate = true;

    public Context mContext;

    public LaneRootLayout parentHolderView;
    public LaneScrollView parentScrollView;

    public boolean needAlignment = true;

    public TrackScrollContainer(@NonNull Context context) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        screenWidth = ScreenBuilderUtil.getScreenRealWidth(context);
        // Integer halving floors odd widths, e.g. 1081 gives 540.
        halfScreenWidth = screenWidth >> 1;
    }

    public void changeTrackHorizontalScrollViewIntercept(boolean intercept) {
        LaneScrollView parentScrollView = getParentScrollView();
        if (parentScrollView != null) {
            parentScrollView.setIntercept(intercept);
        }
    }


    /**
     * @param alignmentTime alignment time location
     * @param excludeTime the position of the comparison
     * @return x offset of the nearest absorb point, or ALIGNMENT_NOT_FOUND
     */
    public double checkAlignmentTime(long alignmentTime, long excludeTime) {
        // No distance cap applies here: the nearest point's x is returned however far away it is,
        // so callers must apply their own range (such as ALIGNMENT_RANGE). On equal distances the
        // strict < keeps the earlier point.
        double lastDistance = Integer.MAX_VALUE;
        int index = -1;
        if (absorbDataList == null || absorbDataList.isEmpty()) {
            return ALIGNMENT_NOT_FOUND;
        }
        int dataSize = absorbDataList.size();
        for (int i = 0; i < dataSize; i++) {
            // Points whose time equals excludeTime are never chosen as the nearest.
            if (excludeTime != absorbDataList.get(i).time) {
                double current = Math.abs(absorbDataList.get(i).time - alignmentTime);
                if (current < lastDistance) {
                    lastDistance = current;
                    index = i;
                }
            }
        }
        return index < 0 ? ALIGNMENT_NOT_FOUND : absorbDataList.get(index).x;
    }

    /**
     * Get the nearest LaneRootLayout ancestor
     *
     * @return LaneRootLayout
     */
    public LaneRootLayout getParentHolderView() {
        // The first ancestor found is cached; while none is found, each call walks the parent
        // chain again.
        if (parentHolderView == null) {
            ViewParent parent = getParent();
            while (parent != null) {
                if (parent instanceof LaneRootLayout) {
                    parentHolderView = (LaneRootLayout) parent;
                    break;
                }
                parent = parent.getParent();
            }
        }
        return parentHolderView;
    }

    /**
     * Get the horizontal slide view
     *
     * @return LaneScrollView
     */
    public LaneScrollView getParentScrollView() {
        if (parentScrollView == null) {
            ViewParent parent = getParent();
            while (parent != null) {
                if (parent instanceof LaneScrollView) {
                    parentScrollView = (LaneScrollView) parent;
                    break;
                }
                parent = parent.getParent();
            }
        }
        return parentScrollView;
    }

    /**
     * Gets the X coordinate position
     *
     * @return Offset
     */
    public float getRealX() {
        parentHolderView = getParentHolderView();
        if (parentHolderView != null) {
            return parentHolderView.getRealX();
        }
        return 0f;
    }

    /**
     * Gets the absolute horizontal slide
     *
     * @return Offset
     */
    public int getTrackHorizontalScrollX() {
        View view = getParentScrollView();
        return view != null ? view.getScrollX() : 0;
    }

    /**
     * Obtain the non-scroll-area crop line width.
     *
     * @return trim left width, or 0 without a scroll view
     */
    public int getTrackHorizontalTrimLeft() {
        LaneScrollView scrollView = getParentScrollView();
        if (scrollView != null) {
            return scrollView.getTrimLeft();
        }
        return 0;
    }

    /**
     * Whether the track trimming state is sliding from the left
     *
     * @return Left-scrolling clipping
     */
    public boolean isInLeftSlid() {
        parentHolderView = getParentHolderView();
        if (parentHolderView != null) {
            return parentHolderView.isClipLeftSlid();
        }
        return false;
    }

    /**
     * Whether the track trimming state slides from the right
     *
     * @return Right-scrolling clipping
     */
    public boolean isInRightSlid() {
        parentHolderView = getParentHolderView();
        if (parentHolderView != null) {
            return parentHolderView.isClipRightSlid();
        }
        return false;
    }

    /**
     * Whether the moving track is sliding on the left side
     *
     * @return Slide up from the left when moving track
     */
    public boolean isInSortLeftSlid() {
        parentHolderView = getParentHolderView();
        if (parentHolderView != null) {
            return parentHolderView.isSortLeftSlid();
        }
        return false;
    }

    /**
     * Whether the moving track is sliding on the right side
     *
     * @return Slide up the right side when the track is moving
     */
    public boolean isInSortRightSlid() {
        parentHolderView = getParentHolderView();
        if (parentHolderView != null) {
            return parentHolderView.isSortRightSlid();
        }
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent chain exists once attached, so both ancestors are looked up and cached here
        // rather than on first use.
        getParentScrollView();
        getParentHolderView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Context context = getContext();
        if (context != null) {
            // Screen width changes with rotation, so both width fields are recomputed.
            screenWidth = ScreenBuilderUtil.getScreenRealWidth(context);
            halfScreenWidth = screenWidth >> 1;
        }
    }

    /**
     * Move the timeline Horizontal scroll the parent element
     *
     * @param deX The distance to move
     */
    public void scrollTrackHorizontalXBy(int deX) {
        int oldPosition = getTrackHorizontalScrollX();
        int newDx = oldPosition + deX;
        // This only blocks a move when already at or left of 0. For example, old 10 with deX -30
        // still passes -20 to appScrollTo.
        if (oldPosition <= 0 && newDx < 0) {
            return;
        }
        LaneScrollView parentScrollView = getParentScrollView();
        if (parentScrollView != null) {
            parentScrollView.appScrollTo(newDx, false);
        }
    }

    /**
     * Set the trimming state of the track and clear the current trim
     *
     * @param isTrimming whether trimming is in progress
     */
    public void setTrackHorizontalTrimStatus(boolean isTrimming) {
        LaneScrollView parentScrollView = getParentScrollView();
        if (parentScrollView != null) {
            parentScrollView.setTrimming(isTrimming);
            // The current trim is cleared whether trimming starts or stops.
            parentScrollView.cleanTrim();
        }
    }

    public void updateTrackAbsorbData(List<TrackAbsorbData> absorbDataList) {
        if (absorbDataList == null) {
            // A copy is stored, so later changes to the caller's list have no effect. Null becomes
            // an empty list, which makes checkAlignmentTime return ALIGNMENT_NOT_FOUND.
            this.absorbDataList = new ArrayList<>();
        } else {
            this.absorbDataList = new ArrayList<>(absorbDataList);
        }
    }

    public TrackScrollContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackScrollContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are not positioned here.
        SmartLog.d(TAG, "onLayout begin !");
    }
}
