/*
 * Shows one tab of a template pager as a staggered grid, loading its items page by page from
 * HVETemplateCategoryModel. The tab position, compared with the campaign list size passed in the
 * arguments, picks the source: a campaign column, the single hot column, or a regular category
 * column. LiveData from the model feeds onTemplatesLoaded, which replaces the list on a refresh or
 * first page and appends otherwise, or feeds the error and empty handlers. mCurrentPage and
 * mIsRefresh are shared by all of these and decide both the request and how the response is
 * applied. Tapping a template opens the detail screen for a result, which can extend the list and
 * scroll, remove an entry, or finish the host activity. The hot column also receives an
 * activity-wide ad delegate, which is kept at ADS_INDEX.
 */
package com.huawei.hms.videoeditor.ui.template.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.common.utils.ArrayUtils;
import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.commonutils.ActivityStackUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeManager;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingBean;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10007;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.ads.agd.AgdAdvertisementUtils;
import com.huawei.hms.videoeditor.ui.ads.agd.RecyclerViewTrack;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.AdAppInfo;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.AdInfo;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.MaterialMeta;
import com.huawei.hms.videoeditor.ui.ads.agd.net.AgdDetailResp;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.VolumeChangeObserver;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.common.view.recyclerview.HiRecyclerView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiBesselOverView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefresh;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.hms.videoeditor.ui.materialshop.utils.MediaDataManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.hms.videoeditor.ui.template.adapter.TemplatePagerAdapter;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateAdsData;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateAgdData;
import com.huawei.hms.videoeditor.ui.template.bean.TemplatePageData;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateAgdView;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateDelegate;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateItemView;
import com.huawei.hms.videoeditor.ui.template.detail.TemplateNewDetailActivity;
import com.huawei.hms.videoeditor.ui.template.detail.WeakPagerDataManager;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVETemplateCategoryModel;
import com.huawei.hms.videoeditor.ui.template.viewmodel.TemplatePageAdModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.GridSpaceDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.staggered.MStaggeredGridLayoutManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.AnalyticsLogExecutor;
import com.huawei.videoeditor.ha.datainfo.bean.TemplateJsonData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaModularJsonData;
import com.huawei.videoeditor.ha.huaweianalysis.ViewContentEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class TemplatePagerFragment extends BaseUiFragment {
    private static final String TAG = "VideoModulePagerFg";
    /**
     * Intent extra keys written when the detail screen is opened; TEMPLATES_POSITION and
     * TEMPLATES_PAGING are also read back from the result it returns.
     */
    public static final String TEMPLATES_POSITION = "HVETemplatePosition";
    public static final String TEMPLATES_PAGING = "HVETemplatePaging";
    public static final String TEMPLATES_CATEGORY_ID = "HVETemplateCategoryId";
    public static final String ACTIVITY_COLUMN = "activityColumn";
    public static final String HOT_COLUMN  = "hotColumn";

    /**
     * Key under which WeakPagerDataManager holds the detail screen's list, which onActivityResult
     * reads to extend this grid.
     */
    public static final String WEAK_TEMPLATE_DATA_KEY  = "weak_template_data_key";

    /**
     * Used both as an argument key in newInstance and as an intent extra key for the detail
     * screen.
     */
    public static final String SOURCE_KEY  = "source";

    /**
     * 广告位索引
     */
    public static final int ADS_INDEX = 4;

    /**
     * Argument keys written by newInstance and read in initObject; TEMPLATES_COLOUNM is also
     * passed on to the detail screen as an extra.
     */
    public static final String TEMPLATES_PAGE_TAB_POSITION = "templates_page_tab_position";
    public static final String TEMPLATES_COLOUNM = "TEMPLATES_COLOUNM";
    public static final String LIST_SIZE = "list_size";

    /**
     * Both factors are multiplied by the span count in initAdapter: with 3 spans a page requests
     * 24 items and the load-more prefetch distance is 9.
     */
    public static final int PAGE_SIZE_FACTOR = 8;
    public static final int PREFETCH_SIZE_FACTOR = 3;

    /**
     * onActivityResult branches on this code to handle what the detail screen returns.
     */
    public static final int GOTO_TEMPLATE_DETAIL_REQUEST_CODE = 1001;
    private MStaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * Set in onScrolled once the first screen of templates has been handed to the adapter; nothing
     * here resets it, so this happens once per fragment instance.
     */
    private boolean isFirst;
    /**
     * Guards initRecyclerViewTrack so the exposure tracker is attached only once, however often
     * the hot column is requested.
     */
    private boolean mTrackStarted = false;

    private TemplatePagerAdapter mouldPagerAdapter;
    private HiRecyclerView mModuleRecyclerView;
    private FrameLayout mModuleLoadingLayout;
    private RelativeLayout mModuleEmptyLayout;
    private RelativeLayout mModuleErrorLayout;
    private NestedScrollView mEmptyScrollview;
    private NestedScrollView mErrorScrollview;
    /**
     * The list given to the adapter; every change to it is followed by a matching notify call on
     * mouldPagerAdapter.
     */
    private List<TemplateDelegate> mModuleHVETemplateList = new ArrayList<>();
    private HiRefreshLayout refreshLayout;
    /**
     * Compared with mActivityListSize in requestData and initAdObserve to decide which kind of
     * column this tab shows.
     */
    private int templatePageTabPosition = 0;
    private String columnName;
    private boolean isActivityColumn = false;
    private boolean isHotColumn = false;
    /**
     * Zero means the first page: it makes onTemplatesLoaded replace the list and lets the error
     * and empty handlers show full-page views instead of only ending load-more.
     */
    private int mCurrentPage = 0;
    /**
     * Defaults used until initAdapter recomputes both sizes from the actual span count.
     */
    private int mPageSize = 2 * PAGE_SIZE_FACTOR;
    private int mPrefetchSize = 2 * PREFETCH_SIZE_FACTOR;
    private String categoryId;
    private String categoryPath;
    /**
     * Updated from the model's boundary LiveData and from the detail screen's result; load-more
     * only requests another page while it is true.
     */
    private boolean mHasNextPage = false;

    /**
     * 是否可以刷新,用与viewPage2展示多页面时
     */
    private boolean mEnableRefresh = true;
    /**
     * True while a first-page or pull-down request is pending; it blocks load-more and makes the
     * next response replace the whole list.
     */
    private boolean mIsRefresh = false;
    /**
     * Scoped to this fragment, so every tab has its own template list model.
     */
    private HVETemplateCategoryModel mHVETemplateModel;
    /**
     * Scoped to the activity in initObject, so all tabs of the same activity share one ad
     * LiveData.
     */
    private TemplatePageAdModel mTemplatePageAdModel;
    private TemplateDotManager<TemplateDelegate> mTemplateDotManager;
    /**
     * 模板来源，从哪里进入的该页面
     */
    private String mTemplateFrom;
    /**
     * 数据打点来源
     */
    private String mSource;
    private TextView mEmptyTv;

    /**
     * Built once per fragment and registered with the refresh layout in initEvent.
     */
    private final RefreshListener mRefreshListener = new RefreshListener(this);
    /**
     * Number of leading tabs that are campaign columns; the tab at exactly this index is the hot
     * column and later tabs are regular categories.
     */
    private int mActivityListSize;

    public TemplatePagerFragment() {
    }

    /**
     * data must not be null, since its name, id and local path are read here; the id and path are
     * stored under "select_result" and "columnPath" and read back under the same keys in
     * initObject.
     */
    public static TemplatePagerFragment newInstance(int templatePosition,
        MaterialsCutContent data, String source, int listSize) {
        SafeBundle holder = new SafeBundle();
        holder.putInt(TEMPLATES_PAGE_TAB_POSITION, templatePosition);
        holder.putInt(LIST_SIZE, listSize);
        holder.putString(TEMPLATES_COLOUNM, data.getContentName());
        holder.putString("select_result", data.getContentId());
        holder.putString("columnPath", data.getLocalPath());
        holder.putString(SOURCE_KEY , source);
        TemplatePagerFragment templatePageFragment = new TemplatePagerFragment();
        templatePageFragment.setArguments(holder.bundle);
        return templatePageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // super.onCreateView is only called while mView is null, so a fragment whose view is
        // created again reuses the view it already built.
        if (null == mView) {
            mView = super.onCreateView(inflater, container, savedInstanceState);
        }
        return mView;
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_template_page;
    }

    @Override
    public void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshOverView(new HiBesselOverView(mActivity));
        refreshLayout.setDisableRefreshScroll(false);
        mModuleRecyclerView = rootView.findViewById(R.id.pager_recycler_view);
        mModuleRecyclerView.setNestedScrollingEnabled(true);
        mModuleEmptyLayout = rootView.findViewById(R.id.empty_layout);
        mEmptyScrollview = rootView.findViewById(R.id.empty_scrollview);
        mEmptyTv = rootView.findViewById(R.id.empty_tv);
        mModuleErrorLayout = rootView.findViewById(R.id.error_layout);
        mErrorScrollview = rootView.findViewById(R.id.error_scrollview);
        mModuleLoadingLayout = rootView.findViewById(R.id.loading_layout);
    }

    @Override
    public void initObject() {
        mTemplateDotManager = new TemplateDotManager<>();
        // Missing integer arguments fall back to 0, so a fragment without arguments behaves as tab
        // 0 with no campaign columns, which requestData treats as the hot column.
        SafeBundle holder = new SafeBundle(getArguments());
        templatePageTabPosition = holder.getInt(TEMPLATES_PAGE_TAB_POSITION, 0);
        columnName = holder.getString(TEMPLATES_COLOUNM);
        categoryId = holder.getString("select_result");
        categoryPath = holder.getString("columnPath");
        mSource = holder.getStringOrDefault(SOURCE_KEY, "");
        // Read again in onResume, because the static value can change while another screen is in
        // front.
        mTemplateFrom = TemplateDotManager.getTemplateFrom();
        mActivityListSize = holder.getInt(LIST_SIZE, 0);
        // ViewModelProvider with the activity as owner returns the same instance for every
        // fragment of that activity.
        mTemplatePageAdModel =
            new ViewModelProvider(mActivity,mFactory).get(TemplatePageAdModel.class);
        mHVETemplateModel = new ViewModelProvider(this,mFactory).get(HVETemplateCategoryModel.class);
        // A fresh list is created before initAdapter so the adapter is built around this instance.
        mModuleHVETemplateList = new ArrayList<>();
        // initAdapter uses mModuleRecyclerView, so initView must already have run, and it sets
        // mPageSize before initData sends the first request.
        initAdapter();
    }

    @Override
    public void initData() {
        // mIsRefresh is set so the first response replaces the list and load-more stays blocked
        // until it arrives; only this first load passes isForce as false.
        mModuleLoadingLayout.setVisibility(View.VISIBLE);
        mIsRefresh = true;
        requestData(mCurrentPage, categoryId, false);
    }

    @Override
    public void initViewModelObserve() {

    }

    @Override
    public void initEvent() {
        // The template list is observed with the fragment as owner, while the other LiveData below
        // use the view's lifecycle owner.
        mHVETemplateModel.getHVECloudTemplateList().observe(this, this::onTemplatesLoaded);
        refreshLayout.setRefreshListener(mRefreshListener);
        // The boundary LiveData only sets mHasNextPage; the load-more handlers read it afterwards.
        mHVETemplateModel.getBoundaryPageData().observe(getViewLifecycleOwner(), this::setHasNextPage);
        mHVETemplateModel.getErrorString().observe(getViewLifecycleOwner(), this::showRequestError);
        mHVETemplateModel.getEmptyString().observe(getViewLifecycleOwner(), this::showEmptyState);
        mHVETemplateModel.getHotErrorString().observe(getViewLifecycleOwner(), this::showHotRequestError);
        mHVETemplateModel.getHotEmptyString().observe(getViewLifecycleOwner(), this::showHotEmptyState);

        // Retrying from the error view hides it and forces a new request for the same page number.
        mModuleErrorLayout.setOnClickListener(v -> {
            mErrorScrollview.setVisibility(View.GONE);
            requestData(mCurrentPage, categoryId, true);
        });
        mModuleEmptyLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            mEmptyScrollview.setVisibility(View.GONE);
            requestData(mCurrentPage, categoryId, true);
        }));
        // initAdObserve observes with getViewLifecycleOwner, so it has to run after the view
        // exists.
        addOnRecycleViewScrollListener();
        initAdObserve();
    }

    private void addOnRecycleViewScrollListener() {
        mModuleRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Visibility dotting is recalculated on each change of scroll state, both when a
                // drag starts and when scrolling settles.
                dottingTemplate();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The cast below only holds for the staggered manager set in initAdapter; any
                // other manager stops the first-screen count.
                if(!(layoutManager instanceof MStaggeredGridLayoutManager)) {
                    SmartLog.i(TAG,"[onScrolled] manager is unValid");
                    return;
                }
                MStaggeredGridLayoutManager lm = (MStaggeredGridLayoutManager)layoutManager;
                int visibleItemCount = lm.getChildCount();
                // One entry is returned per span, holding -1 when that span has no visible item;
                // only the first span is checked.
                int[] mFirstVisibleItems = lm.findFirstVisibleItemPositions(null);
                if (mFirstVisibleItems.length != 0 && mFirstVisibleItems[0] != -1
                        && visibleItemCount > 1 && !isFirst) {
                    // 首屏可见的模板只统计一次
                    isFirst = true;
                    // Indexes 0 up to visibleItemCount - 2 of the list are read: with 7 attached
                    // children, entries 0 to 5 are checked, and only TemplatePageData entries are
                    // passed on, so ad entries in that range are skipped but still use up an
                    // index.
                    for (int i = 0; i < visibleItemCount - 1; i++) {
                        TemplateDelegate templateDelegate = mModuleHVETemplateList.get(i);
                        if (templateDelegate instanceof TemplatePageData) {
                            MaterialsCutContent data = ((TemplatePageData)templateDelegate).getData();
                            mouldPagerAdapter.addFirstScreenMaterial(data);
                        }
                    }
                    // Returning here skips the log line below, which therefore only reports calls
                    // that did not record the first screen.
                    return;
                }
                SmartLog.i(TAG,"mFirstVisibleItems length " + mFirstVisibleItems.length + " mFirstVisibleItems[0] is" + mFirstVisibleItems[0]
                        + " visibleItemCount is " + visibleItemCount + " isFirst is " + isFirst );
            }
        });
    }

    private void initRecyclerViewTrack() {
        // The tracker is bound to the fragment lifecycle, so its callbacks follow the fragment's
        // start and stop.
        new RecyclerViewTrack(mModuleRecyclerView).startTrack(getLifecycle(),
                new RecyclerViewTrack.ItemExposeListener() {
            @Override
            public void onItemViewInvisible(int position, long exposureTime) {
                SmartLog.i("500100002000", "onItemViewInvisible position is " + position);
                // The tracked position can refer to an index the list no longer has after a
                // refresh or removal, so it is checked against the current size before use.
                if (position >= 0 && position < mModuleHVETemplateList.size()) {
                    TemplateDelegate templateDelegate = mModuleHVETemplateList.get(position);
                    // Only AGD ad entries report exposure; templates and other entries return
                    // here.
                    if (!(templateDelegate instanceof TemplateAgdData)) {
                        return;
                    }
                    AgdDetailResp agdDetailResp = ((TemplateAgdData) templateDelegate).getData();
                    if (agdDetailResp != null && agdDetailResp.getAdInfos() != null
                            && !agdDetailResp.getAdInfos().isEmpty()) {
                        // Only the first ad info's material is used for the exposure report.
                        MaterialMeta material = agdDetailResp.getAdInfos().get(0).getMaterial();
                        if (material == null) {
                            return;
                        }
                        // 上报广告曝光时长
                        AgdAdvertisementUtils.convertShowUrl(material.getShowUrl(), exposureTime);
                        AdAppInfo appInfo = material.getAppInfo();
                        SmartLog.d(TAG, "RecyclerViewTrack: \u5e94\u7528" + appInfo.getAppName()
                                + " \u4e0d\u518d\u663e\u793a,\u66dd\u5149\u65f6\u95f4\u4e3a:" + exposureTime);
                    }
                }
            }

            @Override
            public void onItemViewVisible(int position) {
                SmartLog.i("500100002000", "itemVisible position is " + position);
            }
        });
    }

    /**
     * 上拉加载
     */
    private void enableLoadMore() {
        // Called again after every load, so the callback always reads the current flags; the page
        // number advances only when the callback passes false, and with true the current page is
        // requested again.
        mModuleRecyclerView.enableLoadMore(isLoadMore -> {
            if (!mIsRefresh && mHasNextPage) {
                if (!isLoadMore) {
                    mCurrentPage++;
                }
                SmartLog.i(TAG, "enableLoadMore requestData:" + mCurrentPage);
                requestData(mCurrentPage, categoryId, true);
            } else {
                // When a refresh is pending or there is no next page, nothing is requested and the
                // load-more indicator is finished instead.
                mModuleRecyclerView.loadFinished(!isLoadMore, mHasNextPage);
            }
        }, mPrefetchSize);
    }

    /**
     * 下拉刷新
     *
     * @return bool
     */
    private boolean enableRefresh() {
        // Read by RefreshListener each time the refresh layout asks whether a pull-down may start;
        // the parent sets it through enableScroll.
        return mEnableRefresh;
    }

    /**
     * 下拉刷新
     */
    private void onRefresh() {
        // Page 0 together with mIsRefresh makes the response replace the list; the full-page
        // overlays are hidden because the pull-down indicator already shows progress.
        mIsRefresh = true;
        mCurrentPage = 0;      //默认是第0页
        mModuleLoadingLayout.setVisibility(View.GONE);
        mEmptyScrollview.setVisibility(View.GONE);
        mErrorScrollview.setVisibility(View.GONE);
        requestData(mCurrentPage, categoryId, true);
    }

    /**
     * 根据请求的栏目加载数据：活动栏目、热门栏目或普通模板栏目
     */
    private void requestData(int page, String categoryId, boolean isForce) {
        // With mActivityListSize 2, tabs 0 and 1 are campaign columns, tab 2 is the hot column and
        // tab 3 onwards are regular categories; with mActivityListSize 0, tab 0 is the hot column.
        if (templatePageTabPosition > mActivityListSize - 1) {
            if (templatePageTabPosition == mActivityListSize) {
                isHotColumn = true;
                // The ad currently held by the shared model is passed to the hot list request and
                // may be null if none has arrived yet.
                TemplateDelegate adDelegate = mTemplatePageAdModel.getHVETemplateAd().getValue();
                mHVETemplateModel.initHotListLiveData(page, adDelegate, mPageSize);
                // Exposure tracking is started once, on the first hot-column request.
                if (!mTrackStarted) {
                    mTrackStarted = true;
                    initRecyclerViewTrack();
                }
            } else {
                mHVETemplateModel.initTemplateListLiveData(page, categoryId, isForce, categoryPath, mPageSize);
            }
        } else if (templatePageTabPosition < mActivityListSize) {
            // The column flags are set on each request and passed to the detail screen when a
            // template is opened.
            isActivityColumn = true;
            mHVETemplateModel.initCampaignListLiveData(page, categoryId, isForce, mPageSize);
        }
    }

    /**
     * 控制viewPage2的滑动,当从详情返回,调用此方法进行判断,是否可以滑动
     */
    private void refreshEnableScroll() {
        // Only a TemplateHomeFragment parent can supply the flag; with any other parent the
        // current value of mEnableRefresh stays in place.
        Fragment parentFragment = getParentFragment();
        if(!(parentFragment instanceof TemplateHomeFragment)) {
            SmartLog.i(TAG,"!(parentFragment instanceof TemplateHomeFragment)");
            return;
        }
        TemplateHomeFragment templateNewHomeFragment = (TemplateHomeFragment)parentFragment;
        //进行viewPage是否可以滑动的判断
        enableScroll(templateNewHomeFragment.enableScroll());
    }

    /**
     * Sets whether pull-down refresh is allowed; RefreshListener.enableRefresh reads this value
     * through enableRefresh.
     */
    public void enableScroll(boolean enable) {
        mEnableRefresh = enable;
    }

    /**
     * 平板或 HwMagic 下重新初始化 adapter，使模板图片大小一致
     */
    private void refreshWidthAndHeight() {
        // On phones the existing adapter is kept after a configuration change; only pad and
        // HwMagic layouts rebuild it with a new span count.
        if (mouldPagerAdapter != null &&
                (PadUtil.isPAD(mActivity) || PadUtil.isHwMagic(mActivity))) {
            initAdapter();
        }
    }

    private void initAdapter() {
        // The span count also sets the page size and prefetch distance, so a rebuild after
        // rotation changes how many items later requests ask for.
        int spanCount = ScreenTypeManager
            .getInstance()
            .getSpaneCount(mActivity, 3);
        mPageSize = spanCount * PAGE_SIZE_FACTOR;
        mPrefetchSize = spanCount * PREFETCH_SIZE_FACTOR;

        //本地提示图标
        boolean showLocalIcon = false;
        // The local marker is shown only when the category id is exactly "local".
        if (!StringUtil.isEmpty(categoryId)){
            if (categoryId.equals("local")){
                showLocalIcon = true;
            }
        }
        // The adapter receives the shared list and both click listeners; each rebuild replaces the
        // previous adapter and layout manager.
        mouldPagerAdapter = new TemplatePagerAdapter(mActivity, spanCount, showLocalIcon, mModuleHVETemplateList,
                new TemplateItemClickListener(), new TemplateAgdClickListener());
        mStaggeredGridLayoutManager = new MStaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL);
        mModuleRecyclerView.restoreSaveStateIfPossible();
        mModuleRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);

        DefaultItemAnimator animator = (DefaultItemAnimator) mModuleRecyclerView.getItemAnimator();
        if (animator != null) {
            // With change animations off, the notifyItemRangeChanged call after a refresh rebinds
            // items in place without a cross-fade.
            animator.setSupportsChangeAnimations(false);
        }
        mModuleRecyclerView.setHasFixedSize(true);
        mModuleRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Existing decorations are removed before the 8 dp spacing is added, because this method
        // can run more than once on the same RecyclerView.
        for (int i = 0; i < mModuleRecyclerView.getItemDecorationCount(); i++) {
            mModuleRecyclerView.removeItemDecorationAt(i);
        }
        mModuleRecyclerView.addItemDecoration(new GridSpaceDecoration(SizeUtils.dp2Px(mActivity, 8), false));
        mModuleRecyclerView.setAdapter(mouldPagerAdapter);
        ScrollReboundEffectHelper.setRecyclerViewRebound(mModuleRecyclerView);
    }

    private void initAdObserve() {
        // Ads are observed only on the hot column tab, the tab whose position equals
        // mActivityListSize; other tabs never observe the ad LiveData.
        if(templatePageTabPosition > mActivityListSize - 1) {
            if(templatePageTabPosition != mActivityListSize) {
                SmartLog.i(TAG,"templatePageTabPosition is not equals mActivityListSize");
                return;
            }
            mTemplatePageAdModel.getHVETemplateAd().observe(getViewLifecycleOwner(), templateDelegate -> {
                applyAdDelegate(templateDelegate);
            });
        }
    }

    private void applyAdDelegate(TemplateDelegate templateDelegate) {
        // The ad slot needs more than ADS_INDEX entries, so with fewer than 5 templates the ad
        // update is ignored.
        if(mModuleHVETemplateList.isEmpty()) {
            SmartLog.i(TAG,"mModuleHVETemplateList isEmpty");
            return;
        }

        if(mModuleHVETemplateList.size() <= ADS_INDEX) {
            SmartLog.i(TAG,"mModuleHVETemplateList.size is less than " + ADS_INDEX);
            return;
        }

        TemplateDelegate delegate = mModuleHVETemplateList.get(ADS_INDEX);
        // A null ad removes the entry at index 4 when its item type is not 1; a non-null ad is
        // inserted at index 4 when the entry there has type 1, moving that entry to index 5. In
        // the other two cases the list is left as it is.
        if(templateDelegate == null && delegate.getItemType() != 1) {
            SmartLog.i(TAG,"remove ad templateDelegate ");
            mModuleHVETemplateList.remove(ADS_INDEX);
            mouldPagerAdapter.notifyDataSetChanged();
        } else if(templateDelegate != null && delegate.getItemType() == 1) {
            SmartLog.i(TAG,"add ad templateDelegate ");
            mModuleHVETemplateList.add(ADS_INDEX, templateDelegate);
            mouldPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Nothing is counted before the dot manager exists or while the list is empty.
     */
    private void dottingTemplate() {
        if(mTemplateDotManager == null || ArrayUtils.isEmpty(mModuleHVETemplateList)) {
            return;
        }

        if("template_push".equals(mTemplateFrom)) {
            // For this source the count waits 200 ms on the main looper before running; every
            // other source is counted immediately.
            new Handler().postDelayed(this::calculateVisiblePercent, 200L);
        } else {
            mTemplateDotManager.calculateItemVisiblePercent(mModuleRecyclerView, mTemplateFrom, mModuleHVETemplateList);
        }
    }

    /**
     * Static and holding only a weak reference, so the refresh layout's listener does not keep the
     * fragment reachable; once it is cleared, refresh is reported as disabled and refresh requests
     * are ignored.
     */
    public static class RefreshListener implements HiRefresh.HiRefreshListener {

        private final WeakReference<TemplatePagerFragment> refreshReference;

        private RefreshListener(TemplatePagerFragment templatePagerFragment) {
            refreshReference = new WeakReference<>(templatePagerFragment);
        }

        @Override
        public boolean enableRefresh() {
            TemplatePagerFragment templatePagerFragment = refreshReference.get();
            if (null == templatePagerFragment) {
                return false;
            }
            return templatePagerFragment.enableRefresh();
        }

        @Override
        public void onRefresh() {
            TemplatePagerFragment templatePagerFragment = refreshReference.get();
            if (null == templatePagerFragment) {
                return;
            }
            templatePagerFragment.onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The parent's scroll flag and the template source are read again, and the recorded ids
        // are cleared so the items on screen are counted again after returning.
        refreshEnableScroll();
        mTemplateFrom = TemplateDotManager.getTemplateFrom();
        if(mTemplateDotManager != null) {
            mTemplateDotManager.clearExistTemplateIdLists();
        }
        dottingTemplate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The refresh indicator is stopped when leaving the page, and the flag is cleared. A
        // first-page response arriving after this still replaces the list.
        if (mIsRefresh) {
            refreshLayout.refreshFinished();
            mIsRefresh = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mTemplateDotManager != null) {
            // Pending runnables of the dot manager are dropped together with the view they
            // measure.
            mTemplateDotManager.removeAllHandlerRunnable();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 控制横竖切换的时候，模板图片大小一致
        refreshWidthAndHeight();
    }

    @Override
    public void onActivityResult(int requestCode, int resultcode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultcode, data);
        // An OK result from the detail screen is passed on by finishing the host activity with
        // RESULT_OK.
        if (GOTO_TEMPLATE_DETAIL_REQUEST_CODE == requestCode
            && resultcode == Activity.RESULT_OK) {
            if (ActivityUtils.isValid(mActivity)) {
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }
        }

        // With this result code the detail screen's own list, which may hold more loaded pages, is
        // copied into the grid and the grid scrolls to the template shown last there.
        if (GOTO_TEMPLATE_DETAIL_REQUEST_CODE == requestCode && resultcode == 1200111) {
            if (data == null || mModuleHVETemplateList.isEmpty()) {
                return;
            }
            ArrayList<TemplateDelegate> data1 = WeakPagerDataManager.getInstance().getData(WEAK_TEMPLATE_DATA_KEY);
            if(data1 == null || data1.isEmpty()) {
                return;
            }
            TemplateDelegate delegate = null;
            boolean hasAdsSlot = false;
            // The detail list has no ad entries, so the ad found at index 4 here is inserted at
            // the same index in it, keeping both lists aligned for the range copy below.
            if(mModuleHVETemplateList.size() > ADS_INDEX) {
                delegate = mModuleHVETemplateList.get(ADS_INDEX);
                hasAdsSlot = delegate instanceof TemplateAdsData || delegate instanceof TemplateAgdData;
            }
            if(hasAdsSlot && data1.size() > ADS_INDEX) {
                data1.add(ADS_INDEX, delegate);
            }

            SafeIntent intent = new SafeIntent(data);
            mHasNextPage = intent.getBooleanExtra("HAS_NEXT_PAGE_KEY", false);
            mCurrentPage = intent.getIntExtra(TEMPLATES_PAGING, 0);
            int position = intent.getIntExtra(TEMPLATES_POSITION, 0);
            // The returned position counts templates only: with an ad at index 4, position 6
            // becomes grid position 7, which undoes the decrement made in onItemClick.
            if(hasAdsSlot && position >= ADS_INDEX) {
                position++;
            }
            // Only entries past the current size are appended: with 25 entries here and 41 in
            // data1, entries 25 to 40 are added and 16 insertions are notified.
            int fromIndex = mModuleHVETemplateList.size();
            if(data1.size() > fromIndex) {
                List<TemplateDelegate> objects = data1.subList(fromIndex, data1.size());
                mModuleHVETemplateList.addAll(objects);
                mouldPagerAdapter.notifyItemRangeInserted(fromIndex, objects.size());
            }

            // The scroller snaps the target to the top edge, since -1 is LinearSmoothScroller's
            // SNAP_TO_START.
            RecyclerView.SmoothScroller smoothScroller = new PositionSmoothScroller(mActivity);
            smoothScroller.setTargetPosition(position);
            mStaggeredGridLayoutManager.startSmoothScroll(smoothScroller);
            // Returning keeps the removal branch below from acting on this result as well.
            return;
        }
        // An OK result carrying a "position" extra inside the list removes that entry; a missing
        // extra gives -1 and is ignored.
        if(resultcode == Activity.RESULT_OK && data != null) {
            int position = data.getIntExtra("position", -1);

            if (mModuleHVETemplateList == null || mModuleHVETemplateList.size() <= 0 || mModuleHVETemplateList.size() <= position || position < 0) {
                return;
            }
            mModuleHVETemplateList.remove(position);
            mouldPagerAdapter.notifyItemRemoved(position);

            // Entries after the removed one are rebound: with 10 entries and position 3 removed, 9
            // remain and items 3 to 8 are refreshed.
            if(position != mModuleHVETemplateList.size()){
                mouldPagerAdapter.notifyItemRangeChanged(position,mModuleHVETemplateList.size()-position);
            }
        }
    }

    /**
     * On the first page the full error view is shown; on later pages the existing list stays and
     * only the load-more footer is finished.
     */
    private void showRequestError(String error) {
        ToastUtils.getInstance().showToast(mActivity, error, Toast.LENGTH_SHORT);
        mModuleLoadingLayout.setVisibility(View.GONE);
        mEmptyScrollview.setVisibility(View.GONE);
        if (mIsRefresh) {
            refreshLayout.refreshFinished();
            mIsRefresh = false;
        }
        if (mCurrentPage != 0) {
            mErrorScrollview.setVisibility(View.GONE);
            mModuleRecyclerView.loadFinished(false, mHasNextPage);
        } else {
            mErrorScrollview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On the first page the error view appears only if the list is still empty, so hot items
     * already shown stay visible.
     */
    private void showHotRequestError(String error) {
        mModuleLoadingLayout.setVisibility(View.GONE);
        ToastUtils.getInstance().showToast(mActivity, error, Toast.LENGTH_SHORT);
        if (mCurrentPage == 0) {
            if(mModuleHVETemplateList!=null&& mModuleHVETemplateList.size() == 0)
                mErrorScrollview.setVisibility(View.VISIBLE);
        }
        mEmptyScrollview.setVisibility(View.GONE);
        if (mIsRefresh) {
            refreshLayout.refreshFinished();
            mIsRefresh = false;
        }
        if (mCurrentPage != 0) {
            mModuleRecyclerView.loadFinished(false, mHasNextPage);
        }
    }

    /**
     * A first page with no results clears any entries still shown and shows the empty view; a
     * later empty page only ends load-more.
     */
    private void showEmptyState(String error) {
        if (mCurrentPage == 0) {
            mEmptyScrollview.setVisibility(View.VISIBLE);
            mModuleLoadingLayout.setVisibility(View.GONE);
            if(mModuleHVETemplateList !=null && mModuleHVETemplateList.size() > 0){
                mModuleHVETemplateList.clear();
                mouldPagerAdapter.notifyDataSetChanged();
            }
        }
        if(mIsRefresh){
            refreshLayout.refreshFinished();
            mIsRefresh = false;
        }
        if (mCurrentPage != 0) {
            mModuleRecyclerView.loadFinished(true, mHasNextPage);
        }
    }

    /**
     * Sets the hot-specific text on the empty view but leaves the list as it is.
     */
    private void showHotEmptyState(String error) {
        if (mCurrentPage == 0) {
            mEmptyTv.setText(getString(R.string.result_hot_empty));
            mEmptyScrollview.setVisibility(View.VISIBLE);
            mModuleLoadingLayout.setVisibility(View.GONE);
        }
        if(mIsRefresh){
            refreshLayout.refreshFinished();
            mIsRefresh = false;
        }
        if (mCurrentPage != 0) {
            mModuleRecyclerView.loadFinished(true, mHasNextPage);
        }
    }

    /**
     * The request success time is recorded only for first-page responses.
     */
    private void onTemplatesLoaded(List<TemplateDelegate> data) {
        SmartLog.i(TAG, "mCurrentPage is " + mCurrentPage);
        if (mCurrentPage == 0) {
            DottingBean.getInstance().setRequestSuccessTime(System.currentTimeMillis());
            mModuleLoadingLayout.setVisibility(View.GONE);
        }
        // A refresh or a first-page response replaces the whole list. Any other response is
        // appended as the next page.
        if(mIsRefresh || mCurrentPage == 0){
            refreshLayout.refreshFinished();
            mIsRefresh = false;
            // The notifications are posted to the next main-thread message: with 30 old and 24 new
            // entries, items 24 to 29 are reported removed and items 0 to 23 changed.
            int oldSize = mModuleHVETemplateList.size();
            mModuleHVETemplateList.clear();
            mModuleHVETemplateList.addAll(data);
            new Handler().post(() -> {
                if (oldSize > data.size()) {
                    mouldPagerAdapter.notifyItemRangeRemoved(data.size(), oldSize - data.size());
                }
                notifyItemsChanged(data);
            });
        } else {
            // The size is taken before addAll so the insertion starts at the old end: 24 existing
            // plus 24 new are reported as 24 items inserted at position 24.
            int size = mModuleHVETemplateList.size();
            mModuleHVETemplateList.addAll(data);
            new Handler().post(()->notifyItemsInserted(size, data));
        }

        dottingTemplate();
        // After 200 ms load-more is finished using mHasNextPage as set by then, and enableLoadMore
        // registers the callback again.
        new Handler().postDelayed(() -> {
            mModuleRecyclerView.loadFinished(true, mHasNextPage);
            // 防止影响后续onLoadMore事件。
            enableLoadMore();
        }, 200L);
    }

    private void notifyItemsChanged(List<TemplateDelegate> data) {
        mouldPagerAdapter.notifyItemRangeChanged(0, data.size());
    }

    private void notifyItemsInserted(int position, List<TemplateDelegate> data) {
        mouldPagerAdapter.notifyItemRangeInserted(position, data.size());
    }

    /**
     * The view model must not post null here, since assigning it to the primitive field unboxes
     * it.
     */
    private void setHasNextPage(final Boolean value) {
        mHasNextPage = value;
    }

    /**
     * Runs from the delayed path of dottingTemplate and reads the list and source at the time it
     * executes.
     */
    private void calculateVisiblePercent(){
        mTemplateDotManager.calculateItemVisiblePercent(mModuleRecyclerView, mTemplateFrom,
                mModuleHVETemplateList);
    }

    /**
     * Both snap preferences return SNAP_TO_START, so the scrolled-to item ends aligned with the
     * top and left edges.
     */
    public static class PositionSmoothScroller extends LinearSmoothScroller {

        @Override
        public int getVerticalSnapPreference() {
            return -1;
        }

        @Override
        public int getHorizontalSnapPreference() {
            return -1;
        }

        public PositionSmoothScroller(Context context) {
            super(context);
        }
    }

    /**
     * An inner class, so it reads the fragment's list, page and column fields at the time of each
     * click.
     */
    public class TemplateItemClickListener implements TemplateItemView.OnItemClickListener {
        private TemplateItemClickListener() {
        }

        @Override
        public void onItemClick(int position) {

            // On HwMagic, before a new detail screen opens, every detail activity still on the
            // stack releases its resources and every editor activity unregisters its volume
            // receiver; the references are weak, so cleared ones are skipped.
            if(PadUtil.isHwMagic(mActivity)) {
                Collection<WeakReference<Activity>> all = ActivityStackUtil.getInstance().getAll();
                if(all != null && !all.isEmpty()) {
                    Iterator<WeakReference<Activity>> iterator = all.iterator();
                    while(iterator.hasNext()) {
                        WeakReference<Activity> next = iterator.next();
                        if(next.get() instanceof TemplateNewDetailActivity) {
                            TemplateNewDetailActivity detailActivity = (TemplateNewDetailActivity)next.get();
                            if(detailActivity != null) {
                                detailActivity.clearResource();
                            }
                        } else if(next.get() instanceof VideoClipsActivity) {
                            VideoClipsActivity editActivity = (VideoClipsActivity)next.get();
                            if(editActivity != null) {
                                VolumeChangeObserver.getInstace(
                                        editActivity.getApplicationContext()).unregisterVolumeReceiver();
                            }
                        }
                    }
                }
            }
            Intent intent = new Intent(mActivity, TemplateNewDetailActivity.class);
            ArrayList<MaterialsCutContent> data = new ArrayList<>();
            // The grid position is turned into an index among templates only: each ad entry before
            // the clicked position lowers it by one, so position 6 with an ad at 4 becomes 5,
            // matching the template-only list built here.
            int index = position;
            for (int i = 0; i<mModuleHVETemplateList.size(); i++){
                TemplateDelegate templateDelegate = mModuleHVETemplateList.get(i);
                if(templateDelegate instanceof TemplatePageData){
                    TemplatePageData data1 = (TemplatePageData) templateDelegate;
                    data.add(data1.getData());
                }
                // 广告项不计入模板位置
                if((templateDelegate instanceof TemplateAgdData ||
                        templateDelegate instanceof TemplateAdsData) && index > i) {
                    index --;
                }
            }
            // The detail screen receives the template list through MediaDataManager, not through
            // the intent.
            MediaDataManager.getInstance().templateListToFrontData(data);
            intent.putExtra(TEMPLATES_POSITION, index);
            intent.putExtra(TEMPLATES_PAGING, mCurrentPage);
            intent.putExtra(TEMPLATES_CATEGORY_ID, categoryId);
            intent.putExtra(ACTIVITY_COLUMN, isActivityColumn);
            intent.putExtra(HOT_COLUMN, isHotColumn);
            // The paging state goes with the intent so the detail screen can keep loading pages
            // and return them with the 1200111 result.
            intent.putExtra("HAS_NEXT_PAGE_KEY", mHasNextPage);
            intent.putExtra(TEMPLATES_COLOUNM, columnName);
            intent.putExtra(SOURCE_KEY,mSource);
            intent.putExtra("template_from", mTemplateFrom);
            startActivityForResult(intent, GOTO_TEMPLATE_DETAIL_REQUEST_CODE);
            ArrayList<String> list = new ArrayList<>();
            // Analytics are posted only when the clicked entry is a template; ad entries open the
            // detail screen but send no event.
            TemplateDelegate templateDelegate = mModuleHVETemplateList.get(position);
            if(templateDelegate instanceof TemplatePageData) {
                TemplatePageData pageData = (TemplatePageData) templateDelegate;
                data.add(pageData.getData());
                MaterialsCutContent info = pageData.getData();
                String contentName = info.getContentName();
                String contentId = info.getContentId();
                String description = info.getDescription();
                ViewContentEvent viewContentEvent = new ViewContentEvent();
                list.add(description);
                viewContentEvent.postEvent(mActivity, contentName, contentId, columnName, list);

                HianaModularJsonData jsonData = new HianaModularJsonData();
                jsonData.featureName = "\u6a21\u677f\u70b9\u51fb";
                jsonData.featureCode = "120000000000";
                jsonData.featureLevel = "L1";
                TemplateJsonData baseJsonData = new TemplateJsonData();
                jsonData.baseJsonData = baseJsonData;
                baseJsonData.setTemplateType(columnName);
                baseJsonData.setTemplateID(contentId);
                baseJsonData.setTemplateName(contentName);
                // The click event carries the column name as template type together with the
                // template id and name.
                AnalyticsLogExecutor.getInstance().modularClickEvent(jsonData);

            }
        }

        @Override
        public void onRemoveFirstScreen(MaterialsCutContent data) {
            // Passes on the adapter's request to drop this item from the first-screen materials.
            mouldPagerAdapter.removeFirstScreenMaterial(data);
        }

        @Override
        public void onLoadFailed(MaterialsCutContent data) {
            // Reports a failed image load with the adapter's current first-screen count and the
            // current time.
            HianalyticsEvent10007.postEvent(data,
                    mouldPagerAdapter.getFirstScreenCount(),
                    System.currentTimeMillis(),
                    false,
                    -1);
        }
    }

    /**
     * 广告item点击实现
     */
    public class TemplateAgdClickListener implements TemplateAgdView.OnItemClickListener {
        private TemplateAgdClickListener() {
        }

        @Override
        public void onItemClick(AdInfo adInfo, int position) {
            // Ad clicks go straight to the AGD helper with the ad info; the position is not used.
            AgdAdvertisementUtils.clickAgdItem(mActivity, true, adInfo);
        }
    }
}
