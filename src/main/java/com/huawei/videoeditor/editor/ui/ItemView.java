/*
 * Image view for a list item that, while mIsClicked is set, draws a highlight drawable and then a
 * translucent white rectangle over its image. Setting mIsClicked does not redraw the view by
 * itself; the change shows at the next onDraw.
 */
package com.huawei.videoeditor.editor.ui;

import com.huawei.videoeditor.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.videoeditor.editor.tools.ResourceUtils;
import com.huawei.videoeditor.utils.ScreenUtils;

public class ItemView extends ImageView {

    /**
     * Only the single-argument constructor applies this 48dp height as both max and minimum; views
     * inflated from XML keep their layout's height.
     */
    private static final int dipHeight = 48;

    private static final int OVERLAY_WIDTH = ScreenUtils.dp2px(2);

    private Paint mPaint = new Paint();
    private Rect mRect = new Rect();
    protected Bitmap mBitmap;
    public boolean mIsClicked;

    public ItemView(Context context) {
        super(context);

        setAdjustViewBounds(true);
        setMaxHeight(ScreenUtils.dip2px(getContext(), dipHeight));
        setMinimumHeight(ScreenUtils.dip2px(getContext(), dipHeight));
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawCover(Canvas canvas) {
        if (mIsClicked) {
            mPaint.reset();
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.white_alpha40));
            mPaint.setAntiAlias(true);
            // Inset by 2dp on each side, so with 2dp at 4px a 100x48 view gets the rectangle (4,
            // 4, 96, 44).
            mRect.set(0 + OVERLAY_WIDTH, 0 + OVERLAY_WIDTH, getWidth() - OVERLAY_WIDTH, getHeight() - OVERLAY_WIDTH);
            canvas.drawRect(mRect, mPaint);
        }
    }

    public void drawOverlay(Canvas canvas) {
        if (mIsClicked) {
            Drawable mDrawable = ResourceUtils.getHighLightDrawable(getContext(), R.drawable.highlight);
            mDrawable.setBounds(0, 0, getWidth(), getHeight());
            mDrawable.draw(canvas);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the overlay is drawn over the image and the cover over the overlay.
        drawOverlay(canvas);
        drawCover(canvas);
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        setImageBitmap(mBitmap);
    }
}
