/*
 * Edits a colour-adjust effect one parameter at a time. initData picks the target effect, showKey
 * loads the chosen parameter's range and value into the slider, and the drag listener only updates
 * the label and toast. On release, applyValue writes the slider value into mEffect, creating the
 * effect first if none exists yet. mEffect and mKeyIndex are shared by these steps, so once an
 * effect is created it is reused for every later parameter.
 */
package com.huawei.hms.videoeditor.ui.menu.effects.filter.adjust;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.util.LaneSizeCheckUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.adapter.ChromaMattingAdapter;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.ui.menu.edit.chromamatting.ChromaMattingFragment;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The adjust panel: brightness, contrast, saturation and the other colour parameters of one
 * colour-adjust effect. It edits the selected adjust effect of a filter lane, else the selected
 * clip's own, else a new one added for 3 s at the playhead on a free filter lane. Slider values
 * are hundredths: -100..100 for the two-way parameters, 0..100 for the others.
 */
public class AdjustFragment extends MenuBaseFragment {
    /**
     * Length in ms of an adjust effect added on a filter lane.
     */
    private static final long DEFAULT_DURATION = 3000L;

    /**
     * Parameter keys in slider-list order; index i here, in NAMES and in the adapter's items all
     * mean the same parameter, and the first eight are the two-way ones.
     */
    private static final String[] KEYS = {HVEEffect.ADJUST_BRIGHTNESS_KEY, HVEEffect.ADJUST_CONTRAST_KEY,
        HVEEffect.ADJUST_SATURATION_KEY, HVEEffect.ADJUST_EXPOSURE_KEY, HVEEffect.ADJUST_TEMPERATURE_KEY,
        HVEEffect.ADJUST_HUEADJUST_KEY, HVEEffect.ADJUST_HIGHLIGHT_KEY, HVEEffect.ADJUST_SHADOWS_KEY,
        HVEEffect.ADJUST_SHARPNESS_KEY, HVEEffect.ADJUST_FADE_KEY, HVEEffect.ADJUST_GRAIN_KEY,
        HVEEffect.ADJUST_VIGNETTE_KEY};

    /**
     * One display name per key, in the same order; each becomes one list item.
     */
    private static final int[] NAMES = {R.string.panels_adjust_brightness, R.string.panels_adjust_contrast,
        R.string.panels_adjust_saturation, R.string.panels_adjust_exposure, R.string.panels_adjust_temperature,
        R.string.panels_adjust_hue, R.string.panels_adjust_highlight, R.string.panels_adjust_shadows,
        R.string.panels_adjust_sharpness, R.string.panels_adjust_fade, R.string.panels_adjust_grain,
        R.string.panels_adjust_vignette};

    /**
     * The first TWO_WAY_COUNT parameters run both ways from 0.
     */
    private static final int TWO_WAY_COUNT = 8;

    private ImageView mCertainIv;

    private MySeekBar mSeekBar;

    private TextView mValueTv;

    private ChromaMattingAdapter mAdapter;

    private SelectedViewModel mSelectedViewModel;

    private VideoClipsPlayViewModel mPlayViewModel;

    /**
     * Null until initData finds an existing effect or applyValue creates one.
     */
    private HVEEffect mEffect;

    /**
     * Index into KEYS of the parameter shown on the slider, set by showKey.
     */
    private int mKeyIndex = 0;

    public static AdjustFragment newInstance() {
        return new AdjustFragment();
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_panel_adjust;
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_210);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.panels_adjust);
        mCertainIv = view.findViewById(R.id.iv_certain);
        mSeekBar = view.findViewById(R.id.sb_items);
        mValueTv = view.findViewById(R.id.sb_items_detail);
        mSeekBar.setScaleX(ScreenBuilderUtil.isRTL() ? -1f : 1f);
        RecyclerView recyclerView = view.findViewById(R.id.rv_adjust);
        List<ChromaMattingFragment.Item> items = new ArrayList<>();
        for (int name : NAMES) {
            // Every item shares one icon; only the text differs.
            items.add(new ChromaMattingFragment.Item(R.drawable.ico_qiangdu, getString(name)));
        }
        mAdapter = new ChromaMattingAdapter(mActivity, items);
        mAdapter.setStrengthClickable(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        mPlayViewModel = new ViewModelProvider(mActivity, mFactory).get(VideoClipsPlayViewModel.class);
    }

    @Override
    public void initData() {
        HVEEffect selected = mSelectedViewModel.getSelectedEffect(mActivity);
        // A selected effect of any other type is passed over and the clip is searched instead.
        if (selected != null && selected.getEffectType() == HVEEffect.HVEEffectType.ADJUST) {
            mEffect = selected;
        } else {
            HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
            if (asset != null) {
                List<HVEEffect> adjusts = asset.getEffectsWithType(HVEEffect.HVEEffectType.ADJUST);
                // When the clip carries several adjust effects, the first is edited; with none, or
                // with no clip, mEffect stays null.
                mEffect = adjusts.isEmpty() ? null : adjusts.get(0);
            }
        }
        mAdapter.setPosition(0);
        mAdapter.setOnItemClickListener(this::showKey);
        // The panel opens on the first parameter, brightness, matching the adapter position set
        // above.
        showKey(0);
        // Dragging only updates the label and toast; the effect changes on release, in applyValue.
        mSeekBar.setOnProgressChangedListener(progress -> {
            mValueTv.setText(String.valueOf(progress));
            mPlayViewModel.setToastTime(String.valueOf(progress));
        });
        mSeekBar.setcTouchListener(isTouch -> mPlayViewModel.setToastTime(
            isTouch ? String.valueOf(mSeekBar.getProgress()) : ""));
        mSeekBar.setcSeekBarListener(this::applyValue);
        mCertainIv.setOnClickListener(new OnClickRepeatedListener(v -> mActivity.onBackPressed()));
    }

    private void showKey(int index) {
        mKeyIndex = index;
        // The range follows the parameter, e.g. index 2, saturation, runs -100..100 and index 9,
        // fade, runs 0..100.
        mSeekBar.setMinProgress(index < TWO_WAY_COUNT ? -100 : 0);
        mSeekBar.setMaxProgress(100);
        mSeekBar.setAnchorProgress(0);
        // Stored floats are scaled to hundredths, e.g. 0.254 shows as 25; without an effect the
        // slider shows 0.
        int value = mEffect == null ? 0 : Math.round(mEffect.getFloatVal(KEYS[index]) * 100);
        mSeekBar.setProgress(value);
        mValueTv.setText(String.valueOf(value));
    }

    private void applyValue() {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        HVETimeLine timeLine = editor == null ? null : editor.getTimeLine();
        if (timeLine == null) {
            return;
        }
        // The history step opens before any effect is created and is removed if creation fails, so
        // no undo entry is left for a change that never happened.
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.ADD_ADJUST);
        if (mEffect == null) {
            mEffect = createEffect(editor, timeLine);
            if (mEffect == null) {
                HistoryRecorder.getInstance(editor).remove();
                ToastWrapper.makeText(mActivity, getString(R.string.noadjust), Toast.LENGTH_SHORT).show();
                return;
            }
            // The track is redrawn only when a new effect appears on it.
            trackViewModel.refreshTrack();
        }
        // Hundredths back to a float, e.g. -35 becomes -0.35.
        mEffect.setFloatVal(KEYS[mKeyIndex], mSeekBar.getProgress() / 100f);
        // Redraws the frame under the playhead with the new value.
        editor.refresh(timeLine.getCurrentTime());
    }

    private HVEEffect createEffect(HuaweiVideoEditor editor, HVETimeLine timeLine) {
        HVEEffect.Options options = new HVEEffect.Options(HVEEffect.EFFECT_COLORADJUST, "", "");
        HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
        // A visible selected clip gets the effect on itself, unique of its type; anything else
        // falls through to a filter lane.
        if (asset instanceof HVEVisibleAsset) {
            return ((HVEVisibleAsset) asset).appendEffectUniqueOfType(options, HVEEffect.HVEEffectType.ADJUST);
        }
        long start = timeLine.getCurrentTime();
        // Needs a filter lane free over the next 3 s, e.g. a playhead at 12000 ms asks for
        // 12000..15000; with no such lane, null leads to the toast in applyValue.
        HVEEffectLane lane = LaneSizeCheckUtils.getFilterFreeLan(editor, start, start + DEFAULT_DURATION);
        return lane == null ? null : lane.appendEffect(options, start, DEFAULT_DURATION);
    }
}
