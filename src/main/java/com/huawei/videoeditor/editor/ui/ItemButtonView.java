/*
 * An image button that, while selected, strokes a frame in the theme's accent colour over its
 * image.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageButton;
import android.util.TypedValue;

import com.huawei.videoeditor.utils.Constant;
import com.huawei.videoeditor.utils.ScreenUtils;

class ItemButtonView extends AppCompatImageButton {

    Context context;

    ItemButtonView(Context context) {
        super(context);
        this.context = context;
    }

    private void drawFrame(Canvas canvas) {
        // The paint and the accent colour are built anew on each draw of a selected button.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true);
        paint.setColor(context.getColor(typedValue.resourceId));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Constant.STROKE_WIDTH * 2);
        // The square is fixed at 72 dp from the top-left corner, not at the view's size; a stroke
        // is centred on the edge, so half its width falls outside at the top and left.
        canvas.drawRect(new Rect(0, 0, ScreenUtils.dip2px(context, 72), ScreenUtils.dip2px(context, 72)), paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a selected button gets the frame, drawn after the image so it lies on top.
        if (isSelected()) {
            drawFrame(canvas);
        }
    }
}
