/*
 * A horizontal trim control for a video: it keeps a crop start and end time plus a playback
 * pointer time, and converts between those times and x positions on a track inside mPreviewRect,
 * between the two crop bars. Both initialize overloads store the video data and times and then
 * call initViews, which is where the geometry rects (mPreviewRect, mCropFrameRect,
 * mCurrentPointerRect) must be built before setProgress, the time/position conversions or drawing
 * run. onTouch sends down, up/cancel and move events to hooks that do nothing here and are meant
 * to be overridden. updatePositionWhenMoved clamps the drag and then calls the empty calculate
 * hooks. The draw helpers share one Paint, which each helper resets before use.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.param.ThumbnailViewConfig;
import com.huawei.videoeditor.editor.tools.ResourceUtils;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.ScreenUtils;

public class CropBaseControllerView extends View implements View.OnTouchListener {
    private static final String TAG = "CropBaseControllerView";

    private static final int MULTIPLE_TWO = 2;

    /**
     * Used only in the landscape width formula, where it multiplies the margin together with
     * MULTIPLE_TWO.
     */
    private static final int MULTIPLE_FOUR = 4;

    /**
     * 剪切操作状态.
     */
    public enum OPERATE_STATE {
        // 未操作状态
        IDLE,
        // 向左滑动
        LEFT_CROPPING,
        // 向右滑动
        RIGHT_CROPPING,
        // 向左或者向右滑动指针
        POINTER_MOVING,
        // 滚动
        SCROLLING,
    }

    /**
     * 剪切距离时的参数.
     */
    protected static final int CROP_HALF_PARA = 2;

    /**
     * 裁剪当前状态.
     */
    protected OPERATE_STATE mOperateState = OPERATE_STATE.IDLE;

    /**
     * 最小时长时的跨度.
     */
    protected int mCropOffset = 0;

    // 视频时长
    protected int mVideoDuration;

    // 左侧时长
    protected int mLeftCropTime;

    /**
     * A float copy of mLeftCropTime; both initialize overloads set the two to the same value.
     */
    protected float mRealLeftCropTime;

    // 右侧时长
    protected int mRightCropTime;

    protected float mRealRightCropTime;

    // 当前指针的时长
    protected int mCurrentPointerTime;

    // view's height.标尺view的高度
    protected int mViewHeight;

    // view's width.显示预览的view的宽度
    protected int mViewWidth;

    /**
     * preview width of the view.实际显示预览的宽度.
     */
    protected int mPreviewViewWidth;

    // preview areas.预览view的区域大小
    protected Rect mPreviewRect;

    /**
     * the left cropping.左侧裁剪标识.
     */
    protected Rect mLeftPreviewMaskRect;

    /**
     * the right cropping.右侧裁剪标识.
     */
    protected Rect mRightPreviewMaskRect;

    // bar's areas
    protected Rect mCropFrameRect;

    // the shadow of toolbar左侧把手的区域
    protected Rect mLeftCropBarRect;

    // the shadow of toolbar右侧把手的区域
    protected Rect mRightCropBarRect;

    // 当前指针的区域
    protected Rect mCurrentPointerRect;

    // 触摸控件的剪切左侧指示栏.
    protected Rect mTouchLeftCropBarRect;

    // 触摸控件的剪切右侧指示栏.
    protected Rect mTouchRightCropBarRect;

    // 当前触摸的指示块.
    protected Rect mTouchCurrentPointerRect;

    /**
     * the path of round rect.
     */
    protected Path mRoundClipPath = new Path();

    /**
     * the path of round rect.
     */
    protected Path mClipPathExpended = new Path();

    // 是否是本次剪切操作的开始
    protected boolean mIsFirst = true;

    /**
     * the drawable of left cropping bar.
     */
    protected Drawable mLeftCropBar;

    /**
     * the drawable of right cropping bar.
     */
    protected Drawable mRightCropBar;

    // the drawable of current pointer
    protected Drawable mCurrentPointerDrawable;

    // the width of left & right crop bar
    protected final int mCropBarWidth;

    // the height of left & right crop bar
    protected final int mCropBarHeight;

    // the width of current pointer.
    protected final int mCurrentPointerWidth;

    // the height of current pointer.
    protected final int mCurrentPointerHeight;

    // 用来画剪切框.
    protected Paint mPaint;

    /**
     * Filled by initialize with the file path, frame size and duration.
     */
    protected ThumbnailViewConfig mConfig;

    // 显示的裁剪view的监听.
    protected CropListener mOnCropListener;

    /**
     * Loads the bar and pointer drawables and fixes the sizes once. Only the crop-bar and pointer
     * sizes are final, so mViewHeight and the widths can still be changed later.
     */
    public CropBaseControllerView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);

        mLeftCropBar = context.getResources().getDrawable(R.drawable.editor_crop_bar_left, context.getTheme());
        mRightCropBar = context.getResources().getDrawable(R.drawable.editor_crop_bar_right, context.getTheme());
        mCurrentPointerDrawable = context.getResources().getDrawable(R.drawable.editor_crop_current_pointer,
                context.getTheme());
        mCropBarWidth = LayoutHelper.getDimensPixelSize(R.dimen.ty_mediabrowser_preview_view_margin);
        mCropBarHeight = LayoutHelper.getDimensPixelSize(R.dimen.ty_media_browser_preview_view_height);
        // The pointer rect takes its size from the drawable's intrinsic size, not from a dimension
        // resource.
        mCurrentPointerWidth = mCurrentPointerDrawable.getIntrinsicWidth();
        mCurrentPointerHeight = mCurrentPointerDrawable.getIntrinsicHeight();
        mViewHeight = LayoutHelper.getDimensPixelSize(R.dimen.ty_video_crop_height);
        // Worked example: with a margin of 20 and a screen width of 1080, portrait gives 1080 - 40
        // = 1040. Landscape subtracts 8 margins (160) and the navigation bar height instead.
        mPreviewViewWidth = (LayoutHelper.isPort()) ? (LayoutHelper.getScreenWidth()
                - Constant.THUMBNAIL_VIEW_MARGIN * MULTIPLE_TWO)
                : (LayoutHelper.getScreenWidth() - Constant.THUMBNAIL_VIEW_MARGIN * MULTIPLE_FOUR * MULTIPLE_TWO
                        - LayoutHelper.getNavigationBarHeight());
        // Adds one margin back on each side, so in the portrait example mViewWidth equals the full
        // 1080 screen width.
        mViewWidth = mPreviewViewWidth + Constant.THUMBNAIL_VIEW_MARGIN * MULTIPLE_TWO;

        mPaint = new Paint();
        mConfig = new ThumbnailViewConfig();
        // Registers the view as its own touch listener, so all touch handling goes through onTouch
        // rather than onTouchEvent.
        setOnTouchListener(this);
    }

    /**
     * Called last by both initialize overloads, after the times are set. Override it to lay out
     * the rects that the other methods dereference without checking.
     */
    protected void initViews() {
    }

    /**
     * initialize CropBaseControllerView.
     *
     * @param filePath video file path.
     * @param fileWidth video width.
     * @param fileHeight video height.
     * @param duration video duration.
     */
    public void initialize(String filePath, int fileWidth, int fileHeight, int duration) {
        mConfig.setFilePath(filePath);
        mConfig.setVideoWidth(fileWidth);
        mConfig.setVideoHeight(fileHeight);
        mConfig.setDuration(duration);

        // With no crop times given, the selection spans the whole video, from 0 to duration.
        mVideoDuration = duration;
        mLeftCropTime = 0;
        mRealLeftCropTime = 0;
        mRightCropTime = duration;
        mRealRightCropTime = duration;
        initViews();
    }

    /**
     * initialize CropBaseControllerView with given crop times.
     *
     * @param filePath video file path.
     * @param fileWidth video width.
     * @param fileHeight video height.
     * @param duration video duration.
     * @param leftCropTime crop start time.
     * @param rightCropTime crop end time.
     */
    public void initialize(String filePath, int fileWidth, int fileHeight, int duration, int leftCropTime,
            int rightCropTime) {
        mConfig.setFilePath(filePath);
        mConfig.setVideoWidth(fileWidth);
        mConfig.setVideoHeight(fileHeight);
        mConfig.setDuration(duration);

        mVideoDuration = duration;
        // The given times are stored as they are. Nothing checks that left <= right or that both
        // lie within duration.
        mLeftCropTime = leftCropTime;
        mRealLeftCropTime = leftCropTime;
        mRightCropTime = rightCropTime;
        mRealRightCropTime = rightCropTime;
        initViews();
    }

    /**
     * 根据点集合，得到rect.
     *
     * @param rect 待绘制的rect
     * @param leftTopX 左上角的横坐标
     * @param leftTopY 左上角的纵坐标
     * @param rightBottomX 右下角的横坐标
     * @param rightBottomY 右下角的纵坐标
     * @return 指定区域的rect
     */
    protected Rect setRect(Rect rect, int leftTopX, int leftTopY, int rightBottomX, int rightBottomY) {
        // Reuses the given instance so no new Rect is allocated on each layout pass. Callers must
        // store the returned value, because a null argument produces a new object.
        if (rect == null) {
            rect = new Rect(leftTopX, leftTopY, rightBottomX, rightBottomY);
        } else {
            rect.set(leftTopX, leftTopY, rightBottomX, rightBottomY);
        }
        return rect;
    }

    /**
     * 传进来的进度条.
     *
     * @param time progress.
     */
    public void setProgress(int time) {
        // Keeps the pointer inside the crop window. Example: with left 1000 and right 5000, a time
        // of 6000 becomes 5000 and a time of 200 becomes 1000.
        if (time > mRightCropTime) {
            time = mRightCropTime;
        } else if (time < mLeftCropTime) {
            time = mLeftCropTime;
        }
        mCurrentPointerTime = time;
        // 获取指示标的位置
        int currentPointerLeft = getPositionByTime(mCurrentPointerTime);

        // 设置指示标的位置
        mCurrentPointerRect.left = currentPointerLeft;
        // Only the horizontal edges change; top and bottom keep whatever the last layout gave
        // them.
        mCurrentPointerRect.right = mCurrentPointerRect.left + mCurrentPointerWidth;

        // 设置触摸控件的指示标的位置
        mTouchCurrentPointerRect = setRect(mTouchCurrentPointerRect,
                mCurrentPointerRect.left - Constant.TOUCH_CROP_OFFSET,
                mCurrentPointerRect.top, mCurrentPointerRect.right + Constant.TOUCH_CROP_OFFSET,
                mCurrentPointerRect.bottom);
        // The whole view is invalidated so the pointer's old and new areas are both redrawn.
        invalidate();
    }

    /**
     * get start time of video.
     *
     * @return start time of video.
     */
    public int getVideoCropStartTime() {
        return mLeftCropTime;
    }

    /**
     * get end time of video.
     *
     * @return end time of video.
     */
    public int getVideoCropEndTime() {
        return mRightCropTime;
    }

    /**
     * get clip duration of video.
     *
     * @return duration of video.
     */
    public int getVideoCropDuration() {
        // The length of the selection, taken from the integer crop times rather than the float
        // copies.
        return mRightCropTime - mLeftCropTime;
    }

    /**
     * Get progress by start position.
     *
     * @param currentPosition int.
     * @return time at the position
     */
    protected int getTimeByPosition(int currentPosition) {
        int start = currentPosition;
        // First clamps the x position to the usable track, which runs between the inner edges of
        // the two bars.
        if (currentPosition < mPreviewRect.left + mCropBarWidth) {
            start = mPreviewRect.left + mCropBarWidth;
        } else if (currentPosition > mPreviewRect.right - mCropBarWidth) {
            start = mPreviewRect.right - mCropBarWidth;
        }
        // Worked example: preview left 0, right 1000 and bar width 20 give a track of 960. An x of
        // 500 maps to (480 / 960) * duration, so 5000 for a duration of 10000.
        int previewWidth = mPreviewRect.width() - mCropBarWidth * 2;
        return ((int) (((float) (start - mPreviewRect.left - mCropBarWidth) / previewWidth) * mVideoDuration));
    }

    /**
     * progress to the position of start.
     *
     * @param progress start
     * @return start position of video.
     */
    protected int getPositionByTime(int progress) {
        // The inverse of getTimeByPosition. It clamps to 0..mVideoDuration and then scales onto
        // the same track. Example: with the numbers above, a time of 2500 gives 960 * 0.25 + 0 +
        // 20 = 260.
        int tempProgress = progress;
        if (progress < 0) {
            tempProgress = 0;
        } else if (tempProgress > mVideoDuration) {
            tempProgress = mVideoDuration;
        }
        return (int) ((float) (mPreviewRect.width() - mCropBarWidth * 2) * ((float) tempProgress / mVideoDuration))
                + mPreviewRect.left + mCropBarWidth;
    }

    /**
     * 是否在可见区域内判断.
     *
     * @param rect the rect to check
     * @return true false
     */
    protected boolean isRectInScreen(Rect rect) {
        // True when the right edge lies in [padding, width + padding) or the left edge lies in
        // (padding, width + padding], so a rect that only partly overlaps the visible preview
        // still counts.
        return (rect.right >= getViewPadding()
                && rect.right < mPreviewViewWidth + getViewPadding())
                || (rect.left > getViewPadding()
                        && rect.left <= mPreviewViewWidth + getViewPadding());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A null event is logged and returns false, leaving it unconsumed.
        if (event == null) {
            Log.e(TAG, "event is null");
        } else {
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            // Uses getAction without masking, so secondary-pointer actions reach the default
            // branch and are not consumed.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return detectTouchedRect(touchX, touchY);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Marks the next drag as the start of a new crop operation before the release
                    // hook runs.
                    mIsFirst = true;
                    return cancelTouched();
                case MotionEvent.ACTION_MOVE:
                    // When the hook reports true, the move is consumed but nothing is recalculated
                    // or redrawn.
                    if (getShouldNotMoveWhenConfig()) {
                        return true;
                    }
                    return updatePositionWhenMoved(touchX);
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Judging from touch events.
     *
     * @param touchX int.
     * @param touchY int.
     * @return true false
     */
    protected boolean detectTouchedRect(int touchX, int touchY) {
        // Returns false here, so unless an override returns true, ACTION_DOWN falls through to the
        // view's own touch handling.
        return false;
    }

    /**
     * Touch operation cancel.
     *
     * @return true false.
     */
    protected boolean cancelTouched() {
        return false;
    }

    /**
     * 画预览模式的裁剪剩余的灰色标识.
     *
     * @param canvas .
     */
    protected void drawCropPreviewCover(Canvas canvas) {
        if (canvas == null) {
            Log.e(TAG, "drawCropPreviewCover: canvas is null");
            return;
        }
        // Reset is needed because the border painter leaves the shared Paint in STROKE style with
        // a stroke width set. The masks are filled only when their rects exist.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.ty_crop_preview_background));
        if (mLeftPreviewMaskRect != null) {
            canvas.drawRect(mLeftPreviewMaskRect, mPaint);
        }

        if (mRightPreviewMaskRect != null) {
            canvas.drawRect(mRightPreviewMaskRect, mPaint);
        }
    }

    /**
     * 画裁剪框的高亮边框.
     *
     * @param canvas .
     */
    protected void drawCropRectBorder(Canvas canvas) {
        if (canvas == null) {
            Log.e(TAG, "drawCropRectBorder: canvas is null");
            return;
        }

        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ScreenUtils.dp2px(Constant.CROP_STROKE_WIDTH));
        mPaint.setColor(ResourceUtils.getHighLightColor(getContext()));
        // The border is inset vertically by half the stroke constant plus 1dp at both top and
        // bottom, so the stroke stays inside the frame's height. The halving uses integer
        // division.
        canvas.drawRect(mCropFrameRect.left,
                mCropFrameRect.top + Constant.STROKE_WIDTH / MULTIPLE_TWO + LayoutHelper.getDimensPixelSize(
                        R.dimen.ty_pixl_1_dp),
                mCropFrameRect.right,
                mCropFrameRect.bottom - Constant.STROKE_WIDTH / MULTIPLE_TWO - LayoutHelper.getDimensPixelSize(
                        R.dimen.ty_pixl_1_dp),
                mPaint);
    }

    /**
     * 画裁剪栏和指示标.
     *
     * @param canvas .
     */
    protected void drawCropBarsAndPointer(Canvas canvas) {
        // The bars are drawn first and the pointer on top of them. The pointer is hidden while a
        // bar is being dragged or the track is scrolling.
        drawDrawable(canvas, mLeftCropBar, mLeftCropBarRect);
        drawDrawable(canvas, mRightCropBar, mRightCropBarRect);
        if (shouldShowPointerView()) {
            drawDrawable(canvas, mCurrentPointerDrawable, mCurrentPointerRect);
        }
    }

    protected void drawDrawable(Canvas canvas, Drawable drawable, Rect rect) {
        // Any missing drawable or rect is skipped silently, so drawing before layout simply draws
        // nothing for that element.
        if (drawable != null && rect != null) {
            drawable.setBounds(rect);
            drawable.draw(canvas);
        }
    }

    /**
     * 指针移动时计算其位置，由子类实现.
     */
    protected void calculateCurrentPointerPositionWhenMoved(int x) {

    }

    /**
     * 计算裁剪框两侧预览遮罩的区域.
     */
    protected void calculatePreviewMaskRect() {
        // The masks cover the parts of the preview outside the crop frame: from the preview's left
        // edge to the frame's left edge, and from the frame's right edge to the preview's right
        // edge, at full preview height.
        mLeftPreviewMaskRect = setRect(mLeftPreviewMaskRect, mPreviewRect.left, mPreviewRect.top, mCropFrameRect.left,
                mPreviewRect.bottom);
        mRightPreviewMaskRect = setRect(mRightPreviewMaskRect, mCropFrameRect.right, mPreviewRect.top,
                mPreviewRect.right, mPreviewRect.bottom);
    }

    /**
     * Each bar sits just outside the frame and is centred vertically. Example: view height 100 and
     * bar height 60 give top 20 and bottom 80. The touch rects grow by the shadow padding on every
     * side, plus half a bar width left and right, to make the handles easier to hit.
     */
    protected void calculateCropBarAndPointerRectPosition() {
        // 设置左侧剪切栏的位置
        mLeftCropBarRect = setRect(mLeftCropBarRect, mCropFrameRect.left - mCropBarWidth,
                (mViewHeight - mCropBarHeight) / 2, mCropFrameRect.left,
                mViewHeight - (mViewHeight - mCropBarHeight) / 2);

        // 设置触摸控件的左侧指标
        mTouchLeftCropBarRect = setRect(mTouchLeftCropBarRect,
                mLeftCropBarRect.left - Constant.DEFAULT_CROP_BAR_SHADOW_PADDING - mCropBarWidth / CROP_HALF_PARA,
                mLeftCropBarRect.top - Constant.DEFAULT_CROP_BAR_SHADOW_PADDING,
                mLeftCropBarRect.right + Constant.DEFAULT_CROP_BAR_SHADOW_PADDING + mCropBarWidth / CROP_HALF_PARA,
                mLeftCropBarRect.bottom + Constant.DEFAULT_CROP_BAR_SHADOW_PADDING);

        // 设置右侧剪切栏的位置
        mRightCropBarRect = setRect(mRightCropBarRect, mCropFrameRect.right,
                (mViewHeight - mCropBarHeight) / 2, mCropFrameRect.right + mCropBarWidth,
                mViewHeight - (mViewHeight - mCropBarHeight) / 2);

        // 设置触摸控件的右侧指标
        mTouchRightCropBarRect = setRect(mTouchRightCropBarRect,
                mRightCropBarRect.left - Constant.DEFAULT_CROP_BAR_SHADOW_PADDING - mCropBarWidth / CROP_HALF_PARA,
                mRightCropBarRect.top - Constant.DEFAULT_CROP_BAR_SHADOW_PADDING,
                mRightCropBarRect.right + Constant.DEFAULT_CROP_BAR_SHADOW_PADDING + mCropBarWidth / CROP_HALF_PARA,
                mRightCropBarRect.bottom + Constant.DEFAULT_CROP_BAR_SHADOW_PADDING);

        // While either bar is being dragged, the pointer is moved to the left bar's inner edge,
        // which is the crop start.
        if (mOperateState == OPERATE_STATE.LEFT_CROPPING || mOperateState == OPERATE_STATE.RIGHT_CROPPING) {
            // 设置指示标的位置
            mCurrentPointerRect = setRect(mCurrentPointerRect, mLeftCropBarRect.right,
                    (mViewHeight - mCurrentPointerHeight) / 2,
                    mLeftCropBarRect.right + mCurrentPointerWidth,
                    mViewHeight - (mViewHeight - mCurrentPointerHeight) / 2);

            // 指示标的touch更新
            mTouchCurrentPointerRect = setRect(mTouchCurrentPointerRect,
                    mCurrentPointerRect.left - Constant.TOUCH_CROP_OFFSET, mCurrentPointerRect.top,
                    mCurrentPointerRect.right + Constant.TOUCH_CROP_OFFSET, mCurrentPointerRect.bottom);
        }
    }

    /**
     * The pointer is visible only when idle or while the pointer itself is being dragged.
     */
    protected boolean shouldShowPointerView() {
        return mOperateState == OPERATE_STATE.POINTER_MOVING || mOperateState == OPERATE_STATE.IDLE;
    }

    protected boolean updatePositionWhenMoved(int touchX) {
        // 位移的距离
        int changeLength = touchX + mCropOffset;
        switch (mOperateState) {
            case LEFT_CROPPING:
                // 变化后得到的左侧时间值
                int currentLeftCropTime = mRightCropTime - 500;
                int changeLeftLength = getPositionByTime(currentLeftCropTime);
                if (changeLength > changeLeftLength - 1) {
                    changeLength = changeLeftLength - 1;
                }
                calculateCropFramePositionWhenMoved(changeLength);
                invalidate();
                break;

            case RIGHT_CROPPING:
                // The mirror rule for the right bar: it is held one pixel right of the position of
                // start + 500.
                int currentRightCropTime = mLeftCropTime + 500;
                int changeRightLength = getPositionByTime(currentRightCropTime);
                if (changeLength < changeRightLength + 1) {
                    changeLength = changeRightLength + 1;
                }
                calculateCropFramePositionWhenMoved(changeLength);
                invalidate();
                break;

            case POINTER_MOVING:
                int newPosition = changeLength;
                // The pointer is clamped to the gap between the inner edges of the two bars.
                if (newPosition > mRightCropBarRect.left) {
                    newPosition = mRightCropBarRect.left;
                } else if (newPosition < mLeftCropBarRect.right) {
                    newPosition = mLeftCropBarRect.right;
                }
                calculateCurrentPointerPositionWhenMoved(newPosition);
                invalidate();
                break;

            default:
                // nothing to do here
                break;
        }
        // Returns true for every state, including IDLE and SCROLLING, so move events are always
        // consumed.
        return true;
    }

    protected boolean getShouldNotMoveWhenConfig() {
        return false;
    }

    protected void calculateCropFramePositionWhenMoved(int x) {

    }

    /**
     * The padding used by isRectInScreen; it is the thumbnail margin.
     */
    protected int getViewPadding() {
        return Constant.THUMBNAIL_VIEW_MARGIN;
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnCropListener(CropListener onCropListener) {
        mOnCropListener = onCropListener;
    }
}
