package com.huawei.hms.videoeditor.view.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider for RecyclerView.
 *
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {
    /**
     * Theme attribute whose drawable becomes the default divider in every constructor.
     */
    private static final int[] ATTRS = new int[] {android.R.attr.listDivider};

    private Drawable divider;

    private Paint paint;

    private int orientation;

    private int dividerHeight = 2;

    private int startIndex = 0;

    private int startLocation = 0;

    private int rightmargin = 0;

    /**
     * Constructor
     *
     * @param context Context.
     * @param orientation Direction.
     */
    public RecyclerDivider(Context context, int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException();
        }
        this.orientation = orientation;
        final TypedArray attributes = context.obtainStyledAttributes(ATTRS);
        divider = attributes.getDrawable(0);
        attributes.recycle();
    }

    /**
     * Constructor
     *
     * @param context Context.
     * @param orientation Direction.
     * @param dividerId Resource ID for png image.
     */
    public RecyclerDivider(Context context, int orientation, @DrawableRes int dividerId) {
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, dividerId);
        if (null != divider) {
            // getIntrinsicHeight returns -1 for drawables without an intrinsic size, so
            // dividerHeight can become negative here.
            dividerHeight = divider.getIntrinsicHeight();
        }
    }

    /**
     * Constructor
     *
     * @param context Context.
     * @param orientation Direction.
     * @param dividerHeight Height of the divider.
     * @param dividerColor The divider color.
     */
    public RecyclerDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        // The theme divider set by the delegated constructor is kept. onDraw therefore paints both
        // it and the coloured rectangle, with the paint drawn last.
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Constructor
     *
     * @param context Context.
     * @param orientation Direction.
     * @param dividerHeight Height of the divider.
     * @param dividerColor The divider color.
     * @param startIndex Initial index.
     */
    public RecyclerDivider(Context context, int orientation, int dividerHeight, int dividerColor, int startIndex) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
        this.startIndex = startIndex;
    }

    /**
     * Constructor
     *
     * @param context Context.
     * @param orientation Direction.
     * @param dividerHeight Height of the divider.
     * @param startLocation  The offset of the divider from the left side.
     * @param rightmargin The offset of the divider from the right side.
     * @param dividerColor The divider color.
     */
    public RecyclerDivider(Context context, int orientation, int dividerHeight, int startLocation, int rightmargin, int dividerColor) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        this.startLocation = startLocation;
        this.rightmargin = rightmargin;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Every item reserves dividerHeight to its right in a horizontal list, and below itself
        // otherwise. This includes the last visible child, which gets no divider drawn.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, dividerHeight, 0);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Horizontal lists draw vertical lines beside items. Vertical lists draw horizontal lines
        // under items, inset by startLocation and rightmargin.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            drawVerticalLine(c, parent);
        } else {
            drawCustomizationHorizontalLine(c, parent);
        }
    }

    private void drawCustomizationHorizontalLine(Canvas c, RecyclerView parent) {
        final int childSize = parent.getChildCount();
        // startIndex and the loop bound count attached children, not adapter positions. The first
        // startIndex visible children and the last visible child get no divider.
        for (int i = startIndex; i < childSize - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // parent
            // -------------------
            //  |                 |
            //  |      child      |
            //  |                 |
            //  -------------------
            //           ---------  divider
            final int left = startLocation;
            // The line runs from a fixed startLocation to the parent's width minus rightmargin.
            // Child bounds play no part in this.
            final int right = parent.getMeasuredWidth() - rightmargin;
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerHeight;

            if (null != divider) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (null != paint) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private void drawVerticalLine(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        // Lines span the parent's padded height, not the height of each child.
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childSize = parent.getChildCount();
        for (int i = startIndex; i < childSize - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // parent
            // -------------------
            //  |              |     |
            //  |      child   |div  |
            //  |              |ider |
            //  -------------------
            final int left = child.getRight() + layoutParams.getMarginEnd();
            final int right = left + dividerHeight;
            if (null != divider) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (null != paint) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
