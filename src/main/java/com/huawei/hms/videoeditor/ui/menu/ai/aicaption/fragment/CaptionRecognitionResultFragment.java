/*
 * Shows the auto-recognized caption word assets of the selected asset as a list, and lets the user
 * jump to a caption, edit it, or batch-select and delete captions. initData asks TextEditViewModel
 * for the word assets, and the getWordList observer copies them into mWordList and wraps each in a
 * CaptionRecognitionResult row in mRecognitionResultList, then highlights and seeks to one row.
 * Checkbox changes go through TextEditViewModel's chosen list, whose observer mirrors it into
 * mChoseWordList and restyles the delete and select-all controls. mPosition holds the current row,
 * and isDeleteOperation tells the scroll listener and the word-list observer that a deletion just
 * ran.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aicaption.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.AIMenuClickManager;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.CaptionRecognitionResult;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.adapter.CationRecognitionResultAdapter;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.viewmodel.CaptionRecognitionViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel.TextEditViewModel;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CaptionRecognitionResultFragment extends MenuBaseFragment implements View.OnClickListener {
    /**
     * Log tag passed to SmartLog.
     */
    private static final String TAG = "CaptionRecognitionResul";

    private RecyclerView mRecyclerView;

    private ImageView mIVSelect;

    private TextView mTVNumTitle;

    private LinearLayout mProcessItemLayout;

    private ImageView mIVDelete;

    private ImageView mIVSelectAll;

    private TextView mTVSelectAll;

    private TextView mTVDeleteItem;

    private LinearLayout mEmptyPageLayout;

    private CationRecognitionResultAdapter mCationRecognitionResultAdapter;

    private SelectedViewModel mSelectedViewModel;

    private TextEditViewModel mTextEditViewModel;

    private CaptionRecognitionViewModel mCaptionRecognitionViewModel;

    private MaterialEditViewModel mMaterialEditViewModel;

    /**
     * Bundle key for the index that newInstance stores and initData reads back into
     * operateLanIndex.
     */
    private static final String OPERATE_ID = "operate_id";

    /**
     * Latest list emitted by getWordList; right after convert it is index-aligned with
     * mRecognitionResultList.
     */
    private final List<HVEWordAsset> mWordList = new ArrayList();

    /**
     * Shared by reference with the adapter, which reads checked state from it; filled only by the
     * getChoseWordList observer.
     */
    private final List<HVEWordAsset> mChoseWordList = new ArrayList<>();

    /**
     * Stays -1 unless arguments are present; passed to deleteChoseText to pick what is deleted.
     */
    private int operateLanIndex = -1;

    /**
     * Rows drawn by the adapter, which holds this same list, so every change here needs a notify
     * call to show.
     */
    private final List<CaptionRecognitionResult> mRecognitionResultList = new ArrayList<>();

    /**
     * Index of the current row, set by a content click or by toHighlight; the update-content
     * observer and deleteItem act on this row.
     */
    private int mPosition = 0;

    /**
     * Set by deleteItem so that the next scroll callback skips highlighting and the word-list
     * observer seeks back instead of re-highlighting; cleared by the scroll listener.
     */
    private boolean isDeleteOperation = false;

    /**
     * Start time of the row last sought; seeked to again when the list empties or after a delete.
     */
    private long mCurrentTime;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_caption_recognition_result;
    }

    /**
     * The int is stored under OPERATE_ID and becomes operateLanIndex in initData.
     */
    public static CaptionRecognitionResultFragment newInstance(int select) {
        Bundle args = CommonUtils.newBundleWithInt(OPERATE_ID, select);
        CaptionRecognitionResultFragment fragment = new CaptionRecognitionResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // Without arguments operateLanIndex keeps its default of -1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            operateLanIndex = bundle.getInt(OPERATE_ID);
        }

        //在开始的时候拿到
        HVEAsset hveHwWordAsset = mSelectedViewModel.getSelectedAsset(mActivity);
        // The resulting word assets arrive through the getWordList observer, not as a return
        // value.
        mTextEditViewModel.getAutoWordAssets(hveHwWordAsset);
        mTextEditViewModel.setChoseWordList(mChoseWordList);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // All four view models are scoped to the activity, so other menu fragments see the same
        // instances and selections.
        mSelectedViewModel = new ViewModelProvider(mActivity).get(SelectedViewModel.class);
        mTextEditViewModel = new ViewModelProvider(mActivity, mFactory).get(TextEditViewModel.class);
        mCaptionRecognitionViewModel = new ViewModelProvider(mActivity, mFactory).get(CaptionRecognitionViewModel.class);
        mMaterialEditViewModel = new ViewModelProvider(mActivity, mFactory).get(MaterialEditViewModel.class);
    }

    @Override
    public void initView(View rootView) {
        // Sizes the menu to the area below the player.
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.BELOW_PLAY);
        mRecyclerView = rootView.findViewById(R.id.rc_caption_recognition_result_list);
        mIVSelect = rootView.findViewById(R.id.iv_caption_select);
        mTVNumTitle = rootView.findViewById(R.id.tv_caption_num_title);
        mProcessItemLayout = rootView.findViewById(R.id.ll_item_handling);
        mIVDelete = rootView.findViewById(R.id.iv_delete_image);
        mIVSelectAll = rootView.findViewById(R.id.iv_select_all_image);
        mTVSelectAll = rootView.findViewById(R.id.tv_select_all);
        mTVDeleteItem = rootView.findViewById(R.id.tv_caption_delete_item);
        mEmptyPageLayout = rootView.findViewById(R.id.ll_empty_page);
        ImageView mIVBack = rootView.findViewById(R.id.iv_caption_back);
        mIVSelect.setOnClickListener(this);
        mProcessItemLayout.setOnClickListener(this);
        mIVDelete.setOnClickListener(this);
        mIVSelectAll.setOnClickListener(this);
        mIVBack.setOnClickListener(this);

        // The adapter gets both lists by reference and reads rows and checked state from them
        // directly.
        mCationRecognitionResultAdapter = new CationRecognitionResultAdapter(mActivity, mRecognitionResultList, mChoseWordList);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mCationRecognitionResultAdapter);

        //勾选状态的变化情况
        mCationRecognitionResultAdapter.setListener(new CationRecognitionResultAdapter.CationRecognitionListener() {
            @Override
            public void onCheckedChange(boolean isCheck, int position) {
                // Guards against positions reported for rows that are no longer in the list.
                if (position >= 0 && position < mRecognitionResultList.size()) {
                    if (isCheck) {
                        // Only the view model is changed here; mChoseWordList is updated later by
                        // the getChoseWordList observer.
                        mTextEditViewModel.addChoseWord(mRecognitionResultList.get(position).getWordAsset());
                    } else {
                        mTextEditViewModel.deleteChoseWord(mRecognitionResultList.get(position).getWordAsset());
                    }
                }
            }

            @Override
            public void onContentClick(int position) {
                // Makes the row current, scrolls it to the top, selects and seeks to its asset,
                // turns on edit mode, then opens the edit panel.
                if (position < mRecognitionResultList.size() && position >= 0) {
                    mPosition = position;
                    slidToTop(position);
                    seekTimeLine(position);
                    mMaterialEditViewModel.setEditModel(true);
                    EditPanelFragment fragment = EditPanelFragment.newInstance(false, false, false);
                    AIMenuClickManager.getInstance().createFragment(fragment);
                }
            }
        });

        // While the user scrolls, the first fully visible row is highlighted, which also seeks the
        // timeline through toHighlight.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager orientation = recyclerView.getLayoutManager();
                // The first scroll after a delete is ignored once and clears the flag, so the
                // layout change caused by removal does not move the playhead.
                if (!(orientation instanceof LinearLayoutManager) || isDeleteOperation) {
                    isDeleteOperation = false;
                    return;
                }

                // Yields -1 when no row is fully visible, which toHighlight ignores.
                int firstVisibleItemPosition = ((LinearLayoutManager) orientation).findFirstCompletelyVisibleItemPosition();
                toHighlight(firstVisibleItemPosition);
                mCationRecognitionResultAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void initViewModelObservers() {

        // Each emission rebuilds the rows and title, then either shows the empty page or picks a
        // row to highlight.
        mTextEditViewModel.getWordList().observe(this, (List<HVEWordAsset> list) -> {
            mWordList.clear();
            mWordList.addAll(list);
            convert(list);

            updateTitle();

            // With no rows, the batch bar is hidden, the empty page shown, and the playhead
            // returned to the last sought time.
            if (mRecognitionResultList.size() == 0) {
                mProcessItemLayout.setVisibility(View.GONE);
                mEmptyPageLayout.setVisibility(View.VISIBLE);
                trackViewModel.seekTimeLine(mCurrentTime);
            } else {
                // The select button is hidden while checkboxes are shown, that is, in batch mode.
                if (mCationRecognitionResultAdapter.isShowCheckbox()) {
                    mIVSelect.setVisibility(View.GONE);
                } else {
                    mIVSelect.setVisibility(View.VISIBLE);
                }
                mEmptyPageLayout.setVisibility(View.GONE);

                if (!isDeleteOperation) {
                    HVETimeLine hveTimeLine = UIHWEditorManager.getInstance().getHVETimeLine(mActivity);
                    if (hveTimeLine == null) {
                        SmartLog.w(TAG, "mTextEditViewModel.getWordList().observe() !isDeleteOperation timeline is null!");
                        return;
                    }
                    long currentTime = hveTimeLine.getCurrentTime();
                    boolean isHighlight = false;
                    HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
                    // First choice is the row whose uuid matches the selected asset, if that asset
                    // is an AUTO word asset; mWordList indexes also work for rows because convert
                    // just ran.
                    for (int i = 0; i < mWordList.size(); i++) {
                        if (asset != null && TextUtils.equals(asset.getUuid(), mWordList.get(i).getUuid())
                                && asset.getType() == HVEAsset.HVEAssetType.WORD
                                && ((HVEWordAsset) asset).getWordAssetType() == HVEWordAsset.HVEWordAssetType.AUTO) {
                            toHighlight(i);
                            slidToTop(i);
                            isHighlight = true;
                            break;
                        }
                    }
                    // Otherwise the first row whose time range contains the playhead, both ends
                    // inclusive, is used; at time 1500 a row spanning 1000 to 2000 is picked.
                    if (!isHighlight) {
                        for (int i = 0; i < mWordList.size(); i++) {
                            if (mWordList.get(i).getStartTime() <= currentTime
                                    && mWordList.get(i).getEndTime() >= currentTime) {
                                toHighlight(i);
                                slidToTop(i);
                                break;
                            }
                        }
                    }
                    isDeleteOperation = false;
                } else {
                    // After a delete no row is re-highlighted; the playhead returns to the last
                    // sought time and material edit data is cleared.
                    trackViewModel.seekTimeLine(mCurrentTime);
                    mMaterialEditViewModel.clearMaterialEditData();
                }
                mCationRecognitionResultAdapter.notifyDataSetChanged();
            }
        });

        // When the value is false, the current row is made the only chosen word, removed from the
        // rows and deleted through deleteItem; when true, only that row is redrawn.
        mCaptionRecognitionViewModel.getUpdateItemContent().observe(this, (Boolean isDelete) -> {
            // Skips work while there is no adapter or no current row.
            if (mCationRecognitionResultAdapter == null || -1 == mPosition) {
                return;
            }
            if (!isDelete) {
                mChoseWordList.clear();
                if (mRecognitionResultList.size() > mPosition && mPosition >= 0) {
                    mChoseWordList.add(mRecognitionResultList.get(mPosition).getWordAsset());
                    mRecognitionResultList.remove(mPosition);
                }
                deleteItem();
                if (mRecognitionResultList.size() == 0) {
                    mProcessItemLayout.setVisibility(View.GONE);
                    mIVSelect.setVisibility(View.GONE);
                    mEmptyPageLayout.setVisibility(View.VISIBLE);
                    trackViewModel.seekTimeLine(mCurrentTime);
                } else {
                    mCationRecognitionResultAdapter.notifyDataSetChanged();
                }
            } else {
                mCationRecognitionResultAdapter.notifyItemChanged(mPosition);
            }
        });

        // Mirrors the view model's chosen list into the adapter's list and restyles the controls
        // to match.
        mTextEditViewModel.getChoseWordList().observe(this, (List<HVEWordAsset> list) -> {
            mChoseWordList.clear();
            mChoseWordList.addAll(list);
            mCationRecognitionResultAdapter.notifyDataSetChanged();
            if (mChoseWordList.size() > 0) {
                mTVDeleteItem.setTextColor(getResources().getColor(R.color.color_fff_90));
                mIVDelete.setBackground(getResources().getDrawable(R.drawable.ic_clip_menu_sub_delete));
                // The label reads deselect all only when every word is chosen; with 3 of 5 chosen
                // it reads select all.
                selectSetting(mChoseWordList.size() != mWordList.size());
            } else {
                mTVDeleteItem.setTextColor(getResources().getColor(R.color.color_fff_40));
                mIVDelete.setBackground(getResources().getDrawable(R.drawable.ic_clip_menu_sub_delete_gray));
                // With nothing chosen, the delete control turns gray and the track is refreshed.
                trackViewModel.refreshTrack();
            }
        });
    }

    /**
     * Deletes every chosen word via the view model after recording a history entry, and marks the
     * next list update and scroll as delete-driven.
     */
    private void deleteItem() {
        if (mMaterialEditViewModel == null || mTextEditViewModel == null) {
            return;
        }

        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        if (editor == null) {
            return;
        }
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.REMOVE_BATCH_RECOGNIZE_TEXT);
        // Material edit data is cleared only if the current row's word is among those being
        // deleted.
        if (mWordList.size() > mPosition && mChoseWordList.contains(mWordList.get(mPosition))) {
            mMaterialEditViewModel.clearMaterialEditData();
        }
        mTextEditViewModel.deleteChoseText(operateLanIndex);
        isDeleteOperation = true;
        updateTitle();
        TrackingManagementData.logEvent("300104207033", "WordRecognize_Batch_Select_Delete", null);
    }

    /**
     * Makes the row's asset the selected track and selected asset, then seeks to its start,
     * remembering that time in mCurrentTime.
     */
    private void seekTimeLine(int position) {
        if (position < 0 || position >= mRecognitionResultList.size()) {
            return;
        }
        HVEAsset hveAsset = mRecognitionResultList.get(position).getWordAsset();
        long start = hveAsset.getStartTime();
        trackViewModel.selectTrack(hveAsset.getUuid());
        mSelectedViewModel.setLiveSelectedData(mActivity, hveAsset.getUuid());

        mCurrentTime = start;
        trackViewModel.seekTimeLine(start);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Enters batch mode: hides the select button, shows the batch bar and checkboxes.
        if (id == R.id.iv_caption_select) {
            mIVSelect.setVisibility(View.GONE);
            mProcessItemLayout.setVisibility(View.VISIBLE);
            mCationRecognitionResultAdapter.setShowCheckbox(true);
            TrackingManagementData.logEvent("300104207032", "WordRecognize_Batch_Select", null);
        } else if (id == R.id.iv_delete_image) {
            deleteItem();
        } else if (id == R.id.iv_select_all_image) {
            // The select-all label doubles as the state: while it reads select all, every word is
            // chosen, else the choice is emptied.
            if (getResources().getString(R.string.caption_select_all).contentEquals(mTVSelectAll.getText())) {
                mTextEditViewModel.setChoseWordList(mWordList);
                selectSetting(false);
            } else {
                mTextEditViewModel.setChoseWordList(new ArrayList<>());
                selectSetting(true);
            }
        } else if (id == R.id.iv_caption_back) {
            // Back leaves the menu when not in batch mode or when the empty page is shown;
            // otherwise it only exits batch mode.
            if (mIVSelect.getVisibility() == View.VISIBLE || mEmptyPageLayout.getVisibility() == View.VISIBLE) {
                mActivity.onBackPressed();
            } else {
                mIVSelect.setVisibility(View.VISIBLE);
                mProcessItemLayout.setVisibility(View.GONE);
                mCationRecognitionResultAdapter.setShowCheckbox(false);
            }
        }
        // Reported for every click, whichever branch ran.
        AutoTrackClick.onViewClick(view);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void selectSetting(boolean select) {
        if (select) {
            mTVSelectAll.setText(R.string.caption_select_all);
            mIVSelectAll.setBackground(getResources().getDrawable(R.drawable.ic_public_select_all));
        } else {
            mTVSelectAll.setText(R.string.caption_deselect_all);
            mIVSelectAll.setBackground(getResources().getDrawable(R.drawable.ic_public_deselect_all));
        }
    }

    /**
     * The parameter hides the mPosition field, so only scrolling happens here; offset 0 puts the
     * row at the top of the list.
     */
    private void slidToTop(int mPosition) {
        LinearLayoutManager ms = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (ms != null) {
            ms.scrollToPositionWithOffset(mPosition, 0);
        }
        mCationRecognitionResultAdapter.notifyDataSetChanged();
    }

    /**
     * Makes the row current, highlights it and every row whose parasitic word uuid equals its
     * uuid, clears the rest, adds copy highlights, then seeks to it.
     */
    private void toHighlight(int position) {
        // Out-of-range positions such as -1 from the scroll listener change nothing.
        if (position < 0 || position >= mRecognitionResultList.size()) {
            return;
        }
        mPosition = position;
        HVEWordAsset asset = mRecognitionResultList.get(position).getWordAsset();
        String uuid = asset.getUuid();
        for (int i = 0; i < mRecognitionResultList.size(); i++) {
            if (TextUtils.equals(uuid, mRecognitionResultList.get(i).getWordAsset().getParasiticWordUuid()) || i == position) {
                mRecognitionResultList.get(i).setHighlight(true);
            } else {
                mRecognitionResultList.get(i).setHighlight(false);
            }
        }

        handleCopyAssetHighlight(asset);

        seekTimeLine(position);
    }

    //当主片段被选中的时候，复制的片段高亮
    private void handleCopyAssetHighlight(HVEWordAsset hveAsset) {
        if (hveAsset == null || hveAsset.getType() != HVEAsset.HVEAssetType.WORD
                || hveAsset.getWordAssetType() != HVEWordAsset.HVEWordAssetType.AUTO) {
            return;
        }
        for (int i = 0; i < mRecognitionResultList.size(); i++) {
            HVEWordAsset wordAsset = mWordList.get(i);
            if (wordAsset == null)
                continue;

            if (wordAsset.getStartTime() == hveAsset.getStartTime()
                    && wordAsset.getEndTime() == hveAsset.getEndTime()
                    && TextUtils.equals(wordAsset.getText(), hveAsset.getText())) {
                mRecognitionResultList.get(i).setHighlight(true);
            }
        }
    }

    /**
     * Rebuilds every row as unhighlighted; a null list leaves the old rows in place.
     */
    private void convert(List<HVEWordAsset> list) {
        if (list == null) {
            return;
        }
        mRecognitionResultList.clear();
        for (HVEWordAsset hveWordAsset : list) {
            mRecognitionResultList.add(new CaptionRecognitionResult(hveWordAsset, false));
        }
    }

    /**
     * The plural form is picked by mWordList size, while the shown count is the row count in
     * locale format, for example 1,234.
     */
    private void updateTitle() {
        String result = getResources()
                .getQuantityString(R.plurals.caption_num_of_results, mWordList.size(),
                        NumberFormat.getInstance().format(mRecognitionResultList.size()));

        // Starts at 16sp each call, drops to 15sp if the text is wider than 230dp, and ellipsizes
        // at the end if it still does not fit.
        mTVNumTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int maxLengthResult = SizeUtils.dp2Px(230);
        float totalLengt = mTVNumTitle.getPaint().measureText(result);
        if (maxLengthResult < (int) totalLengt) {
            mTVNumTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            if (maxLengthResult < (int) mTVNumTitle.getPaint().measureText(result)) {
                mTVNumTitle.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            }
        }
        mTVNumTitle.setText(result);
        mCationRecognitionResultAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onMenuBackPressed() {
        return super.onMenuBackPressed();
    }

    /**
     * Redraws the rows on return, as the shared lists may have changed while the fragment was
     * paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mCationRecognitionResultAdapter != null) {
            mCationRecognitionResultAdapter.notifyDataSetChanged();
        }
    }
}
