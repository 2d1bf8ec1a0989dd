/*
 * Shows one column of downloadable materials as a paged grid and lets the user select or download
 * its items. Pages arrive from MaterialItemViewModel as LiveData; handlePageItems filters each
 * page and appends it to materialsList, the list the adapter renders, and a footer wrapper adds a
 * closing hint view. Scrolling to the last fully visible item while hasNextPage is set advances
 * currentPage and requests more, and the column id chooses the recent list, the typed "mycolumn"
 * query or a plain column load. A download tap goes through the inherited auth check, fetches a
 * signed URL when the item has none, then asks the view model to download; the success and failure
 * observers write the result back into the list. initView must run before initData and initObject
 * before initViewModelObserve, because each reads fields the other sets.
 */
package com.huawei.hms.videoeditor.ui.mediapick.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeManager;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingBean;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10003;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10006;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownLoadEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsAuthResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseMaterialsAuthFragment;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.mediapick.adapter.MaterialItemAdapter;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.mediapick.view.MaterialsLibRecyclerView;
import com.huawei.hms.videoeditor.ui.mediapick.viewmodel.MaterialItemViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.viewmodel.MaterialViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.viewmodel.MediaFolderViewModel;
import com.huawei.hms.videoeditor.ui.template.module.HeaderViewRecyclerAdapter;
import com.huawei.hms.videoeditor.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.PGridLayoutManager;
import com.huawei.videoeditor.ha.datainfo.bean.MaterialJsonData;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a MediaPickManager selection listener in initEvent and unregistered in
 * onDestroyView, so picks made elsewhere can redraw matching grid items.
 */
public class MaterialItemFragment extends BaseMaterialsAuthFragment implements MediaPickManager.OnSelectItemChangeListener {
    private static final String TAG = "MaterialItemFragment";

    /**
     * Argument key for the column to show; the values "recentlycolumn" and "mycolumn" select their
     * own loading paths, and any other value is passed to loadMaterials as a column id.
     */
    public static final String COLUMN_ID = "columnId";

    private MaterialItemViewModel materialItemViewModel;
    private MaterialViewModel materialViewModel;

    private GridLayoutManager gridLayoutManager;

    private MaterialsLibRecyclerView recyclerView;

    private MediaFolderViewModel mediaFolderViewModel;

    private MaterialItemAdapter materialItemAdapter;

    private RelativeLayout errorLayout;

    private TextView errorTv;

    private View emptyLayout;

    private ConstraintLayout loadingLayout;

    private String columnId;

    /**
     * This same list instance is handed to the adapter's constructor, so changes here appear on
     * screen after a notify call. It is set to null in onDestroy.
     */
    private ArrayList<MaterialsCutContent> materialsList = new ArrayList<>();

    /**
     * Filled with 1 and 15 in initData and sent with every "mycolumn" request.
     */
    private List<Integer> typeList = new ArrayList<>();

    /**
     * Whether next page
     */
    private boolean hasNextPage = false;

    /**
     * current page
     */
    private int currentPage = 0;

    /**
     * cancel position
     */
    private int cancelPosition = -1;

    /**
     * whether recently
     */
    private boolean hasRecently;

    /**
     * Is it multiple choice
     */
    private boolean isMultipleChoice = true;

    private LoadingIndicatorView indicatorView;

    /**
     * Replaced by the "action_type" argument when present, then passed to the adapter.
     */
    private int mMaterialActionType = 1001;

    // DefaultFooter
    private HeaderViewRecyclerAdapter mFooterAdapter;
    /**
     * Inflated once in onCreate with no parent and attached as the footer by refreshFooter.
     */
    private View mNoMoreSDataHintView;

    /**
     * Becomes true after the first scroll callback that has visible children, so the first-screen
     * materials are reported to the adapter only once.
     */
    private boolean isFirst;

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    @Override
    public void confirmAccountLogin(boolean isLogin, int position) {
        // The selection is cleared and the item at position is redrawn whether or not the user
        // logs in; sign-in starts only when isLogin is true.
        refreshAdapterItemView(position);
        if (!isLogin) {
            return;
        }
        mAccountManager.signInAccount(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_material_page;
    }

    @Override
    public void initData() {
        // Wrapped arguments; a missing "recently" gives false, "multipleChoice" gives true, and
        // "action_type" keeps the field's current value.
        SafeBundle bundle = new SafeBundle(getArguments());
        columnId = bundle.getString(COLUMN_ID);
        hasRecently = bundle.getBoolean("recently", false);
        mMaterialActionType = bundle.getInt("action_type", mMaterialActionType);
        isMultipleChoice = bundle.getBoolean("multipleChoice", true);
        long validDurationMs = bundle.getLong("duration");
        ArrayList<MediaData> mediaDataList = bundle.getSelectResults();
        materialItemAdapter = new MaterialItemAdapter(mActivity, isMultipleChoice, materialsList, R.layout.adapter_add_material_item, mMaterialActionType);
        // With no item animator, the many notifyItemChanged calls below redraw items in place
        // without change animations.
        recyclerView.setItemAnimator(null);
        setRecycleViewLayoutManager();
        recyclerView.setAdapter(materialItemAdapter);

        mFooterAdapter = new HeaderViewRecyclerAdapter(materialItemAdapter);
        // Replaces the adapter set just above; the footer wrapper now sits in front of
        // materialItemAdapter, and refreshFooter and hideFooter act on it.
        recyclerView.setAdapter(mFooterAdapter);
        // sliding effect for recyclerView
        ScrollReboundEffectHelper.setRecyclerViewRebound(recyclerView);

        // Gives the adapter the "duration" argument through setReplaceValidDuration.
        materialItemAdapter.setReplaceValidDuration(validDurationMs);

        if (mediaDataList != null) {
            materialItemAdapter.setInitMediaList(mediaDataList);
        }
        // The spinner stays up until page 0 is handled by handlePageItems, hideLoadingState or
        // showErrorMessage.
        loadingLayout.setVisibility(View.VISIBLE);
        indicatorView.show();

        typeList.add(1);
        typeList.add(15);
    }

    @Override
    public void initEvent() {
        MediaPickManager.getInstance().addOnSelectItemChangeListener(this);

        // Tapping the error view retries the current page through loadCurrentPage.
        errorLayout.setOnClickListener(v -> loadCurrentPage(v));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging on scroll stop: a request is sent only when another page exists and the
                // last completely visible position is the last item the layout manager counts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && materialItemAdapter.getItemCount() >= materialsList.size()) {
                    if (!hasNextPage) {
                        return;
                    }
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    if (layoutManager.findLastCompletelyVisibleItemPosition() != layoutManager.getItemCount() - 1) {
                        return;
                    }
                    // currentPage is raised before the request. "mycolumn" sends currentPage + 1,
                    // so its pages count from 1: after the first such scroll currentPage is 1 and
                    // page 2 is requested. Other columns send currentPage itself.
                    currentPage += 1;
                    if (columnId.equals("recentlycolumn")) {
                        initRecently();
                    } else if (columnId.equals("mycolumn")) {
                        materialItemViewModel.initMaterialData(
                            typeList, currentPage + 1);
                    } else {
                        materialItemViewModel.loadMaterials(columnId, currentPage);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!hasNextPage) {
                    return;
                }
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                // The same page request as in onScrollStateChanged, but only while scrolling down
                // (dy > 0) and reaching the last item.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1
                        && dy > 0) {
                    currentPage += 1;
                    if (columnId.equals("recentlycolumn")) {
                        initRecently();
                    } else if (columnId.equals("mycolumn")) {
                        materialItemViewModel.initMaterialData(
                                typeList, currentPage + 1);
                    } else {
                        materialItemViewModel.loadMaterials(columnId, currentPage);
                    }
                }

                // On the first callback with laid-out children, the first childCount materials are
                // given to the adapter as first-screen items. With 12 visible children and 8
                // loaded materials the index < size check stops at 8.
                int childCount = layoutManager.getChildCount();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition != -1 && childCount > 0 && !isFirst) {
                    isFirst = true;

                    for (int index = 0; index < childCount && index < materialsList.size(); index++) {
                        MaterialsCutContent cutContent = materialsList.get(index);
                        materialItemAdapter.addFirstScreenMaterial(cutContent);
                    }
                }

            }
        });

        materialItemAdapter.setOnItemClickListener(new MaterialItemAdapter.OnItemClickListener() {
            @Override
            public void onDownloadClick(int position, boolean itemClick) {
                // Taps that the adapter reports with itemClick false are logged and dropped.
                if (!itemClick) {
                    SmartLog.e(TAG, "onDownloadClick itemClick ==" + itemClick);
                    return;
                }
                final boolean isLogin = MemberSPUtils.getInstance().getAccountLogin();
                MaterialsCutContent content = materialsList.get(position);
                // The position is passed in both index slots; materialsAuthResult later uses its
                // value argument as the list position for the download.
                needMaterialsAuth(isLogin, content, position, position);
            }

            @Override
            public void onItemClick(int position, boolean itemClick) {
                if (!itemClick) {
                    return;
                }
                // Tapping the selected item again clears the selection without publishing
                // anything. Any other tap selects it and sends its content to the shared
                // MaterialViewModel. cancelPosition keeps the tapped index so resetSelect can
                // redraw it.
                int selectPosition = materialItemAdapter.getSelectPosition();
                cancelPosition = position;
                if (selectPosition == position) {
                    materialItemAdapter.setSelectPosition(-1);
                    materialItemAdapter.notifyItemChanged(position);
                    return;
                }
                materialItemAdapter.setSelectPosition(position);
                materialItemAdapter.notifyItemChanged(position);
                materialViewModel.setSelectCutContent(materialsList.get(position));
            }

        });
    }

    @Override
    public void initObject() {
        // MaterialViewModel is scoped to the parent fragment and so shared with sibling pages,
        // MaterialItemViewModel belongs to this page, and MediaFolderViewModel is scoped to the
        // activity.
        materialViewModel = new ViewModelProvider(requireParentFragment(), mFactory).get(MaterialViewModel.class);

        materialItemViewModel = new ViewModelProvider(this, mFactory).get(MaterialItemViewModel.class);

        mediaFolderViewModel = new ViewModelProvider(mActivity, mFactory).get(MediaFolderViewModel.class);
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.pager_recycler_view);
        errorLayout = view.findViewById(R.id.error_layout);
        errorTv = view.findViewById(R.id.error_text);
        loadingLayout = view.findViewById(R.id.loading_layout);
        indicatorView = view.findViewById(R.id.indicator);
        emptyLayout = view.findViewById(R.id.empty_layout);
    }

    @Override
    public void initViewModelObserve() {
        // Every observer uses this fragment as the lifecycle owner, so callbacks arrive only while
        // it is started.
        materialItemViewModel.getPageData().observe(this, cutContents -> handlePageItems(cutContents));
        materialItemViewModel.getErrorString().observe(this, errorMessage -> showErrorMessage(errorMessage));
        materialItemViewModel.getEmptyString().observe(this, emptyString -> hideLoadingState(emptyString));
        materialItemViewModel.getDownloadProgress().observe(this, MaterialItemFragment::logProgress);
        materialItemViewModel.getDownloadSuccess().observe(this, data -> onDownloadSuccess(data));
        materialItemViewModel.getDownloadFail().observe(this, data -> onDownloadFailed(data));
        materialViewModel.getIsClick().observe(this, isClick -> enableClick(isClick));
        materialViewModel.getCancelSelected().observe(this, cancelSelected -> resetSelect(cancelSelected));
        // The boundary signal sets hasNextPage, which both scroll callbacks check before asking
        // for another page.
        materialItemViewModel.getBoundaryPageData().observe(this, data -> setHasNextPageValue(data));
    }

    @Override
    public void materialsAuthResult(MaterialsAuthResp authResp, int value, int flag, int position) {
        // value holds the list position sent through needMaterialsAuth in onDownloadClick.
        onMaterialsDownLoadEvent(value, authResp);
    }

    @Override
    public void materialsAuthError(String string, int value, int flag, int position) {
        CommonUtils.logConcat("materialsAuthError errorMsg ==", string, TAG);
        // On an auth failure the selection is cleared and the item redrawn, clicks are enabled
        // again, and a toast is shown.
        refreshAdapterItemView(value);
        materialItemAdapter.setItemClick(true);
        ToastWrapper.makeText(mActivity, mActivity.getText(R.string.result_illegal)).show();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new layout manager is built so the span count and image width follow the new screen
        // size, and then every item is rebound.
        setRecycleViewLayoutManager();
        materialItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees this color during its own creation.
        super.navigationBarColor = R.color.color_20;
        mNoMoreSDataHintView = LayoutInflater.from(mActivity).inflate(R.layout.study_no_more_data_layout, null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initEvent, so the singleton manager drops its reference to
        // this fragment.
        MediaPickManager.getInstance().removeOnSelectItemChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, onSelectItemChange returns early instead of indexing a null list.
        materialsList = null;
        typeList = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks again for the current page, not page 0; items already held are skipped
        // by the contains check in handlePageItems.
        if (columnId.equals("recentlycolumn")) {
            initRecently();
        } else if (columnId.equals("mycolumn")) {
            materialItemViewModel.initMaterialData(
                typeList, currentPage + 1);
        } else {
            materialItemViewModel.loadMaterials(columnId, currentPage);
        }
    }

    @Override
    public void onSelectItemChange(MediaData mediaData) {
        // The list is set to null in onDestroy.
        if (materialsList == null) {
            return;
        }
        for (int i = 0; i < materialsList.size(); i++) {
            // Matches the first material whose local path equals the picked media path and redraws
            // it. An index above 0 records the material in the folder view model and logs a create
            // event; any other index removes it and logs a delete event.
            if (!StringUtil.isEmpty(materialsList.get(i).getLocalPath()) && materialsList.get(i).getLocalPath().equals(mediaData.getPath())) {
                materialItemAdapter.notifyItemChanged(i);
                if(mediaData.getIndex() > 0){
                    MaterialJsonData materialJsonData = new MaterialJsonData();
                    materialJsonData.setMaterialID(materialsList.get(i).getContentId());
                    materialJsonData.setMaterialName(materialsList.get(i).getContentName());
                    materialJsonData.setMaterialType(String.valueOf(materialsList.get(i).getType()));
                    materialJsonData.setMaterialColumn(materialsList.get(i).getCategoryId());
                    mediaFolderViewModel.addMaterial(materialJsonData);
                    HianalyticsEvent10003.create(mediaData.getPath());
                }else {
                    mediaFolderViewModel.removeMaterial(materialsList.get(i).getContentId());
                    HianalyticsEvent10003.delete(mediaData.getPath());
                }
                break;
            }
        }
    }

    private void onMaterialsDownLoadEvent(int position, MaterialsAuthResp authResp) {
        // The previous selection is saved so onError can restore it if the URL request fails.
        int previousPosition = materialItemAdapter.getSelectPosition();
        materialItemAdapter.setSelectPosition(position);
        MaterialsCutContent content = materialsList.get(position);
        // A material with no download URL first needs a signed URL built from the auth response;
        // one that already has a URL is downloaded at once.
        if (TextUtils.isEmpty(content.getDownloadUrl())) {
            MaterialsDownLoadEvent event = new MaterialsDownLoadEvent();
            event.setMaterialsId(content.getContentId());
            event.setAuthResult(authResp.getAuthResult());
            event.setSignature(authResp.getSignature());
            event.setTm(authResp.getTimestamp());
            event.setCode(authResp.getCode());
            event.setValidPeriod(authResp.getValidPeriod());
            MaterialsCloudDataManager.getDownLoadUrlBySign(event,
                    new MaterialsCallBackListener<MaterialsDownLoadUrlResp>() {
                @Override
                public void onFinish(MaterialsDownLoadUrlResp response) {
                    // onFinish and onUpdate do the same work: reset the adapter UI, store the URL
                    // on the item, then start the download.
                    materialItemAdapter.resetUI(false);
                    initMaterialsItemDownLoad(response, content, previousPosition, position);
                }

                @Override
                public void onError(Exception e) {
                    // Puts back the selection held before this attempt, re-enables clicks, redraws
                    // the item and shows a toast.
                    if (previousPosition != position) {
                        materialItemAdapter.setSelectPosition(previousPosition);
                    }
                    materialItemAdapter.resetUI(true);
                    materialItemAdapter.setItemClick(true);
                    materialItemAdapter.notifyItemChanged(position);
                    SmartLog.e(TAG, e.getMessage());
                    ToastWrapper.makeText(context, getString(R.string.result_illegal), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUpdate(MaterialsDownLoadUrlResp response) {
                    materialItemAdapter.resetUI(false);
                    initMaterialsItemDownLoad(response, content, previousPosition, position);
                }
            });
        } else {
            materialItemAdapter.addDownloadMaterial(content);
            materialItemViewModel.downloadColumn(previousPosition, position, content);
        }
    }

    private void initMaterialsItemDownLoad(MaterialsDownLoadUrlResp value, MaterialsCutContent dataContent, int previousSelectPosition, int selectPosition) {
        // The URL and encryption key are always overwritten, while update time and checksum
        // replace the stored values only when the response carries non-empty ones.
        dataContent.setDownloadUrl(value.getDownloadUrl());
        dataContent.setEncryptionKey(value.getEncryptionKey());
        if (!TextUtils.isEmpty(value.getUpdateTime())) {
            dataContent.setUpdateTime(value.getUpdateTime());
        }
        if (!TextUtils.isEmpty(value.getChecksum())) {
            dataContent.setChecksum(value.getChecksum());
        }
        materialItemAdapter.addDownloadMaterial(dataContent);
        materialItemViewModel.downloadColumn(previousSelectPosition, selectPosition, dataContent);
    }
    private void initRecently() {
        // Without the "recently" flag no request is sent: the spinner is hidden and the empty view
        // is shown.
        if (hasRecently) {
            emptyLayout.setVisibility(View.GONE);
            materialItemViewModel.initRecentlyMaterialData();
        } else {
            loadingLayout.setVisibility(View.GONE);
            indicatorView.hide();
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadCurrentPage(View view) {
        // The error view is replaced by the spinner only while nothing has loaded; retries for
        // later pages run without it.
        if (currentPage == 0) {
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            indicatorView.show();
        }
        if (columnId.equals("recentlycolumn")) {
            initRecently();
        } else if (columnId.equals("mycolumn")) {
            materialItemViewModel.initMaterialData(
                typeList, currentPage + 1);
        } else {
            materialItemViewModel.loadMaterials(columnId, currentPage);
        }
    }

    private void handlePageItems(List<MaterialsCutContent> result) {
        // A page-0 result replaces the list rather than adding to it, and the request success time
        // is recorded.
        if (currentPage == 0) {
            DottingBean.getInstance().setRequestSuccessTime(System.currentTimeMillis());
            loadingLayout.setVisibility(View.GONE);
            indicatorView.hide();
            materialsList.clear();
        }

        List<MaterialsCutContent> materialsCutContents = new ArrayList<>();
        for (MaterialsCutContent item: result) {
            // An item is kept only if it is not already listed (by equals) and has a local path or
            // a preview image URL. If a page adds nothing, the method returns before the notify
            // and footer steps.
            if (!materialsList.contains(item) && (!TextUtils.isEmpty(item.getLocalPath()) || !TextUtils.isEmpty(item.getPreviewImageUrl()))) {
                materialsCutContents.add(item);
            }
        }
        if (materialsCutContents.isEmpty()) {
            SmartLog.d(TAG, "materialsCutContents is not exist.");
            return;
        }
        materialsList.addAll(materialsCutContents);

        materialItemAdapter.notifyDataSetChanged();
        // Refresh the footer shortly after the new items are shown
        new Handler().postDelayed(() -> refreshFooter(), 200);
    }

    private void showErrorMessage(String value) {
        // An error is shown only while the list is empty; once items are on screen, a failed page
        // load changes nothing.
        if (TextUtils.isEmpty(value) || !materialsList.isEmpty()) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        indicatorView.hide();
        hideFooter();

        errorTv.setText(value);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoadingState(String value) {
        // The message text is not read; the signal only hides the spinner while on page 0.
        if (currentPage == 0) {
            loadingLayout.setVisibility(View.GONE);
            indicatorView.hide();
        }
    }

    private static void logProgress(MaterialsDownloadInfo info) {
        SmartLog.d(TAG, CommonUtils.newBuilderWith("progress:").append(info.getProgress()).toString());
    }

    private void setRecycleViewLayoutManager() {
        int spaneCount = ScreenTypeManager.getInstance().getSpaneCount(mActivity, 5);
        gridLayoutManager = new PGridLayoutManager(context, spaneCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The divider is added only once, because this method runs again on each configuration
        // change.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridItemDividerDecoration(0, SizeUtils.dp2Px(mActivity, 8.0F), ContextCompat.getColor(mActivity, R.color.transparent)));
        }
        int recyclerviewPadding = SizeUtils.dp2Px(mActivity, EditorUtils.computeIndex(spaneCount, -1, 8, 32));
        // Each cell's image width is the screen width minus the dp padding, split over the spans
        // with integer division. For example, 1080 px minus 80 px over 5 spans gives 200 px.
        int screenWidth = ScreenBuilderUtil.getScreenWidth(mActivity) - recyclerviewPadding;
        int iamgeWidth = screenWidth / spaneCount;
        materialItemAdapter.setImageViewWidth(iamgeWidth);
    }

    private void onDownloadSuccess(MaterialsDownloadInfo info) {
        // The analytics event and the removal of the in-progress marker happen before any check,
        // so they run even when the result is later dropped.
        HianalyticsEvent10006.postEvent(info.getContent(), true, 0);
        materialItemAdapter.removeDownloadMaterial(info.getContentId());
        int position = info.getDataPosition();
        // The reported position must still hold the same content id; if the list was reloaded or
        // shifted, the result is ignored.
        if (position < 0 || position >= materialsList.size() || !info.getContentId().equals(materialsList.get(position).getContentId())) {
            return;
        }

        // A success that has no local path is handled as a failure: the UI is reset, the item is
        // restored and clicks are enabled again.
        if (StringUtil.isEmpty(info.getContent().getLocalPath())) {
            materialItemAdapter.removeDownloadMaterial(info.getContentId());
            materialItemAdapter.resetUI(true);
            updateFail(info);
            materialItemAdapter.setItemClick(true);
            ToastWrapper.makeText(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT).show();
            return;
        }

        materialsList.set(position, info.getContent());
        materialItemAdapter.notifyDataSetChanged();
        // If the downloaded item is still selected, its updated content is published again so the
        // shared view model holds the local path.
        if (position == materialItemAdapter.getSelectPosition()) {
            materialViewModel.setSelectCutContent(materialsList.get(position));
        }

        if (gridLayoutManager != null) {
            View view = gridLayoutManager.findViewByPosition(position);
            if (view != null) {
                // Sends a click to the item's view, if it is on screen, so the adapter's click
                // handling runs on the now-downloaded item.
                view.performClick();
            }
        }
    }

    private void onDownloadFailed(MaterialsDownloadInfo info) {
        materialItemAdapter.removeDownloadMaterial(info.getContentId());
        // The marker is cleared and clicks are enabled so the user can try again; the failure is
        // then sent to analytics.
        updateFail(info);
        materialItemAdapter.setItemClick(true);
        ToastWrapper.makeText(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT).show();
        HianalyticsEvent10006.postEvent(info.getContent(), false, 0);
    }

    private void updateFail(MaterialsDownloadInfo info) {
        // Two indices are used: position is the adapter item to redraw and dataPosition is the
        // list slot to restore. Both must be valid and the slot must hold the same content id.
        int position = info.getPosition();
        int dataPosition = info.getDataPosition();
        if (position < 0 || dataPosition < 0 || dataPosition >= materialsList.size() || !info.getContentId().equals(materialsList.get(dataPosition).getContentId())) {
            return;
        }
        materialsList.set(dataPosition, info.getContent());
        materialItemAdapter.notifyItemChanged(position);
    }

    /**
     * Update UI
     */
    private void refreshAdapterItemView(int type) {
        // Despite the parameter name, type is an adapter position: the selection is cleared and
        // that item is redrawn.
        materialItemAdapter.setSelectPosition(-1);
        materialItemAdapter.notifyItemChanged(type);
    }

    private void refreshFooter() {
        SmartLog.i(TAG, "study refreshFooter");
        if (mFooterAdapter == null) {
            return;
        }

        // Shows the footer and attaches the no-more-data view through the wrapper adapter.
        mFooterAdapter.setFooterVisibility(true);
        mFooterAdapter.addFooterView(mNoMoreSDataHintView);
    }

    private void setHasNextPageValue(Boolean hasNextPage) {
        // Read by both scroll callbacks before they request another page.
        this.hasNextPage = hasNextPage;
    }

    private void enableClick(Boolean isClick) {
        // The observed value is not read; any emission enables item clicks again.
        materialItemAdapter.setItemClick(true);
    }

    private void resetSelect(Boolean cancelSelected) {
        materialItemAdapter.setSelectPosition(-1);
        // Redraws cancelPosition, the item last tapped in onItemClick; it is -1 until the first
        // tap.
        materialItemAdapter.notifyItemChanged(cancelPosition);
    }

    private void hideFooter() {
        SmartLog.i(TAG, "refreshFooter");
        if (mFooterAdapter == null) {
            return;
        }

        // Run when the error view appears, so the footer hint is hidden behind it.
        mFooterAdapter.setFooterVisibility(false);
    }
}
