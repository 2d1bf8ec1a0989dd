/*
 * Lists cloud bubble materials in a four-column grid and puts a tapped bubble on the text selected
 * in TextPanelViewModel. initData asks TextBubblesViewModel for the first page, and onListChanged
 * refills the list the adapter shows. A tap applies a bubble that already has a local file, or
 * asks TextBubblesViewModel to download it. A finished download records the file path on the
 * content and applies it if that item is still selected; a failed one rolls the selection back.
 * The auth callbacks only log.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.BubblesStyleObserver;
import com.huawei.hms.videoeditor.apk.support.EditTextBubblesObserver;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsAuthResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseMaterialsAuthFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.adapter.TextTemplateItemAdapter;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel.TextBubblesViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel.TextPanelViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The bubbles page of the text panel: the cloud's bubbles, a tapped one (downloaded first) put
 * around the selected text.
 */
public class EditTextBubblesFragment extends MenuBaseMaterialsAuthFragment {
    private static final String TAG = "EditTextBubblesFragment";

    private static final int SPAN_COUNT = 4;

    /**
     * Scoped to this fragment, so each page instance has its own loader; TextPanelViewModel is the
     * activity's shared one.
     */
    private TextBubblesViewModel mTextBubblesViewModel;

    private TextPanelViewModel mTextPanelViewModel;

    /**
     * Backing list shared with the adapter; it is refilled in place rather than replaced so the
     * adapter keeps reading the same list.
     */
    private final List<MaterialsCutContent> mList = new ArrayList<>();

    private TextTemplateItemAdapter mAdapter;

    public static EditTextBubblesFragment newInstance() {
        return new EditTextBubblesFragment();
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
        // Thumbnail width of 72 dp, converted to pixels for this screen.
        mAdapter.setImageViewWidth(SizeUtils.dp2Px(mActivity, 72));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        mTextBubblesViewModel = new ViewModelProvider(this, mFactory).get(TextBubblesViewModel.class);
        mTextPanelViewModel = new ViewModelProvider(mActivity, mFactory).get(TextPanelViewModel.class);
    }

    @Override
    public void initViewModelObservers() {
        // Page data and download success go to observer objects built with this fragment; download
        // failure is handled here.
        mTextBubblesViewModel.getPageData().observe(getViewLifecycleOwner(), new EditTextBubblesObserver(this, 0));
        mTextBubblesViewModel.getDownloadSuccess().observe(getViewLifecycleOwner(), new BubblesStyleObserver(this, 0));
        mTextBubblesViewModel.getDownloadFail().observe(getViewLifecycleOwner(), this::onDownloadFail);
    }

    @Override
    public void initData() {
        mAdapter.setOnItemClickListener(new TextTemplateItemAdapter.OnItemClickListener() {
            @Override
            public void onDownloadClick(int position) {
                onBubbleClick(position, true);
            }

            @Override
            public void onItemClick(int position) {
                onBubbleClick(position, false);
            }
        });
        // Only page 0 is requested.
        mTextBubblesViewModel.loadMaterials(0);
    }

    private void onBubbleClick(int position, boolean isDownload) {
        // Positions outside the list, such as a click that arrives after a refill, are ignored.
        if (position < 0 || position >= mList.size()) {
            return;
        }
        MaterialsCutContent content = mList.get(position);
        // The previous selection is kept so a failed download can restore it.
        int previous = mAdapter.getSelectPosition();
        mAdapter.setSelectPosition(position);
        mAdapter.notifyDataSetChanged();
        // A plain tap on a bubble with a local file applies it at once; a download tap, or a
        // bubble without a local file, goes to the download.
        if (!isDownload && !TextUtils.isEmpty(content.getLocalPath())) {
            applyBubble(content, content.getLocalPath());
        } else {
            mTextBubblesViewModel.downloadColumn(previous, position, position, content);
        }
    }

    private void onDownloadFail(MaterialsDownloadInfo info) {
        ToastWrapper.makeText(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT).show();
        // Rolls back only when the failed item is still selected; if another item was tapped
        // meanwhile, that choice stays.
        if (mAdapter.getSelectPosition() == info.getPosition()) {
            mAdapter.setSelectPosition(info.getPreviousPosition());
        }
        mAdapter.notifyDataSetChanged();
    }

    private void applyBubble(MaterialsCutContent content, String localPath) {
        HVEWordAsset wordAsset = mTextPanelViewModel.getSelectedTrackWordAsset();
        // No selected text means nothing to put the bubble on.
        if (wordAsset == null) {
            return;
        }
        // The path and content id go to the text, the content is recorded in the panel view model,
        // and the timeline is redrawn.
        wordAsset.setBubblePath(localPath, content.getContentId());
        mTextPanelViewModel.setBubblesContent(content);
        mTextBubblesViewModel.updateTimeLine();
    }

    /**
     * A page of bubbles came.
     */
    public static void onListChanged(EditTextBubblesFragment fragment, List list) {
        // Cleared first, so a null page leaves the grid empty.
        fragment.mList.clear();
        if (list != null) {
            fragment.mList.addAll(list);
        }
        fragment.mAdapter.notifyDataSetChanged();
    }

    /**
     * Whether the cloud has a page after the one shown (only the first is listed).
     */
    public static void onStateChanged(EditTextBubblesFragment fragment, Boolean hasNextPage) {
        SmartLog.d(TAG, "bubbles have a next page: " + hasNextPage);
    }

    /**
     * A bubble was downloaded: the text takes it.
     */
    public static void onDownloadInfoChanged(EditTextBubblesFragment fragment, MaterialsDownloadInfo info) {
        // A result without a local path is ignored.
        if (info == null || TextUtils.isEmpty(info.getContentLocalPath())) {
            return;
        }
        // Recording the path on the content lets a later plain tap apply it without downloading
        // again.
        info.getContent().setLocalPath(info.getContentLocalPath());
        // Applied only while the item is still selected, so a slow download does not override a
        // newer choice.
        if (fragment.mAdapter.getSelectPosition() == info.getPosition()) {
            fragment.applyBubble(info.getContent(), info.getContentLocalPath());
        }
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
