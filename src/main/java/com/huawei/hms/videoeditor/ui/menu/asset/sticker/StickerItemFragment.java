/*
 * Shows one material column as a paged sticker grid, loads more pages as the user scrolls to the
 * end, and turns taps into selection, downloads and StickerListener callbacks. Page requests go
 * through MaterialsLoaderViewModel, whose page, error and boundary results come back through the
 * observers to onPageData, onMaterialsErrorType and onBoundaryPage. A download tap selects the
 * item at once and starts either a direct download or, when there is no URL, a URL lookup whose
 * LoadUrlInfo then starts the download. MaterialDownloadViewModel reports the outcome to
 * onDownloadInfo. Each download carries the position selected before the tap, so a failed or stale
 * result can restore it. initView and initViewModels must run before initData, which wires the
 * events and asks for page 0.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.sticker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenType;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeManager;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsAuthResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.common.download.download.LoadUrlInfo;
import com.huawei.hms.videoeditor.ui.common.download.download.MaterialDownloadViewModel;
import com.huawei.hms.videoeditor.ui.common.download.materials.MaterialsLoaderViewModel;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseMaterialsAuthFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.ui.menu.effects.special.viewmodel.SpecialViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.grid.BaseGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker grid for one material column. It pages the column's items, tracks one selected position
 * (-1 means none) and starts downloads for items the user picks. The special effect panel pages its
 * columns with it too (newInstance(content, true)): then the selection is the panel's SpecialViewModel's.
 */
public class StickerItemFragment extends MenuBaseMaterialsAuthFragment {
    private static final String TAG = "StickerItemFragment";
    /**
     * Set by the first onScrolled call that sees visible children, so the first-screen materials
     * are handed to the adapter only once.
     */
    private boolean isFirst;
    /**
     * Grid column count from the screen type. It also sizes each page request as spanCount * 5;
     * for example, 7 columns ask for 35 items.
     */
    private int spanCount;
    /**
     * The panel's view model, shared with the parent fragment. It decides which position is
     * selected after each page load.
     */
    private PageViewModel mStickerViewModel;
    private StickerItemAdapter mStickerItemAdapter;
    private RecyclerView mStickerRecyclerView;
    /**
     * Rebuilt in initData from the column id, name and type in the arguments. It is the key for
     * every page request.
     */
    private MaterialsCutContent columnContent = new MaterialsCutContent();
    /**
     * Backing list handed to the adapter. Positions in clicks, downloads and selections index into
     * it, so each of them is range-checked before use.
     */
    private List<MaterialsCutContent> mStickerDataList = new ArrayList<>();
    private RelativeLayout mStickerErrorLayout;
    private TextView mStickerErrorTv;
    private ConstraintLayout mLoadingLayout;
    /**
     * Zero-based page last requested. It is incremented before a next-page request, and page 0
     * means the list is reloaded from empty.
     */
    private int mCurrentPage = 0;
    /**
     * Updated only by the boundary-page observer. Scrolling requests another page only while it is
     * true.
     */
    private boolean mHasNextPage = false;
    /**
     * Set when a next-page request starts. It is cleared by the page-data or error callback, so
     * scroll events can't send a second request for the same page.
     */
    private boolean mIsLoadingPage = false;
    private StickerListener stickerListener;
    private MaterialsLoaderViewModel materialsLoaderViewModel;
    private MaterialDownloadViewModel materialDownloadViewModel;

    /**
     * Wires the error-layout retry, end-of-list paging and item taps. It reads views and the
     * adapter created in initView, so initView must run first.
     */
    private void initEvent() {
        mStickerErrorLayout.setOnClickListener(new OnClickRepeatedListener(view -> StickerItemFragment.handleErrorLayoutClick(this, view)));

        mStickerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the last scroll: true when dy was positive. The idle check uses it to
            // load more after a downward fling even when the last item isn't fully visible.
            public boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Pages only once the adapter has caught up with the list and no layout pass
                    // is running.
                    if (mStickerItemAdapter.getItemCount() >= mStickerDataList.size()
                        && !mStickerRecyclerView.isComputingLayout()) {
                        int lastVisiblePos;
                        BaseGridLayoutManager layoutManager = (BaseGridLayoutManager) recyclerView.getLayoutManager();
                        if (mHasNextPage && !mIsLoadingPage && layoutManager != null) {
                            lastVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();
                            // Example: with 35 items loaded, the request fires when position 34 is
                            // fully visible or the last scroll went down.
                            if (lastVisiblePos == layoutManager.getItemCount() - 1 || isSlidingToLast) {
                                mCurrentPage++;
                                mIsLoadingPage = true;
                                materialsLoaderViewModel.requestMaterialsData(columnContent, mCurrentPage,
                                    spanCount * 5);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isSlidingToLast = dy > 0;
                BaseGridLayoutManager layoutManager = (BaseGridLayoutManager) recyclerView.getLayoutManager();
                if (mHasNextPage && !mIsLoadingPage && layoutManager != null) {
                    // Same trigger while scrolling, but only on a downward scroll that brings the
                    // last item fully into view.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1
                        && dy > 0) {
                        mCurrentPage++;
                        mIsLoadingPage = true;
                        materialsLoaderViewModel.requestMaterialsData(columnContent, mCurrentPage,
                            spanCount * 5);
                    }
                }
                if (layoutManager != null) {
                    int visibleChildCount = layoutManager.getChildCount();
                    // Runs once, on the first scroll callback that has a laid-out visible row. It
                    // then reports items 0 to visibleChildCount - 1 as the first screen.
                    if (layoutManager.findFirstVisibleItemPosition() != -1 && visibleChildCount > 0
                        && !isFirst) {
                        isFirst = true;
                        for (int i = 0; i < visibleChildCount; i++) {
                            MaterialsCutContent tempSticker = mStickerDataList.get(i);
                            mStickerItemAdapter.addFirstScreenMaterial(tempSticker);
                        }
                    }
                }
            }
        });

        // Plain taps select items that need no download; download taps go through onDownloadClick.
        mStickerItemAdapter.setOnItemClickListener(new StickerItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SmartLog.i(TAG, "onItemClick position = " + position);
                EditorUtils.logInfoWithTimestamp(new StringBuilder().append("startClick time="), TAG);
                if (stickerListener == null) {
                    SmartLog.w(TAG, "stickerListener == null");
                    return;
                }
                if (ArrayUtil.isEmpty(mStickerDataList)) {
                    SmartLog.w(TAG, "mStickerDataList is Empty");
                    return;
                }
                // -1 means nothing is selected.
                int previousPosition = mStickerItemAdapter.getSelectPosition();
                // Tapping the selected item again deselects it and tells the listener to remove
                // the sticker.
                if (previousPosition == position) {
                    FrameworkDrmFactory.logWarnWithInt("previousPosition == position, position = ", position, TAG);
                    stickerListener.onStickerDelete();
                    refreshStickerAdapterItemView(-1);
                    return;
                }
                if (position < 0 || position >= mStickerDataList.size()) {
                    FrameworkDrmFactory.logWarnWithInt("position is out of mStickerDataList size, position = ", position, TAG);
                    refreshStickerAdapterItemView(-1);
                    return;
                }
                // -1 is a valid previous value; any other value outside the list clears the
                // selection instead of notifying a stale row.
                if (previousPosition < -1 || previousPosition >= mStickerDataList.size()) {
                    FrameworkDrmFactory.logWarnWithInt("previousPosition is out of mStickerDataList size, position = ", position, TAG);
                    refreshStickerAdapterItemView(-1);
                    return;
                }
                refreshStickerAdapterItemView(position);
                stickerListener.onStickerSelect(mStickerDataList.get(position));
            }

            @Override
            public void onDownloadClick(int position) {
                LogMessageBuilder2.logWithInt("onDownloadClick position = ", position, TAG);
                int previousPosition = mStickerItemAdapter.getSelectPosition();
                // Selects the item before the download finishes so the row can show its state. If
                // the download can't even start, the old selection comes back.
                refreshStickerAdapterItemView(position);
                if (!onDownLoadStickerResource(position, previousPosition)) {
                    refreshStickerAdapterItemView(previousPosition);
                }
            }
        });
    }

    /**
     * Retries the page that failed. On page 0 the list is empty, so the error view is swapped for
     * the loading view. Later pages keep the loaded grid visible.
     */
    private void onErrorLayoutClick(View v) {
        SmartLog.i(TAG, "click errorLayout");
        if (mCurrentPage == 0) {
            mStickerErrorLayout.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
        materialsLoaderViewModel.requestMaterialsData(columnContent, mCurrentPage, spanCount * 5);
    }

    private void onPageData(List stickerList) {
        SmartLog.i(TAG, "getPageData");
        // Cleared before the empty check so an empty page doesn't block further paging.
        mIsLoadingPage = false;
        if (ArrayUtil.isEmpty(stickerList)) {
            SmartLog.w(TAG, "stickerList is Empty");
            return;
        }
        @SuppressWarnings("unchecked") List<MaterialsCutContent> stickerMaterialsCutContents = stickerList;
        // A page-0 result replaces everything, whether it is the first load or a retry.
        if (mCurrentPage == 0) {
            mStickerViewModel.setDottingSuccessTime(System.currentTimeMillis());
            mLoadingLayout.setVisibility(View.GONE);
            mStickerDataList.clear();
            mStickerItemAdapter.notifyDataSetChanged();
        }
        // Skips a page whose items are all already in the list, for example the same page
        // delivered twice, so items are not duplicated.
        if (!mStickerDataList.containsAll(stickerMaterialsCutContents)) {
            SmartLog.i(TAG, "stickerMaterialsCutContents is not exist.");
            mStickerDataList.addAll(stickerMaterialsCutContents);
            mStickerItemAdapter.notifyDataSetChanged();
        } else {
            SmartLog.i(TAG, "stickerMaterialsCutContents is exist.");
        }
        // Brings the adapter's selection in line with the panel view model after the list changes.
        // It notifies rows only when the selection actually moves.
        int newSelectPosition = mStickerViewModel.getSelectedPosition(mStickerDataList);
        int previousSelectPosition = mStickerItemAdapter.getSelectPosition();
        if (newSelectPosition == previousSelectPosition) {
            return;
        }
        refreshStickerAdapterItemView(newSelectPosition);
    }

    /**
     * Type 0 is logged as RESULT_ILLEGAL and type 1 as RESULT_EMPTY. Both are ignored once any
     * item is loaded, so a failed next page leaves the grid as it is.
     */
    private void onMaterialsErrorType(Integer type) {
        SmartLog.i(TAG, "getMaterialsErrorType");
        mIsLoadingPage = false;
        switch (type) {
            case 0:
                SmartLog.i(TAG, "getMaterialsErrorType RESULT_ILLEGAL");
                if (!ArrayUtil.isEmpty(mStickerDataList)) {
                    return;
                }
                mLoadingLayout.setVisibility(View.GONE);
                mStickerErrorTv.setText(getString(R.string.result_illegal));
                refreshStickerAdapterItemView(-1);
                mStickerErrorLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                SmartLog.i(TAG, "getMaterialsErrorType RESULT_EMPTY");
                if (!ArrayUtil.isEmpty(mStickerDataList)) {
                    return;
                }
                refreshStickerAdapterItemView(-1);
                ToastWrapper.makeText(mActivity, getString(R.string.result_empty), Toast.LENGTH_SHORT).show();
                mLoadingLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * State 0 is success, 1 is failure and 2 is progress, as the log lines show. The data and
     * previous positions are the ones passed when the download started.
     */
    private void onDownloadInfo(MaterialsDownloadInfo downloadInfo) {
        SmartLog.i(TAG, "getDownloadInfo");
        switch (downloadInfo.getState()) {
            case 0:
                SmartLog.i(TAG, "getDownloadInfo DOWNLOAD_SUCCESS");
                EditorUtils.logInfoWithTimestamp(new StringBuilder().append("getMaterial time="), TAG);
                // The content id is dropped from the adapter's in-progress set whatever happens
                // next.
                mStickerItemAdapter.removeDownloadMaterial(downloadInfo.getContentId());
                int downloadPosition = downloadInfo.getDataPosition();
                int previousPosition = downloadInfo.getPreviousPosition();
                // The list may have been cleared or reloaded since the download started, so both
                // stored positions are checked against its current size.
                if (downloadPosition < 0 || downloadPosition >= mStickerDataList.size()) {
                    SmartLog.w(TAG, "downloadPosition is out of mStickerDataList size");
                    refreshStickerAdapterItemView(-1);
                    return;
                }
                if (previousPosition < -1 || previousPosition >= mStickerDataList.size()) {
                    SmartLog.w(TAG, "previousPosition is out of mStickerDataList size");
                    refreshStickerAdapterItemView(-1);
                    return;
                }
                if (stickerListener == null) {
                    refreshStickerAdapterItemView(-1);
                    return;
                }
                MaterialsCutContent content = mStickerDataList.get(downloadPosition);
                if (content == null) {
                    refreshStickerAdapterItemView(previousPosition);
                    return;
                } else if (!TextUtils.equals(downloadInfo.getContentId(), content.getContentId())) {
                    refreshStickerAdapterItemView(previousPosition);
                    return;
                } else {
                    // Replaces the list entry with the content the result carries. The selection
                    // was already set when the tap happened.
                    mStickerDataList.set(downloadPosition, downloadInfo.getContent());
                    mStickerItemAdapter.notifyItemChanged(downloadPosition);
                    stickerListener.onStickerSelect(downloadInfo.getContent());
                }
                break;
            case 2:
                SmartLog.d(TAG, CommonUtils.newBuilderWith("progress:").append(downloadInfo.getProgress()).toString());
                break;
            case 1:
                SmartLog.i(TAG, "getDownloadInfo DOWNLOAD_FAIL");
                mStickerItemAdapter.removeDownloadMaterial(downloadInfo.getContentId());
                updateFail(downloadInfo);
                ToastWrapper.makeText(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT).show();
                // Reports the failed content to the panel view model with isSuccess false.
                mStickerViewModel.post10006Event(downloadInfo.getContent(), false);
                break;
            default:
                break;
        }
    }

    /**
     * Second step of the URL-less path in onDownLoadStickerResource. Non-null content starts the
     * real download with the same positions, and null content restores the earlier selection.
     */
    private void onLoadUrlInfo(LoadUrlInfo loadUrlInfo) {
        SmartLog.i(TAG, "getLoadUrlInfo");
        EditorUtils.logInfoWithTimestamp(new StringBuilder().append("getUrl time="), TAG);
        if (loadUrlInfo == null) {
            return;
        }
        if (loadUrlInfo.getContent() != null) {
            SmartLog.i(TAG, "getLoadUrlInfo downloadMaterials");
            EditorUtils.logInfoWithTimestamp(new StringBuilder().append("startGetMaterial time="), TAG);
            mStickerItemAdapter.addDownloadMaterial(loadUrlInfo.getContent());
            materialDownloadViewModel.downloadMaterials(loadUrlInfo.getPreviousPosition(), loadUrlInfo.getPosition(),
                loadUrlInfo.getContent());
        } else {
            SmartLog.i(TAG, "getLoadUrlInfo content == null");
            ToastWrapper.makeText(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT).show();
            int previousPosition = loadUrlInfo.getPreviousPosition();
            if (previousPosition < -1 || previousPosition >= mStickerDataList.size()) {
                SmartLog.w(TAG, "previousPosition is out of mStickerDataList");
                refreshStickerAdapterItemView(-1);
                return;
            }
            refreshStickerAdapterItemView(previousPosition);
        }
    }

    /**
     * Same as the two-argument form with isSpecial false, so the page uses StickerViewModel.
     */
    public static StickerItemFragment newInstance(MaterialsCutContent content) {
        return newInstance(content, false);
    }

    /**
     * Only the column's id, name and type are stored. initData rebuilds columnContent from them,
     * so any other field of content does not reach the page. isSpecial picks the parent view model
     * in initViewModels.
     */
    public static StickerItemFragment newInstance(MaterialsCutContent content, boolean isSpecial) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSpecial", isSpecial);
        bundle.putString("columnId", content.getContentId());
        bundle.putString("columnName", content.getContentName());
        bundle.putInt("columnType", content.getType());
        StickerItemFragment fragment = new StickerItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns false when nothing was started, meaning no network, an empty list, a position out of
     * range or a null item. The caller then restores previousPosition. Both branches mark the item
     * as downloading first.
     */
    private boolean onDownLoadStickerResource(int position, int previousPosition) {
        SmartLog.i(TAG, "start download sticker");
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtils.getInstance().showToast(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT, Gravity.CENTER);
            SmartLog.w(TAG, "network is error");
            return false;
        }
        if (ArrayUtil.isEmpty(mStickerDataList)) {
            SmartLog.w(TAG, "mStickerDataList is null");
            return false;
        }
        if (position < 0 || position >= mStickerDataList.size()) {
            SmartLog.w(TAG, "position is out of mStickerDataList size");
            return false;
        }
        MaterialsCutContent stickerContent = mStickerDataList.get(position);
        if (stickerContent == null) {
            SmartLog.w(TAG, "stickerContent == null");
            return false;
        }
        SmartLog.i(TAG, CommonUtils.newBuilderWith("startGetUrl time=").append(System.currentTimeMillis()).toString());
        // Without a download URL, resolve it by id before downloading
        if (TextUtils.isEmpty(stickerContent.getDownloadUrl())) {
            mStickerItemAdapter.addDownloadMaterial(stickerContent);
            materialDownloadViewModel.loadMaterialUrlById(previousPosition, position, stickerContent);
        } else {
            mStickerItemAdapter.addDownloadMaterial(stickerContent);
            materialDownloadViewModel.downloadMaterials(previousPosition, position, stickerContent);
        }
        return true;
    }

    /**
     * Moves the adapter's selection and redraws both rows. The old row is redrawn only if
     * something was selected (not -1).
     */
    private void refreshStickerAdapterItemView(int position) {
        int lastPosition = mStickerItemAdapter.getSelectPosition();
        mStickerItemAdapter.setSelectPosition(position);
        if (lastPosition != -1) {
            mStickerItemAdapter.notifyItemChanged(lastPosition);
        }
        mStickerItemAdapter.notifyItemChanged(position);
    }

    /**
     * Restores the selection held before the failed download. It writes the result's content into
     * the list only if the row still holds the same content id.
     */
    private void updateFail(MaterialsDownloadInfo downloadInfo) {
        int downloadPosition = downloadInfo.getDataPosition();
        int previousPosition = downloadInfo.getPreviousPosition();
        // An out-of-range previous position clears the selection; an out-of-range download
        // position falls back to the previous one.
        if (previousPosition < -1 || previousPosition >= mStickerDataList.size()) {
            SmartLog.w(TAG, "previousPosition is out of mStickerDataList size");
            refreshStickerAdapterItemView(-1);
            return;
        }
        if (downloadPosition < 0 || downloadPosition >= mStickerDataList.size()) {
            SmartLog.w(TAG, "downloadPosition is out of mStickerDataList size");
            refreshStickerAdapterItemView(previousPosition);
            return;
        }
        MaterialsCutContent contentCopy = mStickerDataList.get(downloadPosition);
        if (contentCopy == null) {
            refreshStickerAdapterItemView(previousPosition);
            return;
        }
        if (!TextUtils.equals(downloadInfo.getContentId(), contentCopy.getContentId())) {
            refreshStickerAdapterItemView(previousPosition);
            return;
        }
        mStickerDataList.set(downloadPosition, downloadInfo.getContent());
        refreshStickerAdapterItemView(previousPosition);
    }

    @Override
    public void confirmAccountLogin(boolean isSignIn, int serviceType) {
        refreshStickerAdapterItemView(-1);
        if (!isSignIn) {
            return;
        }
        mAccountManager.signInAccount(StickerItemFragment.this);
    }

    @Override
    public void initData() {
        SafeBundle arguments = new SafeBundle(getArguments());
        columnContent.setContentId(arguments.getString("columnId"));
        columnContent.setColumnName(arguments.getString("columnName"));
        columnContent.setType(arguments.getInt("columnType", 0));
        initEvent();
        materialsLoaderViewModel.requestMaterialsData(columnContent, mCurrentPage, spanCount * 5);
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.NORMAL);
        mStickerRecyclerView = view.findViewById(R.id.pager_recycler_view);
        mStickerErrorLayout = view.findViewById(R.id.error_layout);
        mStickerErrorTv = view.findViewById(R.id.error_text);
        mLoadingLayout = view.findViewById(R.id.loading_layout);
        mLoadingLayout.setVisibility(View.VISIBLE);

        mStickerItemAdapter = new StickerItemAdapter(this,
            mActivity,
            mStickerDataList,
            R.layout.adapter_add_sticker_item);

        mStickerRecyclerView.setItemAnimator(null);
        // The result also sets the page size and divides the screen width into item widths below.
        spanCount = ScreenTypeManager.getInstance().getSpaneCount(mActivity, 7);
        BaseGridLayoutManager layoutManager = new BaseGridLayoutManager(mActivity, spanCount);
        // The check keeps a second divider from being added when the view is set up again on the
        // same RecyclerView.
        if (mStickerRecyclerView.getItemDecorationCount() == 0) {
            GridItemDividerDecoration dividerDecoration = new GridItemDividerDecoration(
                0, (int) getResources().getDimension(R.dimen.dp_8),
                ContextCompat.getColor(mActivity, R.color.transparent));
            mStickerRecyclerView.addItemDecoration(dividerDecoration);
        }
        mStickerRecyclerView.setLayoutManager(layoutManager);
        ScreenType screenType = ScreenTypeManager.getInstance().getScreenType();
        // Width taken from the screen before it is split into columns. Non-normal screens also get
        // 35dp margins on each side and a larger deduction.
        int minusSpaceWidth = SizeUtils.dp2Px(mActivity,
            EditorUtils.computeIndex(spanCount, -1, 8, 32));
        if (screenType != ScreenType.NORMAL) {
            ConstraintLayout.LayoutParams marLP = (ConstraintLayout.LayoutParams) mStickerRecyclerView.getLayoutParams();
            marLP.setMarginStart((int) getResources().getDimension(R.dimen.dp_35));
            marLP.setMarginEnd((int) getResources().getDimension(R.dimen.dp_35));
            mStickerRecyclerView.setLayoutParams(marLP);
            minusSpaceWidth = SizeUtils.dp2Px(mActivity, EditorUtils.computeIndex(spanCount, -1, 8, 70));
        }
        // Example: a 1080px screen less 120px of spacing over 6 columns gives 160px items.
        int itemWidth = (ScreenBuilderUtil.getScreenWidth(mActivity) - minusSpaceWidth) / spanCount;
        mStickerItemAdapter.setImageViewWidth(itemWidth);
        mStickerRecyclerView.setAdapter(mStickerItemAdapter);
    }

    @Override
    public void initViewModelObservers() {
        materialsLoaderViewModel.getPageData().observe(this,
            pageData -> StickerItemFragment.handlePageData(this, (List) pageData));
        materialsLoaderViewModel.getMaterialsErrorType().observe(this,
            errorType -> StickerItemFragment.handleMaterialsErrorType(this, errorType));
        materialDownloadViewModel.getDownloadInfo().observe(this,
            downloadInfo -> StickerItemFragment.handleDownloadInfo(this, downloadInfo));
        materialsLoaderViewModel.getIsBoundaryPage().observe(this,
            isBoundaryPage -> StickerItemFragment.handleBoundaryPage(this, isBoundaryPage));
        materialDownloadViewModel.getLoadUrlInfo().observe(this,
            loadUrlInfo -> StickerItemFragment.handleLoadUrlInfo(this, loadUrlInfo));
    }

    @Override
    public void initViewModels() {
        boolean isSpecial = getArguments() != null && getArguments().getBoolean("isSpecial");
        ViewModelProvider parentProvider = new ViewModelProvider(requireParentFragment(), mFactory);
        mStickerViewModel = isSpecial ? parentProvider.get(SpecialViewModel.class) : parentProvider.get(StickerViewModel.class);
        materialsLoaderViewModel = new ViewModelProvider(this, mFactory).get(MaterialsLoaderViewModel.class);
        materialDownloadViewModel = new ViewModelProvider(this, mFactory).get(MaterialDownloadViewModel.class);
    }

    @Override
    public void materialsAuthError(String authContent, int previousPosition, int position, int errorCode) {
        CommonUtils.logError("materialsAuthError errorMsg ==", authContent, TAG);
        refreshStickerAdapterItemView(-1);
        if (!isValidActivity()) {
            SmartLog.w(TAG, "materialsAuthError, mActivity is null,or not exist");
            return;
        }
        ToastWrapper.makeText(mActivity, mActivity.getText(R.string.result_illegal)).show();
    }

    public static void handleDownloadInfo(StickerItemFragment stickerItemFragment, MaterialsDownloadInfo materialsDownloadInfo) {
        stickerItemFragment.onDownloadInfo(materialsDownloadInfo);
    }

    public static void handlePageData(StickerItemFragment stickerItemFragment, List stickerList) {
        stickerItemFragment.onPageData(stickerList);
    }

    public static void handleErrorLayoutClick(StickerItemFragment stickerItemFragment, View view) {
        stickerItemFragment.onErrorLayoutClick(view);
    }

    public static void handleLoadUrlInfo(StickerItemFragment stickerItemFragment, LoadUrlInfo loadUrlInfo) {
        stickerItemFragment.onLoadUrlInfo(loadUrlInfo);
    }

    public static void handleMaterialsErrorType(StickerItemFragment stickerItemFragment, Integer integer) {
        stickerItemFragment.onMaterialsErrorType(integer);
    }

    /**
     * Receives whether the loader reports another page after the last one, and stores it in
     * mHasNextPage.
     */
    public static void handleBoundaryPage(StickerItemFragment fragment, Boolean result) {
        fragment.onBoundaryPage(result);
    }

    private void onBoundaryPage(Boolean result) {
        mHasNextPage = result.booleanValue();
    }

    @Override
    public void materialsAuthResult(MaterialsAuthResp result, int position, int previousPosition, int errorCode) {
        int downloadPosition = position;
        int previousPos = -1;
        onDownLoadStickerResource(downloadPosition, previousPos);
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_add_sticker_page;
    }

    /**
     * Both selection callbacks and the download success path do nothing without a listener, so it
     * should be set before the user taps.
     */
    public void setStickerListener(StickerListener stick) {
        this.stickerListener = stick;
    }

    /**
     * What a page asks of its panel's view model: the sticker's or the special effect's.
     */
    public interface PageViewModel {
        /**
         * The result becomes the adapter's selection after each page load; -1 means none.
         */
        int getSelectedPosition(List<MaterialsCutContent> values);

        /**
         * Given the current time after page 0 arrives.
         */
        void setDottingSuccessTime(long requestSuccessTime);

        void post10006Event(MaterialsCutContent content, boolean isSuccess);
    }
}
