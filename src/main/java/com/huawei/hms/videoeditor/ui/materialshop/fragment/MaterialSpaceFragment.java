/*
 * Shows a two-tab material browser of image and video pages, each a MaterialsMediaFragment, inside
 * a non-swipeable pager. initView reads the arguments, sets up the tabs and pager, and installs
 * the adapter and mediator once. The back button and system back both navigate up, but only while
 * this screen is the current destination. When the view is destroyed, the shared MediaDataManager
 * is released.
 */
package com.huawei.hms.videoeditor.ui.materialshop.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.materialshop.utils.MediaDataManager;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

import java.util.ArrayList;
import java.util.List;

public class MaterialSpaceFragment extends BaseUiFragment implements View.OnClickListener,
        TabLayout.OnTabSelectedListener {

    private static final String TAG = "MaterialSpaceFragment";

    private static final int DEFAULT_SELECT_INDEX = 0;

    private TabLayout mTabTopLayout;

    private ViewPager2 mViewPager2;

    /**
     * Tab titles with image at index 0 and video at index 1; its size is the page count.
     */
    private List<String> mColumnList;

    /**
     * Starts at 0 and is updated by the page-change callback; each new page receives it when
     * created.
     */
    private int mTopTabSelectIndex;

    private ImageView back;

    /**
     * Value of the "action_type" argument (default 0), forwarded to every page.
     */
    private int actionType;

    @Override
    public int getContentViewId() {
        return R.layout.activity_material_shop;
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    @Override
    public void initViewModelObserve() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View v) {
        back = v.findViewById(R.id.back);
        mTabTopLayout = v.findViewById(R.id.tablayout);
        SafeBundle safeBundle = new SafeBundle(getArguments());
        actionType = safeBundle.getInt("action_type", 0);
        // The tab strip is mirrored with a negative X scale in right-to-left layouts.
        if (ScreenBuilderUtil.isRTL()) {
            mTabTopLayout.setScaleX(-1.0f);
        } else {
            mTabTopLayout.setScaleX(1.0f);
        }
        mViewPager2 = v.findViewById(R.id.viewpager);
        // Swiping is disabled, so pages change only through tab selection.
        mViewPager2.setUserInputEnabled(false);
        mColumnList = new ArrayList<>();
        mColumnList.add(getString(R.string.material_image));
        mColumnList.add(getString(R.string.video));
        // The callback is registered before the adapter is set, so selections made while the pages
        // are set up also update mTopTabSelectIndex.
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position != mTopTabSelectIndex) {
                    mTopTabSelectIndex = position;
                }
            }
        });
        FragmentStateAdapter adapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                boolean multipleChoice = true;

                // safeBundle is created above and never null, so a missing "multipleChoice"
                // argument gives false.
                if (safeBundle != null) {
                    multipleChoice = safeBundle.getBoolean("multipleChoice", false);
                }
                // The page receives mTopTabSelectIndex as it stands when the page is created,
                // along with the choice mode and action type.
                return MaterialsMediaFragment.newInstance(mTopTabSelectIndex, multipleChoice, actionType);
            }

            @Override
            public int getItemCount() {
                return mColumnList.size();
            }
        };

        mViewPager2.setAdapter(adapter);
        TabLayoutMediator mediator = new TabLayoutMediator(mTabTopLayout, mViewPager2,
                (tab, position) -> configureMaterialTab(tab, position));
        mediator.attach();
        // Opens on the image page without scroll animation.
        mViewPager2.setCurrentItem(DEFAULT_SELECT_INDEX, false);
    }

    @Override
    public void initEvent() {
        back.setOnClickListener(this);
        mTabTopLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        CharSequence tabTitle = tab.getText();
        if (tabTitle == null) {
            return;
        }
        String appTitle = ((String) tabTitle).trim();
        if (TextUtils.isEmpty(appTitle)) {
            return;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void initObject() {

    }

    @Override
    public void onBackPressed() {
        // After the base handling, navigates up only while this screen is still the current
        // destination, so no other screen is popped.
        super.onBackPressed();
        NavController navController = Navigation.findNavController(mActivity, R.id.fragment_media_pick_container);
        NavDestination destination = navController.getCurrentDestination();
        if (destination != null && destination.getId() == R.id.materialShopFragment) {
            navController.navigateUp();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // The back button uses the same guarded navigate-up as onBackPressed; every click is
            // then reported to AutoTrackClick.
            NavController navController = Navigation.findNavController(mActivity, R.id.fragment_media_pick_container);
            NavDestination destination = navController.getCurrentDestination();
            if (destination != null && destination.getId() == R.id.materialShopFragment) {
                navController.navigateUp();
            }
        }
        AutoTrackClick.onViewClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shared MediaDataManager whenever this view is torn down.
        MediaDataManager.getInstance().release();
    }

    private void configureMaterialTab(@NonNull TabLayout.Tab tab, int position) {
        // Sets each tab title from mColumnList by position, so the tabs match the page order.
        tab.setText(mColumnList.get(position));
    }
}
