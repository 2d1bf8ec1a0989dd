/*
 * Shows one category of tutorials as a paged staggered grid and keeps its loading, empty and error
 * views in step with results from HVETutorialsCategoryModel. Requests go out from initData,
 * pull-to-refresh, the retry clicks and load-more, each carrying categoryId and mPageSize. The
 * private result handlers can be reached from outside only through the static dispatch methods.
 * Those handlers share mCurrentPage, mIsRefresh and mHasNextPage to decide whether a result
 * replaces or extends mTutorials, the list handed to the adapter. Clicking a tutorial opens
 * TutorialsDetailActivity for a result, and an OK result carrying a position removes that row.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.tutorials;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.main.TutorialsHomeFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.bean.TutorialsPageData;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.delegate.TutorialsDelegate;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.delegate.TutorialsItemView;
import com.huawei.hms.ml.mediacreative.model.view.TutorialsDetailActivity;
import com.huawei.hms.ml.mediacreative.network.response.Picture;
import com.huawei.hms.ml.mediacreative.network.response.Tutorials;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETutorialsCategoryModel;
import com.huawei.hms.videoeditor.apk.support.CoverTimeObserver;
import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.apk.support.ActivityClickHandler;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.AudioTimerTask;
import com.huawei.hms.videoeditor.apk.support.CurrentTimeObserver;
import com.huawei.hms.videoeditor.apk.support.DispatchingObserver;
import com.huawei.hms.videoeditor.apk.support.ClickDispatcher3;
import com.huawei.hms.videoeditor.apk.support.ObserverDispatcher;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.CallbackDispatcher2;
import com.huawei.hms.videoeditor.apk.support.DeferredTask;
import com.huawei.hms.videoeditor.apk.support.SwitchRunnable;
import com.huawei.hms.videoeditor.commonutils.FoldScreenUtil;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeManager;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.common.view.recyclerview.HiRecyclerView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiBesselOverView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefresh;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.AroundDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.staggered.MStaggeredGridLayoutManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.AnalyticsLogExecutor;
import com.huawei.videoeditor.ha.datainfo.bean.TemplateJsonData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaModularJsonData;
import com.huawei.videoeditor.ha.huaweianalysis.ViewContentEvent;

import java.util.ArrayList;
import java.util.List;

public class TutorialsPagerFragment extends BaseUiFragment {
    /**
     * Request code passed to startActivityForResult when onItemClick opens the detail screen.
     */
    public static final int GOTO_TEMPLATE_DETAILREQUEST_CODE =1001;

    private static final String TAG = "TutorialsPagerFragment";
    /**
     * Keys for the extras onItemClick puts on the detail Intent; the receiving screen has to read
     * the same strings.
     */
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String TITLE = "TITLE";
    public static final String TUTORIALSID = "TUTORIALSID";
    public static final String TUTORIALS_AUDIT_STATUS = "TUTORIALS_AUDIT_STATUS";
    public static final String TUTORIALS_STATUS = "TUTORIALS_STATUS";
    /**
     * Argument key written by newInstance and read back in initObject.
     */
    public static final String TUTORIALS_PAGE_TAB_POSITION = "tutorials_page_tab_position";
    public static final String TUTORIALS_TAG = "TUTORIALS_TAG";
    public static final String COVER_URL = "coverUrl";
    public static final String STRATEGY_TAG = "strategyTag";
    public static final String TEMPLATES_CATEGORY_ID = "HVETemplateCategoryId";
    public static final String TEMPLATES_POSITION = "HVETemplatePosition";
    public static final String TUTORIALS_DURATION = "TUTORIALS_DURATION";
    /**
     * Extra key for tutorialsName, the category name taken from the parent fragment.
     */
    public static final String TUTORIALS_TYPE = "Type";
    public static final String USE_COUNT = "USE_COUNT";
    // 广告位位置
    public static final int ADS_INDEX = 4;

    private int tutorialsPageTabPosition = 0;

    private RelativeLayout mModuleEmptyLayout;
    private FrameLayout mLoadingLayout;
    private HiRefreshLayout mHiRefreshLayout;

    // 页面正常显示页面Rv
    private HiRecyclerView mRecyclerTutorialsView;
    private TutorialsPagerAdapter mRecyclerAdapter;
    /**
     * Created once in initObject and passed to each adapter initAdapter builds; after that it is
     * only cleared, appended to or trimmed in place, and the adapter is notified after each
     * change.
     */
    private List<TutorialsDelegate> mTutorials;

    // 空页面
    private NestedScrollView mEmptyScrollview;

    // 错误页面
    private NestedScrollView mErrorScrollview;
    private RelativeLayout mErrorLayout;
    private TextView mErrorTv;

    // 分页属性
    private int mCurrentPage = 1;
    /**
     * Page size sent with every request to the model.
     */
    private int mPageSize = 16;
    /**
     * Passed to enableLoadMore together with the load-more callback.
     */
    private int mPrefetchSize = 6;
    /**
     * Starts false and is set only through dispatchHasNextPage; while false, loadMoreData sends no
     * request and initAdapter adds the arrive-bottom footer.
     */
    private boolean mHasNextPage = false;

    // 页面刷新属性
    private boolean mEnableRefresh = true;
    /**
     * Set by initData, pull-to-refresh and error retry, and cleared when a result, error, empty
     * result or onPause ends the refresh; while true, loadMoreData sends nothing and
     * onTutorialsLoaded replaces the whole list.
     */
    private boolean mIsRefresh = false;

    // 模型Model
    private HVETutorialsCategoryModel mTutorialsCategoryModel;

    /**
     * Read from the "select_result" argument; sent with every request and put on the detail
     * Intent.
     */
    private String categoryId;

    /**
     * Refreshed from the parent on each click; if the parent is not a TutorialsHomeFragment it
     * keeps its earlier value, which starts as null.
     */
    private String tutorialsName;

    // Adapter监听事件
    public class TutorialsItemClickListener implements TutorialsItemView.OnItemClickListener {
        private TutorialsItemClickListener() {
        }

        @Override
        public void onItemClick(int position) {
            // position indexes mTutorials directly, so it has to agree with the adapter position;
            // rows that are not TutorialsPageData open nothing.
            TutorialsDelegate items = mTutorials.get(position);
            if (!(items instanceof TutorialsPageData)) {
                return;
            }
            Tutorials item = ((TutorialsPageData) items).getData();
            SafeIntent safeIntent = new SafeIntent(new Intent(mActivity, TutorialsDetailActivity.class));
            String tutorialsId = item.getTutorialsId();
            String title = item.getTitle();
            String description = item.getDescription();
            int visits = item.getVisits();
            long duration = item.getDuration();
            String strategyTag = item.getStrategyTag();
            // The cover URL is the first picture's URL, or an empty string when no first picture
            // comes back.
            Picture temp = ArrayUtil.getListElement(item.getPictures(), 0);
            String url = temp != null ? temp.getUrl() : "";
            safeIntent.putExtra(TITLE, title);
            safeIntent.putExtra(DESCRIPTION, description);
            safeIntent.putExtra(TUTORIALSID, tutorialsId);
            safeIntent.putExtra(USE_COUNT, visits);
            // The row position travels with the Intent; onActivityResult removes a row only by the
            // "position" extra in the returned data.
            safeIntent.putExtra(TEMPLATES_POSITION, position);
            safeIntent.putExtra(STRATEGY_TAG, strategyTag);
            safeIntent.putExtra(TEMPLATES_CATEGORY_ID, categoryId);
            safeIntent.putExtra(COVER_URL, url);
            safeIntent.putExtra(TUTORIALS_STATUS, 3);
            Fragment fragment = getParentFragment();
            if(fragment instanceof  TutorialsHomeFragment){
                tutorialsName = ((TutorialsHomeFragment) fragment).getTutorialsName();
            }
            safeIntent.putExtra(TUTORIALS_TYPE,tutorialsName);
            safeIntent.putExtra(TUTORIALS_DURATION, duration);
            // Started for a result so that onActivityResult can drop a row the detail screen
            // reports back.
            startActivityForResult(safeIntent, GOTO_TEMPLATE_DETAILREQUEST_CODE);

            //内容浏览埋点
            ArrayList<String> templateNames = new ArrayList<>();
            ViewContentEvent viewContentEvent = new ViewContentEvent();
            templateNames.add(description);
            viewContentEvent.postEvent(mActivity, title, tutorialsId, tutorialsName, templateNames);
            //点击量HA统计
            HianaModularJsonData hianaModularJsonData = new HianaModularJsonData();
            // The feature fields are constants; the template type, ID and name fields carry the
            // category name, tutorial ID and title.
            hianaModularJsonData.featureName = "教程点击";
            hianaModularJsonData.featureCode = "130000000000";
            hianaModularJsonData.featureLevel = "L1";
            TemplateJsonData baseJsonData = new TemplateJsonData();
            hianaModularJsonData.baseJsonData = baseJsonData;
            baseJsonData.setTemplateType(tutorialsName);
            baseJsonData.setTemplateID(tutorialsId);
            baseJsonData.setTemplateName(title);
            AnalyticsLogExecutor.getInstance().modularClickEvent(hianaModularJsonData);
        }
    }
    /**
     * Packs the tab position and category ID into the arguments that initObject reads back. Each
     * put is wrapped so that a failure is only logged and a fragment is still returned.
     */
    public static TutorialsPagerFragment newInstance(int position,String categoryId) {
        Bundle bundle = new Bundle();
        try {
            bundle.putInt(TUTORIALS_PAGE_TAB_POSITION, position);
        } catch (Throwable e) {
            LogMessageBuilder2.logException(e, CommonUtils.newBuilder("putInt exception: "), "SafeBundle");
        }
        try {
            bundle.putString("select_result", categoryId);
        } catch (Throwable e) {
            LogMessageBuilder2.logException(e, CommonUtils.newBuilder("putString exception: "), "SafeBundle");
        }
        TutorialsPagerFragment fragment = new TutorialsPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a fresh adapter and staggered layout manager for the current span count. It needs
     * mRecyclerTutorialsView from initView; without it, the method only logs a warning. On an
     * orientation change it first records the first visible position so the new grid can scroll
     * back to it.
     */
    private void initAdapter(boolean isOrientationChange) {
        if (mRecyclerTutorialsView == null) {
            SmartLog.w(TAG, "TutorialsPagerFragment initAdapter but RecyclerView is null!");
            return;
        }
        int firstVisible = 0;
        if (isOrientationChange) {
            RecyclerView.LayoutManager layoutManager = mRecyclerTutorialsView.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] positions =
                    ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                // The array holds one entry per span; the first span's position is taken.
                if (positions.length > 0) {
                    firstVisible = positions[0];
                }
            }
        }

        int spanCount = ScreenTypeManager.getInstance().getSpaneCount(mActivity, 4);
        mRecyclerAdapter = new TutorialsPagerAdapter(mActivity, spanCount, mTutorials, new TutorialsItemClickListener());
        RecyclerView.LayoutManager layoutManager = new MStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerTutorialsView.restoreSaveStateIfPossible();
        mRecyclerTutorialsView.setLayoutManager(layoutManager);
        DefaultItemAnimator defaultItemAnimator = (DefaultItemAnimator) mRecyclerTutorialsView.getItemAnimator();
        if (defaultItemAnimator != null) {
            // Stops change notifications from cross-fading items.
            defaultItemAnimator.setSupportsChangeAnimations(false);
        }
        mRecyclerTutorialsView.setHasFixedSize(true);
        mRecyclerTutorialsView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        for (int i = 0; i < mRecyclerTutorialsView.getItemDecorationCount(); i++) {
            mRecyclerTutorialsView.removeItemDecorationAt(i);
        }
        // Spacing of 8 dp around each item.
        mRecyclerTutorialsView.addItemDecoration(new AroundDividerDecoration(SizeUtils.dp2Px(mActivity, 8.0F)));
        mRecyclerTutorialsView.setAdapter(mRecyclerAdapter);
        ScrollReboundEffectHelper.setRecyclerViewRebound(mRecyclerTutorialsView);
        // Restores the position only when it lies past the first row: with 4 spans, firstVisible
        // 10 scrolls to 10, while firstVisible 2 leaves the grid at the top.
        if (isOrientationChange && (firstVisible >= spanCount)) {
            mRecyclerTutorialsView.scrollToPosition(firstVisible);
        }

        // With no further page, the arrive-bottom footer goes in straight away.
        if (!mHasNextPage) {
            mRecyclerTutorialsView.addArriveBottom();
        }
    }

    /**
     * On a refresh or when there is no next page, it only closes the load-more state, reporting
     * success unless isFailed is set. Otherwise a failed earlier attempt retries the same page,
     * and a successful one moves on, so page 2 becomes page 3.
     */
    private void loadMoreData(boolean isFailed) {
        if (mIsRefresh || !mHasNextPage) {
            mRecyclerTutorialsView.loadFinished(!isFailed, mHasNextPage);
            return;
        }
        if (!isFailed) {
            mCurrentPage += 1;
        }
        FrameworkDrmFactory.appendAndLogInfo(CommonUtils.newBuilder("enableLoadMore requestData:"), mCurrentPage, TAG);
        mTutorialsCategoryModel.initTutorialsListLiveData(false, mCurrentPage, categoryId,mPageSize);
    }


    /**
     * Marks the load-more as successful and registers the load-more callback again through
     * enableLoadMore.
     */
    private void onLoadFinished(){
        mRecyclerTutorialsView.loadFinished(true, mHasNextPage);
        enableLoadMore();
    }

    private void onTutorialsLoaded(List<TutorialsDelegate> tutorials) {
        // The full-screen loading view is only shown for the first page.
        if (mCurrentPage == 1) {
            mLoadingLayout.setVisibility(View.GONE);
        }

        // A refresh or any page-1 load replaces the whole list, and any other load appends to it.
        // The adapter is told through posted tasks, after the list has changed.
        if (mIsRefresh || mCurrentPage == 1) {
            mHiRefreshLayout.refreshFinished();
            mIsRefresh = false;
            this.mTutorials.clear();
            this.mTutorials.addAll(tutorials);
            new Handler().post(new AudioTimerTask(this, 12));
        } else {
            // The old size is taken before the append so the inserted range starts there: with 16
            // rows and 16 new ones, rows 16 to 31 are reported as inserted.
            int startPosition = mTutorials.size();
            this.mTutorials.addAll(tutorials);
            new Handler().post(new DeferredTask(this, startPosition, tutorials));
        }
        new Handler().postDelayed(new SwitchRunnable(this, 4), 200L);
    }

    /**
     * Toasts the message and clears the loading and empty views. On page 1 the error page appears
     * in place of the list. On later pages the list stays and the load-more is reported as failed.
     */
    private void onLoadError(String error) {
        ToastUtils.getInstance().showToast(mActivity, error, Toast.LENGTH_SHORT);
        mLoadingLayout.setVisibility(View.GONE);
        mEmptyScrollview.setVisibility(View.GONE);
        if (mIsRefresh) {
            mHiRefreshLayout.refreshFinished();
            mIsRefresh = false;
        }
        if (mCurrentPage != 1) {
            mErrorScrollview.setVisibility(View.GONE);
            mRecyclerTutorialsView.loadFinished(false, mHasNextPage);
        } else {
            mErrorScrollview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On page 1 the empty view appears and any stale rows are cleared. On later pages nothing is
     * appended and the load-more closes as successful. The error text is not used.
     */
    private void onEmptyResult(String error) {
        if (mCurrentPage == 1) {
            mEmptyScrollview.setVisibility(View.VISIBLE);
            mErrorScrollview.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
            if (mTutorials != null && !mTutorials.isEmpty()) {
                mTutorials.clear();
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }
        if (mIsRefresh) {
            mHiRefreshLayout.refreshFinished();
            mIsRefresh = false;
        }
        if (mCurrentPage != 1) {
            mRecyclerTutorialsView.loadFinished(true, mHasNextPage);
        }
    }

    /**
     * Requests the current page again with mIsRefresh set, so the result replaces the list and the
     * refresh state is cleared afterwards.
     */
    private void onErrorRetryClick(View view) {
        mErrorScrollview.setVisibility(View.GONE);
        mIsRefresh = true;
        mTutorialsCategoryModel.initTutorialsListLiveData(false, mCurrentPage, categoryId,mPageSize);
    }

    /**
     * The empty view only becomes visible on page 1, so this request's result normally goes
     * through the page-1 replace branch.
     */
    private void onEmptyRetryClick(View v) {
        mEmptyScrollview.setVisibility(View.GONE);
        mTutorialsCategoryModel.initTutorialsListLiveData(false, mCurrentPage, categoryId,mPageSize);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_tutorials_page;
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    /**
     * First request: the loading view shows, and mIsRefresh makes the result replace the list.
     */
    @Override
    public void initData() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mIsRefresh = true;
        mTutorialsCategoryModel.initTutorialsListLiveData(false, mCurrentPage, categoryId,mPageSize);
    }

    @Override
    public void initEvent() {
        // This observer uses the fragment as its lifecycle owner, while the three observers below
        // use the view lifecycle owner.
        mTutorialsCategoryModel.getTutorials().observe(this, new DispatchingObserver(this, 8));
        mHiRefreshLayout.setRefreshListener(new HiRefresh.HiRefreshListener() {
            @Override
            public boolean enableRefresh() {
                // Reads the flag that enableScroll and refreshEnableScroll set from the parent.
                return mEnableRefresh;
            }

            @Override
            public void onRefresh() {
                mIsRefresh = true;
                // A pull-to-refresh always starts over at page 1.
                mCurrentPage = 1;
                mTutorialsCategoryModel.initTutorialsListLiveData(false, mCurrentPage, categoryId,mPageSize);
                mEmptyScrollview.setVisibility(View.GONE);
                mErrorScrollview.setVisibility(View.GONE);
            }
        });
        mTutorialsCategoryModel.getBoundaryPageData().observe(getViewLifecycleOwner(), new CurrentTimeObserver(this, 6));
        mTutorialsCategoryModel.getErrorString().observe(getViewLifecycleOwner(), new CoverTimeObserver(this, 4));
        mTutorialsCategoryModel.getEmptyString().observe(getViewLifecycleOwner(), new ObserverDispatcher(this, 6));
        // Error-page click is routed to onErrorRetryClick through dispatchErrorRetryClick.
        mErrorLayout.setOnClickListener(new ClickDispatcher3(this, 5));
        mModuleEmptyLayout.setOnClickListener(new OnClickRepeatedListener(new ActivityClickHandler(this, 11)));
    }

    @Override
    public void initObject() {
        // Reads the arguments packed by newInstance, defaulting the tab position to 0.
        SafeBundle safeBundle = new SafeBundle(getArguments());
        tutorialsPageTabPosition = safeBundle.getInt(TUTORIALS_PAGE_TAB_POSITION, 0);
        categoryId = safeBundle.getString("select_result");
        // mFactory comes from the base class and builds the view model scoped to this fragment.
        mTutorialsCategoryModel = new ViewModelProvider(this, mFactory).get(HVETutorialsCategoryModel.class);
        // 教程数组
        mTutorials = new ArrayList<>();
        // 初始化教程列表
        initAdapter(false);
    }

    @Override
    public void initView(View view) {
        // 上下拉刷新控件
        mHiRefreshLayout = view.findViewById(R.id.refresh_layout);
        mHiRefreshLayout.setRefreshOverView(new HiBesselOverView(mActivity));
        // Pull-to-refresh works on the refresh layout through the overview set just above.
        mHiRefreshLayout.setDisableRefreshScroll(false);

        mRecyclerTutorialsView = view.findViewById(R.id.pager_recycler_view);
        mRecyclerTutorialsView.setNestedScrollingEnabled(true);
        mEmptyScrollview = view.findViewById(R.id.empty_scrollview);
        mModuleEmptyLayout = view.findViewById(R.id.empty_layout);

        mErrorScrollview = view.findViewById(R.id.error_scrollview);
        mErrorLayout = view.findViewById(R.id.error_layout);
        mErrorTv = view.findViewById(R.id.error_text);

        mLoadingLayout = view.findViewById(R.id.loading_layout);
    }

    @Override
    public void initViewModelObserve() {
    }

    /**
     * Removes the row given by the returned "position" extra, only when the result is RESULT_OK
     * and the index is within 0 to size-1. A missing extra yields -1, which is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null){
            return;
        }
        if(resultCode == Activity.RESULT_OK){
            int position = data.getIntExtra("position", -1);
            if (mTutorials != null && mTutorials.size()>0 && mTutorials.size()> position) {
                if(position<0){
                    return;
                }
                mTutorials.remove(position);
                mRecyclerAdapter.notifyItemRemoved(position);
                // Rows after the removed one are rebound: with 10 rows and position 3 removed, 9
                // remain and rows 3 to 8 (6 rows) are reported changed. Removing the last row
                // needs no range update.
                if(position!=mTutorials.size()) {
                    mRecyclerAdapter.notifyItemRangeChanged(position,mTutorials.size() - position);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        if (!isValidActivity()) {
            return;
        }
        // The adapter is rebuilt only on pads, HwMagic devices and foldables other than
        // isBaliDevice ones.
        boolean isOrientationChanged = PadUtil.isPAD(mActivity) || PadUtil.isHwMagic(mActivity)
                || (FoldScreenUtil.isFoldable() && !FoldScreenUtil.isBaliDevice());
        if (mRecyclerAdapter != null && isOrientationChanged) {
            initAdapter(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends a pending refresh animation so it does not outlast the visible page.
        if (mIsRefresh) {
            mHiRefreshLayout.refreshFinished();
            mIsRefresh = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads from the parent whether pull-to-refresh is allowed each time the page comes
        // back.
        refreshEnableScroll();
    }

    // 供外部回调类转发调用
    public static void dispatchHasNextPage(TutorialsPagerFragment fragment, Boolean hasNextPage) {
        // Forwards the next-page flag to the private setter.
        fragment.setHasNextPage(hasNextPage);
    }

    public static void dispatchNotifyAdapterChanged(TutorialsPagerFragment fragment) {
        fragment.notifyAdapterChanged();
    }

    public static void dispatchErrorRetryClick(TutorialsPagerFragment fragment, View view) {
        fragment.onErrorRetryClick(view);
    }

    public static void dispatchLoadMore(TutorialsPagerFragment fragment, boolean isFailed) {
        fragment.loadMoreData(isFailed);
    }

    /**
     * The raw List is forwarded without checks, so its elements are assumed to be
     * TutorialsDelegate.
     */
    public static void dispatchTutorialsLoaded(TutorialsPagerFragment fragment, List tutorials) {
        fragment.onTutorialsLoaded(tutorials);
    }

    public static void dispatchLoadError(TutorialsPagerFragment fragment, String error) {
        fragment.onLoadError(error);
    }

    /**
     * Receives the start position that onTutorialsLoaded recorded before appending.
     */
    public static void dispatchItemsInserted(TutorialsPagerFragment fragment, int startPosition, List tutorials) {
        fragment.notifyItemsInserted(startPosition, tutorials);
    }

    public static void dispatchLoadFinished(TutorialsPagerFragment fragment) {
        fragment.onLoadFinished();
    }

    public static void dispatchEmptyResult(TutorialsPagerFragment fragment, String error) {
        fragment.onEmptyResult(error);
    }

    public static void dispatchEmptyRetryClick(TutorialsPagerFragment fragment, View view) {
        fragment.onEmptyRetryClick(view);
    }

    private void enableLoadMore() {
        // In this class this is only called from onLoadFinished, so load-more is armed once a load
        // has been reported finished.
        mRecyclerTutorialsView.enableLoadMore(new CallbackDispatcher2(this, 11), mPrefetchSize);
    }

    private void notifyAdapterChanged() {
        mRecyclerAdapter.notifyDataSetChanged();
    }

    private void notifyItemsInserted(int startPosition, List<TutorialsDelegate> tutorials) {
        // The range length is the size of the appended batch, not of the whole list.
        mRecyclerAdapter.notifyItemRangeInserted(startPosition, tutorials.size());
    }

    private void setHasNextPage(Boolean hasNextPage) {
        // Auto-unboxing means a null value throws NullPointerException here.
        mHasNextPage = hasNextPage;
    }

    /**
     * Public switch that enableRefresh reads, so pull-to-refresh can be turned off from outside.
     */
    public void enableScroll(boolean enableRefresh) {
        mEnableRefresh = enableRefresh;
    }

    private void refreshEnableScroll() {
        Fragment fragment = this.getParentFragment();
        // Without a TutorialsHomeFragment parent, the current setting is kept.
        if (!(fragment instanceof TutorialsHomeFragment)) {
            return;
        }
        TutorialsHomeFragment parentFragment = (TutorialsHomeFragment) fragment;
        boolean enableScroll = parentFragment.enableScroll();
        enableScroll(enableScroll);
    }
}
