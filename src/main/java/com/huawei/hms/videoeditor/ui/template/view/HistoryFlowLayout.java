/*
 * Arranges child views in rows that wrap at the available width and can collapse to count rows,
 * with the last child serving as the expand/collapse toggle. onMeasure measures the children and
 * groups them into row lists and row heights. handingViews then hides or shows views and returns
 * the height to report. onLayout places only the views those lists still hold, and a toggle click
 * flips the state and requests a new layout.
 */
package com.huawei.hms.videoeditor.ui.template.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class HistoryFlowLayout extends ViewGroup {
    /**
     * Children grouped by row, rebuilt on every measure pass and trimmed when collapsed.
     */
    private final List<List<View>> historyViewsList = new ArrayList<>();

    /**
     * Height of each row, index-matched to historyViewsList; a row is as tall as its tallest child
     * plus top and bottom margins.
     */
    private final List<Integer> integerHistoryList = new ArrayList<>();

    /**
     * Rows kept when collapsed; it must be at least 1 once more rows exist, since trimming reads
     * row count - 1.
     */
    private int count = 2;

    /**
     * True while collapsed; a toggle click flips it.
     */
    private boolean isContract = true;

    public HistoryFlowLayout(Context context) {
        this(context, null);


    }

    public HistoryFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get these params, which the MarginLayoutParams casts in
        // onMeasure and onLayout depend on.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows stack down from the top padding, each advancing by its recorded height; l, t, r and
        // b are not used.
        int top = getPaddingTop();
        int margin;
        margin = getPaddingStart();
        int lineHeight;
        //有几行加几次
        int size = historyViewsList.size();
        for (int i = 0; i < size; i++) {

            // 当前行的views和高度
            List<View> lineViews = historyViewsList.get(i);
            lineHeight = integerHistoryList.get(i);
            //循环遍历每行里的views，逐个将其摆放在合适的位置
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Placement runs left to right from the start padding, with the start margin as a
                // left offset; the cursor then moves past the width and both margins.
                int lc = margin + lp.getMarginStart();
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                margin = margin + child.getMeasuredWidth() + lp.getMarginStart() + lp.getMarginEnd();
            }
            //等下一行布局开始时，将margin和top都设置到下一行起笔位置
            margin = getPaddingStart();
            top += lineHeight;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //当前ViewGroup的宽度，即计算结果
        int viewWidth = 0;
        //记录每一行的宽度与高度
        int lineWidth = 0, lineHeight = 0;
        //测量父ViewGroup广度获尺寸
        int viewGroupWidth = MeasureSpec.getSize(widthMeasureSpec);
        //测量模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int viewGroupHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Cleared first so repeated measure passes do not append duplicate rows.
        historyViewsList.clear();
        integerHistoryList.clear();
        List<View> lineViews = new ArrayList<>();
        //获取子view个数
        int cCount = getChildCount();
        //遍历每个子View，测量这些view，并且记录这些line的属性
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            //child需要的宽和高
            int childWidth = child.getMeasuredWidth() + lp.getMarginStart() + lp.getMarginEnd();
            // A child opens a new row when it would overflow the width minus padding: a 300 spec
            // with 16 padding per side leaves 268, so a row 200 wide plus an 80-wide child (280)
            // breaks.
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            //如果将child加到当前line中后，宽度大于ViewGroup的宽度，就换行
            if (lineWidth + childWidth > viewGroupWidth - getPaddingStart() - getPaddingEnd()) {
                //新的宽度是所有line中宽度的最大值
                viewWidth = Math.max(viewWidth, lineWidth);
                //新的高度是所有line的高度，所以是累加
                integerHistoryList.add(lineHeight);
                historyViewsList.add(lineViews);
                //new line
                lineViews = new ArrayList<>();
                lineViews.add(child);
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth = lineWidth + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
                //加入lineViews集合
                lineViews.add(child);
            }
            //处理最后一个子view的逻辑
            if (i == cCount - 1) {
                // The final row is stored only if it holds several views or count rows already
                // exist; otherwise it is neither laid out nor counted.
                if (lineViews.size() > 1 || historyViewsList.size() >= count) {
                    viewWidth = Math.max(lineWidth, viewWidth);
                    integerHistoryList.add(lineHeight);
                    historyViewsList.add(lineViews);
                }

            }
        }
        // Null when there are no children, and handingViews then skips the toggle steps.
        View childAt = getChildAt(cCount - 1);
        int shownHeight = handingViews(childAt, isContract, cCount);

        // EXACTLY specs keep the given size; otherwise the widest row and the shown height are
        // used, plus padding.
        setMeasuredDimension(
                (widthMode == MeasureSpec.EXACTLY) ? viewGroupWidth : getPaddingStart() + viewWidth + getPaddingEnd(),
                (heightMode == MeasureSpec.EXACTLY) ? viewGroupHeight : getPaddingTop() + shownHeight + getPaddingBottom());
    }

    /**
     * The last view in the list becomes the toggle.
     */
    public void setView(List<View> list) {
        removeAllViews();
        for (View btn : list) {
            this.addView(btn);
        }
    }

    /**
     * Returns the sum of all row heights when expanded, after showing every child, or of at most
     * count rows when collapsed.
     */
    private int handingViews(View child, boolean isContract, int cCount) {
        if (child != null) {
            child.setOnClickListener(view -> onHandingClick(isContract, child, view));
        }
        int shownHeight = 0;
        if (!isContract) {
            for (int i = 0; i < integerHistoryList.size(); i++) {
                // 累加高度
                shownHeight += integerHistoryList.get(i);
            }
            for (int i = 0; i < cCount; i++) {
                getChildAt(i).setVisibility(VISIBLE);
            }
        } else {
            if (count > integerHistoryList.size()) {
                for (int i = 0; i < integerHistoryList.size(); i++) {
                    // 累加高度
                    shownHeight += integerHistoryList.get(i);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    // 累加高度
                    shownHeight += integerHistoryList.get(i);
                }
            }
            // 收起规则：先删除不需要的行，在删除不需要的view
            if (historyViewsList.size() > count) {
                //先删除行

                if (child == null) {
                    return shownHeight;
                }
                // Removing through this subList view also shortens historyViewsList.
                List<List<View>> lists = historyViewsList.subList(count,
                    historyViewsList.size());
                for (int p = 0; p < lists.size(); p++) {
                    List<View> list = lists.get(p);
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setVisibility(GONE);
                    }
                }
                lists.clear();
                // Views are hidden from the end of the last kept row until the freed width covers
                // the toggle: a toggle needing 68, after views needing 48 and then 58 (106 total),
                // is appended and shown.
                List<View> list = historyViewsList.get(count - 1);
                int size = list.size();
                MarginLayoutParams lp2 = (MarginLayoutParams) child.getLayoutParams();
                int tempWidth = 0;
                // 删除不需要的View
                for (int i = size - 1; i >= 0; i--) {
                    MarginLayoutParams lp = (MarginLayoutParams) list.get(i).getLayoutParams();
                    tempWidth = list.get(i).getMeasuredWidth() + lp.getMarginStart() + lp.getMarginEnd() + tempWidth;
                    list.get(i).setVisibility(GONE);
                    if (tempWidth >= child.getMeasuredWidth() + lp2.getMarginStart() + lp2.getMarginEnd()) {
                        list.add(child);
                        child.setVisibility(VISIBLE);
                        return shownHeight;
                    }
                }
            } else {
                //删除View
                if (child == null) {
                    return shownHeight;
                }
                // When all rows fit within count, only the toggle is hidden.
                child.setVisibility(GONE);
            }
        }
        return shownHeight;
    }

    /**
     * isContract is the value captured when the listener was set, so the field ends as its
     * opposite and the toggle is marked selected when it was collapsed.
     */
    private void onHandingClick(boolean isContract, View child, View view) {
        setContract(isContract);
        child.setSelected(isContract);
        this.isContract = !isContract;
        requestLayout();
    }

    public void setContract(boolean contract) {
        isContract = contract;
    }

    /**
     * Applied on the next measure pass.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
