/*
 * Drives the tutorials home screen: a banner inside a collapsing app bar, a horizontal tab strip
 * of tutorial categories, and a ViewPager2 whose pages are TutorialsPagerFragment instances, plus
 * a search box and a study-center button. Categories arrive page by page from
 * HVETutorialsHomeModel. Each non-empty delivery is appended to tutorialsCategories, and
 * initTabTop rebuilds the tabs and the pager from that list, while page and isRequest gate the
 * further requests made when the tab strip or the pager reaches its end. Banner lists from
 * BannerViewModel, cached first and then from the network, both pass through handleBannerData,
 * which either updates the running banner in place or builds it afresh. App bar offsets fade the
 * banner and tell the current page whether it may scroll, and login broadcasts and a login-state
 * bus refresh the upload identity and the banners.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsCategory;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETutorialsHomeModel;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.ui.ads.BannerViewModel;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.utils.BannerUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.banner.HiBanner;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerAdapter;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.common.view.banner.indicator.HiCircleIndicator;
import com.huawei.hms.videoeditor.ui.common.view.dialog.UploadSelectPopWindow;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopInfo;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopLayout;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.AIFilterCallback;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.AIFilterManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.GrayController;
import com.huawei.hms.videoeditor.ui.mediaexport.viewmodel.ExportUploadViewModel;
import com.huawei.hms.videoeditor.ui.template.BannerDotManager;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerData;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.RecommendQueryInfo;
import com.huawei.hms.videoeditor.ui.template.utils.AppBarLayoutUtils;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVESearchMaterialModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.videoeditor.generate.materialupload.MaterialPickActivity;
import com.huawei.videoeditor.generate.studycenter.StudyCenterActivity;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;
import com.huawei.videoeditor.ha.datainfo.bean.BannerJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for app bar offsets only between onResume and onPause, where it adds and removes itself
 * as the listener.
 */
public class TutorialsHomeFragment extends BaseUiFragment implements AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = "TutorialsHomeFragment";

    /**
     * Intent extra key under which the search click passes the current hint text to
     * SearchTutorialActivity.
     */
    public static final String SEARCH_HINT = "search_hint";

    private HiBanner mHiBanner;

    /**
     * Copy of the last banner list put on screen, compared with each new delivery so that an
     * unchanged list does not rebuild the banner.
     */
    private List<? extends HiBannerMo> mHiBannerMoList;

    private TabTopLayout mTabTopLayout;

    private ViewPager2 mViewPager2;

    private TextView mTutorialsEmptyTV;

    private RelativeLayout errorLayout, loadingLayout;

    private HVETutorialsHomeModel mTutorialsHomeModel;

    private BannerViewModel mBannerViewModel;

    private TextView mTVSearch;

    private FrameLayout mStudyCenterLayout;

    private AppCompatImageView mStudyCenterIv;

    /**
     * Tab descriptors, one per entry of tutorialsCategories and in the same order, so a pager
     * position indexes both lists.
     */
    private List<TabTopInfo<?>> mInfoList;

    /**
     * Last app bar offset handled by onOffsetChanged. The value -1 means none has been seen yet,
     * and it is restored on configuration change so that the next offset is always processed.
     */
    private int mLastVerticalOffset = -1;

    /**
     * True once a non-empty banner list has been set up. It chooses between the in-place update
     * and the full setup in handleBannerData, and it gates banner resume and stop.
     */
    private boolean mBannerIsShow = false;

    /**
     * Category id to select once, taken from the arguments or from selectCateGoryById, and cleared
     * after it is applied.
     */
    private String mCateGoryId;

    private AppBarLayout mAppBarLayout;

    private CollapsingToolbarLayout mCollapsingToolbarLayout;

    private HVESearchMaterialModel mHVESearchMaterialModel;

    private RecommendQueryInfo mRecommendQueryInfo;

    /**
     * Recommended search queries collected so far. onResume rotates the search hint through them.
     */
    private List<RecommendQueryInfo> mRecommendQueryInfoList;

    /**
     * All categories loaded so far across pages, deduplicated on each tab rebuild. Pager positions
     * index into it.
     */
    private List<TutorialsCategory> tutorialsCategories;

    private ExportUploadViewModel mExportUploadViewModel;

    private BannerDotManager mBannerDotManager;

    private boolean hasUploadIdentity;

    private boolean mIsChildren;

    /**
     * Pager position last synced to the tab strip, so onPageSelected moves the tab only when the
     * page differs from it.
     */
    private int topTabSelectIndex = 0;

    private UploadSelectPopWindow uploadSelectPopWindow;

  /**
   * Passed unchanged with every category request, alongside page.
   */
  private final int offset = 50;

    /**
     * Next category page to request. It starts at 1 and advances only after a non-empty delivery,
     * and it also tells showCategories whether an empty result is the very first one.
     */
    private int page = 1;

    /**
     * Guards category loading. It is set when a scroll or page trigger sends a request, stays true
     * after a page of fewer than 10 entries so no more pages are asked for, and is cleared by a
     * page of 10 or more or by an error.
     */
    private boolean isRequest=false;

    private LocalAccountBroadcast mLocalAccountBroadcast;

    private boolean isVideoEditorFaCard = false;

    /**
     * Last login state acted on. It starts false, so a first delivered state of false triggers
     * nothing.
     */
    private boolean lastLoginState = false;

    /**
     * Tab index to select on the next rebuild, reset to 0 after use.
     */
    private int mDefaultSelectIndex = 0;

    /**
     * Name of the category whose page was last selected. It is null until onPageSelected first
     * runs.
     */
    private String mTutorialsName;

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    @Override
    public void initView(View view) {
        // Created before any banner list arrives, since handleBannerData passes it to the banner
        // tracking.
        mBannerDotManager = new BannerDotManager();
        // Paired with the unregister in onDestroyView.
        registerLoginAccountSignBroadcast();

        mStudyCenterLayout = view.findViewById(R.id.study_center_layout);
        mStudyCenterIv = view.findViewById(R.id.iv_study_center);

        mAppBarLayout = view.findViewById(R.id.appbar_layout);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        // A drag callback that always returns true lets the user drag the app bar directly, not
        // only by scrolling the content below it.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        if (behavior != null) {
            behavior.setDragCallback(
                new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return true;
                    }
                });
        }
        mCollapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout);


        mHiBanner = view.findViewById(R.id.home_tutorials_banner);
        // Sizes the banner for the activity using 1080 and 432. onConfigurationChanged repeats the
        // same call so the size follows the new configuration.
        BannerUtils.setBannerLayout(mHiBanner, mActivity, 1080, 432);

        mTabTopLayout = view.findViewById(R.id.tab_top_layout);
        mViewPager2 = view.findViewById(R.id.view_pager2);

        // In right-to-left layouts the strip is mirrored by a negative horizontal scale. The else
        // branch restores the normal scale.
        if (ScreenBuilderUtil.isRTL()){
            mTabTopLayout.setScaleX(-1);
        }else{
            mTabTopLayout.setScaleX(1);
        }

        mTutorialsEmptyTV = view.findViewById(R.id.empty_layout);
        errorLayout = view.findViewById(R.id.error_layout);
        loadingLayout = view.findViewById(R.id.loading_layout);
        mTVSearch = view.findViewById(R.id.search_src_text);
        // The base version shows a plain title instead of the search box, and getRecommendInfo
        // also skips its request there.
        if (MediaApplication.isBaseVersion()) {
            view.findViewById(R.id.tv_title_guide).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tutorial_search).setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_tutorials_home;
    }

    @Override
    public void initObject() {
        if (mActivity != null) {
            // This model is scoped to the activity, so its upload-identity state is shared with
            // other fragments of that activity. The other models below are scoped to this
            // fragment.
            mExportUploadViewModel = new ViewModelProvider(mActivity, mFactory).get(
                ExportUploadViewModel.class);
        }
        // Upload state is queried only when logged in. Later sign-ins query it again through
        // LocalAccountBroadcast.
        if (MemberSPUtils.getInstance().getAccountLogin()) {
            mExportUploadViewModel.getUploadState();
        }

        // The observers registered in initEvent and initViewModelObserve read these models and
        // lists, so they must exist before those run.
        mBannerViewModel = new ViewModelProvider(this, mFactory).get(BannerViewModel.class);
        mTutorialsHomeModel = new ViewModelProvider(this, mFactory).get(HVETutorialsHomeModel.class);
        mHVESearchMaterialModel = new ViewModelProvider(this, mFactory).get(HVESearchMaterialModel.class);
        tutorialsCategories = new ArrayList<>();
        mInfoList = new ArrayList<>();
        mRecommendQueryInfoList = new ArrayList<>();
    }

    @Override
    public void initData() {
        // Loading shows before the category request, and showCategories or showErrorLayout hides
        // it when a result or an error arrives.
        loadingLayout.setVisibility(View.VISIBLE);
        getRecommendInfo();
        // Asks for cached banners first, so something can show before the network list that
        // onResume requests.
        mBannerViewModel.getBannerCacheDateFromService(2);
        // Requests the first page. Later pages come from the scroll and page-change triggers in
        // initEvent.
        mTutorialsHomeModel.initCategoryListLiveData(offset,page);
    }

    @Override
    public void initEvent() {
        mHiBanner.setOnBannerClickListener(
            (HiBannerAdapter.HiBannerViewHolder viewHolder, HiBannerMo bannerMo, int position) -> {
                handleBannerClick(viewHolder, bannerMo, position);
            });

        // Upload identity results, from the initial query or after a sign-in, decide the
        // study-center icon and what a tap on it does.
        mExportUploadViewModel.getHasUploadIdentity().observe(this, (aBoolean)-> {
            handleUploadIdentity(aBoolean);
        });
        mStudyCenterLayout.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmartLog.i(TAG, "StudyCenter Dialog show. hasUploadIdentity value is : " + hasUploadIdentity);
                // With upload identity the tap opens a popup anchored at the icon offering upload
                // or the study center. Without it, the tap opens the study center directly.
                if (hasUploadIdentity) {
                    showActionUploadPopWindow(mStudyCenterIv, 0);
                } else {
                    SmartLog.i(TAG, "IvStudyCenter OnClick Start.");
                    startActivity(new Intent(mActivity, StudyCenterActivity.class));
                }
                AutoTrackClick.onViewClick(view);
            }
        }));


        // Tapping the empty text repeats the request for the current page.
        mTutorialsEmptyTV.setOnClickListener(new OnClickRepeatedListener(v->retryCategoryLoad(v)));
        // Tab selection drives the pager, and onPageSelected drives the tab strip the other way.
        mTabTopLayout.addTabSelectedChangeListener((index, prevInfo, nextInfo) -> {
            selectTabPage(index, prevInfo, nextInfo);
        });

        // load the next page of categories once the tab strip is scrolled to its end
        mTabTopLayout.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) ->
        {
            // The largest scroll is the content width minus the visible width, for example 1500 -
            // 1080 = 420. A scrollX equal to it means the strip sits at its right end.
            int mScrollMax = mTabTopLayout.getChildAt(0).getMeasuredWidth() - mTabTopLayout.getMeasuredWidth();
            // isRequest stops repeated scroll events at the end from sending the same page request
            // more than once.
            if (mTabTopLayout.getScrollX() == mScrollMax && !isRequest) {
                isRequest = true;
                mTutorialsHomeModel.initCategoryListLiveData(offset,page);
            }
        });
        ScrollReboundEffectHelper.setHorizontalScrollViewRebound(mTabTopLayout);

        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Reaching the last loaded page also fetches the next page, so swiping alone can
                // load more categories.
                if(position == mInfoList.size()-1 && !isRequest){
                    isRequest= true;
                    mTutorialsHomeModel.initCategoryListLiveData(offset,page);
                }

                // Moves the tab strip selection to the page shown when it differs from the last
                // synced position, then records that position.
                if (position != topTabSelectIndex) {
                    mTabTopLayout.defaultSelectedTab(mInfoList.get(position), false, SizeUtils.dp2Px(mActivity, 40));
                    topTabSelectIndex = position;
                }
                // Kept so that getTutorialsName can report the category of the page on screen.
                mTutorialsName = tutorialsCategories.get(position).getName();
            }
        });

        // Tapping the error layout shows loading again and repeats the request for the current
        // page.
        errorLayout.setOnClickListener(new OnClickRepeatedListener(v->retryErrorLoad(v)));
        mTutorialsHomeModel.getErrorString().observe(this, (error)->{
            showErrorLayout(error);
        });
        mTVSearch.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmartLog.i(TAG, "mTVSearch onClick");
                TrackingManagementData.logEvent("402000000000", "enter_tutorial_search", null);
                Intent intent = new Intent(mActivity, SearchTutorialActivity.class);
                // The current hint, which is a recommended query once one has loaded, goes along
                // so the search screen can start from it.
                intent.putExtra(SEARCH_HINT, mTVSearch.getHint());
                startActivity(intent);
                AutoTrackClick.onViewClick(view);
            }
        }));
        // Sticky observation can deliver the latest posted login state as soon as this subscribes.
        // handleLoginState acts only when that state differs from the last one handled.
        HiDataBusUtils.INSTANCE.<Boolean>with("login_state").observerSticky(this, false, (aBoolean)->{
                handleLoginState(aBoolean);
        });
    }

    @Override
    public void initViewModelObserve() {
        // Recommended queries feed the search hint.
        mHVESearchMaterialModel.getListRecommendMutableLiveData().observe(this, (list) -> {
            showRecommendQuery(list);
        });
        mBannerViewModel.getTutorialsBannerError().observe(this, (error) -> {
            showBannerError(error);
        });


        // Cached and network banner lists share one handler. A delivery equal to the list already
        // shown leaves the banner view as it is.
        mBannerViewModel.getTutorialsBannerCacheList().observe(this, (hiBannerMoList) -> {
            handleBannerData(hiBannerMoList);
        });

        mBannerViewModel.getTutorialsBannerList().observe(this, (hiBannerMoList) -> {
            handleBannerData(hiBannerMoList);
        });
        // Each delivery is one page of categories.
        mTutorialsHomeModel.getTutorialsCategoryList().observe(this, (tutorialsCategory) -> {
            showCategories(tutorialsCategory);
        });
    }

    @Override
    public void onDestroyView() {
        // Stops banner play and detaches the banner before the view goes away. It also drops the
        // receiver, so account broadcasts no longer reach views that are gone.
        if (mHiBanner != null) {
            mHiBanner.onStop();
        }
        AppBarLayoutUtils.removeHiBanner(mHiBanner, 2);
        if (mActivity != null && mLocalAccountBroadcast != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mLocalAccountBroadcast);
            mLocalAccountBroadcast = null;
        }
        super.onDestroyView();
    }

    private void retryErrorLoad (View v) {
        // Unlike retryCategoryLoad, this also shows loading again, since showErrorLayout hid it.
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        mTutorialsHomeModel.initCategoryListLiveData(offset,page);
    }

    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window. The upload popup's dismiss listener
        // restores it to 1.
        if (mActivity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    private void handleBannerData (List<? extends HiBannerMo> hiBannerMos) {
        // With no banners the app bar is switched off through AppBarLayoutUtils and nothing else
        // changes.
        if (ArrayUtil.isEmpty(hiBannerMos)) {
            AppBarLayoutUtils.setAppBarEnable(mAppBarLayout, mCollapsingToolbarLayout, false);
            return;
        }
        // Switches the app bar back on when banners arrive while none are marked as shown.
        if (!mBannerIsShow && !ArrayUtil.isEmpty(hiBannerMos)) {
            AppBarLayoutUtils.setAppBarEnable(mAppBarLayout, mCollapsingToolbarLayout, true);
        }
        // Tracking is set up for every non-empty delivery, even one that ends up not changing the
        // banner.
        AppBarLayoutUtils.initHiBannerTrack(getLifecycle(),mAppBarLayout, mHiBanner, hiBannerMos,
                2, mBannerDotManager, TAG);
        // In the child age range the banner content is left as it is.
        if (ChildModelUtils.getInstance().isChildAgeRange()) {
            return;
        }
        // In-place path: when a banner is already shown in the single-banner layout, the existing
        // banner view keeps running and only its data is swapped. Every other case builds the
        // banner afresh in initHiBannerView.
        if (mBannerIsShow && !BannerUtils.isShowMultipleBanner(mActivity)) {
            if (BannerUtils.isHiBannerMoListSame(mHiBannerMoList, new ArrayList<>(hiBannerMos))) {
                return;
            }
            mHiBannerMoList = new ArrayList<>(hiBannerMos);
            // Auto-play and looping turn on only when there are more items than
            // BannerUtils.getShowBannerNum returns. If it returns 1, for example, 3 items rotate
            // while a single item stays still.
            if (hiBannerMos.size() > BannerUtils.getShowBannerNum(context)) {
                mHiBanner.setAutoPlay(true);
                mHiBanner.setLoop(true);
            } else {
                mHiBanner.setAutoPlay(false);
                mHiBanner.setLoop(false);
            }
            HiCircleIndicator indicator = null;
            if (!BannerUtils.isShowMultipleBanner(mActivity)) {
                indicator = BannerUtils.createHiCircleIndicator(mActivity);
            }
            // The dot indicator exists only in the single-banner layout, and a null indicator is
            // set otherwise.
            mHiBanner.setHiIndicator(indicator);
            mHiBanner.updateBannerData(hiBannerMos);
            startPlayBanner();
        } else {
            initHiBannerView(hiBannerMos);
        }
    }

    private void handleUIFromFaCard() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments, when present, overwrite any value set through setVideoEditorFaCard, and a
            // missing key reads as false.
            isVideoEditorFaCard = bundle.getBoolean("is_video_editor_fa_card");
        }
        // As a card, the study-center button is hidden and the pager's bottom margin drops to 0.
        // onResume runs this check each time.
        if (isVideoEditorFaCard) {
            mStudyCenterLayout.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)mViewPager2.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mViewPager2.setLayoutParams(layoutParams);
        }
    }

    private void initHiBannerView(List<? extends HiBannerMo> hiBannerMos) {
        // Marks the banner as shown before the equality check, so even an unchanged list leaves
        // the flag set.
        mBannerIsShow = !hiBannerMos.isEmpty();
        if (BannerUtils.isHiBannerMoListSame(mHiBannerMoList, new ArrayList<>(hiBannerMos))) {
            return;
        }
        mHiBannerMoList = new ArrayList<>(hiBannerMos);
        // 将新增的banner重新保存
        AppBarLayoutUtils.setAppBarEnable(mAppBarLayout, mCollapsingToolbarLayout, !hiBannerMos.isEmpty());
        if (hiBannerMos.size() > BannerUtils.getShowBannerNum(context)) {
            mHiBanner.setAutoPlay(true);
            mHiBanner.setLoop(true);
        } else {
            mHiBanner.setAutoPlay(false);
            mHiBanner.setLoop(false);
        }
        HiCircleIndicator indicator = null;
        if (!BannerUtils.isShowMultipleBanner(getActivity())) {
            indicator = BannerUtils.createHiCircleIndicator(mActivity);
        }
        mHiBanner.setHiIndicator(indicator);
        // Interval between automatic slides.
        mHiBanner.setIntervalTime(5000);
        // Items use the banner item layout and are filled in by bindBannerItemView through the
        // bind adapter below.
        mHiBanner.setBannerData(R.layout.banner_item_layout, hiBannerMos);
        mHiBanner.setBindAdapter((viewHolder, hiBannerMo, position) -> {
            bindBannerItemView(viewHolder, hiBannerMo, position);
        });
        startPlayBanner();
    }

    private void startPlayBanner() {
        // Play starts only while the fragment is visible. Otherwise the banner is resumed later
        // from onResume.
        if (mHiBanner != null && isVisible()) {
            mHiBanner.startPlay();
        }
    }

    /**
     * Rebuilds all tabs and the pager adapter from the current category list. A pending category
     * id picks the initial tab once and is then cleared; otherwise mDefaultSelectIndex does.
     */
    private void initTabTop() {
        mInfoList.clear();
        int defaultColor = ContextCompat.getColor(context, R.color.color_text_unselected);
        int selectedColor = ContextCompat.getColor(context, R.color.tab_text_tint_color);
        int unselectedTextSize = SizeUtils.dp2Px(context, 8);
        // Deduplicates before building the tabs, so mInfoList and the adapter both see the same
        // duplicate-free list.
        tutorialsCategories = removeDupliByRecordId(tutorialsCategories);
        for(int i = 0; i < tutorialsCategories.size(); i++){
            TutorialsCategory category = tutorialsCategories.get(i);
            // If no category matches, the id is still cleared below and mDefaultSelectIndex
            // stands.
            if(!TextUtils.isEmpty(mCateGoryId) && TextUtils.equals(mCateGoryId,category.getId())){
                mDefaultSelectIndex = i;
                SmartLog.i(TAG, "default select category index " + mDefaultSelectIndex);
            }
            TabTopInfo<?> tabTopInfo = new TabTopInfo<>(category.getName(), false, defaultColor, selectedColor,
                    18, 24, unselectedTextSize, unselectedTextSize);
            tabTopInfo.setFamilyName("HarmonyHeiTi");
            mInfoList.add(tabTopInfo);
        }

        // A new adapter is set on each rebuild, so the pager creates its pages again.
        // createFragment gives each page its position and category id.
        mViewPager2.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return TutorialsPagerFragment.newInstance(position, tutorialsCategories.get(position).getId());
            }

            @Override
            public int getItemCount() {
                return tutorialsCategories.size();
            }
        });
        // Keeps up to three pages on each side of the current one alive.
        mViewPager2.setOffscreenPageLimit(3);

        if (mInfoList != null) {
            mTabTopLayout.inflateInfo(mInfoList);
            // mInfoList is non-empty here because showCategories rebuilds only after a non-empty
            // page. mDefaultSelectIndex must stay below its size.
            mTabTopLayout.defaultSelected((mInfoList.get(mDefaultSelectIndex)));
            // Jumps without animation. onPageSelected then syncs the tab and may request the next
            // page when this is the last one.
            mViewPager2.setCurrentItem(mDefaultSelectIndex,false);
            mCateGoryId = null;
            mDefaultSelectIndex = 0;
        }
    }

    private void getRecommendInfo () {
        if (MediaApplication.isBaseVersion()) {
            return;
        }

        // The result reaches showRecommendQuery through the observer in initViewModelObserve.
        mHVESearchMaterialModel.getRecommendInfoLiveData(1);
    }

    private void handleBannerClick(HiBannerAdapter.HiBannerViewHolder viewHolder, HiBannerMo bannerMo, final int position) {
        // Only BannerData items with banner info and a non-empty URL react. When offline a toast
        // shows and nothing opens. Otherwise navigation is left to AppBarLayoutUtils, and a click
        // event carrying the banner id and title is logged.
        if (bannerMo instanceof BannerData) {
            BannerData bannerData = (BannerData) bannerMo;
            if (bannerData.getBannerInfo() == null) {
                return;
            }

            if (TextUtils.isEmpty(bannerData.getBannerInfo().getUrl())) {
                return;
            }

            if (!NetworkUtil.isNetworkConnected() && mActivity != null) {
                ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
                return;
            }
            AppBarLayoutUtils.handleBannerClick(mActivity, bannerData.getBannerInfo());
            BannerJsonData bannerJsonData = new BannerJsonData(bannerData.getBannerInfo().getId(), bannerData.getBannerInfo().getTitle());
            TrackingManagementData.logEvent("403400000002", "click_tutorials_banner_item", bannerJsonData);
        }
    }

    private void handleLoginState(Boolean isLoggedIn) {
        SmartLog.i(TAG, "initData login_state_event aBoolean ==" + isLoggedIn);
        // On a real change the AI filter setup runs again, and banners are then fetched from the
        // network whether that setup succeeds or fails.
        if (lastLoginState != isLoggedIn) {
            lastLoginState = isLoggedIn;
            AIFilterManager.getInstance().initFilterConfigures(new AIFilterCallback() {
                @Override
                public void onSuccess() {
                    if (mBannerViewModel != null) {
                        mBannerViewModel.getBannerDateFromService(2);
                    }
                }

                @Override
                public void onError() {
                    if (mBannerViewModel != null) {
                        mBannerViewModel.getBannerDateFromService(2);
                    }
                }
            });
        }
    }

    private void handleUploadIdentity(Boolean value) {
        SmartLog.i(TAG, "isUpload value is : " + value);
        hasUploadIdentity = value;
        // The base version never has upload identity. Child mode keeps the flag but leaves the
        // icon untouched.
        if (MediaApplication.isBaseVersion()) {
            hasUploadIdentity = false;
        }
        mIsChildren = ChildModelUtils.getInstance().isChildAgeRange();
        SmartLog.i(TAG, "mIsChildren value is : " + mIsChildren);
        if (mIsChildren) {
            return;
        }
        // The icon reflects what a tap does: the more-actions icon for the popup, and the
        // study-center icon otherwise.
        if (hasUploadIdentity) {
            mStudyCenterIv.setImageResource(R.drawable.home_more_icon);
        } else {
            mStudyCenterIv.setImageResource(R.drawable.study_center);
        }
    }

    private void retryCategoryLoad (View v) {
        // Hides the empty text and requests the same page again, without showing loading.
        mTutorialsEmptyTV.setVisibility(View.GONE);
        mTutorialsHomeModel.initCategoryListLiveData(offset,page);
    }

    private void selectTabPage(int index, TabTopInfo<?> prevInfo, TabTopInfo<?> nextInfo) {
        // Smooth-scrolls only when the pager is on another page, so a selection that already
        // matches the pager does nothing.
        if (mViewPager2.getCurrentItem() != index) {
            mViewPager2.setCurrentItem(index, true);
        }
    }

    private void bindBannerItemView(HiBannerAdapter.HiBannerViewHolder viewHolder, HiBannerMo hiBannerMo, int position) {
        FrameLayout frameLayout = viewHolder.findViewById(R.id.content_layout);
        ImageFilterView ivImage = viewHolder.findViewById(R.id.iv_image);
        HwTextView tvAGDTips = viewHolder.findViewById(R.id.tv_agd_tips);
        // BannerData items show their preview image through Glide with an override size of 1080,
        // using the empty banner drawable while it loads or if it fails. Any other item type is
        // only logged.
        if (hiBannerMo instanceof BannerData) {
            BannerData bannerData = (BannerData) hiBannerMo;
            ivImage.setVisibility(View.VISIBLE);
            tvAGDTips.setVisibility(View.GONE);
            Glide.with(mActivity).load(bannerData.getBannerInfo().getPreviewUrl())
                    .override(1080)
                    .placeholder(R.drawable.banner_empty)
                    .error(R.drawable.banner_empty)
                    .into(ivImage);
        } else {
            SmartLog.e(TAG, "TutorialsHomeFragment hiBannerMo is unValid");
        }
    }

    private void showCategories(List<TutorialsCategory> value) {
        loadingLayout.setVisibility(View.GONE);
        // An empty result shows the empty text only while page is still 1, meaning nothing has
        // loaded yet. Later empty pages pass silently.
        if (value == null || value.size() == 0) {
            SmartLog.e(TAG, "getTutorialsCategoryList is empty");
            if(page==1){
                mTutorialsEmptyTV.setVisibility(View.VISIBLE);
            }
        } else {
            // For example, after the first page arrives the next request asks for page 2.
            page= page+1;
            errorLayout.setVisibility(View.GONE);
            mTutorialsEmptyTV.setVisibility(View.GONE);
            // A short page, for example 7 entries, is taken as the last one: isRequest stays true
            // and blocks further requests. A page of 10 or more clears it.
            isRequest = value.size() <10;
            SmartLog.i(TAG, "categories=" + value.size());
            // Each delivery is a further page, added after the categories already shown, and the
            // rebuilt tabs stay on the page that is showing.
            tutorialsCategories.addAll(value);
            mDefaultSelectIndex = mViewPager2.getCurrentItem();
            initTabTop();
        }
    }

    private void showRecommendQuery(List<RecommendQueryInfo> value) {
        SmartLog.i(TAG, "recommendQueryInfo size value is " + value);
        // Appends rather than replaces, and the first entry of the whole list becomes the hint.
        mRecommendQueryInfoList.addAll(value);
        if (mRecommendQueryInfoList.isEmpty()) {
            return;
        }
        mRecommendQueryInfo = mRecommendQueryInfoList.get(0);
        if (mRecommendQueryInfo == null) {
            return;
        }

        mTVSearch.setHint(mRecommendQueryInfo.getQuery());
    }

    private void showBannerError(String value) {
        SmartLog.e(TAG, "get Banner error : " + value);
        // Also clears mBannerIsShow, so the next banner list goes through the full setup in
        // initHiBannerView.
        mBannerIsShow = false;
        AppBarLayoutUtils.setAppBarEnable(mAppBarLayout, mCollapsingToolbarLayout, false);
    }

    private void registerLoginAccountSignBroadcast() {
        // Listens on the app-local broadcast manager for the three account actions that
        // LocalAccountBroadcast handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.videoEditor.ACTION_SIGN_IN");
        filter.addAction("com.huawei.videoEditor.ACTION_SIGN_OUT");
        filter.addAction("com.huawei.videoEditor.ACTION_SIGN_CHANGE");
        mLocalAccountBroadcast = new LocalAccountBroadcast();
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mLocalAccountBroadcast, filter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to each fragment held by the activity's fragment manager. Nothing
        // happens once the activity is gone or when it holds no fragments.
        if (mActivity == null) {
            return;
        }
        List<Fragment> fragments = mActivity.getSupportFragmentManager().getFragments();
        if (ArrayUtil.isEmpty(fragments)) {
            return;
        }
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads a category id before any view exists. initTabTop applies it when the first
        // categories arrive.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCateGoryId = bundle.getString("category_id");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        handleUIFromFaCard();
        if (mAppBarLayout != null) {
            // Offset listening is removed again in onPause, so banner fading and page-scroll
            // control run only while resumed.
            mAppBarLayout.addOnOffsetChangedListener(this);
        }
        if (mHiBanner != null && mBannerIsShow) {
            mHiBanner.onResume(getContext());
        }

        if (mBannerViewModel != null) {
            SmartLog.d(TAG, "getBannerDateFromService");
            // Banners are fetched from the network on every resume.
            mBannerViewModel.getBannerDateFromService(2);
        }

        boolean isChildren = ChildModelUtils.getInstance().isChildAgeRange();

        if (isChildren) {
            AppBarLayoutUtils.setAppBarEnable(mAppBarLayout, mCollapsingToolbarLayout, false);
        }

        // Rotates the hint to the next query and wraps around. With 3 queries and the current one
        // at index 2, the hint moves to index 0. At index 0 it moves to 1. A current query not in
        // the list gives -1, which moves to 0.
        int position = mRecommendQueryInfoList.indexOf(mRecommendQueryInfo);
        if (mRecommendQueryInfoList.size() > 0) {
            int currentPosition = position == (mRecommendQueryInfoList.size() - 1) ? 0 : position + 1;
            if (mRecommendQueryInfoList.get(currentPosition) != null) {
                mTVSearch.setHint(mRecommendQueryInfoList.get(currentPosition).getQuery());
                mRecommendQueryInfo = mRecommendQueryInfoList.get(currentPosition);
            }
        }
        if (isValidActivity()) {
            GrayController.makeGray(getView());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }
        if (mHiBanner != null && mBannerIsShow) {
            mHiBanner.onStop();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset equal to the last one is ignored, which avoids redundant alpha and scroll
        // updates.
        if (mLastVerticalOffset == verticalOffset) {
            return;
        }
        mLastVerticalOffset = verticalOffset;
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // Fades the banner in step with the collapse. For example, a scroll range of 400 and an
        // offset of -100 give 1 - 100/400 = 0.75, and a fully collapsed bar gives 0. A zero range keeps it at 1.
        float bannerAlpha = totalScrollRange == 0 ? 1.0f : 1.0f - (float) Math.abs(verticalOffset) / totalScrollRange;
        SmartLog.d(TAG, "bannerAlpha:" + bannerAlpha);
        mHiBanner.setAlpha(bannerAlpha);

        if (mViewPager2 != null) {
            // FragmentStateAdapter tags its pages as "f" plus the item id, which by default is the
            // position, so this finds the page on screen. That page may scroll only when the bar
            // is fully expanded at offset 0.
            Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + mViewPager2.getCurrentItem());
            if (fragment instanceof TutorialsPagerFragment) {
                ((TutorialsPagerFragment) fragment).enableScroll(verticalOffset == 0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Reset before anything else, so the first offset after the new layout is not skipped as a
        // duplicate.
        mLastVerticalOffset = -1;
        super.onConfigurationChanged(newConfig);
        BannerUtils.setBannerLayout(mHiBanner, mActivity, 1080, 432);
        startPlayBanner();
    }

    public boolean enableScroll() {
        // True when no banner is shown, when the bar is fully expanded at 0, or before any offset
        // has been seen at -1.
        return !mBannerIsShow || mLastVerticalOffset == 0 || mLastVerticalOffset == -1;
    }

    public void selectCateGoryById(String categoryId) {
        // If categories are already loaded, this jumps straight to the matching page and clears
        // the request. Otherwise the id stays pending for initTabTop. An id matching none of the
        // loaded categories also stays pending until the next rebuild, which drops it.
        mCateGoryId = categoryId;
        if (!ArrayUtil.isEmpty(tutorialsCategories) && !TextUtils.isEmpty(mCateGoryId)) {
            for(int i = 0; i < tutorialsCategories.size(); i++){
                TutorialsCategory category = tutorialsCategories.get(i);
                if (TextUtils.equals(mCateGoryId, category.getId())) {
                    mDefaultSelectIndex = i;
                    mViewPager2.setCurrentItem(i,false);
                    SmartLog.i(TAG, "default select category index " + mDefaultSelectIndex);
                    if (!TextUtils.isEmpty(mCateGoryId)) {
                        mCateGoryId = null;
                        mDefaultSelectIndex = 0;
                    }
                    break;
                }
            }
        }
    }

    public String getTutorialsName() {
        return mTutorialsName;
    }

    public void setVideoEditorFaCard(boolean videoEditorFaCard) {
        isVideoEditorFaCard = videoEditorFaCard;
    }

    public static List<TutorialsCategory> removeDupliByRecordId(List<TutorialsCategory> list) {
        // Keeps the first occurrence of each entry by equals, in the original order, in a new
        // list. For example, A, B, A gives A, B. Each contains call scans the kept list, so the
        // cost grows with the square of the size.
        List<TutorialsCategory> recordTemp = new ArrayList<>();
        for (TutorialsCategory record : list) {
            if (!recordTemp.contains(record)) {
                recordTemp.add(record);
            }
        }
        return recordTemp;
    }

    private void showActionUploadPopWindow(View v, int backgroundAlphaFrom) {
        int PopWidth;
        int PopHeight;
        // The first show builds the popup and takes its size from the popup itself. Later shows
        // reuse it and read the laid-out size of its content view.
        if (uploadSelectPopWindow == null) {
            uploadSelectPopWindow = new UploadSelectPopWindow(getActivity(), 0, hasUploadIdentity, 0);
            uploadSelectPopWindow.init();
            PopWidth = uploadSelectPopWindow.getPopWidth();
            PopHeight = uploadSelectPopWindow.getPopHeight();
        } else {
            PopWidth = uploadSelectPopWindow.getContentView().getWidth();
            PopHeight = uploadSelectPopWindow.getContentView().getHeight();
        }
        // The action listener is set again on every show.
        uploadSelectPopWindow.setOnActionClickListener(new UploadSelectPopWindow.ActionOnClickListener() {
            @Override
            public void onCursorClick() {
                TrackingManagementData.logEvent("510700000000", "tutorials_home_upload", null);
                SmartLog.i(TAG, "StudyCenter Upload cursor OnClick Start.");
                Intent intent = new Intent(requireActivity(), MaterialPickActivity.class);
                intent.putExtra("TYPE", 1);
                intent.putExtra("max_count", 1);
                intent.putExtra("FROM", "StudyCenter");
                startActivity(intent);
            }

            @Override
            @RequiresApi(api = 24)
            public void onTemplateClick() {
                SmartLog.i(TAG, "IvStudyCenter OnClick Start.");
                startActivity(new Intent(mActivity, StudyCenterActivity.class));
            }

            @Override
            public void onHncClick() {

            }
        });
        // For 0 or 1 the popup drops below the anchor. With an anchor 100 wide and a popup 300
        // wide, x = 100 - 300 - 40 = -240, so the popup's right edge sits 40 left of the anchor's
        // right edge, raised by a twelfth of its height. Other values put the popup's bottom 10
        // above the anchor's top, right-aligned with it.
        if (backgroundAlphaFrom == 0 || backgroundAlphaFrom == 1) {
            uploadSelectPopWindow.showAsDropDown(v, v.getWidth() + -PopWidth - 40, -PopHeight / 12);
        } else {
            uploadSelectPopWindow.showAsDropDown(v, v.getWidth() + -PopWidth, -PopHeight - v.getHeight() - 10);
        }
        // Dismissal restores full window alpha.
        uploadSelectPopWindow.setOnDismissListener(() -> {
            resetBackgroundAlpha();
        });
    }

    private void resetBackgroundAlpha() {
        backgroundAlpha(1.0f);
    }

    private void showErrorLayout(String errorStr) {
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        // Clearing isRequest lets the scroll and page triggers ask for the page again.
        isRequest = false;
    }

    /**
     * Sign-in queries the upload state again, and the result reaches handleUploadIdentity.
     * Sign-out clears the identity and restores the study-center icon directly. A sign change is
     * only logged.
     */
    public class LocalAccountBroadcast extends BroadcastReceiver {
        private LocalAccountBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if ("com.huawei.videoEditor.ACTION_SIGN_IN".equals(intent.getAction())) {
                SmartLog.i(TAG, " onReceive ACTION_SIGN_IN");
                mExportUploadViewModel.getUploadState();
            }
            if ("com.huawei.videoEditor.ACTION_SIGN_OUT".equals(intent.getAction())) {
                SmartLog.i(TAG, " onReceive ACTION_SIGN_OUT");
                hasUploadIdentity = false;
                mStudyCenterIv.setImageResource(R.drawable.study_center);
            }
            if ("com.huawei.videoEditor.ACTION_SIGN_CHANGE".equals(intent.getAction())) {
                SmartLog.d(TAG, "onReceive ACTION_SIGN_CHANGE");
            }
        }
    }

    /**
     * Static entry points that let code holding a fragment reach its private banner binding and
     * banner click handling.
     */
    public static void bindBannerItem(TutorialsHomeFragment fragment, HiBannerAdapter.HiBannerViewHolder viewHolder,
        HiBannerMo hiBannerMo, int position) {
        fragment.bindBannerItemView(viewHolder, hiBannerMo, position);
    }

    public static void onBannerItemClick(TutorialsHomeFragment fragment, HiBannerAdapter.HiBannerViewHolder viewHolder,
        HiBannerMo bannerMo, int position) {
        fragment.handleBannerClick(viewHolder, bannerMo, position);
    }
}
