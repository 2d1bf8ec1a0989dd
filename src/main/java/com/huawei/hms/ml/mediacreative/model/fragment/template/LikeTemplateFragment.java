/*
 * Shows the signed-in user's templates as a paged staggered grid with pull-to-refresh, load-more,
 * and loading, error and empty panes, and opens a detail screen when an item is tapped.
 * requestData asks MyTemplateCategoryModel for a page. Pages come back over the
 * "FAVOR_TEMPLATE_LIST" data-bus channel into handleFavorListReceived, while the model's error,
 * empty and boundary-page live data drive the other panes. mNumPage, mIsRefresh and mHasNextPage
 * are shared state that decides whether a page replaces or extends mLikeTemplateList. initEvent
 * and initData use views from initView and models from initObject, so both must run first. A local
 * like/unlike broadcast either reloads from page one or removes items in place.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.template;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.template.adapter.LikeTemplateAdapter;
import com.huawei.hms.videoeditor.commonutils.FoldScreenUtil;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeManager;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.common.LazyFragment;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.common.view.recyclerview.HiRecyclerView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiBesselOverView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefresh;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.hms.videoeditor.ui.materialshop.utils.MediaDataManager;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.hms.videoeditor.ui.template.detail.TemplateNewDetailActivity;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.viewmodel.MyTemplateCategoryModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.AroundDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.staggered.MStaggeredGridLayoutManager;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.member.utils.MemberSPUtils;
import com.huawei.videoeditor.member.viewmodel.MemberViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LikeTemplateFragment extends LazyFragment {

    /**
     * Intent extra key that carries the tapped item's index to the detail screen.
     */
    public static final String TEMPLATES_POSITION = "HVETemplatePosition";

    /**
     * Argument key under which newInstance stores the tab index that initData reads back.
     */
    public static final String LIKE_RESULT = "like";

    /**
     * Request code passed to startActivityForResult when the detail screen is opened.
     */
    public static final int GOTO_TEMPLATE_DETAILREQUEST_CODE = 1001;

    private static final String TAG = "LikeTemplateFragment";

    /**
     * The adapter is built over this same list, so every change to it must be followed by a
     * matching notify call on mLikeTemplateAdapter.
     */
    private final List<UserMaterialsCutContent> mLikeTemplateList = new ArrayList<>();

    private HiRefreshLayout likeRefreshLayout;

    private HiRecyclerView mLikeRecyclerView;

    private LikeTemplateAdapter mLikeTemplateAdapter;

    private LocalLikeBroadcast mLocalLikeBroadcast;

    private NestedScrollView mLikeLoadingLayout;

    private NestedScrollView mModuleErrorLayout;

    private NestedScrollView mEmptyLayout;

    private TextView mErrorTv;

    private TextView mEmptyStr;

    private MemberViewModel mMemberViewModel;

    /**
     * 1-based page number of the latest request; refresh, login and like broadcasts reset it to 1.
     */
    private int mNumPage = 1;

    /**
     * Page size sent with every request.
     */
    private int mPageSize = 16;

    /**
     * Prefetch distance handed to enableLoadMore.
     */
    private int mPrefetchSize = 6;

    /**
     * Stays -1 until initData reads the argument. A value of 0 requests through
     * initTemplateListLiveData; any other value uses initBuyTemplateListLiveData.
     */
    private int tabIndex = -1;

    /**
     * Set from the model's boundary-page live data; it gates load-more and the end-of-list marker.
     */
    private boolean mHasNextPage = false;

    /**
     * True while a page-one reload is pending, so the next received page replaces the list instead
     * of appending. A result, an error or an empty result clears it.
     */
    private boolean mIsRefresh = false;

    /**
     * Returned from enableRefresh to allow or block pull-to-refresh; enableScroll sets it.
     */
    private boolean mEnableRefresh = true;

    /**
     * Set before the data-bus observer is added, so repeated logins do not add duplicate
     * observers.
     */
    private boolean mFavorListObserved = false;

    private MyTemplateCategoryModel myTemplateCategoryModel;

    /**
     * Used both as the page number for the broadcast reload and as the list size at which the list
     * is cleared right away.
     */
    private static final int LIST_SIZE = 1;


    //template exposure Privacy dotting
    private TemplateDotManager<UserMaterialsCutContent> mTemplateDotManager;

    /**
     * Reports the list items visible in the grid under the "template_favor" tag; does nothing
     * before initObject creates the manager.
     */
    private void dottingTemplate() {
        if (mTemplateDotManager != null) {
            mTemplateDotManager.calculateItemVisiblePercent(mLikeRecyclerView, "template_favor", mLikeTemplateList);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void getFavorListsObserver() {
        // The subscription is made once, when the account is logged in at initEvent or on login.
        if (!MemberSPUtils.getInstance().getAccountLogin()) {
            SmartLog.i(TAG, "[getFavorListsObserver]  not login");
            return;
        }
        if (mFavorListObserved) {
            return;
        }
        mFavorListObserved = true;
        // The owner is the fragment, not the view lifecycle owner, so the subscription outlives
        // view recreation; the payload is cast to a template list without a check.
        HiDataBusUtils.INSTANCE.with("FAVOR_TEMPLATE_LIST").observe(this, (o) -> {
            List<UserMaterialsCutContent> receiveList = (List<UserMaterialsCutContent>) o;

            handleFavorListReceived((ArrayList) receiveList);
        });
    }

    /**
     * Builds a fresh adapter and layout manager for the current span count. With
     * needRestoreScrollPosition, the first visible position is read from the old layout manager
     * before it is replaced.
     */
    private void initAdapter(boolean needRestoreScrollPosition) {
        if (mLikeRecyclerView == null) {
            SmartLog.w(TAG, "LikeTemplateFragment initAdapter but RecyclerView is null!");
            return;
        }
        int spaneCount;
        int firstCompletelyVisiblePos = 0;
        if (needRestoreScrollPosition) {
            RecyclerView.LayoutManager layoutManager = mLikeRecyclerView.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] firstVisiblePositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                if (firstVisiblePositions.length > 0) {
                    firstCompletelyVisiblePos = firstVisiblePositions[0];
                    SmartLog.e(TAG, new StringBuilder().append("firstVisibleItemPositions size = ").append(firstVisiblePositions.length).append(" , first = ").append(firstCompletelyVisiblePos).toString());
                }
            }
        }

        // One span count feeds both the adapter and the layout manager, so item sizing matches the
        // number of columns.
        spaneCount = ScreenTypeManager.getInstance().getSpaneCount(mActivity, 3);
        mLikeTemplateAdapter = new LikeTemplateAdapter(mContext, spaneCount, mLikeTemplateList);
        StaggeredGridLayoutManager layoutManager = new MStaggeredGridLayoutManager(spaneCount, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mLikeRecyclerView.restoreSaveStateIfPossible();
        mLikeRecyclerView.setLayoutManager(layoutManager);
        SimpleItemAnimator itemAnimator = (DefaultItemAnimator) mLikeRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        mLikeRecyclerView.setHasFixedSize(true);
        mLikeRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // initAdapter runs again on configuration changes, so the 8dp spacing decoration is added
        // only once and margins do not stack.
        if (mLikeRecyclerView.getItemDecorationCount() < 1) {
            mLikeRecyclerView.addItemDecoration(new AroundDividerDecoration(SizeUtils.dp2Px(mActivity, 8.0f)));
        }
        mLikeRecyclerView.setAdapter(mLikeTemplateAdapter);
        ScrollReboundEffectHelper.setRecyclerViewRebound(mLikeRecyclerView);
        mLikeTemplateAdapter.setOnItemClickListener(this::openTemplateDetail);
        // Scrolls back only when the saved position is past the first row. With 3 spans, positions
        // 0–2 are already in view after the reset, while position 7 triggers scrollToPosition(7).
        if (needRestoreScrollPosition && firstCompletelyVisiblePos >= spaneCount) {
            mLikeRecyclerView.scrollToPosition(firstCompletelyVisiblePos);
        }
        // When there are no more pages, the end-of-list marker is shown at once.
        if (!mHasNextPage) {
            mLikeRecyclerView.addArriveBottom();
        }
    }

    /**
     * Load-more callback. If no refresh is pending and more pages exist, isEnd false advances the
     * page (for example 2 to 3) before requesting, and isEnd true requests the same page again.
     * Otherwise only the footer is closed.
     */
    private void handleLoadMore(boolean isEnd) {
        if (!mIsRefresh && mHasNextPage) {
            if (!isEnd) {
                mNumPage += 1;
            }
            SmartLog.i(TAG, "enableLoadMore requestData:" + mNumPage);
            requestData(mNumPage, false, " stop scroll and  request data");
        } else {
            mLikeRecyclerView.loadFinished(!isEnd, mHasNextPage);
        }
    }

    /**
     * Runs 200 ms after a page is shown. It closes the load-more footer as successful, re-arms
     * load-more and reports the visible items again.
     */
    private void handleFavorLoadFinished() {
        mLikeRecyclerView.loadFinished(true, mHasNextPage);
        enableLoadMore();
        dottingTemplate();
    }

    /**
     * Every result hides the loading, error and empty panes first. Any non-empty result, or any
     * result past page one, is displayed. An empty page-one result clears the list and shows the
     * empty pane.
     */
    private void handleFavorListReceived(ArrayList userMaterialsCutContentList) {
        mLikeLoadingLayout.setVisibility(View.GONE);
        mModuleErrorLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        if (mNumPage != 1 || !userMaterialsCutContentList.isEmpty()) {
            // A refresh or page one replaces the whole list and scrolls to the top. Later pages
            // append and notify only the new range; for example, 16 items plus 16 more notify 16
            // insertions starting at position 16.
            if (mIsRefresh || mNumPage == 1) {
                SmartLog.i(TAG, "getFavorListsObserver isRefresh");
                likeRefreshLayout.refreshFinished();
                mLikeTemplateList.clear();
                mLikeTemplateList.addAll(userMaterialsCutContentList);
                mLikeTemplateAdapter.notifyDataSetChanged();
                restoreScrollPositionAfterAdded();
                if (mIsRefresh) {
                    mIsRefresh = false;
                }
            } else {
                SmartLog.i(TAG, "getFavorListsObserver not isRefresh");
                int oldSize = mLikeTemplateList.size();
                mLikeTemplateList.addAll(userMaterialsCutContentList);
                mLikeTemplateAdapter.notifyItemRangeInserted(oldSize, userMaterialsCutContentList.size());
            }
            // Posted on the current thread's looper, so finishing the load and re-arming load-more
            // happen after the notify calls above.
            new Handler().postDelayed(this::handleFavorLoadFinished, 200L);
        } else {
            SmartLog.i(TAG, "getHVECloudTemplateList  observe  templist is null");
            likeRefreshLayout.refreshFinished();
            mLikeTemplateList.clear();
            mLikeTemplateAdapter.notifyDataSetChanged();
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands a copy of the current list to MediaDataManager, then starts the detail screen for a
     * result. The intent carries the tapped index, the has-next-page flag and a source tag.
     */
    private void openTemplateDetail(int pos) {
        TrackingManagementData.logEvent("603000000600", "MY_LIKE_TEMPLATE", null);
        ArrayList<MaterialsCutContent> userMaterialsCutContentList = new ArrayList<>(mLikeTemplateList);
        Intent intent = new Intent(mActivity, TemplateNewDetailActivity.class);
        MediaDataManager.getInstance().templateListToFrontData(userMaterialsCutContentList);
        intent.putExtra(TEMPLATES_POSITION, pos);
        intent.putExtra("HAS_NEXT_PAGE_KEY", mHasNextPage);
        intent.putExtra("template_from", "template_favor");
        startActivityForResult(intent, GOTO_TEMPLATE_DETAILREQUEST_CODE);
    }

    /**
     * Shows the error both as a toast and in the error pane. The pane appears only for a logged-in
     * user, and is hidden again when items are already listed or a refresh was pending, so the old
     * grid stays visible.
     */
    private void handleErrorString(String errorString) {
        SmartLog.i(TAG, "[getErrorString] " + errorString);
        mLikeLoadingLayout.setVisibility(View.GONE);
        ToastWrapper.makeText(mContext, errorString).show();
        mErrorTv.setText(errorString);
        if (MemberSPUtils.getInstance().getAccountLogin()) {
            mModuleErrorLayout.setVisibility(View.VISIBLE);
        }
        mEmptyLayout.setVisibility(View.GONE);
        if (mIsRefresh || mLikeTemplateList.size() > 0) {
            likeRefreshLayout.refreshFinished();
            mIsRefresh = false;
            mModuleErrorLayout.setVisibility(View.GONE);
        }
        // A failure on a later page closes the load-more footer with a false (unsuccessful)
        // status.
        if (mNumPage != 1) {
            mLikeRecyclerView.loadFinished(false, mHasNextPage);
        }
    }

    /**
     * The empty pane shows the fixed no-favorite string resource, not the received text.
     */
    private void handleEmptyString(String emptyString) {
        SmartLog.i(TAG, "getEmptyString");
        mLikeLoadingLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mEmptyStr.setText(R.string.no_favorite_template);
        if (mIsRefresh) {
            likeRefreshLayout.refreshFinished();
            mIsRefresh = false;
        }
        if (mNumPage != 1) {
            mLikeRecyclerView.loadFinished(true, mHasNextPage);
        }
    }

    /**
     * Retries the page number that was last requested.
     */
    private void handleErrorRetry(View v) {
        mModuleErrorLayout.setVisibility(View.GONE);
        SmartLog.i(TAG, "ErrorLayout.setOnClickListener requestData");
        requestData(mNumPage, false, " mModuleErrorLayout.setOnClickListener");
    }

    /**
     * On login, shows the loading pane, subscribes to the data bus if not done yet, and reloads
     * page one with renewValue true. On logout, hides the empty pane and clears both the list and
     * the adapter's views.
     */
    private void handleAccountUpdate(Boolean loginFlag) {
        SmartLog.i(TAG, new StringBuilder().append("UpdateAccountValue  loginFlag==").append(loginFlag).append("fragment isFirstLoad is").append(isFirstLoad).toString());
        mModuleErrorLayout.setVisibility(View.GONE);
        if (loginFlag) {
            mLikeLoadingLayout.setVisibility(View.VISIBLE);
            mIsRefresh = true;
            mNumPage = 1;
            getFavorListsObserver();
            requestData(mNumPage, true, "mMemberViewModel.getUpdateAccountValue()");
            SmartLog.i(TAG, "requestData with account update ");
        } else {
            if (mEmptyLayout.getVisibility() == View.VISIBLE) {
                mEmptyLayout.setVisibility(View.GONE);
            }

            mLikeTemplateList.clear();

            mLikeTemplateAdapter.removeAllView(true);
        }
    }

    /**
     * Stores tabIndex under LIKE_RESULT; a failure while writing is only logged, and the fragment
     * is still returned.
     */
    public static LikeTemplateFragment newInstance(int tabIndex) {
        Bundle args = new Bundle();
        try {
            args.putInt(LIKE_RESULT, tabIndex);
        } catch (Throwable e) {
            SmartLog.e("SafeBundle", "putInt exception: " + e.getMessage());
        }
        LikeTemplateFragment fragment = new LikeTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the grid, keeping the scroll position, only on tablet or magic-window devices, or
     * on foldables where isBaliDevice is false. Other devices keep their current layout.
     */
    private void refreshWidthAndHeight() {
        if (!isValidActivity()) {
            return;
        }
        boolean isRefreshAdapter = false;
        if (PadUtil.isPAD(mActivity) || PadUtil.isHwMagic(mActivity) || (FoldScreenUtil.isFoldable() && !FoldScreenUtil.isBaliDevice())) {
            isRefreshAdapter = true;
        }
        if (mLikeTemplateAdapter != null && isRefreshAdapter) {
            initAdapter(true);
        }
    }

    /**
     * Listens for the like action on the local broadcast manager; onDestroyView unregisters the
     * receiver.
     */
    private void registerLikeBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.videoEditor.ACTION_LIKE");
        mLocalLikeBroadcast = new LocalLikeBroadcast();
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mLocalLikeBroadcast, intentFilter);
    }


    /**
     * from is used only in the log line; renewValue is passed through to the model unchanged.
     */
    private void requestData(int numPage, boolean renewValue, String from) {
        SmartLog.i(TAG, "request  favor templateData" + from);
        if (tabIndex == 0) {
            myTemplateCategoryModel.initTemplateListLiveData(mPageSize, numPage, renewValue);
        } else {
            myTemplateCategoryModel.initBuyTemplateListLiveData(mPageSize, numPage, renewValue);
        }
    }

    /**
     * After the list is replaced, the grid is moved back to the top.
     */
    private void restoreScrollPositionAfterAdded() {
        MStaggeredGridLayoutManager layoutManager = (MStaggeredGridLayoutManager) mLikeRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_like_template;
    }

    /**
     * The tab index falls back to 0 when there are no arguments or the read throws. The first page
     * is requested even when logged out; only the loading pane is hidden in that case.
     */
    @Override
    public void initData() {
        mLikeLoadingLayout.setVisibility(View.VISIBLE);

        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        int index;
        try {
            index = bundle.getInt(LIKE_RESULT, 0);
        } catch (Throwable e) {
            SmartLog.e("SafeBundle", "getInt exception: " + e.getMessage());
            index = 0;
        }
        tabIndex = index;

        if (!MemberSPUtils.getInstance().getAccountLogin()) {
            mLikeLoadingLayout.setVisibility(View.GONE);
        }
        requestData(mNumPage, false, "initData request Data");
    }

    @Override
    public void initEvent() {
        // Keeps mHasNextPage in step with the model, so load-more and the end marker reflect the
        // latest response.
        myTemplateCategoryModel.getBoundaryPageData().observe(this, (hasNextPage) -> setHasNextPage((boolean) hasNextPage));

        likeRefreshLayout.setRefreshListener(new HiRefresh.HiRefreshListener() {
            @Override
            public boolean enableRefresh() {
                return mEnableRefresh;
            }

            @Override
            public void onRefresh() {
                mEmptyLayout.setVisibility(View.GONE);
                mIsRefresh = true;
                mNumPage = 1;
                mLikeLoadingLayout.setVisibility(View.GONE);
                mModuleErrorLayout.setVisibility(View.GONE);
                SmartLog.i(TAG, "Refresh requestData");
                requestData(mNumPage, true, "likeRefreshLayout.setRefreshListener");
            }
        });

        // The error and empty observers use the view lifecycle owner and detach when the view is
        // destroyed, unlike the fragment-scoped account and data-bus observers.
        myTemplateCategoryModel.getErrorString().observe(getViewLifecycleOwner(), (errorString) -> handleErrorString(errorString));

        myTemplateCategoryModel.getEmptyString().observe(getViewLifecycleOwner(), (emptyString) -> handleEmptyString(emptyString));

        getFavorListsObserver();

        // Each scroll-state change reports the visible items again.
        mLikeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                dottingTemplate();
            }
        });
        //点击错誤界面
        mModuleErrorLayout.setOnClickListener(new OnClickRepeatedListener(v -> handleErrorRetry(v)));

        // Each account login or logout change is routed to handleAccountUpdate.
        mMemberViewModel.getUpdateAccountValue().observe(this, loginFlag -> handleAccountUpdate(loginFlag));
    }

    /**
     * MemberViewModel is scoped to the activity, so its account updates are shared with other
     * screens there. The category model is scoped to this fragment and built through mFactory.
     */
    @Override
    public void initObject() {
        mTemplateDotManager = new TemplateDotManager<>();
        mMemberViewModel = new ViewModelProvider(mActivity).get(MemberViewModel.class);
        myTemplateCategoryModel = new ViewModelProvider(this, mFactory).get(MyTemplateCategoryModel.class);
        registerLikeBroadcast();
    }

    @Override
    public void initView(View view) {
        likeRefreshLayout = view.findViewById(R.id.refresh_layout);
        likeRefreshLayout.setRefreshOverView(new HiBesselOverView(mContext));
        likeRefreshLayout.setDisableRefreshScroll(false);
        mLikeRecyclerView = view.findViewById(R.id.pager_recycler_view);
        mModuleErrorLayout = view.findViewById(R.id.error_scrollview);
        mErrorTv = view.findViewById(R.id.error_text);
        mLikeLoadingLayout = view.findViewById(R.id.loading_scrollview);
        mEmptyLayout = view.findViewById(R.id.empty_scrollview);
        mEmptyStr = view.findViewById(R.id.empty_tv);
        // The first build has no earlier layout to restore a position from.
        initAdapter(false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshWidthAndHeight();
    }

    /**
     * Unregisters the like receiver and drops the dot manager's pending runnables when the view
     * goes away.
     */
    @Override
    public void onDestroyView() {
        if (mLocalLikeBroadcast != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mLocalLikeBroadcast);
        }
        super.onDestroyView();
        if (mTemplateDotManager != null) {
            mTemplateDotManager.removeAllHandlerRunnable();
        }
    }

    /**
     * Clears the recorded template ids on each resume, so items visible on return are reported
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mTemplateDotManager != null) {
            mTemplateDotManager.clearExistTemplateIdLists();
        }
        dottingTemplate();
    }

    /**
     * Applies like and unlike changes made elsewhere to this list.
     */
    public class LocalLikeBroadcast extends BroadcastReceiver {

        private LocalLikeBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores intents that are null, have no action, or carry another action.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (!"com.huawei.videoEditor.ACTION_LIKE".equals(intent.getAction())) {
                return;
            }
            SmartLog.i(TAG, "like onReceive");
            ArrayList<String> likeList = intent.getStringArrayListExtra("favoriteList");
            ArrayList<String> unlikeList = intent.getStringArrayListExtra("unFavoriteList");
            // Any newly liked id reloads page one. A list holding exactly one item is cleared at
            // once.
            if (likeList != null && likeList.size() != 0) {
                mIsRefresh = true;
                mNumPage = 1;
                SmartLog.i(TAG, "Receiver onReceive requestData");
                requestData(LIST_SIZE, true, "LocalLikeBroadcast");
                if (mLikeTemplateList.size() == LIST_SIZE) {
                    mLikeTemplateList.clear();
                    mLikeTemplateAdapter.notifyDataSetChanged();
                }
            } else {
                // Otherwise, unliked items are removed in place from the highest index down, so
                // earlier indices stay valid; for example, positions [1, 4] in six items remove 4,
                // then 1. Items after each removed slot are rebound.
                List<Integer> deleList = unlikeCompareList(mLikeTemplateList, unlikeList);
                if (deleList != null && deleList.size() != 0) {
                    Collections.reverse(deleList);
                    for (Integer position : deleList) {
                        int newPosition = position;
                        mLikeTemplateList.remove(newPosition);
                        mLikeTemplateAdapter.notifyItemRemoved(newPosition);
                        if (newPosition != mLikeTemplateList.size()) {
                            mLikeTemplateAdapter.notifyItemRangeChanged(newPosition, mLikeTemplateList.size() - newPosition);
                        }
                    }

                    // Removing the last item shows the empty pane; otherwise the footer is closed
                    // as successful.
                    if (mLikeTemplateList.size() == 0) {
                        mLikeTemplateAdapter.removeAllView(true);

                        mEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        mLikeRecyclerView.loadFinished(true, mHasNextPage);
                    }
                }
            }
            dottingTemplate();
        }
    }

    /**
     * Re-arms load-more with mPrefetchSize; each trigger goes to handleLoadMore.
     */
    private void enableLoadMore() {
        mLikeRecyclerView.enableLoadMore((isEnd) -> handleLoadMore(isEnd), mPrefetchSize);
    }

    /**
     * Returns the list positions whose content id is in unlikeList, in ascending order, or null
     * when unlikeList is null or empty. Null items and blank ids are stored as null, so indices
     * still line up with list positions. For example, ids [a, b, c] with unlikeList [c, a] give
     * [0, 2].
     */
    private List<Integer> unlikeCompareList(List<UserMaterialsCutContent> mLikeTemplateList, List<String> unlikeList) {
        List<Integer> unlikeCheckedList = new ArrayList<>();
        if (unlikeList == null || unlikeList.size() == 0) {
            return null;
        }
        List<String> contentIdList = new ArrayList<>();
        for (UserMaterialsCutContent userMaterialsCutContent : mLikeTemplateList) {
            if (userMaterialsCutContent == null) {
                SmartLog.e(TAG, "like template UserMaterialsCutContent is null");
                contentIdList.add(null);
                continue;
            }
            String contentId = userMaterialsCutContent.getContentId();
            if (TextUtils.isEmpty(contentId)) {
                SmartLog.e(TAG, "like template contentId is null");
                contentIdList.add(null);
                continue;
            }
            contentIdList.add(contentId);
        }
        for (int i = 0; i < contentIdList.size(); i++) {
            String contentId = contentIdList.get(i);
            if (unlikeList.contains(contentId)) {
                unlikeCheckedList.add(i);
            } else {
                unlikeList.remove(contentId);
            }
        }
        return unlikeCheckedList;
    }

    /**
     * Unboxes the live-data value into the flag.
     */
    private void setHasNextPage(Boolean hasNextPage) {
        this.mHasNextPage = hasNextPage;
    }

    /**
     * Only switches pull-to-refresh on or off, through mEnableRefresh.
     */
    public void enableScroll(boolean isEnable) {
        mEnableRefresh = isEnable;
    }

    /**
     * Lets other code open the detail screen for position pos of the given fragment.
     */
    public static void invokeOpenTemplateDetail(LikeTemplateFragment fragment, int pos) {
        fragment.openTemplateDetail(pos);
    }
}
