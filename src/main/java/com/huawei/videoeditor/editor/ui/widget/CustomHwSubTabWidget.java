/*
 * Gives each sub-tab's TextView an explicit pixel text size, with one size for the selected tab
 * and one for the others. Every constructor stores the context and then resolves both sizes from
 * theme attributes. The two add overrides let the superclass insert the tab first and then size
 * the child it just added. updateSubTab walks all children to mark the one at the given position
 * as selected. Children that are not TextViews are skipped everywhere.
 */
package com.huawei.videoeditor.editor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import huawei.widget.HwSubTabWidget;

public class CustomHwSubTabWidget extends HwSubTabWidget {

    private Context mContext;

    /**
     * The text size of sub-tab items.
     */
    private int mTextSize;

    /**
     * The text size of selected sub-tab items.
     */
    private int mSelectedTextSize;

    public CustomHwSubTabWidget(Context context) {
        super(context);
        mContext = context;
        initPara();
    }

    public CustomHwSubTabWidget(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPara();
    }

    public CustomHwSubTabWidget(Context context,
                                AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initPara();
    }

    /**
     * Resolves each theme attribute to a dimension resource and reads it in whole pixels. It reads
     * mContext, so every constructor must assign mContext before calling this.
     */
    private void initPara() {
        //Initialize the common font size and the selected font size from a theme attribute.
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(33620198, typedValue, true);
        mTextSize = mContext.getResources().getDimensionPixelSize(typedValue.resourceId);
        mContext.getTheme().resolveAttribute(33620198, typedValue, true);
        mSelectedTextSize = mContext.getResources().getDimensionPixelSize(typedValue.resourceId);
    }

    @Override
    public void addSubTab$36c2a591(HwSubTabWidget.SubTab subTabContent, int index, boolean isSetCurrentTab) {
        super.addSubTab$36c2a591(subTabContent, index, isSetCurrentTab);
        // Sizes the child at index (or the last child) of mSubTabContentView once the superclass has added the tab.
        int tabNumber = mSubTabContentView.getChildCount();
        // A negative or too-large index falls back to the last child: with 4 children, index -1
        // sizes child 3. With no children the index becomes -1, getChildAt returns null, the
        // instanceof check fails and nothing is sized.
        int tabIndex = (index >= 0 && index < tabNumber) ? index : tabNumber - 1;
        if (!(mSubTabContentView.getChildAt(tabIndex) instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) mSubTabContentView.getChildAt(tabIndex);
        if (isSetCurrentTab) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectedTextSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }

    @Override
    public void addSubTab$5912b8d6(HwSubTabWidget.SubTab subTabContent, boolean isSetCurrentTab) {
        super.addSubTab$5912b8d6(subTabContent, isSetCurrentTab);
        // Without an index the superclass appends the tab, so the last child is taken as the new
        // one.
        int tabNumber = mSubTabContentView.getChildCount();
        if (!(mSubTabContentView.getChildAt(tabNumber - 1) instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) mSubTabContentView.getChildAt(tabNumber - 1);
        if (isSetCurrentTab) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectedTextSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }

    @Override
    public void updateSubTab(int position) {
        int count = mSubTabContentView.getChildCount();
        TextView textView = null;
        // position is compared with the raw child index, so non-TextView children still count
        // toward it.
        for (int i = 0; i < count; i++) {
            if (!(mSubTabContentView.getChildAt(i) instanceof TextView)) {
                continue;
            }
            textView = (TextView) mSubTabContentView.getChildAt(i);
            if (position == i) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectedTextSize);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
        }
        mSubTabContentView.invalidate();
    }
}
