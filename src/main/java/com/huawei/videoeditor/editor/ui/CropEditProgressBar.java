/*
 * Draws a crop-position marker: a slider icon with a formatted time label centered below it. The
 * marker sits horizontally at mProgress, clamped between mProgressMin and mProgressMax at draw
 * time. The owner moves it with setProgress or initProgress, which both redraw, and supplies the
 * time with setTime, which does not. The size defaults to the display width by 72 dp and follows
 * onSizeChanged; touch events are not consumed.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;

public class CropEditProgressBar extends View {
    private static final int MARGIN_START = ScreenUtils.dp2px(16);

    private static final int ITEM_WIDTH = ScreenUtils.dp2px(72);

    private static final int ITEM_GAP_WIDTH = ScreenUtils.dp2px(2);

    /**
     * Icon sizes are in dp and converted on each draw; the larger size applies when
     * LayoutHelper.isPort() is true.
     */
    private static final int ICON_SIZE = 24;

    private static final int ICON_SIZE_LAND = 12;

    /**
     * Height
     */
    private int mHeight;

    /**
     * Width
     */
    private int mWidth;

    /**
     * Progress
     */
    private int mProgress;

    /**
     * Time
     */
    private int mTime;

    /**
     * Text size
     */
    private int mSize;

    /**
     * Maximum value of the progress bar
     */
    private int mProgressMax;

    /**
     * Minimum value of the progress bar
     */
    private int mProgressMin;

    private final Paint mPaint = new Paint();

    private Context mContext;

    /**
     * Constructor
     *
     * @param context context
     */
    public CropEditProgressBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attributeSet Attribute collection
     */
    public CropEditProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        init();
    }

    private void calculateProgress() {
        // The initial position is also the right limit: half the width plus half the gap plus the
        // start margin. A 1080 px width at 3x density gives 540 + 3 + 48 = 591 px; the left limit
        // is the start margin.
        mProgress = mWidth / 2 + ITEM_GAP_WIDTH / 2 + MARGIN_START;
        mProgressMax = mProgress;
        mProgressMin = MARGIN_START;
    }

    private void drawEditImage(Canvas canvas) {
        int position = mProgress;
        if (position > mProgressMax) {
            position = mProgressMax;
        }
        if (position < mProgressMin) {
            position = mProgressMin;
        }

        Drawable drawable = mContext.getDrawable(R.drawable.ic_crop_slide);
        Rect drawableRect = new Rect();

        TextPaint textPaint = new TextPaint(mPaint);
        textPaint.setTextSize(mSize);
        // The time is divided by 100 before formatting, so 12345 becomes 123. The label width
        // measured here positions the icon.
        float needMeasure = textPaint.measureText(Utils.formatDurationByTenth(mContext, mTime / 100));

        int iconSize = ScreenUtils.dp2px(ICON_SIZE_LAND);
        if (LayoutHelper.isPort()) {
            iconSize = ScreenUtils.dp2px(ICON_SIZE);
        }

        // The icon is centered over the label's width so both share one x center, and icon and
        // text are centered vertically as a block. With a height of 216, an icon of 72 and text of
        // 39, the icon spans 52 to 124 and the text baseline sits at 163.5.
        drawableRect.set(
            position + ((int) (needMeasure - iconSize) / 2),
            (mHeight - iconSize - mSize) / 2,
            position + ((int) (needMeasure + iconSize) / 2),
            (mHeight + iconSize - mSize) / 2);
        drawable.setBounds(drawableRect);
        drawable.draw(canvas);
    }

    private void drawText(Canvas canvas) {
        int position = mProgress;
        if (position > mProgressMax) {
            position = mProgressMax;
        }

        if (position < mProgressMin) {
            position= mProgressMin;
        }

        canvas.save();
        String longText = Utils.formatDurationByTenth(mContext, mTime / 100);

        TextPaint textPaint = new TextPaint(mPaint);
        textPaint.setTextSize(mSize);

        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(2, 0, Constant.TIME_LABEL_SHADOW_DELTAY, mContext.getColor(R.color.shadow_black));

        float needMeasure = textPaint.measureText(longText);
        int iconSize = LayoutHelper.isPort() ? ScreenUtils.dp2px(ICON_SIZE) : ScreenUtils.dp2px(ICON_SIZE_LAND);

        // The baseline is the icon's bottom plus the text size, matching the layout in
        // drawEditImage.
        float yInText = (getHeight() + iconSize + mSize) / 2f;
        // With center alignment, adding half the measured width puts the label's left edge at the
        // marker position.
        float startXInText = position + needMeasure / 2;
        canvas.drawText(longText, startXInText, yInText, textPaint);
        // The shared paint is reset after each frame, so the next TextPaint copy starts from its
        // defaults.
        mPaint.reset();
        canvas.restore();
    }

    private void init() {
        // Until the first layout, the view assumes the full display width and a 72 dp height.
        // onConfigurationChanged re-runs this, which also resets the position.
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mHeight = ITEM_WIDTH;
        mSize = mContext.getResources().getDimensionPixelSize(R.dimen.y13);
        calculateProgress();
    }

    /**
     * Initialize progress bar
     */
    public void initProgress() {
        if (Utils.isRtl()) {
            // In right-to-left layouts the start position mirrors around the center, landing to
            // the left of half the width.
            mProgress = mWidth / 2 - ITEM_GAP_WIDTH / 2 - MARGIN_START;
        } else {
            mProgress = mWidth / 2 + ITEM_GAP_WIDTH / 2 + MARGIN_START;
        }
        invalidate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawEditImage(canvas);
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored, so the view always requests its own stored width and height.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
        mWidth = w;
        calculateProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events are never consumed.
        return false;
    }

    /**
     * Set value of the progress bar
     *
     * @param progress Progress
     */
    public void setProgress(int progress) {
        // Progress 0 sits at the start margin, the left limit; values beyond either limit are only
        // clamped when drawing.
        mProgress = MARGIN_START + progress;
        invalidate();
    }

    /**
     * Set the time shown on the progress bar
     *
     * @param time Time in milliseconds
     */
    public void setTime(int time) {
        // No redraw is requested here, so the new time appears on the next draw, such as the one
        // setProgress triggers.
        mTime = time;
    }
}
