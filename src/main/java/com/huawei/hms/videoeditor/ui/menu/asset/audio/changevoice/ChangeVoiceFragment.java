/*
 * Shows voice effects in a horizontal list and applies the chosen one to an asset. The asset is
 * the main-lane asset when fromMenuId is 101228, and otherwise the selected asset. initView binds
 * the views and reads fromMenuId from the arguments, initViewModels fetches the view models and
 * the target asset, and initData builds the list from that asset's current voice type. Clicking
 * the -1 entry shows a hint dialog until it has been confirmed once, then starts a model download
 * through ChangeVoiceViewModel. Its LiveData results (download done, update needed, error code)
 * rebuild the list, while lastSelectedVoiceType and hasChangedVoice carry the selection state
 * across all these callbacks.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.ArrayList;
import java.util.List;

public class ChangeVoiceFragment extends MenuBaseFragment {

    /**
     * tag
     */
    private static final String TAG = "ChangeVoiceFragment";

    /**
     * key
     */
    public static final String AI_CHANGE_VOICE_MODEL_KEY = "AI_CHANGE_VOICE_MODEL_KEY";

    /**
     * key
     */
    public static final String AI_CHANGE_VOICE_MODEL = "AI_CHANGE_VOICE_MODEL";

    /**
     * Argument key under which newInstance stores fromMenuId and initView reads it back.
     */
    private static final String FROM_MENU_ID = "from_menu_id";

    private RecyclerView rcvVoiceTypes;

    private VoiceTypeAdapter adapter;

    /**
     * Data source.
     */
    private final List<VoiceType> voiceTypes = new ArrayList<>();

    private HVEAsset currentSelectedAsset;

    private TextView tvTitle;

    private ChangeVoiceViewModel mChangeVoiceViewModel;

    private ImageView ivCertain;

    /**
     * Voice type last applied or read from the asset; it is -1 only until initData sets it to 0 or
     * the asset's type, and the error and cancel handlers skip rebuilding the list while it is -1.
     */
    private int lastSelectedVoiceType = -1;

    /**
     * Set once a voice type is applied; while it is false, backing out of the menu removes the
     * history entry added in initViewModels.
     */
    private boolean hasChangedVoice;

    /**
     * Id of the menu that opened this one; 101228 routes edits to the main-lane asset, and both
     * 101228 and 201126 hide the mask view.
     */
    private int fromMenuId;

    private RelativeLayout layoutLoading;

    private View maskView;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_menu_change_voice;
    }

    @Override
    public void initData() {
        // Defaults to type 0 when there is no asset; the asset comes from the main lane for the
        // edit menu, else from currentSelectedAsset set in initViewModels.
        lastSelectedVoiceType = 0;
        HVEAsset currentMainLaneAsset = isFromEditMenu() ? trackViewModel.getMainLaneAsset() : currentSelectedAsset;
        if (currentMainLaneAsset != null) {
            lastSelectedVoiceType = currentMainLaneAsset.getVoiceType();
        }
        // Builds the list with the asset's current voice type marked as selected.
        mChangeVoiceViewModel.initItemVoiceType(voiceTypes, lastSelectedVoiceType, false, false);
        mChangeVoiceViewModel.checkUpdateModel();
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rcvVoiceTypes.setLayoutManager(myLayoutManager);
        adapter = new VoiceTypeAdapter(mActivity, voiceTypes, R.layout.adapter_change_voice_type, this::onVoiceTypeClick);
        rcvVoiceTypes.setAdapter(adapter);
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_210);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromMenuId = bundle.getInt(FROM_MENU_ID);
            LogUtils.logDebugInt(CommonUtils.newStringBuilder("fromMenuId : "), fromMenuId, TAG);
        }
        layoutLoading = view.findViewById(R.id.loading_layout);
        maskView = view.findViewById(R.id.mask_view);
        tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.cut_second_menu_change_voice);
        rcvVoiceTypes = view.findViewById(R.id.rcv_voice_type);
        ivCertain = view.findViewById(R.id.iv_certain);
        ivCertain.setOnClickListener(new OnClickRepeatedListener(v -> onCertainClick(v)));
    }

    @Override
    public void initViewModelObservers() {
        super.initViewModelObservers();
        trackViewModel.getLiveMainLaneAsset().observe(this, hveAsset -> onMainLaneAssetChanged(hveAsset));

        mChangeVoiceViewModel.getIsModelDownload().observe(this, aBoolean -> onModelDownloadChanged(aBoolean));

        mChangeVoiceViewModel.getModelNeedUpdate().observe(this, aBoolean -> onModelNeedUpdateChanged(aBoolean));

        mChangeVoiceViewModel.getModelErrorCode().observe(this, string -> onModelErrorCodeChanged(string));

    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        SelectedViewModel selectedViewModel =
                new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        mChangeVoiceViewModel = new ViewModelProvider(this, mFactory)
                .get(ChangeVoiceViewModel.class);
        // Adds history keyed by the activity's hash code; onMenuBackPressed removes it again when
        // no voice was applied.
        mChangeVoiceViewModel.addHistory(mActivity.hashCode());
        if (!isFromEditMenu()) {
            currentSelectedAsset = selectedViewModel.getSelectedAsset(mActivity);
        }
        // maskView must already be bound by initView at this point. The mask is hidden when
        // fromMenuId is 101228 or 201126 and shown for any other value.
        maskView.setVisibility(isFromEditMenu() || isMainLaneClickable() ? View.GONE : View.VISIBLE);
        maskView.setEnabled(true);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isValidActivity()) {
            return;
        }
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_210);
    }

    @Override
    public boolean onMenuBackPressed() {
        if (!hasChangedVoice && isValidActivity()) {
            mChangeVoiceViewModel.removeHistory(mActivity.hashCode());
        }
        return super.onMenuBackPressed();
    }

    /**
     * Creates a fragment that carries the id of the menu it was opened from.
     *
     * @return a new fragment; not null.
     */
    public static ChangeVoiceFragment newInstance(int fromMenuId) {
        Bundle bundle = CommonUtils.newBundleWithInt(FROM_MENU_ID, fromMenuId);
        ChangeVoiceFragment mFragment = new ChangeVoiceFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    private void onModelNeedUpdateChanged(Boolean aBoolean) {
        if (!aBoolean) {
            return;
        }
        // When isContains finds the last type, Integer.MIN_VALUE is passed instead, a value
        // outside the -1 to 10 range of voiceTypeNameMap; otherwise the last type stays the
        // selection.
        boolean isContainsVoiceType = mChangeVoiceViewModel.isContains(lastSelectedVoiceType, true);
        int selectedVoiceType = isContainsVoiceType ? Integer.MIN_VALUE : lastSelectedVoiceType;
        SmartLog.i(TAG, "");
        mChangeVoiceViewModel.initItemVoiceType(voiceTypes, selectedVoiceType, false, true);
        // Re-applies the adapter's current enabled state to the rebuilt list.
        adapter.setEnable(adapter.isEnable());
    }

    private void onModelErrorCodeChanged(String code) {
        // Any error ends the loading state begun in initModel and shows the list again.
        layoutLoading.setVisibility(View.GONE);
        rcvVoiceTypes.setVisibility(View.VISIBLE);
        if (lastSelectedVoiceType != -1) {
            mChangeVoiceViewModel.initItemVoiceType(voiceTypes, lastSelectedVoiceType, false, true);
            adapter.setEnable(adapter.isEnable());
        }
        // An empty code or 1007 shows the general error toast, 2009 and 4005 show the
        // illegal-result toast, and any other code shows no toast.
        if (TextUtils.isEmpty(code) || String.valueOf(1007).equals(code)) {
            ToastUtils.getInstance().showToast(getContext(), getString(R.string.comment_error));
        } else if (String.valueOf(2009).equals(code) || String.valueOf(4005).equals(code)) {
            ToastUtils.getInstance().showToast(getContext(), getString(R.string.result_illegal));
        }
    }

    private void onCertainClick(View view) {
        // Posts the finish event with the origin menu id, then closes the menu through the
        // activity's back handling.
        mChangeVoiceViewModel.postFinishOperateEvent(fromMenuId);
        if (isValidActivity()) {
            mActivity.onBackPressed();
        }
    }

    private boolean isMainLaneClickable() {
        return fromMenuId == 201126;
    }

    private boolean isFromEditMenu() {
        return fromMenuId == 101228;
    }

    private void onMainLaneAssetChanged(HVEAsset hveAsset) {
        // Only the edit-menu variant follows the main lane; the adapter is null until initData has
        // run, so earlier events are ignored.
        if (!isFromEditMenu()) {
            return;
        }
        if (hveAsset == null || adapter == null){
            return;
        }
        // Image assets disable the list; for any other asset the selection moves to the asset's
        // voice type and the list is re-enabled.
        if (hveAsset.getType() == HVEAsset.HVEAssetType.IMAGE) {
            adapter.setEnable(false);
        } else {
            mChangeVoiceViewModel.changeItemVoiceType(voiceTypes, hveAsset.getVoiceType());
            adapter.setEnable(true);
        }
    }

    private void onModelDownloadChanged(Boolean aBoolean) {
        if (!aBoolean) {
            return;
        }
        layoutLoading.setVisibility(View.GONE);
        rcvVoiceTypes.setVisibility(View.VISIBLE);
        // Keeps the last type if isContains finds it, else falls back to the first entry of
        // getVoiceTypeV2(0), so that list must not be empty or get(0) throws.
        int selectedVoiceType = mChangeVoiceViewModel.isContains(lastSelectedVoiceType, true) ? lastSelectedVoiceType :
                mChangeVoiceViewModel.getVoiceTypeV2(0).get(0)
                .getVoiceType();
        mChangeVoiceViewModel.initItemVoiceType(voiceTypes, selectedVoiceType, true, false);
        adapter.setEnable(adapter.isEnable());
        // Applies the chosen type to the asset right away, which also sets hasChangedVoice.
        setVoiceSelect(mChangeVoiceViewModel.getVoiceTypeByIntType(voiceTypes, selectedVoiceType));
    }

    private void onVoiceTypeClick(int position) {
        VoiceType voiceType = voiceTypes.get(position);
        if (voiceType == null) {
            SmartLog.e(TAG, "voiceType is null");
            return;
        }
        // -1 is the entry mapped to R.string.more in ChangeVoiceHelper; it starts the model check
        // instead of changing the voice.
        if (voiceType.getVoiceType() == -1) {
            checkChangeVoiceModel();
        } else {
            setVoiceSelect(voiceType);
        }
    }

    private void checkChangeVoiceModel() {
        // The stored flag stays false until the hint dialog is confirmed, so the dialog is shown
        // each time; once it is true, the model is initialised directly.
        if (!SharedPreferenceUtil.get(AI_CHANGE_VOICE_MODEL).getBoolean(AI_CHANGE_VOICE_MODEL_KEY, false)) {
            AIHintDialog aiHintDialog = new AIHintDialog(mActivity, mActivity.getString(R.string.cut_second_menu_change_voice),
                    mActivity.getString(R.string.auto_mark_description));
            aiHintDialog.setOnPositiveClickListener(() -> onHintConfirmed());
            aiHintDialog.setOnCancelClickListener(() -> onHintCancelled());
            aiHintDialog.show();
        } else {
            initModel();
        }
    }

    private void onHintConfirmed() {
        // Stores the confirmation so later clicks skip the dialog.
        SharedPreferenceUtil.get(AI_CHANGE_VOICE_MODEL).put(AI_CHANGE_VOICE_MODEL_KEY, true);
        initModel();
    }

    private void initModel() {
        mChangeVoiceViewModel.initVoiceModel();
        // Hides the list behind the loading layout until onModelDownloadChanged or
        // onModelErrorCodeChanged shows it again.
        rcvVoiceTypes.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.VISIBLE);
    }

    private void onHintCancelled() {
        // Stores false so the dialog appears again on the next click, then rebuilds the list
        // around the last type.
        SharedPreferenceUtil.get(AI_CHANGE_VOICE_MODEL).put(AI_CHANGE_VOICE_MODEL_KEY, false);
        if (lastSelectedVoiceType != -1) {
            mChangeVoiceViewModel.initItemVoiceType(voiceTypes, lastSelectedVoiceType, false, true);
            adapter.setEnable(adapter.isEnable());
        }
    }

    private void setVoiceSelect(VoiceType voiceType) {
        if (voiceType == null) {
            return;
        }
        hasChangedVoice = true;
        // Updates lastSelectedVoiceType so later list rebuilds keep this choice.
        lastSelectedVoiceType = voiceType.getVoiceType();
        int mSelectedId = voiceType.getVoiceType();
        String voiceTypeName = mActivity.getString(voiceType.getVoiceTypeNameId());
        // For the edit menu the main-lane asset is read again here, so a lane change made after
        // the menu opened is used; the type's display name is passed along with its id.
        if (!isFromEditMenu()) {
            mChangeVoiceViewModel.changeAssertVoiceType(mActivity.hashCode(), currentSelectedAsset,
                    mSelectedId, voiceTypeName, fromMenuId);
        } else {
            HVEAsset currentMainLaneAsset = trackViewModel.getMainLaneAsset();
            mChangeVoiceViewModel.changeAssertVoiceType(mActivity.hashCode(), currentMainLaneAsset,
                    mSelectedId, voiceTypeName, fromMenuId);
        }
        // Refreshes the track after the voice type change.
        trackViewModel.refreshTrack();
    }
}
