/*
 * Draws a fixed-size icon button: a tinted drawable centred near the top and, unless turned off, a
 * one-line label centred under it. The constructor resolves three colors (default, highlight,
 * non-clickable) from the theme and resources, and converts the dp sizes to pixels. The two
 * selection methods choose the current color in mColor and invalidate, and each onDraw pass reads
 * mColor to tint both the icon and the text. The IconModel enum supplies the drawable and string
 * resource ids, and the measured size comes from the hot-spot fields rather than from the parent's
 * measure specs.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.utils.ScreenUtils;

/**
 * icon basic view
 */
public class BaseIconView extends View {
    private static final String TAG = "BaseIconView";

    private static final int BASE_HEIGHT = 56;

    private static final int BASE_WIDTH = 78;

    private static final int GAP_TOP_BOTTOM = 8;

    private static final int TEXT_SIZE = 20;

    private static final int ICON_SIZE = 24;

    private static final int GAP = 2;

    private static final int TWO = 2;

    private static final float HALF = 0.5F;

    /**
     * The three strings are equal to the names of the IconModel constants CROP_SIZE_169,
     * CROP_SIZE_11 and CROP_SIZE_916, because drawText compares them with mModel.name().
     */
    private static final String CROP_SIZE_16_9 = "CROP_SIZE_169";

    private static final String CROP_SIZE_1_1 = "CROP_SIZE_11";

    private static final String CROP_SIZE_9_16 = "CROP_SIZE_916";

    private static final int EXPORT_SIZE_16 = 16;

    private static final int EXPORT_SIZE_9 = 9;

    private static final int EXPORT_SIZE_1 = 1;

    /**
     * Holds the unconverted dp value until the constructor converts it to pixels, and later
     * whatever setHeight or onSizeChanged stores.
     */
    private int mHotSpotHeight = BASE_HEIGHT;

    private int mHotSpotWidth = BASE_WIDTH;

    /**
     * Reused by each drawText call, which resets it before use.
     */
    private Paint mPaint = new Paint();

    private Context mContext;

    private IconModel mModel;

    private ImageView mIconImage;

    private TextView mIconName;

    /**
     * When false, isButtonSelected is ignored and the button keeps the non-clickable color.
     */
    private boolean mIsSelectedAble = true;

    private boolean mIsSelected = false;

    private int mDefaultColor;

    private int mHighLightColor;

    private int mNonClickableColor;

    /**
     * Current tint, shared by the icon and the label. Only the constructor, isButtonSelected and
     * isSelectedAble change it.
     */
    private int mColor;

    private boolean needDrawText = true;

    /**
     * Icon edge length in pixels. It is set from ICON_SIZE dp in the constructor.
     */
    private int mIconSize = 0;

    /**
     * With a null context only the error is logged. The colors stay 0 and the hot-spot size keeps
     * its unconverted dp values.
     */
    public BaseIconView(Context context, IconModel model) {
        super(context);

        if (context == null) {
            Log.e(TAG, "context is null");
        } else {
            mContext = context;
            mModel = model;
            // One TypedValue is reused for both theme lookups, and each lookup overwrites
            // resourceId before it is read.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, typedValue, true);
            mDefaultColor = mContext.getColor(typedValue.resourceId);

            context.getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true);
            mHighLightColor = mContext.getColor(typedValue.resourceId);
            mNonClickableColor = mContext.getColor(R.color.non_clickable);
            mColor = mDefaultColor;

            // A null model skips the content description. drawIcon and drawText still read mModel,
            // so they need a non-null model.
            if (model != null) {
                final int contentDescriptionId = model.stringId;
                final String contentDescription = context.getResources()
                        .getString(contentDescriptionId);
                setContentDescription(contentDescription);
            }

            // The sizes are converted here so that onMeasure and the drawing code work in pixels.
            mIconSize = ScreenUtils.dp2px(ICON_SIZE);
            mHotSpotHeight = ScreenUtils.dp2px(BASE_HEIGHT);
            mHotSpotWidth = ScreenUtils.dp2px(BASE_WIDTH);
            Log.d(TAG, "ICON model" + model);
        }
    }

    /**
     * Builds an ImageView and a TextView from the model. They are never attached to this view or
     * drawn by onDraw, which paints straight onto the canvas.
     */
    public void initView(IconModel iconModel) {
        mIconImage = new ImageView(mContext);
        mIconImage.setMaxWidth(mIconSize);
        mIconImage.setMaxHeight(mIconSize);
        Drawable drawable = mContext.getDrawable(iconModel.imageId);
        mIconImage.setImageDrawable(drawable);
        mIconImage.setBackgroundColor(Color.RED);

        mIconName = new TextView(mContext);
        final String textString = mContext.getString(iconModel.stringId);
        mIconName.setText(textString);
    }

    /**
     * The icon is square, mIconSize pixels wide, centred horizontally and offset GAP_TOP_BOTTOM dp
     * from the top.
     */
    private void drawIcon(Canvas canvas) {
        canvas.save();
        int resId;
        // In the selected state the model's selected drawable is used. Several models use the same
        // id for both states.
        if (mIsSelected) {
            resId = mModel.imageIdSelected;
        } else {
            resId = mModel.imageId;
        }

        final Drawable drawable = mContext.getDrawable(resId);
        // mutate() gives this drawable its own state, so the tint does not change other drawables
        // loaded from the same resource.
        Drawable mutateDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(mutateDrawable, mColor);
        Rect bounds = new Rect();
        int gapTopBottom = ScreenUtils.dp2px(GAP_TOP_BOTTOM);
        // Example: a width of 234 px and an icon of 72 px give left = (234 - 72) / 2 = 81 and
        // right = (234 + 72) / 2 = 153.
        bounds.set((mHotSpotWidth - mIconSize) / TWO, gapTopBottom,
                (mHotSpotWidth + mIconSize) / TWO, gapTopBottom + mIconSize);
        mutateDrawable.setBounds(bounds);
        mutateDrawable.draw(canvas);
    }

    /**
     * The label is the model's string, ellipsized to the canvas width and centred below the icon.
     */
    private void drawText(Canvas canvas) {
        canvas.save();

        String string = mContext.getString(mModel.stringId);
        // 如果是精准裁剪，传参分辨率数据
        if (CROP_SIZE_16_9.equals(mModel.name())) {
            string = String.format(mContext.getResources().getString(mModel.stringId),
                    Integer.valueOf(EXPORT_SIZE_16), Integer.valueOf(EXPORT_SIZE_9));
        } else if (CROP_SIZE_1_1.equals(mModel.name())) {
            string = String.format(mContext.getResources().getString(mModel.stringId),
                    Integer.valueOf(EXPORT_SIZE_1), Integer.valueOf(EXPORT_SIZE_1));
        } else if (CROP_SIZE_9_16.equals(mModel.name())) {
            string = String.format(mContext.getResources().getString(mModel.stringId),
                    Integer.valueOf(EXPORT_SIZE_9), Integer.valueOf(EXPORT_SIZE_16));
        } else {
            Log.d(TAG, "it's not export size");
        }

        // The text size that matters is the text_size_small dimension set on the TextPaint. The
        // earlier setTextSize value is overwritten.
        mPaint.reset();
        mPaint.setTextSize(TEXT_SIZE);
        TextPaint paint = new TextPaint(mPaint);
        paint.setAntiAlias(true);
        int textSize = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_small);
        paint.setTextSize(textSize);
        paint.setColor(mColor);
        int gap = ScreenUtils.dp2px(GAP);
        TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;
        // The ellipsize width leaves GAP dp free on each side, and an overlong label ends with an
        // ellipsis.
        CharSequence text = TextUtils.ellipsize(string, paint,
                canvas.getWidth() - gap * TWO, ellipsize);
        String paintString = text.toString();
        final float v = paint.measureText(paintString);
        int gapTopBottom = ScreenUtils.dp2px(GAP_TOP_BOTTOM);
        // The baseline sits at two top gaps plus the icon plus half the text size. For example, a
        // 24 px gap, a 72 px icon and 36 px text give 48 + 72 + 18 = 138.
        canvas.drawText(paintString, (mHotSpotWidth - v) * HALF,
                (gapTopBottom << 1) + mIconSize + (textSize * HALF), paint);
    }

    /**
     * Switches between the highlight and default colors and redraws. It has no effect while the
     * button is not selectable.
     */
    public void isButtonSelected(boolean selected) {
        if (mIsSelectedAble) {
            mIsSelected = selected;
            mColor = mIsSelected ? mHighLightColor : mDefaultColor;
            invalidate();
        }
    }

    /**
     * Turning selectability off paints the button in the non-clickable color. Turning it on
     * restores the default color but leaves mIsSelected unchanged.
     */
    public void isSelectedAble(boolean selectAble) {
        mIsSelectedAble = selectAble;
        mColor = !mIsSelectedAble ? mNonClickableColor : mDefaultColor;
        invalidate();
    }

    /**
     * The icon is always drawn. The label is drawn only when needDrawText is set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawIcon(canvas);
        if (needDrawText) {
            drawText(canvas);
        }

    }

    /**
     * Stores the size actually assigned by layout, so the centring in drawIcon and drawText uses
     * the real width.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHotSpotWidth = w;
        mHotSpotHeight = h;
    }

    /**
     * Ignores the parent's specs and reports the hot-spot size directly.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mHotSpotWidth, mHotSpotHeight);
    }

    /**
     * Takes effect at the next measure pass. Nothing here requests one.
     */
    public void setHeight(int height) {
        mHotSpotHeight = height;
    }

    /**
     * Like setHeight, it is read only by onMeasure and by the drawing code.
     */
    public void setWidth(int width) {
        mHotSpotWidth = width;
    }

    public void setNeedDrawText(boolean isNeedDrawText) {
        needDrawText = isNeedDrawText;
    }

    /**
     * icon resources and text of a button
     */
    public enum IconModel {
        /**
         * 声音开关
         */
        VOICE_ON(R.drawable.voice_on, R.drawable.voice_on, R.string.voice_on),

        VOICE_OFF(R.drawable.voice_off, R.drawable.voice_off, R.string.voice_on),

        /**
         * 精重裁剪按钮size选择
         */
        CROP_RESOLUTION(R.drawable.rectangle, R.drawable.rectangle, R.string.crop_resulution),

        /**
         * 精重裁剪按钮时长选择
         */
        CROP_TIME(R.drawable.clock, R.drawable.clock, R.string.crop_time),

        /**
         * 精重裁剪按钮时长加
         */
        CROP_ADD(R.drawable.add, R.drawable.add, R.string.crop_time_add),

        /**
         * 精重裁剪按钮时长减
         */
        CROP_DELETE(R.drawable.delete, R.drawable.delete, R.string.crop_time_delete),

        /**
         * 精重裁剪按钮size-16:9
         */
        NEW_CROP_SIZE_16_9(R.drawable.rectangle_169, R.drawable.rectangle_169_default,
                R.string.hint_new_crop_size169),

        /**
         * 精重裁剪按钮size-1:1
         */
        NEW_CROP_SIZE_1_1(R.drawable.rectangle_11, R.drawable.rectangle_11_default,
                R.string.hint_new_crop_size11),

        /**
         * 精重裁剪按钮size-9:16
         */
        NEW_CROP_SIZE_9_16(R.drawable.rectangle_916, R.drawable.rectangle_916_default,
                R.string.hint_new_crop_size916),

        /**
         * 精重裁剪按钮size-原始
         */
        NEW_CROP_SIZE_ORIGINAL(R.drawable.rectangle_oo, R.drawable.rectangle_oo_default,
                R.string.hint_new_crop_size_original),
        /**
         * 精重裁剪按钮size-16:9
         */
        CROP_SIZE_169(R.drawable.rectangle_169, R.drawable.rectangle_169, R.string.text_new_crop_size),

        /**
         * 精重裁剪按钮size-1:1
         */
        CROP_SIZE_11(R.drawable.rectangle_11, R.drawable.rectangle_11, R.string.text_new_crop_size),

        /**
         * 精重裁剪按钮size-9:16
         */
        CROP_SIZE_916(R.drawable.rectangle_916, R.drawable.rectangle_916, R.string.text_new_crop_size),

        /**
         * 精重裁剪按钮size-原始
         */
        CROP_SIZE_OO(R.drawable.rectangle_oo, R.drawable.rectangle_oo, R.string.text_new_crop_size),;

        /**
         * Drawable used when the button is not selected.
         */
        final int imageId;

        /**
         * Drawable used when the button is selected.
         */
        final int imageIdSelected;

        /**
         * String used both as the content description and as the label. For the CROP_SIZE
         * constants it is a format string that takes two integers.
         */
        final int stringId;

        IconModel(int imageId, int imageIdSelected, int stringId) {
            this.imageId = imageId;
            this.stringId = stringId;
            this.imageIdSelected = imageIdSelected;
        }
    }
}
