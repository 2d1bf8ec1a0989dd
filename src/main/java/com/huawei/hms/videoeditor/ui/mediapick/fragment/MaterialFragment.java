/*
 * Shows a media-pick page of material columns as a tab strip over a ViewPager2 whose pages are
 * MaterialItemFragment instances, one per column, along with a search box with rotating
 * recommended hints and an entry to a material shop. initObject turns the arguments into a
 * template bundle and creates the view models, and initView binds the widgets. initData then
 * requests recommendations and columns, and rebuilds the tabs and pages each time a column list
 * arrives. The list materialsCutContentList is shared by the tab builder, the pager adapter and
 * the page callback, so a tab index is always the same as a page index. initEvent keeps tab
 * selection and page selection in step in both directions.
 */
package com.huawei.hms.videoeditor.ui.mediapick.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingBean;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.RecentlyMaterialsDataManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopInfo;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopLayout;
import com.huawei.hms.videoeditor.ui.mediapick.viewmodel.MaterialViewModel;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.RecommendQueryInfo;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVESearchMaterialModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * material fragment
 *
 */
public class MaterialFragment extends BaseUiFragment {

    /**
     * log的TAg
     */
    private static final String TAG = "MaterialFragment";

    /**
     * Page index selected after an upload returns with recent materials; index 0 is the recently
     * column, which is always added first.
     */
    private static final int DEFAULT_COLUMN = 0;

    /**
     * Request code that onActivityResult reacts to.
     */
    private static final int UPLOAD_MINE = 1;

    private static final int DEFAULT_SELECT_INDEX = 0;

    /**
     * Argument key under which the current search hint is passed to the search destination.
     */
    public static final String SEARCH_HINT = "search_hint";

    /**
     * Key in each page's arguments telling the page whether recent materials existed when it was
     * created.
     */
    public static final String EXTRA_RECENTLY = "recently";

    private MaterialViewModel materialViewModel;

    private HVESearchMaterialModel mHVESearchMaterialModel;

    private RecentlyMaterialsDataManager recentlyMaterialsDataManager;

    private ViewPager2 mViewPager2;

    private TabTopLayout mTabTopLayout;

    private RelativeLayout mStickerErrorLayout;

    private TextView mStickerErrorView, mTVSearch;

    private View serchLayout, materialStore;

    /**
     * Tab descriptors built in the same order as materialsCutContentList, so tab i shows column i.
     */
    private List<TabTopInfo<?>> mInfoList;

    /**
     * Last page index mirrored onto the tab strip, used to skip re-selecting the tab that is
     * already selected.
     */
    private int mTopTabSelectIndex = DEFAULT_SELECT_INDEX;

    /**
     * Columns backing both the tabs and the pages; cleared and rebuilt on every columns emission.
     */
    private List<MaterialsCutContent> materialsCutContentList = new ArrayList<>();

    /**
     * Template bundle copied for each page; it is never handed to a page directly.
     */
    private Bundle materialItemBundle;

    /**
     * Recommendation currently shown as the search hint; its position in the list drives rotation.
     */
    private RecommendQueryInfo mRecommendQueryInfo;

    /**
     * Recommendations appended on every emission from the search model; nothing in this class
     * clears it.
     */
    private List<RecommendQueryInfo> mRecommendQueryInfoList;

    /**
     * Set once recent materials are found for the current account, in initData or
     * onActivityResult; it is not reset here.
     */
    private boolean hasRecently = false;

    /**
     * Supplied by the view model and decides whether a "mine" column is inserted after the
     * recently column.
     */
    private boolean hasMine = false;

    private boolean isMultipleChoice = true;

    /**
     * Read from the arguments; 1021 and 1016 move the search bar down, and the value is written
     * back into the arguments before navigating.
     */
    private int actionType;


    /**
     * Packs the keys that initObject reads back; the duration is forwarded unchanged to every page
     * through materialItemBundle.
     */
    public static MaterialFragment newInstance(int actionType, boolean isMultipleChoice, long duration) {
        MaterialFragment materialFragment = new MaterialFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("action_type", actionType);
        bundle.putBoolean("multipleChoice", isMultipleChoice);
        bundle.putLong("duration", duration);
        materialFragment.setArguments(bundle);
        return materialFragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_material;
    }

    @Override
    public void initData() {
        // Starts the recommendation request; the result arrives through the observer registered
        // below, not as a return value.
        mHVESearchMaterialModel.getRecommendInfoLiveData(2);
        mHVESearchMaterialModel.getListRecommendMutableLiveData().observe(getViewLifecycleOwner(), recommendQueryInfo -> {
            SmartLog.i(TAG, "recommendQueryInfo size value is " + recommendQueryInfo);
            // For example, an emission of [a, b, c] makes a the hint, and initSearchHint later
            // moves it to b and then c.
            mRecommendQueryInfoList.addAll(recommendQueryInfo);
            if (mRecommendQueryInfoList.isEmpty()) {
                return;
            }

            mRecommendQueryInfo = mRecommendQueryInfoList.get(0);
            if (mRecommendQueryInfo == null) {
                return;
            }

            mTVSearch.setHint(mRecommendQueryInfo.getQuery());
        });

        // In the child age range the shop entry is hidden.
        if (ChildModelUtils.getInstance().isChildAgeRange()) {
            materialStore.setVisibility(View.GONE);
        } else {
            materialStore.setVisibility(View.VISIBLE);
        }
        int selectColor = ContextCompat.getColor(mActivity, R.color.tab_text_tint_color);
        int defaultColor = ContextCompat.getColor(mActivity, R.color.tab_text_default_color);
        // 8 dp margin applied to both sides of each tab below.
        int leftMargin= SizeUtils.dp2Px(mActivity,8);
        // Recent materials are looked up per account, using the stored account user id.
        if (!recentlyMaterialsDataManager.queryRecentlyMaterials(MemberSPUtils.getInstance().getAccountUserId())
                .isEmpty()){
            hasRecently = true;
        }
        materialViewModel.initMaterialData();

        // Each emission rebuilds everything. With hasMine true and three server columns this gives
        // five tabs: recently, mine, then the three server columns. In the child age range the
        // mine column is skipped even when hasMine is true.
        materialViewModel.getColumns().observe(getViewLifecycleOwner(), columns -> {
            materialsCutContentList.clear();
            materialsCutContentList.add(materialViewModel.initCutContent(getString(R.string.recently), "recentlycolumn"));
            if (!ChildModelUtils.getInstance().isChildAgeRange()){
                if(hasMine){
                    materialsCutContentList.add(materialViewModel.initCutContent(getString(R.string.mine), "mycolumn"));
                }
            }

            if (columns != null && !columns.isEmpty()) {
                materialsCutContentList.addAll(columns);
            }
            // The recently column is always added, so this list is never empty here and any
            // columns emission hides the error layout.
            if (!materialsCutContentList.isEmpty()) {
                mStickerErrorLayout.setVisibility(View.INVISIBLE);
            }
            mInfoList.clear();
            for(MaterialsCutContent materialsCutContent : materialsCutContentList) {
                String contentName = materialsCutContent.getContentName();
                TabTopInfo<Object> tab = new TabTopInfo<>(contentName, true, defaultColor, selectColor, 16,
                    16, leftMargin, leftMargin);
                mInfoList.add(tab);
            }
            // set ViewPager adapter
            mViewPager2.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
                @NonNull
                @Override
                public Fragment createFragment(int position) {
                    Fragment fragment = new MaterialItemFragment();
                    // Copies the template so the per-page columnId and recently flag stay out of
                    // the shared bundle.
                    Bundle itemBundle = new Bundle(materialItemBundle);
                    itemBundle.putString("columnId", materialsCutContentList.get(position).getContentId());
                    // Uses the value of hasRecently at the moment the page is created.
                    itemBundle.putBoolean(EXTRA_RECENTLY, hasRecently);
                    fragment.setArguments(itemBundle);
                    return fragment;
                }

                @Override
                public int getItemCount() {
                    return materialsCutContentList.size();
                }
            });

            if (mInfoList != null && !mInfoList.isEmpty()) {
                mTabTopLayout.inflateInfo(mInfoList);
                // Selecting the first tab goes through the tab listener, which moves the pager to
                // page 0 if it is elsewhere.
                mTabTopLayout.defaultSelected(mInfoList.get(0));
            }
        });

        materialViewModel.getErrorString().observe(getViewLifecycleOwner(), error -> {
            // The error text only appears while no column list has been built yet.
            if (!TextUtils.isEmpty(error) && materialsCutContentList.isEmpty()) {
                mStickerErrorView.setText(error);
                mStickerErrorLayout.setVisibility(View.VISIBLE);
            }
        });
        materialViewModel.getEmptyString().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String string) {
                // Compares with the localized empty-result string; any other value is ignored.
                if (string.equals(context.getString(R.string.result_empty))){
                    SmartLog.i(TAG, "No data.");
                    mStickerErrorView.setText(R.string.result_empty);
                }
            }
        });
    }

    @Override
    public void initEvent() {
        // Writes the action type and current hint into this fragment's own arguments bundle, then
        // navigates unless the current destination is already the search fragment.
        mTVSearch.setOnClickListener(new OnClickRepeatedListener(baseView -> {
            SmartLog.i(TAG, "mTVSearch start.");
            if (null == mActivity) {
                return;
            }

            NavController navController = NavHostFragment.findNavController(MaterialFragment.this);
            Bundle arguments = getArguments();
            if (arguments != null) {
                arguments.putInt("action_type", actionType);
                if (mTVSearch.getHint() != null) {
                    arguments.putString(SEARCH_HINT, mTVSearch.getHint().toString());
                }
            }
            NavDestination navDestination = navController.getCurrentDestination();
            if (null != navDestination && navDestination.getId() != R.id.searchMaterialFragment) {
                navController.navigate(R.id.mediaPickSearchList, arguments);
            }
            // 500 ms later the hint moves to the next recommendation, so the search box shows a
            // new word after returning.
            new Handler().postDelayed(this::initSearchHint, 500);
            TrackingManagementData.logEvent("403000000000", "enter_material_search", null);
        }));

        // Retry shows a loading text and asks for columns again; the columns observer above
        // handles the result.
        mStickerErrorLayout.setOnClickListener(new OnClickRepeatedListener(baseView -> {
            mStickerErrorView.setText(R.string.loading);
            materialViewModel.initColumns();
        }));

        // Tab to page. The index guard stops the loop with onPageSelected, which selects the tab
        // in turn; the jump is made without smooth scrolling.
        mTabTopLayout.addTabSelectedChangeListener((index, prevInfo, nextInfo) -> {
            if (mViewPager2.getCurrentItem() != index) {
                TrackingManagementData.logEvent("800000000200", "material_Shop_Import_Column", null);
                mViewPager2.setCurrentItem(index, false);
            }
        });

        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                DottingBean.getInstance().setRequestStartTime(System.currentTimeMillis());
                DottingBean.getInstance().setRequestSuccessTime(System.currentTimeMillis());
                // Records the selected column id for analytics; this relies on page positions
                // matching materialsCutContentList.
                DottingBean.getInstance().setCategoryId(materialsCutContentList.get(position).getContentId());
                // Page to tab, guarded by mTopTabSelectIndex so a swipe selects the matching tab
                // only once.
                if (position != mTopTabSelectIndex) {
                    mTabTopLayout.defaultSelected(mInfoList.get(position));
                    mTopTabSelectIndex = position;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // Same navigation pattern as the search box, without the hint, and skipped when already on
        // the shop fragment.
        materialStore.setOnClickListener(new OnClickRepeatedListener(baseView -> {
            // 跳转素材商城
            if (null == mActivity) {
                return;
            }
            TrackingManagementData.logEvent("800000000300", "material_Shop_Import_Icon", null);
            NavController navController = NavHostFragment.findNavController(MaterialFragment.this);
            Bundle arguments = getArguments();
            if (arguments != null){
                arguments.putInt("action_type", actionType);
            }
            NavDestination navDestination = navController.getCurrentDestination();
            if (null != navDestination && navDestination.getId() != R.id.materialShopFragment) {
                    navController.navigate(R.id.mediaPickMaterialShop, arguments);
            }
        }));
    }

    @Override
    public void initObject() {
        SafeBundle safeBundle = new SafeBundle(getArguments());
        // Any earlier selection is read from the arguments and forwarded to the pages only when it
        // is non-empty.
        ArrayList mediaData = safeBundle.getSelectResults();
        long duration = safeBundle.getLong("duration");
        actionType = safeBundle.getInt("action_type", 0);
        // A missing key keeps the field's default of true.
        isMultipleChoice = safeBundle.getBoolean("multipleChoice", isMultipleChoice);

        // This bundle is copied for every page created in createFragment. It carries duration,
        // action type, choice mode and any prior selection.
        materialItemBundle = new Bundle();
        materialItemBundle.putLong("duration", duration);
        materialItemBundle.putInt("action_type", actionType);
        materialItemBundle.putBoolean("multipleChoice", isMultipleChoice);

        if (mediaData != null && mediaData.size() > 0) {
            materialItemBundle.putParcelableArrayList("select_result", mediaData);
        }

        materialViewModel = new ViewModelProvider(this, mFactory).get(MaterialViewModel.class);
        mHVESearchMaterialModel = new ViewModelProvider(this, mFactory).get(HVESearchMaterialModel.class);
        mInfoList = new ArrayList<>();
        mRecommendQueryInfoList = new ArrayList<>();
        recentlyMaterialsDataManager  = new RecentlyMaterialsDataManager();
        // Relies on initView having already assigned serchLayout; for these two action types the
        // search bar gets a 35 dp top margin.
        if(actionType == 1021 || actionType == 1016){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) serchLayout.getLayoutParams();
            layoutParams.topMargin = SizeUtils.dp2Px(35f);
            serchLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void initView(View rv) {
        rv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTabTopLayout = rv.findViewById(R.id.tab_top_layout);
        // Mirrors the tab strip horizontally in right-to-left layouts.
        if (ScreenBuilderUtil.isRTL()) {
            mTabTopLayout.setScaleX(-1f);
        } else {
            mTabTopLayout.setScaleX(1f);
        }
        mTabTopLayout.setPadding(0, 10, 0, 10);
        mViewPager2 = rv.findViewById(R.id.viewpager);
        mStickerErrorLayout = rv.findViewById(R.id.error_layout);
        mStickerErrorView = rv.findViewById(R.id.error_text);
        materialStore = rv.findViewById(R.id.material_store);
        mTVSearch = rv.findViewById(R.id.search_src_text);
        serchLayout = rv.findViewById(R.id.material_search);
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    @Override
    public void initViewModelObserve() {
        // Each hasMine value is stored before the columns are reloaded, so the columns observer
        // sees the updated flag. This observer uses the fragment itself as owner, not the view
        // lifecycle owner.
        materialViewModel.getHasMine().observe(this, hasMineColumn -> {
            hasMine = hasMineColumn;
            materialViewModel.initColumns();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK){
            return;
        }
        if (requestCode == UPLOAD_MINE){
            if (!recentlyMaterialsDataManager.queryRecentlyMaterials(MemberSPUtils.getInstance().getAccountUserId())
                    .isEmpty()){
                mViewPager2.setCurrentItem(DEFAULT_COLUMN);
            }
            if (!hasRecently){
                hasRecently = true;
                materialViewModel.initMaterialData();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        navigationBarColor = R.color.home_color_FF181818;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume moves the hint one step further along the recommendation list.
        initSearchHint();
    }

    /**
     * Moves the hint to the next recommendation, wrapping from the last to the first. With [a, b,
     * c], b (index 1) goes to c, and c (index 2) goes to a. When the current hint is null or not
     * in the list, indexOf gives -1 and the first entry is chosen. An empty list leaves the hint
     * unchanged.
     */
    private void initSearchHint() {
        int currentIndex = mRecommendQueryInfoList.indexOf(mRecommendQueryInfo);

        if (mRecommendQueryInfoList.size() > 0) {
            // 轮换逻辑保证最后一个词轮换到第一个词
            if (currentIndex == mRecommendQueryInfoList.size() - 1) {
                currentIndex = 0;
            } else {
                currentIndex += 1;
            }
            // A null entry leaves both the hint and mRecommendQueryInfo as they were.
            if (null != mRecommendQueryInfoList.get(currentIndex)) {
                mTVSearch.setHint(mRecommendQueryInfoList.get(currentIndex).getQuery());
                mRecommendQueryInfo = mRecommendQueryInfoList.get(currentIndex);
            }
        }
    }
}
