/*
 * Lays out visible children in one column in portrait and in two columns in landscape. onMeasure
 * does all of the splitting. It records each visible child's measured height by visible index,
 * then puts group-flagged children (groupA) plus some ungrouped children it picks (groupB) into
 * memberGroups and the rest into nonGroupMembers, and then balances the two lists. onLayout places
 * those lists side by side, so it relies on the lists from the latest measure. applyInsets runs in
 * both passes and adds an inset to each child's start and end padding, with a smaller inset on the
 * inner edges of the two columns.
 */
package com.huawei.phoneservice.faq.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.phoneservice.faq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A vertical layout that stacks its visible children in one column in portrait
 * and splits them into two columns of similar height in landscape.
 */
public class FaqAutoConfigLinearLayout extends LinearLayout {
    /**
     * Sum of the measured heights of the visible children in the latest measure pass.
     */
    public int childHeight;

    /**
     * Number of visible children counted in the latest pass, which is also the next free key in
     * indexViewMap.
     */
    public int element;

    /**
     * Children added with group-flagged GroupLayoutParams, mapped to their position among the
     * visible children (0 until the first measure). Entries are only ever added, never removed.
     */
    public HashMap<View, Integer> groupA = new HashMap<View, Integer>();

    /**
     * Ungrouped children picked for the grouped column in landscape, mapped to their visible
     * index. It is cleared at the start of each measure.
     */
    public HashMap<View, Integer> groupB = new HashMap<View, Integer>();

    /**
     * Maps visible index to child and is rebuilt on each measure. Indexes run densely from 0,
     * because invisible and gone children are skipped.
     */
    public SparseArray<View> indexViewMap = new SparseArray<View>();

    /**
     * Maps visible index to that child's measured height and is filled alongside indexViewMap.
     */
    public SparseIntArray hashViewSequence = new SparseIntArray();

    /**
     * Children for the grouped column, which sits on the start side, in visible order.
     */
    public ArrayList<View> memberGroups = new ArrayList<View>();

    public ArrayList<View> nonGroupMembers = new ArrayList<View>();

    /**
     * Set to 1 when the direction attribute is 0 and to 2 otherwise, so the default value of 1
     * gives 2. With 1, only every other ungrouped child is picked for the grouped column; with 2,
     * each one is.
     */
    public int layoutCoordinate;

    public FaqAutoConfigLinearLayout(Context context) {
        this(context, null);
    }

    public FaqAutoConfigLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.FaqAutoConfigLinearLayout);
        layoutCoordinate = typed.getInt(R.styleable.FaqAutoConfigLinearLayout_faqsdkfaqLayoutDirection, 1) == 0 ? 1 : 2;
        // Read as an integer attribute. When the attribute is absent, the default is the platform
        // start dimension in pixels.
        insetPadding = typed.getInt(R.styleable.FaqAutoConfigLinearLayout_faqsdkinsetPadding, getResources().getDimensionPixelSize(com.huawei.uikit.hwresources.R.dimen.emui_dimens_max_start));
        typed.recycle();
        // Portrait layout relies on the superclass stacking the children.
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        childHeight = 0;
        element = 0;
        indexViewMap.clear();
        hashViewSequence.clear();
        groupB.clear();
        Configuration config = getResources().getConfiguration();
        // Children are measured under an AT_MOST height built from a fixed size rather than the
        // parent's height spec, so that spec does not limit the heights summed below.
        int measureHeightSpec = MeasureSpec.makeMeasureSpec(0x1FFFFFFF, MeasureSpec.AT_MOST);
        int measureWidthSpec = widthMeasureSpec;
        // In landscape each child is measured at half the offered width, because it will sit in
        // one of two columns. For example, 1080 px becomes 540 px with the same mode.
        if (Configuration.ORIENTATION_LANDSCAPE == config.orientation) {
            double size = MeasureSpec.getSize(widthMeasureSpec) * 0.5;
            measureWidthSpec = MeasureSpec.makeMeasureSpec((int) size, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(measureWidthSpec, measureHeightSpec);
        int count = getChildCount();
        if (count > 0) {
            for (int index = 0; index < count; ++index) {
                View child = getChildAt(index);
                // Only VISIBLE children count. INVISIBLE and GONE children get no index and are
                // left out of both columns.
                if (child.getVisibility() == View.VISIBLE) {
                    childHeight += child.getMeasuredHeight();
                    indexViewMap.put(element, child);
                    hashViewSequence.put(element, child.getMeasuredHeight());
                    ++element;
                }
            }
        }
        if (childHeight > 0) {
            int tempHeight = 0;
            // Record the current index of every grouped child and sum their heights
            for (int iGroupIndex = 0; iGroupIndex < indexViewMap.size(); iGroupIndex++) {
                View cMember = indexViewMap.get(iGroupIndex);
                if (groupA.containsKey(cMember)) {
                    tempHeight += hashViewSequence.get(iGroupIndex);
                    groupA.put(cMember, iGroupIndex);
                }
            }
            if (Configuration.ORIENTATION_LANDSCAPE == config.orientation) {
                if (groupA.size() <= 0) {
                    tempHeight = 0;
                }
                // index counts the ungrouped candidates seen so far, and skipCount counts the
                // grouped children jumped over. Their sum is the visible index being examined, and
                // because skipCount is never reset, each grouped child is passed only once.
                int index = 0;
                int skipCount = 0;
                View candidate = null;
                boolean pickCandidate = true;
                // Pick ungrouped children for the grouped column until it holds about half of the total height
                while (index + skipCount < element) {
                    candidate = indexViewMap.get(skipCount + index);
                    // This skips grouped children. When skipCount first becomes 1, the alternation
                    // flag flips an extra time, which shifts which ungrouped children are picked.
                    while (groupA.containsKey(candidate)) {
                        skipCount++;
                        if (skipCount == 1) {
                            pickCandidate = !pickCandidate;
                        }
                        candidate = indexViewMap.get(skipCount + index);
                    }
                    // For example, with layoutCoordinate 1 and no grouped children the flag starts
                    // true. Visible children 0, 2 and 4 are then taken and 1 and 3 are passed
                    // over, until the picked height reaches half of childHeight.
                    if (((pickCandidate == true && layoutCoordinate == 1) || layoutCoordinate == 2)) {
                        int findViewHeight = hashViewSequence.get(skipCount + index);
                        tempHeight += findViewHeight;
                        groupB.put(candidate, skipCount + index);
                    }
                    pickCandidate = !pickCandidate;
                    // The threshold is half of all visible height, for example 300 for a total of
                    // 600. The grouped children's heights are counted toward it.
                    if (tempHeight >= (double) childHeight * 0.5f) {
                        break;
                    }
                    index++;
                }
                boolean isPart = true;
                // isPart holds only when a candidate exists, at least two ungrouped children were
                // picked, and the picked and grouped children together number at least element,
                // meaning the grouped column would otherwise take every child.
                if (candidate == null || !(groupB.size() > 1)) {
                    isPart = false;
                } else if (groupB.size() + groupA.size() >= element) {
                    isPart = true;
                } else {
                    isPart = false;
                }
                // Keep at least one child for the other column
                if (isPart) {
                    groupB.remove(candidate);
                }
                memberGroups.clear();
                nonGroupMembers.clear();
                if (indexViewMap != null && indexViewMap.size() > 0) {
                    View firstGroupView = null;
                    boolean isMember = false;
                    // Sorting by visible index keeps the children's original relative order within
                    // each column.
                    for (int i = 0; i < element; i++) {
                        firstGroupView = indexViewMap.get(i);
                        isMember = groupA.containsKey(firstGroupView) || groupB.containsKey(firstGroupView);
                        if (isMember) {
                            memberGroups.add(firstGroupView);
                        } else {
                            nonGroupMembers.add(firstGroupView);
                        }
                    }
                    int memberHeight = measureListHeight(memberGroups);
                    int nonMemberHeight = measureListHeight(nonGroupMembers);
                    // Move trailing views over until the first column is no shorter than the second
                    while (memberHeight < nonMemberHeight && nonGroupMembers.size() > 1) {
                        View lastNonMember = nonGroupMembers.get(nonGroupMembers.size() - 1);
                        memberHeight += lastNonMember.getMeasuredHeight();
                        nonMemberHeight -= lastNonMember.getMeasuredHeight();
                        memberGroups.add(lastNonMember);
                        nonGroupMembers.remove(lastNonMember);
                    }
                    // The measured content height is that of the taller column.
                    tempHeight = measureListHeight(memberGroups);
                    tempHeight = Math.max(tempHeight, measureListHeight(nonGroupMembers));
                }
            } else {
                // Portrait is a single column, so its height is the sum of all visible children.
                tempHeight = childHeight;
            }
            // Top and bottom padding are added once. For example, a 400 px column with 16 px top
            // and bottom padding gives an exact height of 432 px.
            tempHeight += getPaddingBottom();
            int exactHeightSpec = MeasureSpec.makeMeasureSpec(tempHeight + getPaddingTop(), MeasureSpec.EXACTLY);
            // Insets change child padding, so the superclass measures the children again after
            // applyInsets. The height computed above still comes from the first pass.
            applyInsets(this);
            super.onMeasure(measureWidthSpec, measureHeightSpec);
            setMeasuredDimension(widthMeasureSpec, exactHeightSpec);
        } else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * measure the height of the list.
     *
     * @param child is the collection of views
     * @return the total measured height of the visible views in the collection
     */
    public final int measureListHeight(List<View> child) {
        int i = 0;
        int viewHeight = 0;
        // The sum is taken through the visible index maps, so a view in the list that is not
        // visible in this pass adds nothing. The heights used are the ones recorded by onMeasure.
        for (i = 0; i < indexViewMap.size(); i++) {
            if (child.contains(indexViewMap.get(i))) {
                viewHeight += hashViewSequence.get(i);
            }
        }
        return viewHeight;
    }

    /**
     * Each plain child's own start padding, captured the first time an inset is applied. Later
     * passes add the inset to this base rather than to padding that already includes an inset.
     */
    public HashMap<View, Integer> originalPaddingStart = new HashMap<View, Integer>();

    public HashMap<View, Integer> originalPaddingEnd = new HashMap<View, Integer>();

    public final void applyInsetPadding(View view, int startInset, int endInset) {
        // FaqInScrollListView gets the insets through its own setters, and its padding is not
        // touched here.
        if (view instanceof FaqInScrollListView) {
            FaqInScrollListView faqInScrollListView = (FaqInScrollListView) view;
            faqInScrollListView.setInsetPaddingStart(startInset);
            faqInScrollListView.setInsetPaddingEnd(endInset);
        } else {
            // For example, a child with start padding 16 and an inset of 24 gets 40 on every pass,
            // not 64 on the second.
            if (!this.originalPaddingStart.containsKey(view)) {
                this.originalPaddingStart.put(view, view.getPaddingStart());
                this.originalPaddingEnd.put(view, view.getPaddingEnd());
            }
            int paddingStart = this.originalPaddingStart.get(view).intValue();
            int paddingEnd = this.originalPaddingEnd.get(view).intValue();
            int fullStartInset = paddingStart + startInset;
            int fullEndInset = paddingEnd + endInset;
            int layoutDirection = this.getLayoutDirection();
            // In RTL the start inset goes on the right edge.
            boolean isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
            view.setPadding(isRtl ? fullEndInset : fullStartInset, view.getPaddingTop(), isRtl ? fullStartInset : fullEndInset, view.getPaddingBottom());
        }
    }

    /**
     * Inset in pixels applied at each child's outer edges. In landscape, half of it goes on the
     * inner edges of the columns.
     */
    public int insetPadding;

    public final void applyInsets(ViewGroup parent) {
        int i, count;
        Configuration config = getResources().getConfiguration();
        if (Configuration.ORIENTATION_LANDSCAPE == config.orientation) {
            // For example, with insetPadding 25, halfInset is 12. Grouped-column children get 25
            // at start and 12 at end, the others get 12 at start and 25 at end, so the columns sit
            // 24 apart.
            int halfInset = this.insetPadding / 2;
            for (View view : memberGroups) {
                applyInsetPadding(view, this.insetPadding, halfInset);
            }
            for (View view : nonGroupMembers) {
                applyInsetPadding(view, (int) (halfInset + 0.5), this.insetPadding);
            }
        } else {
            // In portrait every child, including ones that are not visible, gets the full inset on
            // both sides.
            count = parent.getChildCount();
            for (i = 0; i < count; i++) {
                View child = getChildAt(i);
                applyInsetPadding(child, this.insetPadding, this.insetPadding);
            }
        }
    }

    /**
     * Layout params read from a child's XML attributes. The group boolean decides whether addView
     * puts the child into groupA.
     */
    public final class GroupLayoutParams extends LinearLayout.LayoutParams {
        public boolean isGroup;

        public GroupLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.FaqAutoConfigLinearLayout);
            boolean hasGroup = typed.getBoolean(R.styleable.FaqAutoConfigLinearLayout_faqsdkgroup, false);
            this.isGroup = hasGroup;
            typed.recycle();
        }
    }

    @Override
    public final void addView(View view) {
        super.addView(view);
        ViewGroup.LayoutParams p = view.getLayoutParams();
        // Only children whose params are GroupLayoutParams with isGroup set join groupA. The 0 is
        // replaced by the real visible index in onMeasure.
        if (p instanceof GroupLayoutParams && ((GroupLayoutParams) p).isGroup) {
            groupA.put(view, 0);
        }
    }

    @Override
    public final void addView(View view, ViewGroup.LayoutParams layoutParams) {
        super.addView(view, layoutParams);
        if (layoutParams instanceof GroupLayoutParams && ((GroupLayoutParams) layoutParams).isGroup) {
            groupA.put(view, 0);
        }
    }

    @Override
    public final boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return super.checkLayoutParams(p);
    }

    @Override
    public final LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML receive GroupLayoutParams this way, so their group attribute
        // gets read.
        return new GroupLayoutParams(getContext(), attrs);
    }

    /**
     * This stacks views top-down from getPaddingTop(), between x positions leftPadding and right -
     * rightPadding in this view, which is why the second column passes middle as leftPadding.
     */
    public final void layoutViewColumn(List vs, int left, int right, int leftPadding, int rightPadding) {
        if (vs == null || vs.size() == 0) {
            return;
        }
        int childTop = getPaddingTop();
        int childLeft = 0;
        int childRight = right - rightPadding;
        int childSpace = childRight - leftPadding;
        // Fallback horizontal gravity for children whose own lp.gravity is unset, which shows as a
        // negative value.
        int minorGravity = getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        int count = vs.size();
        for (int i = 0; i < count; i++) {
            View child = (View) vs.get(i);
            if (child == null) {
                childTop += 0;
            } else if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                int gravity = lp.gravity;
                if (gravity < 0) {
                    gravity = minorGravity;
                }
                int layoutDirection = getLayoutDirection();
                // Gravity is resolved against the layout direction, so START and END become LEFT
                // or RIGHT before the switch. Any other value, including one with no horizontal
                // bits, falls to left alignment.
                final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
                int absHGravity = absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                switch (absHGravity) {
                    default:
                    case Gravity.LEFT:
                        childLeft = leftPadding + lp.leftMargin;
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        // For example, a 200 px column space and a 120 px child with no margins
                        // start 40 px after leftPadding.
                        childLeft = (childSpace - childWidth) / 2 + leftPadding + lp.leftMargin - lp.rightMargin;
                        break;
                    case Gravity.RIGHT:
                        childLeft = childRight - childWidth - lp.rightMargin;
                        break;
                }
                childTop += lp.topMargin;
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                childTop += lp.bottomMargin + childHeight;
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        Configuration config = getResources().getConfiguration();
        applyInsets(this);
        if (Configuration.ORIENTATION_LANDSCAPE == config.orientation) {
            // The split point is half of the view's own width. The bounds passed to
            // layoutViewColumn are relative to this view, so l only enters through r - l.
            int middle = (int) ((r - l) * 0.5);
            // In RTL the two lists swap sides, so the grouped column stays on the start side,
            // which is then the right edge.
            boolean isRtl = this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            layoutViewColumn(isRtl ? nonGroupMembers : memberGroups, l, middle, this.getPaddingLeft(), 0);
            layoutViewColumn(isRtl ? memberGroups : nonGroupMembers, middle, r - l, middle, this.getPaddingRight());
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }
}
