/*
 * Draws a horizontal strip of video thumbnails with a crop frame, two crop bars and a playback
 * pointer, and turns touches on them into crop and seek times that it sends to mOnCropListener.
 * onMeasure sizes the view first, and then onLayout calls initViews, which splits the strip into
 * equal-width units, gives each unit a start time and asks VideoThumbnailLoader for any thumbnails
 * that are not cached. Loaded pixels come back through mThumbnailLoadListener and are matched to
 * previews by timestamp. If a crop bar or the pointer is held nearly still for LONG_PRESS_LIMIT
 * ms, a Handler message fans each unit out into a stack of finer-grained thumbnails; a Scroller
 * drives that animation and its reverse, and computeScroll recomputes the previews and the crop
 * frame on each frame. The touch, animation and drawing paths share mOperateState,
 * mStackExtendStatus and mLongPressCurrentX.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import com.huawei.videoeditor.editor.data.ThumbnailLoader.ThumbnailLoadListener;
import com.huawei.videoeditor.editor.data.VideoThumbnailLoader;
import com.huawei.videoeditor.editor.param.SaveParams;
import com.huawei.videoeditor.editor.param.ThumbnailData;
import com.huawei.videoeditor.radar.ReportToBigData;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videoeditor.utils.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoThumbnailView extends BaseControllerView implements View.OnTouchListener {
    private static final String TAG = "VideoThumbnailView";
    /**
     * Number of extra images in each stack. Together with the main image that makes five per unit,
     * which matches the literal 5 used for the scroll distance and for mStackDurationStep, so
     * changing this value means changing those too.
     */
    private static final int PREVIEW_STACK_NUM = 4;
    /**
     * A touch may drift up to this many pixels from mLongPressStartX and still count as held in
     * place; moving further restarts the long-press timer.
     */
    private static final int LONG_PRESS_X_OFFSET = 10;
    private static final int MSG_START_CHECK_LONG_PRESS = 100;
    /**
     * Delay in ms before MSG_START_CHECK_LONG_PRESS fires and the stack preview opens.
     */
    private static final int LONG_PRESS_LIMIT = 500;
    private static final int SCROLL_DURATION = 500;

    private int mPreviewUnitHeight;
    private int mPreviewUnitWidth;
    private int mPreviewUnitNum;
    /**
     * Video time covered by one unit, that is mVideoDuration divided by mPreviewUnitNum; for
     * example 13000 / 13 = 1000.
     */
    private int mDurationStep;
    /**
     * Time between neighbouring images inside a stack, one fifth of mDurationStep; for example
     * 1000 gives 200.
     */
    private int mStackDurationStep;
    /**
     * Crop frame edges captured when opening starts, so that updateFrameRect scales from a fixed
     * base instead of from values it is rewriting on every frame.
     */
    private int mLeftCropPosAtOpening;
    private int mRightCropPosAtOpening;

    /**
     * When true, addPreviews still uses cached stack images but queues no new times for loading.
     */
    private boolean mIsStopAddTime;

    /**
     * Set only by the handler message and cleared by resetCheckLongPress; while it is true,
     * updateCheckLongPress leaves the anchor point frozen.
     */
    boolean mIsLongPress;
    /**
     * One stack per unit, in left-to-right order, rebuilt by calculatePreviewUnit.
     */
    List<PreviewStack> mPreviewRectList;
    private STACK_EXTEND_STATUS mStackExtendStatus = STACK_EXTEND_STATUS.CLOSED;
    private Scroller mScroller;

    // 长按起始点
    private int mLongPressStartX = 0;
    // 当前偏移的x轴位置
    private int mLongPressCurrentX = 0;
    // 判断在onConfigChange是否需要动点的移动位置
    private boolean mShouldNotMoveWhenConfig = false;

    /**
     * Receives the delayed long-press message. The message is removed whenever the touch moves too
     * far or ends, so it only runs after LONG_PRESS_LIMIT ms of holding still.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_START_CHECK_LONG_PRESS == msg.what) {
                mIsLongPress = true;
                openStackPreview();
            }
        }
    };
    /**
     * Last x seen by either move handler; if the same x arrives again, all recalculation is
     * skipped.
     */
    private int mOldPosition;
    private VideoThumbnailLoader mThumbnailsLoader;

    public VideoThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreviewParamsAndRects();
        mScroller = new Scroller(context);
        mThumbnailsLoader = new VideoThumbnailLoader(context);
    }

    @Override
    protected boolean detectTouchedRect(int x, int y) {
        // The pointer is tested first, so a touch where the pointer overlaps a crop bar moves the
        // pointer. This branch starts no timer; the first move in
        // calculateCurrentPointerPositionWhenMoved starts one, because updateCheckLongPress sees x
        // more than LONG_PRESS_X_OFFSET from mLongPressStartX.
        if (mTouchCurrentPointerRect.contains(x, y)) {
            Log.d(TAG, " touch pointer start");
            mOperateState = OPERATE_STATE.POINTER_MOVING;
            if (mOnCropListener != null) {
                mOnCropListener.onSeekStart();
            }
            ReportToBigData.report(ReportToBigData.BD_POINTER_MOVED);
        } else if (x >= mLeftCropBarRect.left - Constant.TOUCH_REGION_CROP_BAR && x < mLeftCropBarRect.right
                + Constant.TOUCH_CROP_OFFSET && y >= mLeftCropBarRect.top && y <= mLeftCropBarRect.bottom
                && mIsEditSupport) {
            Log.d(TAG, " touch left start");
            mOperateState = OPERATE_STATE.LEFT_CROPPING;
            startCheckLongPress(mLeftCropBarRect.left);
            if (mOnCropListener != null) {
                mOnCropListener.onSeekStart();
            }
            ReportToBigData.report(ReportToBigData.BD_LEFT_CROP_BAR_MOVED);
        } else if (x > mRightCropBarRect.left - Constant.TOUCH_CROP_OFFSET && x <= mRightCropBarRect.right
                + Constant.TOUCH_REGION_CROP_BAR && y >= mRightCropBarRect.top && y <= mRightCropBarRect.bottom
                && mIsEditSupport) {
            Log.d(TAG, " touch right start");
            mOperateState = OPERATE_STATE.RIGHT_CROPPING;
            startCheckLongPress(mRightCropBarRect.right);
            if (mOnCropListener != null) {
                mOnCropListener.onSeekStart();
            }
            ReportToBigData.report(ReportToBigData.BD_RIGHT_CROP_BAR_MOVED);
        }
        // Returns true even when nothing was hit, and in that case mOperateState is left
        // unchanged.
        return true;
    }

    @Override
    protected void calculateCurrentPointerPositionWhenMoved(int x) {
        if (mOldPosition != x) {
            mOldPosition = x;
            // Clamps x between the centres of the two crop bars, so the pointer never leaves the
            // cropped range. For example, with the frame at 100..500 and a bar width of 20, x is
            // kept within 110..490.
            if (x < mCropFrameRect.left + mCropBarWidth / 2) {
                x = mCropFrameRect.left + mCropBarWidth / 2;
            } else if (x > mCropFrameRect.right - mCropBarWidth / 2) {
                x = mCropFrameRect.right - mCropBarWidth / 2;
            }
            int time = getTimeByPosition(x);
            // Rects and the listener are updated only when the mapped time changes, so small moves
            // inside one time step cost nothing.
            if (time != mCurrentPointerTime) {
                mCurrentPointerTime = time;
                // While a stack is opening or closing, the time is recorded but not reported, so
                // the listener does not seek during the animation.
                if (mOnCropListener != null && (mStackExtendStatus == STACK_EXTEND_STATUS.OPENED
                        || mStackExtendStatus == STACK_EXTEND_STATUS.CLOSED)) {
                    mOnCropListener.onCurrentPointerMoving(mCurrentPointerTime, true);
                }
                mCurrentPointerRect.left = x;
                mCurrentPointerRect.right = mCurrentPointerRect.left + mCurrentPointerWidth;
                updateCheckLongPress(x);
                mTouchCurrentPointerRect = setRect(mTouchCurrentPointerRect,
                        mCurrentPointerRect.left - Constant.TOUCH_CROP_OFFSET,
                        mCurrentPointerRect.top,
                        mCurrentPointerRect.right + Constant.TOUCH_CROP_OFFSET,
                        mCurrentPointerRect.bottom);
            }
        }
    }

    @Override
    protected void calculateCropFramePositionWhenMoved(int x) {
        if (mOldPosition != x) {
            mOldPosition = x;
            // Any other state (pointer or idle) changes no crop time here, but the bar, pointer
            // and mask rects are still recomputed below.
            if (mOperateState == OPERATE_STATE.LEFT_CROPPING) {
                calculateLeftCropFramePositionWhenMoved(x);
            } else if (mOperateState == OPERATE_STATE.RIGHT_CROPPING) {
                calculateRightCropFramePositionWhenMoved(x);
            }
            calculateCropBarAndPointerRectPosition();
            calculatePreviewMaskRect();
        }
    }

    @Override
    protected boolean shouldShowPointerView() {
        // The pointer is hidden while a crop bar is dragged and during the closing animation.
        return mOperateState == OPERATE_STATE.POINTER_MOVING || (mOperateState == OPERATE_STATE.IDLE && mStackExtendStatus != STACK_EXTEND_STATUS.CLOSING);
    }

    private void calculateLeftCropFramePositionWhenMoved(int x) {
        // Lower limit: one bar width past the padding, so the frame's left edge stays at least
        // half a bar inside the preview. Upper limit: the smaller of the right bar's centre and
        // the preview's end, so the left bar cannot pass the right bar.
        if (x < mCropBarWidth + getViewPadding()) {
            x = mCropBarWidth + getViewPadding();
        } else if (x > (mCropFrameRect.right - mCropBarWidth / 2 < mPreviewViewWidth + getViewPadding() ? mCropFrameRect.right - mCropBarWidth / 2 : mPreviewViewWidth + getViewPadding())) {
            x = mCropFrameRect.right - mCropBarWidth / 2 < mPreviewViewWidth + getViewPadding() ? mCropFrameRect.right - mCropBarWidth / 2 : mPreviewViewWidth + getViewPadding();
        }
        int time = getTimeByPosition(x);
        if (time != mLeftCropTime) {
            mLeftCropTime = time;
            if (mOnCropListener != null && (mStackExtendStatus == STACK_EXTEND_STATUS.OPENED
                    || mStackExtendStatus == STACK_EXTEND_STATUS.CLOSED)) {
                mOnCropListener.onLeftCropping(mLeftCropTime, true, true);
            }
            mCropFrameRect.left = x - mCropBarWidth / 2;
        }
        // Runs even when the time did not change, so the long-press check also sees moves that are
        // too small to change the time.
        updateCheckLongPress(mCropFrameRect.left - mCropBarWidth / 2);
    }

    private void calculateRightCropFramePositionWhenMoved(int x) {
        // Mirror of the left case: x is kept at or right of the larger of the left bar's centre
        // and the padding, and at or left of one bar width before the preview's end.
        if (x < (mCropFrameRect.left + mCropBarWidth / 2 > getViewPadding() ? mCropFrameRect.left + mCropBarWidth / 2 : getViewPadding())) {
            x = mCropFrameRect.left + mCropBarWidth / 2 > getViewPadding() ? mCropFrameRect.left + mCropBarWidth / 2 : getViewPadding();
        } else if (x > mPreviewViewWidth + getViewPadding() - mCropBarWidth) {
            x = mPreviewViewWidth + getViewPadding() - mCropBarWidth;
        }
        int time = getTimeByPosition(x);
        if (time != mRightCropTime) {
            mRightCropTime = time;
            if (mOnCropListener != null && (mStackExtendStatus == STACK_EXTEND_STATUS.OPENED
                    || mStackExtendStatus == STACK_EXTEND_STATUS.CLOSED)) {
                mOnCropListener.onRightCropping(mRightCropTime, true);
            }
            mCropFrameRect.right = x + mCropBarWidth / 2;
        }
        updateCheckLongPress(mCropFrameRect.right + mCropBarWidth / 2);
    }

    @Override
    protected boolean cancelTouched() {
        mShouldNotMoveWhenConfig = false;
        // 动画恢复1倍
        if (mIsLongPress) {
            closeStackPreview();
        }
        resetCheckLongPress();
        Log.d(TAG, " end touch");
        if (mOperateState != OPERATE_STATE.IDLE) {
            // The flag tells the listener whether a crop bar (true) or the pointer (false) was
            // being dragged.
            mOnCropListener.onSeekEnd(mOperateState == OPERATE_STATE.LEFT_CROPPING
                    || mOperateState == OPERATE_STATE.RIGHT_CROPPING);
        }
        mOperateState = OPERATE_STATE.IDLE;
        if (mIsEditSupport) {
            invalidate();
        }
        return true;
    }

    /**
     * 计算显示的预览图的参数
     */
    private void initPreviewParamsAndRects() {
        mPreviewUnitHeight = LayoutHelper.getDimensPixelSize(getContext(), R.dimen.preview_view_height);
        // The unit width is 0.5625 times the height. Worked example: a height of 128 gives a width
        // of 72; 1000 px fits 13 units with 64 px left over; 64/13 floors to 4, so the width
        // becomes 76, the height 76/0.5625 = 135, and the strip 76*13 = 988 px.
        mPreviewUnitWidth = (int) (0.5625F * mPreviewUnitHeight);
        mPreviewUnitNum = mPreviewViewWidth / mPreviewUnitWidth;
        // 将剩余宽度平均分配到每个预览单元
        mPreviewUnitWidth += (int) Math.floor(((double) (mPreviewViewWidth % mPreviewUnitWidth)) / mPreviewUnitNum);
        mPreviewUnitHeight = (int) (mPreviewUnitWidth / 0.5625);
        mPreviewViewWidth = mPreviewUnitWidth * mPreviewUnitNum;
        // The view is taller than the thumbnails by the pointer padding above and below, which
        // leaves room for the pointer handle.
        mViewHeight = mPreviewUnitHeight + Constant.DEFAULT_POINTER_VERTICAL_PADDING * 2;
        mPreviewRect = setRect(mPreviewRect,
                getViewPadding(),
                Constant.DEFAULT_POINTER_VERTICAL_PADDING,
                mPreviewViewWidth + getViewPadding(),
                mPreviewUnitHeight + Constant.DEFAULT_POINTER_VERTICAL_PADDING);
        // The crop frame reaches half a bar beyond the crop times on each side, so each bar is
        // centred on its time.
        mCropFrameRect = setRect(mCropFrameRect,
                getPositionByTime(mLeftCropTime) - mCropBarWidth / 2,
                mPreviewRect.top,
                getPositionByTime(mRightCropTime) + mCropBarWidth / 2,
                mPreviewRect.bottom);
        mCurrentPointerRect = setRect(mCurrentPointerRect,
                getPositionByTime(mCurrentPointerTime),
                (mViewHeight - mCurrentPointerHeight) / 2,
                getPositionByTime(mCurrentPointerTime) + mCurrentPointerWidth,
                mViewHeight - (mViewHeight - mCurrentPointerHeight) / 2);
        mTouchCurrentPointerRect = setRect(mTouchCurrentPointerRect,
                mCurrentPointerRect.left - Constant.TOUCH_CROP_OFFSET,
                mCurrentPointerRect.top,
                mCurrentPointerRect.right + Constant.TOUCH_CROP_OFFSET,
                mCurrentPointerRect.bottom);
        // 拖动过程中无圆角，拖到0点和1点才要圆角
        mClipPathExpended.reset();
        // Clip for the expanded state: the whole strip width with no rounded corners.
        mClipPathExpended.addRect(getViewPadding(), 0, mPreviewViewWidth + getViewPadding(), mViewHeight, Path.Direction.CW);
        // 0点和1点可以为圆角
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

    /**
     * 增加缩略图并加载
     *
     * @param delta 0-1
     */
    private void addAndLoadPreviews(float delta) {
        // leftRectPos and rightRectPos collect the new outer edges of the strip and are written
        // into mPreviewRect at the end.
        int rightRectPos = 0, leftRectPos = 0;
        List<Integer> timeList = new ArrayList<>();
        if (mPreviewRectList != null && !mPreviewRectList.isEmpty()) {
            int unitNum = mPreviewRectList.size();
            for (int i = 0; i < unitNum; i++) {
                PreviewStack previewStack = mPreviewRectList.get(i);
                if (previewStack.getStackPreview() == null) {
                    previewStack.setStackPreview(new ArrayList<>());
                } else {
                    previewStack.getStackPreview().clear();
                }
                Rect defaultRect = previewStack.getPreview().getDefaultPosition();
                // 以长按位置为中心，计算预览图需要偏移的单元数
                int leftOffset = (int) Math.ceil((defaultRect.left - mLongPressCurrentX) / (double) mPreviewUnitWidth);
                int expectLeftX = (int) (leftOffset * getActualScrollWidth() * delta);
                // The fraction of a unit between the press point and the unit's leftOffset-shifted
                // edge. For the unit at 228 this is 72/76. Subtracting it, scaled by the scroll
                // width, keeps the pressed point fixed while every unit's slot grows to five
                // widths.
                float remainDistance = (float) ((mLongPressCurrentX + leftOffset * mPreviewUnitWidth - defaultRect.left) % mPreviewUnitWidth) / mPreviewUnitWidth;
                int remainScrollDistance = (int) (remainDistance * getActualScrollWidth() * delta);
                // Worked result at delta 1 with a scroll width of 304: the unit at 228 moves to
                // -60, the one at 304 to 320 and the one at 380 to 700. Neighbours end up 380 px
                // (five units) apart, and the press point 300 still falls 72*5 px into the first
                // unit's fanned span.
                Rect firstRect = setRect(null,
                        defaultRect.left + expectLeftX - remainScrollDistance,
                        defaultRect.top,
                        defaultRect.left + expectLeftX + mPreviewUnitWidth - remainScrollDistance,
                        defaultRect.bottom);
                boolean isLast = (i == mPreviewRectList.size() - 1);
                // 最后一个扩展到x轴终点
                if (isLast) {
                    int width = (int) (mPreviewUnitWidth * (1 + delta * PREVIEW_STACK_NUM));
                    if (firstRect.width() > width) {
                        firstRect.right = firstRect.left + width;
                    }
                    // The last stack marks the strip's right end: its left edge plus a width that
                    // grows from one unit to five as delta goes from 0 to 1.
                    rightRectPos = firstRect.left + width;
                } else if (i == 0) {
                    leftRectPos = firstRect.left;
                }
                previewStack.getPreview().setPosition(firstRect);
                // 完全展开后该堆叠预览图所占的范围
                int newStartPos = (int) (defaultRect.left + mPreviewUnitWidth * 5 + getActualScrollWidth() * leftOffset - getActualScrollWidth() * remainDistance);
                Rect addedWholeRect = setRect(null,
                        (int) (defaultRect.left + getActualScrollWidth() * leftOffset - getActualScrollWidth() * remainDistance),
                        defaultRect.top,
                        newStartPos,
                        defaultRect.bottom);
                // 在屏幕范围内的才进行添加与加载
                if (isRectInScreen(addedWholeRect)) {
                    addPreviews(delta, rightRectPos, timeList, isLast, previewStack, firstRect);
                }
            }
        }
        // All missing times from every stack are sent to the loader in one batch.
        if (timeList.size() > 0) {
            mThumbnailsLoader.startThumbnailsWithTimeArray(timeList);
        }
        setRect(mPreviewRect, leftRectPos, mPreviewRect.top, rightRectPos, mPreviewRect.bottom);
    }

    /**
     * 尝试添加缩略图
     *
     * @param delta        0-1
     * @param rightRectPos 最后一个预览图右边框坐标
     * @param timeArray    收集需要加载的时间
     * @param isLast       是否是最后一个
     * @param previewStack 当前处理的
     * @param firstRect    主预览图的位置
     */
    private void addPreviews(float delta, int rightRectPos, List<Integer> timeArray,
                             boolean isLast, PreviewStack previewStack, Rect firstRect) {
        // Index 0 is the main preview and is skipped; only indexes 1..stackNum add images.
        for (int i = 0; i <= previewStack.getStackNum(); i++) {
            if (i == 0) {
                continue;
            }
            // At delta 1 the images sit one unit apart behind the main image and fill its
            // five-unit slot; at smaller delta they stay bunched under it.
            int newRectPos = (int) (firstRect.left + mPreviewUnitWidth * i * delta);
            // 时间按比例缩小
            int newPreviewTime = previewStack.getPreview().getTime() + mStackDurationStep * i;
            int right = newRectPos + mPreviewUnitWidth;
            // Keeps the last stack's images from reaching past the strip's right end.
            if (isLast && right > rightRectPos) {
                right = rightRectPos;
            }
            Rect newPreviewRect = setRect(null, newRectPos, firstRect.top, right, firstRect.bottom);
            Preview newPreview = new Preview(newPreviewTime, newPreviewRect);
            // Cached pixels are used at once. Otherwise the time is queued, and the image stays
            // empty until the loader callback fills it.
            int[] imagePixels = mThumbnailsLoader.loadFromCache(generateThumbnailInfo(), newPreviewTime);
            if (imagePixels != null) {
                newPreview.setColors(imagePixels);
            } else {
                if (!mIsStopAddTime) {
                    timeArray.add(newPreviewTime);
                }
            }
            previewStack.getStackPreview().add(newPreview);
        }
    }

    /**
     * 清除全部预览缩略图
     */
    private void clearPreviews() {
        if (mPreviewRectList != null && !mPreviewRectList.isEmpty()) {
            for (PreviewStack previewStack : mPreviewRectList) {
                if (previewStack.getStackPreview() != null) {
                    previewStack.getStackPreview().clear();
                }
            }
        }
    }

    /**
     * 显示堆叠的缩略图时间
     */
    final void openStackPreview() {
        mStackExtendStatus = STACK_EXTEND_STATUS.OPENING;
        // Same half-bar offsets as initPreviewParamsAndRects, taken from the crop times so the
        // animation starts from the frame's resting place.
        mLeftCropPosAtOpening = getPositionByTime(mLeftCropTime) - mCropBarWidth / 2;
        mRightCropPosAtOpening = getPositionByTime(mRightCropTime) + mCropBarWidth / 2;
        int unitWidth = mPreviewUnitWidth * 5;
        // The Scroller only produces a 0..1 ratio for computeScroll; its x value is never applied
        // to the view's scroll position.
        mScroller.startScroll(0, 0, unitWidth, 0, SCROLL_DURATION);
        invalidate();
        Log.d(TAG, " openStackPreview");
        ReportToBigData.report(ReportToBigData.BD_VIDEO_THUMBNAIL_LONG_CLICKED,
                String.format("{OperateType:%s}", mOperateState.toString()));
    }

    /**
     * 收起堆叠的缩略图
     */
    private void closeStackPreview() {
        mStackExtendStatus = STACK_EXTEND_STATUS.CLOSING;
        int unitWidth = mPreviewUnitWidth * 5;
        // Scrolls toward a negative target so currX/finalX still runs 0..1, and computeScroll
        // turns that into 1..0 for closing.
        mScroller.startScroll(0, 0, -unitWidth, 0, SCROLL_DURATION);
        invalidate();
        Log.d(TAG, " closeStackPreview");
    }

    /**
     * 重置检测长按状态
     */
    private void resetCheckLongPress() {
        // Cancels any pending long-press message before the flags are reset, so a stale message
        // cannot open the stack after the touch ends.
        mHandler.removeMessages(MSG_START_CHECK_LONG_PRESS);
        mIsLongPress = false;
        mLongPressStartX = 0;
    }

    /**
     * 开始检测长按状态
     */
    private void startCheckLongPress(int x) {
        mLongPressStartX = x;
        mHandler.sendEmptyMessageDelayed(MSG_START_CHECK_LONG_PRESS, LONG_PRESS_LIMIT);
        updateCheckLongPress(x);
    }

    /**
     * 更新检测长按状态
     */
    private void updateCheckLongPress(int x) {
        if (!mIsLongPress) {
            // Moving beyond the tolerance restarts the 500 ms wait from the new x, so the stack
            // only opens after the touch holds still.
            if (Math.abs(x - mLongPressStartX) > LONG_PRESS_X_OFFSET) {
                // 重新记时
                mLongPressStartX = x;
                mHandler.removeMessages(MSG_START_CHECK_LONG_PRESS);
                mHandler.sendEmptyMessageDelayed(MSG_START_CHECK_LONG_PRESS, LONG_PRESS_LIMIT);
            } else {
                // The anchor is clamped to the strip, so the fan-out centre is always on a
                // thumbnail.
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

    /**
     * 更新裁剪框矩形
     *
     * @param delta 0-1
     */
    private void updateFrameRect(float delta) {
        // At opening the frame width is scaled up to five times at delta 1, for example 200 to
        // 1000. Left cropping keeps the left edge fixed, right cropping keeps the right edge
        // fixed, and pointer moving widens the frame both ways around the press point, like the units.
        int expectWidth = (int) ((mRightCropPosAtOpening - mLeftCropPosAtOpening) * (1 + delta * PREVIEW_STACK_NUM));
        switch (mOperateState) {
            case LEFT_CROPPING:
                mCropFrameRect.right = mLeftCropPosAtOpening + expectWidth;
                break;
            case RIGHT_CROPPING:
                mCropFrameRect.left = mRightCropPosAtOpening - expectWidth;
                break;
            case POINTER_MOVING:
                // For example, with a press at 300 and the frame's left edge at 100 when opening
                // began, delta 1 puts the left edge at 300 + (-200)*5 = -700, following the units'
                // own scale about the same point.
                mCropFrameRect.left = mLongPressCurrentX
                        + (int) ((mLeftCropPosAtOpening - mLongPressCurrentX) * (1 + delta * PREVIEW_STACK_NUM));
                mCropFrameRect.right = mCropFrameRect.left + expectWidth;
                break;
            // The idle state puts the frame and pointer back at the positions given by their
            // times, because the fan-out moved the strip.
            default:
                mCropFrameRect.left = getPositionByTime(mLeftCropTime) - mCropBarWidth / 2;
                mCropFrameRect.right = getPositionByTime(mRightCropTime) + mCropBarWidth / 2;
                mCurrentPointerRect = setRect(mCurrentPointerRect,
                        getPositionByTime(mCurrentPointerTime),
                        (mViewHeight - mCurrentPointerHeight) / 2,
                        getPositionByTime(mCurrentPointerTime) + mCurrentPointerWidth,
                        mViewHeight - (mViewHeight - mCurrentPointerHeight) / 2);
                mTouchCurrentPointerRect = setRect(mTouchCurrentPointerRect,
                        mCurrentPointerRect.left - Constant.TOUCH_CROP_OFFSET,
                        mCurrentPointerRect.top,
                        mCurrentPointerRect.right + Constant.TOUCH_CROP_OFFSET,
                        mCurrentPointerRect.bottom);
                break;
        }
        // The bars, pointer and mask follow the frame rect that was just updated, so this must run
        // after the switch.
        calculateCropBarAndPointerRectPosition();
        calculatePreviewMaskRect();
    }

    /**
     * 拖动到对应的时间刷新缩略图像素点
     *
     * @param colors 刷新的像素点数据
     * @param time   是UI线程更新像素点时所在的时间
     * @param stack  包括原始缩略图和堆叠的缩略图的数据结构
     */
    final void setPreviewColorAtTime(int[] colors, int time, PreviewStack stack) {
        if (stack != null) {
            Preview preview = stack.getPreview();
            if (preview != null) {
                // A stack only accepts times within its main image's slot, which holds every stack
                // image; outside it, nothing in this stack is touched.
                if (isInPreviewDuration(preview, time)) {
                    if (preview.getTime() == time) {
                        preview.setColors(colors);
                        // Only the changed image's rect is redrawn.
                        invalidate(preview.getPosition());
                    } else {
                        List<Preview> stackList = stack.getStackPreview();
                        if (stackList != null && stackList.size() > 0) {
                            int listSize = stackList.size();
                            for (int i = 0; i < listSize; i++) {
                                Preview stackPreview = stackList.get(i);
                                if (stackPreview.getTime() == time) {
                                    stackPreview.setColors(colors);
                                    invalidate(stackPreview.getPosition());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断是否在指定预览时间内
     */
    private boolean isInPreviewDuration(Preview preview, int time) {
        // The range is half-open: with mDurationStep 1000, a preview at 3000 covers 3000..3999,
        // and 4000 belongs to the next stack.
        return time >= preview.time && (time < preview.time + mDurationStep);
    }

    private int getActualScrollWidth() {
        // Four unit widths, the distance each unit slot grows at delta 1. Added to the unit
        // itself, a slot becomes five units wide; for example 76 << 2 = 304.
        return mPreviewUnitWidth << 2;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            // Maps the scroll progress to 0..1 in both directions; finalX is +5 or -5 unit widths.
            float delta = (float) mScroller.getCurrX() / mScroller.getFinalX();
            if (mStackExtendStatus == STACK_EXTEND_STATUS.CLOSING) {
                delta = 1 - delta;
            }
            addAndLoadPreviews(delta);
            updateFrameRect(delta);
            // postInvalidate leads to another computeScroll, which keeps the animation running
            // until the Scroller finishes.
            postInvalidate();
        } else {
            // 预览关闭后清空预览相关的动画和位置数据
            if (!mIsLongPress) {
                // This runs on every later draw with no animation, but it clears stacks only when
                // no long press holds them open.
                clearPreviews();
            }
            if (mStackExtendStatus == STACK_EXTEND_STATUS.OPENING) {
                mStackExtendStatus = STACK_EXTEND_STATUS.OPENED;
            } else if (mStackExtendStatus == STACK_EXTEND_STATUS.CLOSING) {
                mStackExtendStatus = STACK_EXTEND_STATUS.CLOSED;
                // Reported only once the close finishes, so progress updates resume after the
                // strip is back in place.
                mOnCropListener.updateProgress();
            }
        }
    }

    /**
     * 计算预览缩略图的每条的时间
     */
    private void calculatePreviewUnit() {
        if (mThumbnailsLoader != null) {
            mThumbnailsLoader.init(generateThumbnailInfo());
        }
        // Unit i starts at time mDurationStep * i, and any rest of the integer division is left
        // out of the unit start times.
        mDurationStep = mVideoDuration / mPreviewUnitNum;
        mStackDurationStep = mDurationStep / 5;
        if (mPreviewRectList == null) {
            mPreviewRectList = new ArrayList<>();
        } else {
            mPreviewRectList.clear();
        }
        List<Integer> unloadTime = new ArrayList<>();
        for (int i = 0; i < mPreviewUnitNum; i++) {
            //以下逻辑是第一个预览图左边对齐，最后一个预览图右边对齐
            int left = mPreviewRect.left + mPreviewUnitWidth * i;
            // The last unit's right edge is taken from mPreviewRect.right, so any rounding left
            // over is absorbed by it.
            int right = i == mPreviewUnitNum - 1 ? mPreviewRect.right : (mPreviewRect.left + mPreviewUnitWidth * (i + 1));
            int time = mDurationStep * i;
            Preview preview = new Preview(time, setRect(null,
                    left,
                    mPreviewRect.top,
                    right,
                    mPreviewRect.bottom));
            ThumbnailData data = generateThumbnailInfo();
            // Cache lookups here pass a ThumbnailData with no listener; loading results arrive
            // through startThumbnailsWithTimeArray instead.
            data.listener = null;
            int[] psArray = mThumbnailsLoader.loadFromCache(data, preview.getTime());
            if (psArray != null) {
                preview.setColors(psArray);
            } else {
                unloadTime.add(time);
            }
            // defaultPosition is built by a separate setRect call. It stays the resting rect that
            // addAndLoadPreviews measures from, while position moves during the animation.
            preview.setDefaultPosition(setRect(null,
                    left,
                    mPreviewRect.top,
                    right,
                    mPreviewRect.bottom));
            PreviewStack previewStack = new PreviewStack(preview);
            previewStack.setStackNum(PREVIEW_STACK_NUM);
            mPreviewRectList.add(previewStack);
        }
        if (unloadTime.size() > 0) {
            Log.d(TAG, "calculatePreviewUnit timeList:" + unloadTime.toString());
            mThumbnailsLoader.startThumbnailsWithTimeArray(unloadTime);
        }
    }

    /**
     * 绘制全部缩略图
     *
     * @param canvas
     */
    private void drawPreview(Canvas canvas) {
        if (mPreviewRectList != null && mPreviewRectList.size() > 0) {
            int unitNum = mPreviewRectList.size();
            for (int i = 0; i < unitNum; i++) {
                PreviewStack previewStack = mPreviewRectList.get(i);
                if (previewStack.getStackPreview() != null && previewStack.getStackPreview().size() > 0) {
                    List<Preview> stackPreview = previewStack.getStackPreview();
                    // Stack images are drawn from last to first, so lower-index images end up on
                    // top and the main preview, drawn last, covers them all.
                    for (int j = stackPreview.size() - 1; j >= 0; j--) {
                        Preview preview = stackPreview.get(j);
                        drawStackImageInRect(preview, canvas, previewStack.getPreview().getColors(), 0);
                    }
                }
                drawImageInRect(previewStack.getPreview(), canvas);
            }
        }
    }

    /**
     * 绘制缩略图
     *
     * @param preview 需要绘制的缩略图
     * @param canvas
     */
    private void drawImageInRect(Preview preview, Canvas canvas) {
        Rect rect = preview.getPosition();
        if (preview.getColors() != null) {
            int width = rect.width();
            // The stride is the pixel row length, at least one unit wide. A last-unit rect
            // narrower than the unit still reads rows at the unit's width; if the array is too
            // short, the draw fails and is only logged.
            int stride = mPreviewUnitWidth > rect.width() ? mPreviewUnitWidth : rect.width();
            try {
                // hasAlpha is false, so the pixels are drawn as opaque.
                canvas.drawBitmap(preview.getColors(), 0, stride, rect.left, rect.top, width, rect.height(), false, null);
            } catch (ArrayIndexOutOfBoundsException exception) {
                Log.e(TAG, "ArrayIndexOutOfBoundsException error:" + exception.getMessage());
            }
        } else {
            // Previews still waiting for pixels show as a black block.
            drawDefaultPreviewRect(canvas, rect);
        }
    }

    /**
     * 绘制刚打开预览或滑动到正在加载缩略图的空白矩形
     *
     * @param canvas canvas
     * @param rect   需要绘制的矩形位置
     */
    private void drawDefaultPreviewRect(Canvas canvas, Rect rect) {
        mPaint.reset();
        mPaint.setColor(Color.BLACK);
        canvas.drawRect(rect, mPaint);
    }

    /**
     * 绘制堆叠的缩略图
     *
     * @param preview 要绘制的缩略图信息（位置和像素数据）
     * @param canvas  canvas
     * @param colors  主图片的像素数据，用于缩略图未加载成功时代替显示
     */
    private void drawStackImageInRect(Preview preview, Canvas canvas, int[] colors, int index) {
        Rect rect = preview.getPosition();
        // Falls back to the main image's pixels first, and to the black block only when both are
        // missing. Unlike drawImageInRect, this draw has no catch around it.
        if (preview.getColors() != null || colors != null) {
            int width = rect.width();
            int stride = mPreviewUnitWidth > rect.width() ? mPreviewUnitWidth : rect.width();
            canvas.drawBitmap(preview.getColors() != null ? preview.getColors() : colors, 0, stride, rect.left, rect.top, width, rect.height(), false, null);
        } else {
            drawDefaultPreviewRect(canvas, rect);
        }
    }

    public SaveParams generateSaveParams(int requestCode) {
        int start = getVideoCropStartTime();
        int end = getVideoCropEndTime();
        // The saved duration is the crop end minus the crop start.
        return new SaveParams(requestCode, mConfig, start, end, end - start);
    }

    private ThumbnailData generateThumbnailInfo() {
        // A new ThumbnailData is built on each call, carrying the current unit size so loaded
        // images match the stride used when drawing.
        return new ThumbnailData(mThumbnailLoadListener, this, mConfig, mPreviewUnitWidth, mPreviewUnitHeight);
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    @Override
    protected boolean getShouldNotMoveWhenConfig() {
        return mShouldNotMoveWhenConfig;
    }

    @Override
    public boolean hasUserChanged() {
        // True only when both durations are positive and the crop covers less or more than the
        // full video.
        return getVideoCropDuration() > 0 && mVideoDuration > 0
                && getVideoCropDuration() != mVideoDuration;
    }

    @Override
    protected void initViews() {
        // The order matters: unit sizes and mPreviewRect must exist before calculatePreviewUnit
        // lays units out inside them, and the bars and mask are then placed from the resulting
        // frame.
        initPreviewParamsAndRects();
        calculatePreviewUnit();
        calculateCropBarAndPointerRectPosition();
        calculatePreviewMaskRect();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While a crop bar is being dragged, getShouldNotMoveWhenConfig reports true;
        // cancelTouched clears the flag when the touch ends.
        mShouldNotMoveWhenConfig = mOperateState == OPERATE_STATE.LEFT_CROPPING
                || mOperateState == OPERATE_STATE.RIGHT_CROPPING;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square expanded clip is applied before save, so it stays active for the whole draw,
        // bars and pointer included, whenever stacks are out or moving.
        if (!mClipPathExpended.isEmpty() && mStackExtendStatus != STACK_EXTEND_STATUS.CLOSED) {
            canvas.clipPath(mClipPathExpended);
        }
        canvas.save();
        canvas.setDrawFilter(Constant.PAINT_FLAG_DRAW_FILTER);
        // Rounded corners are used only when closed or closing, because during opening the strip
        // runs to the view edges.
        if (!mRoundClipPath.isEmpty() && (mStackExtendStatus == STACK_EXTEND_STATUS.CLOSED || mStackExtendStatus == STACK_EXTEND_STATUS.CLOSING)) {
            canvas.clipPath(mRoundClipPath);
        }
        drawPreview(canvas);
        if (mIsEditSupport) {
            drawCropPreviewCover(canvas);
        }
        drawCropRectBorder(canvas);
        canvas.restore();
        // Drawn after restore, outside the rounded clip, so the bars and pointer can reach beyond
        // the thumbnails.
        drawCropBarsAndPointer(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Unit geometry and previews are rebuilt only when the bounds change, not on every layout
        // pass.
        if (changed) {
            initViews();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        mPreviewViewWidth = viewWidth - getViewPadding() * 2;
        mViewWidth = viewWidth;
        int previewUnitHeight = LayoutHelper.getDimensPixelSize(getContext(), R.dimen.preview_view_height);
        int previewUnitWidth = (int) (previewUnitHeight * 0.5625F);
        int perPreviewUnitNum = mPreviewViewWidth / previewUnitWidth;
        // Same sizing as initPreviewParamsAndRects, so the measured height matches the units that
        // layout will create later.
        previewUnitWidth += (int) Math.floor(((double) (mPreviewViewWidth % previewUnitWidth)) / perPreviewUnitNum);
        previewUnitHeight = (int) (previewUnitWidth / 0.5625);
        mPreviewViewWidth = previewUnitWidth * perPreviewUnitNum;
        mViewHeight = previewUnitHeight + Constant.DEFAULT_POINTER_VERTICAL_PADDING * 2;
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    public void release() {
        mThumbnailsLoader.releaseContext();
    }

    public void setStopAddTime(boolean isStop) {
        this.mIsStopAddTime = isStop;
    }

    private ThumbnailLoadListener mThumbnailLoadListener = new ThumbnailLoadListener() {
        @Override
        public void onImagePixelsLoaded(Bitmap bmp, String file, int width, int height, int timeStamp) {
            // do nothing
        }

        @Override
        public void onImagePixelsLoaded(int[] colors, String file, int width, int height, int timeStamp) {
            // Reads the list into a local once, so the loop works on one list even if
            // mPreviewRectList is reassigned.
            List<PreviewStack> previewRectList = mPreviewRectList;
            if (colors != null && previewRectList != null && previewRectList.size() > 0) {
                int unitNum = previewRectList.size();
                for (int i = 0; i < unitNum; i++) {
                    PreviewStack previewStack = previewRectList.get(i);
                    // Each stack checks the time against its own slot, and only stacks holding a
                    // match are redrawn.
                    setPreviewColorAtTime(colors, timeStamp, previewStack);
                }
            }
        }
    };

    /**
     * 需要做缩略图的单位
     */
    static class Preview {
        /**
         * Stays null until pixels are loaded; a null value makes the drawing code use a fallback.
         */
        private int[] colors;
        int time;
        private Rect position;
        /**
         * Resting rect before any fan-out; position is the rect that gets drawn.
         */
        private Rect defaultPosition;

        public Preview(int time, Rect position) {
            this.time = time;
            this.position = position;
        }

        public int[] getColors() {
            return colors;
        }

        public Rect getDefaultPosition() {
            return defaultPosition;
        }

        public Rect getPosition() {
            return position;
        }

        public int getTime() {
            return time;
        }

        public void setColors(int[] colors) {
            this.colors = colors;
        }

        public void setDefaultPosition(Rect defaultPosition) {
            this.defaultPosition = defaultPosition;
        }

        public void setPosition(Rect position) {
            this.position = position;
        }
    }

    static class PreviewStack {
        private Preview preview;
        /**
         * Null until the first animation frame, and emptied again once the stack closes.
         */
        private List<Preview> stackPreview;
        // 滑动的堆叠预览图张数
        private int stackNum;

        public Preview getPreview() {
            return preview;
        }

        public int getStackNum() {
            return stackNum;
        }

        public List<Preview> getStackPreview() {
            return stackPreview;
        }

        public PreviewStack(Preview preview) {
            this.preview = preview;
        }

        public void setStackNum(int stackNum) {
            this.stackNum = stackNum;
        }

        public void setStackPreview(List<Preview> stackPreview) {
            this.stackPreview = stackPreview;
        }
    }

    /**
     * Cycles OPENING to OPENED through computeScroll and CLOSING to CLOSED the same way. Listener
     * callbacks fire only in the two settled states.
     */
    enum STACK_EXTEND_STATUS {
        /**
         * 展开过程
         */
        OPENING,
        /**
         * 已展开
         */
        OPENED,
        /**
         * 收起过程
         */
        CLOSING,
        /**
         * 已收起
         */
        CLOSED
    }
}
