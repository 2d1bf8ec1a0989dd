/*
 * Lays out stacked child lanes of timeline assets under a line view and handles the touch gestures
 * on them. A vertical drag scrolls the lanes, a horizontal drag is handed to the horizontal scroll
 * parent, and a long press drags one asset in time and across lanes. update stores the menu id,
 * the lane lists and the line data, then initLaneView rebuilds the child views for that menu id.
 * setDuration, setIntervalRatio and the listener setters then push values into those children.
 * During a long press the touch handlers shift the pressed TrackData's start and end times in
 * place, and a main-looper Handler drives edge fast-moves and delayed lane changes.
 * dealActionUpAndCancel reports the final lane and start time to OnChildLaneActionListener.
 */
package com.huawei.hms.videoeditor.ui.track.view.childlane;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.track.data.AudioTrackData;
import com.huawei.hms.videoeditor.ui.track.data.FilterAdjustTrackData;
import com.huawei.hms.videoeditor.ui.track.data.StickerWordTrackData;
import com.huawei.hms.videoeditor.ui.track.data.ThumbLineData;
import com.huawei.hms.videoeditor.ui.track.data.ThumbNailTrackData;
import com.huawei.hms.videoeditor.ui.track.data.TrackAbsorbData;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.base.BaseTrackView;
import com.huawei.hms.videoeditor.ui.track.view.base.TrackScrollContainer;
import com.huawei.hms.videoeditor.ui.track.view.mainlane.ThumbnailTrackView;
import com.huawei.hms.videoeditor.ui.track.view.utils.FeedbackUtil;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extends TrackScrollContainer, whose alignment state (isAlignment, isVibrate, ALIGNMENT_RANGE),
 * screen widths and horizontal scroll helpers the long-press code reads and writes.
 */
public class ChildLaneContainer extends TrackScrollContainer {
    private static final String TAG = "ChildLaneContainer";

    /**
     * Sentinel for lastX, lastY and lastPositionChangeX meaning no position is recorded yet.
     * Checks compare against UN_DEAL_VALUE + 1, so any real touch coordinate counts as set.
     */
    private static final int UN_DEAL_VALUE = -100000;

    /**
     * Handler message codes. The first two repeat a fast move left or right every
     * FAST_MOVE_TIME_INTERVAL ms while isFastMove holds; the third performs a delayed lane change.
     */
    private static final int FAST_MOVE_LEFT = 1;
    private static final int FAST_MOVE_RIGHT = 2;
    private static final int MOVE_TO_NEW_LANE = 3;

    private static final int FAST_MOVE_TIME_INTERVAL = 8;
    /**
     * Base delay in ms for lane-change posts and scroll corrections, and the window in which
     * update replays a pending user scroll request.
     */
    private static final int POST_SCROLL_DELAY = 60;

    /**
     * Child count of the layout built for menu id 101: a MusicCollectionView at index 0 and a
     * ScrollLineTrackView at index 1. The setters only address those two children by index when
     * the count matches.
     */
    private static final int EDIT_STATE_VIEW_COUNT = 2;

    /**
     * Touch slop from ViewConfiguration used to decide the drag direction; onTouchEvent tests
     * against half of it.
     */
    private final int scaledEdgeSlop;

    /**
     * Down x from which the drag direction is measured in both the intercept and touch stages.
     */
    private float downX;

    private float downY;

    /**
     * Ratio passed to TimeLineUtil to convert between time and x. It starts at
     * NORMAL_INTERVAL_RATIO and is replaced by the last item read in checkHasSelectTrackView or by
     * setIntervalRatio.
     */
    private double intervalRatio;

    /**
     * Upper bound for FilterAdjustTrackData moves: such an asset's start is capped so that its end
     * does not pass this duration.
     */
    private long videoDuration;

    /**
     * Previous touch y, or UN_DEAL_VALUE before the first move of a gesture; onTouchEvent clamps
     * it to just outside the visible area.
     */
    private float lastY = UN_DEAL_VALUE;

    /**
     * Reference x from which the next long-press delta is measured. changeAssetPosition and
     * changeAssetPositionFast rewrite it when the asset hits a bound instead of letting it follow
     * the finger.
     */
    private float lastX = UN_DEAL_VALUE;

    // 是否是水平方向滑动
    private boolean isScrollHorizontal;

    // 转移事件给Dispatch阶段的Parent
    private boolean eventGivenParent;

    // 是否有选中的轨道实例，如有则此LaneContainer不能滚动了
    private boolean hasSelectTrack;

    /**
     * Set through setClip. While it is true, a second pointer or a horizontal drag is not handed
     * to the parent, and measurement reserves a full screen width of start space instead of half.
     */
    private boolean isClip;

    // 是否拦截触摸事件
    private boolean isInterceptEvent;

    // 已经知道滚动的方向
    private boolean isKnowScrollDir;

    // 是否已在拦截阶段判断过滑动方向
    private boolean isDispatchIntercept;

    /**
     * Set by setLongPress. It enables asset dragging in onTouchEvent and blocks vertical scrolling
     * of the lanes.
     */
    private boolean isLongPress;

    // 已经开始移动了
    private boolean isStartPositionChange;

    // 需要快速移动
    private boolean isFastMove;
    /**
     * Right-to-left flag. It flips the sign of fast-move steps and of the lastX reset at time zero
     * in changeAssetPosition.
     */
    private final boolean isRtl;

    /**
     * Selects which child views initLaneView builds and how the setters address them; an id
     * matching none of the literal checks leaves the container with no children.
     */
    private int menuId;

    // 当前长按的轨道实例uuid
    private String inLongPressUuid;

    // 当前长按Asset的数据信息
    private TrackData inLongPressTrackData;

    // 长按手势下按下时记录手势点X到Asset的[start,end]的标准
    private float longPressOffset;

    // 当前长按的轨道属于第几道
    private int curLongPressLaneIndex = -1;

    // 长按开始时轨道属于第几道
    private int orgLongPressLaneIndex = -1;

    // 长按移动时可到达的最大轨道序号
    private int maxLongPressLaneIndex;

    // 记录上一次X变化距离所在点的距离，变化比较大时才确定开始变化了
    private float lastPositionChangeX;

    // 快速移动时每次滚动的距离
    private int fastMoveLen;

    // 快速移动时每次移动的时间
    private long realFastMoveTime;

    // 线条视图的高度
    private int lineViewHeight;

    /**
     * Only stored and returned through its accessors in this class.
     */
    private long lastClickTime = 0;
    // 子View的总高度
    private int realHeight;

    // 轨道数组
    private List<List<TrackData>> dataList;

    /**
     * Data for the line view. When it is null no line view is created, and lineViewHeight keeps
     * its previous value.
     */
    private ThumbLineData thumbLineData;

    /**
     * Click listener handed to ScrollLineTrackView children only by setChildrenTrackTouchListener.
     * Setting it alone does not reach existing children.
     */
    private ScrollLineTrackView.OnTrackClickListener pipClickListener;

    /**
     * Forwarded to lane groups or the MusicCollectionView, and reapplied after each rebuild in
     * update.
     */
    private BaseTrackView.OnTrackTouchListener trackTouchListener;

    private OnChildLaneActionListener childLaneActionListener;

    /**
     * Vertical scroll offset kept here rather than read back from the View. It is clamped to
     * 0..maxScrollY and applied with scrollTo.
     */
    private float scrollY = 0F;

    /**
     * Visible height from the last measure; maxScrollY is realHeight minus this, floored at 0.
     */
    private int showHeight;
    private int maxScrollY;

    /**
     * Timeline length given to new child views and used for the minimum measured width.
     */
    private long timeLineDuration;

    /**
     * Pending scroll request from scrollToAssetById. It stays true only when the uuid was not
     * found; with its time and uuid it lets update replay the scroll if new data arrives within
     * POST_SCROLL_DELAY ms.
     */
    private boolean scrollToAssetByUser;

    private long scrollToAssetByUserTime;

    private String scrollToAssetByUserUuid;

    /**
     * Runs on the main looper so each step can touch views. The fast-move cases re-post themselves
     * until isFastMove is cleared, and initFlags removes their pending messages; a step that
     * arrives once the flag is false ends the chain.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case FAST_MOVE_LEFT:
                    if (isFastMove) {
                        fastChangeAssetPosition(true);
                        mHandler.sendEmptyMessageDelayed(FAST_MOVE_LEFT, FAST_MOVE_TIME_INTERVAL);
                    }
                    break;
                case FAST_MOVE_RIGHT:
                    if (isFastMove) {
                        fastChangeAssetPosition(false);
                        mHandler.sendEmptyMessageDelayed(FAST_MOVE_RIGHT, FAST_MOVE_TIME_INTERVAL);
                    }
                    break;
                case MOVE_TO_NEW_LANE:
                    // Runs after the delay chosen in moveToNewLane; update removes any still
                    // pending.
                    realMoveToNewLane();
                    break;
                default:
                    break;
            }
        }
    };

    public ChildLaneContainer(@NonNull Context context) {
        this(context, null);
    }

    public ChildLaneContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Caches the edge slop and the RTL flag once; intervalRatio uses the normal ratio until data
     * or setIntervalRatio replaces it.
     */
    public ChildLaneContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        scaledEdgeSlop = configuration.getScaledEdgeSlop();
        intervalRatio = TimeLineUtil.NORMAL_INTERVAL_RATIO;
        isRtl = ScreenBuilderUtil.isRTL();
    }

    /**
     * Callbacks for a long-press move: onMoveAssetStart fires from setLongPress, and
     * onMoveAssetFinish from up or cancel handling with the resulting lane index and start time.
     */
    public interface OnChildLaneActionListener {
        void onMoveAssetFinish(String uuid, int newLaneIndex, long startTime);

        void onMoveAssetStart(String uuid);
    }

    /**
     * Moves the pressed asset by one step of realFastMoveTime in direction index (-1 earlier, +1
     * later, flipped in RTL) and scrolls the track by fastMoveLen pixels. This keeps the asset
     * moving with the view while the finger rests at an edge. A step that would pass a bound is
     * cut at that bound.
     */
    private void changeAssetPositionFast(int index) {
        if (isRtl) {
            index = -index;
        }
        float offset = 0F;
        boolean isFilterAdjust = inLongPressTrackData instanceof FilterAdjustTrackData;
        // Latest start at which the asset still ends by videoDuration; for example, videoDuration
        // 10000 and an asset of length 3000 give 7000.
        long maxStartTime = videoDuration - (inLongPressTrackData.endTime - inLongPressTrackData.startTime);
        // A filter/adjust asset already at its latest start only scrolls the view. lastX is reset
        // to the asset's start x plus the press offset, so the next drag delta starts from the
        // asset.
        if (isFilterAdjust && index > 0 && inLongPressTrackData.startTime >= maxStartTime) {
            scrollTrackHorizontalXBy(fastMoveLen * index);
            lastX = TimeLineUtil.timeToX(inLongPressTrackData.startTime, inLongPressTrackData.intervalRatio) + longPressOffset;
            return;
        }
        // An asset at time zero moving earlier only scrolls the view; its times stay at 0.
        if (index < 0 && inLongPressTrackData.startTime <= 0) {
            scrollTrackHorizontalXBy(fastMoveLen * index);
            return;
        }
        long changeTime = realFastMoveTime * index;
        long tempStartTime = inLongPressTrackData.startTime + changeTime;
        // Caps a filter/adjust asset at maxStartTime, shortening this step's change to match.
        if (isFilterAdjust && maxStartTime < tempStartTime) {
            changeTime = maxStartTime - inLongPressTrackData.startTime;
            tempStartTime = maxStartTime;
        }
        // Clamps at zero and shrinks the scroll to the distance actually moved. For example, start
        // 100, realFastMoveTime 300 and index -1 give change -100 and offset timeToX(-100) +
        // fastMoveLen, so the scroll is just timeToX(-100). This clamp only occurs with index -1,
        // so lastX becomes longPressOffset.
        if (tempStartTime < 0) {
            lastX = -(longPressOffset * index);
            changeTime = -inLongPressTrackData.startTime;
            offset = TimeLineUtil.timeToX(changeTime, inLongPressTrackData.intervalRatio) - fastMoveLen * index;
        }
        // Start and end move together, so the asset's length never changes; the relayout calls
        // make the lane views draw the new times.
        inLongPressTrackData.startTime += changeTime;
        inLongPressTrackData.endTime += changeTime;
        scrollTrackHorizontalXBy((int) (fastMoveLen * index + offset));
        refreshLayout();
        requestLayout();
    }

    /**
     * Left maps to -1 and right to +1 before the RTL flip in changeAssetPositionFast.
     */
    private void fastChangeAssetPosition(boolean isLeft) {
        changeAssetPositionFast(isLeft ? -1 : 1);
    }

    /**
     * Sets the value onInterceptTouchEvent returns for the rest of the gesture; the next
     * ACTION_DOWN resets it through initFlags.
     */
    public void changeIntercept(boolean isIntercept) {
        isInterceptEvent = isIntercept;
    }

    /**
     * With menu id 101 the container always counts as having a selection. Otherwise it scans lanes
     * in order and stops at the first selected item. hasSelectTrack ends as that item's flag, or
     * as the last non-null item's flag when none is selected, and intervalRatio takes the ratio of
     * the last item read. A true result blocks vertical scrolling in onTouchEvent.
     */
    private void checkHasSelectTrackView(@NonNull List<List<TrackData>> dataList) {
        if (menuId == 101) {
            hasSelectTrack = true;
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            List<TrackData> dataListItem = dataList.get(i);
            if (dataListItem == null || dataListItem.isEmpty()) {
                continue;
            }
            for (int j = 0; j < dataListItem.size(); j++) {
                TrackData data = dataListItem.get(j);
                if (data != null) {
                    hasSelectTrack = data.isSelected;
                    intervalRatio = data.intervalRatio;
                    if (hasSelectTrack) {
                        break;
                    }
                }
            }
            if (hasSelectTrack) {
                break;
            }
        }
    }

    /**
     * Gathers every AudioTrackData from all lanes into one MusicCollectionView, added as child 0,
     * then appends the line view. This is the two-child layout EDIT_STATE_VIEW_COUNT refers to;
     * lanes get no views of their own here.
     */
    private void crateAudioCollectionView(List<List<TrackData>> list) {
        List<AudioTrackData> listAudio = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            List<TrackData> perList = list.get(i);
            for (int j = 0; j < perList.size(); j++) {
                TrackData data = perList.get(j);
                if (data instanceof AudioTrackData) {
                    listAudio.add((AudioTrackData) data);
                }
            }
        }
        MusicCollectionView musicCollectionView = new MusicCollectionView(getContext(), listAudio, timeLineDuration, intervalRatio);
        addView(musicCollectionView);
        createLineView();
    }

    /**
     * Adds a ScrollLineTrackView sized by its own calcViewHeight and records that height.
     * checkCurLaneIndex subtracts it from touch y, and onMeasure adds it to the content height.
     */
    private void createLineView() {
        if (thumbLineData == null) {
            return;
        }
        lineViewHeight = ScrollLineTrackView.calcViewHeight(thumbLineData);
        ScrollLineTrackView scrollLineTrackView = new ScrollLineTrackView(getContext(), thumbLineData, timeLineDuration, intervalRatio, lineViewHeight);
        addView(scrollLineTrackView);
    }

    /**
     * Same as createLineView but with FullLineTrackView. It is used alone for ids 108 and 109, so
     * lane data then gets no views.
     */
    private void createFullLineView() {
        if (thumbLineData == null) {
            return;
        }
        lineViewHeight = FullLineTrackView.calcViewHeight(thumbLineData);
        FullLineTrackView fullLineTrackView = new FullLineTrackView(getContext(), thumbLineData, timeLineDuration, intervalRatio, lineViewHeight);
        addView(fullLineTrackView);
    }

    /**
     * Adds the line view first, then one ChildTrackViewGroup per lane in list order. Items that
     * are not StickerWordTrackData are skipped, but the group is still added, so an empty lane
     * still takes a row.
     */
    private void crateStickerWordView(List<List<TrackData>> list) {
        createLineView();
        for (int i = 0; i < list.size(); i++) {
            ChildTrackViewGroup childTrackViewGroup = new ChildTrackViewGroup(getContext());
            List<TrackData> perList = list.get(i);
            for (int j = 0; j < perList.size(); j++) {
                TrackData data = perList.get(j);
                if (data instanceof StickerWordTrackData) {
                    StickerWordTrackView stickerWordTrackView = new StickerWordTrackView(getContext(), (StickerWordTrackData) data);
                    childTrackViewGroup.addView(stickerWordTrackView);
                }
            }
            addView(childTrackViewGroup);
            childTrackViewGroup.requestLayout();
        }
    }

    /**
     * Same lane-per-group layout, with a ThumbnailTrackView for each ThumbNailTrackData item.
     */
    private void cratePipView(List<List<TrackData>> list) {
        createLineView();
        for (int i = 0; i < list.size(); i++) {
            ChildTrackViewGroup childTrackViewGroup = new ChildTrackViewGroup(getContext());
            List<TrackData> perList = list.get(i);
            for (int j = 0; j < perList.size(); j++) {
                TrackData data = perList.get(j);
                if (data instanceof ThumbNailTrackData) {
                    ThumbnailTrackView thumbnailTrackView = new ThumbnailTrackView(getContext(), (ThumbNailTrackData) data);
                    childTrackViewGroup.addView(thumbnailTrackView);
                }
            }
            addView(childTrackViewGroup);
            childTrackViewGroup.requestLayout();
        }
    }

    /**
     * Same lane-per-group layout, with an AudioTrackView for each AudioTrackData item.
     */
    private void crateMusicView(List<List<TrackData>> list) {
        createLineView();
        for (int i = 0; i < list.size(); i++) {
            ChildTrackViewGroup childTrackViewGroup = new ChildTrackViewGroup(getContext());
            List<TrackData> perList = list.get(i);
            for (int j = 0; j < perList.size(); j++) {
                TrackData data = perList.get(j);
                if (data instanceof AudioTrackData) {
                    AudioTrackView audioTrackView = new AudioTrackView(getContext(), (AudioTrackData) data, 1);
                    childTrackViewGroup.addView(audioTrackView);
                }
            }
            addView(childTrackViewGroup);
            childTrackViewGroup.requestLayout();
        }
    }

    /**
     * Same lane-per-group layout for FilterAdjustTrackData. Each group first receives both
     * durations, which the other builders do not pass at creation.
     */
    private void crateFilterAdjustView(List<List<TrackData>> list) {
        createLineView();
        for (int i = 0; i < list.size(); i++) {
            ChildTrackViewGroup childTrackViewGroup = new ChildTrackViewGroup(getContext());
            childTrackViewGroup.updateDuration(timeLineDuration, videoDuration);
            List<TrackData> perList = list.get(i);
            for (int j = 0; j < perList.size(); j++) {
                TrackData data = perList.get(j);
                if (data instanceof FilterAdjustTrackData) {
                    FilterAdjustTrackView filterAdjustTrackView = new FilterAdjustTrackView(getContext(), (FilterAdjustTrackData) data);
                    childTrackViewGroup.addView(filterAdjustTrackView);
                }
            }
            addView(childTrackViewGroup);
            childTrackViewGroup.requestLayout();
        }
    }

    /**
     * Discards all children and rebuilds them from list; a null list leaves the container empty.
     * hasSelectTrack is reset before the scan, so an earlier selection does not carry over.
     */
    private void initLaneView(List<List<TrackData>> list) {
        removeAllViews();
        if (list == null) {
            return;
        }
        SmartLog.d(TAG, "checkHasSelectTrackView(list)!");
        hasSelectTrack = false;
        checkHasSelectTrackView(list);
        // Builder per id: 101 the collection view, 103 and 104 sticker/word lanes, 106 and 107
        // filter/adjust lanes, 102 audio lanes, 105 thumbnail lanes, and 108 and 109 only a full
        // line view.
        if (menuId == 101) {
            crateAudioCollectionView(list);
        } else if (menuId == 104 || menuId == 103) {
            crateStickerWordView(list);
        } else if ((menuId == 106 || menuId == 107)) {
            crateFilterAdjustView(list);
        } else if (menuId == 102) {
            crateMusicView(list);
        } else if (menuId == 105) {
            cratePipView(list);
        } else if (menuId == 108 || menuId == 109) {
            createFullLineView();
        }
        requestLayout();
    }

    /**
     * Applies a long-press drag from lastX to x to the asset's times and returns whether the
     * caller should relayout. Moving earlier at time zero is refused. When the edge chosen by
     * getAlignment would land within ALIGNMENT_RANGE of its target, deltaX is replaced so the edge
     * lands exactly on it. Further moves inside the range return false, holding the snap until the
     * finger leaves it, and the vibration fires once per snap.
     */
    private boolean changeAssetPosition(float x) {
        if (x - lastX < 0) {
            if (inLongPressTrackData.startTime <= 0) {
                return false;
            }
        }
        int xRtlFactor = isRtl ? -1 : 1;
        float deltaX = x - lastX;
        final double[] direction = getAlignment();
        // Pixel position of the edge being aligned: the start edge when direction[1] is negative,
        // the end edge otherwise. For example, a target of 500, a start edge at 480 and deltaX 15
        // give align 5; if 5 is below ALIGNMENT_RANGE, deltaX becomes 20.
        double comparison = direction[1] < 0.0 ? inLongPressTrackData.startTime * inLongPressTrackData.intervalRatio
                : inLongPressTrackData.endTime * inLongPressTrackData.intervalRatio;
        double align = Math.abs(deltaX + comparison - direction[0]);
        if (!isAlignment && align < ALIGNMENT_RANGE) {
            deltaX = (float) (direction[0] - comparison);
            x = deltaX + lastX;
            isAlignment = true;
            isVibrate = false;
        }
        if (isAlignment && align > ALIGNMENT_RANGE) {
            isAlignment = false;
        }
        if (isAlignment && isVibrate && align < ALIGNMENT_RANGE) {
            return false;
        }
        if (!isVibrate) {
            FeedbackUtil.vibrate(this,0);
            isVibrate = true;
        }
        // Converts the pixel delta to time. A filter/adjust asset is capped at maxStartTime, and x
        // is pulled back to the pixel matching the capped change, so lastX does not run ahead of
        // the asset.
        long change = TimeLineUtil.xToTime(deltaX, inLongPressTrackData.intervalRatio);
        long tempStartTime = inLongPressTrackData.startTime + change;
        long maxStartTime = videoDuration - (inLongPressTrackData.endTime - inLongPressTrackData.startTime);
        if (inLongPressTrackData instanceof FilterAdjustTrackData && maxStartTime < tempStartTime) {
            change = maxStartTime - inLongPressTrackData.startTime;
            tempStartTime = maxStartTime;
            x = lastX + TimeLineUtil.timeToX(change, inLongPressTrackData.intervalRatio);
        }
        // At or below zero the asset lands on 0, and lastX is reset from longPressOffset (negated
        // in RTL) instead of following the finger.
        if (tempStartTime <= 0) {
            change = -inLongPressTrackData.startTime;
            lastX = longPressOffset * xRtlFactor;
        }else {
            lastX = x;
        }
        inLongPressTrackData.startTime += change;
        inLongPressTrackData.endTime += change;
        return true;
    }

    /**
     * Maps a view y to a lane: add scrollY, subtract lineViewHeight, divide by CHILD_LANE_HEIGHT,
     * then clamp to 0..maxLongPressLaneIndex. For example, lineViewHeight 40, lane height 60,
     * scrollY 0 and y 170 give (170 - 40) / 60 = 2. It stores the index and returns true only when
     * the index differs from the current one.
     */
    private boolean checkCurLaneIndex(float y) {
        int curIndex = ((int) (y + scrollY) - lineViewHeight) / TrackData.CHILD_LANE_HEIGHT;
        if (curIndex < 0) {
            curIndex = 0;
        }
        if (curIndex > maxLongPressLaneIndex) {
            curIndex = maxLongPressLaneIndex;
        }
        boolean isIndexChange = curIndex != curLongPressLaneIndex;
        if (isIndexChange) {
            curLongPressLaneIndex = curIndex;
        }
        return isIndexChange;
    }

    /**
     * Schedules the lane move rather than doing it on this event. A finger above or below the
     * visible area waits four times the base delay, 240 ms instead of 60.
     */
    private void moveToNewLane(float y) {
        if (dataList == null || inLongPressTrackData == null) {
            return;
        }
        boolean isTopMove = y < 0 || y > showHeight;
        int delay = POST_SCROLL_DELAY;
        if (isTopMove) {
            delay = POST_SCROLL_DELAY * 4;
        }
        mHandler.sendEmptyMessageDelayed(MOVE_TO_NEW_LANE, delay);
    }

    /**
     * Requests layout on each direct child; this is how lane views pick up changed asset times.
     */
    private void refreshLayout() {
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View child = getChildAt(i);
            child.requestLayout();
        }
    }

    /**
     * Removes the pressed asset from the lane holding it and appends the same TrackData object to
     * the target lane. When the index is past the end, a new last lane is created;
     * maxLongPressLaneIndex allows one lane past a non-empty last lane. The source list stays in
     * dataList even when it is emptied. The whole view tree is rebuilt and scrolled so the target
     * lane shows.
     */
    private void realMoveToNewLane() {
        if (inLongPressUuid == null || inLongPressTrackData == null || curLongPressLaneIndex < 0) {
            return;
        }
        mHandler.removeMessages(MOVE_TO_NEW_LANE);
        removeTrackData(inLongPressUuid);
        if (curLongPressLaneIndex >= dataList.size()) {
            List<TrackData> dataListNew = new ArrayList<>();
            dataListNew.add(inLongPressTrackData);
            dataList.add(dataListNew);
        } else {
            dataList.get(curLongPressLaneIndex).add(inLongPressTrackData);
        }
        initLaneView(dataList);
        scrollToAssetByLaneIndex(curLongPressLaneIndex);
        refreshLayout();
    }

    /**
     * Returns the pixel x of the latest end time across all lanes plus one FRAME_WIDTH. The ratio
     * is that of the last item scanned, or 1 when there are no items, which gives FRAME_WIDTH plus
     * timeToX(0, 1).
     */
    private int getMaxLaneWidth() {
        long endTime = 0;
        double intervalRatio = 1;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                List<TrackData> perList = dataList.get(i);
                for (int j = 0; j < perList.size(); j++) {
                    TrackData data = perList.get(j);
                    intervalRatio = data.intervalRatio;
                    endTime = Math.max(endTime, data.endTime);
                }
            }
        }
        return (int) (TimeLineUtil.timeToX(endTime, intervalRatio) + TrackData.FRAME_WIDTH);
    }

    /**
     * Resets all per-gesture state and cancels pending fast-move steps; it runs on each
     * ACTION_DOWN, on up or cancel, and from update. Pending MOVE_TO_NEW_LANE messages are not
     * removed here. isVibrate starts true, so nothing vibrates until a snap clears it.
     */
    private void initFlags() {
        lastX = UN_DEAL_VALUE;
        lastY = UN_DEAL_VALUE;
        lastPositionChangeX = UN_DEAL_VALUE;
        longPressOffset = 0F;
        fastMoveLen = 0;
        realFastMoveTime = 0;
        isScrollHorizontal = false;
        isInterceptEvent = false;
        isKnowScrollDir = false;
        isDispatchIntercept = false;
        isLongPress = false;
        isStartPositionChange = false;
        isClip = false;
        isFastMove = false;
        inLongPressUuid = null;
        inLongPressTrackData = null;
        curLongPressLaneIndex = -1;
        orgLongPressLaneIndex = -1;
        mHandler.removeMessages(FAST_MOVE_LEFT);
        mHandler.removeMessages(FAST_MOVE_RIGHT);

        isAlignment = false;
        isVibrate = true;
        eventGivenParent = false;
    }

    /**
     * Removes the first item with this uuid from each lane, after setting its draw time to its
     * midpoint; for example, start 2000 and end 6000 give 4000. A null list or an empty uuid does
     * nothing.
     */
    private void removeTrackData(String uuid) {
        if (dataList != null && !TextUtils.isEmpty(uuid)) {
            for (List<TrackData> dataListItem : dataList) {
                Iterator<TrackData> iterator = dataListItem.iterator();
                while (iterator.hasNext()) {
                    TrackData data = iterator.next();
                    if (uuid.equals(data.uuid)) {
                        data.calculationDrawTime(data.startTime + ((data.endTime - data.startTime) >> 1));
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears inLongPressMode on every item and marks each one whose uuid matches. For the matched
     * item it records the item, its lane as both the original and current index, and the fast-move
     * step: 16 dp in pixels and that distance as time at the item's ratio. If several items share
     * the uuid, the last one scanned is kept.
     */
    private void prepareLongPress(String uuid) {
        if (dataList == null) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            List<TrackData> dataListItem = dataList.get(i);
            for (int j = 0; j < dataListItem.size(); j++) {
                TrackData data = dataListItem.get(j);
                data.inLongPressMode = false;
                if (StringUtil.isEqual(uuid, data.uuid)) {
                    data.inLongPressMode = true;
                    inLongPressUuid = data.uuid;
                    inLongPressTrackData = data;
                    orgLongPressLaneIndex = i;
                    curLongPressLaneIndex = i;
                    fastMoveLen = SizeUtils.dp2Px(16F);
                    realFastMoveTime = TimeLineUtil.xToTime(fastMoveLen, data.intervalRatio);
                    inLongPressTrackData.calculationDrawTime(inLongPressTrackData.curTime);
                }
            }
        }
    }

    /**
     * Returns {target, side}: the checkAlignmentTime result for whichever edge lies closer to its
     * own candidate, with side -1 for the start edge and 1 for the end edge. A tie goes to the end
     * edge. Without a pressed asset it returns UN_DEAL_VALUE - 1 with side -1.
     */
    private double[] getAlignment() {
        double align = UN_DEAL_VALUE - 1;
        if (inLongPressTrackData == null) {
            return new double[]{align, -1};
        }
        double startAlignment = checkAlignmentTime(inLongPressTrackData.startTime, inLongPressTrackData.endTime);
        double endAlignment = checkAlignmentTime(inLongPressTrackData.endTime, inLongPressTrackData.startTime);
        if (Math.abs(startAlignment - inLongPressTrackData.startTime * inLongPressTrackData.intervalRatio)
                < Math.abs(endAlignment - inLongPressTrackData.endTime * inLongPressTrackData.intervalRatio)) {
            return new double[]{startAlignment, -1};
        }
        return new double[]{endAlignment, 1};
    }

    /**
     * Each gesture starts from reset flags. Outside clip and long-press modes, a second pointer
     * hands the gesture to the horizontal scroll parent, and this container returns false for the
     * event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initFlags();
        }
        if (isClip || isLongPress) {
            return super.dispatchTouchEvent(ev);
        } else {
            if (ev.getPointerCount() >= 2) {
                changeTrackHorizontalScrollViewIntercept(true);
                eventGivenParent = true;
                return false;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Decides the drag direction once movement passes scaledEdgeSlop on either axis. Horizontal
     * drags outside clip and long press are passed to the parent. Vertical drags are intercepted
     * so onTouchEvent scrolls the lanes, and lastX and lastY are seeded if unset. Once a
     * horizontal direction is known, each later call returns isInterceptEvent without handling up
     * or cancel here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        SmartLog.d(TAG, "onInterceptTouchEvent : " + ev.getAction());
        if (isScrollHorizontal) {
            return isInterceptEvent;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isKnowScrollDir) {
                    // Marks that the direction test ran in this stage, so onTouchEvent skips its
                    // own test with the smaller slop.
                    isDispatchIntercept = true;
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    if (dx > scaledEdgeSlop || dy > scaledEdgeSlop) {
                        isScrollHorizontal = dx > dy;
                        isKnowScrollDir = true;
                        if (isScrollHorizontal && !isClip && !isLongPress) {
                            eventGivenParent = true;
                            changeTrackHorizontalScrollViewIntercept(true);
                        }
                    }
                }
                if (isKnowScrollDir && !isScrollHorizontal) {
                    lastX = lastX > UN_DEAL_VALUE + 1 ? lastX : ev.getX();
                    lastY = lastY > UN_DEAL_VALUE + 1 ? lastY : ev.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dealActionUpAndCancel();
                break;
            default:
                break;
        }
        return isInterceptEvent;
    }

    /**
     * Handles drags the container owns. Without a long press or a selected track, vertical
     * movement scrolls the lanes. During a long press, once the finger has moved more than twice
     * ALIGNMENT_RANGE from lastPositionChangeX, the asset either fast-moves at a screen edge or
     * follows the finger in time and across lanes. The superclass still receives each event, while
     * this method returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isKnowScrollDir && !isDispatchIntercept) {
                    float dx = Math.abs(event.getX() - downX);
                    float dy = Math.abs(event.getY() - downY);
                    if (dx > scaledEdgeSlop >> 1 || dy > scaledEdgeSlop >> 1) {
                        isScrollHorizontal = dx > dy;
                        isKnowScrollDir = true;
                        if (isScrollHorizontal && !isLongPress && !isClip) {
                            eventGivenParent = true;
                            changeTrackHorizontalScrollViewIntercept(true);
                            return false;
                        }
                    }
                }

                float currentX = event.getX();
                float currentY = event.getY();
                // Seeds the previous position on the first move of the gesture, so the first delta
                // is zero.
                lastX = lastX > UN_DEAL_VALUE + 1 ? lastX : currentX;
                lastY = lastY > UN_DEAL_VALUE + 1 ? lastY : currentY;

                if (!isLongPress && !hasSelectTrack) {
                    // A finger moving up raises scrollY; for example, y going from 300 to 260 adds
                    // 40 before the clamp to 0..maxScrollY.
                    scrollY -= currentY - lastY;
                    if (scrollY < 0) {
                        scrollY = 0;
                    }
                    if (scrollY > maxScrollY) {
                        scrollY = maxScrollY;
                    }
                    scrollTo(0, (int) scrollY);
                }

                if (isLongPress) {
                    if (!isStartPositionChange && Math.abs(currentX - lastPositionChangeX) > ALIGNMENT_RANGE * 2) {
                        isStartPositionChange = true;
                    }
                    if (inLongPressTrackData != null && isStartPositionChange) {
                        boolean isLeft = isInLeftSlid();
                        boolean isRight = isInRightSlid();
                        // In an edge zone, fast move starts after 50 ms. Toward the left it starts
                        // only when the asset is not already at time zero.
                        if (isLeft || isRight) {
                            if (!isFastMove) {
                                if (isRight || inLongPressTrackData.startTime > 0) {
                                    isFastMove = true;
                                    mHandler.sendEmptyMessageDelayed(isLeft ? FAST_MOVE_LEFT : FAST_MOVE_RIGHT, 50);
                                }
                            }
                        } else {
                            // Leaving the edge ends fast move. lastX jumps to the finger only when
                            // the asset stopped inside its bounds; otherwise the reference set at
                            // the bound is kept.
                            if (isFastMove) {
                                mHandler.removeMessages(FAST_MOVE_LEFT);
                                mHandler.removeMessages(FAST_MOVE_RIGHT);
                                isFastMove = false;
                                boolean isFilterAdjust = inLongPressTrackData instanceof FilterAdjustTrackData;
                                long maxStartTime = videoDuration - (inLongPressTrackData.endTime - inLongPressTrackData.startTime);
                                if (!isFilterAdjust && inLongPressTrackData.startTime > 0) {
                                    lastX = currentX;
                                } else if (isFilterAdjust && inLongPressTrackData.startTime > 0 && inLongPressTrackData.startTime < maxStartTime) {
                                    lastX = currentX;
                                }
                            }
                            // A lane change takes priority: while the finger enters a new lane,
                            // the time position is not updated on this event.
                            boolean isNewLane = checkCurLaneIndex(currentY);
                            if (isNewLane) {
                                moveToNewLane(currentY);
                            }
                            if (!isNewLane && changeAssetPosition(currentX)) {
                                refreshLayout();
                            }
                        }
                    }
                }

                // lastY is clamped to one padding beyond the visible area, so the next vertical
                // delta is measured from at most that far outside.
                lastY = currentY;
                if (currentY < -TrackData.CHILD_LANE_TRACK_HEIGHT_PADDING) {
                    lastY = -TrackData.CHILD_LANE_TRACK_HEIGHT_PADDING;
                } else if (currentY > showHeight + TrackData.CHILD_LANE_TRACK_HEIGHT_PADDING) {
                    lastY = showHeight + TrackData.CHILD_LANE_TRACK_HEIGHT_PADDING;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dealActionUpAndCancel();
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        return false;
    }

    /**
     * Reports a finished long-press move, then resets all gesture state. The new lane index is the
     * item's own laneIndex shifted by the rows moved; for example, laneIndex 3, original row 0 and
     * current row 2 give 5. It is sent with the current start time.
     */
    private void dealActionUpAndCancel() {
        if (isLongPress && inLongPressTrackData != null && childLaneActionListener != null) {
            int newLaneIndex = inLongPressTrackData.laneIndex
                    + (curLongPressLaneIndex - orgLongPressLaneIndex);
            childLaneActionListener.onMoveAssetFinish(inLongPressTrackData.uuid,
                    newLaneIndex, inLongPressTrackData.startTime);
        }
        initFlags();
    }

    /**
     * Stacks children top to bottom at x 0 in child order, each at its measured size, so views sit
     * in the order the builders added them.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int totalHeight = 0;
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View child = getChildAt(i);
            int height = child.getMeasuredHeight();
            int width = child.getMeasuredWidth();
            child.layout(0, totalHeight, width, totalHeight + height);
            totalHeight += height;
        }
    }

    /**
     * Each child is measured at the same exact width and at CHILD_LANE_HEIGHT tall. The content
     * height is lineViewHeight plus one lane height per other child; for example, 40, 60 and 4
     * children give 220. Width is the larger of the timeline width plus two frames and the
     * farthest asset end plus the start space. When content shrinks, scrollY is clamped and the
     * scroll is applied after POST_SCROLL_DELAY.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        showHeight = getMeasuredHeight();
        int height = TrackData.CHILD_LANE_HEIGHT;
        int childCount = getChildCount();
        realHeight = lineViewHeight + (childCount - 1) * height;
        int startSpace = isClip ? screenWidth : halfScreenWidth;
        int width = (int) Math.max(TrackData.FRAME_WIDTH * 2 + TimeLineUtil.timeToX(timeLineDuration, intervalRatio), getMaxLaneWidth() + startSpace);
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
        setMeasuredDimension(width, realHeight);
        maxScrollY = Math.max(0, realHeight - showHeight);
        if (scrollY > maxScrollY) {
            scrollY = maxScrollY;
            SmartLog.d(TAG, "onMeasure : showHeight = " + showHeight + " , realHeight = " + realHeight
                    + " , maxScrollY = " + maxScrollY + " , mScrollY = " + scrollY);
            postDelayed(() -> scrollTo(0, (int) scrollY), POST_SCROLL_DELAY);
        }
    }

    /**
     * Finds the lane holding uuid and scrolls it into view after 120 ms. When no lane holds it,
     * the request stays pending with its time, and update replays it if new data arrives within
     * POST_SCROLL_DELAY ms.
     */
    public void scrollToAssetById(String uuid) {
        if (dataList == null || TextUtils.isEmpty(uuid)) {
            return;
        }
        scrollToAssetByUser = true;
        scrollToAssetByUserTime = System.currentTimeMillis();
        scrollToAssetByUserUuid = uuid;
        int laneIndex = -1;
        for (int i = 0; i < dataList.size(); i++) {
            List<TrackData> dataListItem = dataList.get(i);
            for (int j = 0; j < dataListItem.size(); j++) {
                if (StringUtil.isEqual(uuid, dataListItem.get(j).uuid)) {
                    laneIndex = i;
                    break;
                }
            }
            if (laneIndex > -1) {
                scrollToAssetByUser = false;
                final int targetLaneIndex = laneIndex;
                postDelayed(() -> scrollToAssetByLaneIndex(targetLaneIndex), 120);
                return;
            }
        }
    }

    /**
     * Scrolls only as far as needed to show the lane's row, whose bounds are laneIndex times
     * CHILD_LANE_HEIGHT; for example, lane 3 at height 60 spans 180..240. It moves up to the top
     * when the row is above the view, or down until the bottom shows, capped at maxScrollY.
     */
    public void scrollToAssetByLaneIndex(int laneIndex) {
        int top = TrackData.CHILD_LANE_HEIGHT * laneIndex;
        int bottom = TrackData.CHILD_LANE_HEIGHT * (laneIndex + 1);
        if (scrollY > top) {
            scrollTo(0, (int) (scrollY = Math.max(0, top)));
        } else if (scrollY + showHeight < bottom) {
            scrollTo(0, (int) (scrollY = Math.min(maxScrollY, bottom - showHeight)));
        }
    }

    /**
     * Ignored once the gesture was handed to the parent. Otherwise it notifies the listener
     * whatever value isLongPress has and makes this container intercept on a press. It selects the
     * item through prepareLongPress and records the press offset and the x from which the
     * start-movement threshold is measured.
     */
    public void setLongPress(boolean isLongPress, String uuid, float longPressOffset, float lastPositionChangeX) {
        if (eventGivenParent) {
            return;
        }
        this.isLongPress = isLongPress;
        this.longPressOffset = longPressOffset;
        if (childLaneActionListener != null) {
            childLaneActionListener.onMoveAssetStart(uuid);
        }
        if (isLongPress) {
            isInterceptEvent = true;
        }
        prepareLongPress(uuid);
        this.lastPositionChangeX = lastPositionChangeX;
        isStartPositionChange = false;
    }

    /**
     * Entering clip mode turns interception off; leaving it does not turn it back on.
     */
    public void setClip(boolean clip) {
        isClip = clip;
        if (isClip) {
            isInterceptEvent = false;
        }
    }

    /**
     * Stores both durations and passes them to existing children. In the two-child 101 layout it
     * updates the collection and line views; otherwise it updates each lane group and line view.
     * Views built later read the stored values.
     */
    public void setDuration(long timeLineDuration, long videoDuration) {
        this.timeLineDuration = timeLineDuration;
        this.videoDuration = videoDuration;
        if (menuId == 101 && getChildCount() == EDIT_STATE_VIEW_COUNT) {
            View view = getChildAt(0);
            if (view instanceof MusicCollectionView) {
                ((MusicCollectionView) view).updateDuration(timeLineDuration);
            }
            view = getChildAt(1);
            if (view instanceof ScrollLineTrackView) {
                ((ScrollLineTrackView) view).updateDuration(timeLineDuration);
            }
        } else {
            for (int i = 0, l = getChildCount(); i < l; i++) {
                View view = getChildAt(i);
                if (view instanceof ChildTrackViewGroup) {
                    ChildTrackViewGroup group = (ChildTrackViewGroup) view;
                    group.updateDuration(timeLineDuration, videoDuration);
                } else {
                    if (view instanceof ScrollLineTrackView) {
                        ((ScrollLineTrackView) view).updateDuration(timeLineDuration);
                    }
                    if (view instanceof FullLineTrackView) {
                        ((FullLineTrackView) view).updateDuration(timeLineDuration);
                    }
                }
            }
        }
    }

    /**
     * Stores the ratio and pushes it only to collection and line views; lane groups are not
     * updated by this call.
     */
    public void setIntervalRatio(double intervalRatio) {
        this.intervalRatio = intervalRatio;
        if (menuId == 101 && getChildCount() == EDIT_STATE_VIEW_COUNT) {
            View view = getChildAt(0);
            if (view instanceof MusicCollectionView) {
                ((MusicCollectionView) view).updateIntervalRatio(intervalRatio);
            }
            view = getChildAt(1);
            if (view instanceof ScrollLineTrackView) {
                ((ScrollLineTrackView) view).updateIntervalRatio(intervalRatio);
            }
        } else {
            for (int i = 0, l = getChildCount(); i < l; i++) {
                View view = getChildAt(i);
                if (view instanceof ScrollLineTrackView) {
                    ((ScrollLineTrackView) view).updateIntervalRatio(intervalRatio);
                }
                if (view instanceof FullLineTrackView) {
                    ((FullLineTrackView) view).updateIntervalRatio(intervalRatio);
                }
            }
        }
    }

    public void setTrackTouchListener(BaseTrackView.OnTrackTouchListener listener) {
        trackTouchListener = listener;
        setChildrenTrackTouchListener();
    }

    /**
     * Replaces all data and rebuilds the children after dropping pending lane moves and gesture
     * state. The list is kept by reference, and realMoveToNewLane edits it in place. A non-empty
     * last lane allows a drag one lane past it: three lanes give 3, while an empty last lane gives
     * 2.
     */
    public void update(int menuId, List<List<TrackData>> dataList, ThumbLineData thumbLineData) {
        mHandler.removeMessages(MOVE_TO_NEW_LANE);
        initFlags();
        this.menuId = menuId;
        this.dataList = dataList;
        this.thumbLineData = thumbLineData;
        if (dataList == null || dataList.isEmpty()) {
            maxLongPressLaneIndex = 0;
        } else {
            List<TrackData> lastList = dataList.get(dataList.size() - 1);
            maxLongPressLaneIndex = lastList == null || lastList.isEmpty() ? dataList.size() - 1 : dataList.size();
        }
        initLaneView(this.dataList);
        if (trackTouchListener != null) {
            setChildrenTrackTouchListener();
        }
        // Replays a scroll request whose uuid was not found, provided it is younger than
        // POST_SCROLL_DELAY ms.
        if (scrollToAssetByUser && (System.currentTimeMillis() - scrollToAssetByUserTime) < POST_SCROLL_DELAY
                && !TextUtils.isEmpty(scrollToAssetByUserUuid)) {
            this.scrollToAssetById(scrollToAssetByUserUuid);
            scrollToAssetByUser = false;
        }
    }

    /**
     * In the two-child 101 layout, the collection view gets the touch listener and the line view
     * gets the click listener. Otherwise lane groups get the touch listener and
     * ScrollLineTrackViews get the click listener; FullLineTrackView children receive neither.
     */
    private void setChildrenTrackTouchListener() {
        int i;
        int childCount;
        if (menuId == 101 && getChildCount() == EDIT_STATE_VIEW_COUNT) {
            View view = getChildAt(0);
            if (view instanceof MusicCollectionView) {
                ((MusicCollectionView) view).setTrackTouchListener(trackTouchListener);
            }
            view = getChildAt(1);
            if (view instanceof ScrollLineTrackView) {
                ((ScrollLineTrackView) view).setOnTrackClickListener(pipClickListener);
            }
        } else {
            for (i = 0, childCount = getChildCount(); i < childCount; i++) {
                View view = getChildAt(i);
                if (view instanceof ChildTrackViewGroup) {
                    ChildTrackViewGroup group = (ChildTrackViewGroup) view;
                    group.setTrackTouchListener(trackTouchListener);
                } else {
                    if (view instanceof ScrollLineTrackView) {
                        ((ScrollLineTrackView) view).setOnTrackClickListener(pipClickListener);
                    }
                }
            }
        }
    }

    /**
     * Converts any incoming params to MarginLayoutParams; onLayout positions children without
     * reading them.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    /**
     * For other ids, each lane group redraws with isAll passed through; line views are not
     * invalidated here.
     */
    public void updateDraw(boolean isAll) {
        if (menuId == 101) {
            // in music collection mode only the first child, the collection view, is redrawn
            getChildAt(0).invalidate();
        } else {
            for (int i = 0, l = getChildCount(); i < l; i++) {
                View view = getChildAt(i);
                if (view instanceof ChildTrackViewGroup) {
                    ChildTrackViewGroup group = (ChildTrackViewGroup) view;
                    group.updateDraw(isAll);
                }
            }
        }

    }

    /**
     * Only acts in the two-child 101 layout, redrawing the collection view with false.
     */
    public void updateDrawMusicCollection() {
        if (menuId != 101) {
            return;
        }
        if (getChildCount() == EDIT_STATE_VIEW_COUNT) {
            View view = getChildAt(0);
            if (view instanceof MusicCollectionView) {
                ((MusicCollectionView) view).updateDraw(false);
            }
        }
    }

    /**
     * Only with menu id 101, invalidates each ScrollLineTrackView child.
     */
    public void updatePipShow() {
        if (menuId != 101) {
            return;
        }
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View view = getChildAt(i);
            if (view instanceof ScrollLineTrackView) {
                view.invalidate();
            }
        }
    }

    public OnChildLaneActionListener getChildLaneActionListener() {
        return childLaneActionListener;
    }

    public void setChildLaneActionListener(OnChildLaneActionListener childLaneActionListener) {
        this.childLaneActionListener = childLaneActionListener;
    }

    public BaseTrackView.OnTrackTouchListener getTrackTouchListener() {
        return trackTouchListener;
    }

    /**
     * Lets the superclass store the list, then passes the same list to each lane group.
     */
    @Override
    public void updateTrackAbsorbData(List<TrackAbsorbData> list) {
        super.updateTrackAbsorbData(list);
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View view = getChildAt(i);
            if (view instanceof ChildTrackViewGroup) {
                ChildTrackViewGroup group = (ChildTrackViewGroup) view;
                group.updateTrackAbsorbData(list);
            }
        }
    }

    /**
     * Reports the flag that onInterceptTouchEvent returns for the current gesture.
     */
    public boolean isInterceptEvent() {
        return isInterceptEvent;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public void setPipClickListener(ScrollLineTrackView.OnTrackClickListener pipClickListener) {
        this.pipClickListener = pipClickListener;
    }

}
