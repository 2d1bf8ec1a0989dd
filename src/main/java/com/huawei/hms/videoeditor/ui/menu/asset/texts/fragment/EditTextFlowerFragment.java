/*
 * Lists cloud word-art styles and gives a tapped one to the text selected in TextPanelViewModel.
 * Loading runs as a chain: initData asks for the word-art columns, the first column's first page
 * of 40 is requested, and onFlowerListChanged refills the grid's list. A tap applies a style
 * already on the device. Otherwise it downloads the style, first fetching the download URL when
 * the content has none. The results arrive through the MaterialDownloadViewModel observers:
 * success applies the style if its item is still selected, and failure rolls the selection back.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.EditTextFlowerObserver;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsAuthResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.common.download.columns.ColumnsLoaderViewModel;
import com.huawei.hms.videoeditor.ui.common.download.download.MaterialDownloadViewModel;
import com.huawei.hms.videoeditor.ui.common.download.materials.MaterialsLoaderViewModel;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseMaterialsAuthFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.adapter.TextTemplateItemAdapter;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel.TextPanelViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The word-art page of the text panel: the cloud's word-art styles, a tapped one (downloaded
 * first) given to the selected text.
 */
public class EditTextFlowerFragment extends MenuBaseMaterialsAuthFragment {
    private static final String TAG = "EditTextFlowerFragment";

    private static final int SPAN_COUNT = 4;

    /**
     * Number of items asked for in the single page this fragment loads.
     */
    private static final int PAGE_SIZE = 40;

    /**
     * Three loaders scoped to this fragment and used in order: columns, then the materials of a
     * column, then downloads.
     */
    private ColumnsLoaderViewModel mColumnsLoaderViewModel;

    private MaterialsLoaderViewModel mMaterialsLoaderViewModel;

    private MaterialDownloadViewModel mMaterialDownloadViewModel;

    private TextPanelViewModel mTextPanelViewModel;

    private final List<MaterialsCutContent> mList = new ArrayList<>();

    private TextTemplateItemAdapter mAdapter;

    public static EditTextFlowerFragment newInstance() {
        return new EditTextFlowerFragment();
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_edit_text_materials;
    }

    @Override
    public void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_text_materials);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, SPAN_COUNT));
        mAdapter = new TextTemplateItemAdapter(this, mActivity, mList, R.layout.adapter_add_sticker_item);
        mAdapter.setImageViewWidth(SizeUtils.dp2Px(mActivity, 72));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        mColumnsLoaderViewModel = new ViewModelProvider(this, mFactory).get(ColumnsLoaderViewModel.class);
        mMaterialsLoaderViewModel = new ViewModelProvider(this, mFactory).get(MaterialsLoaderViewModel.class);
        mMaterialDownloadViewModel = new ViewModelProvider(this, mFactory).get(MaterialDownloadViewModel.class);
        mTextPanelViewModel = new ViewModelProvider(mActivity, mFactory).get(TextPanelViewModel.class);
    }

    @Override
    public void initViewModelObservers() {
        // Only the first column is used; a null or empty column list loads nothing and the grid
        // stays empty.
        mColumnsLoaderViewModel.getColumnsData().observe(getViewLifecycleOwner(), columns -> {
            if (columns != null && !columns.isEmpty()) {
                mMaterialsLoaderViewModel.requestMaterialsData(columns.get(0), 0, PAGE_SIZE);
            }
        });
        mMaterialsLoaderViewModel.getPageData().observe(getViewLifecycleOwner(), new EditTextFlowerObserver(this, 0));
        // Result of a URL lookup: with content the download starts, keeping the same previous and
        // current positions; without content it is handled as a failed download.
        mMaterialDownloadViewModel.getLoadUrlInfo().observe(getViewLifecycleOwner(), info -> {
            if (info.getContent() != null) {
                mMaterialDownloadViewModel.downloadMaterials(info.getPreviousPosition(), info.getPosition(),
                    info.getContent());
            } else {
                onDownloadFail(info.getPosition(), info.getPreviousPosition());
            }
        });
        mMaterialDownloadViewModel.getDownloadInfo().observe(getViewLifecycleOwner(), this::onDownloadInfo);
    }

    @Override
    public void initData() {
        mAdapter.setOnItemClickListener(new TextTemplateItemAdapter.OnItemClickListener() {
            @Override
            public void onDownloadClick(int position) {
                onFlowerClick(position, true);
            }

            @Override
            public void onItemClick(int position) {
                onFlowerClick(position, false);
            }
        });
        // Starts the chain by asking for the word-art father column.
        mColumnsLoaderViewModel.requestColums(MaterialsCutFatherColumn.TEXT_FLOWER_FATHER_COLUMN);
    }

    private void onFlowerClick(int position, boolean isDownload) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= mList.size()) {
            return;
        }
        MaterialsCutContent content = mList.get(position);
        // The previous selection is kept so a failure can restore it.
        int previous = mAdapter.getSelectPosition();
        mAdapter.setSelectPosition(position);
        mAdapter.notifyDataSetChanged();
        // Three paths. A plain tap on a style with a local file applies it. A style without a
        // download URL first has its URL loaded by id, and that continues in the loadUrlInfo
        // observer. Otherwise the download starts directly. A download tap always takes one of the
        // last two.
        if (!isDownload && !TextUtils.isEmpty(content.getLocalPath())) {
            applyFlower(content, content.getLocalPath());
        } else if (TextUtils.isEmpty(content.getDownloadUrl())) {
            mMaterialDownloadViewModel.loadMaterialUrlById(previous, position, content);
        } else {
            mMaterialDownloadViewModel.downloadMaterials(previous, position, content);
        }
    }

    private void onDownloadInfo(MaterialsDownloadInfo info) {
        // Success is applied only to the still-selected item, failure rolls back, and other states
        // are ignored.
        if (info.getState() == MaterialDownloadViewModel.DOWNLOAD_SUCCESS) {
            if (mAdapter.getSelectPosition() == info.getPosition()) {
                applyFlower(info.getContent(), info.getContentLocalPath());
            }
        } else if (info.getState() == MaterialDownloadViewModel.DOWNLOAD_FAIL) {
            onDownloadFail(info.getPosition(), info.getPreviousPosition());
        }
    }

    private void onDownloadFail(int position, int previous) {
        ToastWrapper.makeText(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT).show();
        // Example: with item 2 selected, a tap on 5 fails; 5 is still selected, so the selection
        // returns to 2. If 7 was tapped meanwhile, the selection stays on 7.
        if (mAdapter.getSelectPosition() == position) {
            mAdapter.setSelectPosition(previous);
        }
        // Rebinds the whole grid so the highlight and any download state are redrawn.
        mAdapter.notifyDataSetChanged();
    }

    private void applyFlower(MaterialsCutContent content, String localPath) {
        HVEWordAsset wordAsset = mTextPanelViewModel.getSelectedTrackWordAsset();
        // No selected text means nothing to style.
        if (wordAsset == null) {
            return;
        }
        // The path and content id go to the text, the content is recorded in the panel view model,
        // and the timeline is redrawn.
        wordAsset.setFlowerPath(localPath, content.getContentId());
        mTextPanelViewModel.setFlowerContent(content);
        mTextPanelViewModel.updateTimeLine();
    }

    /**
     * The word-art styles of the first column came.
     */
    public static void onFlowerListChanged(EditTextFlowerFragment fragment, List list) {
        // Cleared first, so a null list leaves the grid empty.
        fragment.mList.clear();
        if (list != null) {
            fragment.mList.addAll(list);
        }
        fragment.mAdapter.notifyDataSetChanged();
    }

    /**
     * Whether the cloud has a page after the one shown (only the first is listed).
     */
    public static void onStateChanged(EditTextFlowerFragment fragment, Boolean hasNextPage) {
        SmartLog.d(TAG, "word art has a next page: " + hasNextPage);
    }

    /**
     * The auth callbacks only log.
     */
    @Override
    public void materialsAuthResult(MaterialsAuthResp materialsAuthResp, int position, int type, int requestHttpType) {
        SmartLog.d(TAG, "materialsAuthResult " + position);
    }

    @Override
    public void materialsAuthError(String failReason, int position, int type, int requestHttpType) {
        SmartLog.w(TAG, "materialsAuthError " + failReason);
    }

    @Override
    public void confirmAccountLogin(boolean isGoToMember, int position) {
        SmartLog.d(TAG, "confirmAccountLogin " + isGoToMember);
    }
}
