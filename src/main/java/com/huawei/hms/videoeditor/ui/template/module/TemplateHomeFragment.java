/*
 * Hosts the template home screen: a collapsible banner at the top, a row of category tabs, and a
 * ViewPager2 with one TemplatePagerFragment per category. Startup runs a chain of loads.
 * getColumnData loads the activity columns, the activity result (or its error) triggers the
 * template category load, and onColumnBeanLoaded merges both lists into hVECategoryList before
 * initTabTop builds the tabs and pages. Banner lists arrive from cache and from the service
 * through handleBannerData, which either updates the banner in place or builds it through
 * initHiBannerView. The app bar offset, the selected tab and mBannerIsShow are shared state that
 * decide the banner alpha and whether child pages may scroll.
 */
package com.huawei.hms.videoeditor.ui.template.module;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingBean;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.ads.BannerViewModel;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.utils.BannerUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.banner.HiBanner;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerAdapter;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.common.view.banner.indicator.HiCircleIndicator;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopInfo;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopLayout;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.AIFilterCallback;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.AIFilterManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.GrayController;
import com.huawei.hms.videoeditor.ui.template.BannerDotManager;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateColumnBean;
import com.huawei.hms.videoeditor.ui.template.module.activity.SearchTemplateActivity;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerData;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.RecommendQueryInfo;
import com.huawei.hms.videoeditor.ui.template.petalactivity.PetalActivityModel;
import com.huawei.hms.videoeditor.ui.template.petalactivity.response.ActivityInfo;
import com.huawei.hms.videoeditor.ui.template.utils.AppBarLayoutUtils;
import com.huawei.hms.videoeditor.ui.template.utils.ObjectUtils;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVESearchMaterialModel;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVETemplateHomeModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;
import com.huawei.videoeditor.ha.datainfo.bean.BannerJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment listens to app bar offsets only between onResume and onPause, where it adds and
 * removes itself as the listener.
 */
public class TemplateHomeFragment extends BaseUiFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Argument key for a source string that is forwarded unchanged to every TemplatePagerFragment.
     */
    public static final String SOURCE = "source";

    /**
     * Argument key for a category id whose tab should be selected when the tabs are first built.
     */
    public static final String CATEGORY_ID = "category_id";

    /**
     * Intent extra key that carries the current search hint into SearchTemplateActivity.
     */
    public static final String SEARCH_HINT = "search_hint";

    /**
     * Argument key. When it is true, initObject removes the pager's bottom margin.
     */
    public static final String IS_GALLERY_KEY = "is_gallery";

    private static final String TAG = "TemplateHomeFragment";

    private BannerViewModel mBannerViewModel;

    private HVETemplateHomeModel mHVETemplateModel;

    private PetalActivityModel mPetalActivityModel;

    private HVESearchMaterialModel mHVESearchMaterialModel;

    private HiBanner mHiBanner;

    private TextView mErrorTv;

    private ViewPager2 mViewPager2;

    /**
     * Cleared each time the pager changes page, so template ids recorded for one category are not
     * carried into the next.
     */
    private TemplateDotManager<?> mTemplateDotManager;

    private BannerDotManager mBannerDotManager;

    // 当前展示在列表中的模板分类列表
    private List<MaterialsCutContent> hVECategoryList;

    // 从网络请求下来的活动分类列表
    private List<ActivityInfo> mPetalActivityColumnList;

    // 顶部tab信息列表
    private List<TabTopInfo<?>> mInfoList;

    /**
     * Taken from the SOURCE argument, and "" when the argument is absent.
     */
    private String mSource;

    private TabTopLayout mTabTopLayout;

    private AppBarLayout mAppBarLayout;

    private CollapsingToolbarLayout mCollapsingToolbarLayout;

    /**
     * Last app bar offset handled. -1 means no offset has been handled yet, and it is reset to -1
     * on configuration change. 0 means the bar is fully expanded.
     */
    private int mLastVerticalOffset = -1;

    /**
     * Tab index last synced from the pager, so onPageSelected does not re-select a tab that is
     * already current.
     */
    private int mTopTabSelectIndex = 0;

    /**
     * Copy of the banner list last applied to mHiBanner, used to skip redraws when an identical
     * list arrives again.
     */
    private List<? extends HiBannerMo> mHiBannerMoList;

    /**
     * True once a non-empty banner list has been laid out. enableScroll, onPause and onResume
     * depend on it.
     */
    private boolean mBannerIsShow = false;

    /**
     * Recommended query now shown as the search hint. onResume moves it to the next entry in
     * mRecommendQueryInfoList.
     */
    private RecommendQueryInfo mRecommendQueryInfo;

    private List<RecommendQueryInfo> mRecommendQueryInfoList;

    private TextView mTVSearch;

    private RelativeLayout mTemplateHomeErrorLayout;

    private RelativeLayout mLoadingLayout;

    /**
     * Pending category id to select. It is consumed, and set back to null, once a matching tab has
     * been selected.
     */
    private String mCateGoryId;

    private TextView mTemplateHomeErrorTV;

    /**
     * Starts false, so a first login-state event of false does not trigger a banner reload.
     */
    private boolean lastLoginState = false;

    /**
     * Pager and tab index to select when tabs are built. It falls back to 0 after a pending
     * category id is consumed.
     */
    private int mDefaultSelectIndex = 0;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_template_home;
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    /**
     * 获取分类栏目数据
     */
    private void getColumnData() {
        // The loading layout stays visible until onActivityColumnsLoaded or onColumnBeanLoaded
        // hides it.
        mLoadingLayout.setVisibility(View.VISIBLE);
        // Both callbacks request the activity columns, so the column load goes ahead whether the
        // AI filter configuration succeeds or fails.
        AIFilterManager.getInstance().initFilterConfigures(new AIFilterCallback() {
            @Override
            public void onError() {
                mPetalActivityModel.initActivityColumnLiveData();
            }
            @Override
            public void onSuccess() {
                mPetalActivityModel.initActivityColumnLiveData();
            }
        });
    }

    private void getRecommendInfo() {
        // The base version has no search bar (initView hides it), so no recommended words are
        // fetched.
        if (MediaApplication.isBaseVersion()) {
            return;
        }
        mHVESearchMaterialModel.getRecommendInfoLiveData(0);
        // Each emission is appended to mRecommendQueryInfoList instead of replacing it. The first
        // entry becomes the hint, and onResume later rotates through the rest.
        mHVESearchMaterialModel.getListRecommendMutableLiveData().observe(this, new Observer<List<RecommendQueryInfo>>() {
            @Override
            public void onChanged(List<RecommendQueryInfo> recommendQueryInfo) {
                SmartLog.i(TAG, "recommendQueryInfo size value is " +
                    recommendQueryInfo);
                mRecommendQueryInfoList.addAll(recommendQueryInfo);
                if (mRecommendQueryInfoList.isEmpty()) {
                    return;
                }
                mRecommendQueryInfo = mRecommendQueryInfoList.get(0);
                if (mRecommendQueryInfo != null) {
                    mTVSearch.setHint(mRecommendQueryInfo.getQuery());
                }
            }
        });
    }

    @Override
    public void initObject() {
        // All four view models come from the same factory and are scoped to this fragment.
        mBannerViewModel = new ViewModelProvider(this, mFactory).get(BannerViewModel.class);
        mHVETemplateModel = new ViewModelProvider(this, mFactory).get(HVETemplateHomeModel.class);
        mPetalActivityModel = new ViewModelProvider(this, mFactory).get(PetalActivityModel.class);
        mHVESearchMaterialModel = new ViewModelProvider(this, mFactory).get(HVESearchMaterialModel.class);

        hVECategoryList = new ArrayList<>();
        mPetalActivityColumnList = new ArrayList<>();
        mInfoList = new ArrayList<>();
        // SafeBundle wraps getArguments(). A missing SOURCE gives "", and a missing CATEGORY_ID
        // leaves no pending category.
        SafeBundle safeBundle = new SafeBundle(getArguments());
        mSource = safeBundle.getStringOrDefault(SOURCE, "");
        mCateGoryId = safeBundle.getString(CATEGORY_ID);
        TemplateDotManager.getTemplateFrom();
        if (safeBundle.getBoolean(IS_GALLERY_KEY, false )) {
            // Depends on initView having already assigned mViewPager2.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mViewPager2.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mViewPager2.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void initData() {
        // Created here, before the recommend observer can append to it. onResume also reads this
        // list.
        mRecommendQueryInfoList = new ArrayList<>();

        // 获取推荐词
        getRecommendInfo();

        SmartLog.d(TAG, "getBannerDateFromService");
        // Asks for the cached banner list first. onResume then asks the service for fresh data,
        // and both results go to handleBannerData.
        mBannerViewModel.getBannerCacheDateFromService(1);
        mLoadingLayout.setVisibility(View.VISIBLE);

        // 获取Category title
        getColumnData();
    }

    @Override
    public void initView(View view) {
        mTemplateDotManager = new TemplateDotManager<>();
        mBannerDotManager = new BannerDotManager();
        mAppBarLayout = view.findViewById(R.id.appbar_layout);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        // When a behavior is attached, canDrag always returns true, so the app bar can be dragged
        // by touching it directly and not only through nested scrolling.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        if (behavior != null) {
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return true;
                }
            });
        }

        mCollapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout);
        mTabTopLayout = view.findViewById(R.id.tab_top_layout);
        mHiBanner = view.findViewById(R.id.home_template_banner);
        // The banner is sized from these two values, and onConfigurationChanged sizes it again
        // with the same values.
        BannerUtils.setBannerLayout(mHiBanner, mActivity, 1080, 432);
        if (ScreenBuilderUtil.isRTL()) {
            // A scaleX of -1 mirrors the tab strip horizontally for right-to-left layouts. 1
            // restores the normal direction.
            mTabTopLayout.setScaleX(-1);
        } else {
            mTabTopLayout.setScaleX(1);
        }
        mViewPager2 = view.findViewById(R.id.view_pager2);
        mTemplateHomeErrorTV = view.findViewById(R.id.empty_layout);
        mTemplateHomeErrorLayout = view.findViewById(R.id.error_layout);
        mErrorTv = view.findViewById(R.id.error_text);
        mLoadingLayout = view.findViewById(R.id.loading_layout);
        mTVSearch = view.findViewById(R.id.search_src_text);

        // The base version shows a notice in place of the search box, and removes the top margin
        // of the operation container that the search box would otherwise occupy.
        if (MediaApplication.isBaseVersion()) {
            view.findViewById(R.id.home_notice).setVisibility(View.VISIBLE);
            view.findViewById(R.id.template_search).setVisibility(View.GONE);
            CoordinatorLayout coordinatorLayout = view.findViewById(R.id.cl_all_operation);
            ViewGroup.MarginLayoutParams layoutParams1 =
                (ViewGroup.MarginLayoutParams) coordinatorLayout.getLayoutParams();
            layoutParams1.topMargin = SizeUtils.dp2Px(mActivity, 0);
            coordinatorLayout.setLayoutParams(layoutParams1);
        }
    }

    @Override
    public void initEvent() {
        mTemplateHomeErrorTV.setOnClickListener(new OnClickRepeatedListener(view -> onErrorRetryClick(view)));
        mHiBanner.setOnBannerClickListener((holder, bannerMo, position) -> onBannerItemClick(holder, bannerMo, position));
        mTabTopLayout.addTabSelectedChangeListener((index, prevInfo, nextInfo) -> onhandleTabSelectionChange(index, prevInfo, nextInfo));
        ScrollReboundEffectHelper.setHorizontalScrollViewRebound(mTabTopLayout);
        // Keeps the tabs in step with swipes. A tab is re-selected only when the page differs from
        // mTopTabSelectIndex. Together with the reverse check in onhandleTabSelectionChange, this
        // stops the tab and the pager from triggering each other endlessly.
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // 清除已记录的模板id
                if (mTemplateDotManager != null) {
                    mTemplateDotManager.clearExistTemplateIdLists();
                }
                // Resets both dotting timestamps on every page change, so timing for the new
                // category starts fresh.
                DottingBean.getInstance().setRequestStartTime(System.currentTimeMillis());
                DottingBean.getInstance().setRequestSuccessTime(System.currentTimeMillis());

                // The bounds check guards against page events that arrive before hVECategoryList
                // has been rebuilt to the pager's size.
                if (position >= 0 && position < hVECategoryList.size()) {
                    String categoryId = hVECategoryList.get(position).getContentId();
                    DottingBean.getInstance().setCategoryId(categoryId);
                }

                if (position < mInfoList.size() && position >= 0 && position != mTopTabSelectIndex) {
                    mTabTopLayout.defaultSelectedTab(mInfoList.get(position), false,
                            SizeUtils.dp2Px(mActivity, 24.0F));
                    mTopTabSelectIndex = position;
                }
            }
        });
        mTemplateHomeErrorLayout.setOnClickListener(new OnClickRepeatedListener(this::onRetryLoadClick));
        mTVSearch.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartLog.i(TAG, "mTextView onClick");
                TrackingManagementData.logEvent("401000000000", "enter_template_search", null);
                Intent intent = new Intent(mActivity, SearchTemplateActivity.class);
                // The extra carries whatever hint is shown at the moment, which is either the
                // recommended query or the layout default.
                intent.putExtra(SEARCH_HINT, mTVSearch.getHint());
                startActivity(intent);
                AutoTrackClick.onViewClick(v);
            }
        }));
        // Login-state events go through onLoginStateChanged, which reloads the banner only when
        // the state actually changes.
        HiDataBusUtils.INSTANCE.<Boolean>with("login_state").observerSticky(this, false, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean logined) {
                onLoginStateChanged(logined);
            }
        });
    }

    private void onLoginStateChanged(Boolean logined) {
        SmartLog.i(TAG, "initData login_state_event aBoolean ==" + logined);
        // Compares the unboxed value with the last state handled. For example, false followed by
        // false is ignored, while false followed by true reloads the banner.
        if (lastLoginState == logined) {
            return;
        }
        lastLoginState = logined;
        // The banner is requested from the service in both callbacks, so the reload does not
        // depend on the filter configuration succeeding.
        AIFilterManager.getInstance().initFilterConfigures(new AIFilterCallback() {
            @Override
            public void onError() {
                if (mBannerViewModel != null) {
                    mBannerViewModel.getBannerDateFromService(1);
                }
            }
            @Override
            public void onSuccess() {
                if (mBannerViewModel != null) {
                    mBannerViewModel.getBannerDateFromService(1);
                }
            }
        });
    }

    private void onhandleTabSelectionChange(int position, TabTopInfo prevInfo, TabTopInfo nextinfo) {
        // Moves the pager, with animation, only when it is not already on the tapped tab. The
        // tab-switch event is logged only in that case.
        if (mViewPager2.getCurrentItem() != position) {
            TrackingManagementData.logEvent("500100000000", "tabswitch", null);
            mViewPager2.setCurrentItem(position, true);
        }
    }

    /**
     * Retry from the empty-content tip. This reloads only the template categories, and the column
     * list that results is again merged with the stored activity columns.
     */
    private void onErrorRetryClick(View view) {
        mTemplateHomeErrorTV.setVisibility(View.GONE);
        mHVETemplateModel.initCategoryListLiveData();
    }

    /**
     * Retry from the error layout. It shows loading again, and onColumnBeanLoaded or
     * onCategoryLoadError hides it.
     */
    private void onRetryLoadClick(View view) {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mTemplateHomeErrorLayout.setVisibility(View.GONE);
        mHVETemplateModel.initCategoryListLiveData();
    }

    /**
     * The argument is ignored. Any empty-string event from the activity model simply reloads the
     * template categories.
     */
    private void reloadCategories(String category) {
        mHVETemplateModel.initCategoryListLiveData();
    }

    private void onBannerItemClick(HiBannerAdapter.HiBannerViewHolder hiBannerViewHolder, HiBannerMo hiBannerMo,
            int position) {
        // Clicks are ignored unless the item is BannerData with banner info and a non-empty URL.
        if (!(hiBannerMo instanceof BannerData)) {
            return;
        }
        BannerData bannerData = ((BannerData) hiBannerMo);
        if (bannerData.getBannerInfo() == null) {
            return;
        }
        if (TextUtils.isEmpty(bannerData.getBannerInfo().getUrl())) {
            return;
        }
        // When the network is connected, the click is handled by AppBarLayoutUtils. When an
        // activity exists but the network is down, a toast is shown and the method returns before
        // the click is logged.
        if (NetworkUtil.isNetworkConnected() || mActivity == null) {
            AppBarLayoutUtils.handleBannerClick(mActivity, bannerData.getBannerInfo());
        } else {
            ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.result_illegal),
                    Toast.LENGTH_SHORT);
            return;
        }
        TrackingManagementData.logEvent("402400000002", "click_template_banner_item",
            new BannerJsonData(bannerData.getBannerInfo().getId(), bannerData.getBannerInfo().getTitle()));
    }

    /**
     * 根据AppBarLayout的滚动距离调整Banner透明度
     *
     * @param offset 滚动距离
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Fires again when the callback repeats the offset last handled, for example when the same
        // value is reported twice.
        if (mLastVerticalOffset == offset) {
            // mAppBarLayout在同一滚动值上再次回调，只需要在第一次回调时候做界面变化即可
            return;
        }
        mLastVerticalOffset = offset;
        // Alpha falls linearly from 1 when fully expanded to 0 at full collapse. With a total
        // scroll range of 300 and an offset of -150, alpha is 1 - 150/300 = 0.5. A zero range keeps it at 1.
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        float bannerAlpha = totalScrollRange == 0 ? 1 : 1 - Math.abs(offset) / (float) totalScrollRange;
        SmartLog.d(TAG, "bannerAlpha:" + bannerAlpha);
        mHiBanner.setAlpha(bannerAlpha);
        if (mViewPager2 == null) {
            return;
        }
        // FragmentStateAdapter tags each page fragment "f" plus its item id, and by default the
        // item id is the position. So this finds the current page, which may scroll only while the
        // bar is fully expanded (offset 0).
        Fragment currentFragment =
            getChildFragmentManager().findFragmentByTag("f" + mViewPager2.getCurrentItem());
        if (currentFragment instanceof TemplatePagerFragment) {
            ((TemplatePagerFragment) currentFragment).enableScroll(offset == 0);
        }
    }

    /**
     * AppBarLayout可以折叠，在折叠的状态下，如果子fragment的recycleView需要能滑动，在AppBarLayout是收起的情况下不能滑动，
     * 需要在TemplateHomeFragment添加判断AppBarLayout是否能滑动的逻辑。
     * mBannerIsShow：Banner是否显示。<br/>
     * mLastVerticalOffset == 0: AppBarLayout是张开的。<br/>
     * mLastVerticalOffset == -1：初始值。<br/>
     *
     * @return {@link Boolean}
     */
    public boolean enableScroll() {
        // Without a banner there is nothing to collapse, so child lists may always scroll. With a
        // banner they may scroll only when the bar is expanded (offset 0) or before any offset has
        // been reported (-1).
        if (!mBannerIsShow) {
            // 没有Banner的情况下
            return true;
        }
        return mLastVerticalOffset == 0 || mLastVerticalOffset == -1;
    }

    @Override
    public void initViewModelObserve() {
        // The cached and the fresh banner lists share one handler, so whichever arrives later
        // replaces the other unless the two lists are the same.
        mBannerViewModel.getTemplateBannerError().observe(this, errorString -> onBannerError(errorString));
        mBannerViewModel.getTemplateBannerCacheList().observe(this, hiBannerMos -> handleBannerData(hiBannerMos));
        mBannerViewModel.getTemplateBannerList().observe(this, hiBannerMos -> handleBannerData(hiBannerMos));
        mPetalActivityModel.getActivityColumnList().observe(this, activityInfo -> onActivityColumnsLoaded(activityInfo));
        mHVETemplateModel.getHVECategoryList().observe(this, templateColumnBean -> onColumnBeanLoaded(templateColumnBean));
        // Both error observers use the view lifecycle owner, while the other observers use the
        // fragment itself.
        mHVETemplateModel.getErrorString().observe(getViewLifecycleOwner(), errorString -> onCategoryLoadError(errorString));
        // An error from the activity-column request still triggers the category load, so template
        // tabs can appear without activity columns.
        mPetalActivityModel.getErrorString().observe(getViewLifecycleOwner(), errorString -> onCategoryListEmpty(errorString));
        mPetalActivityModel.getEmptyString().observe(this, defaultValue -> reloadCategories(defaultValue));
    }

    private void onCategoryLoadError(String errorString) {
        mTemplateHomeErrorLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        // The text goes into the error layout shown above, and tapping that layout runs
        // onRetryLoadClick.
        mErrorTv.setText(errorString);
    }

    private void onCategoryListEmpty(String errorString) {
        // Loads the template categories even though the activity columns failed. The error text is
        // set but the error layout is not made visible here.
        mHVETemplateModel.initCategoryListLiveData();
        mLoadingLayout.setVisibility(View.GONE);
        mErrorTv.setText(errorString);
    }

    private void onBannerError(String errorString) {
        SmartLog.e(TAG, "get Banner error : " + errorString);
        // Marks the banner as not shown and collapses the app bar area, so enableScroll lets child
        // lists scroll freely.
        mBannerIsShow = false;
        AppBarLayoutUtils.setAppBarEnable(mAppBarLayout, mCollapsingToolbarLayout, false);
    }

    private void onActivityColumnsLoaded(List<ActivityInfo> activityInfo) {
        mLoadingLayout.setVisibility(View.GONE);
        // With no activity columns, the categories are still loaded and the empty tip is shown.
        // onColumnBeanLoaded hides the tip again if categories arrive. Activity columns stored
        // earlier are left in place.
        if (activityInfo == null || activityInfo.size() == 0) {
            mHVETemplateModel.initCategoryListLiveData();
            SmartLog.e(TAG, "activityInfo is null");
            mTemplateHomeErrorTV.setVisibility(View.VISIBLE);
            return;
        }
        mTemplateHomeErrorTV.setVisibility(View.GONE);
        // Replaces the stored activity columns before the category load, so onColumnBeanLoaded
        // merges them as the first tabs.
        mPetalActivityColumnList.clear();
        mPetalActivityColumnList.addAll(activityInfo);
        mHVETemplateModel.initCategoryListLiveData();
    }

    /**
     * Builds hVECategoryList with the activity columns first, then a "hot" entry with no content
     * id, then the template categories. For example, 2 activity columns and 3 categories give 6
     * tabs, with "hot" at index 2.
     */
    private void onColumnBeanLoaded(TemplateColumnBean templateColumnBean) {
        mLoadingLayout.setVisibility(View.GONE);
        if (templateColumnBean == null) {
            return;
        }
        List<MaterialsCutContent> contents = templateColumnBean.getContents();
        boolean isDarts = templateColumnBean.isUpdateColumn();
        // The empty tip appears only when both sources are empty. Existing tabs are left unchanged
        // in that case.
        if (mPetalActivityColumnList.isEmpty() && (contents == null || contents.size() == 0)) {
            SmartLog.e(TAG, "mHVECategoryList is null");
            mTemplateHomeErrorTV.setVisibility(View.VISIBLE);
            return;
        }
        mTemplateHomeErrorTV.setVisibility(View.GONE);
        // For a column update, the id of the page now shown is kept in mCateGoryId, so initTabTop
        // selects the same category again after the rebuild even if its index has changed.
        if (isDarts) {
            //当前选中的位置
            int lastSelected = mViewPager2.getCurrentItem();
            if (!ArrayUtil.isEmpty(hVECategoryList) && hVECategoryList.size() > lastSelected) {
                //记录当前选中的分类id，刷新后恢复选中
                mCateGoryId = hVECategoryList.get(lastSelected).getContentId();
                SmartLog.i(TAG, "update lastSelected mCateGoryId=" + mCateGoryId);
            }
        }
        hVECategoryList.clear();
        for (ActivityInfo activityInfo : mPetalActivityColumnList) {
            // Each activity becomes a tab entry with only an id and a name.
            MaterialsCutContent hveCategory = new MaterialsCutContent();
            hveCategory.setContentId(activityInfo.getId());
            hveCategory.setContentName(activityInfo.getName());
            hVECategoryList.add(hveCategory);
        }
        MaterialsCutContent hveCategory = new MaterialsCutContent();
        hveCategory.setContentName(getString(R.string.hot));
        hVECategoryList.add(hveCategory);
        if (contents != null) {
            hVECategoryList.addAll(contents);
        }
        initTabTop();
    }

    private void handleBannerData(List<? extends HiBannerMo> hiBannerMos) {
        SmartLog.d("PetalLogExecutor", "handleBannerData");
        // An empty or null list only disables the app bar. mBannerIsShow is not cleared here.
        if (ArrayUtil.isEmpty(hiBannerMos)) {
            AppBarLayoutUtils.setAppBarEnable(mAppBarLayout, mCollapsingToolbarLayout, false);
            return;
        }
        // Re-enables the app bar the first time banners arrive, or when a list arrives after
        // onBannerError.
        if (!mBannerIsShow && !ArrayUtil.isEmpty(hiBannerMos)) {
            AppBarLayoutUtils.setAppBarEnable(mAppBarLayout, mCollapsingToolbarLayout, true);
        }
        // Tracking is set up before the child-mode check, so it is registered even when the banner
        // is not updated below.
        AppBarLayoutUtils.initHiBannerTrack(getLifecycle(), mAppBarLayout, mHiBanner, hiBannerMos, 3,
                mBannerDotManager, TAG);
        // In the child age range the banner content is left unchanged, and onResume keeps the app
        // bar disabled.
        if (ChildModelUtils.getInstance().isChildAgeRange()) {
            return;
        }
        // When a single-banner layout is already showing, the existing banner gets the new data in
        // place instead of being rebuilt. Any other case falls through to initHiBannerView.
        if (mBannerIsShow && !BannerUtils.isShowMultipleBanner(mActivity)) {
            if (BannerUtils.isHiBannerMoListSame(mHiBannerMoList, new ArrayList<>(hiBannerMos))) {
                return;
            }
            mHiBannerMoList = new ArrayList<>(hiBannerMos);
            // Autoplay and looping are on only when there are more items than can be shown at
            // once. For example, if getShowBannerNum returns 1, a list of 3 auto-plays and a list
            // of 1 stays still.
            if (hiBannerMos.size() > BannerUtils.getShowBannerNum(context)) {
                mHiBanner.setAutoPlay(true);
                mHiBanner.setLoop(true);
            } else {
                mHiBanner.setAutoPlay(false);
                mHiBanner.setLoop(false);
            }
            HiCircleIndicator hiCircleIndicator = null;
            if (!BannerUtils.isShowMultipleBanner(mActivity)) {
                hiCircleIndicator = BannerUtils.createHiCircleIndicator(mActivity);
            }
            mHiBanner.setHiIndicator(hiCircleIndicator);
            //刷新Banner数据
            mHiBanner.updateBannerData(hiBannerMos);
            // Only starts playing when the fragment is visible, as checked in startPlayBanner.
            startPlayBanner();
            return;
        }
        initHiBannerView(hiBannerMos);
    }

    private void initHiBannerView(List<? extends HiBannerMo> hiBannerMos) {
        // This is only reached with a non-empty list (handleBannerData returns on empty ones), so
        // mBannerIsShow becomes true.
        mBannerIsShow = !hiBannerMos.isEmpty();
        // An identical list returns early, after mBannerIsShow has already been set, so the banner
        // is not rebuilt when the cached and the fresh data match.
        if (BannerUtils.isHiBannerMoListSame(mHiBannerMoList, new ArrayList<>(hiBannerMos))) {
            return;
        }
        mHiBannerMoList = new ArrayList<>(hiBannerMos);
        AppBarLayoutUtils.setAppBarEnable(mAppBarLayout, mCollapsingToolbarLayout, !hiBannerMos.isEmpty());
        if (hiBannerMos.size() > BannerUtils.getShowBannerNum(context)) {
            mHiBanner.setAutoPlay(true);
            mHiBanner.setLoop(true);
        } else {
            mHiBanner.setAutoPlay(false);
            mHiBanner.setLoop(false);
        }
        HiCircleIndicator hiCircleIndicator = null;
        if (!BannerUtils.isShowMultipleBanner(getActivity())) {
            hiCircleIndicator = BannerUtils.createHiCircleIndicator(mActivity);
        }
        mHiBanner.setHiIndicator(hiCircleIndicator);
        // 设置轮播间隔
        mHiBanner.setIntervalTime(5000);
        mHiBanner.setBannerData(R.layout.banner_item_layout, hiBannerMos);
        // Each item is bound through bindBannerItemView.
        mHiBanner.setBindAdapter(this::bindBannerItemView);
        startPlayBanner();
    }

    private void startPlayBanner() {
        // isVisible() is false before the fragment is added or while it is hidden, so playback
        // waits for a later call such as onConfigurationChanged.
        if (mHiBanner != null && isVisible()) {
            mHiBanner.startPlay();
        }
    }

    /**
     * 绑定item显示
     *
     * @param helper   ViewHolder
     * @param item     Banner数据
     * @param position Item当前下标
     */
    private void bindBannerItemView(HiBannerAdapter.HiBannerViewHolder helper, HiBannerMo item, int position) {
        // Both views come from banner_item_layout. The text view is hidden whenever the item is
        // BannerData.
        ImageFilterView imageView = (ImageFilterView) helper.findViewById(R.id.iv_image);
        HwTextView hwTextView = (HwTextView) helper.findViewById(R.id.tv_agd_tips);
        if (item instanceof BannerData) {
            BannerData bannerData = ((BannerData) item);
            imageView.setVisibility(View.VISIBLE);
            hwTextView.setVisibility(View.GONE);
            // Glide loads the preview URL at a 1080-pixel override size and uses banner_empty both
            // while loading and on error. Items that are not BannerData are only logged and keep
            // their inflated state.
            com.bumptech.glide.Glide.with(mActivity).load(bannerData.getBannerInfo().getPreviewUrl())
                    .override(1080).placeholder(R.drawable.banner_empty)
                    .error(R.drawable.banner_empty).into(imageView);
        } else {
            SmartLog.e(TAG, "TemplateHomeFragment hiBannerMo is unValid");
        }
    }

    /**
     * 初始化TabTop
     */
    private void initTabTop() {
        int color = ContextCompat.getColor(context, R.color.color_text_unselected);
        int selectedColor = ContextCompat.getColor(context, R.color.tab_text_tint_color);
        int textPadding = SizeUtils.dp2Px(context, 8);
        // The list returned by ObjectUtils.removeDupliByRecordId replaces the field before the
        // tabs are built, so tab indexes, pager positions and onPageSelected all read the same
        // list.
        hVECategoryList = ObjectUtils.removeDupliByRecordId(hVECategoryList);
        mInfoList.clear();
        for (int i = 0; i < hVECategoryList.size(); i++) {
            MaterialsCutContent category = hVECategoryList.get(i);
            SmartLog.i(TAG, category.getContentName());
            // A matching pending category id sets the default index. With no pending id, the index
            // stays at its last value, which is 0 after any earlier consumption.
            if (!TextUtils.isEmpty(mCateGoryId) && TextUtils.equals(mCateGoryId, category.getContentId())) {
                // 如果分类id不为空，则记住该id所处的位置，后面切换到该位置
                mDefaultSelectIndex = i;
                EditorUtils.logInfoAppended(CommonUtils.newBuilderWith("default select category index "), String.valueOf(mDefaultSelectIndex), TAG);
            }
            TabTopInfo<?> tabTopInfo = new TabTopInfo<>(category.getContentName(), false, color, selectedColor, 18, 24,
                    textPadding, textPadding);
            tabTopInfo.setFamilyName("HarmonyHeiTi");
            mInfoList.add(tabTopInfo);
        }
        // A new adapter is set on every rebuild. createFragment reads hVECategoryList at call time
        // and passes the activity column count, so each page knows how many leading tabs are
        // activity columns.
        mViewPager2.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public TemplatePagerFragment createFragment(int position) {
                return TemplatePagerFragment.newInstance(position, hVECategoryList.get(position), mSource,
                    mPetalActivityColumnList.size());
            }

            @Override
            public int getItemCount() {
                return hVECategoryList.size();
            }
        });
        // Keeps up to three pages on each side of the current one alive.
        mViewPager2.setOffscreenPageLimit(3);
        if (mInfoList != null && !mInfoList.isEmpty()) {
            SmartLog.d(TAG,
                "initTop mDefaultSelectIndex is " + mDefaultSelectIndex + " currentItem is " + mViewPager2.getCurrentItem());
            mTabTopLayout.inflateInfo(mInfoList);
            // 初始化TabTopLayout时默认选中contentID
            mTabTopLayout.defaultSelected(mInfoList.get(mDefaultSelectIndex));
            // 拿到contentID，跳转到指定tab
            mViewPager2.setCurrentItem(mDefaultSelectIndex, false);
            // Consuming the pending id here means later rebuilds start at tab 0 unless a column
            // update or selectCateGoryById sets a new id.
            if (!TextUtils.isEmpty(mCateGoryId)) {
                // 当有传过来的分类id，使用过后将其置为空，默认选中0
                mCateGoryId = null;
                mDefaultSelectIndex = 0;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAppBarLayout != null) {
            // Detaching here pairs with onResume, so offset callbacks and scroll toggling happen
            // only while the fragment is resumed.
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }
        if (mHiBanner != null && mBannerIsShow) {
            mHiBanner.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts the dotting request timer and asks the service for fresh banners.
        DottingBean.getInstance().setRequestStartTime(System.currentTimeMillis());
        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(this);
        }
        if (mHiBanner != null && mBannerIsShow) {
            mHiBanner.onResume(getContext());
        }
        if (mBannerViewModel != null) {
            SmartLog.d(TAG, "getBannerDateFromService");
            mBannerViewModel.getBannerDateFromService(1);
        }
        if (ChildModelUtils.getInstance().isChildAgeRange()) {
            AppBarLayoutUtils.setAppBarEnable(mAppBarLayout, mCollapsingToolbarLayout, false);
        }
        // Rotates the search hint by one entry on each resume, wrapping at the end. With 3 entries
        // and the current one at index 2, the hint moves to index 0. An entry not in the list
        // (index -1) also moves to 0.
        int currentIndex = mRecommendQueryInfoList.indexOf(mRecommendQueryInfo);
        if (mRecommendQueryInfoList.size() > 0) {
            if (currentIndex == mRecommendQueryInfoList.size() - 1) {
                currentIndex = 0;
            } else {
                currentIndex += 1;
            }
            if (mRecommendQueryInfoList.get(currentIndex) != null) {
                mTVSearch.setHint(mRecommendQueryInfoList.get(currentIndex).getQuery());
                mRecommendQueryInfo = mRecommendQueryInfoList.get(currentIndex);
            }
        }
        // Applies the gray treatment to the whole view when isValidActivity() returns true.
        if (isValidActivity()) {
            GrayController.makeGray(getView());
        }
    }

    @Override
    public void onDestroyView() {
        // Stops playback, then removes the banner through AppBarLayoutUtils before the base class
        // tears down the view.
        if (mHiBanner != null) {
            mHiBanner.onStop();
        }
        AppBarLayoutUtils.removeHiBanner(mHiBanner, 3);
        super.onDestroyView();
    }

    /**
     * 外部调用该方式，切换到对应分类
     *
     * @param categoryId 分类id
     */
    public void selectCateGoryById(String categoryId) {
        // The id is stored before the checks. If the tabs do not exist yet, or no tab matches, the
        // id stays pending and initTabTop selects it on the next rebuild.
        this.mCateGoryId = categoryId;
        if (ArrayUtil.isEmpty(hVECategoryList) || TextUtils.isEmpty(mCateGoryId)) {
            return;
        }
        for (int i = 0; i < hVECategoryList.size(); i++) {
            MaterialsCutContent category = hVECategoryList.get(i);
            if (TextUtils.equals(mCateGoryId, category.getContentId())) {
                mDefaultSelectIndex = i;
                // Jumps without animation. The tabs follow through onPageSelected, which
                // re-selects the tab whenever the position differs from mTopTabSelectIndex.
                mViewPager2.setCurrentItem(mDefaultSelectIndex, false);
                EditorUtils.logInfoAppended(CommonUtils.newBuilderWith("default select category index "), String.valueOf(mDefaultSelectIndex), TAG);
                if (!TextUtils.isEmpty(mCateGoryId)) {
                    mCateGoryId = null;
                    mDefaultSelectIndex = 0;
                }
                return;
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Clearing the stored offset ensures the next offset callback is not skipped as a repeat.
        // It also makes enableScroll treat the bar as being in its initial state.
        mLastVerticalOffset = -1;
        super.onConfigurationChanged(newConfig);
        // The banner is sized again for the new configuration, and playback resumes if the
        // fragment is visible.
        BannerUtils.setBannerLayout(mHiBanner, mActivity, 1080, 432);
        startPlayBanner();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Forwards the result to every fragment in the hosting activity's support fragment
        // manager. Nothing is forwarded if the activity is gone.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
