package com.huawei.hms.videoeditor.ui.common.view.banner.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots under a banner, one a page; the current page's dot is wider and white, the others
 * grey.
 */
public class HiCircleIndicator extends LinearLayout {
    private int mSelectedWidth;

    private int mNormalWidth;

    private int mPointHeight;

    private int mPointSpace;

    public HiCircleIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        setIndicatorSize((int) (11 * density), (int) (5 * density), (int) (5 * density), (int) (8 * density));
    }

    /**
     * Sizes in pixels: the current dot's width, another dot's width, the dots' height and the space
     * between two dots.
     */
    public void setIndicatorSize(int selectedWidth, int normalWidth, int pointHeight, int pointSpace) {
        mSelectedWidth = selectedWidth;
        mNormalWidth = normalWidth;
        mPointHeight = pointHeight;
        mPointSpace = pointSpace;
    }

    /**
     * Lays out count dots with the first one current; none for fewer than two pages.
     */
    public void onInflate(int count) {
        removeAllViews();
        if (count <= 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            addView(new View(getContext()));
        }
        onPointChange(0, count);
    }

    public void onPointChange(int current, int count) {
        for (int i = 0; i < getChildCount() && i < count; i++) {
            View point = getChildAt(i);
            boolean isCurrent = i == current;
            LayoutParams params = new LayoutParams(isCurrent ? mSelectedWidth : mNormalWidth, mPointHeight);
            params.leftMargin = i == 0 ? 0 : mPointSpace;
            point.setLayoutParams(params);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(mPointHeight / 2.0F);
            drawable.setColor(isCurrent ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            point.setBackground(drawable);
        }
    }
}
