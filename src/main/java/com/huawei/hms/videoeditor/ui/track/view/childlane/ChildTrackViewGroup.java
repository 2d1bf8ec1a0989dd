/*
 * Lays out a horizontal lane of track views at x positions derived from their start times and
 * turns touches on it into click, double-click, long-press and trim callbacks. A
 * GestureDetectorCompat with the inner listener handles taps and long presses. The base-class
 * hooks dealActionDown, dealActionMove and dealActionUp handle dragging a selected track's left or
 * right handle. On down, the handle and the allowed time range for that edge are fixed; on move,
 * the edge either follows the finger through moveAndClip or, while the finger sits in a slide
 * zone, a main-looper Handler loop trims and scrolls by a fixed step. Clip and long-press status
 * is pushed to the parent ChildLaneContainer.
 */
package com.huawei.hms.videoeditor.ui.track.view.childlane;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.track.accessibility.ChildLaneAccessHelper;
import com.huawei.hms.videoeditor.ui.track.data.FilterAdjustTrackData;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.base.BaseLaneViewGroup;
import com.huawei.hms.videoeditor.ui.track.view.base.BaseTrackView;
import com.huawei.hms.videoeditor.ui.track.view.base.TrackScrollContainer;
import com.huawei.hms.videoeditor.ui.track.view.utils.FeedbackUtil;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;

public class ChildTrackViewGroup extends BaseLaneViewGroup{

    /**
     * Message code for the fast-trim loop stepping with scrollX -1; CLIP_FAST_RIGHT steps with +1,
     * and fastMoveAndClip swaps them under RTL.
     */
    private static final int CLIP_FAST_LEFT = 1;

    private static final int CLIP_FAST_RIGHT = 2;

    /**
     * Fast moving time interval
     */
    private static final int FAST_MOVE_TIME_INTERVAL = 8;

    /**
     * Minimum trimmed duration
     */
    private static final int MIN_LEFT_TIME = 100;

    private static final int CLIP_EDGE_RANGE = SizeUtils.dp2Px(40.0F);

    private static final String TAG = "ChildTrackViewGroup";

    private long timeLineDuration;
    /**
     * Stored by updateDuration; a positive videoDuration caps the right edge of a
     * FilterAdjustTrackData that has no neighbour on that side.
     */
    private long videoDuration;

    /**
     * Pixel step per fast-trim tick: 0 after a down event, 16dp once calculationClipRange has run.
     */
    private int fastClipLen;

    private long clipMaxTime;
    /**
     * Bounds for the edge being trimmed: the start time for the left handle, the end time for the
     * right one.
     */
    private long clipMinTime;

    /**
     * True while the handler loop should keep running; the handler checks it first, so clearing it
     * stops the loop at the next message even if one is still queued.
     */
    private boolean isFastClip;
    /**
     * Child being trimmed, set by calculationClipRange from downViewIndex.
     */
    private BaseTrackView<? extends TrackData> clipView;
    private TrackData selectTrackData;

    private ChildLaneContainer parentContainer;

    /**
     * fastClipLen converted to timeline time with the clip view's intervalRatio; the signed step
     * each fast-trim tick asks for.
     */
    private long realFastClipTime;

    private ChildLaneAccessHelper childLaneAccessHelper;


    /**
     * Each message performs one trim step and then reposts itself, so the loop lasts until
     * isFastClip is cleared or the pending messages are removed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg){
            if (!isFastClip){
                return;
            }
            switch (msg.what){
                case CLIP_FAST_LEFT:
                    fastMoveAndClip(true);
                    mHandler.sendEmptyMessageDelayed(CLIP_FAST_LEFT, FAST_MOVE_TIME_INTERVAL);
                    break;
                case CLIP_FAST_RIGHT:
                    fastMoveAndClip(false);
                    mHandler.sendEmptyMessageDelayed(CLIP_FAST_RIGHT, FAST_MOVE_TIME_INTERVAL);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles taps and long presses; trimming moves go through dealActionMove instead.
     */
    public class ChildLaneGestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public void onLongPress(MotionEvent e){
            // Fires only when no trim is active, the down event hit a child, and a single finger
            // is on the screen.
            if (moveStatus == 0 && downViewIndex >= 0 &&
                    e.getPointerCount() == 1){
                BaseTrackView<? extends TrackData> child = (BaseTrackView<? extends TrackData>) getChildAt(downViewIndex);

                if (child == null){
                    SmartLog.w(TAG, "onLongPress but child is null ! downViewIndex = " + downViewIndex);
                    return;
                }

                // position of the finger
                int[] location = new int[2];
                child.getLocationOnScreen(location);
                // Finger x measured from the child's left edge on screen; e.getX() is passed
                // alongside as the lane-local x.
                float curScreenX = e.getRawX() - location[0];

                TrackData trackData = child.mTrackData;
                String uuid = trackData != null ? trackData.uuid : "";
                // Status 3 marks a long-press drag; dealActionMove ignores it and dealActionUp
                // sends no clip end for it.
                moveStatus = 3;
                changParentLongPressStatus(true ,uuid ,curScreenX ,e.getX());
                FeedbackUtil.vibrate(ChildTrackViewGroup.this, 0);
                child.invalidate();
                requestLayout();
            }
        }


        @Override
        public boolean onSingleTapUp(MotionEvent e){
            // A tap on empty lane space reports a click with an empty uuid.
            if (downViewIndex < 0){
                preformTrackClick("");
                invalidate();
                return true;
            }
            SmartLog.d(TAG, "[ChildLaneGestureListener] onSingleTapUp ! downViewIndex = " + downViewIndex);
            View childView = getChildAt(downViewIndex);
            if (!(childView instanceof BaseTrackView)){
                return true;
            }
            BaseTrackView<? extends TrackData> child = (BaseTrackView<? extends TrackData>) childView;

            if (child.mTrackData == null){
                return true;
            }
            long curTime = System.currentTimeMillis();
            ChildLaneContainer container = getContainer();
            // The last click time is kept on the parent container, so it survives this view being
            // rebuilt; it stays 0 when there is no container.
            long lastClickTime = container == null ? 0 : container.getLastClickTime();

            //double tap
            if (curTime - lastClickTime < 300){
                SmartLog.d(TAG, "[ChildLaneGestureListener] double click!");
                preformTrackDoubleClick(child.getUuid());
            } else {
                LogUtils.logDebugLong("[ChildLaneGestureListener] single click! ", lastClickTime, TAG);
                // A tap toggles selection: tapping an already selected track reports a click with
                // an empty uuid.
                boolean isSelect = !child.mTrackData.isSelected;
                preformTrackClick(isSelect ? child.getUuid() : "");
                if (container != null) {
                    container.setLastClickTime(curTime);
                }
                invalidate();
            }

            return true;
        }

        @Override
        public boolean onDown(MotionEvent e){
            SmartLog.d(TAG, "[ChildLaneGestureListener] onDown !");
            return true;
        }
    }


    public ChildTrackViewGroup(@NonNull Context context){
        this(context,null);
    }

    public ChildTrackViewGroup(@NonNull Context context, @Nullable AttributeSet attrs){
        this(context, attrs,0);
    }

    public ChildTrackViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        ChildLaneGestureListener gestureListener = new ChildLaneGestureListener();
        // gestureDetector is an inherited field; the accessibility helper is also installed as
        // this view's delegate.
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        childLaneAccessHelper = new ChildLaneAccessHelper(this);
        ViewCompat.setAccessibilityDelegate(this, childLaneAccessHelper);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++){
            View childView = getChildAt(i);
            childView.measure(measureSpec,measureSpec);
        }
        setMeasuredDimension(measureWidth, TrackData.CHILD_LANE_TRACK_HEIGHT + (TrackData.CHILD_LANE_TRACK_HEIGHT_PADDING << 1));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom){
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++){
            BaseTrackView<? extends TrackData> childView = (BaseTrackView<? extends TrackData>) getChildAt(i);
            TrackData trackData = childView.mTrackData;
            if (trackData == null){
                childView.layout(0,0,0,0);
                continue;
            }
            int l = (int) TimeLineUtil.timeToX(trackData.startTime, trackData.intervalRatio);
            int t = TrackData.CHILD_LANE_TRACK_HEIGHT_PADDING;
            int r = l + childView.getMeasuredWidth();
            int b = t + childView.getMeasuredHeight();
            childView.layout(l, t, r, b);
        }
    }


    @Override
    public void dealActionDown(MotionEvent ev){
        super.dealActionDown(ev);
        clipView = null;
        isFastClip = false;
        // Wide starting bounds; calculationClipRange replaces them once a handle is hit.
        clipMinTime = Integer.MAX_VALUE;
        clipMaxTime = Integer.MIN_VALUE;
        fastClipLen = 0;
        isVibrate = true;
        needAlignment = true;
        realFastClipTime = 0;

        if (downViewIndex < 0){
            return;
        }
        // moveStatus: 0 none, 1 trimming the left edge, 2 trimming the right edge
        moveStatus = 0;
        BaseTrackView<? extends TrackData> child = (BaseTrackView<? extends TrackData>) getChildAt(downViewIndex);
        if (child == null){
            return;
        }
        TrackData trackData = child.mTrackData;
        if (trackData == null){
            return;
        }
        selectTrackData = trackData;
        if (trackData.isSelected){
            // x relative to the child, [0, width]
            if (child.leftHandleRect.contains(downX - child.getLeft(), downY)){
                moveStatus = 1;
            } else if (child.rightHandleRect.contains(downX - child.getLeft(), downY)){
                moveStatus = 2;
            }
            if (moveStatus != 0 && trackTouchListener != null){
                trackTouchListener.onClipBegin(child.mTrackData.uuid);
            }
        }

        // A handle hit fixes the clip view and its time range, then tells the container that
        // trimming is in progress.
        if (moveStatus != 0){
            prepareClipAndMove(ev);
            calculationClipRange();
            changParentClipStatus(true);
        }
    }

    /**
     * Handles a move while trimming: near the edges a fast clip is started or stopped,
     * otherwise the selected edge follows the finger.
     */
    @Override
    public boolean dealActionMove(MotionEvent ev){
        // Moves count only while a handle is being dragged; no hit child, no handle, or a long
        // press (3) leave the event unhandled.
        if (downViewIndex < 0 || moveStatus == 0 || moveStatus == 3) return false;

        float curDownX = ev.getX();
        boolean isLeftMove = isInLeftSlid();
        boolean isRightMove = isInRightSlid();
        if (isLeftMove || isRightMove){
            if (!isFastClip){
                BaseTrackView<? extends TrackData> child = clipView;
                if (child != null){
                    TrackData trackData = child.mTrackData;
                    if(null != trackData){
                        long clip = trackData.endTime - trackData.startTime;
                        // Refuses to start a fast trim that would shrink a track already no longer
                        // than MIN_LEFT_TIME: the right handle toward the left zone, or the left
                        // handle toward the right zone.
                        if ((moveStatus == 2 && isLeftMove)
                            ||(moveStatus == 1 && isRightMove)){
                            if (clip <= MIN_LEFT_TIME){
                                return true;
                            }
                        }
                        isFastClip = true;
                        mHandler.sendEmptyMessage(isLeftMove ? CLIP_FAST_LEFT : CLIP_FAST_RIGHT);
                        // If the right edge already sits at its maximum, the anchor is reset to
                        // that edge's pixel position plus one frame width rather than the finger.
                        if (selectTrackData != null && moveStatus == 2 && selectTrackData.endTime == clipMaxTime){
                            curDownX = TimeLineUtil.timeToX(selectTrackData.endTime, selectTrackData.intervalRatio) + TrackData.FRAME_WIDTH;
                        }
                        // lastPressDownX is the anchor that later finger deltas are measured from;
                        // it is kept at 0 or above.
                        lastPressDownX = Math.max(0, curDownX);
                    }
                }
            }
        } else if (isFastClip){
            // Leaving the slide zone stops the loop and re-anchors at the current finger x, so the
            // distance covered during the fast trim is not applied again as a drag.
            mHandler.removeMessages(CLIP_FAST_LEFT);
            mHandler.removeMessages(CLIP_FAST_RIGHT);
            isFastClip = false;
            if (selectTrackData != null && moveStatus == 2 && selectTrackData.endTime == clipMaxTime){
                curDownX = TimeLineUtil.timeToX(selectTrackData.endTime, selectTrackData.intervalRatio) + TrackData.FRAME_WIDTH;
            }
            lastPressDownX = Math.max(0, curDownX);
            return true;
        } else {
            // Outside the slide zones, the edge follows the finger's distance from the anchor.
            if(moveAndClip(curDownX)){
                invalidate();
            }
        }

        return true;
    }

    @Override
    public void dealActionUp(){
        changParentClipStatus(false);
        if ((moveStatus == 1 || moveStatus == 2) && trackTouchListener != null){
            BaseTrackView<? extends TrackData> child = (BaseTrackView<? extends TrackData>) getChildAt(downViewIndex);
            if (child == null){
                SmartLog.w(TAG, "dealActionUp but child is null ! downViewIndex = " + downViewIndex);
                trackTouchListener.onClipEnd("");
            } else {
                trackTouchListener.onClipEnd(child.getUuid());
            }
            requestLayout();
        }
        moveStatus = 0;
        // Clearing the flag makes any still-queued handler message return without stepping.
        isFastClip = false;
        isVibrate = true;
        needAlignment = true;
        selectTrackData = null;
        setTrackHorizontalTrimStatus(false);
        invalidate();
    }

    @Override
    public void dealActionCancel() {
        // A cancelled gesture ends the same way as a lifted finger.
        dealActionUp();
    }

    /**
     * One fast-trim tick: asks for a fixed time step at the dragged edge, then scrolls the lane so
     * the edge stays near the finger.
     */
    private void fastMoveAndClip(boolean isLeft){
        BaseTrackView<? extends TrackData> child = clipView;
        if (null == child){
            return;
        }
        TrackData trackData = child.mTrackData;
        if (trackData == null){
            return;
        }
        int scrollX;
        if (isLeft){
            scrollX = -1;
        } else {
            scrollX = 1;
        }

        // In right-to-left layouts the left and right zones step in the opposite time direction.
        if (isRtl){
            scrollX *= -1;
        }

        // Stops the loop once the edge has reached its bound in the stepping direction; other
        // combinations are limited by calculationClipTime instead.
        if (scrollX < 0){
            if (moveStatus == 1){
                if (trackData.startTime <= clipMinTime) {
                    isFastClip = false;
                    return;
                }
            }
        } else {
            if (moveStatus == 2){
                if (trackData.endTime >= clipMaxTime){
                    isFastClip = false;
                    return;
                }
            }
        }

        // The sign is flipped for the right handle because calculationClipTime computes the new
        // end as endTime minus the value. Example: right handle, step 160 → -160 → end moves 160
        // later, unless clipMaxTime stops it.
        long clipTime = realFastClipTime * scrollX;
        long realClipTime = calculationClipTime(moveStatus == 1 ? clipTime : -clipTime, trackData);
        if (Math.abs(realClipTime) <= 0){
            return;
        }
        if (trackTouchListener != null){
            trackTouchListener.onClip(trackData.uuid,realClipTime, moveStatus == 1, false);
        }
        clipView.requestLayout();
        // Pixel correction for the part of the step that was clamped off. Example: step 160 and
        // only 100 allowed on the right: -realClipTime = 100, minus 160 gives -60, which shortens
        // the 16dp scroll.
        float offsetX = TimeLineUtil.timeToX((moveStatus == 1 ? realClipTime : -realClipTime) - clipTime, trackData.intervalRatio);
        this.scrollTrackHorizontalXBy((int)(offsetX + fastClipLen * scrollX));
    }

    /**
     * For a left trim the previous child's end limits the range; for a right trim the next child's
     * start limits it. When the clamped index equals the pressed index (first child with the left
     * handle, last child with the right), only the track's own limits apply.
     */
    private void calculationClipRange(){
        int childCount = getChildCount();
        int brotherIndex;
        if (moveStatus == 1){
            brotherIndex = Math.max(downViewIndex - 1, 0);
        } else {
            brotherIndex = Math.min(downViewIndex + 1, childCount - 1);
        }
        clipView = (BaseTrackView<? extends TrackData>) getChildAt(downViewIndex);
        if (clipView == null || clipView.mTrackData == null){
            return;
        }
        if (brotherIndex == downViewIndex){
            calculationBothEndsClipRange(clipView.mTrackData);
        } else {
            BaseTrackView<? extends TrackData> brotherView = (BaseTrackView<? extends TrackData>)getChildAt(brotherIndex);
            if (brotherView == null){
                return;
            }
            TrackData brotherData = brotherView.mTrackData;
            if (brotherData == null){
                return;
            }
            calculationMiddleClipRange(clipView.mTrackData, brotherData);
        }
        // The fast-trim step is 16dp of screen distance, converted to time at the clip view's
        // scale.
        fastClipLen = SizeUtils.dp2Px(16.0F);
        realFastClipTime = TimeLineUtil.xToTime(fastClipLen, clipView.mTrackData.intervalRatio);
        SmartLog.d(TAG, "downViewIndex = " + downViewIndex + " , brotherIndex = " + brotherIndex + " , clipMinTime = " + clipMinTime + " , clipMaxTime = " + clipMaxTime);
    }

    /**
     * VIDEO and AUDIO tracks can only be extended into source material that was trimmed away,
     * scaled by speed. Example: start 5000, trimInTime 2000, speed 2 → the left edge can go back
     * to 4000, and not below 0. Other types extend freely to 0 on the left.
     */
    private void calculationBothEndsClipRange(@NonNull TrackData trackData){
        boolean isAudioAsset = trackData.assetType == HVEAsset.HVEAssetType.VIDEO || trackData.assetType == HVEAsset.HVEAssetType.AUDIO;

        if (isAudioAsset){
            clipMinTime = moveStatus == 1 ? Math.max(0, trackData.startTime - (long)(trackData.trimInTime / trackData.speed)) : trackData.startTime + MIN_LEFT_TIME;
            clipMaxTime = moveStatus == 1 ? trackData.endTime - MIN_LEFT_TIME : trackData.endTime + (long)(trackData.trimOutTime / trackData.speed);
        } else {
            if (trackData instanceof FilterAdjustTrackData && videoDuration > 0){
                clipMaxTime = videoDuration;
            } else {
                // The upper bound is Integer.MAX_VALUE unless a positive videoDuration applies to
                // a FilterAdjustTrackData.
                clipMaxTime = Integer.MAX_VALUE;
            }
            clipMinTime = moveStatus == 1 ? 0 : trackData.startTime + MIN_LEFT_TIME;
            clipMaxTime = moveStatus == 1 ? trackData.endTime - MIN_LEFT_TIME : clipMaxTime;
        }
    }


    /**
     * Clamps the clip offset so that the trimmed edge stays within clipMinTime and clipMaxTime.
     */
    private long calculationClipTime(long curTime, @NonNull TrackData trackData){
        if (moveStatus == 1){
            long curStartTime = trackData.startTime + curTime;
            if (curStartTime < clipMinTime){
                curTime = clipMinTime - trackData.startTime;
            }
            if (curStartTime > clipMaxTime){
                curTime = clipMaxTime - trackData.startTime;
            }
        } else {
            long curEndTime = trackData.endTime - curTime;
            if (curEndTime < clipMinTime){
                curTime = trackData.endTime - clipMinTime;
            }
            if (curEndTime > clipMaxTime){
                curTime = trackData.endTime - clipMaxTime;
            }
        }
        return curTime;
    }

    /**
     * Same limits as calculationBothEndsClipRange, but the neighbour's adjacent edge also bounds
     * the trim. Non-VIDEO/AUDIO tracks are bounded only by the neighbour and MIN_LEFT_TIME.
     */
    private void calculationMiddleClipRange(@NonNull TrackData curTrack, @NonNull TrackData brotherTrack){
        boolean isAudioAsset = curTrack.assetType == HVEAsset.HVEAssetType.VIDEO || curTrack.assetType == HVEAsset.HVEAssetType.AUDIO;
        if (isAudioAsset){
            clipMinTime = moveStatus == 1 ? Math.max(brotherTrack.endTime, Math.max(0, curTrack.startTime - (long)(curTrack.trimInTime / curTrack.speed))) : curTrack.startTime + MIN_LEFT_TIME;
            clipMaxTime = moveStatus == 1 ? curTrack.endTime - MIN_LEFT_TIME : Math.min(brotherTrack.startTime, curTrack.endTime + (long)(curTrack.trimOutTime / curTrack.speed));
        } else {
            clipMinTime = moveStatus == 1 ? brotherTrack.endTime : curTrack.startTime + MIN_LEFT_TIME;
            clipMaxTime = moveStatus == 1 ? curTrack.endTime - MIN_LEFT_TIME : brotherTrack.startTime;
        }
    }

    private boolean moveAndClip(float curDownX){
        BaseTrackView<? extends TrackData> child = clipView;
        if (null == child){
            return false;
        }
        TrackData trackData = child.mTrackData;
        if (trackData == null){
            return false;
        }
        if (moveStatus == 1){
            // Ignores a drag past a bound that has already been reached, so the anchor does not
            // drift while the finger keeps pushing.
            if (curDownX < lastPressDownX && trackData.startTime <= clipMinTime){
                return false;
            }
        } else if (moveStatus == 2){
            if (curDownX > lastPressDownX && trackData.endTime >= clipMaxTime){
                return false;
            }
        }

        float dataX = curDownX - lastPressDownX;
        // Snapping applies only to tracks longer than 200. The alignment point is compared in
        // pixels with the edge position (time × intervalRatio) plus the drag delta.
        if (trackData.endTime - trackData.startTime > 200){
            long startTime = moveStatus == 1 ? trackData.startTime : trackData.endTime;
            long endTime = moveStatus == 1 ? trackData.endTime : trackData.startTime;
            double alignment = checkAlignmentTime(startTime, endTime);
            double move = startTime * trackData.intervalRatio;
            double distance = Math.abs(dataX + move - alignment);
            // On entering the snap range, the delta is replaced so the edge lands exactly on the
            // alignment point, and one vibration is queued via isVibrate.
            if (distance <= TrackScrollContainer.ALIGNMENT_RANGE && !isAlignment) {
                isVibrate = false;
                isAlignment = true;
                needAlignment = true;
                dataX = (float) (alignment - move);
                curDownX = lastPressDownX + dataX;
            }
            // Leaving the snap range releases the snap, so the next anchor includes any clamp
            // correction.
            if (distance >= TrackScrollContainer.ALIGNMENT_RANGE && isAlignment) {
                isAlignment = false;
                needAlignment = false;
            }
            // After the snap has vibrated, further moves within range are ignored, so the edge
            // sticks to the alignment point.
            if (isVibrate && isAlignment && distance < TrackScrollContainer.ALIGNMENT_RANGE) {
                return false;
            }
            if (!isVibrate) {
                FeedbackUtil.vibrate(ChildTrackViewGroup.this, 0);
                isVibrate = true;
            }
        } else {
            needAlignment = false;
            isAlignment = false;
            isVibrate = true;
        }
        // The pixel delta becomes a time offset, negated for the right handle to match
        // calculationClipTime's sign convention.
        long curTime = TimeLineUtil.xToTime(moveStatus == 1 ? dataX : -dataX, trackData.intervalRatio);

        long realClipTime = calculationClipTime(curTime, trackData);
        float deltaX = 0;
        // If the offset was clamped, deltaX is the clamped-off pixel amount. It shifts the anchor
        // so the next delta starts where the edge actually stopped.
        if (curTime != realClipTime){
            long deltaTime = realClipTime - curTime;
            deltaX = TimeLineUtil.timeToX(moveStatus == 1 ? deltaTime : -deltaTime, trackData.intervalRatio);
        }
        // A clamp to zero means the edge cannot move, so no callback is sent.
        if (Math.abs(realClipTime) <= 0){
            return false;
        }
        // Right after a snap, or on the first step after a down event, the anchor is the finger or
        // snapped x without the clamp correction.
        if (needAlignment) {
            lastPressDownX = Math.max(0,curDownX);
            needAlignment = false;
        } else {
            lastPressDownX = Math.max(0, deltaX + curDownX);
        }
        SmartLog.d(TAG, "curX = " + curDownX + " , startTime = "
                + trackData.startTime + " , endTime = " +trackData.endTime
                + " , clipTime = " + realClipTime);
        if (trackTouchListener != null){
            // The third argument tells the listener whether the left edge is being trimmed.
            trackTouchListener.onClip(trackData.uuid,realClipTime, moveStatus == 1, false);
        }

        clipView.requestLayout();
        return true;
    }


    /**
     * true requests a new layout of the children and the lane; false only redraws them.
     */
    public void updateDraw(boolean isLayout){
        int childCount = getChildCount();
        if (isLayout){
            for (int i = 0;i < childCount;i ++){
                View child = getChildAt(i);
                child.requestLayout();
            }
            requestLayout();
        } else {
            for (int i = 0;i < childCount;i ++){
                View child = getChildAt(i);
                child.invalidate();
            }
            invalidate();
        }
    }

    public void updateDuration(long timeLineDuration,long videoDuration) {
        this.timeLineDuration = timeLineDuration;
        this.videoDuration = videoDuration;
    }

    /**
     * Caches the parent only when it is a ChildLaneContainer; otherwise it returns null and checks
     * the parent again on the next call.
     */
    private ChildLaneContainer getContainer(){
        if (parentContainer == null){
            ViewParent viewParent = getParent();
            if (viewParent instanceof ChildLaneContainer){
                parentContainer = (ChildLaneContainer) viewParent;
            }
        }
        return parentContainer;
    }

    private void changParentClipStatus(boolean isClipping){
        ChildLaneContainer container = getContainer();
        if (container != null){
            container.setClip(isClipping);
        }
    }

    private void changParentLongPressStatus(boolean isMoving,String uuid,float curScreenX,float curRealX){
        ChildLaneContainer container = getContainer();
        if (container != null){
            container.setLongPress(isMoving, uuid ,curScreenX ,curRealX);
        }
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        if (childLaneAccessHelper != null) {
            return childLaneAccessHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
        }
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if( childLaneAccessHelper != null) {
            return childLaneAccessHelper.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (childLaneAccessHelper != null) {
            childLaneAccessHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
    }

    /**
     * An empty uuid is used for a tap on empty space or on an already selected track.
     */
    public void preformTrackClick(String uuid){
        if (trackTouchListener != null){
            trackTouchListener.onClick(uuid);
        }
    }

    public void preformTrackDoubleClick(String uuid){
        if (trackTouchListener != null){
            trackTouchListener.onDoubleClick(uuid);
        }
    }
}
