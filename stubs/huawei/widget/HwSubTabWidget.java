// Stand-in for the phone framework's sub-tab bar (huawei.widget.HwSubTabWidget): a row of text tabs in an
// HwSubTabViewContainer (its own child from the layout, or one it adds); a tap selects a tab and tells the tab's
// listener. The odd method names are the framework's own.
package huawei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends LinearLayout {
    protected SubTabStrip mSubTabContentView;

    private HwSubTabViewContainer container;

    private final List<SubTab> subTabs = new ArrayList<>();

    private SubTab selectedSubTab;

    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Told when the user picks a tab.
     */
    public interface SubTabListener {
        void onSubTabSelected(SubTab subTab);

        void onSubTabUnselected(SubTab subTab);

        void onSubTabReselected(SubTab subTab);
    }

    /**
     * One tab: its text, a tag for the caller and its listener.
     */
    public static class SubTab {
        private final CharSequence text;

        private Object tag;

        private SubTabListener listener;

        SubTab(CharSequence text) {
            this.text = text;
        }

        public CharSequence getText() {
            return text;
        }

        public SubTab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        public SubTab setSubTabListener(SubTabListener listener) {
            this.listener = listener;
            return this;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureContainer();
    }

    private void ensureContainer() {
        if (container != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof HwSubTabViewContainer) {
                container = (HwSubTabViewContainer) getChildAt(i);
            }
        }
        if (container == null) {
            container = new HwSubTabViewContainer(getContext());
            addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mSubTabContentView = container.getTabStrip();
    }

    public SubTab newSubTab$4c2918e4(CharSequence text) {
        return new SubTab(text);
    }

    public void addSubTab$5912b8d6(SubTab subTab, boolean isSetCurrentTab) {
        addSubTab$36c2a591(subTab, subTabs.size(), isSetCurrentTab);
    }

    public void addSubTab$36c2a591(final SubTab subTab, int index, boolean isSetCurrentTab) {
        ensureContainer();
        TextView tabView = new TextView(getContext());
        tabView.setText(subTab.getText());
        tabView.setGravity(Gravity.CENTER);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        tabView.setPadding(padding, 0, padding, 0);
        tabView.setOnClickListener(view -> selectSubTab(subTab));
        mSubTabContentView.addView(tabView, index,
            new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        subTabs.add(index, subTab);
        if (isSetCurrentTab) {
            setSubTabSelected(index);
        }
    }

    private void selectSubTab(SubTab subTab) {
        SubTab previous = selectedSubTab;
        if (previous == subTab) {
            if (subTab.listener != null) {
                subTab.listener.onSubTabReselected(subTab);
            }
            return;
        }
        if (previous != null && previous.listener != null) {
            previous.listener.onSubTabUnselected(previous);
        }
        setSubTabSelected(subTabs.indexOf(subTab));
        if (subTab.listener != null) {
            subTab.listener.onSubTabSelected(subTab);
        }
    }

    /**
     * Shows the tab at position as selected, without telling any listener.
     */
    public void setSubTabSelected(int position) {
        if (position < 0 || position >= subTabs.size()) {
            return;
        }
        selectedSubTab = subTabs.get(position);
        updateSubTab(position);
        container.smoothScrollToTab(position);
    }

    public void updateSubTab(int position) {
        for (int i = 0; i < mSubTabContentView.getChildCount(); i++) {
            View child = mSubTabContentView.getChildAt(i);
            child.setSelected(i == position);
        }
    }

    public void setSubTabScrollingOffsets(int position, float offset) {
        ensureContainer();
        container.onPageScrolled(position, offset);
    }

    public void removeAllSubTabs() {
        ensureContainer();
        mSubTabContentView.removeAllViews();
        subTabs.clear();
        selectedSubTab = null;
    }
}
