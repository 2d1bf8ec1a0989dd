/*
 * Holds a badge count for a small View. Setting the number stores it, hides the view when the
 * count is zero and shows it otherwise, then requests a redraw. INVISIBLE is used for hiding, so
 * the view keeps its space in the layout. Each draw pass refills bounds with the view's current
 * size in its own coordinates, with the top-left corner at 0,0.
 */
package com.huawei.phoneservice.faq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/**
 * 该类继承自View，支持设置小红点上显示的数字。
 */

public class BadgeHelper extends View {
    /**
     * Last value passed to setBadgeNumber. Any nonzero value, negative ones included, makes the
     * view visible.
     */
    public int badgeNumber;

    // 声明画小红点的对象
    public final RectF bounds = new RectF();

    public BadgeHelper(Context context) {
        super(context);
    }

    /**
     * 设置小红点通知的数字
     *
     * @param badgeNumber 需要在小红点上显示的数量
     */
    public void setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        // 数量为0时不显示小红点，否则显示小红点
        this.setVisibility(badgeNumber == 0 ? View.INVISIBLE : View.VISIBLE);
        this.invalidate();
    }

    /**
     * 获取当前小红点通知的数字
     *
     * @return 返回当前小红点通知的数字
     */
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        throw new IllegalStateException("如果你自定义了小红点的宽高,就不能设置其宽高小于0!");
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /*
         * 在onDraw()方法中仅给 bounds 赋值了宽高
         * 注意：上下左右坐标是相对于控件自身而言的，所以左上角坐标是0
         */
        this.bounds.left = 0;
        this.bounds.top = 0;
        this.bounds.right = this.getWidth();
        this.bounds.bottom = this.getHeight();
    }
}
