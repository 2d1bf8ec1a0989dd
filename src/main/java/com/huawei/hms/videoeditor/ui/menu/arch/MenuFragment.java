/*
 * Hosts the editor's menu layout and four click delegates, and passes the activity's back presses,
 * touches and activity results on to them. initView creates the delegates and adds them as
 * lifecycle observers. initViewModels takes the shared view models, which stay null until it runs.
 * initViewModelObservers and initData then wire the first-menu index, the selection and the
 * layout's click listener to these view models. Every enabled menu click ends in
 * MenuClickViewModel. Every selection change picks an operate menu from the kind of the selected
 * asset.
 */
package com.huawei.hms.videoeditor.ui.menu.arch;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedData;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.BaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuAbstractDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickAIFragmentDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickDirectDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickFragmentDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickResultDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.view.EditMenuContentLayout;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.MenuClickViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.MenuDataViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's menu: the first-level menus with their second-level items, the operate menu of a
 * selected asset, and the container the menu panels open in. Clicks are posted to
 * MenuClickViewModel, where the click delegates hosted here pick them up.
 */
public class MenuFragment extends BaseFragment {
    private static final String TAG = "MenuFragment";

    private EditMenuContentLayout mEditMenuContentLayout;

    /**
     * Also kept in mDelegates. It is held on its own because back presses, the cover state and
     * hasFragment go only to this delegate.
     */
    private MenuClickFragmentDelegate mMenuClickFragmentDelegate;

    /**
     * List order is the order touches and activity results visit the delegates. For touches, the
     * first delegate that consumes one stops the loop.
     */
    private final List<MenuAbstractDelegate> mDelegates = new ArrayList<>();

    private MenuViewModel mMenuViewModel;

    private MenuClickViewModel mMenuClickViewModel;

    private MenuDataViewModel mMenuDataViewModel;

    private SelectedViewModel mSelectedViewModel;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_edit_menu;
    }

    @Override
    public void initView(View view) {
        mEditMenuContentLayout = view.findViewById(R.id.edit_menu_content_layout);
        mMenuClickFragmentDelegate = new MenuClickFragmentDelegate(mActivity, this, view);
        mDelegates.add(mMenuClickFragmentDelegate);
        mDelegates.add(new MenuClickAIFragmentDelegate(mActivity, this, view));
        mDelegates.add(new MenuClickResultDelegate(mActivity, this, view));
        mDelegates.add(new MenuClickDirectDelegate(mActivity, this, view));
        // Added while the host activity is being created, so each delegate's onCreate (and the
        // activity-result launchers it registers) runs before the activity is started.
        for (MenuAbstractDelegate delegate : mDelegates) {
            getLifecycle().addObserver(delegate);
        }
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // All four are scoped to the activity, so other components that use the same activity and
        // factory get the same instances.
        mMenuViewModel = new ViewModelProvider(mActivity, mFactory).get(MenuViewModel.class);
        mMenuClickViewModel = new ViewModelProvider(mActivity, mFactory).get(MenuClickViewModel.class);
        mMenuDataViewModel = new ViewModelProvider(mActivity, mFactory).get(MenuDataViewModel.class);
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
    }

    @Override
    public void initViewModelObservers() {
        // Bound to the view's lifecycle, so updates stop when the view is destroyed.
        mMenuClickViewModel.getChangeFirstMenuItem().observe(getViewLifecycleOwner(),
            index -> onIntValueChanged(this, index));
        mSelectedViewModel.getLiveSelectedData().observe(getViewLifecycleOwner(), this::onSelectedDataChanged);
    }

    @Override
    public void initData() {
        mEditMenuContentLayout.setOnMenuClickListener(new EditMenuContentLayout.OnMenuClickListener() {
            @Override
            public void onFirstMenuClick(MenuItem firstMenu) {
                // A first-level click records its event id as the selected first menu before the
                // shared click handling runs.
                mMenuViewModel.setFirstMenuSelectId(firstMenu.getEventId());
                onMenuItemClick(firstMenu);
            }

            @Override
            public void onSecondMenuClick(MenuItem secondMenu) {
                onMenuItemClick(secondMenu);
            }

            @Override
            public void onOperateMenuClick(MenuItem secondMenu) {
                onMenuItemClick(secondMenu);
            }

            @Override
            public void onOperateBackClick() {
                // Going back from the operate menu clears the selection and resets the shown flag.
                // The layout's own menu state is not changed here.
                mSelectedViewModel.setNoLiveSelectedData();
                mMenuViewModel.setIsShowOperateMenu(false);
            }

            @Override
            public void onOperateDataChange(List<MenuItem> secondMenus) {
                // The second row is filled by the layout itself.
            }
        });
        // Loads the first-level and operate menu data from MenuDataViewModel in one call.
        mEditMenuContentLayout.initMenuData(mMenuDataViewModel.getFirstMenuData(mActivity),
            mMenuDataViewModel.getOperateMenuData(mActivity));
    }

    private void onMenuItemClick(MenuItem menuItem) {
        // Null or disabled items return before anything is posted to MenuClickViewModel.
        if (menuItem == null || !menuItem.isEnable()) {
            return;
        }
        // Both calls receive the same item, and the click is posted last.
        mMenuClickViewModel.doMenuClickHaDot(mActivity, menuItem);
        mMenuClickViewModel.setLiveClickMenuItem(menuItem);
    }

    private void onSelectedDataChanged(SelectedData selectedData) {
        // The observer can fire while the fragment has no activity; the asset lookup needs one.
        if (mActivity == null) {
            return;
        }
        showOperateMenu(mSelectedViewModel.getSelectedAsset(mActivity));
    }

    /**
     * Shows the operate menu of the asset's kind. A main-lane clip, which has no operate menu here,
     * and no asset close it.
     */
    private void showOperateMenu(HVEAsset asset) {
        String operateCode = null;
        // The checks run in order, and the first match wins: sticker, then text (template or
        // plain), then a video or image off the main lane, then audio. For example, a video clip
        // on the main lane matches none of them, so the menu closes.
        if (mMenuClickViewModel.isStickerType(asset)) {
            operateCode = MenuDataViewModel.OPERATE_STICKER;
        } else if (mMenuClickViewModel.isWordType(asset)) {
            operateCode = mMenuClickViewModel.isWordTemplate(asset)
                ? MenuDataViewModel.OPERATE_TEXT_TEMPLATE : MenuDataViewModel.OPERATE_TEXT;
        } else if (mMenuClickViewModel.isVideoOrImgType(asset) && !mSelectedViewModel.isMainLanAsset()) {
            operateCode = MenuDataViewModel.OPERATE_PIP;
        } else if (asset instanceof HVEAudioAsset) {
            operateCode = MenuDataViewModel.OPERATE_AUDIO;
        }
        if (operateCode == null) {
            // MenuViewModel is reset only when the menu was actually showing, so repeated empty
            // selections post nothing.
            if (mEditMenuContentLayout.isOperateShow()) {
                mEditMenuContentLayout.hideOperateMenu();
                mMenuViewModel.setIsShowOperateMenu(false);
            }
            return;
        }
        mEditMenuContentLayout.showOperateMenu(operateCode);
        // The flag is read back from the layout, so it matches what the layout really shows after
        // showOperateMenu.
        mMenuViewModel.setIsShowOperateMenu(mEditMenuContentLayout.isOperateShow());
    }

    /**
     * True when an open panel took the back press. When that closes the last panel the cover
     * state ends too.
     */
    public boolean onMenuBackPressed() {
        if (mMenuClickFragmentDelegate == null) {
            return false;
        }
        boolean isBackPressed = mMenuClickFragmentDelegate.onMenuBackPressed();
        // hasFragment is read after the back press, so it reflects the panels that remain once one
        // has closed.
        if (isBackPressed && !mMenuClickFragmentDelegate.hasFragment()) {
            mMenuDataViewModel.setCover(false);
        }
        return isBackPressed;
    }

    /**
     * True when the operate menu was shown and is now closed.
     */
    public boolean onOperaMenuBackPressed() {
        // A null layout means initView has not run yet.
        if (mEditMenuContentLayout == null || !mEditMenuContentLayout.isOperateShow()) {
            return false;
        }
        mEditMenuContentLayout.hideOperateMenu();
        mSelectedViewModel.setNoLiveSelectedData();
        mMenuViewModel.setIsShowOperateMenu(false);
        return true;
    }

    public boolean hasFragment() {
        return mMenuClickFragmentDelegate != null && mMenuClickFragmentDelegate.hasFragment();
    }

    /**
     * False when one of the delegates consumed the touch, so the activity stops dispatching it.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the first delegate consumes the event, the later delegates never see it.
        for (MenuAbstractDelegate delegate : mDelegates) {
            if (delegate.dispatchTouchEvent(ev)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every delegate receives every result, whatever the request code.
        for (MenuAbstractDelegate delegate : mDelegates) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setCover() {
        if (mMenuClickFragmentDelegate == null) {
            return;
        }
        // The cover flag is set before the delegate switches. onMenuBackPressed clears it again
        // when the last panel closes.
        mMenuDataViewModel.setCover(true);
        mMenuClickFragmentDelegate.setCover();
    }

    public void showCoverTextFragment() {
        if (mMenuClickFragmentDelegate != null) {
            mMenuClickFragmentDelegate.showCoverTextFragment();
        }
    }

    /**
     * Called once the editor's clips are loaded: the menus work out again which items apply.
     */
    public void checkSketchyClip() {
        if (mMenuViewModel != null) {
            mMenuViewModel.refreshUnableMenu();
        }
    }

    public static void onLongValueChanged(MenuFragment fragment, Long time) {
        // The time passed in plays no part; any call rechecks the menus.
        fragment.checkSketchyClip();
    }

    /**
     * Selects the first-level menu at the index MenuClickViewModel posted.
     */
    public static void onIntValueChanged(MenuFragment fragment, Integer index) {
        // Ignores a null index and events that arrive before initView has found the layout.
        if (index == null || fragment.mEditMenuContentLayout == null) {
            return;
        }
        fragment.mEditMenuContentLayout.setCurrentFirstMenu(index);
    }

    public static void onAssetChanged(MenuFragment fragment, HVEAsset asset) {
        // Takes the same path as a selection change, with the asset given directly.
        fragment.showOperateMenu(asset);
    }

    public static void onAssetSeekFinished(MenuFragment fragment, HVEAsset asset) {
        // Same as onAssetChanged: the operate menu follows the asset where the seek ended.
        fragment.showOperateMenu(asset);
    }

    /**
     * Touches on the menu area stay there and don't reach the views below.
     */
    public static boolean onViewTouch(View view, MotionEvent motionEvent) {
        // Returns true whatever the view or event.
        return true;
    }
}
