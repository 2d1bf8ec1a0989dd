package com.huawei.videoeditor.editor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Shrinks text in up to two steps, from the default theme size to medium to small. It keeps the
 * first size at which the text fits on one line within the width minus padding. If small still
 * overflows, small is used anyway.
 */
public class AutoFitTextView extends AppCompatTextView {

    // Paint used to measure the text.
    private Paint mTextPaint = new Paint();

    // Size of the text.
    private float mDefaultTextSize;

    private float mMediumTextSize;

    private float mSmallTextSize;

    public AutoFitTextView(Context context) {
        super(context);
        initTextSize(context);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSize(context);
    }

    public AutoFitTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextSize(context);
    }

    /**
     * Initialize the text size.
     *
     * @param context get resource context
     */
    private void initTextSize(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(33620200, typedValue, true);
        mDefaultTextSize = context.getResources().getDimensionPixelSize(typedValue.resourceId);

        context.getTheme().resolveAttribute(33620201, typedValue, true);
        mMediumTextSize = context.getResources().getDimensionPixelSize(typedValue.resourceId);

        context.getTheme().resolveAttribute(33620202, typedValue, true);
        mSmallTextSize = context.getResources().getDimensionPixelSize(typedValue.resourceId);
    }

    /**
     * Resize the font so the specified text fits in the text box
     * assuming the text box is the specified width.
     *
     * @param text      Text display on text view
     * @param textWidth Width of the text view
     */
    private void refitText(CharSequence text, int textWidth) {
        // Null text, or a width of 0 before the first layout, leaves the current size unchanged.
        if ((text == null) || (textWidth <= 0)) {
            return;
        }

        TextPaint textPaint = getPaint();
        if (textPaint == null) {
            return;
        }

        String displayString = text.toString();
        float targetTextSize = mDefaultTextSize;
        int availableTextWidth = textWidth - getPaddingLeft() - getPaddingRight();

        // Measuring is done on a copy, so trial sizes never touch the view's own paint.
        mTextPaint.set(textPaint);

        // measure the text size with default font size.
        mTextPaint.setTextSize(targetTextSize);
        // E.g. with 200 available, text measuring 230 at the default size moves to medium; if it
        // measures 190 there, medium is kept.
        if (mTextPaint.measureText(displayString) > availableTextWidth) {
            targetTextSize = mMediumTextSize;
            // measure the text size with Medium font size.
            mTextPaint.setTextSize(targetTextSize);
            if (mTextPaint.measureText(displayString) > availableTextWidth) {
                targetTextSize = mSmallTextSize;
            }
        }

        // set the target text size to AutoFitText.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        refitText(getText(), getWidth());
        super.onDraw(canvas);
    }
}
