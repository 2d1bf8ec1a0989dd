/*
 * Draws one clip on a timeline lane from its TrackData, with its size taken from measureWidth and
 * viewHeight. Each draw clips to showPath, so subclass content from drawViewContent stays between
 * the handle strips. Key-frame icons and the selection frame are then painted outside that clip.
 * Nothing is drawn unless the data's draw window is non-empty. Selection and long-press state live
 * in the data object, and either raises the view with translationZ. Key-frame icons are decoded on
 * first need and listed in allBitmaps, recycled on detach, and decoded again if drawn later.
 */
package com.huawei.hms.videoeditor.ui.track.view.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.utils.BitmapRecycler;

import java.util.ArrayList;
import java.util.List;

public class BaseTrackView<T extends TrackData> extends View {
    private static final String TAG = "NewBaseTrackView";

    /**
     * if draw conner round
     */
    public static final boolean IS_DRAW_ROUND = false;

    /**
     * view move away z
     */
    public static final int MAX_Z = 100;
    /**
     * view base z
     */
    public static final int MIN_Z = 0;

    /**
     * border color (select or not)
     */
    public static final int BORDER_COLOR = 0xFFFFFFFF;

    /**
     * asset margin size in button
     */
    public static final int ASSET_MARGIN = SizeUtils.dp2Px(0.5f);

    /**
     * border width
     */
    public static final int BORDER_WIDTH = SizeUtils.dp2Px(2);

    /**
     * border conner
     */
    public static final int BORDER_CONNER = SizeUtils.dp2Px(4);

    /**
     * padding size around properties icon
     */
    public static final int PROPERTIES_PADDING = SizeUtils.dp2Px(3);

    /**
     * top margin for properties icon
     */
    public static final int PROPERTIES_TOP_MARGIN = SizeUtils.dp2Px(4);

    /**
     * height of properties area
     */
    public static final int PROPERTIES_HEIGHT = SizeUtils.dp2Px(12);

    /**
     * icon size for properties icon
     */
    public static final int PROPERTIES_ICON_SIZE = SizeUtils.dp2Px(12);

    /**
     * text size for properties icon
     */
    public static final int PROPERTIES_TEXT_SIZE = SizeUtils.dp2Px(8);

    /**
     * handles width (left and right)
     */
    public static final int HANDLES_WIDTH = TrackData.FRAME_WIDTH;

    /**
     * handle center len for left and right handles
     */
    public static final int HANDLE_CENTER_LEN = SizeUtils.dp2Px(12);

    /**
     * color of the center line on left and right handles
     */
    public static final int HANDLE_CENTER_COLOR = 0xFFAAAAAA;

    /**
     * properties background corner
     */
    public static final int PROPERTIES_BG_CORNER = SizeUtils.dp2Px(2);

    /**
     * PROPERTIES_TEXT_COLOR
     */
    public static final int PROPERTIES_TEXT_COLOR = 0xFFFFFFFF;

    /**
     * PROPERTIES_BG_COLOR
     */
    public static final int PROPERTIES_BG_COLOR = 0x4D000000;

    /**
     * half size of key frame icon.
     */
    public final int keyFrameHalfSize = SizeUtils.dp2Px(9);

    /**
     * The RTL status of current ui.
     */
    public boolean isRtl;

    /**
     * The data of BaseTrackView.
     */
    public T mTrackData;

    /**
     * The view path.
     */
    public Path viewPath;

    /**
     * The show path.
     */
    public Path showPath;

    /**
     * Border left handle rect.
     */
    public RectF leftHandleRect;

    /**
     * Border right handle rect.
     */
    public RectF rightHandleRect;

    /**
     * Border handle icon rect.
     */
    public RectF handleRect;
    /**
     * Reused as the destination rect for each key-frame icon, so drawing creates no RectF per
     * frame.
     */
    public RectF keyFramePos;

    /**
     * Properties icon background Rect.
     */
    public RectF propertiesBgRect;

    /**
     * Properties icon Rect.
     */
    public RectF propertiesIconRect;

    /**
     * Paint for properties.
     */
    public Paint propertiesPaint;

    /**
     * Shared by the handles, center lines and border. drawSelect switches its color and style
     * mid-draw, so each use sets them first.
     */
    public Paint borderPaint;
    /**
     * Plain anti-aliased paint for the key-frame bitmaps.
     */
    public Paint keyFramePaint;

    /**
     * Paint for properties background.
     */
    public Paint propertiesBgPaint;

    /**
     * Text paint for properties.
     */
    public TextPaint propertiesTextPaint;

    /**
     * Bitmaps used in view.
     */
    public List<Bitmap> allBitmaps = new ArrayList<>();

    /**
     * Decoded lazily in drawKeyFrames, and decoded again if recycled after detach.
     */
    public Bitmap selectKeyFrameIcon;
    public Bitmap unSelectKeyFrameIcon;
    public Rect textBounds;

    public BaseTrackView(Context context, T trackData) {
        super(context);
        init(context, trackData);
    }

    private void init(Context context, T trackData) {
        isRtl = ScreenBuilderUtil.isRTL();
        // Kept by reference, so setSelected writes selection back into this same object.
        mTrackData = trackData;

        propertiesIconRect = new RectF();
        propertiesBgRect = new RectF();
        propertiesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        propertiesBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        propertiesBgPaint.setColor(PROPERTIES_BG_COLOR);
        propertiesBgPaint.setStyle(Paint.Style.FILL);

        propertiesTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        propertiesTextPaint.setColor(PROPERTIES_TEXT_COLOR);
        propertiesTextPaint.setTextSize(PROPERTIES_TEXT_SIZE);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(BORDER_COLOR);
        borderPaint.setStrokeWidth(BORDER_WIDTH);
        // Round caps soften the ends of the handle center lines.
        borderPaint.setStrokeCap(Paint.Cap.ROUND);

        handleRect = new RectF();
        viewPath = new Path();
        showPath = new Path();

        leftHandleRect = new RectF();
        rightHandleRect = new RectF();
        keyFramePos = new RectF();

        keyFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textBounds = new Rect();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on every size change so the border and clip follow the new bounds. The corner
        // radius is half of BORDER_CONNER.
        viewPath.reset();
        RectF rectF = new RectF(0, 0, w, h);
        viewPath.addRoundRect(rectF, BORDER_CONNER >> 1, BORDER_CONNER >> 1, Path.Direction.CW);
        // Both handle rects are full-height strips HANDLES_WIDTH wide, one at each edge. For w =
        // 300 the right one spans 300 - HANDLES_WIDTH to 300.
        leftHandleRect.top = 0;
        leftHandleRect.bottom = h;
        leftHandleRect.left = 0;
        leftHandleRect.right = HANDLES_WIDTH;

        rightHandleRect.top = 0;
        rightHandleRect.bottom = h;
        rightHandleRect.left = w - HANDLES_WIDTH;
        rightHandleRect.right = w;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTrackData != null) {
            // Ignores the parent's measure specs. measureWidth is rounded half up, so 120.5
            // becomes 121.
            setMeasuredDimension((int) (mTrackData.measureWidth + 0.5f), mTrackData.viewHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn when there is no data or when the draw window has zero or negative
        // length.
        if (mTrackData != null && mTrackData.drawEndTime - mTrackData.drawStartTime > 0) {
            // Long-press fades the view to 30% opacity.
            setAlpha(mTrackData.inLongPressMode ? 0.3f : 1.0f);
            if (isRtl) {
                // A negative text scale mirrors glyphs horizontally for right-to-left layouts.
                propertiesTextPaint.setTextScaleX(-1f);
            } else {
                propertiesTextPaint.setTextScaleX(1f);
            }
            canvas.drawColor(Color.TRANSPARENT);
            // save/restore confines the showPath clip to the content, so key frames and the
            // selection frame draw over the full view.
            canvas.save();
            dealClipPath();
            canvas.clipPath(showPath);
            drawViewContent(canvas);
            canvas.restore();
            // Order matters: the selection frame is drawn last so it sits over the key frames.
            drawKeyFrames(canvas);
            drawSelect(canvas);
        }
    }

    /**
     * Hook for subclasses. It runs clipped to showPath, with the canvas origin at the view's left
     * edge, left handle included.
     */
    public void drawViewContent(Canvas canvas) {
        SmartLog.d(TAG, "begin drawViewContent!");
    }

    public void dealClipPath() {
        showPath.reset();
        // The content area starts after the left handle and is realWidth long, which can differ
        // from the measured width.
        RectF rectF = new RectF(TrackData.FRAME_WIDTH, 0, TrackData.FRAME_WIDTH + mTrackData.realWidth, mTrackData.viewHeight);
        showPath.addRect(rectF, Path.Direction.CW);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycles every decoded bitmap. The icon fields keep their references, and the isRecycled
        // checks catch them before the next draw.
        BitmapRecycler.recycleBitmaps(allBitmaps);
    }

    public void updateTrackData(T trackData) {
        mTrackData = trackData;
        // requestLayout because the measured size comes from the data. postInvalidate lets the
        // call work from a non-UI thread.
        requestLayout();
        postInvalidate();
    }

    private void drawKeyFrames(Canvas canvas) {
        // Key frames show only on a selected clip, only outside long-press, and only when the list
        // is non-empty.
        if (mTrackData.isSelected && !mTrackData.inLongPressMode && mTrackData.keyFrames != null && !mTrackData.keyFrames.isEmpty()) {
            if (selectKeyFrameIcon == null || selectKeyFrameIcon.isRecycled()) {
                selectKeyFrameIcon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_select_keyframe);
                allBitmaps.add(selectKeyFrameIcon);
            }
            if (unSelectKeyFrameIcon == null || unSelectKeyFrameIcon.isRecycled()) {
                unSelectKeyFrameIcon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_un_select_keyframe);
                allBitmaps.add(unSelectKeyFrameIcon);
            }
            float centerY = getHeight() >> 1;
            for (int i = 0; i < mTrackData.keyFrames.size(); i++) {
                // The icon center is HANDLES_WIDTH + (keyFrame - startTime) * intervalRatio. For
                // keyFrame 3000, startTime 1000 and ratio 0.05, it sits 100 px after the left
                // handle.
                long timeStamp = mTrackData.keyFrames.get(i) - mTrackData.startTime;
                float left = (float) HANDLES_WIDTH + (float) (timeStamp * mTrackData.intervalRatio);
                // The icon is a square of 2 * keyFrameHalfSize, centered on that x and on half the
                // view height.
                keyFramePos.left = left - keyFrameHalfSize;
                keyFramePos.top = centerY - keyFrameHalfSize;
                keyFramePos.right = left + keyFrameHalfSize;
                keyFramePos.bottom = centerY + keyFrameHalfSize;
                // Only the frame whose index equals keyFramesIndex gets the selected icon. Any
                // other index value leaves every frame unselected.
                boolean isSelectFrame = mTrackData.keyFramesIndex == i;
                Bitmap bitmap = isSelectFrame ? selectKeyFrameIcon : unSelectKeyFrameIcon;
                canvas.drawBitmap(bitmap, null, keyFramePos, keyFramePaint);
            }
        }
    }

    private void drawSelect(Canvas canvas) {
        // Long-press raises the view without drawing handles or border.
        if (mTrackData.inLongPressMode) {
            setTranslationZ(MAX_Z);
        } else if (mTrackData.isSelected) {
            canvas.save();
            // Clipping to the rounded viewPath cuts off the outer half of the border stroke and
            // rounds the handle corners.
            canvas.clipPath(viewPath);
            setTranslationZ(MAX_Z);
            final int riconHight = HANDLE_CENTER_LEN;
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // draw left and right handles
            handleRect.top = 0;
            handleRect.bottom = viewHeight;
            handleRect.left = 0;
            handleRect.right = HANDLES_WIDTH;
            borderPaint.setColor(BORDER_COLOR);
            // The style must be reset to FILL, because the previous selected draw left it as
            // STROKE.
            borderPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(handleRect, borderPaint);
            handleRect.left = viewWidth - HANDLES_WIDTH;
            handleRect.right = viewWidth;
            canvas.drawRect(handleRect, borderPaint);

            // handle center lines
            borderPaint.setColor(HANDLE_CENTER_COLOR);
            borderPaint.setStyle(Paint.Style.STROKE);
            // The center line is HANDLE_CENTER_LEN tall and vertically centered. A height of 60
            // and a length of 36 give 12 to 48.
            int startHeight = (viewHeight - riconHight) / 2;
            int endHeight = (viewHeight + riconHight) / 2;
            canvas.drawLine(HANDLES_WIDTH / 2f, startHeight, HANDLES_WIDTH / 2f, endHeight, borderPaint);
            // Both lines sit at the horizontal middle of their handle strip.
            canvas.drawLine(viewWidth - HANDLES_WIDTH / 2f, startHeight, viewWidth - HANDLES_WIDTH / 2f, endHeight, borderPaint);

            // draw border
            borderPaint.setColor(BORDER_COLOR);
            borderPaint.setStrokeWidth(BORDER_WIDTH);
            // The border reuses the STROKE style set for the center lines.
            canvas.drawPath(viewPath, borderPaint);
            canvas.restore();
        } else {
            // Unselected views drop back to the base elevation, so a selected one overlaps them.
            setTranslationZ(MIN_Z);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection is stored in the data, which onDraw and the lane's dealActionDown read.
        // mTrackData must be non-null here.
        mTrackData.isSelected = selected;
        invalidate();
    }

    public boolean isViewSelect() {
        // Null data counts as unselected.
        return mTrackData != null ? mTrackData.isSelected : false;
    }

    /**
     * The interface of OnTrackTouchListener.
     */
    public interface OnTrackTouchListener {
        /**
         * The interface of onDoubleClick.
         *
         * @param trackUuid trackUuid
         */
        void onDoubleClick(String trackUuid);

        /**
         * The interface of onClick.
         *
         * @param trackUuid trackUuid
         */
        void onClick(String trackUuid);

        /**
         * The interface of onClipBegin.
         *
         * @param trackUuid trackUuid
         */
        void onClipBegin(String trackUuid);

        /**
         * The interface of onClipEnd.
         *
         * @param trackUuid trackUuid
         */
        void onClipEnd(String trackUuid);

        /**
         * The interface of onClip.
         *
         * @param trackUuid trackUuid
         * @param newTime newTime
         * @param isLeft isLeft
         * @param isDrag isDrag
         */
        void onClip(String trackUuid, long newTime, boolean isLeft, boolean isDrag);
    }

    /**
     * The getShowDuration.
     *
     * @return float
     */
    public float getShowDuration() {
        float showDuration = 0f;
        if (mTrackData != null) {
            // Divides by 100, then by 10.0f. With an integer duration the first step truncates, so
            // 12345 gives 12.3.
            showDuration = mTrackData.duration / 100 / 10.0f;
        }
        return showDuration;
    }

    /**
     * The getMeasureRealWidth.
     *
     * @return float
     */
    public float getMeasureRealWidth() {
        // Falls back to the measured view width when no data is attached.
        return mTrackData != null ? mTrackData.measureWidth : getMeasuredWidth();
    }

    /**
     * Get uuid of track data.
     *
     * @return Returns uuid of track.
     */
    public String getUuid() {
        // Returns an empty string when no data is attached.
        return mTrackData == null ? "" : mTrackData.uuid;
    }
}
