/*
 * Lets the user apply and tune a five-part face beautify effect on the selected or main-lane video
 * asset from a menu panel with an item list and a slider. The five strengths are floats in 0..1
 * that the slider shows as 0..100; each change goes through the fields into
 * BeautifyViewModel.refreshData, and then the preview and track are redrawn. initViewModels and
 * initView must have run before initData, because initData uses the view models, the adapter and
 * the apply button. Events on two data-bus channels re-read the asset when the selection or main
 * lane changes, and leaving the menu removes those channels and clears the beautify status.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.beautify;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.FilterSeekBar;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedData;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.beautify.adapter.BeautifyItemAdapter;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.AIHandleViewModel;
import com.huawei.hms.videoeditor.ui.track.AssetUtil;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BeautifyFragment extends MenuBaseFragment
    implements FilterSeekBar.OnProgressChangedListener, BeautifyItemAdapter.OnItemClickListener {

    private static final String TAG = "BeautifyFragment";
    private final int minProgress = 0;
    private final int maxProgress = 100;
    private final int anchorProgress = 0;
    /**
     * Label resources in list order, so index 0 is "none" and indexes 1 to 5 match the position
     * cases used by getToastMsg, refreshItem and onProgressChanged.
     */
    private final int[] items = {
        R.string.none,
        R.string.prettify_rind,
        R.string.prettify_skinnyFace,
        R.string.prettify_whitening,
        R.string.prettify_bigEye,
        R.string.prettify_brightEye
    };
    /**
     * Index of the selected item; -1 until an asset with an effect is loaded or an item is
     * clicked.
     */
    private int position = -1;
    private int rindProgress = 0;
    private int skinnyFaceProgress = 0;
    private int whiteningProgress = 0;
    private int bigEyeProgress = 0;
    private int brightEyeProgress = 0;
    /**
     * Time of the last accepted or blocked click, used by restrictClick; starting at 0 lets the
     * first click through.
     */
    private long firstTime = 0;
    private int mOperateId;
    private FilterSeekBar sbItems;
    private ImageView ivCertain;
    private TextView reset;
    private TextView apply;
    /**
     * Effect strengths in 0..1. A slider value is this times 100, cut to an int, so 0.6 shows as
     * 60.
     */
    private float rind = 0;
    private float skinnyFace = 0;
    private float whitening = 0;
    private float bigEye = 0;
    private float brightEye = 0;
    /**
     * Rebuilt by setMarkData in the same order as items 1 to 5.
     */
    private List<Float> markList;
    private BeautifyViewModel mBeautifyViewModel;
    private VideoClipsPlayViewModel mPlayViewModel;
    private BeautifyItemAdapter mBeautifyItemAdapter;
    private SelectedViewModel mSelectedViewModel;
    private MenuViewModel mMenuViewModel;
    private HuaweiVideoEditor mEditor;
    /**
     * True between drags, so only the first progress change of a drag adds a history entry.
     */
    private boolean addHistoryRecorder = true;
    private AIHandleViewModel mAIHandleViewModel;

    /**
     * Builds "label：value" for history messages. With isNow true it uses the stored strength,
     * which is the value from before the current drag, so rind 0.6 gives "…：60". With isNow false
     * it uses the passed progress. An unknown position logs a warning and gives the value 0.
     */
    private String getToastMsg(boolean isNow, int progress) {
        String toastStr = "";
        switch (position) {
            case 1:
                toastStr = mActivity.getString(R.string.prettify_rind);
                progress = isNow ? (int)(rind * 100) : progress;
                break;
            case 2:
                toastStr = mActivity.getString(R.string.prettify_skinnyFace);
                progress = isNow ? (int)(skinnyFace * 100) : progress;
                break;
            case 3:
                toastStr = mActivity.getString(R.string.prettify_whitening);
                progress = isNow ? (int)(whitening * 100) : progress;
                break;
            case 4:
                toastStr = mActivity.getString(R.string.prettify_bigEye);
                progress = isNow ? (int)(bigEye * 100) : progress;
                break;
            case 5:
                toastStr = mActivity.getString(R.string.prettify_brightEye);
                progress = isNow ? (int)(brightEye * 100) : progress;
                break;
            default:
                SmartLog.w(TAG, "position is:" + position);
                progress = 0;
                break;
        }
        toastStr += "：" + progress;
        return toastStr;
    }

    /**
     * Loads the asset's effect into the fields and the UI. searchEffect false is the first entry
     * and always selects item 1. searchEffect true keeps the current item unless it is "none" (0)
     * or unset (-1).
     */
    private void initAsset(HVEAsset selectedAsset, boolean searchEffect) {
        if (selectedAsset == null) {
            SmartLog.w(TAG, "initAsset, selectedAsset is null!");
            return;
        }
        mBeautifyViewModel.setSelectedAsset(selectedAsset);
        // With no effect, all strengths go to 0 and refreshItem(0) removes any effect and hides
        // the slider.
        HVEEffect curEffect = mBeautifyViewModel.getEffects();
        if (curEffect == null) {
            rind = 0;
            skinnyFace = 0;
            whitening = 0;
            bigEye = 0;
            brightEye = 0;
            refreshItem(0);
            mBeautifyItemAdapter.setmSelectPosition(0);
            refreshMainLane();
        } else {
            whitening = curEffect.getFloatVal("whitening");
            rind = curEffect.getFloatVal("rind");
            bigEye = curEffect.getFloatVal("bigEye");
            skinnyFace = curEffect.getFloatVal("skinnyFace");
            brightEye = curEffect.getFloatVal("brightEye");
            // The effect exists here, so item 1 is the fallback for any entry that does not keep a
            // real item.
            if (!searchEffect) {
                position = 1;
            } else if (position == 0 || position == -1) {
                position = 1;
            }
            mBeautifyItemAdapter.setmSelectPosition(position);
            refreshItem(position);
            refreshView();
        }

        // Apply-to-all is disabled for tail assets and repulsion effects.
        boolean isRepulsionEffect = mBeautifyViewModel.isRepulsionEffect();
        if (selectedAsset.isTail() || isRepulsionEffect) {
            mBeautifyItemAdapter.setGraying(true);
            apply.setEnabled(false);
            apply.setAlpha(0.4f);
        } else {
            mBeautifyItemAdapter.setGraying(false);
            apply.setEnabled(true);
            apply.setAlpha(1f);
        }
    }

    private void initEvent() {
        sbItems.setbTouchListener(this::handleTouchStateChanged);
        ivCertain.setOnClickListener(new OnClickRepeatedListener(this::handleBackClick));
        reset.setOnClickListener(this::handleResetClick);
        apply.setOnClickListener(this::handleApplyAllClick);
    }

    /**
     * While the slider is touched, the play model shows the current value as a formatted number;
     * on release the text is cleared with an empty string.
     */
    private void handleTouchStateChanged(boolean bTouch) {
        if (trackViewModel == null) {
            SmartLog.w(TAG, "TouchListener, mEditPreviewViewModel is null!");
            return;
        }
        mPlayViewModel.setToastTime(bTouch ? NumberFormat.getInstance().format(sbItems.getProgress()) : "");
    }

    private void handleBackClick(View view) {
        mActivity.onBackPressed();
    }

    private void handleResetClick(View view) {
        // A second click within 1 s of the previous one is ignored.
        if (restrictClick()) return;
        if (mOperateId == 201129) {
            TrackingManagementData.logEvent("300201129025", "Clip_beauty_reset", null);
        } else {
            TrackingManagementData.logEvent("300101229025", "beauty_reset", null);
        }
        resetBeautify();
    }

    private void handleApplyAllClick(View view) {
        if (restrictClick()) return;
        // The history entry is added before applying, so the apply-to-all change can be undone as
        // one step.
        if (null != mEditor) {
            HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.ADD_BEAUTIFY);
        }
        mBeautifyViewModel.applyBeautyEffectAll();
        refreshMainLane();
        ToastWrapper.makeTextWithShow(mActivity, mActivity.getResources()
                .getString(R.string.applied_to_all), 1500);
        if (mOperateId == 201129) {
            TrackingManagementData.logEvent("300201129023", "Clip_beauty_apply_all", null);
        } else {
            TrackingManagementData.logEvent("300101229023", "beauty_apply_all", null);
        }
    }

    /**
     * Triggered by the "refresh_beautify_select" bus channel. If the UUID no longer resolves to an
     * asset, the menu is closed unless the operate id is 101229, in which case the event is only
     * ignored.
     */
    private void handleSelectedDataChanged(SelectedData selectedData) {
        if (!isValidActivity()) {
            return;
        }
        HVEAsset selectedAsset = AssetUtil.getAssetByUUID(selectedData.getSelectUUID(), mEditor);
        if (selectedAsset == null && mOperateId != 101229) {
            // The beautify status is cleared before going back whenever the view model is still
            // held; onMenuBackPressed sets it to null.
            if (mAIHandleViewModel == null) {
                mActivity.onBackPressed();
            } else {
                mAIHandleViewModel.setBeautifyStatus(false);
                mActivity.onBackPressed();
            }
            return;
        }
        if (selectedAsset == null) {
            return;
        }
        initAsset(selectedAsset, true);
    }

    /**
     * Triggered by the "refresh_beautify" bus channel. It closes the menu when the main lane has
     * no asset or when the menu was opened from the clip entry, because that entry works on one
     * selected clip and not on the main lane.
     */
    private void handleMainLaneChanged(Boolean empty) {
        if (!isValidActivity()) {
            return;
        }
        HVEAsset selectedAsset = trackViewModel.getMainLaneAsset();
        if (selectedAsset == null || mOperateId == 201129) {
            if (mAIHandleViewModel == null) {
                mActivity.onBackPressed();
            } else {
                mAIHandleViewModel.setBeautifyStatus(false);
                mActivity.onBackPressed();
            }
            return;
        }
        initAsset(selectedAsset, true);
    }

    /**
     * The operate id travels in the arguments bundle under "operateId", so it survives fragment
     * recreation; initData reads it back.
     */
    public static BeautifyFragment newInstance(int operateId) {
        Bundle bundle = new Bundle();
        bundle.putInt("operateId", operateId);
        BeautifyFragment mImageFragment = new BeautifyFragment();
        mImageFragment.setArguments(bundle);
        return mImageFragment;
    }

    /**
     * Shows the slider for the given item at its stored strength. Item 0 instead removes the
     * effect and hides the slider. The mark list is rebuilt in every case, so the adapter sees the
     * latest five values.
     */
    private void refreshItem(int position) {
        // The slider and reset button are made visible first, so moving away from "none" shows
        // them again.
        sbItems.setVisibility(View.VISIBLE);
        reset.setVisibility(View.VISIBLE);
        if (position == 0) {
            removeBeautify();
            sbItems.setVisibility(View.GONE);
        } else if (position == 1) {
            rindProgress = (int) (rind * 100);
            setFilterSeekBar(rindProgress);
        } else if (position == 2) {
            skinnyFaceProgress = (int) (skinnyFace * 100);
            setFilterSeekBar(skinnyFaceProgress);
        } else if (position == 3) {
            whiteningProgress = (int) (whitening * 100);
            setFilterSeekBar(whiteningProgress);
        } else if (position == 4) {
            bigEyeProgress = (int) (bigEye * 100);
            setFilterSeekBar(bigEyeProgress);
        } else if (position == 5) {
            brightEyeProgress = (int) (brightEye * 100);
            setFilterSeekBar(brightEyeProgress);
        }

        setMarkData();
    }

    /**
     * Redraws the preview and then the track; it does nothing before trackViewModel exists.
     */
    private synchronized void refreshMainLane() {
        if (trackViewModel != null) {
            trackViewModel.refreshPreview();
            trackViewModel.refreshTrack();
        }
    }

    /**
     * Sends all five strengths at once under the effect's parameter keys and enables reset,
     * because a live effect now exists.
     */
    private void refreshView() {
        HashMap<String, Float> data = new HashMap<>();
        data.put("whitening", whitening);
        data.put("rind", rind);
        data.put("bigEye", bigEye);
        data.put("skinnyFace", skinnyFace);
        data.put("brightEye", brightEye);
        reset.setEnabled(true);
        reset.setAlpha(1f);
        mBeautifyViewModel.refreshData(data);
        refreshMainLane();
    }

    /**
     * Zeroes every strength and disables reset. It adds a history entry and removes the effect
     * only when one is present; otherwise it just redraws.
     */
    private void removeBeautify() {
        if (mOperateId == 201129) {
            TrackingManagementData.logEvent("300201129024", "Clip_beauty_cancel", null);
        } else {
            TrackingManagementData.logEvent("300101229024", "beauty_cancel", null);
        }
        rind = 0;
        skinnyFace = 0;
        whitening = 0;
        bigEye = 0;
        brightEye = 0;
        reset.setEnabled(false);
        reset.setAlpha(0.4f);
        if (!mBeautifyViewModel.isBeautyEffect()) {
            refreshMainLane();
            SmartLog.w(TAG, "removeBeautify, isBeautyEffect is false.");
            return;
        }
        if (null != mEditor) {
            HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.REMOVE_BEAUTIFY);
        }
        mBeautifyViewModel.removeCurrentEffect();
        refreshMainLane();
        SmartLog.i(TAG, "removeBeautify!");
    }

    /**
     * Restores the default strengths (the same values onItemClick applies on first use) and
     * redraws the current item. The history entry comes first, so the reset can be undone.
     */
    private void resetBeautify() {
        if (null != mEditor) {
            HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.RESET_BEAUTIFY);
        }
        rind = 0.6f;
        skinnyFace = 0.55f;
        whitening = 0.3f;
        bigEye = 0.4f;
        brightEye = 0.3f;
        refreshItem(position);
        refreshView();
        SmartLog.i(TAG, "resetBeautify!");
    }

    /**
     * Debounce that also moves firstTime forward on a blocked click, so a run of taps less than 1
     * s apart keeps being blocked until a 1 s gap occurs.
     */
    private boolean restrictClick() {
        long curTime = System.currentTimeMillis();
        if (curTime - firstTime <= 1000) {
            SmartLog.d(TAG, "The click interval is less than 1s");
            firstTime = curTime;
            return true;
        }
        firstTime = curTime;
        return false;
    }

    /**
     * The range and anchor are set again before each progress update, so the bar always uses
     * 0..100 with anchor 0 whatever its previous state.
     */
    private void setFilterSeekBar(int progress) {
        sbItems.setmMinProgress(minProgress);
        sbItems.setmMaxProgress(maxProgress);
        sbItems.setmAnchorProgress(anchorProgress);
        sbItems.setProgress(progress);
        sbItems.invalidate();
    }

    private void setMarkData() {
        markList.clear();
        markList.add(rind);
        markList.add(skinnyFace);
        markList.add(whitening);
        markList.add(bigEye);
        markList.add(brightEye);
        mBeautifyItemAdapter.setMarkList(markList);
    }

    @Override
    public void initData() {
        markList = new ArrayList<>();
        // Missing arguments are replaced with an empty bundle, so getInt falls back to 0.
        BaseBundle arguments = getArguments();
        BaseBundle bundle = arguments == null ? new Bundle() : arguments;
        int operateId;
        try {
            operateId = bundle.getInt("operateId", 0);
        } catch (Throwable e) {
            SmartLog.e("SafeBundle", "getInt exception: " + e.getMessage());
            operateId = 0;
        }
        mOperateId = operateId;
        // Marks beautify as active; onMenuBackPressed and the bus handlers set it back to false.
        mAIHandleViewModel.setBeautifyStatus(true);
        // Prefers the main-lane asset registered for this activity and falls back to the selected
        // asset.
        HVEAsset selectedAsset = UIHWEditorManager.getInstance().getMainLaneAsset(mActivity.hashCode());
        if (selectedAsset == null) {
            selectedAsset = mSelectedViewModel.getSelectedAsset(mActivity);
        }
        // 201129 is the clip menu entry, which reports the "Clip_" events
        if (mOperateId == 201129) {
            TrackingManagementData.logEvent("300201129021", "Clip_beauty_start", null);
        } else {
            TrackingManagementData.logEvent("300101229021", "beauty_start", null);
        }
        // initAsset runs before initEvent, so loading the state does not fire the reset or apply
        // listeners.
        initAsset(selectedAsset, false);
        initEvent();
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.BELOW_LANE);
        RecyclerView rlType = view.findViewById(R.id.rl_type);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(mActivity.getString(R.string.cut_second_menu_beautify));
        ivCertain = view.findViewById(R.id.iv_certain);
        reset = view.findViewById(R.id.reset_prettify_adjust);
        apply = view.findViewById(R.id.apply_to_all);
        sbItems = view.findViewById(R.id.sb_items);
        sbItems.setOnProgressChangedListener(this);
        sbItems.setmMinProgress(minProgress);
        sbItems.setmMaxProgress(maxProgress);
        sbItems.setmAnchorProgress(anchorProgress);
        // In right-to-left layouts the slider is mirrored horizontally so it fills from the right.
        if (ScreenBuilderUtil.isRTL()) {
            sbItems.setScaleX(-1);
        } else {
            sbItems.setScaleX(1);
        }

        // Icon order must match items, because the adapter receives both lists by index.
        ArrayList<Integer> itemImages = new ArrayList<>();
        itemImages.add(R.drawable.iv_none_1);
        itemImages.add(R.drawable.iv_prettify_rind_1);
        itemImages.add(R.drawable.iv_prettify_skinnyface_1);
        itemImages.add(R.drawable.iv_prettify_whitening_1);
        itemImages.add(R.drawable.iv_prettify_bigeye_1);
        itemImages.add(R.drawable.iv_prettify_brighteye_1);

        mBeautifyItemAdapter = new BeautifyItemAdapter(mActivity, items, itemImages);
        mBeautifyItemAdapter.setOnItemClickListener(this);
        rlType.setAdapter(mBeautifyItemAdapter);
    }

    @Override
    public int setContentViewId() {
        return R.layout.panel_prettify_adjust;
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // Every view model is scoped to the activity, so this fragment shares instances with other
        // parts of the same activity.
        mBeautifyViewModel = new ViewModelProvider(mActivity, mFactory).get(BeautifyViewModel.class);
        mPlayViewModel = new ViewModelProvider(mActivity, mFactory).get(VideoClipsPlayViewModel.class);
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        mAIHandleViewModel = new ViewModelProvider(mActivity, mFactory).get(AIHandleViewModel.class);
        mMenuViewModel = new ViewModelProvider(mActivity, mFactory).get(MenuViewModel.class);
        mEditor = UIHWEditorManager.getInstance().getEditor(mActivity);
    }

    @Override
    public void initViewModelObservers() {
        super.initViewModelObservers();
        HiDataBusUtils.INSTANCE.with("refresh_beautify_select").observe(this, selectedData -> handleSelectedDataChanged((SelectedData) selectedData));
        HiDataBusUtils.INSTANCE.with("refresh_beautify").observe(this, empty -> handleMainLaneChanged((Boolean) empty));
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder parent, Object item, int position) {
        boolean beautyEffect = mBeautifyViewModel.isBeautyEffect();
        if (!beautyEffect && position == 0) {
            return;
        }
        this.position = position;
        if (!beautyEffect) {
            if (null != mEditor) {
                HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.ADD_DEFAULT_BEAUTIFY);
            }
            rind = 0.6f;
            skinnyFace = 0.55f;
            whitening = 0.3f;
            bigEye = 0.4f;
            brightEye = 0.3f;
            refreshView();
        }
        refreshItem(position);

    }

    @Override
    public boolean onMenuBackPressed() {
        // The clip-entry id chooses the "Clip_" event names here, as in the other handlers.
        if (mOperateId == 201129) {
            TrackingManagementData.logEvent("300201129026", "Clip_beauty_exit", null);
        } else {
            TrackingManagementData.logEvent("300101229026", "beauty_exit", null);
        }
        if (mAIHandleViewModel != null) {
            mAIHandleViewModel.setBeautifyStatus(false);
            // Set to null so later bus events in handleSelectedDataChanged and
            // handleMainLaneChanged skip the status update.
            mAIHandleViewModel = null;
        }
        if (mMenuViewModel != null) {
            mMenuViewModel.refreshUnableMenu();
        }
        // Both bus channels are removed so their observers stop calling this fragment after it
        // closes.
        HiDataBusUtils.INSTANCE.with("refresh_beautify").remove();
        HiDataBusUtils.INSTANCE.with("refresh_beautify_select").remove();
        return super.onMenuBackPressed();
    }

    @Override
    public void onProgressChanged(int progress) {
        // Only the first change of a drag records history, with the value from before the drag;
        // onProgressFinished sets the redo message to the final value. Dragging rind from 60 to 75
        // records "…：60" for undo and "…：75" for redo.
        if (addHistoryRecorder) {
            addHistoryRecorder = false;
            String toastStr = getToastMsg(true, progress);
            if (null != mEditor) {
                HistoryRecorder.getInstance(mEditor).add(3,
                        70006, toastStr);
            }
        }
        if (mPlayViewModel != null) {
            mPlayViewModel.setToastTime(NumberFormat.getInstance().format(progress));
        }
        // With "none" selected the slider value is ignored, but the history entry and the value
        // display above have already been updated.
        if (position == 0) {
            return;
        } else if (position == 1) {
            rindProgress = progress;
            // The slider value is converted back to 0..1; 75 becomes 0.75.
            rind = progress / 100.0f;
        } else if (position == 2) {
            skinnyFaceProgress = progress;
            skinnyFace = progress / 100.0f;
        } else if (position == 3) {
            whiteningProgress = progress;
            whitening = progress / 100.0f;
        } else if (position == 4) {
            bigEyeProgress = progress;
            bigEye = progress / 100.0f;
        } else if (position == 5) {
            brightEyeProgress = progress;
            brightEye = progress / 100.0f;
        }
        refreshView();
    }

    @Override
    public void onProgressFinished(int progress) {
        if (mOperateId == 201129) {
            TrackingManagementData.logEvent("300201129022", "Clip_beauty_adjust", null);
        } else {
            TrackingManagementData.logEvent("300101229022", "beauty_adjust", null);
        }
        // Re-arms the flag so the next drag starts a new history entry.
        addHistoryRecorder = true;
        String toastStr = getToastMsg(false, progress);
        if (null == mEditor) {
            return;
        }
        HistoryRecorder.getInstance(mEditor).setRedoMsg(toastStr);
    }
}
