/*
 * Wrapping flow layout: children go left to right and start a new row when the padded width is
 * used up. onMeasure only computes the size from the widest row and the summed row heights.
 * onLayout groups the measured children into rows again using the view's actual width, stores them
 * in allViewsList with each row's height in integerList, and positions each non-GONE view.
 * getAllViewsList exposes the row grouping from the latest layout pass.
 */
package com.huawei.videoeditor.generate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局
 */
public class FlowLayoutMaterial extends ViewGroup {

    /**
     * 所有View集合
     */
    private List<List<View>> allViewsList = new ArrayList<>();

    /**
     * 行高集合
     */
    private List<Integer> integerList = new ArrayList<>();

    public FlowLayoutMaterial(Context context) {
        this(context, null);
    }

    public FlowLayoutMaterial(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public FlowLayoutMaterial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are rebuilt on each layout pass, so the lists reflect only the latest pass.
        allViewsList.clear();
        integerList.clear();

        int selfWidth = getWidth();
        // 当前行宽度
        int lWidth = 0;
        // 当前行高度
        int lHeith = 0;
        // 每行的View
        List<View> viewList = new ArrayList<>();
        // 子控件数量
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int viewWidth = child.getMeasuredWidth();
            int viewHight = child.getMeasuredHeight();
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            // A child that would overflow the padded width closes the current row. Example: width
            // 400 with 20 padding each side leaves 360; a row at 300 plus a 70-wide child with no
            // margins is 370, so the child starts a new row.
            if (lWidth + viewWidth + layoutParams.getMarginStart() + layoutParams.getMarginEnd() > selfWidth - getPaddingStart() - getPaddingEnd()) {
                integerList.add(lHeith);
                allViewsList.add(viewList);
                lWidth = 0;
                lHeith = viewHight + layoutParams.topMargin + layoutParams.bottomMargin;
                viewList = new ArrayList<>();
            }
            lWidth = lWidth + viewWidth + layoutParams.getMarginStart() + layoutParams.getMarginEnd();
            lHeith = Math.max(lHeith, viewHight + layoutParams.topMargin + layoutParams.bottomMargin);
            viewList.add(child);
        }
        // 处理最后一行
        integerList.add(lHeith);
        allViewsList.add(viewList);

        int paddingLeft = getPaddingStart();
        int paddingTop = getPaddingTop();
        int size = allViewsList.size();
        for (int i = 0; i < size; i++) {
            List<View> views = allViewsList.get(i);
            int hight = integerList.get(i);
            for (int j = 0; j < views.size(); j++) {
                View view = views.get(j);
                // GONE children still count toward row breaks above but take no space here.
                if (view.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams marginStart = (MarginLayoutParams) view.getLayoutParams();
                int layLeft = paddingLeft + marginStart.getMarginStart();
                int topLeft = paddingTop + marginStart.topMargin;
                int lot = layLeft + view.getMeasuredWidth();
                int bot = topLeft +view.getMeasuredHeight();
                view.layout(layLeft, topLeft, lot, bot);
                paddingLeft = paddingLeft + marginStart.getMarginStart() + view.getMeasuredWidth() + marginStart.getMarginEnd();
            }
            paddingLeft = getPaddingStart();
            paddingTop = paddingTop + hight;
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int selfHight = MeasureSpec.getSize(heightMeasureSpec);

        // 最大的宽度
        int maxWidth = 0;

        // 行的宽度
        int lWidth = 0;

        // 行的高度
        int lHeith = 0;

        // 总高度
        int allHigth = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            int viewWidth = layoutParams.getMarginEnd() + layoutParams.getMarginStart() + child.getMeasuredWidth();
            int viewHight = layoutParams.bottomMargin + layoutParams.topMargin + child.getMeasuredHeight();
            // Same wrapping rule as onLayout, but using the measure spec width and adding up
            // heights instead of storing rows.
            if (lWidth + viewWidth > selfWidth - getPaddingStart() - getPaddingEnd()) {
                maxWidth = Math.max(maxWidth, lWidth);
                lWidth = viewWidth;
                allHigth += lHeith;
                lHeith = viewHight;
            } else {
                lWidth = lWidth + viewWidth;
                lHeith = Math.max(lHeith, viewHight);
            }

            // The last child closes the final row, adding its width and height to the totals; with
            // no children both stay 0.
            if (i == count - 1) {
                maxWidth = Math.max(lWidth, maxWidth);
                allHigth += lHeith;
            }

        }

        // Outside EXACTLY mode the view wraps its content: widest row plus padding, and summed row
        // heights plus padding.
        setMeasuredDimension(widthModel == MeasureSpec.EXACTLY ? selfWidth : getPaddingStart() + maxWidth + getPaddingEnd(),
                heightModel == MeasureSpec.EXACTLY ? selfHight : getPaddingTop() + allHigth + getPaddingBottom());
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * 获取全部View
     *
     * @return 按行分组的全部View
     */
    public List<List<View>> getAllViewsList() {
        // Returns the field itself, which the next layout pass clears and refills.
        return allViewsList;
    }
}
