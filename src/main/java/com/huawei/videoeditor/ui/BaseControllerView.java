package com.huawei.videoeditor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.param.ThumbnailViewConfig;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videoeditor.utils.LayoutHelper;

/**
 * Base view used for trim
 */
public class BaseControllerView extends View implements View.OnTouchListener{

    /**
     * Operate state: IDLE, LEFT_CROPPING, RIGHT_CROPPING, POINTER_MOVING, SCROLLING
     */
    protected enum OPERATE_STATE {
        /**
         * Exactly one state holds at a time; drawing, pointer placement and move handling all
         * branch on it.
         */
        IDLE, LEFT_CROPPING, RIGHT_CROPPING, POINTER_MOVING, SCROLLING
    }

    protected Rect mLeftCropBarRect;// Left crop bar rect
    protected Rect mRightCropBarRect;// Right crop bar rect
    protected Rect mCurrentPointerRect;// Pointer rect

    protected Rect mLeftPreviewMaskRect;//The rects surrounding video
    protected Rect mRightPreviewMaskRect;//The rects surrounding video

    protected Rect mTouchCurrentPointerRect;// Touched pointer rect

    protected Rect mTouchLeftCropBarRect;// Touched left crop bar rect
    protected Rect mTouchRightCropBarRect;// Touched right crop bar rect

    protected Path mRoundClipPath = new Path();
    protected Path mClipPathExpended = new Path();

    protected NinePatchDrawable mCropBar;// Crop bar handle, left and right
    protected NinePatchDrawable mCropBarPressed;
    protected NinePatchDrawable mCropBarShadow;
    protected Drawable mCurrentPointerDrawable; // Pointer view

    protected Rect mCropFrameRect;// The crop frame rect
    protected Rect mPreviewRect;

    protected final int mCropBarWidth;
    protected final int mCurrentPointerWidth;

    protected int mLeftCropTime;//Start time
    protected int mRightCropTime;//End time
    protected int mCurrentPointerTime;//Pointer time

    protected int mVideoDuration;
    protected int mViewHeight;

    protected int mPreviewViewWidth;//Width surrounding video, when orientation is not portrait, make sure the whole surrounding area is in screen
    protected int mViewWidth;// View width, same as preview view plus left and right padding

    // State variables
    protected OPERATE_STATE mOperateState = OPERATE_STATE.IDLE;
    /**
     * Added to the raw touch x on every move before clamping; it stays 0 unless a subclass sets
     * it.
     */
    protected int mCropOffset = 0;

    protected CropListener mOnCropListener;

    protected ThumbnailViewConfig mConfig;

    protected Paint mPaint;

    /**
     * construct method
     *
     * @param context
     */
    public BaseControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        /** initialize draw resources */

        mCropBar = (NinePatchDrawable) context.getResources().
                getDrawable(R.drawable.btn_control_handle);
        mCropBarPressed = (NinePatchDrawable) context.getResources().
                getDrawable(R.drawable.btn_control_handle_pressed);
        mCropBarShadow = (NinePatchDrawable) context.getResources().
                getDrawable(R.drawable.btn_control_handle_shadow);

        mCurrentPointerDrawable = context.getResources().getDrawable(R.drawable.ic_video_processing);

        // Handle and pointer widths are fixed here from the images' intrinsic sizes, and all
        // position-to-time math depends on them.
        mCropBarWidth = mCropBar.getIntrinsicWidth();
        mCurrentPointerWidth = mCurrentPointerDrawable.getIntrinsicWidth();

        mViewHeight = LayoutHelper.getDimensPixelSize(R.dimen.thumbnail_init_height);
        // With a screen 1080 wide and padding 40, portrait gives 1080 - 80 = 1000. Landscape also
        // subtracts six more paddings and the navigation bar height.
        mPreviewViewWidth = LayoutHelper.isPort() ? (LayoutHelper.getScreenWidth() - getViewPadding() * 2) : (LayoutHelper.getScreenWidth() - getViewPadding() * 8 - LayoutHelper.getNavigationBarHeight());
        mViewWidth = mPreviewViewWidth + getViewPadding() * 2;
        mPaint = new Paint();
        mConfig = new ThumbnailViewConfig();
        /** initialize touch listener to respond to touch events */
        this.setOnTouchListener(this);

        // This hook runs inside the super constructor, so a subclass override executes before the
        // subclass's own field initializers.
        initPreviewParamsAndRects();
    }

    /**
     * Initialize views
     *
     * @param videoUri
     * @param videoWidth
     * @param videoHeight
     * @param videoDuration
     */
    public void initialize(String videoUri, int videoWidth, int videoHeight,
                           int videoDuration) {
        mConfig.setFilePath(videoUri);
        mConfig.setVideoWidth(videoWidth);
        mConfig.setVideoHeight(videoHeight);
        mConfig.setDuration(videoDuration);
        mVideoDuration = videoDuration;
        // The crop range is reset to the whole video before initViews, so subclasses build their
        // layout from the full span.
        mLeftCropTime = 0;
        mRightCropTime = mVideoDuration;
        initViews();
    }

    protected void initViews() { }

    protected void initPreviewParamsAndRects() {}

    /**
     * Set crop listener
     *
     * @param cropListener
     */
    public void setOnCropListener(CropListener cropListener) {
        mOnCropListener = cropListener;
    }

    /**
     * Get left crop start time
     *
     * @return
     */
    public int getVideoCropStartTime() {
        return mLeftCropTime;
    }

    /**
     * Get right crop end time
     *
     * @return
     */
    public int getVideoCropEndTime() {
        return mRightCropTime;
    }

    /**
     * Get video crop duration
     *
     * @return
     */
    public int getVideoCropDuration() {
        return mRightCropTime - mLeftCropTime;
    }

    /**
     * Set pointer
     *
     * @param time
     */
    public void setProgress(int time) {
        // The pointer may not leave the current crop range. mCurrentPointerRect must already exist
        // because it is written directly.
        if (time > mRightCropTime) {
            time = mRightCropTime;
        } else if (time < mLeftCropTime) {
            time = mLeftCropTime;
        }
        mCurrentPointerTime = time;
        int pointerLeft = getPositionByTime(time);

        mCurrentPointerRect.left = pointerLeft;
        mCurrentPointerRect.right = pointerLeft + mCurrentPointerWidth;
        mTouchCurrentPointerRect = setRect(mTouchCurrentPointerRect, mCurrentPointerRect.left
                - Constant.TOUCH_CROP_OFFSET, mCurrentPointerRect.top,
                mCurrentPointerRect.right + Constant.TOUCH_CROP_OFFSET,
                mCurrentPointerRect.bottom);

        invalidate();
    }

    /**
     * Get configuration parameters
     *
     * @return
     */
    public ThumbnailViewConfig getConfigData() {
        return mConfig;
    }

    /**
     * Calculate time by position
     *
     * @param position
     * @return
     */
    protected int getTimeByPosition(int position) {
        // The position is clamped to the strip between the two handles. Example: with left 40,
        // width 1000 and handle 20, the usable range is 60 to 1020 (960 px), and position 540 maps
        // to half the duration.
        if (position < mPreviewRect.left + mCropBarWidth) {
            position = mPreviewRect.left + mCropBarWidth;
        } else if (position > mPreviewRect.right - mCropBarWidth) {
            position = mPreviewRect.right - mCropBarWidth;
        }
        // The preview must be wider than two handles, or the divisor is zero or negative.
        int realPositionWidth = mPreviewRect.width() - (mCropBarWidth * 2);
        return (int) ((((position - mPreviewRect.left - mCropBarWidth)
                *1.0f / realPositionWidth) * mVideoDuration));
    }

    /**
     * Calculate position by time
     *
     * @param time
     * @return
     */
    protected int getPositionByTime(int time) {
        // This is the inverse of getTimeByPosition. With the numbers above, time 30000 of 60000
        // gives 480 + 60 = 540. Both directions truncate, so a round trip can drift by one unit.
        if (time < 0) {
            time = 0;
        } else if (time > mVideoDuration) {
            time = mVideoDuration;
        }
        int realPositionWidth = mPreviewRect.width() - (mCropBarWidth * 2);
        return (int) (time*1.0f / mVideoDuration * realPositionWidth)
                + mPreviewRect.left + mCropBarWidth;
    }

    /**
     * Calculate the whole bg position based on left cropping and right cropping
     * positions
     */
    protected void calculatePreviewMaskRect() {
        // Each mask spans from a preview edge to the crop frame. It is empty when the frame
        // touches that edge.
        mLeftPreviewMaskRect = setRect(mLeftPreviewMaskRect, mPreviewRect.left, mPreviewRect.top, mCropFrameRect.left, mPreviewRect.bottom);
        mRightPreviewMaskRect = setRect(mRightPreviewMaskRect, mCropFrameRect.right, mPreviewRect.top, mPreviewRect.right, mPreviewRect.bottom);
    }

    /**
     * Calculate the left and right handle positions based on crop frame
     * position
     */
    protected void calculateCropBarAndPointerRectPosition() {
        // Handles are centred on the frame edges. Integer halving makes an odd width one pixel
        // narrower, for example 21 gives a rect 20 wide.
        mLeftCropBarRect = setRect(mLeftCropBarRect, mCropFrameRect.left - (mCropBarWidth /2), 0,
                (mCropFrameRect.left + (mCropBarWidth /2)), mViewHeight);
        // The touch area is the handle grown by the shadow padding on every side. It also serves
        // as the shadow's draw bounds.
        mTouchLeftCropBarRect = setRect(mTouchLeftCropBarRect, mLeftCropBarRect.left
                - Constant.DEFAULT_CROP_BAR_SHADOW_PADDING, mLeftCropBarRect.top
                - Constant.DEFAULT_CROP_BAR_SHADOW_PADDING, mLeftCropBarRect.right
                + Constant.DEFAULT_CROP_BAR_SHADOW_PADDING, mLeftCropBarRect.bottom
                + Constant.DEFAULT_CROP_BAR_SHADOW_PADDING);

        mRightCropBarRect = setRect(mRightCropBarRect, mCropFrameRect.right - (mCropBarWidth /2), 0,
                (mCropFrameRect.right + (mCropBarWidth /2)) , mViewHeight);
        mTouchRightCropBarRect = setRect(mTouchRightCropBarRect, mRightCropBarRect.left
                - Constant.DEFAULT_CROP_BAR_SHADOW_PADDING, mRightCropBarRect.top
                - Constant.DEFAULT_CROP_BAR_SHADOW_PADDING, mRightCropBarRect.right
                + Constant.DEFAULT_CROP_BAR_SHADOW_PADDING, mRightCropBarRect.bottom
                + Constant.DEFAULT_CROP_BAR_SHADOW_PADDING);

        // While a handle is dragged, the pointer is parked just inside the left handle. It is not
        // drawn in these states.
        if (mOperateState == OPERATE_STATE.LEFT_CROPPING
                || mOperateState == OPERATE_STATE.RIGHT_CROPPING) {
            mCurrentPointerRect = setRect(mCurrentPointerRect, mLeftCropBarRect.right, 0,
                    mLeftCropBarRect.right + mCurrentPointerWidth,
                    mViewHeight);
            mTouchCurrentPointerRect = setRect(mTouchCurrentPointerRect, mCurrentPointerRect.left
                    - Constant.TOUCH_CROP_OFFSET, mCurrentPointerRect.top,
                    mCurrentPointerRect.right + Constant.TOUCH_CROP_OFFSET,
                    mCurrentPointerRect.bottom);
        }

    }

    /**
     * Handle the moving action and return if the moving action is consumed
     *
     * @param xCoordinate
     * @return the moving action is consumed
     */
    protected boolean updatePositionWhenMoved(int xCoordinate) {
        int deltaX = xCoordinate + mCropOffset;
        int pixelTime;
        switch (mOperateState) {
            case LEFT_CROPPING:
                // The left handle stops at the position of (right time - 1000), which keeps at
                // least 1000 duration units cropped. A time below 0 clamps to the start.
                pixelTime = getPositionByTime(mRightCropTime - 1000);
                deltaX = deltaX > pixelTime ? pixelTime : deltaX;
                calculateCropFramePositionWhenMoved(deltaX);
                invalidate();
                break;

            case RIGHT_CROPPING:
                // The right handle stops at the position of (left time + 1000), which is clamped
                // to the duration.
                pixelTime = getPositionByTime(mLeftCropTime + 1000);
                deltaX = deltaX < pixelTime ? pixelTime : deltaX;
                calculateCropFramePositionWhenMoved(deltaX);
                invalidate();
                break;

            case POINTER_MOVING:
                // The pointer stays between the inner edges of the two handles.
                if (deltaX > mRightCropBarRect.left) {
                    deltaX = mRightCropBarRect.left;
                } else if (deltaX < mLeftCropBarRect.right) {
                    deltaX = mLeftCropBarRect.right;
                }

                calculateCurrentPointerPositionWhenMoved(deltaX);
                invalidate();
                break;
            default:
                break;
        }
        /** touch on event returns true, so the event will not be passed on */
        return true;
    }

    /**
     * Calculate the cropping frame position when moved.
     */
    protected void calculateCropFramePositionWhenMoved(int x) {}

    /**
     * Calculate the pointer position when moved.
     */
    protected void calculateCurrentPointerPositionWhenMoved(int x) {}

    /**
     * Draw Drawable
     *
     * @param canvas
     * @param drawable
     * @param rect
     */
    protected void drawDrawable(Canvas canvas, Drawable drawable, Rect rect) {
        // Rects stay null until subclasses first compute them, so early draws skip them.
        if (drawable == null || rect == null) {
            // condition protection
            return;
        }
        drawable.setBounds(rect);
        drawable.draw(canvas);
    }

    /**
     * Set the bounds of a rect, creating it if it is null
     *
     * @param dstRect
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @return
     */
    protected Rect setRect(Rect dstRect, int left, int top, int right, int bottom) {
        if (dstRect == null) {
            dstRect = new Rect(left, top, right, bottom);
        } else {
            dstRect.set(left, top, right, bottom);
        }
        return dstRect;
    }

    /**
     * Draw crop frame border
     *
     * @param canvas
     */
    protected void drawCropRectBorder(Canvas canvas) {
        // mPaint is shared by all draw helpers, so each one resets it before setting its own
        // style.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Constant.STROKE_WIDTH);
        mPaint.setColor(Color.WHITE);

        // The stroke is centred on the path, so insetting the top and bottom by half its width
        // keeps it inside the frame.
        canvas.drawRect(mCropFrameRect.left, mCropFrameRect.top + Constant.STROKE_WIDTH / 2,
                mCropFrameRect.right, mCropFrameRect.bottom - Constant.STROKE_WIDTH / 2, mPaint);
    }

    /**
     * Draw the cover outside the crop frame
     *
     * @param canvas
     */
    protected void drawCropPreviewCover(Canvas canvas) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.crop_cover));
        // The masks are null until calculatePreviewMaskRect has run once.
        if (mLeftPreviewMaskRect != null) {
            canvas.drawRect(mLeftPreviewMaskRect, mPaint);
        }
        if (mRightPreviewMaskRect != null) {
            canvas.drawRect(mRightPreviewMaskRect, mPaint);
        }
    }

    /**
     * Draw the left and right crop bars and the pointer view
     *
     * @param canvas
     */
    protected void drawCropBarsAndPointer(Canvas canvas) {
        // Draw shadow
        drawDrawable(canvas, mCropBarShadow, mTouchLeftCropBarRect);
        drawDrawable(canvas, mCropBarShadow, mTouchRightCropBarRect);
        // Draw left and right crop bars, pressed style while cropping
        drawDrawable(canvas, mOperateState == OPERATE_STATE.LEFT_CROPPING ? mCropBarPressed
                        : mCropBar, mLeftCropBarRect);
        drawDrawable(canvas, mOperateState == OPERATE_STATE.RIGHT_CROPPING ? mCropBarPressed
                        : mCropBar, mRightCropBarRect);

        // Draw pointer view
        if (shouldShowPointerView()) {
            drawDrawable(canvas, mCurrentPointerDrawable, mCurrentPointerRect);
        }
    }

    /**
     * Should show pointer view
     *
     * @return
     */
    protected boolean shouldShowPointerView() {
        // The pointer is hidden while cropping or scrolling.
        return (mOperateState == OPERATE_STATE.POINTER_MOVING) || (mOperateState == OPERATE_STATE.IDLE);
    }

    /**
     * Return if the rect is in screen or not
     *
     * @param rect
     * @return
     */
    protected boolean isRectInScreen(Rect rect) {
        // This is true when either edge lies inside the visible span. The right edge counts from
        // the padding inclusive and the left edge from it exclusive. A rect whose edges both lie
        // outside returns false even if it covers the span.
        return (rect.right >= getViewPadding()
                && rect.right < (mPreviewViewWidth + getViewPadding())
                || ((rect.left > getViewPadding()
                && rect.left <= (mPreviewViewWidth + getViewPadding()))));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int xCoordinate = (int) event.getX();
        int yCoordinate = (int) event.getY();
        // The action is not masked, so secondary-pointer events reach the default branch and
        // return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return detectTouchedRect(xCoordinate, yCoordinate);
            case MotionEvent.ACTION_MOVE:
                // While a subclass forbids moving, moves are still consumed but nothing changes.
                if (!getShouldNotMoveWhenConfig()) {
                    return updatePositionWhenMoved(xCoordinate);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                return cancelTouched();
            default:
                break;
        }
        return false;
    }

    protected boolean getShouldNotMoveWhenConfig() {
        return false;
    }

    protected boolean detectTouchedRect(int xCoordinate, int yCoordinate) { return false; }

    protected boolean cancelTouched() { return false; }

    /**
     * The base view never reports a user change.
     */
    public boolean hasUserChanged() { return false; }

    /**
     * Both sides use the same padding. Width math elsewhere multiplies it by 2 or 8.
     */
    protected int getViewPadding() { return Constant.THUMBNAIL_VIEW_MARGIN;}
}
