/*
 * Shows the anti-shake (stabilization) menu for one video asset. It syncs a node slider and a
 * "none" button with the asset's stabilization level and starts stabilization through
 * PreventJudderViewModel. It also adds undo/redo entries to HistoryRecorder. When opened, it
 * resolves an asset and may start stabilization at level 5. Selection changes and
 * "refresh_prevent_judder" bus events reload the asset or close the menu. mOperateId decides where
 * the asset comes from: trackViewModel.getMainLaneAsset() when it equals 101230, otherwise the
 * SelectedViewModel selection. It also decides how selection changes are handled.
 * onMenuBackPressed clears the shared AI status and removes both bus channels.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.stabilization;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.CoverTimeObserver;
import com.huawei.hms.videoeditor.apk.support.CloseClickAction;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedData;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.AIHandleViewModel;
import com.huawei.hms.videoeditor.ui.track.AssetUtil;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.io.File;
import java.text.NumberFormat;

public class PreventJudderFragment extends MenuBaseFragment implements NodeSliderBar.OnProcessChangedListener {
    private static final String AI_PREVENT_JUDDER = "AI_PREVENT_JUDDER";

    private static final String AI_PREVENT_JUDDER_KEY = "AI_PREVENT_JUDDER_KEY";

    /**
     * Level applied automatically when an asset without anti-shake is first opened from initData.
     */
    private static final int DEFAULT_LEVEL = 5;

    private static final String TAG = "PreventJudderFragment";

    private ImageView ivCertain;

    private VideoClipsPlayViewModel mPlayViewModel;

    private ImageView mButtonNone;

    private LinearLayout mNoneLayout;

    private NodeSliderBar mNodeSliderBar;

    private PreventJudderViewModel mPreventJudderViewModel;

    private HVEVideoAsset mSelectedAsset;

    private HuaweiVideoEditor mEditor;

    private int mOperateId;

    private FrameLayout mOcclusion;

    /**
     * Level currently shown and last applied; 0 means no stabilization and disables the "none"
     * button.
     */
    private int mLevel = 0;

    /**
     * Set by jitterProcessing so that the next onProcessChanged records exactly one history entry,
     * then cleared until another level is applied.
     */
    private boolean addHistoryRecorder = true;

    /**
     * Chooses which toast onOcclusionClicked shows: true when another processing run blocks this
     * asset.
     */
    private boolean topLoadingShow = false;

    private AIHandleViewModel mAIHandleViewModel;

    private SelectedViewModel mSelectedViewModel;

    /**
     * The "operateId" key must match the one read in initData.
     */
    public static PreventJudderFragment newInstance(int operateType) {
        PreventJudderFragment preventJudderFragment = new PreventJudderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("operateId", operateType);
        preventJudderFragment.setArguments(bundle);
        return preventJudderFragment;
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_prevent_judder;
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        Bundle bundle = arguments == null ? new Bundle() : arguments;
        int operateId;
        try {
            // Any failure falls back to 0, which matches none of the ids below, so no tracking
            // event is logged and the asset comes from SelectedViewModel.
            operateId = bundle.getInt("operateId", 0);
        } catch (Throwable e) {
            SmartLog.e("SafeBundle", "getInt exception: " + e.getMessage());
            operateId = 0;
        }
        mOperateId = operateId;
        // Relies on initViewModels having already assigned mAIHandleViewModel.
        mAIHandleViewModel.setPreventJudderStatus(true);
        if (mOperateId == 201130) {
            TrackingManagementData.logEvent("300301000010", "videoLane_videoAntishake_start", null);
        } else if (mOperateId == 101230) {
            TrackingManagementData.logEvent("300301000020", "clip_videoAntishake_start", null);
        } else if (mOperateId == 207130) {
            TrackingManagementData.logEvent("300301000030", "pip_videoAntishake_start", null);
        }
        initEvent();
        // isOpreate false is the only path on which initAsset may auto-start stabilization at
        // DEFAULT_LEVEL.
        initAsset(mOperateId == 101230 ? trackViewModel.getMainLaneAsset()
            : mSelectedViewModel.getSelectedAsset(mActivity), false, 0);
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.BELOW_LANE);
        ((TextView) view.findViewById(R.id.tv_title)).setText(mActivity.getString(R.string.cut_second_menu_prevent_judder));
        ivCertain = view.findViewById(R.id.iv_certain);
        mNodeSliderBar = view.findViewById(R.id.judder_adjust_view);
        mButtonNone = view.findViewById(R.id.prevent_judder_none);
        mOcclusion = view.findViewById(R.id.judder_occlusion);
        mNoneLayout = view.findViewById(R.id.layout_judder_none);
        mNodeSliderBar.setOnProcessChangedListener(this);
        // Mirrors the slider horizontally in right-to-left layouts and resets it otherwise,
        // because the view may have been mirrored before.
        if (ScreenBuilderUtil.isRTL()) {
            mNodeSliderBar.setScaleX(-1.0f);
        } else {
            mNodeSliderBar.setScaleX(1.0f);
        }
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        mPreventJudderViewModel =
            new ViewModelProvider(mActivity, mFactory).get(PreventJudderViewModel.class);
        mPlayViewModel = new ViewModelProvider(mActivity, mFactory).get(VideoClipsPlayViewModel.class);
        mAIHandleViewModel = new ViewModelProvider(mActivity, mFactory).get(AIHandleViewModel.class);
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        mEditor = UIHWEditorManager.getInstance().getEditor(mActivity);
    }

    @Override
    public void initViewModelObservers() {
        super.initViewModelObservers();
        HiDataBusUtils.INSTANCE.with("refresh_prevent_judder_select")
            .observe(this, new CoverTimeObserver(this, 20));
        // The bus payload is cast to Integer and passed as the fromFlag for initAsset.
        HiDataBusUtils.INSTANCE.with("refresh_prevent_judder").observe(this, type -> onOperateStatusChanged((Integer) type));
    }

    public void initEvent() {
        mNodeSliderBar.setTouchListener(this::onSliderTouched);
        ivCertain.setOnClickListener(new OnClickRepeatedListener(this::onCertainClicked));
        mOcclusion.setOnClickListener(new OnClickRepeatedListener(new CloseClickAction(this, 14)));
        mButtonNone.setOnClickListener(new OnClickRepeatedListener(this::onButtonNoneClicked));
    }

    private void onSelectedDataChanged(SelectedData selectedData) {
        if (!isValidActivity()) {
            SmartLog.i(TAG, "PreventJudder, mActivity is null.");
            return;
        }
        HVEAsset hveAsset = AssetUtil.getAssetByUUID(selectedData.getSelectUUID(), mEditor);
        // A selection that no longer resolves to an asset closes the menu, except when mOperateId
        // is 101230, where the menu keeps its asset.
        if (hveAsset == null) {
            if (mOperateId == 101230) {
                return;
            }
            if (mAIHandleViewModel!= null) {
                mAIHandleViewModel.setPreventJudderStatus(false);
            }
            mActivity.onBackPressed();
            return;
        }
        // With mOperateId 207130, any change to another valid selection closes the menu instead of
        // reloading.
        if (mOperateId == 207130) {
            mActivity.onBackPressed();
            return;
        }
        initAsset(hveAsset, true, 2);
    }

    private void onOperateStatusChanged(Integer type) {
        if (!isValidActivity()) {
            SmartLog.i(TAG, "PreventJudder, mActivity is null.");
            return;
        }

        // Type 2 closes the menu unless mOperateId is 101230. So a fromFlag of 2 reaches initAsset
        // from here only in that mode; for example, type 2 with id 101230 reloads the asset with
        // fromFlag 2.
        if (mOperateId != 101230 && type == 2) {
            if (mAIHandleViewModel!= null) {
                mAIHandleViewModel.setPreventJudderStatus(false);
            }
            mActivity.onBackPressed();
            SmartLog.i(TAG, "PreventJudder, masterTrack Or Picture-in-Picture enter.");
            return;
        }
        initAsset(mOperateId == 101230 ? trackViewModel.getMainLaneAsset()
            : mSelectedViewModel.getSelectedAsset(mActivity), true, type);
    }

    private void initAsset(HVEAsset hveAsset, boolean isOpreate, int fromFlag) {
        // A missing asset closes the menu instead of showing stale values.
        if (trackViewModel == null || hveAsset == null) {
            SmartLog.e(TAG, "trackViewModel or hveAsset is null!");
            mActivity.onBackPressed();
            return;
        }

        if (hveAsset instanceof HVEVideoAsset) {
            mSelectedAsset = (HVEVideoAsset) hveAsset;
            mPreventJudderViewModel.setSelectedAsset(mSelectedAsset);

            mLevel = mSelectedAsset.getStabilizationLevel();
            SmartLog.d(TAG, "PreventJudderFragment, mLevel = " + mLevel);
            boolean isJitterProcessing = mPreventJudderViewModel.isJitterProcessing();
            // Auto-start happens only on first open (isOpreate false), when the asset has no
            // anti-shake yet and nothing is processing. The history entry is added before
            // processing starts, so undo returns to the unstabilized state.
            if (!mSelectedAsset.getAddPreventJudder() && !isJitterProcessing && !isOpreate) {
                HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.ADD_PREVENT_JUDDER, mActivity.getString(R.string.action_remove_judder), true);
                jitterProcessing(DEFAULT_LEVEL);
            }
        } else {
            // Non-video assets show level 0; mSelectedAsset is null, so later checks treat it as
            // having no processing.
            mSelectedAsset = null;
            mLevel = 0;
        }

        // While this asset is still being processed and the call comes from a refresh (fromFlag
        // 2), the slider shows the level last passed to jitterProcessing rather than the asset's
        // stored level. For example, if the user chose 7 and the run is ongoing, the slider shows
        // 7.
        if (mPreventJudderViewModel.isJitterProcessing() && mPreventJudderViewModel.isJitterProcessingCurrent(mSelectedAsset) && fromFlag == 2) {
            mLevel = mPreventJudderViewModel.getLastLevel();
        }
        mNodeSliderBar.setProgress(mLevel);
        mButtonNone.setEnabled(mLevel != 0);

        // Tail assets and assets for which isRepulsionEffect is true are dimmed to 40% opacity and
        // covered by the occlusion overlay, which blocks slider and button input.
        if (hveAsset.isTail() || mPreventJudderViewModel.isRepulsionEffect(hveAsset)) {
            mNoneLayout.setAlpha(0.4f);
            mNodeSliderBar.setAlpha(0.4f);
            mOcclusion.setVisibility(View.VISIBLE);
        } else {
            mNoneLayout.setAlpha(1f);
            mNodeSliderBar.setAlpha(1f);
            mOcclusion.setVisibility(View.GONE);
        }

        HVEVideoAsset processAsset = mPreventJudderViewModel.getAssetProcessing();

        boolean isProcess = processAsset != null && mPreventJudderViewModel.isJitterProcessingCurrent(processAsset);
        // True when another clip of the same file (equal path, different UUID) is the one being
        // processed.
        boolean isSameAsset = processAsset != null && mSelectedAsset!=null && processAsset.getPath().equals(mSelectedAsset.getPath()) && !processAsset.getUuid().equals(mSelectedAsset.getUuid());
        // This check can only show the overlay and never hides it, so an overlay set by the
        // tail/repulsion check above stays visible.
        if (mPreventJudderViewModel.isAITopLoading(mSelectedAsset) || (isProcess && isSameAsset)) {
            topLoadingShow = true;
            mOcclusion.setVisibility(View.VISIBLE);
        } else {
            topLoadingShow = false;
        }
    }

    /**
     * Starts stabilization at the given level and sets the redo message.
     *
     * @param level stabilization level
     */
    private void jitterProcessing(int level) {
        // Stored statically in the ViewModel so that initAsset can restore it on later refreshes
        // (fromFlag 2).
        PreventJudderViewModel.setLastLevel(level);
        if (mEditor != null) {
            String message = mActivity.getString(R.string.cut_second_menu_prevent_judder) + "：" + level;
            HistoryRecorder.getInstance(mEditor).setRedoMsg(message);
        }
        mLevel = level;
        addHistoryRecorder = true;
        mButtonNone.setEnabled(true);
        // mLevel and the button state are updated before processing starts, so the UI shows the
        // requested level at once.
        mPreventJudderViewModel.startRemoveJitter(level, mSelectedAsset);
    }

    @Override
    public void onProcessChanged(int level) {
        if (mPlayViewModel != null) {
            mPlayViewModel.setToastTime(NumberFormat.getInstance().format(level));
        }
        // Uses mLevel, which still holds the previously applied level until onActionChanged calls
        // jitterProcessing. The entry therefore describes the state being left. For example,
        // mLevel 0 gives the remove-judder text, and mLevel 3 gives the menu title followed by
        // "：3".
        if (addHistoryRecorder) {
            addHistoryRecorder = false;
            if (mEditor == null) {
                return;
            }
            String message =
                mLevel == 0 ? mActivity.getString(R.string.action_remove_judder)
                    : mActivity.getString(R.string.cut_second_menu_prevent_judder) + "：" + mLevel;
            HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.ADD_PREVENT_JUDDER, message, true);
        }
    }

    @Override
    public void onActionChanged(int progress) {
        SmartLog.d(TAG, "progress :" + progress);
        jitterProcessing(progress);
    }

    /**
     * Shows the long video hint once per project and updates the slider value toast.
     *
     * @param isTouched true when touching starts, false when it stops
     */
    private void onSliderTouched(boolean isTouched) {
        HVEAsset hveAsset;
        if (mOperateId == 101230) {
            hveAsset = trackViewModel.getMainLaneAsset();
        } else {
            hveAsset = mSelectedViewModel.getSelectedAsset(mActivity);
        }
        if (hveAsset == null) {
            SmartLog.w(TAG, "selectedAsset is null.");
            return;
        }
        long assetLength = hveAsset.getOriginLength();
        String projectId = mEditor.getProjectId();
        String sha256 = Sha256Utils.getBytesSha256(new File(hveAsset.getPath()), true);
        // The hint is skipped if either the per-project flag or the flag keyed by the file's
        // SHA-256 is set. Only the per-project flag is written in this method.
        boolean is5SuccessProject = SharedPreferenceUtil.get(AI_PREVENT_JUDDER + "_" + projectId).getBoolean(AI_PREVENT_JUDDER_KEY + "_" + projectId, false);
        boolean is5SuccessFile = SharedPreferenceUtil.get(AI_PREVENT_JUDDER + "_" + sha256).getBoolean(AI_PREVENT_JUDDER_KEY + "_" + sha256, false);
        // 5 * 60 * 1000 gives a threshold of 300,000 for getOriginLength.
        if (!is5SuccessProject && !is5SuccessFile && assetLength > 5 * 60 * 1000) {
            SharedPreferenceUtil.get(AI_PREVENT_JUDDER + "_" + projectId).put(AI_PREVENT_JUDDER_KEY + "_" + projectId, true);
            ToastUtils.getInstance().showToast(mActivity, getString(R.string.judder_toast));
        }
        if (mPlayViewModel == null) {
            SmartLog.w(TAG, "TouchListener, mPlayViewModel is null!");
            return;
        }
        // Shows the slider value while touched and clears the toast text on release.
        mPlayViewModel.setToastTime(isTouched ? NumberFormat.getInstance().format(mNodeSliderBar.getProgress()) : "");
    }

    private void onCertainClicked(View v) {
        SmartLog.i(TAG, "ivCertain is Click!");
        mActivity.onBackPressed();
    }

    private void onOcclusionClicked(View v) {
        SmartLog.i(TAG, "Occlusion is Click!");
        if (topLoadingShow) {
            ToastWrapper.makeTextWithShow(mActivity, mActivity.getString(R.string.judder_toast_repeate), 2000);
        } else {
            ToastWrapper.makeTextWithShow(mActivity, mActivity.getResources().getString(R.string.judder_toast_supported), 2000);
        }
    }

    private void onButtonNoneClicked(View v) {
        SmartLog.i(TAG, "ButtonNone is Click!");
        // The button is disabled even when nothing is cleared, for example when the level is
        // already 0.
        mButtonNone.setEnabled(false);
        if (mSelectedAsset == null || mLevel == 0) {
            return;
        }

        TrackingManagementData.logEvent("300301000041", "videoAntishake_menu_cancel", null);

        if (mPreventJudderViewModel!= null) {
            boolean handledJitter = mPreventJudderViewModel.isHandledJitter();
            // Only after processing has handled the asset, an entry holding the current level is
            // added, and the redo text is set to the remove-judder message.
            if (mEditor != null && handledJitter) {
                String message = mActivity.getString(R.string.cut_second_menu_prevent_judder) + "：" + mLevel;
                HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.ADD_PREVENT_JUDDER, message, true);
                message = mActivity.getString(R.string.action_remove_judder);
                HistoryRecorder.getInstance(mEditor).setRedoMsg(message);
            }
            mPreventJudderViewModel.setJudderNone();
            mNodeSliderBar.setProgress(0);
        }
        // Reset even when the ViewModel is null, so the fragment treats the asset as unstabilized.
        mLevel = 0;
    }

    @Override
    public boolean onMenuBackPressed() {

        // Clears the shared status and drops the reference, so later callbacks skip it through
        // their null checks.
        if(mAIHandleViewModel!= null){
            mAIHandleViewModel.setPreventJudderStatus(false);
            mAIHandleViewModel = null;
        }

        // Both bus channels are removed before the base class handles back, so no refresh reaches
        // this fragment after it closes.
        HiDataBusUtils.INSTANCE.with("refresh_prevent_judder").remove();
        HiDataBusUtils.INSTANCE.with("refresh_prevent_judder_select").remove();
        return super.onMenuBackPressed();
    }

    /**
     * Static entry point that lets other classes invoke the private selection handler.
     */
    public static void dispatchSelectedDataChanged(PreventJudderFragment fragment, SelectedData selectedData) {
        fragment.onSelectedDataChanged(selectedData);
    }

    /**
     * Static entry point for the private occlusion click handler, which toasts the reason input is
     * blocked.
     */
    public static void dispatchOcclusionClick(PreventJudderFragment fragment, View v) {
        fragment.onOcclusionClicked(v);
    }
}
