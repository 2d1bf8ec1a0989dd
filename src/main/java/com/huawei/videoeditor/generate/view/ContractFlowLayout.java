/*
 * Lays children out left to right in wrapped rows and can collapse to the first contractCount
 * rows. onMeasure measures every child, groups them into rows in allViewsList with each row's
 * height at the same index in integerList, then calls handingViews with the last child as the
 * expand/collapse toggle. handingViews sums the heights of the rows to show, hides overflow rows
 * and fits the toggle into the last shown row. onLayout then places non-GONE views from those
 * lists, so it relies on onMeasure having run first, and a click on the toggle flips isContract
 * and requests a new layout.
 */
package com.huawei.videoeditor.generate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 收缩流式布局
 */
public class ContractFlowLayout extends ViewGroup {
    /**
     * 所有View集合
     */
    private List<List<View>> allViewsList = new ArrayList<>();

    /**
     * 行高集合
     */
    private List<Integer> integerList = new ArrayList<>();

    /**
     * 收缩时显示的行
     */
    private int contractCount = 2;

    /**
     * 是否收缩
     */
    private boolean isContract = true;

    public ContractFlowLayout(Context context) {
        this(context, null);
    }

    public ContractFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContractFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the content height for the current state and changes child visibility as a side
     * effect. view is the last child, used as the toggle, and each measure pass replaces its click
     * listener.
     */
    private int handingViews(View view, boolean isContract, int childCount) {
        // 如果view不为空，为view设置点击监听事件
        if (view != null) {
            // The lambda captures this pass's isContract: a click marks the toggle selected when
            // it was collapsed, then stores the inverse in the field and relayouts, so each click
            // switches between collapsed and expanded.
            view.setOnClickListener(clicked -> {
                setContract(isContract);
                view.setSelected(isContract);
                this.isContract = !isContract;
                requestLayout();
            });
        }

        // Expanded: the height is the sum of all rows and every child is made visible again,
        // undoing the GONE set by an earlier collapsed pass.
        if (!isContract) {
            int height = 0;
            for (int i = 0; i < integerList.size(); i++) {
                height += integerList.get(i);
            }
            // 设置显示当前隐藏View
            for (int i = 0; i < childCount; i++) {
                getChildAt(i).setVisibility(VISIBLE);
            }
            return height;
        } else {
            int height = 0;
            // Collapsed: only the first contractCount row heights are summed, or all of them if
            // there are fewer rows. Example: rows 40, 40 and 50 with contractCount 2 give 80.
            if (contractCount > integerList.size()) {
                for (int i = 0; i < integerList.size(); i++) {
                    height += integerList.get(i);
                }
            } else {
                for (int i = 0; i < contractCount; i++) {
                    height += integerList.get(i);
                }
            }
            // More rows than the limit means some children must be hidden and the toggle placed.
            if (allViewsList.size() > contractCount) {
                if (view == null) {
                    return height;
                }
                // 截取收缩行数之后到最后一行的View集合
                List<List<View>> hideViewList = allViewsList.subList(contractCount, allViewsList.size());
                // 对需要隐藏的View，全部隐藏
                for (int i = 0; i < hideViewList.size(); i++) {
                    List<View> hideViews = hideViewList.get(i);
                    for (int j = 0; j < hideViews.size(); j++) {
                        hideViews.get(j).setVisibility(View.GONE);
                    }
                }
                // Clearing the sublist removes the hidden rows from allViewsList itself, so
                // onLayout only sees the first contractCount rows.
                hideViewList.clear();
                // 显示行的View集合
                List<View> showViews = allViewsList.get(contractCount - 1);

                // 当前显示的View个数
                int viewSize = showViews.size();
                int width = 0;
                ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
                // Walks the last shown row from its end, hiding views and adding up their widths
                // with margins until the freed space is at least the toggle's width plus margins;
                // the toggle is then appended to that row and set VISIBLE again after the hiding
                // above. Example: trailing views 60 and 50 wide and a 90-wide toggle: 60 is too
                // little, 110 is enough, so both views are hidden.
                for (int i = viewSize - 1; i >= 0; i--) {
                    MarginLayoutParams layoutParams = (MarginLayoutParams) showViews.get(i).getLayoutParams();
                    int measuredWidth = showViews.get(i).getMeasuredWidth();
                    int viewWidth = measuredWidth + layoutParams.getMarginStart() + layoutParams.getMarginEnd()
                        + width;
                    width = viewWidth;
                    showViews.get(i).setVisibility(GONE);
                    // 判断显示的宽度是否足够显示展开或收起View
                    if (viewWidth >= view.getMeasuredWidth() + lp.getMarginStart() + lp.getMarginEnd()) {
                        showViews.add(view);
                        view.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                return height;
            } else {
                // Nothing overflows, so in collapsed mode the toggle is hidden because there is
                // nothing to expand.
                if (view == null) {
                    return height;
                } else {
                    view.setVisibility(View.GONE);
                    return height;
                }
            }
        }
    }

    /**
     * Places each non-GONE view at a running x offset in its row, then moves y down by the row's
     * recorded height and restarts x at the start padding. GONE views take no space, which is how
     * hidden and trimmed views disappear.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingStart();
        int paddingTop = getPaddingTop();
        int size = allViewsList.size();
        for (int i = 0; i < size; i++) {
            List<View> views = allViewsList.get(i);
            // Relies on integerList having an entry for each row; onMeasure adds the two in pairs.
            int hight = integerList.get(i);
            for (int j = 0; j < views.size(); j++) {
                View view = views.get(j);
                if (view.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams marginStart = (MarginLayoutParams) view.getLayoutParams();
                int layLeft = paddingLeft + marginStart.getMarginStart();
                int topLeft = paddingTop + marginStart.topMargin;
                int lot = layLeft + view.getMeasuredWidth();
                int bot = topLeft + view.getMeasuredHeight();
                view.layout(layLeft, topLeft, lot, bot);
                paddingLeft = paddingLeft + marginStart.getMarginStart() + view.getMeasuredWidth()
                    + marginStart.getMarginEnd();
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
        // Rows are rebuilt from scratch on each measure pass, which also undoes the row trimming
        // of the previous collapsed pass.
        allViewsList.clear();
        integerList.clear();

        // 最大的宽度
        int maxWidth = 0;

        // 行的宽度
        int lWidth = 0;

        // 行的高度
        int lHeith = 0;

        // 总高度
        int allHigth = 0;

        // 每行的View
        List<View> viewList = new ArrayList<>();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            int viewWidth = layoutParams.getMarginEnd() + layoutParams.getMarginStart() + child.getMeasuredWidth();
            int viewHight = layoutParams.bottomMargin + layoutParams.topMargin + child.getMeasuredHeight();
            // A child that does not fit in the padded width closes the current row and starts a
            // new one. Example: inner width 300, row at 250, next child 80 wide: 330 > 300, so it
            // wraps. A first child wider than the inner width also lands here, adding an empty row
            // of height 0.
            if (lWidth + viewWidth > selfWidth - getPaddingStart() - getPaddingEnd()) {
                maxWidth = Math.max(maxWidth, lWidth);
                lWidth = viewWidth;
                integerList.add(lHeith);
                lHeith = viewHight;
                allViewsList.add(viewList);
                viewList = new ArrayList<>();
                viewList.add(child);
            } else {
                lWidth = lWidth + viewWidth;
                lHeith = Math.max(lHeith, viewHight);
                viewList.add(child);
            }

            // 当前是最后一个View的情况
            if (i == count - 1) {
                // The final row is recorded only if it holds more than one view or contractCount
                // rows already exist; otherwise a last row holding only the final child is left
                // out of the lists and that child is not laid out.
                if (viewList.size() > 1 || allViewsList.size() >= contractCount) {
                    maxWidth = Math.max(lWidth, maxWidth);
                    integerList.add(lHeith);
                    allViewsList.add(viewList);
                }

            }

        }

        // 处理显示超出最大显示行以外的view
        allHigth += handingViews(getChildAt(count - 1), isContract, count);

        // Outside EXACTLY mode the size follows the content: widest row plus padding, and the
        // height from handingViews plus padding.
        setMeasuredDimension(
            widthModel == MeasureSpec.EXACTLY ? selfWidth : getPaddingStart() + maxWidth + getPaddingEnd(),
            heightModel == MeasureSpec.EXACTLY ? selfHight : getPaddingTop() + allHigth + getPaddingBottom());
    }

    /**
     * 设置全部显示的View
     *
     * @param views 需要显示的View集合
     */
    public void setView(List<View> views) {
        // 移除全部的View
        removeAllViews();

        // 添加View
        for (View view : views) {
            // The last view in the list becomes the toggle used by handingViews.
            addView(view);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * 设置是否收缩
     *
     * @param contract 是否收缩
     */
    public void setContract(boolean contract) {
        // Only sets the flag; it takes effect on the next measure pass.
        isContract = contract;
    }

    /**
     * 设置收缩行数
     *
     * @param count 收缩行数
     */
    public void setContractCount(int count) {
        // Takes effect on the next measure pass; handingViews needs a value of at least 1.
        contractCount = count;
    }
}
