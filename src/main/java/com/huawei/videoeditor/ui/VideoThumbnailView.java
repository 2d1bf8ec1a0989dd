/*
 * Shows a video as a row of thumbnail columns under a crop frame with left and right bars and a
 * playback pointer. detectTouchedRect picks the touched handle and sets mOperateState; each move
 * then clamps the position, converts it to a time, informs mOnCropListener and moves the rects.
 * Holding a handle within 10 px for 500 ms starts a Scroller animation that spreads each column
 * into five frames around the press point and stretches the frame; cancelTouched closes it.
 * Thumbnails come from the loader cache, and misses are requested in batches whose listener fills
 * the matching frame and redraws only its rect.
 */
package com.huawei.videoeditor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Scroller;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.data.ThumbnailLoader;
import com.huawei.videoeditor.data.VideoThumbnailLoader;
import com.huawei.videoeditor.param.SaveParams;
import com.huawei.videoeditor.param.ThumbnailData;
import com.huawei.videoeditor.radar.ReportToBigData;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videoeditor.utils.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频裁剪区域的缩略图显示控件
 */
public class VideoThumbnailView extends BaseControllerView implements View.OnTouchListener {
    private static final String TAG = "VideoThumbnailView";

    /**
     * Message code for the delayed long-press check; removing it from mHandler cancels a pending
     * long press.
     */
    private static final int TRIGGER_LONG_CLICK = 100;

    /**
     * Delay in ms that a handle must stay nearly still before the columns expand.
     */
    private static final long LONG_PRESS_TIME = 500L;

    /**
     * Pixels the handle may drift from the anchor x without restarting the long-press timer; with
     * anchor 300, moving to 305 keeps the timer and moving to 311 restarts it.
     */
    private static final int LONG_PRESS_POINTER_OFFSET = 10;

    /**
     * Duration in ms of both the expand and the collapse Scroller runs.
     */
    private static final int LONG_PRESS_ANIMATION_DURATION = 500;

    /**
     * One PreviewStack per column, left to right; rebuilt by calculatePreviewUnit, while its
     * stacked frames are rebuilt on every animation step.
     */
    private List<PreviewStack> mPreviewRectList;

    /**
     * 每列缩略图宽度
     */
    private int mPreviewUnitWidth;

    /**
     * 每列缩略图高度
     */
    private int mPreviewUnitHeight;

    /**
     * 当前足够切割的列数
     */
    private int mPreviewUnitNum;

    /**
     * 当前列数之间的时间间隔
     */
    private int mDurationStep;

    /**
     * 当前列数扩展后之间的时间间隔
     */
    private int mStackDurationStep;

    /**
     * 开始拖拽前裁剪左边界
     */
    private int mLeftCropPosAtOpening;

    /**
     * 开始拖拽前裁剪右边界
     */
    private int mRightCropPosAtOpening;

    /**
     * 上一次处理的触摸位置
     */
    private int mOldPosition;

    /**
     *  当前已展开/关闭/正在展开/正在关闭
     */
    private STACK_EXTEND_STATUS mStackExtendStatus = STACK_EXTEND_STATUS.CLOSED;

    /**
     * 是否处于长按中
     */
    private boolean mIsLongPress;

    /**
     * 开始拖拽 View 的位置
     */
    private int mLongPressStartX = 0;

    /**
     * 拖拽过程中 View 停留的位置
     */
    private int mLongPressCurrentX = 0;

    /**
     * 触摸点与当前时间左侧垂线 偏移量
     */
    private int mCropOffset = 0;

    /**
     * 为 true 时不再请求加载新的预览缩略图
     */
    private boolean mIsStopAddTime;

    /**
     * 配置变化时正处于裁剪操作，则不移动
     */
    private boolean mShouldNotMoveWhenConfig = false;

    /**
     *  handler 判断是否属于长按行为
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Arrives LONG_PRESS_TIME after the last restart in startCheckLongPress or
            // updateCheckLongPress; setting mIsLongPress first freezes the pivot, since
            // updateCheckLongPress ignores input once it is true.
            if (TRIGGER_LONG_CLICK == msg.what) {
                mIsLongPress = true;
                openStackPreview();
            }
        }
    };

    // 缩略图加载器
    private VideoThumbnailLoader mThumbnailsLoader;

    // 缩略图加载完成后更新对应的预览
    private ThumbnailLoader.ThumbnailLoadListener mThumbnailLoadListener = new ThumbnailLoader.ThumbnailLoadListener() {
        @Override
        public void onImagePixelsLoaded(int[] pixels, String filePath, int srcImageWidth, int srcImageHeight, int time) {
            // Every column is offered the time, but the windows tested in isInPreviewDuration do
            // not overlap, so at most one column takes the pixels.
            if (pixels != null && mPreviewRectList != null && mPreviewRectList.size() > 0) {
                int n = mPreviewRectList.size();
                for (int i = 0; i < n; i++) {
                    PreviewStack previewStack = mPreviewRectList.get(i);
                    setPreviewColorAtTime(pixels, time, previewStack);
                }
            }
        }
    };

    // 控制预览展开/收起动画
    private Scroller mScroller;

    public VideoThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        // The loader is created here but only given sizes in calculatePreviewUnit, once layout has
        // fixed the column width and height.
        mThumbnailsLoader = new VideoThumbnailLoader(context);
    }

    public void setStopAddTime(boolean stopAddTime) {
        // Only addPreviews reads this flag; the initial column loads in calculatePreviewUnit still
        // request their missing times.
        mIsStopAddTime = stopAddTime;
    }

    // 当某一帧预览刷新了，请求局部刷新
    private void setPreviewColorAtTime(int[] pixels, int time, PreviewStack previewStack) {
        if (previewStack == null) {
            return;
        }

        Preview preview = previewStack.getPreview();
        if (preview == null) {
            return;
        }

        // A time outside this column's window cannot belong to it or to its stacked frames, which
        // sit at the column time plus one to four mStackDurationStep.
        if (isInPreviewDuration(preview, time)) {
            if (preview.getTime() == time) {
                preview.setColors(pixels);
                // Invalidates just this frame's rect rather than the whole view.
                invalidate(preview.getPosition());
                return;
            }

            if (previewStack.getStackPreview() == null
                    || previewStack.getStackPreview().size() <= 0) {
                return;
            }
            // Every stacked frame with exactly this time is updated; frames still without pixels
            // are drawn with the column's own image.
            int n = previewStack.getStackPreview().size();
            for (int j = 0; j < n; j++) {
                Preview stackView = previewStack.getStackPreview().get(j);
                if (stackView.getTime() == time) {
                    stackView.setColors(pixels);
                    invalidate(stackView.getPosition());
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // Order matters: the unit size and mPreviewRect set by the first step feed the column
        // rects and time steps of the second, and the rect positions used by the last two.
        initPreviewParamsAndRects();
        calculatePreviewUnit();
        calculateCropBarAndPointerRectPosition();
        calculatePreviewMaskRect();
    }

    /**
     *  初始化各小块缩略图， 及裁剪框和游标的位置
     */
    @Override
    protected void initPreviewParamsAndRects() {
        mPreviewUnitHeight = LayoutHelper.getDimensPixelSize(R.dimen.thumbnail_init_height);
        // Width starts at 0.5625 of the base height, then the leftover pixels are shared between
        // columns; base height 160 gives width 90, and a 1040 px area holds 11 columns with 50 px
        // left, 50 / 11 floors to 4, so each column becomes 94 px.
        mPreviewUnitWidth = (int) (0.5625F * mPreviewUnitHeight);
        mPreviewUnitNum = mPreviewViewWidth / mPreviewUnitWidth;
        mPreviewUnitWidth += (int) Math.floor((mPreviewViewWidth % mPreviewUnitWidth) * 1.0 / mPreviewUnitNum);
        // 根据与视频比例相匹配的宽度 调整缩略图高度
        mPreviewUnitHeight = (int) (mPreviewUnitWidth * 1.0 / 0.5625);

        // Height follows the new width at the same 9:16 ratio (94 / 0.5625 = 167 in the example)
        // and the area shrinks to an exact multiple, 94 * 11 = 1034, so the columns end flush.
        mPreviewViewWidth = mPreviewUnitWidth * mPreviewUnitNum;
        // Adds the vertical padding above and below the column row, the room the pointer extends
        // into.
        mViewHeight = mPreviewUnitHeight + Constant.DEFAULT_POINTER_VERTICAL_PADDING * 2;

        mPreviewRect = setRect(mPreviewRect, getViewPadding(), Constant.DEFAULT_POINTER_VERTICAL_PADDING, getViewPadding() + mPreviewViewWidth, Constant.DEFAULT_POINTER_VERTICAL_PADDING + mPreviewUnitHeight);

        // The frame reaches half a bar width beyond each crop time, so each bar is centred on its
        // time position.
        mCropFrameRect = setRect(mCropFrameRect,
                getPositionByTime(mLeftCropTime) - mCropBarWidth / 2,
                mPreviewRect.top,
                getPositionByTime(mRightCropTime) + mCropBarWidth / 2,
                mPreviewRect.bottom);

        final int pos = getPositionByTime(mCurrentPointerTime);
        mCurrentPointerRect = setRect(mCurrentPointerRect,
                pos, 0, pos + mCurrentPointerWidth, mViewHeight);
        // Pointer hit area, widened by TOUCH_CROP_OFFSET on both sides so the thin pointer is easy
        // to grab.
        mTouchCurrentPointerRect = setRect(mTouchCurrentPointerRect,
                mCurrentPointerRect.left - Constant.TOUCH_CROP_OFFSET, mCurrentPointerRect.top,
                mCurrentPointerRect.right + Constant.TOUCH_CROP_OFFSET, mCurrentPointerRect.bottom);

        // 未展开时候用的是设定的 View 的大小
        mClipPathExpended.reset();
        // Clip used while expanded: the preview band over the full view height, so spread-out
        // frames do not draw into the side padding.
        mClipPathExpended.addRect(getViewPadding(), 0, mPreviewViewWidth + getViewPadding(), mViewHeight, Path.Direction.CW);
        // Path.addRoundRect with separate float coordinates exists from API 21, so below it
        // mRoundClipPath is not rebuilt here.
        if (Build.VERSION.SDK_INT >= 21) {
            mRoundClipPath.reset();
            mRoundClipPath.addRoundRect(
                    mPreviewRect.left,
                    mPreviewRect.top,
                    mPreviewRect.right,
                    mPreviewRect.bottom,
                    Constant.ROUND_CORNER_RADIUS,
                    Constant.ROUND_CORNER_RADIUS,
                    Path.Direction.CW);
        }
    }

    @Override
    protected void calculateCropFramePositionWhenMoved(int position) {
        // Skips repeated events at the same pixel; mOldPosition is shared with pointer moves, so
        // it holds the last position of whichever drag is active.
        if (mOldPosition != position) {
            mOldPosition = position;

            if (mOperateState == OPERATE_STATE.LEFT_CROPPING) {
                calculateLeftCropFramePositionWhenMoved(position);
            } else if (mOperateState == OPERATE_STATE.RIGHT_CROPPING) {
                calculateRightCropFramePositionWhenMoved(position);
            }

            // Bars, pointer and mask are all derived from mCropFrameRect, so they are recomputed
            // after every edge move.
            calculateCropBarAndPointerRectPosition();
            calculatePreviewMaskRect();
        }
    }

    /**
     *  裁剪左边界更变
     * @param position 像素位置
     */
    private void calculateLeftCropFramePositionWhenMoved(int position) {
        // Clamp: at least one bar width in from the left padding, and no further right than both
        // the area's end and the right bar's inner edge, so the left handle cannot cross the right
        // one.
        if (position < mCropBarWidth + getViewPadding()) {
            position = mCropBarWidth + getViewPadding();
        } else if (position > Math.min(mCropFrameRect.right - mCropBarWidth / 2, mPreviewViewWidth + getViewPadding())) {
            position = Math.min(mCropFrameRect.right - mCropBarWidth / 2, mPreviewViewWidth + getViewPadding());
        }

        int currentTime = getTimeByPosition(position);

        // State and the listener change only when the pixel maps to a new time; the listener is
        // skipped while the stack is opening or closing, so no seek is sent mid-animation.
        if (currentTime != mLeftCropTime) {
            mLeftCropTime = currentTime;

            if (null != mOnCropListener && (mStackExtendStatus == STACK_EXTEND_STATUS.OPENED || mStackExtendStatus == STACK_EXTEND_STATUS.CLOSED)) {
                // 直接seek 预览
                mOnCropListener.onLeftCropping(mLeftCropTime, true, true);
            }

            // The rect edge sits half a bar left of the clamped position, matching the layout in
            // initPreviewParamsAndRects.
            mCropFrameRect.left = position - mCropBarWidth / 2;
        }
        // Runs even when the time did not change, so holding still keeps counting toward a long
        // press while a larger move restarts the timer.
        updateCheckLongPress(mCropFrameRect.left - mCropBarWidth / 2);
    }

    /**
     *  根据拖动到的位置，更变右边界
     * @param position 像素位置
     */
    private void calculateRightCropFramePositionWhenMoved(int position) {
        // Mirror of the left clamp: not left of the left bar's inner edge or the padding, and at
        // least one bar width short of the area's right end.
        if (position < Math.max(mCropFrameRect.left + mCropBarWidth / 2, getViewPadding())) {
            position = Math.max(mCropFrameRect.left + mCropBarWidth / 2, getViewPadding());
        } else if (position > (mPreviewViewWidth + getViewPadding() - mCropBarWidth)) {
            position = mPreviewViewWidth + getViewPadding() - mCropBarWidth;
        }

        int currentTime = getTimeByPosition(position);

        if (currentTime != mRightCropTime) {
            mRightCropTime = currentTime;

            if (null != mOnCropListener && (mStackExtendStatus == STACK_EXTEND_STATUS.OPENED || mStackExtendStatus == STACK_EXTEND_STATUS.CLOSED)) {
                mOnCropListener.onRightCropping(mRightCropTime, true);
            }

            mCropFrameRect.right = mCropBarWidth / 2 + position;
        }
        updateCheckLongPress(mCropFrameRect.right + mCropBarWidth / 2);
    }

    @Override
    protected void calculateCurrentPointerPositionWhenMoved(int position) {
        if (mOldPosition != position) {
            mOldPosition = position;

            // The pointer is confined between the inner edges of the two bars, so it can only show
            // times inside the crop.
            if (position < mCropFrameRect.left + mCropBarWidth / 2) {
                position = mCropFrameRect.left + mCropBarWidth / 2;
            } else if (position > mCropFrameRect.right - mCropBarWidth / 2) {
                position = mCropFrameRect.right - mCropBarWidth / 2;
            }

            int currentTime = getTimeByPosition(position);

            if (currentTime != mCurrentPointerTime) {
                mCurrentPointerTime = currentTime;

                if (null != mOnCropListener && (mStackExtendStatus == STACK_EXTEND_STATUS.OPENED || mStackExtendStatus == STACK_EXTEND_STATUS.CLOSED)) {
                    mOnCropListener.onCurrentPointerMoving(mCurrentPointerTime, true);
                }

                mCurrentPointerRect.left = position;
                mCurrentPointerRect.right = mCurrentPointerRect.left + mCurrentPointerWidth;
                // Unlike the crop-edge moves, the long-press check is reached here only when the
                // pointer's time changes.
                updateCheckLongPress(position);
                // The hit area moves with the pointer and keeps its TOUCH_CROP_OFFSET margin.
                mTouchCurrentPointerRect = setRect(mTouchCurrentPointerRect,
                        mCurrentPointerRect.left - Constant.TOUCH_CROP_OFFSET,
                        mCurrentPointerRect.top,
                        mCurrentPointerRect.right + Constant.TOUCH_CROP_OFFSET,
                        mCurrentPointerRect.bottom);
            }
        }
    }

    /**
     *  根据显示缩略图的大小，初始化几块需要显示的缩略图
     */
    private void calculatePreviewUnit() {
        if (null != mThumbnailsLoader) {
            // The loader receives the final unit width and height; that width is also the minimum
            // stride the draw code uses for pixel rows.
            mThumbnailsLoader.init(generateThumbnailInfo());
        }

        // With a duration of 60000 over 11 columns each column covers 5454 and each stacked frame
        // 1090, so column 1's frames fall at 6544 to 9814, still inside its 5454 to 10908 window.
        mDurationStep = mVideoDuration / mPreviewUnitNum;
        mStackDurationStep = mDurationStep / 5;

        if (null == mPreviewRectList) {
            mPreviewRectList = new ArrayList<>();
        } else {
            mPreviewRectList.clear();
        }

        List<Integer> timeList = new ArrayList<>();
        for (int i = 0; i < mPreviewUnitNum; i++) {
            int left = mPreviewRect.left + mPreviewUnitWidth * i;
            // The last column takes mPreviewRect.right so rounding never leaves a gap at the end.
            int right = (i == mPreviewUnitNum - 1) ? mPreviewRect.right : (mPreviewRect.left + mPreviewUnitWidth * (i + 1));
            int time = mDurationStep * i;
            Rect position = setRect(null, left, mPreviewRect.top, right, mPreviewRect.bottom);
            Preview preview = new Preview(time, position);
            ThumbnailData info = generateThumbnailInfo();
            info.listener = null; // 这里不需要回调
            int[] colors = mThumbnailsLoader.loadFromCache(info, preview.getTime());
            if (colors != null) {
                preview.setColors(colors);
            } else {
                // Cache misses are collected and requested in a single batch after the loop.
                timeList.add(time);
            }
            // A separate rect: the animation replaces position on each step while this one stays
            // the base that addAndLoadPreviews works from.
            preview.setDefaultPosition(setRect(null, left, mPreviewRect.top, right, mPreviewRect.bottom));

            PreviewStack previewStack = new PreviewStack(preview);
            // Four stacked frames plus the column itself give the five-fold spread that
            // openStackPreview and getActualScrollWidth assume.
            previewStack.setStackNum(4);

            mPreviewRectList.add(previewStack);
        }

        if (timeList.size() > 0) {
            Log.d(TAG, "calculatePreviewUnit timeList:" + timeList.toString());
            mThumbnailsLoader.startThumbnailsWithTimeArray(timeList);
        }
    }

    private ThumbnailData generateThumbnailInfo() {
        // Each call builds a new ThumbnailData with the load listener, this view, mConfig and the
        // current unit size.
        return new ThumbnailData(
                mThumbnailLoadListener,
                this,
                mConfig,
                mPreviewUnitWidth,
                mPreviewUnitHeight);
    }

    private boolean isInPreviewDuration(Preview preview, int time) {
        // Half-open window: a time equal to the next column's start belongs to the next column.
        return time >= preview.time && time < preview.time + mDurationStep;
    }

    @Override
    protected boolean getShouldNotMoveWhenConfig() {
        return mShouldNotMoveWhenConfig;
    }

    /**
     *  取消触摸/完成操作。在当前是长按的情况下，执行关闭
     */
    @Override
    protected boolean cancelTouched() {
        // Cleared on every touch end, so only a configuration change during a crop drag keeps the
        // frame still.
        mShouldNotMoveWhenConfig = false;

        // Only a started long press is collapsed; a short press just loses its pending timer in
        // resetCheckLongPress.
        if (mIsLongPress) {// 全部展开又收回
            closeStackPreview();
        }
        resetCheckLongPress();
        mCropOffset = 0;

        Log.d(TAG, " end touch");

        // onSeekEnd learns whether the finished drag moved a crop edge rather than the pointer;
        // nothing is sent if no handle was hit.
        if (mOperateState != OPERATE_STATE.IDLE) {
            mOnCropListener.onSeekEnd(mOperateState == OPERATE_STATE.LEFT_CROPPING
                    || mOperateState == OPERATE_STATE.RIGHT_CROPPING);
        }

        // IDLE is set before the collapse animation is computed, so updateFrameRect takes its
        // default branch while closing and rebuilds the frame and pointer from the stored times.
        mOperateState = OPERATE_STATE.IDLE;
        invalidate();
        return true;
    }

    /**
     * 当前触摸点是否在边界/拖动游标的范围内，不在的话，不能执行拖动操作
     */
    @Override
    protected boolean detectTouchedRect(int x, int y) {
        // The pointer wins where hit areas overlap, then the left bar, then the right; a touch on
        // none leaves mOperateState as it was, and true is still returned.
        if (mTouchCurrentPointerRect.contains(x, y)) {
            Log.d(TAG, " touch pointer start");
            // Gap between the handle edge and the finger, set for the drag and cleared in
            // cancelTouched.
            mCropOffset = mCurrentPointerRect.left - x;
            // startX equals mCurrentPointerRect.left, so the long-press anchor is the pointer's
            // edge rather than the finger.
            int startX = x + mCropOffset;
            mOperateState = OPERATE_STATE.POINTER_MOVING;
            startCheckLongPress(startX);
            if (null != mOnCropListener) {
                mOnCropListener.onSeekStart();
            }

            ReportToBigData.report(ReportToBigData.BD_POINTER_MOVED);
        } else if (x >= mLeftCropBarRect.left - Constant.TOUCH_REGION_CROP_BAR
                && x < mLeftCropBarRect.right + Constant.TOUCH_CROP_OFFSET
                && y >= mLeftCropBarRect.top
                && y <= mLeftCropBarRect.bottom) {
            // The left bar's hit area reaches TOUCH_REGION_CROP_BAR outward and TOUCH_CROP_OFFSET
            // inward; the right bar's area below is its mirror image.
            Log.d(TAG, " touch left start");
            mCropOffset = mLeftCropBarRect.right - x;
            mOperateState = OPERATE_STATE.LEFT_CROPPING;
            // The long-press anchor is the bar's outer edge; the right bar below uses its right
            // edge.
            startCheckLongPress(mLeftCropBarRect.left);
            if (null != mOnCropListener) {
                mOnCropListener.onSeekStart();
            }

            ReportToBigData.report(ReportToBigData.BD_LEFT_CROP_BAR_MOVED);
        } else if (x > mRightCropBarRect.left - Constant.TOUCH_CROP_OFFSET
                && x <= mRightCropBarRect.right + Constant.TOUCH_REGION_CROP_BAR
                && y >= mRightCropBarRect.top
                && y <= mRightCropBarRect.bottom) {
            Log.d(TAG, " touch right start");
            mCropOffset = mRightCropBarRect.left - x;
            mOperateState = OPERATE_STATE.RIGHT_CROPPING;
            startCheckLongPress(mRightCropBarRect.right);
            if (null != mOnCropListener) {
                mOnCropListener.onSeekStart();
            }

            ReportToBigData.report(ReportToBigData.BD_RIGHT_CROP_BAR_MOVED);
        }

        return true;
    }

    private void startCheckLongPress(int x) {
        // The anchor is set first, so the immediate updateCheckLongPress call sees zero drift and
        // records x as the expansion pivot.
        mLongPressStartX = x;
        mHandler.sendEmptyMessageDelayed(TRIGGER_LONG_CLICK, LONG_PRESS_TIME);
        updateCheckLongPress(x);
    }

    private void updateCheckLongPress(int x) {
        // Once a long press is active the pivot no longer changes, so the expansion stays centred
        // while the handle keeps moving.
        if (!mIsLongPress) {
            // Drift beyond LONG_PRESS_POINTER_OFFSET re-anchors and restarts the full delay;
            // smaller drift keeps the timer and stores the pivot clamped into mPreviewRect.
            if (Math.abs(x - mLongPressStartX) > LONG_PRESS_POINTER_OFFSET) {
                mLongPressStartX = x;
                mHandler.removeMessages(TRIGGER_LONG_CLICK);
                mHandler.sendEmptyMessageDelayed(TRIGGER_LONG_CLICK, LONG_PRESS_TIME);
            } else {
                if (x < mPreviewRect.left) {
                    x = mPreviewRect.left;
                } else if (x > mPreviewRect.right) {
                    x = mPreviewRect.right;
                }

                mLongPressCurrentX = x;
                Log.d(TAG, "updateCheckLongPress mLongPressCurrentX:" + mLongPressCurrentX + " x:" + x + " mPreviewRect" + mPreviewRect.toString());
            }
        }
    }

    private void openStackPreview() {
        mStackExtendStatus = STACK_EXTEND_STATUS.OPENING;
        // Edges are taken from the crop times, not the current rect, as the base that
        // updateFrameRect stretches from.
        mLeftCropPosAtOpening = getPositionByTime(mLeftCropTime) - mCropBarWidth / 2;
        mRightCropPosAtOpening = getPositionByTime(mRightCropTime) + mCropBarWidth / 2;

        // Only the ratio currX / finalX is used later, so this distance sets the step resolution,
        // not any on-screen movement.
        int scrollWidth = mPreviewUnitWidth * 5;
        mScroller.startScroll(0, 0, scrollWidth, 0, LONG_PRESS_ANIMATION_DURATION);
        invalidate();

        Log.d(TAG, " openStackPreview");

        ReportToBigData.report(ReportToBigData.BD_VIDEO_THUMBNAIL_LONG_CLICKED, String.format(
                "{OperateType:%s}", mOperateState.toString()));
    }

    private void closeStackPreview() {
        mStackExtendStatus = STACK_EXTEND_STATUS.CLOSING;
        int scrollWidth = mPreviewUnitWidth * 5;
        // Negative distance; computeScroll's ratio still runs 0 to 1 and is then inverted for
        // CLOSING.
        mScroller.startScroll(0, 0, -scrollWidth, 0, LONG_PRESS_ANIMATION_DURATION);
        invalidate();
        Log.d(TAG, " closeStackPreview");
    }

    private void resetCheckLongPress() {
        // Drops any pending long-press message, so a release before 500 ms never expands.
        mHandler.removeMessages(TRIGGER_LONG_CLICK);
        mIsLongPress = false;
        mLongPressStartX = 0;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            // Progress from 0 to 1 of the run, 0.5 halfway; addAndLoadPreviews and updateFrameRect
            // both scale by it.
            float currRate = mScroller.getCurrX() * 1.0f / mScroller.getFinalX();

            if (mStackExtendStatus == STACK_EXTEND_STATUS.CLOSING) {
                currRate = 1.0f - currRate;
            }

            addAndLoadPreviews(currRate);
            updateFrameRect(currRate);

            // 必须调用该方法，否则不一定能看到滚动效果
            postInvalidate();
        } else {
            // With no run active, stacked frames are dropped unless a long press holds them open
            // and the status settles; this branch also runs on later draws, and only a finished
            // close calls updateProgress.
            if (!mIsLongPress) {
                clearPreviews();
            }
            if (mStackExtendStatus == STACK_EXTEND_STATUS.OPENING) {
                mStackExtendStatus = STACK_EXTEND_STATUS.OPENED;
            } else if (mStackExtendStatus == STACK_EXTEND_STATUS.CLOSING) {
                mStackExtendStatus = STACK_EXTEND_STATUS.CLOSED;
                mOnCropListener.updateProgress();
            }
        }
    }

    private void addAndLoadPreviews(float currRate) {
        int left = 0;
        int right = 0;

        final List<Integer> timeList = new ArrayList<>();
        // With no columns, the preview rect collapses to zero width.
        if (mPreviewRectList == null || mPreviewRectList.isEmpty()) {
            if (timeList.size() > 0) {
                mThumbnailsLoader.startThumbnailsWithTimeArray(timeList);
            }
            setRect(mPreviewRect, left, mPreviewRect.top, right, mPreviewRect.bottom);
            return;
        }

        int n = mPreviewRectList.size();
        for (int i = 0; i < n; i++) {
            PreviewStack previewStack = mPreviewRectList.get(i);

            if (previewStack.getStackPreview() == null) {
                previewStack.setStackPreview(new ArrayList<>());
            } else {
                previewStack.getStackPreview().clear();
            }

            // Positions always start from the default rect, so each step is independent of the one
            // before; pressIndex counts whole columns from the one holding the pivot, which gets
            // 0, and pressRate is the pivot's fraction within that column, the same for every
            // column.
            final Rect rect = previewStack.getPreview().getDefaultPosition();
            // 该列相对按压位置相隔的列数
            int pressIndex = (int) Math.ceil((rect.left - mLongPressCurrentX) * 1.0 / (mPreviewUnitWidth));
            // 原本的偏移量
            final int incremental = (int) (getActualScrollWidth() * pressIndex * currRate);

            // 按压位置在所在列中的相对比例
            float pressRate = ((mLongPressCurrentX + mPreviewUnitWidth * pressIndex - rect.left) % mPreviewUnitWidth) * 1.0f / mPreviewUnitWidth;
            // 以按压位置为原点，拉伸时需要修正的宽度
            int pressIncremental = (int) (getActualScrollWidth() * pressRate * currRate);

            // With width 90 and pivot 400, the column at 360 has pressIndex 0 and pressRate 40/90;
            // at rate 1 it moves to 360 - 160 = 200 and spans 450 px, so the pivot at 200 + 0.444
            // * 450 = 400 stays put, and the column at 450 (pressIndex 1) lands at 650, flush with
            // it.
            final Rect newRect = setRect(null,
                    rect.left + incremental - pressIncremental, rect.top, rect.left + mPreviewUnitWidth + incremental - pressIncremental, rect.bottom);
            // 最后一列需要限制宽度
            boolean isLast = i == mPreviewRectList.size() - 1;

            // The last column sets the strip's right end at its left plus the expanded width w *
            // (4 * rate + 1); the first column sets the left end.
            if (isLast) {
                int cropLeftWidth = (int) (mPreviewUnitWidth * (4 * currRate + 1));
                if (newRect.width() > cropLeftWidth) {
                    newRect.right = newRect.left + cropLeftWidth;
                }
                right = newRect.left + cropLeftWidth;
            } else if (i == 0) {
                left = newRect.left;
            }
            previewStack.getPreview().setPosition(newRect);

            // 完全展开后该列的覆盖范围
            final int destRight = (int) (rect.left + mPreviewUnitWidth * 5 + getActualScrollWidth() * pressIndex - getActualScrollWidth() * pressRate);

            // destRect is the column's span once fully open; stacked frames are built and loaded
            // only when isRectInScreen accepts it.
            final Rect destRect = setRect(null, (int) (rect.left + getActualScrollWidth() * pressIndex - getActualScrollWidth() * pressRate), rect.top, destRight, rect.bottom);
            if (isRectInScreen(destRect)) {
                addPreviews(currRate, right, timeList, isLast, previewStack, newRect);
            }
        }

        // Stacked frames are rebuilt from scratch, so each step requests the uncached times still
        // in view.
        if (timeList.size() > 0) {
            mThumbnailsLoader.startThumbnailsWithTimeArray(timeList);
        }
        // mPreviewRect tracks the strip's current span during the animation.
        setRect(mPreviewRect, left, mPreviewRect.top, right, mPreviewRect.bottom);
    }

    private void addPreviews(float currRate, int right, List<Integer> timeList, boolean isLast, PreviewStack previewStack, Rect newRect) {
        // j = 0 is the column itself, so this adds stackNum frames, j = 1 to 4.
        for (int j = 0; j <= previewStack.getStackNum(); j++) {
            if (j == 0) continue;

            // Frame j slides from under the column at rate 0 to j column widths right of it at
            // rate 1.
            int previewLeft = (int) (newRect.left + mPreviewUnitWidth * j * currRate);
            int previewTime = previewStack.getPreview().getTime() + mStackDurationStep * j;
            int previewRight = previewLeft + mPreviewUnitWidth;

            // On the last column the frames are cut at the strip's right end.
            if (isLast && previewRight > right) {
                previewRight = right;
            }
            Rect positionRect = setRect(null, previewLeft, newRect.top, previewRight, newRect.bottom);
            Preview stack = new Preview(previewTime, positionRect);
            int[] colors = mThumbnailsLoader.loadFromCache(generateThumbnailInfo(), previewTime);
            if (colors != null) {
                stack.setColors(colors);
            } else if (!mIsStopAddTime) {
                timeList.add(previewTime);
            }
            previewStack.getStackPreview().add(stack);
        }
    }

    private void clearPreviews() {
        // Only stacked frames are dropped; column positions stay as last set.
        if (mPreviewRectList == null || mPreviewRectList.isEmpty()) return;

        for (PreviewStack iterator : mPreviewRectList) {
            if (iterator.getStackPreview() != null) {
                iterator.getStackPreview().clear();
            }
        }
    }

    private void updateFrameRect(float currRate) {
        // The crop frame widens by the same factor as the columns, 1 up to 5. LEFT_CROPPING keeps
        // the left edge and RIGHT_CROPPING keeps the right edge. POINTER_MOVING grows the frame
        // both ways around the press point, like the columns.
        int previewWidth = (int) ((mRightCropPosAtOpening - mLeftCropPosAtOpening) * (4 * currRate + 1));
        switch (mOperateState) {
            case LEFT_CROPPING:
                mCropFrameRect.right = mLeftCropPosAtOpening + previewWidth;
                break;
            case RIGHT_CROPPING:
                mCropFrameRect.left = mRightCropPosAtOpening - previewWidth;
                break;
            case POINTER_MOVING:
                // With pivot 250, left edge 100 and rate 1, the left edge becomes 250 - 150 * 5 =
                // -500, spreading with the columns.
                mCropFrameRect.left = mLongPressCurrentX + (int) ((mLeftCropPosAtOpening - mLongPressCurrentX) * (4 * currRate + 1));
                mCropFrameRect.right = mCropFrameRect.left + previewWidth;
                break;
            default: // 操作都结束后，更新所有按钮位置
                mCropFrameRect.left = getPositionByTime(mLeftCropTime) - mCropBarWidth / 2;
                mCropFrameRect.right = getPositionByTime(mRightCropTime) + mCropBarWidth / 2;
                final int pos = getPositionByTime(mCurrentPointerTime);
                mCurrentPointerRect = setRect(mCurrentPointerRect,
                        pos, 0, pos + mCurrentPointerWidth, mViewHeight);
                mTouchCurrentPointerRect = setRect(mTouchCurrentPointerRect,
                        mCurrentPointerRect.left - Constant.TOUCH_CROP_OFFSET,
                        mCurrentPointerRect.top,
                        mCurrentPointerRect.right + Constant.TOUCH_CROP_OFFSET,
                        mCurrentPointerRect.bottom);
                break;
        }
        calculateCropBarAndPointerRectPosition();
        calculatePreviewMaskRect();
    }

    private int getActualScrollWidth() {
        // Extra width each column gains when fully open: four column widths for its four stacked
        // frames.
        return mPreviewUnitWidth * 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This clip is set before save, so it also bounds the bars and pointer drawn after
        // restore; the rounded clip applies only in CLOSED and CLOSING.
        if (!mClipPathExpended.isEmpty() && mStackExtendStatus != STACK_EXTEND_STATUS.CLOSED) {
            canvas.clipPath(mClipPathExpended);
        }
        canvas.save();
        canvas.setDrawFilter(Constant.PAINT_FLAG_DRAW_FILTER);

        if (!mRoundClipPath.isEmpty()
                && (mStackExtendStatus == STACK_EXTEND_STATUS.CLOSED
                || mStackExtendStatus == STACK_EXTEND_STATUS.CLOSING)) {
            canvas.clipPath(mRoundClipPath);
        }
        drawPreview(canvas);
        drawCropPreviewCover(canvas);
        drawCropRectBorder(canvas);

        canvas.restore();

        // Bars and pointer are drawn after restore, outside the rounded clip.
        drawCropBarsAndPointer(canvas);
    }

    private void drawPreview(Canvas canvas) {
        if (mPreviewRectList == null || mPreviewRectList.size() <= 0) return;

        int n = mPreviewRectList.size();
        for (int i = 0; i < n; i++) {
            PreviewStack temp = mPreviewRectList.get(i);

            if (null != temp.getStackPreview() && temp.getStackPreview().size() > 0) {
                for (int j = temp.getStackPreview().size() - 1; j >= 0; j--) { // 从尾到头，从右往左覆盖显示
                    Preview preview = temp.getStackPreview().get(j);
                    // A stacked frame without pixels borrows the column's own image.
                    drawStackImageInRect(preview, canvas, temp.getPreview().getColors(), 0);
                }
            }
            // 必须画在最上面,否则扩展列新添加的view都会盖在之前的view上面
            drawImageInRect(temp.getPreview(), canvas);
        }
    }

    /**
     *  在预览位置绘制缩略图，没有像素时绘制默认背景
     */
    private void drawImageInRect(Preview preview, Canvas canvas) {
        final Rect rect = preview.getPosition();
        if (preview.getColors() != null) {

            int width = rect.width();
            // Stride is at least mPreviewUnitWidth, the width handed to the loader; a narrower
            // rect, such as a cut last frame, draws only the left part of each row.
            int stride = Math.max(mPreviewUnitWidth, rect.width());

            // A pixel array shorter than stride times height throws here; the error is logged and
            // the frame is skipped.
            try {
                canvas.drawBitmap(preview.getColors(), 0, stride,
                        rect.left, rect.top,
                        width, rect.height(),
                        false, null);
            } catch (ArrayIndexOutOfBoundsException ex) {
                Log.e(TAG, "error:" + ex.toString());
            }
            return;
        }

        drawDefaultPreviewRect(canvas, rect);
    }

    private void drawStackImageInRect(Preview preview, Canvas canvas, int[] cover, int alphaValue) {
        final Rect rect = preview.getPosition();

        // A black box is drawn only when neither the frame nor its column has pixels.
        if (preview.getColors() == null && cover == null) {
            drawDefaultPreviewRect(canvas, rect);
            return;
        }

        int width = rect.width();
        int stride = Math.max(mPreviewUnitWidth, rect.width());

        canvas.drawBitmap(preview.getColors() != null ? preview.getColors() : cover, 0, stride,
                rect.left, rect.top,
                width, rect.height(),
                false, null);
    }

    private void drawDefaultPreviewRect(Canvas canvas, Rect rect) {
        // mPaint is shared, so it is reset before being set to black.
        mPaint.reset();

        mPaint.setColor(Color.BLACK);
        canvas.drawRect(rect, mPaint);
    }

    public void release() {
        mThumbnailsLoader.releaseContext();
    }

    @Override
    protected boolean shouldShowPointerView() {
        // && binds tighter than ||: shown while the pointer is dragged, or when idle unless a
        // collapse is running; hidden during crop drags.
        return mOperateState == OPERATE_STATE.POINTER_MOVING
                || mOperateState == OPERATE_STATE.IDLE && mStackExtendStatus != STACK_EXTEND_STATUS.CLOSING;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Mirrors the sizing in initPreviewParamsAndRects so the measured height matches layout; a
        // 1040 px area gives 167 plus twice the vertical padding.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mPreviewViewWidth = width - getViewPadding() * 2;
        mViewWidth = width;

        int previewUnitHeight = LayoutHelper.getDimensPixelSize(R.dimen.thumbnail_init_height);
        int previewUnitWidth = (int) (0.5625F * previewUnitHeight);
        int previewUnitNum = mPreviewViewWidth / previewUnitWidth;
        previewUnitWidth += (int) Math.floor((mPreviewViewWidth % previewUnitWidth) * 1.0 / previewUnitNum);

        // 根据与视频比例相匹配的宽度 调整缩略图高度
        int newPreviewUnitHeight = (int) (previewUnitWidth * 1.0 / 0.5625);
        mPreviewViewWidth = previewUnitWidth * previewUnitNum;
        mViewHeight = Constant.DEFAULT_POINTER_VERTICAL_PADDING * 2 + newPreviewUnitHeight;
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getShouldNotMoveWhenConfig reports this flag; it is set only when a crop edge was being
        // dragged and cleared in cancelTouched.
        mShouldNotMoveWhenConfig = mOperateState == OPERATE_STATE.LEFT_CROPPING
                || mOperateState == OPERATE_STATE.RIGHT_CROPPING;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes and columns are rebuilt only when the bounds changed, which also reloads
        // thumbnails at the new unit size.
        if (changed) {
            initViews();
        }
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    @Override
    public boolean hasUserChanged() {
        // True only when both durations are positive and the crop no longer covers the whole
        // video.
        return getVideoCropDuration() > 0 && mVideoDuration > 0 && getVideoCropDuration() != mVideoDuration;
    }

    public SaveParams generateSaveParams(int videoMontageMode) {
        int startTime = getVideoCropStartTime();
        int endTime = getVideoCropEndTime();
        // The duration is derived from the two times rather than read separately.
        int cropDuration = endTime - startTime;

        return new SaveParams(videoMontageMode, mConfig, startTime, endTime, cropDuration);
    }

    /**
     * OPENING and CLOSING last for one Scroller run; computeScroll moves them to OPENED and CLOSED
     * when it ends.
     */
    private enum STACK_EXTEND_STATUS {
        OPENING,
        OPENED,
        CLOSING,
        CLOSED,
    }

    /**
     * A column's main frame plus the stacked frames placed beside it while expanded; stackPreview
     * stays null until the first animation step.
     */
    private static class PreviewStack {
        private Preview preview;
        private List<Preview> stackPreview;
        private int stackNum;

        public PreviewStack(Preview preview) {
            this.preview = preview;
        }

        public Preview getPreview() {
            return preview;
        }

        public List<Preview> getStackPreview() {
            return stackPreview;
        }

        public void setStackPreview(List<Preview> stackPreview) {
            this.stackPreview = stackPreview;
        }

        public int getStackNum() {
            return stackNum;
        }

        public void setStackNum(int stackNum) {
            this.stackNum = stackNum;
        }
    }

    /**
     * One drawable frame: its video time, current on-screen rect, pixels once loaded, and the rest
     * rect, which only columns set.
     */
    private static class Preview {
        private Rect position;
        private int time; // 在视频里的时间
        private int[] colors; // 图片像素
        private Rect defaultPosition;

        public Preview(int time, Rect position) {
            this.time = time;
            this.position = position;
        }

        public Rect getPosition() {
            return position;
        }

        public void setPosition(Rect rect) {
            this.position = rect;
        }

        public int getTime() {
            return time;
        }

        public int[] getColors() {
            return colors;
        }

        public void setColors(int[] colors) {
            this.colors = colors;
        }

        public Rect getDefaultPosition() {
            return defaultPosition;
        }

        public void setDefaultPosition(Rect rect) {
            this.defaultPosition = rect;
        }
    }
}
