/*
 * A button that can turn into a progress bar by drawing its own background. onSizeChanged renders
 * the original background drawable into a bitmap of the view's size. In progress mode, onDraw
 * paints that bitmap into an offscreen layer and fills the left part in the progress color with
 * SRC_ATOP, so only the background's opaque pixels are tinted. It then draws the label with a
 * gradient whose color changes at the progress edge. setButtonMode switches modes, and setProgress
 * only moves forward until button mode resets it.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.huawei.hms.ml.mediacreative.R;

import java.math.BigDecimal;

public class InstallButton extends AppCompatButton {

    public static final int MODE_BUTTON = 0;
    public static final int MODE_PROGRESS = 1;

    private int mHeight;
    private int mWidth;
    /**
     * -1 means no progress yet, so setProgress(0) is still accepted because 0 > -1.
     */
    private int mProgress = -1;
    /**
     * Defaults to 0, which is MODE_BUTTON.
     */
    private int mMode;
    private int mPbColor = Color.GREEN;
    private int mPbTextColor = Color.WHITE;
    private int mTextColor;
    private Bitmap mBackgroundBitmap;
    private Drawable mBackgroundDrawable;
    private Paint mBackgroundPaint;
    private Paint mTextPaint;
    private PorterDuffXfermode mXfermode;
    private RectF mRectSrc;

    public InstallButton(Context context) {
        this(context, null);
    }

    public InstallButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstallButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The gradient stops sit at progress/100 and 0.1 percent past it. For mProgress 40 the stops
     * are 0.4 and 0.401, so text over the left 40% of the width is in mPbTextColor and the rest in
     * mTextColor, with CLAMP extending the end colors. The text is centered horizontally, and y
     * moves the midline by half of descent plus ascent to center the glyphs vertically.
     */
    private void drawText(Canvas canvas) {
        BigDecimal bigDecimal = new BigDecimal(mProgress + "");
        bigDecimal = bigDecimal.multiply(new BigDecimal("0.01"));
        float startf = bigDecimal.floatValue();
        BigDecimal bigDecimal2 = bigDecimal;
        bigDecimal2 = bigDecimal2.add(new BigDecimal("0.001"));
        float endf = bigDecimal2.floatValue();
        LinearGradient lg =
            new LinearGradient(0, 0, (float) mWidth, 0, new int[] {mPbTextColor, mTextColor},
                new float[] {startf, endf}, Shader.TileMode.CLAMP);
        mTextPaint.setShader(lg);
        String text = getText().toString();
        float textWidth = mTextPaint.measureText(text);
        float x;
        x = ((float) mWidth - textWidth) / 2;
        float y = (float) mHeight / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, x, y, mTextPaint);
    }

    private void init(Context context) {
        mPbColor = ContextCompat.getColor(context, R.color.color_text_focus);
        mPbTextColor = ContextCompat.getColor(context, R.color.white);
        // Captured once here, so a later change of the text color does not reach the gradient.
        mTextColor = getCurrentTextColor();

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setColor(mTextColor);

        setLayerType(View.LAYER_TYPE_SOFTWARE, mTextPaint);

        // Kept so button mode can restore it, and so onSizeChanged can still rasterize it after
        // progress mode has removed it from the view.
        mBackgroundDrawable = getBackground();

        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    }

    public boolean isProgressMode() {
        return mMode == MODE_PROGRESS;
    }

    private void releaseBgBitmap() {
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing custom is drawn until a positive onSizeChanged has created mRectSrc and the
        // bitmap used below.
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }

        if (isProgressMode()) {
            // The offscreen layer makes SRC_ATOP composite only against the background bitmap
            // drawn into it, not against whatever lies under the button.
            int sc = canvas.saveLayer(mRectSrc, mBackgroundPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            // Draw source
            canvas.drawBitmap(mBackgroundBitmap, null, mRectSrc, mBackgroundPaint);

            // SRC_ATOP keeps the destination alpha, so the progress color shows only where the
            // background bitmap is opaque, for example inside rounded corners.
            mBackgroundPaint.setXfermode(mXfermode);

            mBackgroundPaint.setColor(mPbColor);
            mBackgroundPaint.setStyle(Paint.Style.FILL);
            BigDecimal data1 = new BigDecimal(mProgress + "");
            BigDecimal data2 = new BigDecimal("100");
            BigDecimal data3 = new BigDecimal(mWidth + "");
            // The fraction is rounded half up to one decimal place: mProgress 37 gives 0.37, then
            // 0.4, so on a 200 px button the fill ends at 80 px.
            data3 = data3.multiply(data1.divide(data2, 1, BigDecimal.ROUND_HALF_UP));
            canvas.drawRect(0f, 0f, data3.floatValue(), mHeight, mBackgroundPaint);

            // Cleared so the shared paint does not carry the mode into the next bitmap draw.
            mBackgroundPaint.setXfermode(null);

            drawText(canvas);

            // Restore canvas
            canvas.restoreToCount(sc);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are ignored and the previous bitmap and bounds are kept.
        if (w <= 0 || h <= 0) {
            return;
        }
        // The snapshot is rebuilt whenever the width or the height differs from the previous size.
        if (w != oldw || h != oldh) {
            mWidth = w;
            mHeight = h;

            mRectSrc = new RectF(0, 0, mWidth, mHeight);

            if (mBackgroundBitmap != null) {
                releaseBgBitmap();
            }

            // ARGB_8888 keeps the drawable's transparent areas, which the SRC_ATOP fill depends
            // on.
            mBackgroundBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(mBackgroundBitmap);
            mBackgroundDrawable.setBounds(0, 0, mWidth, mHeight);
            mBackgroundDrawable.draw(canvas);
        }
    }

    /**
     * Button mode restores the saved background and clears progress to -1. Progress mode removes
     * the view background so only the onDraw rendering shows. Any other value throws.
     */
    public void setButtonMode(int mode) {
        mMode = mode;
        if (mMode == MODE_BUTTON) {
            setBackgroundDrawable(mBackgroundDrawable);
            mProgress = -1;
        } else if (mMode == MODE_PROGRESS) {
            setBackgroundResource(0);
        } else {
            throw new UnsupportedOperationException("Unknown mode " + mode);
        }
    }

    /**
     * set Progress
     *
     * @param progress new progress; ignored unless larger than the current one
     */
    public void setProgress(int progress) {
        // Because only larger values are taken, the only way to restart from zero is
        // setButtonMode(MODE_BUTTON), which resets progress to -1.
        if (progress > mProgress) {
            mProgress = progress;
            invalidate();
        }
    }
}
