/*
 * Draws a filter item as the ItemView drawing plus a white label centred along the bottom edge.
 * Selection is tied to the inherited mIsClicked flag, so setSelected both updates the state and
 * redraws.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.huawei.videoeditor.utils.ScreenUtils;

/**
 * A filter's preview with its name written along the bottom; the selected one carries the
 * highlight of ItemView.
 */
public class FilterItemView extends ItemView {
    private static final int TEXT_SIZE_SP = 10;

    private static final int TEXT_MARGIN_DP = 4;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String mText;

    /**
     * No drawing step here reads it; it is only stored and returned.
     */
    private int mPosition;

    public FilterItemView(Context context) {
        super(context);
        initPaint();
    }

    public FilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(ScreenUtils.sp2px(TEXT_SIZE_SP));
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Copies the selection into the inherited flag before invalidate, so the next draw sees
        // the new state.
        mIsClicked = selected;
        invalidate();
    }

    /**
     * Redraws the view, for a selection changed by a click.
     */
    public void getInvalidate() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText != null) {
            // The paint centres the text on x, and y is the baseline: at a height of 200 px and 2
            // px per dp, the baseline sits at 200 - 8 = 192. It is drawn after super, so the label
            // lies over the preview.
            canvas.drawText(mText, getWidth() / 2f, getHeight() - ScreenUtils.dp2px(TEXT_MARGIN_DP), mTextPaint);
        }
    }
}
