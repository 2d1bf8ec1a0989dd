/*
 * Shows a pull-to-refresh, paged, staggered grid of online picture or video materials, chosen by a
 * tab index argument, and lets the user download, preview and pick them. Pages come from
 * PopularMoreViewModel through LiveData observers into popularList, which PopularAdapter renders
 * behind a footer-wrapping adapter. Scroll idling requests the next page, refresh restarts at page
 * 1, and a download click records downloadPosition so the later success or error callback can find
 * its row. Results from the detail and "more" activities, and selection changes in the shared
 * MediaPickManager, are merged back into the same list. initView must run before initData, which
 * fills views and creates the adapter, and initData must run before initEvent, which attaches
 * listeners to that adapter.
 */
package com.huawei.hms.videoeditor.ui.materialshop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.common.utils.ArrayUtils;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeManager;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.sdk.v1.AssetBeanAnalyer;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.LazyFragment;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiBesselOverView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefresh;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.hms.videoeditor.ui.materialshop.activity.MaterialDetailActivity;
import com.huawei.hms.videoeditor.ui.materialshop.activity.PopularMoreActivity;
import com.huawei.hms.videoeditor.ui.materialshop.adapter.PopularAdapter;
import com.huawei.hms.videoeditor.ui.materialshop.model.TypeInfo;
import com.huawei.hms.videoeditor.ui.materialshop.utils.MediaDataManager;
import com.huawei.hms.videoeditor.ui.materialshop.viewmodel.PopularMoreViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy.StrategyInfo;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.template.module.HeaderViewRecyclerAdapter;
import com.huawei.hms.videoeditor.ui.template.network.user.response.MaterialInfo;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialMallResp;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.view.RecyclerViewAtViewPager2;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.staggered.MStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the pick manager's listener so a selection change elsewhere redraws the matching
 * rows; it is registered in initEvent and removed in onDestroyView.
 */
public class MaterialsMediaFragment extends LazyFragment implements MediaPickManager.OnSelectItemChangeListener {
    
    /**
     * Request code for both MaterialDetailActivity and PopularMoreActivity; onActivityResult
     * merges the detail list back only when this code returns with RESULT_OK.
     */
    public static final int FINISH_CODE = 1024;
    private static final String TAG = "MaterialsMediaFragment";

    /**
     * Argument key for the tab index: 0 selects type 15 with the picture title, any other value
     * selects type 1 with the video title.
     */
    private static final String MATERIALS_MEDIA_INDEX = "materials_media_index";

    /**
     * Argument key read in initData for the adapter and forwarded under the same key to
     * PopularMoreActivity.
     */
    private static final String SHOW_CHOOSE_ITEM = "show_choose";

    private PopularMoreViewModel popularMoreViewModel;

    private HiRefreshLayout refreshLayout;

    private View noDataLayout;

    private PopularAdapter popularAdapter;

    /**
     * Backing list handed to PopularAdapter and MediaDataManager; the code only mutates it in
     * place, so the adapter's notify calls line up with its contents.
     */
    private List<MaterialInfo> popularList = new ArrayList<>();

    /**
     * Paging cursor of type, page number and has-more flag; created at page 1 in initData,
     * incremented before each next-page query, and rewritten from mCurrentPage when a page
     * arrives.
     */
    private TypeInfo typeInfo;

    /**
     * Content type sent with every query; stays 0 if the fragment has no arguments.
     */
    private int type;

    private View mNoMoreDataHintView;

    /**
     * Passed unchanged to the adapter and to both started activities.
     */
    private final ArrayList<StrategyInfo> strategyList = new ArrayList<>();

    private RecyclerViewAtViewPager2 recyclerView;

    /**
     * Page number of the most recent query; copied into typeInfo when a page arrives and sent to
     * the detail activity.
     */
    private int mCurrentPage;

    private LoadingIndicatorView loadingView;

    private FrameLayout loadingLayout;

    private View errorLayout;

    /**
     * Row of the download in flight, or -1 before the first download click; each new click
     * overwrites it, so only the latest download is tracked.
     */
    private int downloadPosition = -1;

    /**
     * Set by pull-to-refresh so the next loaded page replaces the list instead of being appended.
     */
    private boolean isRefresh = false;

    private View mediaMoreLayout;

    private TextView materialsMediaTitle;

    private MediaPickManager mMediaPickManager;

    /**
     * Latest has-more value from the view model; gates next-page loading and decides whether the
     * "no more data" footer shows.
     */
    private boolean mHasMoreData;

    /**
     * True for the first response after initData or a refresh: an empty first page shows the
     * no-data view, while an empty later page is ignored.
     */
    private boolean isFirstRequest;

    /**
     * Wraps popularAdapter to add the "no more data" footer; this wrapper, not popularAdapter,
     * stays attached to the RecyclerView.
     */
    private HeaderViewRecyclerAdapter mFooterAdapter;

    /**
     * Value of the action_type argument, forwarded to the adapter and to both activities.
     */
    private int actionType = 0;

    /**
     * Column count; 2 only until setRecycleViewLayoutManager replaces it, and it sizes the
     * per-column array in the scroll listener.
     */
    private int spanCount = 2;

    private MStaggeredGridLayoutManager staggeredGridLayoutManager;
    
    private MaterialsLocalDataManager localDataManager;
    
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (type == 1) {
                return;
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            MStaggeredGridLayoutManager layoutManager = (MStaggeredGridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            // One slot per column receives that column's first completely visible position; with
            // two columns the array holds two positions.
            int[] firstVisibleItems = new int[spanCount];
            layoutManager.findFirstCompletelyVisibleItemPositions(firstVisibleItems);
            for (int i = 0; i < firstVisibleItems.length; i++) {
                int firstVisibleItem = firstVisibleItems[i];
                // When scrolling stops with any column's first fully visible item at position 1,
                // the layout manager is asked to recompute span assignments, done once per idle
                // event.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (firstVisibleItem == 1) {
                        layoutManager.invalidateSpanAssignments();
                        break;
                    }
                }
            }
            // Every idle stop while more data exists issues the next query: with page 1 loaded,
            // typeInfo moves to page 2 and mCurrentPage becomes 2 before the request; has-more is
            // cleared locally until the response sets it again.
            if (mHasMoreData && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (typeInfo == null) {
                    typeInfo = new TypeInfo();
                }
                typeInfo.setType(type);
                typeInfo.setHasMore(false);
                typeInfo.setPageNum(typeInfo.getPageNum() + 1);
                mCurrentPage = typeInfo.getPageNum();
                popularMoreViewModel.queryMaterialShop(typeInfo.getType(), typeInfo.getPageNum());
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.fragment_materilas_media;
    }

    /**
     * Packs the tab index, show-choose flag and action type into arguments, read back in initData
     * and openPopularMore.
     */
    public static MaterialsMediaFragment newInstance(int index, boolean isShowChoose, int actionType) {
        Bundle bundle = new Bundle();
        bundle.putInt(MATERIALS_MEDIA_INDEX, index);
        bundle.putBoolean(SHOW_CHOOSE_ITEM, isShowChoose);
        bundle.putInt("action_type", actionType);
        MaterialsMediaFragment fragment = new MaterialsMediaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set while the base class's
        // onCreate runs.
        navigationBarColor = R.color.home_color_FF181818;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initObject() {
        mMediaPickManager = MediaPickManager.getInstance();
        // The view model is scoped to this fragment through mFactory; the boundary and error
        // observers are bound here, before any query is sent in initData.
        popularMoreViewModel = new ViewModelProvider(this, mFactory).get(PopularMoreViewModel.class);
        localDataManager = new MaterialsLocalDataManager();
        popularMoreViewModel.getBoundaryPageData().observe(this, this::onBoundaryPageChanged);
        popularMoreViewModel.getErrorString().observe(this, this::showErrorLayout);
    }

    /**
     * Receives the view model's boundary flag; the scroll listener and refreshFooterView read the
     * stored value.
     */
    private void onBoundaryPageChanged(Boolean hasMoreData) {
        mHasMoreData = hasMoreData;
    }

    /**
     * Ignores the message text and swaps the list, loading and no-data views for the error view,
     * whose click listener in initEvent retries the query.
     */
    private void showErrorLayout(String errorString) {
        refreshLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadingView.hide();
        if (noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
        }
        errorLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Returns early until initData has created the adapter, so a response arriving earlier is
     * dropped.
     */
    private void onMaterialMallLoaded(QueryMaterialMallResp response) {
        if (popularAdapter == null) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        loadingView.hide();
        // On refresh the old rows are cleared only now, when the new page arrives, so they stay
        // visible while the request runs.
        if (isRefresh) {
            refreshLayout.refreshFinished();
            isRefresh = false;
            popularList.clear();
            popularAdapter.notifyDataSetChanged();
        }
        // A null response or null resource list always shows the no-data view, even when earlier
        // pages are on screen.
        if (response == null) {
            noDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        List<MaterialInfo> materialInfoDataList = response.getResourceList();
        if (materialInfoDataList == null) {
            noDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (materialInfoDataList.isEmpty()) {
            if (isFirstRequest) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
            isFirstRequest = false;
            return;
        }
        isFirstRequest = false;
        errorLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        // New rows go after the existing ones: with 20 rows and a page of 10, the adapter is told
        // about 10 inserts at position 20, while a first page of 10 rebinds the whole list.
        int startPosition = popularList.size();
        popularList.addAll(materialInfoDataList);
        if (typeInfo == null) {
            typeInfo = new TypeInfo();
        }
        typeInfo.setType(type);
        typeInfo.setPageNum(mCurrentPage);
        typeInfo.setHasMore(response.isHasMore());
        if (startPosition == 0) {
            popularAdapter.notifyDataSetChanged();
        } else {
            popularAdapter.notifyItemRangeInserted(startPosition, materialInfoDataList.size());
        }
        // The footer update runs 200 ms later on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(() -> {
            refreshFooterView();
        }, 200);
    }

    /**
     * Shows the "no more data" footer once paging is exhausted and hides it while more pages
     * exist; it returns early before initData creates the wrapper.
     */
    private void refreshFooterView() {
        SmartLog.i(TAG, "refreshFooterView");
        if (mFooterAdapter == null) { return; }
        if (!mHasMoreData) {
            mFooterAdapter.setFooterVisibility(true);
            mFooterAdapter.addFooterView(mNoMoreDataHintView);
        } else {
            mFooterAdapter.setFooterVisibility(false);
        }
    }

    @Override
    public void initData() {
        // Defaults to showing the choose control when the fragment has no arguments.
        boolean isShowChoose = true;
        Bundle arguments = getArguments();
        if (arguments != null) {
            int materialsMediaTabIndex = arguments.getInt(MATERIALS_MEDIA_INDEX);
            isShowChoose = arguments.getBoolean(SHOW_CHOOSE_ITEM);
            if (materialsMediaTabIndex == 0) {
                type = 15;
                String pictureTitle = ResUtils.getString(mActivity, R.string.hotpicture);
                if (!TextUtils.isEmpty(pictureTitle)) {
                    materialsMediaTitle.setText(pictureTitle);
                }
            } else {
                type = 1;
                String videoTitle = ResUtils.getString(mActivity, R.string.hotvideo);
                if (!TextUtils.isEmpty(videoTitle)) {
                    materialsMediaTitle.setText(videoTitle);
                }
            }
        }
        if (arguments != null) {
            actionType = arguments.getInt("action_type");
        }
        recyclerView.restoreSaveStateIfPossible();
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Turning off change animations makes notifyItemChanged rebind a row in place without the
        // default crossfade.
        animator.setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.enableTopOverScroll(false);
        recyclerView.enableBottomOverScroll(false);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setItemAnimator(animator);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.show();
        // The adapter receives popularList itself, so later changes to that list become visible
        // only through the notify calls in this class.
        popularAdapter = new PopularAdapter(mContext, popularList, strategyList, R.layout.adapter_popular_item, type,
                false,
                isShowChoose, actionType);
        setRecycleViewLayoutManager();
        // popularAdapter is attached first and then replaced by the footer wrapper around it,
        // which is the adapter that remains.
        recyclerView.setAdapter(popularAdapter);
        // Paging starts at page 1 with has-more false, and isFirstRequest makes an empty first
        // page show the no-data view.
        typeInfo = new TypeInfo(type, 1, false);
        mFooterAdapter = new HeaderViewRecyclerAdapter(popularAdapter);
        recyclerView.setAdapter(mFooterAdapter);
        ScrollReboundEffectHelper.setRecyclerViewRebound(recyclerView);
        isFirstRequest = true;
        mCurrentPage = typeInfo.getPageNum();
        popularMoreViewModel.queryMaterialShop(typeInfo.getType(), typeInfo.getPageNum());
    }

    /**
     * Takes the column count from the screen type and sets the maximum image width per column; it
     * also runs on every configuration change.
     */
    private void setRecycleViewLayoutManager() {
        spanCount = ScreenTypeManager.getInstance().getSpaneCount(mActivity, 6);
        staggeredGridLayoutManager = new MStaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // The 8 dp divider is added only once, so repeated calls from onConfigurationChanged do
        // not stack decorations.
        if (recyclerView.getItemDecorationCount() == 0) {
            int gridDivider = SizeUtils.dp2Px(mActivity, 8.0F);
            recyclerView.addItemDecoration(new GridItemDividerDecoration(
                    0, gridDivider, ContextCompat.getColor(mActivity, R.color.transparent)));
        }
        // Width is screen width minus 8 dp per inner gap and 32 dp more; with 2 columns on a 1080
        // px screen at density 3 that is 1080 − 120 = 960, then 480 px per item.
        int itemWidth = ScreenBuilderUtil.getScreenWidth(mContext) - SizeUtils.dp2Px(mContext,
                (spanCount - 1) * 8 + 32);
        itemWidth /= spanCount;
        if (popularAdapter != null) {
            popularAdapter.notifyDataSetChanged();
            popularAdapter.setImageViewMaxWidth(itemWidth);
        }
    }

    /**
     * Uses popularAdapter, so it must run after initData has created it.
     */
    @Override
    public void initEvent() {
        popularMoreViewModel.getMaterialMallData().observe(this, this::onMaterialMallLoaded);
        popularMoreViewModel.getCutContentData().observe(this, this::onCutContentUpdated);
        popularMoreViewModel.getDownloadError().observe(this, this::onDownloadError);
        MediaPickManager.getInstance().addOnSelectItemChangeListener(this);
        recyclerView.addOnScrollListener(onScrollListener);
        popularAdapter.setOnClickListener(new PopularAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the selected row clears the selection to -1; tapping any other row
                // selects it.
                if (popularAdapter.getSelectPosition() == position) {
                    popularAdapter.setSelectPosition(-1);
                    popularAdapter.notifyItemChanged(position);
                } else {
                    popularAdapter.setSelectPosition(position);
                    popularAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onDownloadClick(int position) {
                if (ArrayUtils.isEmpty(popularList)) {
                    SmartLog.e(TAG, "onDownloadClick popularList is empty ");
                    return;
                }
                if (position < 0 || position >= popularList.size()) {
                    SmartLog.e(TAG, "onDownloadClick position is not right");
                    return;
                }
                MaterialInfo item = popularList.get(position);
                if (item != null) {
                    downloadPosition = position;
                    UserMaterialsCutContent cutContent = item.getCutContent();
                    popularAdapter.setSelectPosition(position);
                    popularAdapter.clearDownloadMaterial();
                    popularAdapter.addDownloadMaterial(position, cutContent);
                    popularMoreViewModel.downloadMaterial(cutContent, true, position);
                } else {
                    SmartLog.e(TAG, "onDownload materialInfo is null");
                }
            }

            @Override
            public void onFullClick(int position) {
                if (ArrayUtils.isEmpty(popularList)) {
                    SmartLog.e(TAG, "onFullClick： popularList is empty ");
                    return;
                }
                if (position < 0 || position >= popularList.size()) {
                    SmartLog.e(TAG, "onFullClick： popularList is not right");
                    return;
                }
                Intent intent = new Intent(mActivity, MaterialDetailActivity.class);
                intent.putExtra("MATERIAL_STATUS", 3);
                // Type 15 marks the detail as an image and type 1 as a video; any other type adds
                // neither flag.
                if (type == 15) {
                    intent.putExtra("material_shop_image", true);
                } else if (type == 1) {
                    intent.putExtra("material_shop_video", true);
                }
                MaterialInfo clickMaterialInfoData = popularList.get(position);
                intent.putExtra("MATERIAL_DATA", (Parcelable) clickMaterialInfoData);
                intent.putParcelableArrayListExtra("STRATEGY", strategyList);
                intent.putExtra("jump_key", true);
                intent.putExtra("data_from_type", 10001);
                MediaDataManager mediaDataManager = MediaDataManager.getInstance();
                // The whole loaded list goes through the MediaDataManager singleton instead of the
                // intent; onActivityResult later reads that singleton's detail list back.
                mediaDataManager.setMediaData(popularList);
                intent.putExtra("media_current_page_number", mCurrentPage);
                intent.putExtra("media_current_position", position);
                intent.putExtra("action_type", actionType);
                startActivityForResult(intent, FINISH_CODE);
            }
        });
        refreshLayout.setRefreshListener(new HiRefresh.HiRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts at page 1; the list is not cleared here but in onMaterialMallLoaded
                // once the response arrives, because isRefresh is set.
                isRefresh = true;
                typeInfo.setPageNum(1);
                // The footer is updated with the has-more value from before this refresh.
                refreshFooterView();
                typeInfo.setHasMore(false);
                if (noDataLayout.getVisibility() == View.VISIBLE) {
                    noDataLayout.setVisibility(View.GONE);
                }
                isFirstRequest = true;
                mCurrentPage = typeInfo.getPageNum();
                popularMoreViewModel.queryMaterialShop(typeInfo.getType(), typeInfo.getPageNum());
            }

            @Override
            public boolean enableRefresh() {
                return true;
            }
        });
        // Retries with the page currently in typeInfo; after a failed next-page load that is the
        // already-incremented page, for example page 3 after pages 1 and 2 loaded.
        errorLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            refreshLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingView.show();
            errorLayout.setVisibility(View.GONE);
            mCurrentPage = typeInfo.getPageNum();
            popularMoreViewModel.queryMaterialShop(typeInfo.getType(), typeInfo.getPageNum());
        }));
    }

    /**
     * Handles a finished download: a null result or empty local path only clears the selection;
     * otherwise the row's pending mark is removed and its path resolved.
     */
    private void onCutContentUpdated(MaterialsCutContent materialsCutContent) {
        if (materialsCutContent == null) {
            popularAdapter.setSelectPosition(-1);
            return;
        }
        String localUrl = materialsCutContent.getLocalPath();
        if (TextUtils.isEmpty(localUrl)) {
            popularAdapter.setSelectPosition(-1);
            return;
        }
        popularAdapter.removeDownloadMaterial(downloadPosition);
        String imageLocalPath = null;

        // An image or video file keeps its own path; any other file is passed to AssetBeanAnalyer,
        // whose asset path is used instead.
        if (HVEUtil.isLegalImage(localUrl)) {
            imageLocalPath = localUrl;
        }

        if (HVEUtil.getVideoProperty(localUrl) != null) {
            imageLocalPath = localUrl;
        }

        if (TextUtils.isEmpty(imageLocalPath)) {
            AssetBeanAnalyer assetBeanAnalyer = new AssetBeanAnalyer(localUrl);
            imageLocalPath = assetBeanAnalyer.getAssetPath();
        }

        if (ArrayUtils.isEmpty(popularList)) {
            popularAdapter.setSelectPosition(-1);
            popularAdapter.notifyItemChanged(downloadPosition);
            return;
        }
        // The download row is checked again because the list may have been cleared or replaced by
        // a refresh while the download ran.
        if (downloadPosition < 0 || downloadPosition >= popularList.size()) {
            SmartLog.w(TAG, "invalid downloadPosition: " + downloadPosition);
            return;
        }
        MaterialInfo materialInfo = popularList.get(downloadPosition);
        MaterialsCutContent downloadCuteContent = materialInfo.getCutContent();

        // The result is applied only if the row at downloadPosition still holds the same content
        // id, so a download started from an older click cannot overwrite a different row.
        if (!TextUtils.equals(downloadCuteContent.getContentId(), materialsCutContent.getContentId())) {
            SmartLog.i(TAG, "dowloadContent id != downloadPostion");
            return;
        }

        // The row's own cut content gets the resolved path so the adapter shows it as downloaded.
        downloadCuteContent.setLocalPath(imageLocalPath);
        popularList.set(downloadPosition, materialInfo);
        // Persists the content as received from the download, with the row's resolved path.
        materialsCutContent.setLocalPath(imageLocalPath);
        localDataManager.updateMaterialsCutContent(materialsCutContent);
        popularAdapter.notifyItemChanged(downloadPosition);
        // After redrawing, the row's view is clicked programmatically if it is laid out, running
        // whatever click handling that view has; an off-screen row gets none.
        if (staggeredGridLayoutManager != null) {
            View view = staggeredGridLayoutManager.findViewByPosition(downloadPosition);
            if (view != null) {
                view.performClick();
            }
        }
    }

    /**
     * The position argument is the one sent with the download request, while downloadPosition
     * finds the list item; with an out-of-range downloadPosition only the selection is cleared and
     * the reported row redrawn.
     */
    private void onDownloadError(Integer position) {
        if (downloadPosition < 0 || downloadPosition >= popularList.size()) {
            SmartLog.w(TAG, "invalid downloadPosition: " + downloadPosition);
            popularAdapter.setSelectPosition(-1);
            popularAdapter.notifyItemChanged(position);
            return;
        }
        MaterialInfo materialInfo = popularList.get(downloadPosition);
        if (materialInfo != null && materialInfo.getCutContent() != null) {
            popularAdapter.removeDownloadMaterial(downloadPosition);
        }
        popularAdapter.setSelectPosition(-1);
        popularAdapter.notifyItemChanged(position);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        recyclerView = view.findViewById(R.id.recycler);
        noDataLayout = view.findViewById(R.id.no_data_layout);
        errorLayout = view.findViewById(R.id.error_layout);
        loadingLayout = view.findViewById(R.id.loadinglayout);
        loadingView = view.findViewById(R.id.indicator);
        materialsMediaTitle = view.findViewById(R.id.materials_media_title);
        mediaMoreLayout = view.findViewById(R.id.materials_media_layout);
        // The header area opens PopularMoreActivity for the same type.
        mediaMoreLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            openPopularMore(v);
        }));
        mNoMoreDataHintView = LayoutInflater.from(mContext).inflate(R.layout.all_topics_no_more_data_layout, null);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshOverView(new HiBesselOverView(mContext));
        refreshLayout.setDisableRefreshScroll(false);
    }

    /**
     * Reads the show-choose flag again from the arguments, defaulting to true, and starts
     * PopularMoreActivity with the same request code as the detail screen.
     */
    private void openPopularMore(View view) {
        boolean isShowChoose = true;
        Bundle arguments = getArguments();
        if (arguments != null) {
            isShowChoose = arguments.getBoolean(SHOW_CHOOSE_ITEM);
        }
        Intent intent = new Intent(mActivity, PopularMoreActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("ACTIONTYPE", actionType);
        intent.putExtra(SHOW_CHOOSE_ITEM, isShowChoose);
        intent.putParcelableArrayListExtra("STRATEGY", strategyList);
        startActivityForResult(intent, FINISH_CODE);
    }

    /**
     * Compares rows by index and replaces an old row only when the new row has a non-empty local
     * path that differs from the old one; callers pass lists no longer than popularList.
     */
    public void notifyCurrentMaterialsData(List<MaterialInfo> materialInfoList) {
        for (int i = 0; i < materialInfoList.size(); i++) {
            MaterialInfo newItem = materialInfoList.get(i);
            MaterialInfo oldItem = popularList.get(i);
            if (newItem == null || oldItem == null) {
                continue;
            }
            MaterialsCutContent newMaterialsCutChannel = newItem.getCutContent();
            MaterialsCutContent oldMaterialsCutContent = oldItem.getCutContent();
            if (newMaterialsCutChannel == null || oldMaterialsCutContent == null) {
                continue;
            }
            if (StringUtil.isNotEmpty(newMaterialsCutChannel.getLocalPath()) && !newMaterialsCutChannel.getLocalPath().equals(oldMaterialsCutContent.getLocalPath())) {
                MediaData newMediaData = mMediaPickManager.getMediaData(newMaterialsCutChannel.getLocalPath());
                newMediaData.setIndex(newMediaData.getIndex());
                popularList.set(i, newItem);
                popularAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Any RESULT_OK carrying a preview item first updates the pick manager: an item with index 0
     * is added with a new index, any other is announced as changed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            SmartLog.i(TAG, "data is null");
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            MediaData mediaDataPreview = data.getParcelableExtra("preview_result");
            if (mediaDataPreview == null) {
                SmartLog.i(TAG, "mediaDataPreview is null");
                // Returning here also skips the FINISH_CODE merge below whenever the preview item
                // is missing.
                return;
            }
            if (mMediaPickManager == null) {
                SmartLog.i(TAG, "mMediaPickManager is null");
                return;
            }
            if (mediaDataPreview.getIndex() == 0) {
                mMediaPickManager.addSelectItemAndSetIndex(mContext, mediaDataPreview);
            } else {
                mMediaPickManager.notifyMediaSelectItemChange(mediaDataPreview);
            }
        }
        // Merges the detail screen's list back: equal sizes compare every row, a longer list
        // compares only the first popularList.size() rows (30 against 20 checks 20), and a shorter
        // list changes nothing.
        if (requestCode == FINISH_CODE && resultCode == Activity.RESULT_OK) {
            List<MaterialInfo> materialInfoResultList = MediaDataManager.getInstance().getDetailList();
            if (materialInfoResultList.isEmpty()) {
                SmartLog.i(TAG, "materialInfoResultList is empty");
                return;
            }
            int size = materialInfoResultList.size();
            int popularSize = popularList.size();
            if (size == popularSize) {
                SmartLog.i(TAG, "page data is not change");
                notifyCurrentMaterialsData(materialInfoResultList);
            } else {
                SmartLog.i(TAG, "page data is change -> materialInfoList ==" + size + ",popularList size ==" + popularSize);
                if (!popularList.isEmpty() && size > popularSize) {
                    List<MaterialInfo> frontMaterialList = materialInfoResultList.subList(0, popularSize);
                    if (frontMaterialList.isEmpty()) {
                        SmartLog.i(TAG, "frontMaterialList is empty");
                        return;
                    }
                    notifyCurrentMaterialsData(frontMaterialList);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initEvent so the singleton manager stops calling into a
        // fragment without views.
        MediaPickManager.getInstance().removeOnSelectItemChangeListener(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes columns and item width for the new screen size.
        setRecycleViewLayoutManager();
    }

    @Override
    public void onSelectItemChange(MediaData mediaData) {
        if (ArrayUtils.isEmpty(popularList)) {
            SmartLog.e(TAG, "onSelectItemChange popularList is empty ");
            return;
        }
        for (int i = 0; i < popularList.size(); i++) {
            MaterialInfo materialInfo = popularList.get(i);
            MaterialsCutContent materialsCutContent = materialInfo.getCutContent();
            if (materialsCutContent == null) {
                continue;
            }
            String localPath = materialsCutContent.getLocalPath();
            if (StringUtil.isEmpty(localPath)) {
                continue;
            }
            if (localPath.equals(mediaData.getPath())) {
                popularAdapter.notifyItemChanged(i);
            }
        }
    }
}
