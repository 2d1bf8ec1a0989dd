/*
 * Shows and changes the playback speed of the selected audio asset. initData reads the asset's
 * speed from AudioSpeedViewModel into the slider. Dragging only updates the label and the preview
 * toast. The release callback then calls changeSpeed, which records a history entry and applies
 * the speed. After that it either refreshes the track and replays the timeline, or drops the
 * history entry again.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.speed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.text.NumberFormat;

/**
 * The audio speed panel: a 0.1x to 10x slider that changes the selected audio's speed when
 * the touch is released.
 */
public class AudioSpeedFragment extends MenuBaseFragment {
    /**
     * The slider counts tenths of the speed: 1 is 0.1x, 100 is 10x.
     */
    private static final int MIN_PROGRESS = 1;

    private static final int MAX_PROGRESS = 100;

    /**
     * Fades are capped at 10 s, the fade panel's maximum.
     */
    private static final int MAX_FADE_TIME = 10000;

    private ImageView mCertainIv;

    private MySeekBar mSeekBar;

    private TextView mSpeedTv;

    private AudioSpeedViewModel mAudioSpeedViewModel;

    private SelectedViewModel mSelectedViewModel;

    private VideoClipsPlayViewModel mPlayViewModel;

    /**
     * Slider position in tenths of the speed. The starting value 10 (1x) holds only until initData
     * reads the asset's real speed.
     */
    private int mProgress = 10;

    public static AudioSpeedFragment newInstance() {
        return new AudioSpeedFragment();
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_panel_audio_speed;
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_210);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.panels_audio_speed);
        mCertainIv = view.findViewById(R.id.iv_certain);
        mSpeedTv = view.findViewById(R.id.sb_items_detail);
        mSeekBar = view.findViewById(R.id.sb_items);
        mSeekBar.setMinProgress(MIN_PROGRESS);
        mSeekBar.setMaxProgress(MAX_PROGRESS);
        mSeekBar.setAnchorProgress(MIN_PROGRESS);
        // Mirrors the slider in right-to-left layouts so it runs in the reading direction.
        mSeekBar.setScaleX(ScreenBuilderUtil.isRTL() ? -1f : 1f);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        mPlayViewModel = new ViewModelProvider(mActivity, mFactory).get(VideoClipsPlayViewModel.class);
        // The speed view model is scoped to this panel. The selection and playback view models are
        // scoped to the activity and shared with other panels.
        mAudioSpeedViewModel = new ViewModelProvider(this, mFactory).get(AudioSpeedViewModel.class);
    }

    @Override
    public void initData() {
        HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
        // Converts the SDK speed to slider steps: 1.5x gives 15, and 0.25x gives Math.round(2.5) =
        // 3.
        mProgress = Math.round(mAudioSpeedViewModel.getSDKSpeed(asset) * 10);
        mSeekBar.setProgress(mProgress);
        showSpeed();
        // Dragging updates only the label and the toast; the speed itself is written on release
        // through changeSpeed.
        mSeekBar.setOnProgressChangedListener(progress -> {
            mProgress = progress;
            showSpeed();
            mPlayViewModel.setToastTime(speedText());
        });
        // The toast shows the speed while the bar is touched and is cleared with an empty string
        // when the touch ends.
        mSeekBar.setcTouchListener(isTouch -> mPlayViewModel.setToastTime(isTouch ? speedText() : ""));
        mSeekBar.setcSeekBarListener(this::changeSpeed);
        mCertainIv.setOnClickListener(new OnClickRepeatedListener(v -> mActivity.onBackPressed()));
    }

    private void changeSpeed() {
        HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
        if (asset == null) {
            return;
        }
        // The history entry is added before the change so it holds the state to undo to. Every
        // outcome except TYPE_REFRESH removes it again.
        mAudioSpeedViewModel.addHistory(3, HistoryActionType.CHANGE_AUDIO_SPEED);
        // Progress 25 is sent as 2.5x, with fades capped at MAX_FADE_TIME.
        int result = mAudioSpeedViewModel.adjustAudioSpeed(asset, mProgress / 10f, MAX_FADE_TIME);
        if (result == AudioSpeedViewModel.TYPE_REFRESH) {
            trackViewModel.refreshTrack();
            mAudioSpeedViewModel.playTimeLine(mSelectedViewModel.getSelectedAsset(mActivity));
        } else {
            // Only TYPE_SPEED_CHANGE_FAILURE shows a message; any other non-refresh result ends
            // silently.
            mAudioSpeedViewModel.removeHistory();
            if (result == AudioSpeedViewModel.TYPE_SPEED_CHANGE_FAILURE) {
                ToastWrapper.makeText(mActivity, getString(R.string.panels_speed_change_failed), Toast.LENGTH_SHORT)
                    .show();
            }
        }
    }

    private String speedText() {
        // NumberFormat uses the default locale and drops trailing zeros. Progress 10 gives "1x",
        // and 15 gives "1.5x", or "1,5x" where the comma is the decimal sign.
        return NumberFormat.getInstance().format(mProgress / 10f) + "x";
    }

    private void showSpeed() {
        mSpeedTv.setText(speedText());
    }
}
