/*
 * Hosts a two-row editor menu plus an operate panel that can replace both rows. The constructor
 * inflates the layout, builds adapters over lists this class owns and later clears and refills in
 * place, then wires the click handlers. Selecting a first-row tab rebuilds the second row from
 * that tab's children. showOperateMenu swaps both rows for the children of an entry looked up by
 * menu code, and the back button or hideOperateMenu swaps them back. Clicks go to a single
 * OnMenuClickListener, with second-row and operate clicks throttled to one per 500 ms.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.view.decoration.HorizontalDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditMenuContentLayout extends LinearLayout {
    private static final String TAG = "EditMenuContentLayout";
    private HwRecyclerView mMenuFirstRecyclerView;
    private HwRecyclerView mMenuSecondRecyclerView;
    private FirstMenuAdapter mMenuFirstAdapter;
    private MenuAdapter mMenuSecondAdapter;
    private List<MenuItem> mFirstMenus;
    private List<MenuItem> mSecondMenus;
    private OnMenuClickListener onMenuClickListener;
    /**
     * Ids handed to both item adapters to disable or hide entries; updateUnAbleMenu replaces these
     * references rather than mutating the lists.
     */
    public List<Integer> unAbleIds = new ArrayList<>();
    public List<Integer> unVisibleIds = new ArrayList<>();

    private LinearLayout mMenuOperateLayout;
    private LinearLayout mMenuOperateBack;
    private HwRecyclerView mMenuOperateRecyclerView;
    private MenuAdapter mMenuOperateAdapter;
    private List<MenuItem> mOperateMenus;
    /**
     * Set by initMenuData; until then showOperateMenu does nothing.
     */
    private Map<String, MenuItem> mOperateDataMap;
    /**
     * True while the operate panel is shown in place of both menu rows.
     */
    private boolean isOperateShow = false;
    private int mCurrentFirstIndex = -1;
    /**
     * Time of the last forwarded click for each row, used by the 500 ms throttle in initMenuEvent.
     */
    private long mSecondClickTime = 0L;
    private long mOperateClickTime = 0L;

    public EditMenuContentLayout(Context context) {
        this(context, null);
    }

    public EditMenuContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: initMenuObject needs the views found by initMenuLayout, and initMenuEvent
     * needs the adapters created by initMenuObject.
     */
    public EditMenuContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMenuLayout();
        initMenuObject();
        initMenuEvent();
    }

    public boolean isOperateShow() {
        return isOperateShow;
    }

    /**
     * Each adapter receives the list field itself, so the rows change only through later clear and
     * addAll calls followed by notifyDataSetChanged. The second-row and operate adapters also
     * share the id lists by reference and differ only in item layout and the boolean flag.
     */
    private void initMenuObject() {

        mFirstMenus = new ArrayList<>();
        mSecondMenus = new ArrayList<>();
        mOperateMenus = new ArrayList<>();
        mMenuFirstAdapter = new FirstMenuAdapter(getContext(), mFirstMenus, R.layout.adapter_first_menu_item_layout);
        mMenuFirstRecyclerView.setLayoutManager(new FilterLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mMenuFirstRecyclerView.setAdapter(mMenuFirstAdapter);
        ScrollReboundEffectHelper.setViewRebound(mMenuFirstRecyclerView, 1);

        mMenuSecondAdapter = new MenuAdapter(getContext(), mSecondMenus, R.layout.adapter_menu_second_item,false,unVisibleIds,unAbleIds);
        mMenuSecondRecyclerView.setLayoutManager(new FilterLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        for (int i = 0; i < mMenuSecondRecyclerView.getItemDecorationCount(); i++) {
            mMenuSecondRecyclerView.removeItemDecorationAt(i);
        }

        mMenuSecondRecyclerView.setAdapter(mMenuSecondAdapter);
        mMenuSecondRecyclerView.setNestedScrollingEnabled(false);
        ScrollReboundEffectHelper.setViewRebound(mMenuSecondRecyclerView, 1);

        mMenuOperateAdapter = new MenuAdapter(getContext(), mOperateMenus, R.layout.adapter_menu_operate_item,true,unVisibleIds,unAbleIds);
        mMenuOperateRecyclerView.setLayoutManager(new FilterLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        for (int i = 0; i < mMenuOperateRecyclerView.getItemDecorationCount(); i++) {
            mMenuOperateRecyclerView.removeItemDecorationAt(i);
        }
        // Operate items get a transparent divider decoration; the second row gets none.
        mMenuOperateRecyclerView.addItemDecoration(new HorizontalDividerDecoration(
            ContextCompat.getColor(getContext(), R.color.transparent), SizeUtils.dp2Px(getContext(), 56f),
            SizeUtils.dp2Px(getContext(), 4f)));
        mMenuOperateRecyclerView.setAdapter(mMenuOperateAdapter);
        mMenuOperateRecyclerView.setNestedScrollingEnabled(false);
        ScrollReboundEffectHelper.setViewRebound(mMenuOperateRecyclerView, 1);
    }

    private void initMenuEvent() {
        mMenuFirstAdapter.setOnItemClickListener(new FirstMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int holderPosition, int layoutPosition) {
                // holderPosition is the first position FirstMenuAdapter reports; taps past the end
                // of the list are dropped.
                if (mFirstMenus == null || holderPosition >= mFirstMenus.size()) {
                    return;
                }
                setCurrentFirstMenu(holderPosition);

            }
        });
        mMenuSecondAdapter.setOnItemClickListener((holderPosition, layoutPosition) -> {
            if (mSecondMenus == null || layoutPosition >= mSecondMenus.size()) {
                return;
            }

            // A tap within 500 ms of the last forwarded one is ignored. Example: a tap forwarded
            // at 1000 means a tap at 1300 is dropped and one at 1500 is forwarded. The timestamp
            // moves only when a listener exists, so taps with no listener never start the window.
            long now = System.currentTimeMillis();
            if (now - mSecondClickTime < 500) {
                return;
            }

            MenuItem secondMenu = mSecondMenus.get(layoutPosition);
            if (onMenuClickListener != null) {
                mSecondClickTime = now;
                onMenuClickListener.onSecondMenuClick(secondMenu);
            }
        });
        // Back restores both rows and empties the operate list, as hideOperateMenu does, but it
        // also notifies the listener.
        mMenuOperateBack.setOnClickListener(v -> {
            mOperateMenus.clear();
            mMenuOperateAdapter.notifyDataSetChanged();
            mMenuFirstRecyclerView.setVisibility(View.VISIBLE);
            mMenuSecondRecyclerView.setVisibility(View.VISIBLE);
            mMenuOperateLayout.setVisibility(GONE);
            isOperateShow = false;
            if (onMenuClickListener != null) {
                onMenuClickListener.onOperateBackClick();
            }
        });
        mMenuOperateAdapter.setOnItemClickListener((holderPosition, layoutPosition) -> {
            if (mOperateMenus == null || layoutPosition >= mOperateMenus.size()) {
                return;
            }

            // This is the same 500 ms throttle as the second row, but with its own timestamp, so
            // the two rows don't block each other.
            long now = System.currentTimeMillis();
            if (now - mOperateClickTime < 500) {
                return;
            }

            MenuItem secondMenu = mOperateMenus.get(layoutPosition);
            if (onMenuClickListener != null) {
                mOperateClickTime = now;
                onMenuClickListener.onOperateMenuClick(secondMenu);
            }
        });
    }

    private void initMenuLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.menu_content_layout, this);
        mMenuFirstRecyclerView = findViewById(R.id.first_menu_view);
        mMenuSecondRecyclerView = findViewById(R.id.second_menu_recyclerview);
        mMenuOperateLayout = findViewById(R.id.operate_layout);
        mMenuOperateBack = findViewById(R.id.layout_back_operate);
        mMenuOperateRecyclerView = findViewById(R.id.operate_menu_recyclerview);
    }

    /**
     * Reverts the operate panel without calling onOperateBackClick, unlike the back button.
     */
    public void hideOperateMenu() {
        mMenuFirstRecyclerView.setVisibility(View.VISIBLE);
        mMenuSecondRecyclerView.setVisibility(View.VISIBLE);
        mMenuOperateLayout.setVisibility(GONE);
        mOperateMenus.clear();
        mMenuOperateAdapter.notifyDataSetChanged();
        isOperateShow = false;
    }

    /**
     * If either argument is null, all state stays unchanged. The map is stored by reference and
     * consulted later by showOperateMenu.
     */
    public void initMenuData(List<MenuItem> firstMenus, Map<String, MenuItem> operateDataMap) {
        if (firstMenus == null || operateDataMap == null) {
            return;
        }
        initFirstMenuData(firstMenus);
        mOperateDataMap = operateDataMap;
    }

    /**
     * Resets every view and list to the first-row state, then selects tab 0, which fires
     * onFirstMenuClick; set the listener before calling initMenuData to receive that callback.
     */
    private void initFirstMenuData(List<MenuItem> firstMenus) {
        mSecondMenus.clear();
        mMenuSecondAdapter.notifyDataSetChanged();
        mMenuFirstRecyclerView.setVisibility(View.VISIBLE);
        mMenuSecondRecyclerView.setVisibility(View.VISIBLE);
        mMenuOperateLayout.setVisibility(GONE);
        mOperateMenus.clear();
        mMenuOperateAdapter.notifyDataSetChanged();
        isOperateShow = false;
        mCurrentFirstIndex = 0;
        mFirstMenus.clear();

        mFirstMenus.addAll(firstMenus);
        mMenuFirstAdapter.notifyDataSetChanged();

        if (mFirstMenus.size() > 0) {
            setCurrentFirstMenu(0);
        }
    }

    /**
     * Highlights the tab and reports it through onFirstMenuClick before the second row changes,
     * then rebuilds the second row from the tab's children.
     */
    public void setCurrentFirstMenu(int position) {
        if (mFirstMenus == null || position >= mFirstMenus.size()) {
            return;
        }
        mCurrentFirstIndex = position;
        mMenuFirstAdapter.setCurrentSelectIndex(position);
        MenuItem firstMenu = mFirstMenus.get(position);
        if (onMenuClickListener != null) {
            onMenuClickListener.onFirstMenuClick(firstMenu);
        }
        mSecondMenus.clear();
        List<MenuItem> child = firstMenu.getChild();
        // A tab with no children or an empty menu code hides the second row and leaves it empty.
        if (child == null || child.isEmpty() || StringUtil.isEmpty(firstMenu.getMenuCode())) {
            mMenuSecondRecyclerView.setVisibility(View.GONE);
            mMenuSecondAdapter.notifyDataSetChanged();
            return;
        }
        mSecondMenus.addAll(child);
        // The listener receives the same list the second-row adapter displays, not a copy.
        if (onMenuClickListener != null) {
            onMenuClickListener.onOperateDataChange(mSecondMenus);
        }
        mMenuSecondAdapter.notifyDataSetChanged();
        mMenuSecondRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the stored id lists and pushes the same lists to both item adapters; the first-row
     * adapter isn't given them.
     */
    public void updateUnAbleMenu(List<Integer> unVisibleIds, List<Integer> unAbleIds) {
        this.unAbleIds = unAbleIds;
        this.unVisibleIds = unVisibleIds;
        mMenuOperateAdapter.updateUnableMenu(unVisibleIds, unAbleIds);
        mMenuSecondAdapter.updateUnableMenu(unVisibleIds, unAbleIds);
    }

    /**
     * Does nothing when the code is empty, when initMenuData hasn't supplied a map, when the code
     * is absent, or when its entry has no children. Otherwise the entry's children replace both
     * rows.
     */
    public void showOperateMenu(String menuCode) {
        if (StringUtil.isEmpty(menuCode) || mOperateDataMap == null) {
            return;
        }
        MenuItem menuItem = mOperateDataMap.get(menuCode);
        if (menuItem  == null || menuItem.getChild() == null || menuItem.getChild().isEmpty()) {
            return;
        }
        List<MenuItem> child = menuItem.getChild();
        mOperateMenus.clear();
        mOperateMenus.addAll(child);
        mMenuOperateAdapter.notifyDataSetChanged();
        mMenuFirstRecyclerView.setVisibility(View.GONE);
        mMenuSecondRecyclerView.setVisibility(View.GONE);
        mMenuOperateLayout.setVisibility(VISIBLE);
        isOperateShow = true;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.onMenuClickListener = listener;
    }

    /**
     * Callbacks for the three menu levels; onOperateDataChange fires whenever the second row is
     * refilled with children.
     */
    public interface OnMenuClickListener {
        void onFirstMenuClick(MenuItem firstMenu);

        void onSecondMenuClick(MenuItem secondMenu);

        void onOperateMenuClick(MenuItem secondMenu);

        void onOperateBackClick();

        void onOperateDataChange(List<MenuItem> secondMenus);
    }
}
