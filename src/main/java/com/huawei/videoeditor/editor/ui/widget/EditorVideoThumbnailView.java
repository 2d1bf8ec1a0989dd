/*
 * Draws a strip of video thumbnails with two crop handles that bound a kept time range and a
 * playback pointer, and turns drags on them into crop times and seeks. Touches start in
 * detectTouchedRect, which picks the operate state; updatePositionWhenMoved then routes each move
 * to the crop or pointer calculations, which map x to time through getTimeByPosition and
 * getPositionByTime, mirrored in right-to-left layouts. Holding a handle nearly still for
 * LONG_PRESS_LIMIT fires a Handler message that opens a stack expansion: a Scroller drives
 * computeScroll, which spreads the slots around the held point and inserts extra frames between
 * them. Thumbnail pixels come from the loader cache or arrive later through PreviewColorListener.
 * Calling initialize before the first layout lets initViews see the crop times and listener it
 * sets.
 */
package com.huawei.videoeditor.editor.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.data.ThumbnailLoader;
import com.huawei.videoeditor.editor.data.VideoThumbnailLoader;
import com.huawei.videoeditor.editor.param.ThumbnailData;
import com.huawei.videoeditor.editor.ui.BaseControllerView;
import com.huawei.videoeditor.editor.ui.CropListener;
import com.huawei.videoeditor.editor.ui.PlayBackProgress;
import com.huawei.videoeditor.radar.ReportToBigData;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.LogTAG;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.VideoFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EditorVideoThumbnailView extends BaseControllerView
    implements View.OnTouchListener, PlayBackProgress.BackProgressListener {
    /**
     * Delay in milliseconds between a handle press, or the last move larger than
     * LONG_PRESS_X_OFFSET, and the message that opens the stack expansion.
     */
    private static final int LONG_PRESS_LIMIT = 500;

    /**
     * Alpha out of 255 for the black overlay drawn over the thumbnails outside the crop frame.
     */
    private static final int MASK_COVER_ALPHA = 96;

    /**
     * Used in milliseconds in two ways: the two handles are kept at least 2 × 500 = 1000 ms apart,
     * and pointer drags report a seek only after moving more than 500 ms from the last reported
     * time.
     */
    private static final int MINI_CLIP_TIME = 500;

    /**
     * Message id for the delayed long-press check.
     */
    private static final int MSG_START_CHECK_LONG_PRESS = 100;

    /**
     * Number of extra frames per slot when expanded; a slot and its stack then span 1 + 4 = 5 unit
     * widths, which matches the five-unit scroll distances and the four-unit getActualScrollWidth.
     */
    private static final int PREVIEW_STACK_NUM = 4;

    /**
     * Length in milliseconds of both the opening and the closing animation.
     */
    private static final int SCROLL_DURATION = 500;

    private static final Logger LOG = Logger.get("EditorVideoThumbnailView");

    private static final String TAG = LogTAG.getAppTag(EditorVideoThumbnailView.class.getSimpleName());
    /**
     * 长按判定的x偏移阈值
     */

    private static final int LONG_PRESS_X_OFFSET = 10;

    /**
     * 裁剪时的光标的高度增量
     */
    private static final int POINTER_HEIGHT_DELTA = 5;

    /**
     * Half the intrinsic width of the left handle drawable, set in initViews; it insets the strip
     * from the padding and keeps the pointer inside the handles.
     */
    private int mCropBarHalfWidth = 0;

    /**
     * Intrinsic width of the pointer drawable; the pointer is placed with its left edge at its
     * time's x.
     */
    private int mCurrentPointerWidth = 0;

    /**
     * Milliseconds of video covered by each thumbnail slot; the stack frames inside a slot are a
     * fifth of it apart.
     */
    private int mDurationStep;

    /**
     * 当前展开的缩略图的x坐标
     */
    private int mLongPressCurrentX;

    /**
     * 长按检测的起始x坐标
     */
    private int mLongPressStartX;

    /**
     * 上一次拖动裁剪条x坐标
     */
    private int mOldPosition;

    /**
     * 预览的缩略图 高
     */
    private int mPreviewUnitHeight;

    /**
     * 预览的缩略图的数量
     */
    private int mPreviewUnitNum;

    /**
     * 预览的缩略图的 宽
     */
    private int mPreviewUnitWidth;

    /**
     * 展开的缩略图之间的时间间隔
     */
    private int mStackDurationStep;

    /**
     * One shared listener, handed to the loader inside every ThumbnailData built by
     * generateThumbnailInfo.
     */
    private ThumbnailLoader.ThumbnailLoadListener mThumbnailLoadListener = new PreviewColorListener();

    private VideoThumbnailLoader mThumbnailsLoader;




    /**
     * 结束裁剪的时间
     */
    int mEndCropTime;

    /**
     * 是否是长按
     */
    boolean mIsLongPress;

    /**
     * 当前控制条上的缩略图集合
     */
    List<PreviewStack> mPreviewRectList;

    /**
     * 播放进度
     */
    PlayBackProgress mPlayBackProgress;

    /**
     * 开始裁剪的时间
     */
    int mStartCropTime;
    /**
     * 上次光标的时间
     */
    private int mLastPointerTime = 0;

    /**
     * 缩略图展开状态
     */
    private StackExtendStatus mStackExtendStatus = StackExtendStatus.CLOSED;

    private Drawable mCropBarLeft = null;

    private Drawable mCropBarRight = null;

    /**
     * 展开系的可视区域
     */
    private Rect mVisiableRect = new Rect();

    /**
     * 裁剪用的滑动
     */
    private Scroller mScroller;

    /**
     * Receives the formatted crop length from ViewCropListener; while null, the text is not shown.
     */
    TextView mCropTimeView = null;

    /**
     * 长按处理器
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the long-press message is handled, and it arrives only if neither
            // updateCheckLongPress nor resetCheckLongPress removed it first. The flag is set
            // before opening so computeScroll does not clear the stack frames once the opening
            // animation ends.
            if (MSG_START_CHECK_LONG_PRESS == msg.what) {
                mIsLongPress = true;
                openStackPreview();
            }
        }
    };

    Context mContext;

    /**
     * Only creates the scroller and thumbnail loader; sizes and slots are built in initViews when
     * the layout changes.
     */
    public EditorVideoThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mThumbnailsLoader = new VideoThumbnailLoader(context);
        this.mContext = context;
    }

    /**
     * Lays out every slot and its stack frames for an expansion progress from 0 (closed) to 1
     * (fully open), keeping the held point mLongPressCurrentX fixed. Each slot moves right by
     * getActualScrollWidth per whole unit it starts past the held point, less the fraction of a
     * unit it overshoots. Example with unit 40 and held x 100 at progress 1: the slot at 80 gets
     * shiftCnt 0 and remainder 0.5, so it moves to 0 and spans 0..200; the slot at 120 gets
     * shiftCnt 1 and remainder 0.5, so it moves to 120 + 160 − 80 = 200.
     */
    private void addAndLoadPreviews(float progress) {
        int previewListSize = 0;
        int firstPreviewLeft = 0;
        int lastPreviewRight = 0;
        List<Integer> timeList = new ArrayList<>();

        // Stack lists are created on first use and emptied on later steps, so each animation step
        // rebuilds them from scratch.
        if (mPreviewRectList != null && !mPreviewRectList.isEmpty()) {
            int size = mPreviewRectList.size();

            for (int i = 0; i < size; i++) {
                PreviewStack item = mPreviewRectList.get(i);

                if (item.getStackPreview() == null) {
                    item.setStackPreview(new ArrayList<Preview>());
                } else {
                    item.getStackPreview().clear();
                }

                Preview thumbnailPreview = item.getPreview();
                Rect previewRect = thumbnailPreview.getDefaultPosition();

                // Rounding up makes distance fall between 0 and just under one unit, so remainder
                // is the fraction of a unit from the slot's left edge to the next unit boundary
                // counted from the held point.
                double shiftVal = (double) (previewRect.left - mLongPressCurrentX) / mPreviewUnitWidth;
                int shiftCnt = (int) Math.ceil(shiftVal);
                int distance = mLongPressCurrentX + shiftCnt * mPreviewUnitWidth - previewRect.left;
                float remainder = (float) (distance % mPreviewUnitWidth) / mPreviewUnitWidth;
                int shiftNewCoordinate = (int) (shiftCnt * getActualScrollWidth() * progress);
                int remainderNew = (int) (remainder * getActualScrollWidth() * progress);

                int newLeft = previewRect.left + shiftNewCoordinate - remainderNew;
                int newTop = previewRect.top;
                int newRight = previewRect.left + mPreviewUnitWidth + shiftNewCoordinate - remainderNew;
                int newBottom = previewRect.bottom;

                Rect newPositionRect = setRect(null, newLeft, newTop, newRight, newBottom);

                // The last slot's right edge, with all its stack frames, lies unit × (1 + 4 ×
                // progress) past its new left edge and becomes the strip's right end.
                boolean isLastEditPreviewUnit = (i == mPreviewRectList.size() - 1);
                if (isLastEditPreviewUnit) {
                    int expectedEndPosition = (int) (mPreviewUnitWidth * (1 + PREVIEW_STACK_NUM * progress));
                    boolean isTail = (newPositionRect.width() > expectedEndPosition);
                    if (isTail) {
                        newPositionRect.right = newLeft + expectedEndPosition;
                    }
                    lastPreviewRight = newLeft + expectedEndPosition;
                }

                if (i == 0) {
                    firstPreviewLeft = newPositionRect.left;
                }

                // Only position changes; defaultPosition keeps the closed layout, so every step
                // starts from the same base.
                thumbnailPreview.setPosition(newPositionRect);

                addPreviews(progress, lastPreviewRight, isLastEditPreviewUnit, item, newPositionRect);
            }
        }

        previewListSize = timeList.size();
        if (previewListSize > 0) {
            mThumbnailsLoader.startThumbnailsWithTimeArray(timeList);
        }

        // The strip now spans from the first slot's left edge to the last slot's stack end, so the
        // time-to-x mapping stretches across the expanded width while drawing stays clipped to
        // mVisiableRect.
        calculatePreviewRect(firstPreviewLeft, lastPreviewRight);
    }

    /**
     * Builds stack frames 1..stackNum of one slot; index 0 is skipped because the slot's own
     * preview plays that role. Frame j shows slot time + j × mStackDurationStep and sits j × unit
     * × progress right of the slot's new left edge, so at progress 0 all frames lie under the slot
     * and at 1 they sit side by side. Example: slot time 5000 with step 1000 gives frames at 6000,
     * 7000, 8000 and 9000.
     */
    private void addPreviews(float progress, int lastPreviewRight, boolean isLastEditPreviewUnit,
        PreviewStack item, Rect newPositionRect) {
        int currentStackNum = item.getStackNum();
        for (int j = 0; j <= currentStackNum; j++) {
            if (j == 0) {
                continue;
            }
            int stackStartTime = item.getPreview().getTime() + mStackDurationStep * j;
            int stackStartinitX = (int) (newPositionRect.left + mPreviewUnitWidth * j * progress);
            int stackEndInitX = stackStartinitX + mPreviewUnitWidth;

            // Frames of the last slot are cut at lastPreviewRight so nothing extends past the
            // strip's computed end.
            if (isLastEditPreviewUnit && (stackEndInitX > lastPreviewRight)) {
                stackEndInitX = lastPreviewRight;
            }

            Rect edgeUnit = setRect(null, stackStartinitX, newPositionRect.top,
                stackEndInitX, newPositionRect.bottom);

            Preview preview = new Preview(stackStartTime, edgeUnit);

            // Only cached pixels are used here; a frame with none is drawn with its slot's pixels
            // by drawStackImageInRect until PreviewColorListener fills it.
            int[] colors = mThumbnailsLoader.loadFromCache(generateThumbnailInfo(), stackStartTime);

            if (colors != null) {
                preview.setColors(colors);
            }

            item.getStackPreview().add(preview);
        }
    }

    /**
     * Spans the frame between the x of the left and right crop times over the full strip height.
     * Under RTL the left time is the end time, and the mirrored mapping still puts it at the
     * smaller x.
     */
    private void calculateCropFrameRect() {
        int startCoordinate = getPositionByTime(mLeftCropTime);
        int endCoordinate = getPositionByTime(mRightCropTime);
        mCropFrameRect = setRect(mCropFrameRect, startCoordinate,
            mPreviewRect.top, endCoordinate, mPreviewRect.bottom);
    }

    /**
     * Handles a left-handle drag: clamps the x so the handle stays at least 2 × MINI_CLIP_TIME ms
     * from the right handle, converts it to a time and stores it as the start time, or the end
     * time under RTL. Example in LTR with 10000 ms over a 1000 px strip starting at 0 and a right
     * time of 8000: the limit is the x of 7000 ms, which is 700. The listener is told only when no
     * expansion animation is running, and the long-press check follows the frame's new left edge.
     */
    private void calculateLeftCropFramePositionWhenMoved(int clampedPosition) {
        int rightEdge;

        if (Utils.isRtl()) {
            rightEdge = getPositionByTime(mRightCropTime + MINI_CLIP_TIME * 2) + 1;
        } else {
            rightEdge = getPositionByTime(mRightCropTime - MINI_CLIP_TIME * 2);
        }

        clampedPosition = clampedPosition > rightEdge ? rightEdge : clampedPosition;

        mLeftCropTime = getTimeByPosition(clampedPosition);

        if (Utils.isRtl()) {
            mEndCropTime = mLeftCropTime;
        } else {
            mStartCropTime = mLeftCropTime;
        }

        if (mOnCropListener != null
                && (mStackExtendStatus == StackExtendStatus.OPENED
                || mStackExtendStatus == StackExtendStatus.CLOSED)) {
            mOnCropListener.onLeftCropping(mLeftCropTime, true, true);
        }

        calculateCropFrameRect();

        updateCheckLongPress(mCropFrameRect.left);
    }

    /**
     * Stores the pointer time, then places the pointer at that time's x, clamped between the inner
     * edges of the two handles so it never overlaps them. The drawn rect extends
     * POINTER_HEIGHT_DELTA dp above and below the strip, and the touch rect widens it by
     * Constant.TOUCH_CROP_OFFSET on each side.
     */
    private void calculatePointerRect(int pointerTime) {
        mCurrentPointerTime = pointerTime;
        int left = getPositionByTime(pointerTime);

        if (left < (mCropFrameRect.left + mCropBarHalfWidth)) {
            left = mCropFrameRect.left + mCropBarHalfWidth;
        }

        if (left > ((mCropFrameRect.right - mCropBarHalfWidth) - mCurrentPointerWidth)) {
            left = (mCropFrameRect.right - mCropBarHalfWidth) - mCurrentPointerWidth;
        }

        int right = left + mCurrentPointerWidth;
        int top = mPreviewRect.top - ScreenUtils.dp2px(POINTER_HEIGHT_DELTA);
        int bottom = mPreviewRect.bottom + ScreenUtils.dp2px(POINTER_HEIGHT_DELTA);

        mCurrentPointerRect = setRect(mCurrentPointerRect, left, top, right, bottom);
        mTouchCurrentPointerRect = setRect(mTouchCurrentPointerRect, left - Constant.TOUCH_CROP_OFFSET,
            top, right + Constant.TOUCH_CROP_OFFSET, bottom);
    }

    /**
     * Changes only the horizontal span of mPreviewRect, keeping its top and bottom.
     */
    private void calculatePreviewRect(int startX, int endX) {
        setRect(mPreviewRect, startX, mPreviewRect.top, endX, mPreviewRect.bottom);
    }

    /**
     * Rebuilds the closed layout: the loader is reinitialised with the current unit size, and one
     * slot per unit is laid out left to right, slot i showing time i × mDurationStep. Example: a
     * 60000 ms video in 12 slots gives a step of 5000 ms and a stack step of 1000 ms. Pixels
     * already cached are applied at once; times missing from the cache are collected and requested
     * in one batch, and their pixels later arrive through PreviewColorListener.
     */
    private void calculatePreviewUnit() {
        if (mThumbnailsLoader != null) {
            mThumbnailsLoader.init(generateThumbnailInfo());
        }

        // Zero slots give a step of zero instead of dividing by zero.
        mDurationStep = mPreviewUnitNum > 0 ? mVideoDuration / mPreviewUnitNum : 0;
        mStackDurationStep = mDurationStep / 5;

        if (mPreviewRectList == null) {
            mPreviewRectList = new ArrayList<>();
        } else {
            mPreviewRectList.clear();
        }

        List<Integer> timeList = new ArrayList<>();
        int previewRectLeft;
        int previewRectRight;
        int time;
        Preview preview;
        Rect position;
        for (int i = 0; i < mPreviewUnitNum; i++) {
            previewRectLeft = mPreviewRect.left + mPreviewUnitWidth * i;
            // The last slot runs to the strip's right edge, so any leftover pixels go to it.
            previewRectRight =
                (i == mPreviewUnitNum - 1) ? mPreviewRect.right : mPreviewRect.left + mPreviewUnitWidth * (i + 1);

            time = mDurationStep * i;

            position = setRect(null, previewRectLeft, mPreviewRect.top,
                previewRectRight, mPreviewRect.bottom);
            preview = new Preview(time, position);

            ThumbnailData info = generateThumbnailInfo();
            // The cache lookup here is made with no listener attached.
            info.listener = null;

            int[] colors = mThumbnailsLoader.loadFromCache(info, preview.getTime());

            if (colors != null) {
                preview.setColors(colors);
            } else {
                timeList.add(time);
            }

            preview.setDefaultPosition(setRect(null, previewRectLeft, mPreviewRect.top,
                previewRectRight, mPreviewRect.bottom));

            PreviewStack stack = new PreviewStack(preview);
            // Each slot gets PREVIEW_STACK_NUM (4) stack frames when expanded.
            stack.setStackNum(4);

            mPreviewRectList.add(stack);
        }

        if (timeList.size() > 0) {
            Log.d(TAG, "calculatePreviewUnit timeList:" + timeList.toString());
            mThumbnailsLoader.startThumbnailsWithTimeArray(timeList);
        }
    }

    /**
     * Mirror of the left-handle case: the right handle is kept at least 2 × MINI_CLIP_TIME ms
     * after the left one, and its time becomes the end time, or the start time under RTL. The
     * listener is told only outside the OPENING and CLOSING states, and the long-press check
     * follows the frame's right edge.
     */
    private void calculateRightCropFramePositionWhenMoved(int clampedPosition) {
        int leftEdge;

        if (Utils.isRtl()) {
            leftEdge = getPositionByTime(mLeftCropTime - MINI_CLIP_TIME * 2);
        } else {
            leftEdge = getPositionByTime(mLeftCropTime + MINI_CLIP_TIME * 2) + 1;
        }
        clampedPosition = clampedPosition < leftEdge ? leftEdge : clampedPosition;
        mRightCropTime = getTimeByPosition(clampedPosition);

        if (Utils.isRtl()) {
            mStartCropTime = mRightCropTime;
        } else {
            mEndCropTime = mRightCropTime;
        }

        if (mOnCropListener != null
                && (mStackExtendStatus == StackExtendStatus.OPENED
                || mStackExtendStatus == StackExtendStatus.CLOSED)) {
            mOnCropListener.onRightCropping(mRightCropTime, true);
        }
        calculateCropFrameRect();
        updateCheckLongPress(mCropFrameRect.right);
    }

    /**
     * Drops every stack frame, leaving only the slot previews to draw.
     */
    private void clearPreviews() {
        if (mPreviewRectList == null || mPreviewRectList.isEmpty()) {
            return;
        }

        for (PreviewStack item : mPreviewRectList) {
            if (item.getStackPreview() != null) {
                item.getStackPreview().clear();
            }
        }
    }

    /**
     * Runs the expansion backwards: the scroll distance is negative, but computeScroll divides the
     * current by the final x, so progress still rises from 0 to 1 and is then flipped to 1 −
     * progress for CLOSING.
     */
    private void closeStackPreview() {
        mStackExtendStatus = StackExtendStatus.CLOSING;
        int distance = -(mPreviewUnitWidth * 5);
        mScroller.startScroll(0, 0, distance, 0, SCROLL_DURATION);
        invalidate();

        Log.d(TAG, " closeStackPreview");
    }

    /**
     * Draws a slot's pixels into its current rect. The row stride is at least one unit wide, the
     * width the pixels were requested at. Under RTL the rect is mirrored within mPreviewRect: with
     * the strip at 20..420 and a rect at 20..60, drawing starts at 420 − 40 − 20 + 20 = 380.
     */
    private void drawImageInRect(Preview preview, Canvas canvas) {
        Rect rect = preview.getPosition();
        int width = rect.width();
        int stride = (mPreviewUnitWidth > rect.width()) ? mPreviewUnitWidth : rect.width();
        int left;

        if (Utils.isRtl()) {
            left = mPreviewRect.right - width - rect.left + mPreviewRect.left;
        } else {
            left = rect.left;
        }

        // Canvas.drawBitmap with an int array throws when the array is too short for stride ×
        // height, as with the empty array returned before pixels arrive; the frame is then logged
        // and skipped.
        try {
            canvas.drawBitmap(preview.getColors(), 0, stride,
                left, rect.top, width, rect.height(), false, null);
        } catch (ArrayIndexOutOfBoundsException e) {
            LOG.d("drawImageInRect isRtl: " + Utils.isRtl()
                + ", colors.length: " + preview.getColors().length + ", stride: " + stride
                + ", left: " + left + ", top: " + rect.top
                + ", width: " + width + ", height: " + rect.height());
            Log.e(TAG, "ArrayIndexOutOfBoundsException error:" + e.getMessage());
        }
    }

    /**
     * Draws each slot's stack frames from last to first and the slot itself last, so while they
     * overlap during the animation nearer frames cover farther ones and the slot stays on top.
     */
    private void drawPreview(Canvas canvas) {
        if (mPreviewRectList != null && mPreviewRectList.size() > 0) {
            int size = mPreviewRectList.size();
            for (int i = 0; i < size; i++) {
                PreviewStack thumbnailPreview = mPreviewRectList.get(i);
                if (thumbnailPreview.getStackPreview() != null
                    && thumbnailPreview.getStackPreview().size() > 0) {
                    int currentStackNum = thumbnailPreview.getStackPreview().size();
                    for (int j = currentStackNum - 1; j >= 0; j--) {
                        drawStackImageInRect(thumbnailPreview.getStackPreview().get(j), canvas,
                            thumbnailPreview.getPreview().getColors(), 0);
                    }
                }

                Preview preview = thumbnailPreview.getPreview();

                drawImageInRect(preview, canvas);
            }
        }
    }

    /**
     * Works like drawImageInRect, but a frame with no pixels yet borrows its slot's pixels through
     * staticColor.
     */
    private void drawStackImageInRect(Preview preview, Canvas canvas, int[] staticColor, int time) {
        Rect rect = preview.getPosition();
        int width = rect.width();
        int stride = (mPreviewUnitWidth > rect.width()) ? mPreviewUnitWidth : rect.width();
        int[] colors = preview.getColors().length != 0 ? preview.getColors() : staticColor;

        int left;

        if (Utils.isRtl()) {
            left = mPreviewRect.right - width - rect.left + mPreviewRect.left;
        } else {
            left = rect.left;
        }

        try {
            canvas.drawBitmap(colors, 0, stride,
                left, rect.top, width, rect.height(), false, null);
        } catch (ArrayIndexOutOfBoundsException e) {
            LOG.d("drawStackImageInRect isRtl: " + Utils.isRtl()
                + ", colors.length: " + colors.length + ", stride: " + stride
                + ", left: " + left + ", top: " + rect.top
                + ", width: " + width + ", height: " + rect.height());
            Log.e(TAG, "ArrayIndexOutOfBoundsException error:" + e.getMessage());
        }
    }

    /**
     * Builds a fresh request descriptor with the shared listener, the config and the current unit
     * size, so requests follow the latest layout.
     */
    private ThumbnailData generateThumbnailInfo() {
        return new ThumbnailData(mThumbnailLoadListener, this, mConfig,
            mPreviewUnitWidth, mPreviewUnitHeight);
    }

    /**
     * 获取到展开状态的 实际滑动的距离
     *
     * @return 展开状态滑动的距离
     */
    private int getActualScrollWidth() {
        // Four unit widths, the distance a slot moves per unit it starts right of the held point
        // when fully open; with a 40 px unit that is 160 px.
        return mPreviewUnitWidth << 2;
    }

    /**
     * Sizes the slots to fill the width left after padding and one handle: units are 9:16 of the
     * dimen height, as many as fit, then widened evenly by the leftover. Example: 1000 px free and
     * a 96 px height give 54 px units, 18 of which fill 972 px; 28 / 18 floors to 1, so units
     * become 55 and the strip 990 px. The strip starts half a handle in from the padding and is
     * centred vertically; mVisiableRect starts equal to it and serves as the clip area while
     * mPreviewRect is stretched.
     */
    private void initPreviewParamsAndRects() {
        mPreviewViewWidth = getWidth() - getViewPadding() * 2 - mCropBarLeft.getIntrinsicWidth();

        int resId =
            LayoutHelper.isPort() ? R.dimen.preview_unit_height : R.dimen.preview_unit_height_land;

        mPreviewUnitHeight = LayoutHelper.getDimensPixelSize(getContext(), resId);
        float unitWidthRatio = 9.0f / 16;
        mPreviewUnitWidth = (int) (mPreviewUnitHeight * unitWidthRatio);
        mPreviewUnitNum = mPreviewViewWidth / mPreviewUnitWidth;

        mPreviewUnitWidth += (int) Math.floor((double) (mPreviewViewWidth % mPreviewUnitWidth) / mPreviewUnitNum);

        mPreviewViewWidth = mPreviewUnitWidth * mPreviewUnitNum;

        int startX = getViewPadding() + mCropBarHalfWidth;
        int endX = startX + mPreviewViewWidth;
        int startY = (int) (getHeight() * 0.5f - mPreviewUnitHeight * 0.5f);
        int endY = (int) (getHeight() * 0.5f + mPreviewUnitHeight * 0.5f);
        mPreviewRect = setRect(mPreviewRect, startX, startY, endX, endY);
        mVisiableRect = setRect(mVisiableRect, startX, startY, endX, endY);
    }

    /**
     * True when time falls in the half-open range the slot covers, from its time up to but not
     * including its time plus mDurationStep.
     */
    private boolean isInPreviewDuration(Preview preview, int time) {
        return (time >= preview.time)
            && (time < preview.time + mDurationStep);
    }

    /**
     * Starts the opening animation over five unit widths, a slot plus its four stack frames, and
     * reports the event with the current operate state.
     */
    final void openStackPreview() {
        mStackExtendStatus = StackExtendStatus.OPENING;
        int distance = (mPreviewUnitWidth * 5);
        mScroller.startScroll(0, 0, distance, 0, SCROLL_DURATION);
        invalidate();
        Log.d(TAG, " openStackPreview");
        ReportToBigData.report(ReportToBigData.BD_VIDEO_THUMBNAIL_LONG_CLICKED, String
            .format(Locale.ENGLISH, "{OperateType:%s}", mOperateState.toString()));
    }

    /**
     * Cancels a pending long-press message and clears the flag and start x, ready for the next
     * touch.
     */
    private void resetCheckLongPress() {
        mHandler.removeMessages(MSG_START_CHECK_LONG_PRESS);
        mIsLongPress = false;
        mLongPressStartX = 0;
    }

    /**
     * Applies loaded pixels when time belongs to this slot: the slot preview takes them on an
     * exact time match, otherwise any stack frame with exactly that time does. Only the changed
     * rect is invalidated. Slots not covering time return early, which lets the listener offer
     * each timestamp to every slot.
     */
    final void setPreviewColorAtTime(int[] colors, int time, PreviewStack item) {
        if (item == null) {
            return;
        }

        Preview preview = item.getPreview();

        if (preview == null || !isInPreviewDuration(preview, time)) {
            return;
        }

        if (preview.getTime() == time) {
            preview.setColors(colors);
            invalidate(preview.getPosition());
        } else if (item.getStackPreview() != null && item.getStackPreview().size() > 0) {
            int size = item.getStackPreview().size();
            for (int i = 0; i < size; i++) {
                Preview stackPreview = item.getStackPreview().get(i);
                if (stackPreview.getTime() == time) {
                    stackPreview.setColors(colors);
                    invalidate(stackPreview.getPosition());
                }
            }
        }
    }

    /**
     * Arms the long-press timer from the handle's x and records that x as the held point through
     * updateCheckLongPress.
     */
    private void startCheckLongPress(int startX) {
        mLongPressStartX = startX;
        mHandler.sendEmptyMessageDelayed(MSG_START_CHECK_LONG_PRESS, LONG_PRESS_LIMIT);
        updateCheckLongPress(startX);
    }

    /**
     * While no long press is active, a move of more than LONG_PRESS_X_OFFSET px restarts the timer
     * from the new x; smaller moves keep the timer and update the held point, clamped to the
     * strip. Example: starting at 300, a move to 305 sets the held point to 305, while a move to
     * 315 restarts the timer with 315 as the new start. Once the long press fires, the held point
     * stays frozen until reset.
     */
    private void updateCheckLongPress(int currentX) {
        int threshold = LONG_PRESS_X_OFFSET;
        if (!mIsLongPress) {
            int x = Math.abs(currentX - mLongPressStartX);
            if (x > threshold) {
                mLongPressStartX = currentX;
                mHandler.removeMessages(MSG_START_CHECK_LONG_PRESS);
                mHandler.sendEmptyMessageDelayed(MSG_START_CHECK_LONG_PRESS, LONG_PRESS_LIMIT);
            } else {
                mLongPressCurrentX = Utils.clamp(currentX, mPreviewRect.left, mPreviewRect.right);
                Log.d(TAG,
                    "updateCheckLongPress mLongPressCurrentX:" + mLongPressCurrentX + " x:" + mLongPressCurrentX
                        + " mPreviewRect" + mPreviewRect.toString());
            }
        }
    }

    @Override
    protected void calculateCropFramePositionWhenMoved(int clampedPosition) {
        // Skips repeated positions so the listener and long-press check run only on real movement.
        if (mOldPosition == clampedPosition) {
            return;
        }

        mOldPosition = clampedPosition;

        if (mOperateState == OPERATE_STATE.LEFT_CROPPING) {
            calculateLeftCropFramePositionWhenMoved(clampedPosition);
        }

        if (mOperateState == OPERATE_STATE.RIGHT_CROPPING) {
            calculateRightCropFramePositionWhenMoved(clampedPosition);
        }
    }

    @Override
    protected void calculateCurrentPointerPositionWhenMoved(int clampedPosition) {
        // Acts only when the time changes. A seek is sent only after the pointer moves more than
        // MINI_CLIP_TIME from the last reported time: from 2000 ms, a move to 2400 is not reported
        // but one to 2600 is.
        int time = getTimeByPosition(clampedPosition);
        if (time != mCurrentPointerTime) {
            calculatePointerRect(time);

            if (mOnCropListener != null && Math.abs(mLastPointerTime - mCurrentPointerTime) > MINI_CLIP_TIME) {
                mOnCropListener.onCurrentPointerMoving(mCurrentPointerTime, true);
                mLastPointerTime = mCurrentPointerTime;
            }

            updateCheckLongPress(clampedPosition);
        }
    }

    @Override
    protected boolean cancelTouched() {
        // Ends a touch: closes the stack if a long press opened it, then clears the long-press
        // state. Ending a handle drag seeks playback to the start crop time and parks the pointer
        // there; ending a pointer drag seeks to the pointer's final time. The touch is always
        // reported as handled.
        if (mIsLongPress) {
            closeStackPreview();
        }
        resetCheckLongPress();
        Log.d(TAG, " end touch");
        if (mOperateState != OPERATE_STATE.IDLE) {
            if (mOperateState == OPERATE_STATE.LEFT_CROPPING
                || mOperateState == OPERATE_STATE.RIGHT_CROPPING) {
                mOperateState = OPERATE_STATE.IDLE;
                mOnCropListener.onSeekEnd(true);
                calculatePointerRect(mStartCropTime);
            } else {
                mOperateState = OPERATE_STATE.IDLE;
                mOnCropListener.onSeekEnd(false);
                mOnCropListener.onCurrentPointerMoving(mCurrentPointerTime, true);
            }
        }

        invalidate();
        return true;
    }

    /**
     * 滑动处理 处理
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the scroller runs, progress is the current over the final scroll x, rising from 0
        // to 1 and flipped for closing; slots, crop frame and pointer are all recomputed from it.
        if (mScroller.computeScrollOffset()) {
            float progress = (float) mScroller.getCurrX() / mScroller.getFinalX();
            if (mStackExtendStatus == StackExtendStatus.CLOSING) {
                progress = 1 - progress;
            }

            addAndLoadPreviews(progress);
            calculateCropFrameRect();
            // During a pointer drag the pointer keeps its own time; otherwise it sits at the start
            // crop time.
            int pointTime = mOperateState == OPERATE_STATE.POINTER_MOVING
                ? mCurrentPointerTime
                : mStartCropTime;
            calculatePointerRect(pointTime);
        } else {
            // Once the animation ends, stack frames are kept only while the long press is active;
            // a finished close, which starts after cancelTouched clears the flag, leaves only the
            // slots.
            if (!mIsLongPress) {
                clearPreviews();
            }

            // Transitional states settle here, and a finished close also asks the listener to
            // update progress.
            if (mStackExtendStatus == StackExtendStatus.OPENING) {
                mStackExtendStatus = StackExtendStatus.OPENED;
            }

            if (mStackExtendStatus == StackExtendStatus.CLOSING) {
                mStackExtendStatus = StackExtendStatus.CLOSED;
                mOnCropListener.updateProgress();
            }
        }

        postInvalidate();
    }

    @Override
    protected boolean detectTouchedRect(int x, int y) {
        // Each handle's touch zone reaches Constant.TOUCH_REGION_CROP_BAR beyond its outer side
        // and Constant.TOUCH_CROP_OFFSET into the frame. Zones are tested left handle, right
        // handle, then pointer, so where they overlap the earlier one wins; handles respond only
        // when editing is supported, and only handle touches arm the long-press timer. Returns
        // false when no zone is hit.
        Rect touchLeftCropBar = new Rect(
            mCropFrameRect.left - mCropBarHalfWidth - Constant.TOUCH_REGION_CROP_BAR, mPreviewRect.top,
            mCropFrameRect.left + mCropBarHalfWidth + Constant.TOUCH_CROP_OFFSET, mPreviewRect.bottom);

        Rect touchRightCropBar = new Rect(
            mCropFrameRect.right - mCropBarHalfWidth - Constant.TOUCH_CROP_OFFSET, mPreviewRect.top,
            mCropFrameRect.right + mCropBarHalfWidth + Constant.TOUCH_REGION_CROP_BAR,
            mPreviewRect.bottom);

        if (touchLeftCropBar.contains(x, y) && mIsEditSupport) {
            Log.d(TAG, " touch left start");
            mOperateState = OPERATE_STATE.LEFT_CROPPING;
            startCheckLongPress(mCropFrameRect.left);
            if (mOnCropListener != null) {
                mOnCropListener.onSeekStart();
            }

            ReportToBigData.report(ReportToBigData.BD_LEFT_CROP_BAR_MOVED);
        } else if (touchRightCropBar.contains(x, y) && mIsEditSupport) {
            Log.d(TAG, " touch right start");
            mOperateState = OPERATE_STATE.RIGHT_CROPPING;
            startCheckLongPress(mCropFrameRect.right);
            if (mOnCropListener != null) {
                mOnCropListener.onSeekStart();
            }

            ReportToBigData.report(ReportToBigData.BD_RIGHT_CROP_BAR_MOVED);
        } else if (mTouchCurrentPointerRect.contains(x, y)) {
            Log.d(TAG, " touch pointer start");
            mOperateState = OPERATE_STATE.POINTER_MOVING;

            if (mOnCropListener != null) {
                mOnCropListener.onSeekStart();
            }

            ReportToBigData.report(ReportToBigData.BD_POINTER_MOVED);
        } else {
            return false;
        }

        invalidate();

        return true;
    }

    @Override
    protected void drawCropBarsAndPointer(Canvas canvas) {
        // Each handle drawable is centred on its frame edge and spans the strip's height; the
        // pointer is drawn only when shouldShowPointerView allows.
        Rect leftRect =
            new Rect(mCropFrameRect.left - mCropBarHalfWidth, mPreviewRect.top,
                mCropFrameRect.left + mCropBarHalfWidth,
                mPreviewRect.bottom);

        Rect rightRect =
            new Rect(mCropFrameRect.right - mCropBarHalfWidth, mPreviewRect.top,
                mCropFrameRect.right + mCropBarHalfWidth,
                mPreviewRect.bottom);

        drawDrawable(canvas, mCropBarLeft, leftRect);
        drawDrawable(canvas, mCropBarRight, rightRect);

        if (shouldShowPointerView()) {
            drawDrawable(canvas, mCurrentPointerDrawable, mCurrentPointerRect);
        }
    }

    @Override
    protected void drawCropPreviewCover(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(MASK_COVER_ALPHA);

        // Dims the parts of the strip before and after the crop frame with translucent black.
        Rect otherArea1 =
            new Rect(mPreviewRect.left, mPreviewRect.top, mCropFrameRect.left, mPreviewRect.bottom);
        Rect otherArea2 = new Rect(mCropFrameRect.right, mPreviewRect.top, mPreviewRect.right,
            mPreviewRect.bottom);

        canvas.drawRect(otherArea1, mPaint);
        canvas.drawRect(otherArea2, mPaint);
    }

    @Override
    protected void drawCropRectBorder(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Constant.STROKE_WIDTH);

        // The border colour is resolved from the theme's colorControlActivated attribute; the rect
        // is inset vertically by half the stroke so the stroke stays within the frame's height.
        TypedValue typedValue = new TypedValue();
        mContext.getTheme()
            .resolveAttribute(android.R.attr.colorControlActivated, typedValue, true);
        int colorType = typedValue.resourceId;
        int color = mContext.getColor(colorType);

        mPaint.setColor(color);
        canvas.drawRect(mCropFrameRect.left, mCropFrameRect.top + Constant.STROKE_WIDTH / 2,
            mCropFrameRect.right,
            mCropFrameRect.bottom - Constant.STROKE_WIDTH / 2, mPaint);
    }

    @Override
    protected int getPositionByTime(int time) {
        // Maps a time, clamped to 0..duration, to x by its share of the strip width, measured from
        // the right edge under RTL. Example: 10000 ms over a strip at 20..420, time 2500 gives
        // 120, or 320 under RTL. While expanded the strip is wider, so each millisecond covers
        // more pixels.
        int clampedTime = Utils.clamp(time, 0, mVideoDuration);
        int width = mPreviewRect.width();

        if (Utils.isRtl()) {
            return mPreviewRect.right - (int) (((float) clampedTime / mVideoDuration) * width);
        } else {
            return (int) (((float) clampedTime / mVideoDuration) * width) + mPreviewRect.left;
        }
    }

    @Override
    protected int getTimeByPosition(int position) {
        // Inverse of getPositionByTime with the position clamped to the strip; the float result is
        // truncated toward zero.
        int clampedPosition = Utils.clamp(position, mPreviewRect.left, mPreviewRect.right);
        int width = mPreviewRect.width();
        if (Utils.isRtl()) {
            return (int) (((float) (mPreviewRect.right - clampedPosition) * mVideoDuration) / width);
        } else {
            return (int) (((float) (clampedPosition - mPreviewRect.left) * mVideoDuration) / width);
        }
    }

    @Override
    public int getVideoCropEndTime() {
        // Crop times are kept in time order, whatever the layout direction.
        return mEndCropTime;
    }

    @Override
    public int getVideoCropStartTime() {
        return mStartCropTime;
    }

    @Override
    protected void initViews() {
        // Loads the pointer and handle drawables, shows the crop length, then builds the layout in
        // dependency order: the handle width feeds the strip size, the strip feeds the slots and
        // the crop frame, and the frame bounds the pointer, which starts at time 0. The length is
        // passed in tenths of a second: 12340 ms becomes 123.
        mCurrentPointerDrawable =
            mContext.getResources().getDrawable(R.drawable.shape_editor_list_bar_play_cursor_bk, mContext.getTheme());
        mCurrentPointerWidth = mCurrentPointerDrawable.getIntrinsicWidth();

        mCropBarLeft =
            mContext.getResources().getDrawable(R.drawable.handle_left, mContext.getTheme());
        mCropBarRight =
            mContext.getResources().getDrawable(R.drawable.handle_right, mContext.getTheme());

        mCropBarHalfWidth = mCropBarLeft.getIntrinsicWidth() / 2;

        if (mOnCropListener != null) {
            String time = Utils.formatDurationByTenth(mContext,
                (mEndCropTime - mStartCropTime) / 100);
            mOnCropListener.updateCropTimeText(time);
        }

        initPreviewParamsAndRects();

        calculatePreviewUnit();

        calculateCropFrameRect();

        calculatePointerRect(0);

        invalidate();
    }

    public void initialize(VideoFileInfo fileInfo) {
        // Sets the video data, the crop range from the file's clip start and end, and this view's
        // own ViewCropListener. Left and right handle times come from start and end, swapped under
        // RTL so the left handle always sits at the smaller x.
        if (fileInfo == null) {
            return;
        }

        super.initialize(fileInfo.getFilePath(), fileInfo.getWidth(), fileInfo.getHeight(), fileInfo.getDurationMs(),
            true);

        mStartCropTime = fileInfo.getClipStartMs();
        mEndCropTime = fileInfo.getClipEndMs();
        mLeftCropTime = Utils.isRtl() ? mEndCropTime : mStartCropTime;
        mRightCropTime = Utils.isRtl() ? mStartCropTime : mEndCropTime;

        mOnCropListener = new ViewCropListener();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
        // The clip to mVisiableRect hides parts of the expanded strip that slide outside the
        // original area; thumbnails, dimming and border are drawn inside it, while handles and
        // pointer are drawn after the restore so they are not clipped.
        canvas.save();
        mClipPathExpended.reset();
        mClipPathExpended.addRect(mVisiableRect.left, mVisiableRect.top, mVisiableRect.right,
            mVisiableRect.bottom, Path.Direction.CW);
        canvas.clipPath(mClipPathExpended);
        drawPreview(canvas);

        drawCropPreviewCover(canvas);

        canvas.save();
        canvas.restore();

        drawCropRectBorder(canvas);
        canvas.restore();

        drawCropBarsAndPointer(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rebuilds everything whenever the bounds change.
        if (changed) {
            initViews();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPlayBack(int currentTime, int duration, boolean isPlaying) {
        // Only active playback is tracked, and it is held inside the crop range: before the start
        // it jumps to the start, and at or past the end it pauses and rewinds to the start.
        // Example: with a crop of 2000..8000 ms, a report at 8010 pauses, seeks to 2000 and puts
        // the pointer at 2000.
        if (!isPlaying) {
            return;
        }

        int progress = currentTime;
        if (mPlayBackProgress != null) {
            if (currentTime < mStartCropTime) {
                mPlayBackProgress.seekTo(mStartCropTime);
                progress = mStartCropTime;
            }

            if (currentTime >= mEndCropTime) {
                mPlayBackProgress.pause();
                mPlayBackProgress.seekTo(mStartCropTime);
                progress = mStartCropTime;
            }
        }

        setProgress(progress);
    }

    @Override
    public void onPlayWholeTime(int duration) {

    }

    public void release() {
        mThumbnailsLoader.releaseContext();
    }

    public void setPlayBackProgress(PlayBackProgress playBackProgress) {
        mPlayBackProgress = playBackProgress;
    }

    @Override
    public void setProgress(int current) {
        // Callers cannot place the pointer outside the crop range.
        calculatePointerRect(Utils.clamp(current, mStartCropTime, mEndCropTime));
        invalidate();
    }

    public void setTimeView(TextView timeView) {
        mCropTimeView = timeView;
    }

    @Override
    protected boolean updatePositionWhenMoved(int clampedPosition) {
        // Moves are clamped to the fixed visible area rather than mPreviewRect, which may be wider
        // while the stack is expanded.
        if (clampedPosition > mVisiableRect.right) {
            clampedPosition = mVisiableRect.right;
        }

        if (clampedPosition < mVisiableRect.left) {
            clampedPosition = mVisiableRect.left;
        }

        switch (mOperateState) {
            case LEFT_CROPPING:
            case RIGHT_CROPPING:
                calculateCropFramePositionWhenMoved(clampedPosition);
                break;
            case POINTER_MOVING:
                calculateCurrentPointerPositionWhenMoved(clampedPosition);
                break;
            case IDLE:
            default:
                break;
        }

        invalidate();
        return true;
    }

    /**
     * Receives pixels from the loader; the bitmap form is ignored and only int arrays are used.
     */
    private class PreviewColorListener implements ThumbnailLoader.ThumbnailLoadListener {
        @Override
        public void onImagePixelsLoaded(Bitmap bitmap, String path, int timeStamp, int rotation, int taskId) {
        }

        @Override
        public void onImagePixelsLoaded(int[] argb, String path, int timeStamp, int rotation, int taskId) {
            if (argb == null) {
                return;
            }

            // Each timestamp is offered to every slot; setPreviewColorAtTime ignores slots whose
            // time range does not contain it.
            if (mPreviewRectList != null && mPreviewRectList.size() > 0) {
                int size = mPreviewRectList.size();
                for (int i = 0; i < size; i++) {
                    PreviewStack item = mPreviewRectList.get(i);

                    setPreviewColorAtTime(argb, timeStamp, item);
                }
            }
        }
    }

    /**
     * The view's own listener, installed by initialize: it pauses playback when a drag starts,
     * seeks on pointer moves and at the end of a crop drag, and updates the length text.
     * mPlayBackProgress must be set through setPlayBackProgress before any touch reaches these
     * callbacks.
     */
    private class ViewCropListener implements CropListener {
        @Override
        public void onCurrentPointerMoving(int currentTime, boolean fromUser) {
            if (fromUser) {
                mPlayBackProgress.seekTo(currentTime);
            }
        }

        @Override
        public void onLeftCropping(int leftCropTime, boolean fromUser, boolean force) {
            // The passed time is not used; the length is recomputed from both crop times, which
            // the caller has already updated.
            String time = Utils.formatDurationByTenth(mContext,
                (mEndCropTime - mStartCropTime) / 100);

            updateCropTimeText(time);
        }

        @Override
        public void onRightCropping(int rightCropTime, boolean fromUser) {
            String time = Utils.formatDurationByTenth(mContext,
                (mEndCropTime - mStartCropTime) / 100);

            updateCropTimeText(time);
        }

        @Override
        public void onSeekEnd(boolean refreshSeek) {
            if (refreshSeek) {
                mPlayBackProgress.seekTo(mStartCropTime);
            }
        }

        @Override
        public void onSeekStart() {
            mPlayBackProgress.pause();
        }

        @Override
        public void updateCropTimeText(String time) {
            if (mCropTimeView != null) {
                mCropTimeView.setText(time);
            }
        }

        @Override
        public void updateProgress() {
        }

        @Override
        public void updateTimeText() {
        }
    }

    /**
     * One thumbnail frame: its video time in ms, the rect it is drawn in now and, for slot frames,
     * the rect of the closed layout that each animation step starts from.
     */
    public static class Preview {
        private Rect defaultPosition;

        private Rect position;

        int time;

        private int[] colors;

        public Preview(int time, Rect position) {
            this.time = time;
            this.position = position;
        }

        /**
         * Returns a copy, or an empty array before pixels arrive, which the draw code treats as
         * having no pixels.
         */
        public int[] getColors() {
            return colors == null ? new int[] {} : colors.clone();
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

        /**
         * Null is ignored, so earlier pixels are kept.
         */
        public void setColors(int[] colors) {
            if (colors != null) {
                this.colors = colors.clone();
            }
        }

        public void setDefaultPosition(Rect defaultPosition) {
            this.defaultPosition = defaultPosition;
        }

        public void setPosition(Rect position) {
            this.position = position;
        }
    }

    /**
     * A slot: its own preview, the number of stack frames to build, and the list holding them,
     * which stays null until the first expansion step.
     */
    public static class PreviewStack {
        private Preview preview;

        private List<Preview> stackPreview;

        private int stackNum;

        public PreviewStack(Preview preview) {
            this.preview = preview;
        }

        public Preview getPreview() {
            return preview;
        }

        public int getStackNum() {
            return stackNum;
        }

        public List<Preview> getStackPreview() {
            return stackPreview;
        }

        public void setStackNum(int stackNum) {
            this.stackNum = stackNum;
        }

        public void setStackPreview(List<Preview> stackPreview) {
            this.stackPreview = stackPreview;
        }
    }

    /**
     * Expansion lifecycle: CLOSED, OPENING, OPENED, CLOSING, then back to CLOSED. Crop listener
     * calls are made only in OPENED and CLOSED.
     */
    public enum StackExtendStatus {
        /**
         * Opening
         */
        OPENING,

        /**
         * Already opened
         */
        OPENED,

        /**
         * Closing
         */
        CLOSING,

        /**
         * Already closed
         */
        CLOSED
    }
}
