/*
 * Shows the text template materials and turns a pick into a text on the timeline. initData stores
 * the selected asset in the view model's lastAsset when it converts to a word asset. getInitialTab
 * and getSelectedPosition then read lastAsset to open its tab and to find its material in the
 * list. onMaterialApplied replaces lastAsset when it is set; otherwise it adds a new text and
 * makes that text lastAsset, so later picks in the same panel replace it. Each apply is wrapped in
 * a history record, which is dropped again when the change fails.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.download.materials.MaterialsPanelFragment;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.viewmodel.TextTemplatePanelViewModel;

import java.util.List;

/**
 * The text template panel: a picked template is added as a text at the playhead, or, opened on a
 * template text, replaces it.
 */
public class TextTemplatePanelFragment extends MaterialsPanelFragment {
    private static final String KEY_REPLACE = "isReplace";

    private TextTemplatePanelViewModel mViewModel;

    private SelectedViewModel mSelectedViewModel;

    /**
     * Puts the replace flag in the arguments bundle under KEY_REPLACE, which Android keeps when it
     * re-creates the fragment.
     */
    public static TextTemplatePanelFragment newInstance(boolean isReplace) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_REPLACE, isReplace);
        TextTemplatePanelFragment fragment = new TextTemplatePanelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Tab bridge of the shared tab listener.
     */
    public static void onTabSelectedChanged(TextTemplatePanelFragment fragment, int index, TabTopInfo previous,
        TabTopInfo next) {
        fragment.loadTab(index);
    }

    @Override
    protected String getFatherColumnId() {
        return MaterialsCutFatherColumn.TEXT_TEMPLATE_FATHER_COLUMN;
    }

    @Override
    protected int getTitleId() {
        return R.string.panels_text_template;
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // Scoped to this fragment, so each new panel instance gets its own view model and its own
        // lastAsset.
        mViewModel = new ViewModelProvider(this, mFactory).get(TextTemplatePanelViewModel.class);
        // Scoped to the activity, so the selection is shared with the other fragments of the same
        // activity.
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
    }

    @Override
    public void initData() {
        // Opened on a selected template text (to replace or edit it), the panel works on that text.
        HVEAsset selected = mSelectedViewModel.getSelectedAsset(mActivity);
        // A null result means the selection is not a text this panel can work on, so lastAsset is
        // left unset and picks add new texts.
        if (mViewModel.convertToWordAsset(selected) != null) {
            mViewModel.lastAsset = selected;
        }
        mViewModel.setFirstCurrentTime(mViewModel.getCurrentTime());
        super.initData();
    }

    @Override
    protected int getInitialTab() {
        HVEAsset asset = mViewModel.lastAsset;
        String tab = asset == null ? null : asset.getPropertiesVal("text_template_effect_category");
        // A missing or empty category opens the first tab; a stored "2" opens tab 2.
        return TextUtils.isEmpty(tab) ? 0 : Integer.parseInt(tab);
    }

    @Override
    protected int getSelectedPosition(List<MaterialsCutContent> materials) {
        HVEAsset asset = mViewModel.lastAsset;
        if (asset == null) {
            return -1;
        }
        // Returns the first material whose content id equals the asset's cloud id, or -1 when none
        // matches.
        for (int i = 0; i < materials.size(); i++) {
            if (TextUtils.equals(asset.getCloudId(), materials.get(i).getContentId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMaterialApplied(MaterialsCutContent content, int tabIndex) {
        mViewModel.pauseTimeLine();
        // A set lastAsset means replace mode.
        boolean isReplace = mViewModel.lastAsset != null;
        // The record is taken before the change so undo returns to the earlier state; it is
        // removed on failure so no empty undo step is left.
        mViewModel.addHistoryRecord(isReplace);
        if (isReplace) {
            String uuid = mViewModel.replaceTextTemplateAsset(content, tabIndex);
            if (TextUtils.isEmpty(uuid)) {
                mViewModel.removeHistoryRecord();
                return;
            }
        } else {
            HVEAsset asset = mViewModel.addTextTemplate(content, tabIndex);
            if (asset == null) {
                mViewModel.removeHistoryRecord();
                return;
            }
            // From now on lastAsset is the added text, so the next pick replaces it instead of
            // adding a second one.
            mViewModel.lastAsset = asset;
        }
        mViewModel.setTextTemplateChange(true);
        // Publishing the result makes it the selection for every observer of the shared selected
        // view model.
        mSelectedViewModel.setLiveSelectedData(mViewModel.lastAsset);
        trackViewModel.refreshTrack();
    }
}
