/*
 * A horizontal scroller holding one LinearLayout of TextView tabs, which inflateInfo builds from
 * TabTopInfo objects. The container's child indices match infoList's indices, and select relies on
 * this to restyle every tab, scroll the chosen one into view and notify listeners. A tap on a tab
 * selects it with smooth scrolling, while defaultSelected jumps without animation. Listeners hear
 * only when the selected info actually changes.
 */
package com.huawei.hms.videoeditor.ui.common.view.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs that scrolls sideways; one tab is chosen at a time and listeners hear of
 * each change.
 */
public class TabTopLayout extends HorizontalScrollView {
    private final LinearLayout container;

    /**
     * Kept in the same order as the container's children; select indexes both lists with the same
     * number.
     */
    private final List<TabTopInfo<?>> infoList = new ArrayList<>();

    private final List<OnTabSelectedListener> listeners = new ArrayList<>();

    private TabTopInfo<?> selectedInfo;

    public TabTopLayout(Context context) {
        this(context, null);
    }

    public TabTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void inflateInfo(List<? extends TabTopInfo<?>> list) {
        infoList.clear();
        container.removeAllViews();
        // Rebuilding clears the selection without telling listeners, so no tab shows as chosen
        // until select runs again.
        selectedInfo = null;
        if (list == null) {
            return;
        }
        for (TabTopInfo<?> info : list) {
            infoList.add(info);
            TextView tab = new TextView(getContext());
            tab.setText(info.name);
            tab.setGravity(Gravity.CENTER);
            tab.setPaddingRelative(info.paddingStart, 0, info.paddingEnd, 0);
            // Each click listener captures its own info, so tapping a tab selects exactly that
            // entry.
            tab.setOnClickListener(v -> select(info, true, 0));
            container.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
            showState(tab, info, false);
        }
    }

    public void addTabSelectedChangeListener(OnTabSelectedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void defaultSelected(TabTopInfo<?> info) {
        select(info, false, 0);
    }

    /**
     * Chooses the tab and scrolls it into view, leaving offset pixels before it.
     */
    public void defaultSelectedTab(TabTopInfo<?> info, boolean isSmooth, int offset) {
        select(info, isSmooth, offset);
    }

    public TabTopInfo<?> getSelectedInfo() {
        return selectedInfo;
    }

    private void select(TabTopInfo<?> info, boolean isSmooth, int offset) {
        // Lookup uses equals. An info that was never inflated is ignored and nothing changes.
        int index = infoList.indexOf(info);
        if (index < 0) {
            return;
        }
        TabTopInfo<?> prevInfo = selectedInfo;
        selectedInfo = info;
        for (int i = 0; i < infoList.size(); i++) {
            // Every tab is restyled, so only the tab at index shows as chosen.
            showState((TextView) container.getChildAt(i), infoList.get(i), i == index);
        }
        View tab = container.getChildAt(index);
        // The scroll target is the tab's left edge minus offset, floored at 0. For example, left
        // 300 with offset 100 scrolls to 100.
        int x = Math.max(0, tab.getLeft() - offset);
        if (isSmooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
        // Re-selecting the current tab still restyles and scrolls but notifies no one. A first
        // selection reports prevInfo as null.
        if (prevInfo != info) {
            // Iterating over a copy lets a listener register or change listeners during the
            // callback without a ConcurrentModificationException.
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabSelectedChange(index, prevInfo, info);
            }
        }
    }

    private static void showState(TextView tab, TabTopInfo<?> info, boolean isSelected) {
        tab.setSelected(isSelected);
        tab.setTextColor(isSelected ? info.selectColor : info.defaultColor);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? info.selectTextSize : info.defaultTextSize);
        // A family name makes a typeface from that family; otherwise the default typeface is used.
        Typeface base = info.getFamilyName() == null ? Typeface.DEFAULT : Typeface.create(info.getFamilyName(),
            Typeface.NORMAL);
        // Bold applies only when the tab is chosen and its info asks for it.
        tab.setTypeface(base, isSelected && info.isBoldSelected ? Typeface.BOLD : Typeface.NORMAL);
    }

    public interface OnTabSelectedListener {
        void onTabSelectedChange(int index, TabTopInfo<?> prevInfo, TabTopInfo<?> nextInfo);
    }
}
