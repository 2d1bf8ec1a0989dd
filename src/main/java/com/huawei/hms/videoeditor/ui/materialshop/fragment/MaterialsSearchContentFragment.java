/*
 * Shows the materials returned for a search string as a paged staggered grid of video (type 1) or
 * picture (type 15) cards, and lets the user download or open them. PopularMoreViewModel does the
 * requests; its LiveData observers reach back into the fragment through the static bridge methods,
 * which update mSearchPopularList (the list the adapter draws) and redraw the matching rows.
 * Paging state lives in mSearchTypeInfo, mCurrentPage, mHasMoreData and mIsLoadingMore, and
 * downloadPosition ties a download tap to its later result. The code needs initObject and initView
 * to run before initData (view model and views), and initData before initEvent (adapter). Results
 * from the detail screen are merged back by onActivityResult.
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hms.videoeditor.apk.support.CoverTimeObserver;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.CurrentTimeObserver;
import com.huawei.hms.videoeditor.apk.support.ErrorStringObserver2;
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
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.materialshop.activity.MaterialDetailActivity;
import com.huawei.hms.videoeditor.ui.materialshop.adapter.PopularAdapter;
import com.huawei.hms.videoeditor.ui.materialshop.model.TypeInfo;
import com.huawei.hms.videoeditor.ui.materialshop.viewmodel.PopularMoreViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy.StrategyInfo;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.template.module.HeaderViewRecyclerAdapter;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;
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
 * Registered with MediaPickManager in initEvent and removed in onDestroyView, so selection changes
 * elsewhere redraw the cards whose local file matches.
 */
public class MaterialsSearchContentFragment extends LazyFragment implements MediaPickManager.OnSelectItemChangeListener {
    /**
     * Request code for the detail screen; onActivityResult merges a returned material list only
     * when this code comes back with RESULT_OK.
     */
    public static final int FINISH_CODE = 1024;
    private static final String MATERIALS_MEDIA_INDEX = "materials_media_index";
    private static final String MATERIALS_SEARCH_CONTENT = "materials_search_content";
    /**
     * Number of items asked for in every page request, first page, retry and scroll paging alike.
     */
    private static final int PAGE_SIZE = 10;
    private static final String SHOW_CHOOSE_ITEM = "show_choose";
    private static final String TAG = "MaterialsMediaFragment";
    private RecyclerViewAtViewPager2 mSearchRecyclerView;
    private View mSearchErrorLayout;
    private View mSearchNoDataLayout;
    private FrameLayout mSearchLoadingLayout;
    private LoadingIndicatorView mSearchLoadingView;
    private MaterialsLocalDataManager mSearchLocalDataManager;
    private PopularAdapter mSearchPopularAdapter;
    private PopularMoreViewModel mSearchPopularMoreViewModel;
    private MStaggeredGridLayoutManager mSearchStaggeredGridLayoutManager;
    private MediaPickManager mSearchMediaPickManager;
    private TypeInfo mSearchTypeInfo;
    private String mSearchContent;
    /**
     * Page number of the latest request; copied into mSearchTypeInfo when its response arrives and
     * sent to the detail screen.
     */
    private int mCurrentPage = 1;
    /**
     * Written only through setHasMoreData; gates scroll paging and decides whether the footer
     * shows the no-more-data hint.
     */
    private boolean mHasMoreData;
    /**
     * True from sending a next-page request until a list or an error arrives, so repeated idle
     * events don't send the same page twice.
     */
    private boolean mIsLoadingMore;
    /**
     * 1 when the index argument is 0, otherwise 15; picks "video" or "picture" for requests and
     * the extra passed to the detail screen.
     */
    private int type;
    private int mSort = 0;
    /**
     * 1 when the guide experience state is on, else 0; sent with every list request.
     */
    private int mTraceFlag = 0;
    /**
     * Shared with PopularAdapter, which gets it in its constructor, so every change here must be
     * followed by a notify call on the adapter.
     */
    private final List<MaterialInfo> mSearchPopularList = new ArrayList<>();
    private final ArrayList<StrategyInfo> mSearchStrategyList = new ArrayList<>();
    private HeaderViewRecyclerAdapter mFooterAdapter;
    private View mNoMoreDataHintView;
    /**
     * Adapter position of the last download tap; stays -1 until one happens.
     */
    private int downloadPosition = -1;
    /**
     * When true, the next response clears the current list before the new items are added.
     */
    private boolean isRefresh = false;
    /**
     * Lets only the first response show the no-data layout for an empty list; later empty pages
     * keep the items already shown.
     */
    private boolean isFirstRequest;
    private int actionType = 0;
    /**
     * Recomputed from the screen type in setRecycleViewLayoutManager; the scroll listener sizes
     * its per-span array from it.
     */
    private int spanCount = 2;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            MStaggeredGridLayoutManager layoutManager = (MStaggeredGridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            // One slot per span; the layout manager fills each with the first fully visible
            // position in that span.
            int[] firstVisibleItem = new int[spanCount];
            layoutManager.findFirstCompletelyVisibleItemPositions(firstVisibleItem);
            for (int pos : firstVisibleItem) {
                // State 0 is idle; when any span rests with position 1 as its first fully visible
                // item, span assignments are recomputed once.
                if (newState == 0 && pos == 1) {
                    layoutManager.invalidateSpanAssignments();
                    break;
                }
            }
            // A settle into idle while more data is expected and no page request is pending asks
            // for the next page. The page number is advanced before the response arrives, and
            // hasMore is held false on the TypeInfo until handleMaterialList stores the server's value.
            if (mHasMoreData && !mIsLoadingMore && newState == RecyclerView.SCROLL_STATE_IDLE) {
                mIsLoadingMore = true;
                if (mSearchTypeInfo == null) {
                    mSearchTypeInfo = new TypeInfo();
                }
                mSearchTypeInfo.setType(type);
                mSearchTypeInfo.setHasMore(false);
                mSearchTypeInfo.setPageNum(mSearchTypeInfo.getPageNum() + 1);
                mCurrentPage = mSearchTypeInfo.getPageNum();
                // Example: after page 1 arrives with more data, an idle scroll moves the page to
                // 2, sets mCurrentPage to 2 and asks for page 2 with 10 items.
                mSearchPopularMoreViewModel.getMaterialListLiveData(mSearchContent, mSearchTypeInfo.getPageNum(), PAGE_SIZE, mSort, mTraceFlag, type == 15 ? "picture" : "video");
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    // Static entry points used by the callback and observer classes registered in this fragment.
    public static void retryLoading(MaterialsSearchContentFragment fragment, View view) {
        fragment.showLoadingAndRetry(view);
    }

    public static void updateFooterView(MaterialsSearchContentFragment fragment) {
        fragment.refreshFooterView();
    }

    public static void onCutContentUpdated(MaterialsSearchContentFragment fragment, MaterialsCutContent content) {
        fragment.applyDownloadedContent(content);
    }

    public static void onLoadFailed(MaterialsSearchContentFragment fragment, String text) {
        fragment.showLoadError(text);
    }

    public static void onDownloadCleared(MaterialsSearchContentFragment fragment, Integer position) {
        fragment.clearDownloadState(position);
    }

    public static void setHasMoreData(MaterialsSearchContentFragment fragment, Boolean value) {
        fragment.updateHasMoreData(value);
    }

    public static void onMaterialListLoaded(MaterialsSearchContentFragment fragment, QueryMaterialMallResp response) {
        fragment.handleMaterialList(response);
    }

    /**
     * Retries the page stored in mSearchTypeInfo, which the scroll listener already advanced, so a
     * failed page 3 is asked for again as page 3, not page 1.
     */
    private void showLoadingAndRetry(View view) {
        mSearchLoadingLayout.setVisibility(View.VISIBLE);
        mSearchLoadingView.show();
        mSearchErrorLayout.setVisibility(View.GONE);
        mCurrentPage = mSearchTypeInfo.getPageNum();
        int pageNum = mSearchTypeInfo.getPageNum();
        mSearchPopularMoreViewModel.getMaterialListLiveData(mSearchContent, pageNum, PAGE_SIZE, mSort, mTraceFlag, type == 15 ? "picture" : "video");
    }

    /**
     * Handles every list response; clears the paging guard and the loading view first so any
     * outcome, even an empty one, allows another request.
     */
    private void handleMaterialList(QueryMaterialMallResp response) {
        mIsLoadingMore = false;
        mSearchLoadingLayout.setVisibility(View.GONE);
        mSearchLoadingView.hide();
        // A pending refresh empties the list and redraws before the new page is added, so the grid
        // shows only the new results.
        if (isRefresh) {
            isRefresh = false;
            mSearchPopularList.clear();
            mSearchPopularAdapter.notifyDataSetChanged();
        }
        // A missing response or a null list always shows the no-data layout, whichever page was
        // asked for.
        if (response == null) {
            mSearchNoDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        List<MaterialInfo> materialInfoList = response.getResourceList();
        if (materialInfoList == null) {
            mSearchNoDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (materialInfoList.isEmpty()) {
            if (isFirstRequest) {
                mSearchNoDataLayout.setVisibility(View.VISIBLE);
            }
            isFirstRequest = false;
            return;
        }
        isFirstRequest = false;
        mSearchErrorLayout.setVisibility(View.GONE);
        mSearchNoDataLayout.setVisibility(View.GONE);
        // Example: 10 items shown and page 2 brings 10 more, so rows 10 to 19 are inserted; an
        // empty list before gets a full redraw.
        int sizeBefore = mSearchPopularList.size();
        mSearchPopularList.addAll(materialInfoList);
        if (mSearchTypeInfo == null) {
            mSearchTypeInfo = new TypeInfo();
        }
        mSearchTypeInfo.setType(type);
        // The page stored is the one just requested, and hasMore comes from the server, which the
        // scroll listener earlier held false.
        mSearchTypeInfo.setPageNum(mCurrentPage);
        mSearchTypeInfo.setHasMore(response.isHasMore());
        if (sizeBefore == 0) {
            mSearchPopularAdapter.notifyDataSetChanged();
        } else {
            mSearchPopularAdapter.notifyItemRangeInserted(sizeBefore, materialInfoList.size());
        }
        // Posts the footer update 200 ms later on the calling thread's looper, which is the main
        // thread since LiveData observers run there.
        new Handler().postDelayed(() -> updateFooterView(this), 200);
    }

    /**
     * Hides the no-data layout so only the error layout shows; tapping it calls retryLoading.
     */
    private void showLoadError(String error) {
        mIsLoadingMore = false;
        mSearchLoadingLayout.setVisibility(View.GONE);
        mSearchLoadingView.hide();
        if (mSearchNoDataLayout.getVisibility() == View.VISIBLE) {
            mSearchNoDataLayout.setVisibility(View.GONE);
        }
        mSearchErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Completes a download started by onDownloadClick; a null result or empty local path only
     * clears the selection.
     */
    private void applyDownloadedContent(MaterialsCutContent mediaResult) {
        if (mediaResult == null) {
            mSearchPopularAdapter.setSelectPosition(-1);
            return;
        }
        String path = mediaResult.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            mSearchPopularAdapter.setSelectPosition(-1);
            return;
        }
        // Drops the in-progress marker for the tapped card before its entry is updated.
        mSearchPopularAdapter.removeDownloadMaterial(downloadPosition);
        String assetPath = null;
        // The file path is used as is when it is a readable image or has video properties;
        // otherwise AssetBeanAnalyer derives an asset path from it.
        if (HVEUtil.isLegalImage(path)) {
            assetPath = path;
        }
        if (HVEUtil.getVideoProperty(path) != null) {
            assetPath = path;
        }
        if (TextUtils.isEmpty(assetPath)) {
            assetPath = new AssetBeanAnalyer(path).getAssetPath();
        }
        if (mSearchPopularList.isEmpty()) {
            mSearchPopularAdapter.setSelectPosition(-1);
            mSearchPopularAdapter.notifyItemChanged(downloadPosition);
        } else {
            // downloadPosition comes from the last onDownloadClick, and the entry there gets the
            // resolved path.
            MaterialInfo materialInfo = mSearchPopularList.get(downloadPosition);
            materialInfo.getCutContent().setLocalPath(assetPath);
            mSearchPopularList.set(downloadPosition, materialInfo);
            // The result is stored with the same resolved path so the local record and the list
            // entry agree.
            mediaResult.setLocalPath(assetPath);
            mSearchLocalDataManager.updateMaterialsCutContent(mediaResult);
            mSearchPopularAdapter.notifyItemChanged(downloadPosition);
            if (mSearchStaggeredGridLayoutManager != null) {
                // Runs the card's own click handler as if tapped, only when that card is currently
                // laid out; an off-screen card gets no click.
                View targetView = mSearchStaggeredGridLayoutManager.findViewByPosition(downloadPosition);
                if (targetView != null) {
                    targetView.performClick();
                }
            }
        }
    }

    /**
     * Called from the download-error observer; drops the marker of the card at downloadPosition,
     * clears the selection and redraws the reported position.
     */
    private void clearDownloadState(Integer position) {
        MaterialInfo materialInfo = mSearchPopularList.get(downloadPosition);
        if (materialInfo != null && materialInfo.getCutContent() != null) {
            mSearchPopularAdapter.removeDownloadMaterial(downloadPosition);
        }
        mSearchPopularAdapter.setSelectPosition(-1);
        mSearchPopularAdapter.notifyItemChanged(position);
    }

    /**
     * Packs the search string, media index, choose flag and action type; initData reads them back
     * and maps index 0 to video, any other to picture.
     */
    public static MaterialsSearchContentFragment newInstance(String content, int index, boolean showChoose, int actionType) {
        Bundle args = new Bundle();
        args.putString(MATERIALS_SEARCH_CONTENT, content);
        args.putInt(MATERIALS_MEDIA_INDEX, index);
        args.putBoolean(SHOW_CHOOSE_ITEM, showChoose);
        args.putInt("action_type", actionType);
        MaterialsSearchContentFragment fragment = new MaterialsSearchContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_material_search_content;
    }

    /**
     * Without more data the footer is made visible with the no-more-data hint; otherwise the
     * footer is hidden.
     */
    private void refreshFooterView() {
        SmartLog.i(TAG, "refreshFooterView");
        if (mFooterAdapter == null) {
            return;
        }
        if (!mHasMoreData) {
            mFooterAdapter.setFooterVisibility(true);
            mFooterAdapter.addFooterView(mNoMoreDataHintView);
        } else {
            mFooterAdapter.setFooterVisibility(false);
        }
    }

    /**
     * Also called on configuration change, so spans and card width follow the current screen.
     */
    private void setRecycleViewLayoutManager() {
        spanCount = ScreenTypeManager.getInstance().getSpaneCount(mActivity, 6);
        mSearchStaggeredGridLayoutManager = new MStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        mSearchRecyclerView.setLayoutManager(mSearchStaggeredGridLayoutManager);
        // The count check stops a second divider being stacked on each configuration change.
        if (mSearchRecyclerView.getItemDecorationCount() == 0) {
            mSearchRecyclerView.addItemDecoration(new GridItemDividerDecoration(0, SizeUtils.dp2Px(mActivity, 8), ContextCompat.getColor(mActivity, R.color.transparent)));
        }
        int screenWidth = ScreenBuilderUtil.getScreenWidth(mContext);
        // Example: 2 spans give 32 + 8 = 40 dp of padding; on a 1080 px screen at 3 px per dp that
        // is 120 px, so each card is at most (1080 - 120) / 2 = 480 px wide.
        int paddingTotal = 32 + (spanCount - 1) * 8;
        int dpWidth = (screenWidth - SizeUtils.dp2Px(mContext, paddingTotal)) / spanCount;
        mSearchPopularAdapter.setImageViewMaxWidth(dpWidth);
    }

    @Override
    public void initData() {
        // Sets the trace flag sent with every list request for this fragment's life.
        if (SPGuideUtils.getInstance().getExperienceState()) {
            mTraceFlag = 1;
        } else {
            mTraceFlag = 0;
        }
        // Without arguments the choose item stays shown and type keeps 0.
        boolean showChoose = true;
        Bundle arguments = getArguments();
        if (arguments != null) {
            mSearchContent = arguments.getString(MATERIALS_SEARCH_CONTENT);
            int materialsMediaIndex = arguments.getInt(MATERIALS_MEDIA_INDEX);
            showChoose = arguments.getBoolean(SHOW_CHOOSE_ITEM);
            actionType = arguments.getInt("action_type");
            if (materialsMediaIndex == 0) {
                type = 1;
            } else {
                type = 15;
            }
        }
        mSearchRecyclerView.restoreSaveStateIfPossible();
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Changed rows are rebound without the cross-fade, which matters since selection and
        // download updates call notifyItemChanged often.
        itemAnimator.setSupportsChangeAnimations(false);
        mSearchRecyclerView.setItemAnimator(itemAnimator);
        mSearchLoadingLayout.setVisibility(View.VISIBLE);
        mSearchLoadingView.show();
        // The adapter must exist before setRecycleViewLayoutManager, which sets its image width.
        mSearchPopularAdapter = new PopularAdapter(mContext, mSearchPopularList, mSearchStrategyList, R.layout.adapter_popular_item, type, false, showChoose, actionType);
        setRecycleViewLayoutManager();
        mSearchRecyclerView.setAdapter(mSearchPopularAdapter);
        // Starts at page 1 with no more data until the first response says otherwise.
        mSearchTypeInfo = new TypeInfo(type, 1, false);
        mFooterAdapter = new HeaderViewRecyclerAdapter(mSearchPopularAdapter);
        // The footer wrapper replaces the plain adapter, so the grid draws through
        // HeaderViewRecyclerAdapter from here on.
        mSearchRecyclerView.setAdapter(mFooterAdapter);
        // Marks the coming request as the first, so an empty first result shows the no-data
        // layout.
        isFirstRequest = true;
        mCurrentPage = mSearchTypeInfo.getPageNum();
        int pageNum = mSearchTypeInfo.getPageNum();
        mSearchPopularMoreViewModel.getMaterialListLiveData(mSearchContent, pageNum, PAGE_SIZE, mSort, mTraceFlag, type == 15 ? "picture" : "video");
    }

    @Override
    public void initEvent() {
        MediaPickManager.getInstance().addOnSelectItemChangeListener(this);
        mSearchRecyclerView.addOnScrollListener(onScrollListener);
        mSearchPopularAdapter.setOnClickListener(new PopularAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the selected card clears the selection; tapping any other card selects
                // it, and only that row is redrawn.
                if (mSearchPopularAdapter.getSelectPosition() == position) {
                    mSearchPopularAdapter.setSelectPosition(-1);
                    mSearchPopularAdapter.notifyItemChanged(position);
                } else {
                    mSearchPopularAdapter.setSelectPosition(position);
                    mSearchPopularAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onDownloadClick(int position) {
                MaterialInfo materialInfo = mSearchPopularList.get(position);
                if (materialInfo != null) {
                    downloadPosition = position;
                    UserMaterialsCutContent userCutContents = materialInfo.getCutContent();
                    mSearchPopularAdapter.setSelectPosition(position);
                    mSearchPopularAdapter.clearDownloadMaterial();
                    mSearchPopularAdapter.addDownloadMaterial(position, userCutContents);
                    mSearchPopularMoreViewModel.downloadMaterial(userCutContents, true, position);
                } else {
                    SmartLog.e(TAG, "onDownload materialInfo is null");
                }
            }

            @Override
            public void onFullClick(int position) {
                // Opens the detail screen with the tapped material and the whole list, plus the
                // current page and position, and expects a FINISH_CODE result.
                Intent intent = new Intent(mActivity, MaterialDetailActivity.class);
                intent.putExtra("MATERIAL_SEARCH", true);
                intent.putExtra("MATERIAL_STATUS", 3);
                if (type == 15) {
                    intent.putExtra("material_shop_image", true);
                } else if (type == 1) {
                    intent.putExtra("material_shop_video", true);
                }
                // The cast relies on MaterialInfo being Parcelable.
                intent.putExtra("MATERIAL_DATA", (Parcelable) mSearchPopularList.get(position));
                intent.putParcelableArrayListExtra("STRATEGY", mSearchStrategyList);
                intent.putExtra("jump_key", true);
                List<UserMaterialsCutContent> resultList = new ArrayList<>();
                List<UserBaseProfile> strList = new ArrayList<>();
                // Entries without a user get an empty profile so STRLIST stays the same length as
                // MEDIALIST; null materials are left out of both.
                for (MaterialInfo materialInfo : mSearchPopularList) {
                    if (materialInfo != null) {
                        UserBaseProfile userBaseProfile = materialInfo.getUserInfo();
                        if (userBaseProfile != null) {
                            strList.add(userBaseProfile);
                        } else {
                            strList.add(new UserBaseProfile());
                        }
                        resultList.add(materialInfo.getCutContent());
                    }
                }
                intent.putParcelableArrayListExtra("MEDIALIST", (ArrayList<? extends Parcelable>) resultList);
                intent.putParcelableArrayListExtra("STRLIST", (ArrayList<? extends Parcelable>) strList);
                intent.putExtra("media_current_page_number", mCurrentPage);
                intent.putExtra("media_current_position", position);
                intent.putExtra("action_type", actionType);
                startActivityForResult(intent, FINISH_CODE);
            }
        });
        mSearchErrorLayout.setOnClickListener(new OnClickRepeatedListener(view -> retryLoading(this, view)));
    }

    private void updateHasMoreData(Boolean value) {
        // The value must not be null, as unboxing a null Boolean throws NullPointerException.
        this.mHasMoreData = value;
    }

    @Override
    public void initObject() {
        mSearchMediaPickManager = MediaPickManager.getInstance();
        // mFactory comes from the base fragment; the view model is scoped to this fragment.
        mSearchPopularMoreViewModel = new ViewModelProvider(this, mFactory).get(PopularMoreViewModel.class);
        mSearchLocalDataManager = new MaterialsLocalDataManager();
        mSearchPopularMoreViewModel.getBoundaryPageData().observe(this, new ErrorStringObserver2(this, 10));
        // Observers are tied to the fragment's lifecycle; list responses go to handleMaterialList
        // and download errors to clearDownloadState.
        mSearchPopularMoreViewModel.getMaterialMallData().observe(this, response -> onMaterialListLoaded(this, response));
        mSearchPopularMoreViewModel.getErrorString().observe(this, new CurrentTimeObserver(this, 10));
        mSearchPopularMoreViewModel.getCutContentData().observe(this, new CoverTimeObserver(this, 10));
        mSearchPopularMoreViewModel.getDownloadError().observe(this, position -> onDownloadCleared(this, position));
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mSearchRecyclerView = rootView.findViewById(R.id.recycler);
        mSearchNoDataLayout = rootView.findViewById(R.id.no_data_layout);
        TextView noContent = rootView.findViewById(R.id.tv_no_content);
        noContent.setText(R.string.search_no_data);
        mSearchErrorLayout = rootView.findViewById(R.id.error_layout);
        mSearchLoadingLayout = rootView.findViewById(R.id.loading_layout);
        mSearchLoadingView = rootView.findViewById(R.id.indicator);
        // Inflated with no parent so it can be attached later as the list footer.
        mNoMoreDataHintView = LayoutInflater.from(mContext).inflate(R.layout.all_topics_no_more_data_layout, null);
    }

    /**
     * Compares the lists index by index; an entry is replaced and redrawn only when the incoming
     * one has a non-empty local path that differs from the current one, e.g. a card downloaded in
     * the detail screen. The incoming list must not be longer than mSearchPopularList.
     */
    public void notifyCurrentMaterialsData(List<MaterialInfo> materialInfoList) {
        for (int i = 0; i < materialInfoList.size(); ++i) {
            MaterialInfo materialInfo = materialInfoList.get(i);
            MaterialInfo materialInfo2 = mSearchPopularList.get(i);
            if (materialInfo != null && materialInfo2 != null) {
                MaterialsCutContent materialsCutContent = materialInfo.getCutContent();
                MaterialsCutContent materialsCutContent2 = materialInfo2.getCutContent();
                if (materialsCutContent != null && materialsCutContent2 != null) {
                    if (StringUtil.isNotEmpty(materialsCutContent.getLocalPath())) {
                        if (!materialsCutContent.getLocalPath().equals(materialsCutContent2.getLocalPath())) {
                            FrameworkDrmFactory.logDebugConcat("notifyItemChanged position ==", i, TAG);
                            mSearchPopularList.set(i, materialInfo);
                            mSearchPopularAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code carrying a preview result updates the media pick selection: index 0
        // adds it as a new item, any other index reports a change.
        if (resultCode == Activity.RESULT_OK && data != null) {
            MediaData mediaData = (MediaData) data.getParcelableExtra("preview_result");
            if (mediaData != null) {
                if (mediaData.getIndex() == 0) {
                    mSearchMediaPickManager.addSelectItemAndSetIndex(mContext, mediaData);
                } else {
                    mSearchMediaPickManager.notifyMediaSelectItemChange(mediaData);
                }
            }
        }
        if (requestCode != FINISH_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<MaterialInfo> materialInfoList = data.getParcelableArrayListExtra("resultList");
        if (materialInfoList == null) {
            return;
        }
        // Equal sizes are compared as they are; a different size means the detail screen loaded
        // other pages, so only its first items, as many as shown here, are compared, e.g. 20 of
        // 30.
        if (materialInfoList.size() == mSearchPopularList.size()) {
            SmartLog.i(TAG, "page data is not change ");
            notifyCurrentMaterialsData(materialInfoList);
        } else {
            SmartLog.i(TAG, "page data is change -> materialInfoList ==" + materialInfoList.size() + ",popularList size ==" + mSearchPopularList.size());
            if (mSearchPopularList.isEmpty()) {
                return;
            }
            int viewablePageSize = mSearchPopularList.size();
            List<MaterialInfo> viewableMaterials = materialInfoList.subList(0, viewablePageSize);
            if (viewableMaterials.size() == 0) {
                return;
            }
            notifyCurrentMaterialsData(viewableMaterials);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from initEvent so the manager stops calling this fragment once
        // its view is gone.
        MediaPickManager.getInstance().removeOnSelectItemChangeListener(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // New span count and card width are applied, then every card is rebound.
        setRecycleViewLayoutManager();
        mSearchPopularAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the value is in place when the base class runs.
        navigationBarColor = R.color.home_color_FF181818;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSelectItemChange(MediaData mediaData) {
        // Redraws every card whose local path equals the changed media's path, so more than one
        // row can update; entries must be non-null.
        for (int i = 0; i < mSearchPopularList.size(); i++) {
            UserMaterialsCutContent userMaterialsCutContent = mSearchPopularList.get(i).getCutContent();
            if (userMaterialsCutContent != null && !StringUtil.isEmpty(userMaterialsCutContent.getLocalPath())) {
                if (userMaterialsCutContent.getLocalPath().equals(mediaData.getPath())) {
                    mSearchPopularAdapter.notifyItemChanged(i);
                }
            }
        }
    }
}
