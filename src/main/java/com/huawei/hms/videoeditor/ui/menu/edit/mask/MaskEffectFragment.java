/*
 * Shows a horizontal, paged list of online mask materials and applies the chosen one to the
 * selected clip, either on the main lane or on a child lane. In initData the lists and adapter are
 * created and the online view model is asked for columns. The columns observer then loads pages of
 * the first column into currentContentList, which the adapter shares, and each page re-syncs the
 * highlighted row with the mask effect already on the asset. A download click goes through the
 * base class authorization, fetches a signed URL when the item has none, and starts the download;
 * success, progress and failure observers update the matching row. Selecting a downloaded item
 * hands it to MaskEffectViewModel.selectResource, the "none" tile removes the effect, and the
 * reverse control toggles inversion.
 */
package com.huawei.hms.videoeditor.ui.menu.edit.mask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingBean;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11003;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownLoadEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsAuthResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseMaterialsAuthFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.HorizontalDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.videoeditor.ha.AnalyticsLogExecutor;
import com.huawei.videoeditor.ha.datainfo.bean.MaterialJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaModularJsonData;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.ArrayList;
import java.util.List;

public class MaskEffectFragment extends MenuBaseMaterialsAuthFragment {
    /**
     * Argument key read back in initView; when it is absent the fragment behaves as the main-lane
     * variant.
     */
    public static final String IS_MAIN_LANE_TAG = "isMainLane";

    private static final String TAG = "MaskEffectFragment";

    private RecyclerView mRecyclerView;

    private MaskEffectViewModel maskEffectViewModel;

    private MaskEffectOnlineViewModel maskEffectOnlineViewModel;

    private MaskEffectAdapter maskEffectAdapter;

    /**
     * Index into currentColumnList of the column whose materials are listed; it is set to 0 when
     * columns arrive and is not advanced anywhere in this class.
     */
    private int mCurrentIndex = 0;

    /**
     * Page of the current column last requested; page 0 replaces the list on arrival, higher pages
     * append. Scroll paging increments it and a retry resets it to 0.
     */
    private int mCurrentPage = 0;

    /**
     * Shown whenever the first fully visible item is not position 0.
     */
    private View mStartShapeView;

    private RelativeLayout mErrorLayout;

    private AppCompatImageView mErrorIv;

    private TextView mErrorTv;

    private RelativeLayout mLoadingView;

    /**
     * Chooses the asset source: the live main-lane asset, or the selected asset whose mask is
     * shown only while it is visible at the playhead.
     */
    private boolean isMainLane = true;

    /**
     * Mirrors the INVERT value of the asset's first mask effect (1 means inverted) and is flipped
     * by the reverse control.
     */
    private boolean isInverse = false;

    private ConstraintLayout mLayoutReverse;

    private AppCompatImageView certainIv;

    /**
     * Set from getMaskPageData; while false, scrolling to the end requests no further pages.
     */
    private boolean mHasNextPage = false;

    private List<MaterialsCutContent> currentColumnList;

    /**
     * The same list instance is handed to the adapter in initData, so adding, clearing or
     * replacing entries followed by a notify call is what changes the visible rows.
     */
    private List<MaterialsCutContent> currentContentList;

    private SelectedViewModel selectedViewModel;

    /**
     * Last known visibility of the child-lane asset at the playhead, kept so setIsShow is called
     * only when visibility changes.
     */
    private boolean isChildLaneMaskShow;

    /**
     * Result of the name match in updateMaskAdapterState; -1 when no loaded item has the current
     * mask's name.
     */
    private int currentSelectPosition = -1;

    /**
     * Data position of the last clicked, downloaded or matched item, read by trackAnalytics; reset
     * to -1 when leaving through back.
     */
    private int mClickItemPos = -1;

    /**
     * Latest playhead time from the child-lane observer, used by refreshData to recompute
     * visibility.
     */
    private long curTime = 0L;

    private RelativeLayout mRlNoSelected;

    private TextView mTvNoSelected;

    /**
     * Its selected state marks the "none" tile as the active choice.
     */
    private ImageView mRlNoSelectBg;

    /**
     * Name of the mask currently on the asset or last picked; updateMaskAdapterState matches list
     * rows by this name, not by path.
     */
    private String currentSelectedName;

    private String currentSelectPath;

    /**
     * One-shot flag so the first-screen materials are registered with the adapter only once.
     */
    private boolean isFirst;

    /**
     * Item of the most recent download request; trackEvent logs it when called with isDownload
     * true.
     */
    private MaterialsCutContent mContent;

    /**
     * Last clicked item with a valid data position, set even when it has not been downloaded yet.
     */
    private MaterialsCutContent mMaterialsCutContent;

    @Override
    public void confirmAccountLogin(boolean isLogin_break, int position) {
        refreshAdapterItemView(position);
        if (!isLogin_break) {
            return;
        }
        mAccountManager.signInAccount(this);
    }

    @Override
    public void materialsAuthError(String errorMsg, int position, int dataPosition,
        int posNow) {
        // Skips all UI work once the hosting activity is no longer valid, otherwise resets the row
        // and shows the generic failure toast.
        if (!isValidActivity()) {
            SmartLog.e(TAG, "mActivity is isValidActivity");
            return;
        }
        SmartLog.e(TAG, "materialsAuthError errorMsg ==" + errorMsg);
        refreshAdapterItemView(position);
        ToastWrapper.makeText(mActivity, mActivity.getText(R.string.result_illegal)).show();
    }

    @Override
    public void materialsAuthResult(MaterialsAuthResp downloadAuthResp, int position, int dataPosition, int posNow) {
        // position is the adapter position used for highlighting; dataPosition indexes
        // currentContentList.
        onDownLoadMaskEffect(position, dataPosition, downloadAuthResp);
    }

    private void onDownLoadMaskEffect(int position, int dataPosition,
        MaterialsAuthResp downloadAuthResp) {
        // The previous selection is kept so both the old and the new row can be redrawn if
        // fetching the URL fails.
        int last = maskEffectAdapter.getSelectPosition();
        maskEffectAdapter.setSelectPosition(position);
        // Precondition: dataPosition must index currentContentList.
        mContent = currentContentList.get(dataPosition);
        // Captured in a local so the callback works on the item of this request even if mContent
        // is replaced by another download before the response returns.
        MaterialsCutContent content = mContent;
        // An empty download URL means a signed URL must first be requested with the fields of the
        // authorization response; an item that already has a URL is downloaded directly.
        if (TextUtils
                .isEmpty(mContent.getDownloadUrl())) {
            MaterialsDownLoadEvent event = new MaterialsDownLoadEvent();
            event.setMaterialsId(mContent.getContentId());
            event.setCode(downloadAuthResp.getCode());
            event.setAuthResult(downloadAuthResp.getAuthResult());
            event.setTm(downloadAuthResp.getTimestamp());
            event.setSignature(downloadAuthResp.getSignature());
            event.setValidPeriod(downloadAuthResp.getValidPeriod());

            MaterialsCloudDataManager.getDownLoadUrlBySign(event, new MaterialsCallBackListener<MaterialsDownLoadUrlResp>() {
                @Override
                public void onError(Exception exception) {
                    if (!isValidActivity()) {
                        SmartLog.e(TAG, "MaterialsCloudDataManager.getDownLoadUrlBySign onError! but !isValidActivity()!");
                        return;
                    }
                    // The new position stays selected; both rows are redrawn so they show their
                    // current state before the failure toast.
                    if (last != position) {
                        notifyAdapterItem(last);
                    }
                    notifyAdapterItem(position);
                    SmartLog.e(TAG, exception.getMessage());
                    ToastWrapper.makeText(mActivity, mActivity.getText(R.string.result_illegal)).show();
                }

                @Override
                public void onFinish(MaterialsDownLoadUrlResp downLoadUrlResp) {
                    initMaterialsDownLoadUrlResp(downLoadUrlResp, content, last, position, dataPosition);
                    // With isDownload true this logs the item held in mContent.
                    trackEvent("300101210003", "mask", "Masking Column", true);
                }

                @Override
                public void onUpdate(MaterialsDownLoadUrlResp updateContent) {
                    // An updated response takes the same path as a finished one, so it also starts
                    // the download, but it logs no tracking event.
                    initMaterialsDownLoadUrlResp(updateContent, content, last, position, dataPosition);
                }
            });

        } else {
            // Marks the item as downloading in the adapter; the success and failure observers
            // remove the mark again by content id.
            maskEffectAdapter.addDownloadMaterial(mContent);
            maskEffectOnlineViewModel.downloadColumn(last, position, dataPosition, mContent);
        }
    }

    /**
     * URL and encryption key are always overwritten, while update time and checksum are replaced
     * only by non-empty values so existing ones are kept.
     */
    private void initMaterialsDownLoadUrlResp(MaterialsDownLoadUrlResp downLoadUrlResp, MaterialsCutContent mContent,
            int last, int position, int dataPosition) {
        mContent.setDownloadUrl(downLoadUrlResp.getDownloadUrl());
        mContent.setEncryptionKey(downLoadUrlResp.getEncryptionKey());
        if (!TextUtils.isEmpty(downLoadUrlResp.getUpdateTime())) {
            mContent.setUpdateTime(downLoadUrlResp.getUpdateTime());
        }
        if (!TextUtils.isEmpty(downLoadUrlResp.getChecksum())) {
            mContent.setChecksum(downLoadUrlResp.getChecksum());
        }
        maskEffectAdapter.addDownloadMaterial(mContent);
        maskEffectOnlineViewModel.downloadColumn(last, position, dataPosition, mContent);
    }

    /**
     * Resetting the selection to -1 before redrawing leaves no row highlighted after an aborted
     * authorization.
     */
    private void refreshAdapterItemView(int position) {
        maskEffectAdapter.setSelectPosition(-1);
        notifyAdapterItem(position);
    }

    /**
     * The flag goes into the arguments Bundle so it is available again when the fragment is
     * recreated and initView reads it.
     */
    public static MaskEffectFragment newInstance(boolean isMainLane) {
        MaskEffectFragment maskEffectFragment = new MaskEffectFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(MaskEffectFragment.IS_MAIN_LANE_TAG, isMainLane);
        maskEffectFragment.setArguments(bundle);
        return maskEffectFragment;
    }

    @Override
    public void initViewModelObservers() {
        // On the main lane every new main-lane asset re-syncs the mask state; on a child lane the
        // fragment follows playhead time instead.
        if (isMainLane) {
            trackViewModel.getLiveMainLaneAsset().observe(getViewLifecycleOwner(), hveAsset -> {
                updateAssetMask(hveAsset);
            });
        } else {
            trackViewModel.getLiveCurrentTime().observe(getViewLifecycleOwner(), time -> {
                curTime = time;
                // Until a current asset is set, only the selected asset's visibility is recorded,
                // so the first real transition can be detected later.
                HVEAsset currentAsset = maskEffectViewModel.getCurrentHveAsset();
                if (currentAsset == null) {
                    HVEAsset asset = selectedViewModel.getSelectedAsset(mActivity);
                    if (asset != null) {
                        isChildLaneMaskShow = asset.isVisible(time);
                    }
                    return;
                }
                boolean visible = currentAsset.isVisible(time);
                // Example: the asset is visible from 2 s to 5 s. Moving from 1 s to 3 s shows the
                // mask and reposts its shape, 3 s to 4 s changes nothing, and 4 s to 6 s hides it.
                if (visible && !isChildLaneMaskShow) {
                    maskEffectViewModel.setCurrentHveAsset(currentAsset);
                    maskEffectViewModel.postCurrentMaskShape();
                    isChildLaneMaskShow = true;
                    maskEffectViewModel.setIsShow(true);
                } else if (!visible && isChildLaneMaskShow) {
                    maskEffectViewModel.setIsShow(false);
                    isChildLaneMaskShow = false;
                }
            });
        }
        // Null or empty column lists are ignored. Otherwise the first column is chosen, the
        // content list is cleared, request timestamps are recorded, and the page in mCurrentPage
        // is loaded; that page is not reset here.
        maskEffectOnlineViewModel.getColumns().observe(getViewLifecycleOwner(), materialsCutContents -> {
            if (materialsCutContents != null && materialsCutContents.size() > 0) {
                currentColumnList.clear();
                currentColumnList.addAll(materialsCutContents);
                mLoadingView.setVisibility(View.GONE);
                mCurrentIndex = 0;
                MaterialsCutContent materialsCutContent = currentColumnList.get(mCurrentIndex);
                currentContentList.clear();
                DottingBean.getInstance().setRequestStartTime(System.currentTimeMillis());
                DottingBean.getInstance().setRequestSuccessTime(System.currentTimeMillis());
                DottingBean.getInstance().setCategoryId(currentColumnList.get(mCurrentIndex).getContentId());
                maskEffectOnlineViewModel.loadMaterials(materialsCutContent, mCurrentPage);
            }
        });
        maskEffectOnlineViewModel.getMaskErrorString().observe(this, maskErrorString -> {
            // The error view appears only while nothing is loaded, so a failing later page keeps
            // the items already shown.
            if (!TextUtils.isEmpty(maskErrorString) && currentContentList.size() == 0) {
                mLoadingView.setVisibility(View.GONE);
                mErrorTv.setText(maskErrorString);
                mErrorIv.setImageResource(R.drawable.pic_error);
                mErrorLayout.setVisibility(View.VISIBLE);
                currentContentList.clear();
                maskEffectAdapter.setSelectPosition(-1);
                notifyAdapter();
            }
        });
        maskEffectOnlineViewModel.getMaskEmptyString().observe(getViewLifecycleOwner(), maskEmptyString -> {
            if (!isValidActivity()) {
                SmartLog.e(TAG, "maskEffectOnlineViewModel MaskEmptyString !isValidActivity() !");
                return;
            }
            // Only an empty first page shows the empty state; an empty later page leaves the list
            // as it is.
            if (mCurrentPage == 0) {
                maskEffectAdapter.setSelectPosition(-1);
                notifyAdapter();
                mLoadingView.setVisibility(View.GONE);
                mErrorTv.setText(mActivity.getString(R.string.result_hot_empty));
                mErrorIv.setImageResource(R.drawable.icon_home_empty);
                mErrorLayout.setVisibility(View.VISIBLE);
            }
        });
        maskEffectOnlineViewModel.getPageData().observe(getViewLifecycleOwner(), materialsPageData -> {
            mLoadingView.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            // A first page replaces the list and the success time is recorded; later pages are
            // appended. The highlight and visibility are then synced with the asset's current
            // mask.
            if (mCurrentPage == 0) {
                DottingBean.getInstance().setRequestSuccessTime(System.currentTimeMillis());
                currentContentList.clear();
                notifyAdapter();
            }
            currentContentList.addAll(materialsPageData);
            notifyAdapter();
            updateMaskAdapterState(maskEffectViewModel.getCurrentHveAsset());
            refreshData();
        });
        maskEffectOnlineViewModel.getMaskPageData().observe(this, maskPageResult -> {
            // Controls whether scrolling to the end asks for another page.
            this.mHasNextPage = maskPageResult;
        });
        maskEffectOnlineViewModel.getDownloadSuccess().observe(this, onDownloadSuccess -> {
            SmartLog.i(TAG, "maskEffectOnlineViewModel getDownloadSuccess");
            // The downloading mark is removed before the checks, so it is cleared even when the
            // result no longer matches the list.
            maskEffectAdapter.removeDownloadMaterial(onDownloadSuccess.getContentId());
            int position = onDownloadSuccess.getPosition();
            // The result is applied only if the row at dataPosition still has the same content id.
            // Example: dataPosition 4 with a list of 3 items is ignored, which prevents selecting
            // the wrong row after the list changed.
            if (position >= 0 && onDownloadSuccess.getDataPosition() < currentContentList.size()
                    && onDownloadSuccess.getContentId().equals(
                    currentContentList.get(onDownloadSuccess.getDataPosition()).getContentId())) {
                maskEffectAdapter.setSelectPosition(position);
                mClickItemPos = onDownloadSuccess.getDataPosition();
                dataDownloadSuccess(onDownloadSuccess);
            }
        });
        maskEffectOnlineViewModel.getDownloadProgress().observe(this, onDownloadProgress -> {
            SmartLog.d(TAG, "progress:" + onDownloadProgress.getProgress());
            // Only rows that are currently bound get their progress bar updated; see
            // updateProgress.
            updateProgress(onDownloadProgress);
        });
        maskEffectOnlineViewModel.getDownloadFail().observe(this, onDownloadFail -> {
            // Nothing is done after the activity is gone; otherwise the row returns to its
            // download state and a toast is shown.
            if (isValidActivity()) {
                maskEffectAdapter.removeDownloadMaterial(onDownloadFail.getContentId());
                cancelProgress(onDownloadFail);
                ToastWrapper.makeText(mActivity, mActivity.getText(R.string.result_illegal)).show();
            }
        });
    }

    /**
     * Only the first mask effect is read. When the asset has no mask effect, isInverse keeps its
     * previous value before being pushed to the view model.
     */
    private void updateAssetMask(HVEAsset hveAsset) {
        if (hveAsset == null) {
            return;
        }
        List<HVEEffect> currentMaskEffectList = hveAsset.getEffectsWithType(HVEEffect.HVEEffectType.MASK);
        if (!currentMaskEffectList.isEmpty()) {
            isInverse = currentMaskEffectList.get(0).getFloatVal("INVERT") == 1;
        }
        maskEffectViewModel.setCurrentHveAsset(hveAsset);
        maskEffectViewModel.setIsInverse(isInverse);
        updateMaskAdapterState(hveAsset);
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_maskeffect;
    }

    @Override
    public void initView(View contentView) {
        // A missing Bundle or any throwable from getBoolean falls back to the main-lane default of
        // true.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        boolean isMainLaneArg = true;
        try {
            isMainLaneArg = arguments.getBoolean(IS_MAIN_LANE_TAG, true);
        } catch (Throwable e) {
            SmartLog.e("SafeBundle", "getBoolean exception : " + e.getMessage());
        }
        isMainLane = isMainLaneArg;

        // The menu uses the fixed 210 height type.
        MenuHeightUtils.setMenuFragmentHeight(mActivity, contentView, MenuHeightUtils.MenuHeightType.FIXED_210);

        mRecyclerView = contentView.findViewById(R.id.recycler_view_mask_effect);
        certainIv = contentView.findViewById(R.id.iv_certain);
        mLayoutReverse = contentView.findViewById(R.id.layout_reverse);
        mStartShapeView = contentView.findViewById(R.id.recycler_view_shape_view);
        mErrorLayout = contentView.findViewById(R.id.error_layout);
        mErrorIv = contentView.findViewById(R.id.error_image);
        mErrorTv = contentView.findViewById(R.id.error_text);
        mLoadingView = contentView.findViewById(R.id.loading_layout);
        mTvNoSelected = contentView.findViewById(R.id.tv_no_selected);
        mRlNoSelected = contentView.findViewById(R.id.rl_no_selected);
        mRlNoSelectBg = contentView.findViewById(R.id.iv_filter);

        // Retry: on page 0 the error view is swapped for the loading view. If columns are known,
        // page 0 of the current column is reloaded; otherwise the columns themselves are requested
        // again.
        mErrorLayout.setOnClickListener(v -> {
            if (mCurrentPage == 0) {
                mErrorLayout.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
            }
            if (currentColumnList.size() > 0) {
                MaterialsCutContent materialsCutContent = currentColumnList.get(mCurrentIndex);
                mCurrentPage = 0;
                maskEffectOnlineViewModel.loadMaterials(materialsCutContent, mCurrentPage);
            } else {
                maskEffectOnlineViewModel.initColumns();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean isSlidingToLeft = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                FilterLinearLayoutManager mLayoutManager = (FilterLinearLayoutManager) recyclerView.getLayoutManager();
                // Paging is checked only once scrolling settles at idle, so one fling triggers at
                // most one page request.
                if (mLayoutManager != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    mStartShapeView.setVisibility(firstItem != 0 ? View.VISIBLE : View.GONE);
                    if (!mHasNextPage) {
                        return;
                    }
                    int lastFullyVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    // Example: with 10 items, a last fully visible position of 9 equals 10 - 1,
                    // and when the last scroll had a positive dx the next page is requested.
                    if (lastFullyVisibleItemPosition == mLayoutManager.getItemCount() - 1) {
                        if (isSlidingToLeft) {
                            // Guards the column lookup against an index past the column list.
                            if (mCurrentIndex < currentColumnList.size()) {
                                mCurrentPage++;
                                MaterialsCutContent materialsCutContent = currentColumnList.get(mCurrentIndex);
                                maskEffectOnlineViewModel.loadMaterials(materialsCutContent, mCurrentPage);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // True when the list moved toward its end (positive dx); used by the idle handler
                // to page only in that direction.
                isSlidingToLeft = dx > 0;
                FilterLinearLayoutManager mLayoutManager = (FilterLinearLayoutManager) recyclerView.getLayoutManager();
                if (mLayoutManager != null) {
                    int firstItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    mStartShapeView.setVisibility(firstItem != 0 ? View.VISIBLE : View.GONE);
                    int childCount = mLayoutManager.getChildCount();
                    int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItem != -1) {
                        if (childCount > 0) {
                            // On the first scroll after items exist, the first childCount - 1
                            // loaded items are registered as first-screen materials; for example,
                            // 6 attached children register items 0 to 4.
                            if (!isFirst && currentContentList.size() > 0) {
                                isFirst = true;
                                for (int i = 0; i < childCount - 1; i++) {
                                    MaterialsCutContent content = currentContentList.get(i);
                                    maskEffectAdapter.addFirstScreenMaterial(content);
                                }
                            }
                        }
                    }
                }
            }
        });

        // The "none" tile clears the highlight, forgets the current name and path, removes the
        // effect, resets inversion and reposts the shape so the preview drops the mask.
        mRlNoSelected.setOnClickListener(new OnClickRepeatedListener(v -> {
            int last = maskEffectAdapter.getSelectPosition();
            maskEffectAdapter.setSelectPosition(-1);
            if (last != -1) {
                notifyAdapterItem(last);
            }
            isInverse = false;
            currentSelectedName = null;
            currentSelectPath = null;
            maskEffectViewModel.removeCurrentEffect();
            maskEffectViewModel.setIsInverse(false);
            maskEffectViewModel.postCurrentMaskShape();
            mRlNoSelectBg.setSelected(true);
        }));
        mLayoutReverse.setOnClickListener(new OnClickRepeatedListener(v -> {
            // The local flag and the view model are flipped together so the next toggle starts
            // from the shown state.
            isInverse = !isInverse;
            maskEffectViewModel.setIsInverse(isInverse);
        }));

        // Confirm logs the last clicked item to both tracking channels and then closes the menu
        // through back handling.
        certainIv.setOnClickListener(new OnClickRepeatedListener(v -> {
            trackEvent("300101210003", "mask", "Masking Column");
            trackAnalytics("300101210003", "mask", "Masking Column");
            mActivity.onBackPressed();
        }));
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        // A history entry is added only when an editor exists for this activity.
        if (editor != null) {
            HistoryRecorder.getInstance(editor).add(3, HistoryActionType.ADD_EMBED_MASK);
        }

    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // The view models are scoped to the activity, so other parts of the same activity using
        // them see the same mask state.
        maskEffectOnlineViewModel = new ViewModelProvider(mActivity, mFactory).get(MaskEffectOnlineViewModel.class);
        selectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        maskEffectViewModel = new ViewModelProvider(mActivity, mFactory).get(MaskEffectViewModel.class);

    }

    @Override
    public void initData() {
        // The loading view is shown before the column request so the first callback can hide it.
        mLoadingView.setVisibility(View.VISIBLE);
        maskEffectOnlineViewModel.initColumns();
        mTvNoSelected.setText(getResources().getString(R.string.none));
        currentColumnList = new ArrayList<>();
        currentContentList = new ArrayList<>();
        // The adapter receives the list instance that the observers mutate.
        maskEffectAdapter = new MaskEffectAdapter(mActivity, currentContentList, R.layout.adapter_add_mask_effect_item);
        // Adding the divider only when none exists avoids stacking decorations if initData runs
        // again on the same RecyclerView.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new HorizontalDividerDecoration(
                    ContextCompat.getColor(mActivity, R.color.color_20),
                    SizeUtils.dp2Px(75), SizeUtils.dp2Px(8)));
        }
        // Without an item animator, rows redrawn by notifyItemChanged during selection and
        // downloads change without animation.
        mRecyclerView.setItemAnimator(null);

        FilterLinearLayoutManager mLayoutManager = new FilterLinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(maskEffectAdapter);
        maskEffectAdapter.setOnItemClickListener(new MaskEffectAdapter.OnItemClickListener() {
            @Override
            public void onDownloadClick(int position, int dataPosition) {
                boolean isLogin = MemberSPUtils.getInstance().getAccountLogin();
                MaterialsCutContent content = null;
                // An out-of-range dataPosition leaves content null, and that null is passed on to
                // the authorization check.
                if (dataPosition >= 0 && dataPosition < currentContentList.size()) {
                    content = currentContentList.get(dataPosition);
                }
                needMaterialsAuth(isLogin, content, position, dataPosition);
            }

            @Override
            public void onItemClick(int position, int dataPosition) {
                int lastClickPosition = maskEffectAdapter.getSelectPosition();
                mClickItemPos = dataPosition;
                // Tapping the row that is already selected does nothing.
                if (lastClickPosition != position) {
                    mRlNoSelectBg.setSelected(false);
                    maskEffectAdapter.setSelectPosition(position);
                    // Adapter positions are compared with the list size before redrawing, so
                    // positions outside the list are skipped.
                    if (lastClickPosition >= 0 && lastClickPosition < currentContentList
                            .size()) {
                        notifyAdapterItem(lastClickPosition);
                    }
                    if (position >= 0 && position < currentContentList
                            .size()) {
                        notifyAdapterItem(position);
                    }
                    if (!currentContentList.isEmpty() && dataPosition < currentContentList
                            .size() && dataPosition >= 0) {
                        mMaterialsCutContent = currentContentList.get(dataPosition);
                        currentSelectPath = mMaterialsCutContent.getLocalPath();
                        // An item not yet downloaded has no local path: the row is highlighted,
                        // but no effect is applied until the download succeeds.
                        if (StringUtil.isEmpty(currentSelectPath)) {
                            SmartLog.i(TAG, "onItemClick: currentSelectPath is null");
                            return;
                        }
                        currentSelectedName = mMaterialsCutContent.getContentName();
                        maskEffectViewModel.selectResource(mMaterialsCutContent);
                        trackEvent("300101210003", "mask", "Masking Column", false);
                        HianalyticsEvent11003.postEvent(mMaterialsCutContent);
                    } else {
                        SmartLog.e(TAG, "onItemClick: dataPosition = " + dataPosition + " listSize = " + currentContentList.size());
                    }
                }
            }
        });
    }

    /**
     * Replaces the list entry with the downloaded content, so its local path is available to later
     * clicks.
     */
    private void dataDownloadSuccess(MaterialsDownloadInfo onDownloadSuccess) {
        if (onDownloadSuccess == null || onDownloadSuccess.getDataPosition() < 0 || onDownloadSuccess
                .getDataPosition() >= currentContentList.size()) {
            return;
        }
        mRlNoSelectBg.setSelected(false);
        MaterialsCutContent contentData = onDownloadSuccess.getContent();
        currentContentList.set(onDownloadSuccess.getDataPosition(), contentData);
        notifyAdapter();
        // The mask is applied only if the downloaded row is still the selected one. Example: if
        // the user tapped another item during the download, only the list entry is updated.
        if (onDownloadSuccess.getPosition() != maskEffectAdapter.getSelectPosition()) {
            return;
        }
        currentSelectPath = contentData.getLocalPath();
        currentSelectedName = contentData.getContentName();

        // A download that produced no local path leaves the effect unchanged.
        if (StringUtil.isEmpty(currentSelectPath)) {
            return;
        }
        maskEffectViewModel.selectResource(contentData);
    }

    private void updateProgress(MaterialsDownloadInfo onDownloadProgress) {
        // Same guard as the success observer: the position must be non-negative and the row at
        // dataPosition must carry the same content id.
        if (onDownloadProgress.getPosition() < 0 || onDownloadProgress.getDataPosition() >= currentContentList
                .size() || !onDownloadProgress.getContentId().equals(
                currentContentList.get(onDownloadProgress.getDataPosition()).getContentId()
        )) {
            return;
        }

        RViewHolder holder = (RViewHolder) mRecyclerView
                .findViewHolderForAdapterPosition(onDownloadProgress.getPosition());
        // A row scrolled off screen has no holder, so its progress update is skipped; the bar is
        // drawn again when the row is rebound.
        if (holder != null) {
            HwProgressBar progressBar = (HwProgressBar) holder.itemView
                    .findViewById(R.id.item_progress_mask_effect);
            progressBar.setProgress(onDownloadProgress.getProgress());
        }
    }

    private void cancelProgress(MaterialsDownloadInfo onDownloadFail) {
        if (onDownloadFail.getPosition() < 0 || onDownloadFail.getDataPosition() >= currentContentList
                .size() || !onDownloadFail.getContentId().equals(
                currentContentList.get(onDownloadFail.getDataPosition()).getContentId()
        )) {
            return;
        }

        RViewHolder holder = (RViewHolder) mRecyclerView.findViewHolderForAdapterPosition(
                onDownloadFail.getPosition());
        // The progress bar is hidden and the download icon shown again so the item can be retried.
        if (holder != null) {
            HwProgressBar progressBar = (HwProgressBar) holder.itemView
                    .findViewById(R.id.item_progress_mask_effect);
            progressBar.setVisibility(View.GONE);
            ImageView download = (ImageView) holder.itemView
                    .findViewById(R.id.item_download_view_mask_effect);
            download.setVisibility(View.VISIBLE);
        }
    }

    private void refreshAllItems() {
        maskEffectAdapter.notifyDataSetChanged();
    }

    private void changeItemAt(int pos) {
        maskEffectAdapter.notifyItemChanged(pos);
    }

    /**
     * Posting to the main looper lets any thread call this; the redraw runs after the current
     * task, once the list changes are complete.
     */
    private void notifyAdapter() {
        new Handler(Looper.getMainLooper()).post(this::refreshAllItems);
    }

    /**
     * Same main-thread posting as notifyAdapter, for one adapter position.
     */
    private void notifyAdapterItem(int before) {
        new Handler(Looper.getMainLooper()).post(() -> changeItemAt(before));
    }

    /**
     * Highlights the row whose content name equals the asset's mask effect name. The first match
     * wins, and the "none" tile stays highlighted when nothing matches.
     */
    private void updateMaskAdapterState(HVEAsset hveAsset) {
        if (hveAsset == null) {
            return;
        }
        mRlNoSelectBg.setSelected(true);
        List<HVEEffect> currentMaskEffectList = hveAsset.getEffectsWithType(HVEEffect.HVEEffectType.MASK);
        if (!ArrayUtil.isEmpty(currentMaskEffectList)) {
            HVEEffect hveEffect = currentMaskEffectList.get(0);
            if (hveEffect == null) {
                return;
            }
            HVEEffect.Options options = hveEffect.getOptions();
            if (options == null) {
                return;
            }
            currentSelectedName = options.getEffectName();
            currentSelectPath = options.getEffectPath();
            // A mask without a name, or an empty list, returns early with "none" highlighted and
            // the adapter selection unchanged.
            if (TextUtils.isEmpty(currentSelectedName)) {
                return;
            }

            if (ArrayUtil.isEmpty(currentContentList)) {
                return;
            }
            int lastSelect = maskEffectAdapter.getSelectPosition();
            currentSelectPosition = -1;
            for (int i = 0; i < currentContentList.size(); i++) {
                if (!TextUtils.isEmpty(currentContentList.get(i).getContentName()) && currentSelectedName
                        .equals(currentContentList.get(i).getContentName())) {
                    currentSelectPosition = i;
                    mRlNoSelectBg.setSelected(false);
                    break;
                }
            }
            maskEffectAdapter.setSelectPosition(currentSelectPosition);
            // The old row is redrawn only when the highlight actually moves, and the new row only
            // when a match was found.
            if (lastSelect != -1 && lastSelect != currentSelectPosition) {
                notifyAdapterItem(lastSelect);
            }
            if (currentSelectPosition != -1) {
                notifyAdapterItem(currentSelectPosition);
                mClickItemPos = currentSelectPosition;
            }
        } else {
            // When the asset has no mask, the highlight is cleared and the name and path are
            // forgotten.
            int lastSelect = maskEffectAdapter.getSelectPosition();
            maskEffectAdapter.setSelectPosition(-1);
            if (lastSelect != -1) {
                notifyAdapterItem(lastSelect);
            }
            currentSelectedName = null;
            currentSelectPath = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initViewModels ran; the mask preview is hidden
        // when the fragment goes away.
        if (maskEffectViewModel != null){
            maskEffectViewModel.setIsShow(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Hides the mask preview and forgets the clicked item before the base class handles back.
        if (maskEffectViewModel != null){
            maskEffectViewModel.setIsShow(false);
        }
        mClickItemPos = -1;
        return super.onBackPressed();
    }

    private void refreshData() {
        // Showing comes first; for a child lane it is then replaced by the asset's visibility at
        // the last playhead time. An empty list returns right after showing.
        maskEffectViewModel.setIsShow(true);
        if (ArrayUtil.isEmpty(currentContentList)){
            return;
        }
        HVEAsset hveAsset;
        if (isMainLane) {
            hveAsset = trackViewModel.getMainLaneAsset();
        } else {
            hveAsset = selectedViewModel.getSelectedAsset(mActivity);
        }
        if (hveAsset == null) {
            return;
        }
        updateAssetMask(hveAsset);
        if (!isMainLane) {
            isChildLaneMaskShow = hveAsset.isVisible(curTime);
            maskEffectViewModel.setIsShow(isChildLaneMaskShow);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs selection and visibility each time the fragment returns to the foreground.
        refreshData();
    }

    /**
     * Builds a material record from the item's id and name, with the category as type, and logs it
     * under the given module.
     */
    private void setTrackMangeData(String modularId, String modularName, String categoryName,
            MaterialsCutContent materialsCutContent) {
        MaterialJsonData materialJsonData = new MaterialJsonData();
        materialJsonData.setMaterialType(categoryName);
        materialJsonData.setMaterialID(materialsCutContent.getContentId());
        materialJsonData.setMaterialName(materialsCutContent.getContentName());
        TrackingManagementData.logEvent(modularId, modularName, materialJsonData);
    }

    /**
     * With isDownload false the last clicked item is logged, with true the last download request;
     * nothing is logged when that item is null.
     */
    private void trackEvent(String modularId, String modularName, String categoryName, boolean isDownload) {
        if (mMaterialsCutContent != null && !isDownload){
            setTrackMangeData(modularId, modularName, categoryName, mMaterialsCutContent);
        }else {
            if (mContent != null && isDownload){
                setTrackMangeData(modularId, modularName, categoryName, mContent);
            }
        }
    }

    /**
     * Logs only the last clicked item, and only when one exists.
     */
    private void trackEvent(String modularId, String modularName, String categoryName) {
        if (mMaterialsCutContent != null) {
            MaterialJsonData materialJsonData = new MaterialJsonData();
            materialJsonData.setMaterialType(categoryName);
            materialJsonData.setMaterialID(mMaterialsCutContent.getContentId());
            materialJsonData.setMaterialName(mMaterialsCutContent.getContentName());
            TrackingManagementData.logEvent(modularId, modularName, materialJsonData);
        }
    }

    private void trackAnalytics(String modularId, String modularName, String caregoryName) {
        // Reports the item at mClickItemPos as a module click event, only when that index lies
        // inside the loaded list.
        if (!currentContentList.isEmpty() && mClickItemPos >= 0 && mClickItemPos
                < currentContentList.size()) {
            MaterialsCutContent materialsCutContent = currentContentList.get(mClickItemPos);
            MaterialJsonData materialJsonData = new MaterialJsonData();
            materialJsonData.setMaterialID(materialsCutContent.getContentId());
            materialJsonData.setMaterialType(caregoryName);
            materialJsonData.setMaterialName(materialsCutContent.getContentName());
            HianaModularJsonData hianaModularJsonData = new HianaModularJsonData();
            hianaModularJsonData.materialJsonData = materialJsonData;
            hianaModularJsonData.featureCode = modularId;
            hianaModularJsonData.featureName = modularName;
            hianaModularJsonData.featureLevel = "L3";
            AnalyticsLogExecutor.getInstance().modularClickEvent(hianaModularJsonData);
        }
    }
}
