/*
 * Materials panel for filters, with two launch flags read in initData that decide its behaviour:
 * main-lane mode works on the selected clip (or the main-lane asset when none is selected), and
 * the other mode works on filter effect lanes. mLastEffect is the state that ties the steps
 * together. initData seeds it from the clip or the selected effect, getSelectedPosition highlights
 * the matching material, onMaterialApplied replaces it after each successful pick, and
 * onMaterialCleared drops it. Each edit records a history step first, then redraws the track and
 * refreshes the editor at the playhead.
 */
package com.huawei.hms.videoeditor.ui.menu.effects.filter.filter;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.sdk.util.LaneSizeCheckUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.download.materials.MaterialsPanelFragment;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;

import java.util.List;

/**
 * The filter panel. On the main lane a picked filter is set on the clip (one filter a clip); from
 * the effects menu it is added for 3 s at the playhead on a free filter lane, or, opened to
 * replace, takes the selected filter effect's place.
 */
public class FilterPanelFragment extends MaterialsPanelFragment {
    /**
     * Argument key written by newInstance and read back in initData; a missing key reads as false.
     */
    private static final String KEY_MAIN_LANE = "isMainLane";

    private static final String KEY_REPLACE = "isReplace";

    /**
     * Length in milliseconds of a filter added at the playhead; a playhead at 12000 gives the span
     * 12000 to 15000.
     */
    private static final long DEFAULT_DURATION = 3000L;

    private SelectedViewModel mSelectedViewModel;

    private boolean isMainLane;

    private boolean isReplace;

    /**
     * The filter this panel put on the timeline, replaced by the next pick.
     */
    private HVEEffect mLastEffect;

    /**
     * Both flags travel in the fragment arguments and only become fields in initData.
     */
    public static FilterPanelFragment newInstance(boolean isMainLane, boolean isReplace) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_MAIN_LANE, isMainLane);
        bundle.putBoolean(KEY_REPLACE, isReplace);
        FilterPanelFragment fragment = new FilterPanelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getFatherColumnId() {
        return MaterialsCutFatherColumn.FILTER_FATHER_COLUMN;
    }

    @Override
    protected int getTitleId() {
        return R.string.panels_filter;
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments both flags stay false, which leads onMaterialApplied to the free-lane
        // add path on the first pick.
        isMainLane = bundle != null && bundle.getBoolean(KEY_MAIN_LANE, false);
        isReplace = bundle != null && bundle.getBoolean(KEY_REPLACE, false);
        // Replace mode starts from the selected effect so that the first pick already goes through
        // the replace branch. Main-lane mode starts from the clip's first filter so that the
        // current filter is highlighted.
        if (isReplace) {
            mLastEffect = mSelectedViewModel.getSelectedEffect(mActivity);
        } else if (isMainLane) {
            HVEAsset asset = getClip();
            if (asset != null) {
                List<HVEEffect> filters = asset.getEffectsWithType(HVEEffect.HVEEffectType.FILTER);
                mLastEffect = filters.isEmpty() ? null : filters.get(0);
            }
        }
        // The fields are filled before handing over to the parent's setup.
        super.initData();
    }

    @Override
    protected int getSelectedPosition(List<MaterialsCutContent> materials) {
        // Matches the effect id of mLastEffect against each material's content id and returns the
        // first hit. Returns -1 when nothing was applied or the material is not in this list.
        if (mLastEffect == null) {
            return -1;
        }
        for (int i = 0; i < materials.size(); i++) {
            if (TextUtils.equals(mLastEffect.getOptions().getEffectId(), materials.get(i).getContentId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Falls back to the main-lane asset when nothing is selected, so main-lane mode still has a
     * clip to act on.
     */
    private HVEAsset getClip() {
        HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
        return asset != null ? asset : trackViewModel.getMainLaneAsset();
    }

    @Override
    protected void onMaterialApplied(MaterialsCutContent content, int tabIndex) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        HVETimeLine timeLine = editor == null ? null : editor.getTimeLine();
        // Without an editor or timeline the pick is dropped silently, with no toast.
        if (timeLine == null) {
            return;
        }
        HVEEffect.Options options =
            new HVEEffect.Options(content.getContentName(), content.getContentId(), content.getLocalPath());
        HVEEffect effect = null;
        // Only a visible asset can carry the filter; any other asset leaves effect null and ends
        // in the no-filter toast.
        if (isMainLane) {
            HVEAsset asset = getClip();
            if (asset instanceof HVEVisibleAsset) {
                HistoryRecorder.getInstance(editor).add(3, HistoryActionType.ADD_EMBED_FILTER);
                effect = ((HVEVisibleAsset) asset).appendEffectUniqueOfType(options, HVEEffect.HVEEffectType.FILTER);
            }
        } else if (mLastEffect != null && timeLine.getEffectLane(mLastEffect.getLaneIndex()) != null) {
            HistoryRecorder.getInstance(editor).add(3, HistoryActionType.ADD_FILTER);
            effect = timeLine.getEffectLane(mLastEffect.getLaneIndex())
                .replaceEffect(options, mLastEffect.getIndex(), mLastEffect.getStartTime(), mLastEffect.getDuration());
        } else {
            // Add path: a new filter starts at the playhead for DEFAULT_DURATION on a filter lane
            // that is free for that whole span. When no lane is free, effect stays null.
            long start = timeLine.getCurrentTime();
            HVEEffectLane lane = LaneSizeCheckUtils.getFilterFreeLan(editor, start, start + DEFAULT_DURATION);
            if (lane != null) {
                HistoryRecorder.getInstance(editor).add(3, HistoryActionType.ADD_FILTER);
                effect = lane.appendEffect(options, start, DEFAULT_DURATION);
            }
        }
        // Any branch that produced no effect reports it here and leaves mLastEffect unchanged.
        if (effect == null) {
            ToastWrapper.makeText(mActivity, getString(R.string.nofilter), Toast.LENGTH_SHORT).show();
            return;
        }
        // Remembering the new effect makes the next pick replace it instead of adding another one.
        mLastEffect = effect;
        trackViewModel.refreshTrack();
        editor.refresh(timeLine.getCurrentTime());
    }

    @Override
    protected void onMaterialCleared() {
        // Clearing acts only in main-lane mode; filters on effect lanes stay as they are.
        if (!isMainLane) {
            return;
        }
        HVEAsset asset = getClip();
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        if (asset == null || editor == null || editor.getTimeLine() == null) {
            return;
        }
        List<HVEEffect> filters = asset.getEffectsWithType(HVEEffect.HVEEffectType.FILTER);
        if (!filters.isEmpty()) {
            HistoryRecorder.getInstance(editor).add(3, HistoryActionType.DEL_FILTER_EFFECT);
            // Only the first filter is removed, in line with the one-filter-per-clip rule of this
            // panel.
            asset.removeEffect(filters.get(0).getIndex());
            mLastEffect = null;
            editor.refresh(editor.getTimeLine().getCurrentTime());
        }
    }
}
