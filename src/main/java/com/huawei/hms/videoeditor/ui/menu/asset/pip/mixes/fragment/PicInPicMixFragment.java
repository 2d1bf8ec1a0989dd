/*
 * Lets the user pick the blend mode of the selected visible asset from a horizontal list. MODES
 * and NAMES are parallel arrays, and the list is built from NAMES in order, so an item's position
 * is also its index into MODES. initData highlights the asset's current mode. A click records a
 * history entry, sets the mode and refreshes the preview at the timeline's current time.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.pip.mixes.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEBlendModeType;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.adapter.ChromaMattingAdapter;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.ui.menu.edit.chromamatting.ChromaMattingFragment;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The blend mode panel of a picture-in-picture clip: how the clip mixes with the lanes below it.
 */
public class PicInPicMixFragment extends MenuBaseFragment {
    /**
     * The order must match NAMES entry for entry; a new mode needs a label at the same index.
     */
    private static final int[] MODES = {HVEBlendModeType.NORMAL, HVEBlendModeType.LIGHTEN, HVEBlendModeType.DARKEN,
        HVEBlendModeType.MULTIPLY, HVEBlendModeType.SCREEN, HVEBlendModeType.OVERLAY, HVEBlendModeType.SOFT_LIGHT,
        HVEBlendModeType.STRONG_LIGHT, HVEBlendModeType.COLOR_DODGE, HVEBlendModeType.COLOR_BURN,
        HVEBlendModeType.LINEAR_BURN};

    /**
     * One label for each entry of MODES, in the same order.
     */
    private static final int[] NAMES = {R.string.panels_mix_normal, R.string.panels_mix_lighten,
        R.string.panels_mix_darken, R.string.panels_mix_multiply, R.string.panels_mix_screen,
        R.string.panels_mix_overlay, R.string.panels_mix_soft_light, R.string.panels_mix_strong_light,
        R.string.panels_mix_color_dodge, R.string.panels_mix_color_burn, R.string.panels_mix_linear_burn};

    private ImageView mCertainIv;

    private ChromaMattingAdapter mAdapter;

    private SelectedViewModel mSelectedViewModel;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_panel_pip_mix;
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_210);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.panels_mix);
        mCertainIv = view.findViewById(R.id.iv_certain);
        List<ChromaMattingFragment.Item> items = new ArrayList<>();
        for (int name : NAMES) {
            // Every item uses the same icon; only the label differs.
            items.add(new ChromaMattingFragment.Item(R.drawable.ico_chroma_shadow, getString(name)));
        }
        mAdapter = new ChromaMattingAdapter(mActivity, items);
        mAdapter.setStrengthClickable(true);
        RecyclerView recyclerView = view.findViewById(R.id.rv_mix);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
    }

    @Override
    public void initData() {
        HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
        // Leaves the highlight unset when the asset is not visible or its mode is not in MODES.
        if (asset instanceof HVEVisibleAsset) {
            int mode = ((HVEVisibleAsset) asset).getBlendMode();
            for (int i = 0; i < MODES.length; i++) {
                if (MODES[i] == mode) {
                    mAdapter.setPosition(i);
                }
            }
        }
        mAdapter.setOnItemClickListener(this::setMode);
        mCertainIv.setOnClickListener(new OnClickRepeatedListener(v -> mActivity.onBackPressed()));
    }

    private void setMode(int position) {
        HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        // Does nothing without a visible asset, an editor or a timeline, so no history entry is
        // left for a change that was not made.
        if (!(asset instanceof HVEVisibleAsset) || editor == null || editor.getTimeLine() == null) {
            return;
        }
        // Recorded before the change, so the entry holds the previous mode.
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.SET_MIX);
        ((HVEVisibleAsset) asset).setBlendMode(MODES[position]);
        // Refreshing at the current time redraws the preview frame with the new mode.
        editor.refresh(editor.getTimeLine().getCurrentTime());
    }
}
