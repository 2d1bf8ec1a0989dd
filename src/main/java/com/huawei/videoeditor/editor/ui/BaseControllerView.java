package com.huawei.videoeditor.editor.ui;

import com.huawei.videoeditor.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.videoeditor.editor.param.ThumbnailViewConfig;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videoeditor.utils.LayoutHelper;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Base class for video sliding
 */
public class BaseControllerView extends View implements View.OnTouchListener {

    private static final String TAG = "BaseControllerView";

    // Width reserved for the pointer when editing is not supported
    private static final int BOLD_WIDTH = 10;

    /**
     * Status of View when being dragged
     */
    public enum OPERATE_STATE {
        // Idle
        IDLE,
        // Left clipping
        LEFT_CROPPING,
        // Right clipping
        RIGHT_CROPPING,
        // Pointer moving
        POINTER_MOVING,
        // Scrolling
        SCROLLING
    }

    // Viewing source file editing configuration
    protected ThumbnailViewConfig mConfig;

    // Status of View when being dragged
    protected OPERATE_STATE mOperateState = OPERATE_STATE.IDLE;

    protected final int mCropBarWidth;

    protected final int mCropBarHeight;

    protected final int mCurrentPointerWidth;

    protected final int mCurrentPointerHeight;

    // Height of View
    protected int mViewHeight;

    // View Width
    protected int mViewWidth;

    /**
     * Added to the touch x in every drag case; it stays 0 unless a subclass changes it.
     */
    protected int mCropOffset = 0;

    // Crop callback
    protected CropListener mOnCropListener;

    // Current drag point indicates Rect
    protected Rect mCurrentPointerRect;

    // Left clip bar rectangle
    protected Rect mLeftCropBarRect;

    // Right clip bar rectangle
    protected Rect mRightCropBarRect;

    // Response area corresponding to the current pointer
    protected Rect mTouchCurrentPointerRect;

    // Area corresponding to clip lever
    protected Rect mTouchLeftCropBarRect;

    protected Rect mTouchRightCropBarRect;

    // Rectangular coverage area
    protected Rect mPointerCoverRect;

    // Preview area rectangle
    protected Rect mPreviewRect;

    // Clip frame rectangle
    protected Rect mCropFrameRect;

    // Mask area on the left side of the clipping frame
    protected Rect mLeftPreviewMaskRect;

    // Mask area on the right side of the clipping frame
    protected Rect mRightPreviewMaskRect;

    // Total Video Duration
    protected int mVideoDuration;

    // Pointer to display time
    protected int mCurrentPointerTime;

    // Available view Width (width of preview scene)
    protected int mPreviewViewWidth;

    // Paint for drawing
    protected Paint mPaint;

    // Triangle pointer tag
    protected Drawable mCurrentPointerDrawable;

    // Crop bar handle
    protected Drawable mCropBar;

    // Pressed crop bar handle
    protected Drawable mCropBarPressed;

    // Drag shadow for editability
    protected Drawable mCropBarShadow;

    // Whether editable
    protected boolean mIsEditSupport;

    protected Path mRoundClipPath = new Path();

    protected Path mClipPathExpended = new Path();

    // Cut start time
    protected int mLeftCropTime;

    // End Clip Time
    protected int mRightCropTime;

    /**
     * Constructor
     *
     * @param context context
     * @param attrs   attribute set
     */
    public BaseControllerView(@NonNull final Context context, final AttributeSet attrs) {
        super(context, attrs);

        mCropBar = context.getResources().getDrawable(R.drawable.seekbar_thumb_portrait_normal,
                context.getTheme());
        mCropBarPressed = context.getResources().getDrawable(R.drawable.seekbar_thumb_portrait_pressed,
                context.getTheme());
        mCropBarShadow = context.getResources().getDrawable(R.drawable.crop_bar_shadow,
                context.getTheme());
        mCurrentPointerDrawable = context.getResources().getDrawable(R.drawable.pointer_handle,
                context.getTheme());
        // Bar width comes from the drawable's intrinsic size, but bar height comes from a
        // dimension, so the drawable is stretched vertically.
        mCropBarWidth = mCropBar.getIntrinsicWidth();
        mCropBarHeight = LayoutHelper.getDimensPixelSize(context, R.dimen.export_device_margin);
        mCurrentPointerWidth = mCurrentPointerDrawable.getIntrinsicWidth();
        mCurrentPointerHeight = LayoutHelper.getDimensPixelSize(context, R.dimen.pointer_handle_height);

        mViewHeight = LayoutHelper.getDimensPixelSize(context, R.dimen.time_line_preview_view_height);
        // Initialize preview width
        mPreviewViewWidth = LayoutHelper.isPort() ? (LayoutHelper.getScreenWidth() - Constant.THUMBNAIL_VIEW_MARGIN * 2) :
                (LayoutHelper.getScreenWidth() - Constant.THUMBNAIL_VIEW_MARGIN * 8 -
                        LayoutHelper.getNavigationBarHeight());
        // Initialize total width
        mViewWidth = mPreviewViewWidth + Constant.THUMBNAIL_VIEW_MARGIN * 2;

        mPaint = new Paint();
        mConfig = new ThumbnailViewConfig();
        // The view is its own touch listener, so every gesture goes through onTouch.
        setOnTouchListener(this);
    }

    /**
     * Get view padding
     *
     * @return view padding
     */
    protected int getViewPadding() {
        return Constant.THUMBNAIL_VIEW_MARGIN;
    }

    /**
     * Calculate the mask on both sides of the preview
     */
    protected void calculatePreviewMaskRect() {
        // Must run after mCropFrameRect is set. The masks cover the preview outside the crop frame
        // and have zero width when the frame touches a preview edge.
        mLeftPreviewMaskRect = setRect(mLeftPreviewMaskRect,
                mPreviewRect.left, mPreviewRect.top, mCropFrameRect.left, mPreviewRect.bottom);
        mRightPreviewMaskRect = setRect(mRightPreviewMaskRect,
                mCropFrameRect.right, mPreviewRect.top, mPreviewRect.right, mPreviewRect.bottom);
    }

    /**
     * Calculate the position of the progress bar and pointer when dragging
     */
    protected void calculateCropBarAndPointerRectPosition() {
        // Each bar is centred on a crop-frame edge and vertically in the view. With view height
        // 100 and bar height 60 it spans 20..80. When the difference is odd it comes out one pixel
        // taller.
        mLeftCropBarRect = setRect(mLeftCropBarRect,
                mCropFrameRect.left - mCropBarWidth / 2, (mViewHeight - mCropBarHeight) / 2,
                mCropFrameRect.left + mCropBarWidth / 2, mViewHeight - (mViewHeight - mCropBarHeight) / 2);
        // Enlarges the bar by the shadow padding on every side. The same rect is used as the touch
        // area and as the bounds of the shadow drawable.
        mTouchLeftCropBarRect = setRect(mTouchLeftCropBarRect,
                mLeftCropBarRect.left - Constant.DEFAULT_CROP_BAR_SHADOW_PADDING,
                mLeftCropBarRect.top - Constant.DEFAULT_CROP_BAR_SHADOW_PADDING,
                mLeftCropBarRect.right + Constant.DEFAULT_CROP_BAR_SHADOW_PADDING,
                mLeftCropBarRect.bottom + Constant.DEFAULT_CROP_BAR_SHADOW_PADDING);

        mRightCropBarRect = setRect(mRightCropBarRect,
                mCropFrameRect.right - mCropBarWidth / 2, (mViewHeight - mCropBarHeight) / 2,
                mCropFrameRect.right + mCropBarWidth / 2, mViewHeight - (mViewHeight - mCropBarHeight) / 2);
        mTouchRightCropBarRect = setRect(mTouchRightCropBarRect,
                mRightCropBarRect.left - Constant.DEFAULT_CROP_BAR_SHADOW_PADDING,
                mRightCropBarRect.top - Constant.DEFAULT_CROP_BAR_SHADOW_PADDING,
                mRightCropBarRect.right + Constant.DEFAULT_CROP_BAR_SHADOW_PADDING,
                mRightCropBarRect.bottom + Constant.DEFAULT_CROP_BAR_SHADOW_PADDING);

        // Only while a bar is dragged is the pointer pinned to the right edge of the left bar. In
        // other states it is placed by setProgress or by pointer drags.
        if (mOperateState == OPERATE_STATE.LEFT_CROPPING || mOperateState == OPERATE_STATE.RIGHT_CROPPING) {
            mCurrentPointerRect = setRect(mCurrentPointerRect,
                    mLeftCropBarRect.right, (mViewHeight - mCurrentPointerHeight) / 2,
                    mLeftCropBarRect.right + mCurrentPointerWidth, mViewHeight - (mViewHeight - mCurrentPointerHeight) / 2);
            // The touch area is widened horizontally only, by TOUCH_CROP_OFFSET on each side.
            mTouchCurrentPointerRect = setRect(mTouchCurrentPointerRect,
                    mCurrentPointerRect.left - Constant.TOUCH_CROP_OFFSET, mCurrentPointerRect.top,
                    mCurrentPointerRect.right + Constant.TOUCH_CROP_OFFSET, mCurrentPointerRect.bottom);
        }
    }

    /**
     * Draw drag pointer and drag bar
     *
     * @param canvas Canvas
     */
    protected void drawCropBarsAndPointer(final Canvas canvas) {
        if (mIsEditSupport) {
            // Draw shadow
            drawDrawable(canvas, mCropBarShadow, mTouchLeftCropBarRect);
            drawDrawable(canvas, mCropBarShadow, mTouchRightCropBarRect);
            // The pressed image is used only for the bar being dragged.
            drawDrawable(canvas, mOperateState == OPERATE_STATE.LEFT_CROPPING ? mCropBarPressed : mCropBar, mLeftCropBarRect);
            drawDrawable(canvas, mOperateState == OPERATE_STATE.RIGHT_CROPPING ? mCropBarPressed : mCropBar, mRightCropBarRect);
        } else {
            Drawable coverDrawable = getResources().getDrawable(R.drawable.pointer_preview);
            // width is half the extra width of the cover beyond the pointer. j and k are the free
            // space to the right and left of the pointer inside the preview border.
            int width = (LayoutHelper.getDimensPixelSize(getContext(),
                    R.dimen.time_line_pointer_width) - mCurrentPointerRect.width()) / 2;
            int j = mPreviewRect.right - mCurrentPointerRect.right - Constant.STROKE_WIDTH;
            int k = mCurrentPointerRect.left - mPreviewRect.left - Constant.STROKE_WIDTH;
            // Near an edge the cover is clamped so it ends one stroke width inside the preview.
            // The right edge is checked first, so when both sides lack room only the right is
            // clamped.
            if (j < width) {
                mPointerCoverRect = setRect(mPointerCoverRect, mCurrentPointerRect.left - width, mPreviewRect.top,
                        j + mCurrentPointerRect.right, mPreviewRect.bottom);
            } else if (k < width) {
                mPointerCoverRect = setRect(mPointerCoverRect, mCurrentPointerRect.left - k, mPreviewRect.top,
                        mCurrentPointerRect.right + width, mPreviewRect.bottom);
            } else {
                mPointerCoverRect = setRect(mPointerCoverRect, mCurrentPointerRect.left - width, mPreviewRect.top,
                        mCurrentPointerRect.right + width, mPreviewRect.bottom);
            }
            drawDrawable(canvas, coverDrawable, mPointerCoverRect);
        }

        // The pointer is hidden while a crop bar is dragged or the view scrolls.
        if (shouldShowPointerView()) {
            // Draw the pointer
            drawDrawable(canvas, mCurrentPointerDrawable, mCurrentPointerRect);
        }
    }


    /**
     * Set rectangle
     *
     * @param rect rectangle
     * @param left position left part
     * @param top position top part
     * @param right position right part
     * @param bottom position bottom part
     * @return return setting rect
     */
    protected Rect setRect(final Rect rect, final int left, final int top, final int right, final int bottom) {
        // Reuses the given Rect so drawing code does not allocate. Callers must store the return
        // value, because a null argument yields a new Rect.
        Rect rectValue;
        if (rect == null) {
            rectValue = new Rect(left, top, right, bottom);
        } else {
            rectValue = rect;
            rectValue.set(left, top, right, bottom);
        }
        return rectValue;
    }

    /**
     * 画控件拖动图片
     *
     * @param canvas   Canvas
     * @param drawable Pictures Drawable
     * @param rect     Location
     */
    protected void drawDrawable(final Canvas canvas, final Drawable drawable, final Rect rect) {
        // Drawing is skipped while a rect has not been computed yet.
        if (drawable == null || rect == null) {
            return;
        }
        drawable.setBounds(rect);
        drawable.draw(canvas);
    }

    /**
     * Screen click
     *
     * @param view       view view
     * @param motionEvent motion Event
     * @return Returns the touch status value
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Subclasses decide whether the press hits a bar or the pointer; this base version
                // claims no touch.
                return detectTouchedRect(x, y);

            case MotionEvent.ACTION_MOVE:
                // When moving is disabled, move events are consumed without changing any position.
                return getShouldNotMoveWhenConfig() || updatePositionWhenMoved(x);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return cancelTouched();
            default:
                return false;
        }
    }

    /**
     * Determine if the point belongs to a touched Rect
     *
     * @param offsetX Touch X Position
     * @param offsetY Touch Y Position
     * @return Touch status
     */
    protected boolean detectTouchedRect(final int offsetX, final int offsetY) {
        return false;
    }

    /**
     * Update position
     *
     * @param offsetX Touch X Position
     * @return Update status
     */
    protected boolean updatePositionWhenMoved(final int offsetX) {
        switch (mOperateState) {
            // Left drag bar
            case LEFT_CROPPING: {
                int x = offsetX + mCropOffset;
                // Keeps the left edge at least MIN_CROP_DURATION before the right crop time.
                // getPositionByTime clamps negative times to 0, so for a crop shorter than that
                // the limit is the start of the track.
                int maxLeft = getPositionByTime(mRightCropTime - Constant.MIN_CROP_DURATION);
                if (x > maxLeft) {
                    x = maxLeft;
                }
                calculateCropFramePositionWhenMoved(x);
                invalidate();
                break;
            }
            // Right drag bar
            case RIGHT_CROPPING: {
                int x = offsetX + mCropOffset;
                int minLeft = getPositionByTime(mLeftCropTime + Constant.MIN_CROP_DURATION);
                // The right edge stays at least one pixel past the position of the left crop time
                // plus MIN_CROP_DURATION.
                if (x < minLeft + 1) {
                    x = minLeft + 1;
                }
                calculateCropFramePositionWhenMoved(x);
                invalidate();
                break;
            }
            case POINTER_MOVING: {
                // Drag the pointer
                int x = offsetX + mCropOffset;
                // When editable the pointer is confined between the two bars; otherwise it is
                // confined to the preview.
                if (mIsEditSupport) {
                    if (x > mRightCropBarRect.left) {
                        x = mRightCropBarRect.left;
                    } else if (x < mLeftCropBarRect.right) {
                        x = mLeftCropBarRect.right;
                    }
                } else {
                    if (x > mPreviewRect.right) {
                        x = mPreviewRect.right;
                    } else if (x < mPreviewRect.left) {
                        x = mPreviewRect.left;
                    }
                }
                calculateCurrentPointerPositionWhenMoved(x);
                invalidate();
                break;
            }
            default:
                break;
        }
        // Move events are always consumed, even in IDLE or SCROLLING.
        return true;
    }

    /**
     * Dragging changes the position of the cropping frame
     *
     * @param offsetX x-axis position
     */
    protected void calculateCropFramePositionWhenMoved(final int offsetX) {

    }

    /**
     * Moving the pointer changes the position of the pointer
     *
     * @param offsetX x-axis position
     */
    protected void calculateCurrentPointerPositionWhenMoved(final int offsetX) {

    }

    /**
     * CancelMove Pressed Reset State
     *
     * @return Cancel pressed status
     */
    protected boolean cancelTouched() {
        return false;
    }

    /**
     * Judge the current Area is in a valid range
     *
     * @return Is a valid range
     */
    protected boolean isRectInScreen(final Rect rect) {
        // True if the right edge lies in [padding, padding + preview width) or the left edge lies
        // in (padding, padding + preview width]. A rect spanning past both ends gives false.
        return rect.right >= getViewPadding() && rect.right < mPreviewViewWidth + getViewPadding() ||
                rect.left > getViewPadding() && rect.left <= mPreviewViewWidth + getViewPadding();
    }

    /**
     * Initialize with the video information
     *
     * @param filePath      File path
     * @param width         Video width
     * @param height        Video height
     * @param duration      Video duration
     * @param isEditSupport Editability
     */
    public void initialize(final String filePath, final int width, final int height, final int duration, final boolean isEditSupport) {
        mConfig.setFilePath(filePath);
        mConfig.setVideoWidth(width);
        mConfig.setVideoHeight(height);
        mConfig.setDuration(duration);
        mIsEditSupport = isEditSupport;
        mVideoDuration = duration;
        // Cropping start time and end time
        mLeftCropTime = 0;
        mRightCropTime = mVideoDuration;
        initViews();
    }

    /**
     * Initialize the views
     */
    protected void initViews() {

    }

    public void setOnCropListener(final CropListener onCropListener) {
        mOnCropListener = onCropListener;
    }

    /**
     * Convert coordinates to time
     *
     * @param offsetX x-axis position
     * @return time
     */
    protected int getTimeByPosition(final int offsetX) {
        int time;
        if (mIsEditSupport) {
            int x = offsetX;
            // The usable track excludes one bar width at each end. With left 0, width 1000, bar 20
            // and duration 60000, x = 510 gives 490 / 960 * 60000 = 30625.
            if (x < mPreviewRect.left + mCropBarWidth) {
                x = mPreviewRect.left + mCropBarWidth;
            } else if (x > mPreviewRect.right - mCropBarWidth) {
                x = mPreviewRect.right - mCropBarWidth;
            }
            time = (int) ((float) (x - mPreviewRect.left - mCropBarWidth) /
                    (mPreviewRect.width() - 2 * mCropBarWidth) * mVideoDuration);
        } else {
            int x = offsetX;
            if (x < mPreviewRect.left) {
                x = mPreviewRect.left;
            } else if (x > mPreviewRect.right) {
                x = mPreviewRect.right;
            }
            // The divisor is the width less BOLD_WIDTH, matching getPositionByTime so that both
            // mappings agree.
            time = (int) ((float) (x - mPreviewRect.left) / (mPreviewRect.width() - BOLD_WIDTH) * mVideoDuration);
        }
        return time;
    }

    /**
     * Convert time to coordinates
     *
     * @param duration time
     * @return x-axis position
     */
    protected int getPositionByTime(final int duration) {
        // Time is clamped to 0..mVideoDuration. With a zero duration the float division yields
        // NaN, which the int cast turns into 0, so every time maps to the track start.
        int time = duration < 0 ? 0 : duration;
        if (time > mVideoDuration) {
            time = mVideoDuration;
        }

        int offsetX;
        if (mIsEditSupport) {
            // This is the inverse of getTimeByPosition: 30625 maps back to 960 * 0.5104 + 20 =
            // 510.
            offsetX = (int) ((mPreviewRect.width() - 2 * mCropBarWidth) *
                    ((float) time / mVideoDuration)) + mPreviewRect.left + mCropBarWidth;
        } else {
            offsetX = (int) ((mPreviewRect.width() - BOLD_WIDTH) *
                    ((float) time / mVideoDuration)) + mPreviewRect.left;
        }
        return offsetX;
    }

    /**
     * Whether moving is disabled while configuring
     *
     * @return true if moving should be ignored
     */
    protected boolean getShouldNotMoveWhenConfig() {
        return false;
    }

    /**
     * @return true indicate user has changed pointer or crop bar position
     */
    public boolean hasUserChanged() {
        return false;
    }

    /**
     * Get crop duration
     *
     * @return video time
     */
    public int getVideoCropDuration() {
        // Right after initialize this is the whole video duration.
        return mRightCropTime - mLeftCropTime;
    }

    public int getVideoCropStartTime() {
        return mLeftCropTime;
    }

    public int getVideoCropEndTime() {
        return mRightCropTime;
    }

    public void setProgress(final int currentTime) {
        // Editable views clamp to the crop range; others clamp to the times of the preview edges.
        int time = currentTime;
        if (mIsEditSupport) {
            if (currentTime > mRightCropTime) {
                time = mRightCropTime;
            } else if (currentTime < mLeftCropTime) {
                time = mLeftCropTime;
            }
        } else {
            if (currentTime > getTimeByPosition(mPreviewRect.right)) {
                time = getTimeByPosition(mPreviewRect.right);
            } else if (currentTime < getTimeByPosition(mPreviewRect.left)) {
                time = getTimeByPosition(mPreviewRect.left);
            }
        }
        mCurrentPointerTime = time;
        int value = getPositionByTime(time);
        // Only the horizontal position changes, and mCurrentPointerRect must already exist. Its
        // top and bottom are kept.
        mCurrentPointerRect.left = value;
        mCurrentPointerRect.right = value + mCurrentPointerWidth;
        mTouchCurrentPointerRect = setRect(mTouchCurrentPointerRect,
                mCurrentPointerRect.left - Constant.TOUCH_CROP_OFFSET, mCurrentPointerRect.top,
                mCurrentPointerRect.right + Constant.TOUCH_CROP_OFFSET, mCurrentPointerRect.bottom);
        // The whole view is invalidated so the pointer's old and new areas are both redrawn.
        invalidate();
    }

    /**
     * Need to show the current TouchView
     *
     * @return true means show View, or hide
     */
    protected boolean shouldShowPointerView() {
        return mOperateState == OPERATE_STATE.POINTER_MOVING || mOperateState == OPERATE_STATE.IDLE;
    }

    /**
     * Draw preview mask
     *
     * @param canvas draw mask
     */
    protected void drawCropPreviewCover(final Canvas canvas) {
        if (canvas == null) {
            Log.e(TAG, "drawCropPreviewCover: canvas is null");
            return;
        }
        // The paint is shared with drawCropRectBorder, so it is reset to stop its STROKE style
        // from turning the masks into outlines.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_black_opacity20));
        if (mLeftPreviewMaskRect != null) {
            canvas.drawRect(mLeftPreviewMaskRect, mPaint);
        }
        if (mRightPreviewMaskRect != null) {
            canvas.drawRect(mRightPreviewMaskRect, mPaint);
        }
    }

    /**
     * Frame for drawing operation areas
     *
     * @param canvas draw area
     */
    protected void drawCropRectBorder(final Canvas canvas) {
        if (canvas == null) {
            Log.e(TAG, "drawCropRectBorder: canvas is null");
            return;
        }
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Constant.STROKE_WIDTH);
        mPaint.setColor(Color.WHITE);
        if (mIsEditSupport) {
            // Top and bottom are inset by half the stroke so the stroke stays inside the frame
            // vertically. The non-editable border is inset on all sides and rounded.
            canvas.drawRect(mCropFrameRect.left, mCropFrameRect.top + Constant.STROKE_WIDTH / 2,
                    mCropFrameRect.right, mCropFrameRect.bottom - Constant.STROKE_WIDTH / 2, mPaint);
        } else {
            RectF originRect = new RectF(mPreviewRect.left + Constant.STROKE_WIDTH / 2,
                    mCropFrameRect.top + Constant.STROKE_WIDTH / 2,
                    mPreviewRect.right - Constant.STROKE_WIDTH / 2,
                    mCropFrameRect.bottom - Constant.STROKE_WIDTH / 2);
            canvas.drawRoundRect(originRect, Constant.ROUND_CORNER_RADIUS, Constant.ROUND_CORNER_RADIUS, mPaint);
        }


    }

    /**
     * Return configuration parameters
     *
     * @return Returns the configuration parameters
     */
    public ThumbnailViewConfig getConfigData() {
        return mConfig;
    }
}
