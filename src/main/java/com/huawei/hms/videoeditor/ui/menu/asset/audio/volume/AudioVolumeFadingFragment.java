/*
 * Edits the volume and the fade-in and fade-out of the selected audio asset. initData loads each
 * slider from the asset: volume times 100, and fades in 100 ms steps. The volume bar writes
 * through VolumeViewModel on release. Both fade bars share one set of listeners, and their release
 * handler, applyFade, writes both fades together. After each write the asset's lane is redrawn
 * through trackViewModel by its UUID.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.volume;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.text.NumberFormat;

/**
 * The audio volume and fade panel: a volume slider (0 to 200 %) and fade-in and fade-out sliders in
 * tenths of a second (0 to 10 s). A released slider writes the volume, or both fades, to the
 * selected audio; the SDK clamps the fades to its length.
 */
public class AudioVolumeFadingFragment extends MenuBaseFragment {
    private static final int MAX_PROGRESS = 100;

    /**
     * Milliseconds per fade step: step 25 is 2500 ms and shows as "2.5s".
     */
    private static final int MS_PER_STEP = 100;

    /**
     * Volume progress is a percentage of the SDK volume: 200 maps to 2.0, and 100 maps to 1.0.
     */
    private static final int MAX_VOLUME_PROGRESS = 200;

    private MySeekBar mVolumeSeekBar;

    private VolumeViewModel mVolumeViewModel;

    private ImageView mCertainIv;

    private MySeekBar mFadeInSeekBar;

    private MySeekBar mFadeOutSeekBar;

    private TextView mFadeInTv;

    private TextView mFadeOutTv;

    private SelectedViewModel mSelectedViewModel;

    private VideoClipsPlayViewModel mPlayViewModel;

    public static AudioVolumeFadingFragment newInstance() {
        return new AudioVolumeFadingFragment();
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_panel_audio_fade;
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_210);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.panels_audio_fade);
        mCertainIv = view.findViewById(R.id.iv_certain);
        mVolumeSeekBar = view.findViewById(R.id.sb_audio_volume);
        mVolumeSeekBar.setMinProgress(0);
        mVolumeSeekBar.setMaxProgress(MAX_VOLUME_PROGRESS);
        mFadeInSeekBar = view.findViewById(R.id.sb_fade_in);
        mFadeOutSeekBar = view.findViewById(R.id.sb_fade_out);
        mFadeInTv = view.findViewById(R.id.tv_fade_in);
        mFadeOutTv = view.findViewById(R.id.tv_fade_out);
        for (MySeekBar seekBar : new MySeekBar[] {mFadeInSeekBar, mFadeOutSeekBar}) {
            seekBar.setMinProgress(0);
            seekBar.setMaxProgress(MAX_PROGRESS);
            seekBar.setAnchorProgress(0);
            // Only the fade sliders are mirrored in right-to-left layouts; the volume slider is
            // not.
            seekBar.setScaleX(ScreenBuilderUtil.isRTL() ? -1f : 1f);
        }
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        mPlayViewModel = new ViewModelProvider(mActivity, mFactory).get(VideoClipsPlayViewModel.class);
        // All three view models come from the activity, so they are shared with other panels.
        mVolumeViewModel = new ViewModelProvider(mActivity, mFactory).get(VolumeViewModel.class);
    }

    @Override
    public void initData() {
        HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
        // An SDK volume of 0.8 becomes progress 80.
        mVolumeSeekBar.setProgress(Math.round(mVolumeViewModel.getAudioVolume(asset) * 100));
        // While the bar is touched, the toast shows the raw percentage, such as "150"; the release
        // clears it.
        mVolumeSeekBar.setcTouchListener(isTouch -> mPlayViewModel.setToastTime(
            isTouch ? String.valueOf(mVolumeSeekBar.getProgress()) : ""));
        // On release the selection is read again, and progress 150 is written as volume 1.5.
        mVolumeSeekBar.setcSeekBarListener(() -> {
            HVEAsset selected = mSelectedViewModel.getSelectedAsset(mActivity);
            mVolumeViewModel.adjustAudioVolume(selected, mVolumeSeekBar.getProgress() / 100f);
            trackViewModel.refreshViewByUUID(mVolumeViewModel.getUUid(selected));
        });
        // Only audio assets have fade times. For any other selection the fade sliders keep
        // whatever progress they already have.
        if (asset instanceof HVEAudioAsset) {
            // Integer division drops the remainder: 2550 ms becomes step 25, shown as "2.5s".
            mFadeInSeekBar.setProgress(((HVEAudioAsset) asset).getFadeInTime() / MS_PER_STEP);
            mFadeOutSeekBar.setProgress(((HVEAudioAsset) asset).getFadeOutTime() / MS_PER_STEP);
        }
        // The labels are filled before the listeners are attached, so they match the starting
        // steps.
        showTimes();
        // Each bar's touch toast reads its own progress, while the progress listener refreshes
        // both labels.
        for (MySeekBar seekBar : new MySeekBar[] {mFadeInSeekBar, mFadeOutSeekBar}) {
            seekBar.setOnProgressChangedListener(progress -> {
                showTimes();
                mPlayViewModel.setToastTime(seconds(progress));
            });
            seekBar.setcTouchListener(isTouch -> mPlayViewModel.setToastTime(
                isTouch ? seconds(seekBar.getProgress()) : ""));
            // Releasing either bar writes both fades, so the fade that was not touched is written
            // back unchanged.
            seekBar.setcSeekBarListener(this::applyFade);
        }
        mCertainIv.setOnClickListener(new OnClickRepeatedListener(v -> mActivity.onBackPressed()));
    }

    /**
     * Writes both fades in milliseconds. For example, fade-in step 30 and fade-out step 5 become
     * 3000 ms and 500 ms.
     */
    private void applyFade() {
        HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
        if (!(asset instanceof HVEAudioAsset)) {
            return;
        }
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        // Without an editor no history entry is made, but the fade is still applied.
        if (editor != null) {
            HistoryRecorder.getInstance(editor).add(3, HistoryActionType.AUDIO_FADE_IN_OUT);
        }
        ((HVEAudioAsset) asset).setFadeEffect(mFadeInSeekBar.getProgress() * MS_PER_STEP,
            mFadeOutSeekBar.getProgress() * MS_PER_STEP);
        trackViewModel.refreshViewByUUID(asset.getUuid());
    }

    private void showTimes() {
        mFadeInTv.setText(seconds(mFadeInSeekBar.getProgress()));
        mFadeOutTv.setText(seconds(mFadeOutSeekBar.getProgress()));
    }

    /**
     * Turns a step count into seconds text in the default locale: 25 gives "2.5s", and 0 gives
     * "0s".
     */
    private static String seconds(int progress) {
        return NumberFormat.getInstance().format(progress / 10f) + "s";
    }
}
