/*
 * Draws one category tile and handles its click. After layout, onDraw paints five layers in order:
 * a thin border, the entry's bitmap scaled to cover the tile, a gradient over the lower part, the
 * name at the bottom, and, if the adapter reports this view as selected, a thick highlight border
 * on top. The clip paths used by these layers are built in onLayout, so drawing depends on a
 * layout pass having run. A click hands the entry's representation back to the adapter.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.data.adapter.BaseCategoryAdapter;
import com.huawei.videoeditor.editor.data.category.CategoryEntry;
import com.huawei.videoeditor.editor.tools.ResourceUtils;
import com.huawei.videoeditor.utils.ScreenUtils;

/**
 * category view
 */
public class CategoryView extends View implements View.OnClickListener {
    private static final String TAG = "CategoryView";

    private static final float TWO_FLOAT = 2.0f;

    private static final int FILTER_MASK_DP = 36;

    private static final int GAP = 4;

    private static final int STROKE_WIDTH = 1;

    private static final int SELECTED_EDGE = 2;

    /**
     * Outline of the whole tile in local coordinates. It is rebuilt in each onLayout.
     */
    private final Path mRectPath = new Path();

    /**
     * Lower half of the tile. It clips the gradient mask.
     */
    private final Path mMaskRectPath = new Path();

    private final Matrix mMatrix = new Matrix();

    private final Paint mPaint = new Paint();

    private RectF mRect = new RectF();

    private CategoryEntry mCategoryEntry;

    private BaseCategoryAdapter mAdapter;

    private String mText;

    private int mTextSize = 0;

    /**
     * With a null context only the error is logged and the entry, adapter and text stay unset.
     */
    public CategoryView(Context context, CategoryEntry entry, BaseCategoryAdapter adapter) {
        super(context);
        if (context == null) {
            Log.e(TAG, "context is null");
        } else {
            mCategoryEntry = entry;
            mAdapter = adapter;
            setOnClickListener(this);
            mText = context.getResources().getString(mCategoryEntry.getNameId());
            mTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_caption);
        }
    }

    /**
     * The order sets the stacking: later layers paint over earlier ones, so the selection border
     * ends up above the bitmap, gradient and text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.reset();
        drawStroke(canvas);
        drawBitmap(canvas);
        drawMask(canvas);
        drawText(canvas);
        drawOverLay(canvas);
    }

    /**
     * The larger of the two scale factors makes the bitmap cover the tile, and the overflow is
     * clipped. Example: a 200x100 tile and a 100x100 bitmap give scaleX 2 and scaleY 1. The scale
     * is 2, so a 200x200 image is drawn and its lower half falls outside the clip.
     */
    private void drawBitmap(Canvas canvas) {
        canvas.save();
        mPaint.reset();
        canvas.clipPath(mRectPath);
        Bitmap bitmap = mCategoryEntry.getBitmap();
        if (bitmap != null) {
            float scaleX = getWidth() / (float) bitmap.getWidth();
            float scaleY = getHeight() / (float) bitmap.getHeight();
            float scale = scaleX > scaleY ? scaleX : scaleY;
            mMatrix.setScale(scale, scale);
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.WHITE);
            canvas.drawBitmap(bitmap, mMatrix, mPaint);
            canvas.restore();
        }
    }

    /**
     * The gradient runs vertically from the transparent-black color at FILTER_MASK_DP down to the
     * transparent-white color at the bottom. Only the part inside the lower-half path is painted.
     */
    private void drawMask(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mMaskRectPath);
        mPaint.reset();
        int start = getContext().getColor(R.color.colorTransBlack);
        int end = getContext().getColor(R.color.colorTransWhite);
        int filterMask = ScreenUtils.dp2px(FILTER_MASK_DP);
        Shader shader = new LinearGradient(0, filterMask, 0, getBottom(), start, end,
                Shader.TileMode.REPEAT);
        mPaint.setShader(shader);
        mRect.set(0, filterMask, getRight(), getBottom());
        canvas.drawRect(mRect, mPaint);
        mPaint.reset();
        canvas.restore();
    }

    /**
     * The stroke straddles the tile outline, so doubling the width leaves about SELECTED_EDGE dp
     * of border on the inner side.
     */
    private void drawOverLay(Canvas canvas) {
        if (mAdapter.isSelected(this)) {
            canvas.save();
            int highLightColor = ResourceUtils.getHighLightColor(getContext());
            mPaint.setColor(highLightColor);
            mPaint.setStyle(Paint.Style.STROKE);
            int width = ScreenUtils.dp2px(SELECTED_EDGE);
            mPaint.setStrokeWidth(width << 1);
            canvas.drawPath(mRectPath, mPaint);
            mPaint.reset();
            canvas.restore();
        }
    }

    /**
     * Draws a STROKE_WIDTH dp border in the category_stroke_color resource on every tile, whether
     * selected or not.
     */
    private void drawStroke(Canvas canvas) {
        canvas.save();
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        TypedValue typedValue = new TypedValue();
        Context context = getContext();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true);
        int strokeColor = ContextCompat.getColor(context, R.color.category_stroke_color);
        mPaint.setColor(strokeColor);
        int strokeWidth = ScreenUtils.dp2px(STROKE_WIDTH);
        mPaint.setStrokeWidth(strokeWidth);
        canvas.drawPath(mRectPath, mPaint);
        canvas.restore();
    }

    /**
     * A selected tile uses the highlight color and a medium typeface requested by family name.
     * Otherwise it uses the theme's colorPrimaryDark and the default typeface.
     */
    private void drawText(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mRectPath);
        mPaint.setTextSize(mTextSize);
        if (mAdapter.isSelected(this)) {
            mPaint.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
            int highLightColor = ResourceUtils.getHighLightColor(getContext());
            mPaint.setColor(highLightColor);
        } else {
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, typedValue, true);
            int color = getContext().getColor(typedValue.resourceId);
            mPaint.setColor(color);
            mPaint.setTypeface(Typeface.DEFAULT);
        }
        mPaint.setAntiAlias(true);
        TextPaint paint = new TextPaint(mPaint);
        int gap = ScreenUtils.dp2px(GAP);
        TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;
        // The text is ellipsized to the canvas width minus GAP dp on each side. The result
        // replaces mText, so each later draw starts from the already ellipsized string.
        CharSequence text = TextUtils.ellipsize(mText, paint,
                canvas.getWidth() - gap * TWO_FLOAT, ellipsize);
        mText = text.toString();
        final float textWidth = paint.measureText(mText);
        // Centred horizontally, with the baseline half a text size above the bottom. For example,
        // a height of 120 and a text size of 30 put the baseline at 105.
        canvas.drawText(mText, (getWidth() - textWidth) / TWO_FLOAT, getHeight() - mTextSize / TWO_FLOAT,
                paint);
        mPaint.reset();
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mRectPath.reset();
        // The paths use width and height from the new bounds, not parent coordinates, because the
        // canvas in onDraw starts at the view's top-left corner.
        mRectPath.addRect(0, 0, right - left, bottom - top, Path.Direction.CW);
        mMaskRectPath.reset();
        mMaskRectPath.addRect(0, (bottom - top) / TWO_FLOAT, right - left, bottom - top,
                Path.Direction.CW);
    }

    /**
     * The adapter receives the clicked view and the entry's representation. It decides the
     * selection, and drawText and drawOverLay later read that decision through isSelected.
     */
    @Override
    public void onClick(View v) {
        mAdapter.post(v, mCategoryEntry.getRepresentation());
    }

    /**
     * Only the entry is swapped. mText keeps the name read in the constructor, and no redraw is
     * requested.
     */
    public void setEntry(CategoryEntry entry) {
        mCategoryEntry = entry;
    }
}
