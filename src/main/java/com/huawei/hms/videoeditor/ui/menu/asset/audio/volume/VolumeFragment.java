/*
 * Shows a volume panel for one asset: the seek bar runs from 0 to 200, and each step is one
 * hundredth of the asset's volume, so 100 means 1.0. initData reads the asset kind from the
 * arguments and loads the current volume into mProgress. It relies on the views from initView and
 * the view models from initViewModels, and attaches listeners through initEvent only at its end.
 * Dragging updates only the label, toast text and mute icon; the volume is written through
 * VolumeViewModel when the touch is released, while the sound icon writes at once. For main-track
 * video, each write also syncs the asset's mute flag and then recomputes the lane's mute state.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.volume;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.text.NumberFormat;

/**
 * The audio volume adjustment screen includes
 * the progress bar, volume buttons, and confirm button.
 */
public class VolumeFragment extends MenuBaseFragment {
    private static final String TAG = "VolumeFragment";

    /**
     * Argument key holding the asset kind the panel edits: MAIN_VIDEO, PIP_VIDEO or AUDIO.
     */
    private static final String KEY_VOLUME = "KEY_VOLUME";

    private static final int DEFAULT_PROGRESS = 100;

    /**
     * The asset kinds stored under KEY_VOLUME; the kind picks which view-model getters and setters
     * are used and whether mute flags are kept in sync.
     */
    private static final int MAIN_VIDEO = 0;

    private static final int PIP_VIDEO = 1;

    private static final int AUDIO = 2;

    private View include;

    private TextView mTitleTv;

    private CheckBox other;

    private TextView mZero;

    private TextView mMatch;

    private ImageView mCertainIv;

    private ImageView ivSound;

    private MySeekBar mSeekBar;

    private TextView volume;

    private VideoClipsPlayViewModel mPlayViewModel;

    private VolumeViewModel mVolumeViewModel;

    private SelectedViewModel mSelectedViewModel;

    /**
     * UUID of the asset selected when the panel opened, or an empty string when nothing was
     * selected.
     */
    private String mOldUuid;

    /**
     * Locale-formatted progress, set on each progress change and handed to the play view model
     * while the seek bar is touched.
     */
    private String volumeStr;

    // Current volume progress, 100 by default.
    private int mProgress = DEFAULT_PROGRESS;

    /**
     * Set once in initData from the arguments; it also decides the layout height here and in
     * onConfigurationChanged.
     */
    private int assetType = MAIN_VIDEO;

    /**
     * True while the shown volume is zero or the main video is flagged mute; handleMuteClick flips
     * it.
     */
    private boolean isVideoMute = false;

    /**
     * Maps a menu click id to an asset kind. An id not listed leaves the bundle without
     * KEY_VOLUME, so initData reads the default 0, which is MAIN_VIDEO.
     */
    public static VolumeFragment newInstance(int clickType) {
        Bundle bundle = new Bundle();
        if (clickType == 201103) {
            bundle.putInt(KEY_VOLUME, MAIN_VIDEO);
        } else if (clickType == 207103) {
            bundle.putInt(KEY_VOLUME, PIP_VIDEO);
        } else if (clickType == 202102) {
            bundle.putInt(KEY_VOLUME, AUDIO);
        }
        VolumeFragment volumeFragment = new VolumeFragment();
        volumeFragment.setArguments(bundle);
        return volumeFragment;
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_panel_volume;
    }

    @Override
    public void initData() {
        // Missing arguments are replaced by an empty bundle so getInt returns the default 0; any
        // exception while reading is logged and the type stays 0.
        Bundle bundle = getArguments();
        int type = 0;
        try {
            if (bundle == null) {
                bundle = new Bundle();
            }
            type = bundle.getInt(KEY_VOLUME, 0);
        } catch (Throwable e) {
            LogMessageBuilder2.logException(e, CommonUtils.newStringBuilder("getInt exception: "), "SafeBundle");
        }
        assetType = type;
        // Video panels get a fixed menu height, while the audio panel hides the include view
        // instead.
        if (assetType != AUDIO) {
            MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView,
                    MenuHeightUtils.MenuHeightType.FIXED_210);
        } else {
            include.setVisibility(View.GONE);
        }

        mOldUuid = mVolumeViewModel.getOldUUid(mSelectedViewModel.getSelectedAsset(mActivity));

        float videoVolume = 0.0f;
        // Audio volume comes from getAudioVolume, which returns 0 for a null or non-audio asset,
        // so such a case opens the panel muted.
        if (assetType == MAIN_VIDEO) {
            videoVolume = getVideoVolume(true);
        } else if (assetType == PIP_VIDEO) {
            videoVolume = getVideoVolume(false);
        } else {
            videoVolume = mVolumeViewModel.getAudioVolume(
                    mSelectedViewModel.getSelectedAsset(mActivity));
        }
        if (assetType == MAIN_VIDEO) {
            // Volume is scaled to seek-bar steps of 0.01, e.g. 0.5 becomes 50 and 1.5 becomes 150;
            // the int cast drops any fraction.
            mProgress = (int) (videoVolume / 0.01f);
            // A volume of zero or less shows the muted icon and marks the panel muted.
            if (mProgress <= 0) {
                isVideoMute = true;
                ivSound.setBackgroundResource(R.drawable.icon_sound_off);
            } else {
                isVideoMute = false;
                ivSound.setBackgroundResource(R.drawable.icon_sound_on);
            }
            //Main The track also records the mute status. When the mute status is different from the progress,
            // the mute status is overwritten.
            if (mVolumeViewModel.getMuteState(
                    mSelectedViewModel.getSelectedAsset(mActivity))) {
                isVideoMute = true;
                mProgress = 0;
                ivSound.setBackgroundResource(R.drawable.icon_sound_off);
                mSeekBar.setProgress(mProgress);
            }
        } else {
            mProgress = (int) (videoVolume / 0.01f);
            if (mProgress <= 0) {
                isVideoMute = true;
                ivSound.setBackgroundResource(R.drawable.icon_sound_off);
            } else {
                isVideoMute = false;
                ivSound.setBackgroundResource(R.drawable.icon_sound_on);
            }
        }
        ivSound.setOnClickListener(new OnClickRepeatedListener(v -> {
            handleMuteClick(v);
        }));
        // The fragment's hash code is appended to the tag so log lines from separate panel
        // instances can be told apart.
        String tag = TAG + hashCode();
        LogMessageBuilder2.appendAndLog(CommonUtils.newStringBuilder("initData mProgress is "), mProgress, tag);
        // The seek bar and label are filled after the mute check, so a main video flagged mute
        // shows 0 even if its stored volume is higher.
        mSeekBar.setProgress(mProgress);
        volume.setText(String.valueOf(mProgress));
        // Listeners are attached only now, after the initial progress has been set above.
        initEvent();
    }

    private void initEvent() {
        // Progress changes update only the UI; the asset volume is written when the touch is
        // released, in handleTouchReleased.
        mSeekBar.setOnProgressChangedListener(
                progress -> handleProgressChanged(progress));
        mSeekBar.setcSeekBarListener(() -> handleTouchReleased());
        mSeekBar.setcTouchListener(this::handleToastTime);
        mCertainIv.setOnClickListener(new OnClickRepeatedListener(v -> {
            handleBackClick(v);
        }));
    }

    /**
     * Passing an empty string clears the toast text when the seek bar reports that no toast may
     * show.
     */
    private void handleToastTime(boolean canToast) {
        mPlayViewModel.setToastTime(canToast ? volumeStr : "");
    }

    /**
     * Keeps mProgress, the numeric label, the accessibility description and the toast text in step
     * with the seek bar without touching the asset.
     */
    private void handleProgressChanged(int progress) {
        mSeekBar.setContentDescription(getString(R.string.voice_current) + progress);
        mProgress = progress;
        // NumberFormat uses the default locale, so the toast text may use other digits or grouping
        // than the plain label set below.
        volumeStr = NumberFormat.getInstance().format(mProgress);
        volume.setText(String.valueOf(mProgress));
        mPlayViewModel.setToastTime(NumberFormat.getInstance().format(mProgress));
        //When the progress is less than or equal to 0, the mute mode is displayed.
        if (mProgress <= 0) {
            isVideoMute = true;
            ivSound.setBackgroundResource(R.drawable.icon_sound_off);
        } else {
            isVideoMute = false;
            ivSound.setBackgroundResource(R.drawable.icon_sound_on);
        }
    }

    private void handleTouchReleased() {
        // Progress is converted back to a volume fraction with two decimals, e.g. 150 * 0.01 =
        // 1.5, and 0 gives 0.
        float videoPercent = (float) BigDecimalUtil.mul2(mProgress, 0.01f, 2);
        // The audio result is not checked. adjustVideoVolume returns false when there is no editor
        // or the asset is not a video, and then a toast is shown.
        if (assetType == AUDIO) {
            mVolumeViewModel.adjustAudioVolume(
                    mSelectedViewModel.getSelectedAsset(mActivity),
                    videoPercent);
            trackViewModel.refreshViewByUUID(mVolumeViewModel.getUUid(
                    mSelectedViewModel.getSelectedAsset(mActivity)));
        } else {
            boolean result = mVolumeViewModel.adjustVideoVolume(
                    mSelectedViewModel.getSelectedAsset(mActivity),
                    videoPercent);
            trackViewModel.refreshViewByUUID(mVolumeViewModel.getUUid(
                    mSelectedViewModel.getSelectedAsset(mActivity)));
            if (!result) {
                ToastWrapper.makeText(mActivity,
                        getString(R.string.novolume), Toast.LENGTH_SHORT).show();
            }
            // Only main-track video keeps a per-asset mute flag: any volume above zero clears it
            // and zero sets it, then the lane state is recomputed from all assets.
            if (assetType == MAIN_VIDEO) {
                if (mSelectedViewModel == null) {
                    return;
                }
                if (videoPercent > 0) {
                    mVolumeViewModel.setMuteState(mSelectedViewModel.getSelectedAsset(mActivity), false);
                } else {
                    mVolumeViewModel.setMuteState(mSelectedViewModel.getSelectedAsset(mActivity), true);
                }
                // Order matters: setLanMuteState sets the lane mute from the asset flags first,
                // and setVolumeMuteState can then only turn lane mute on based on volumes.
                setLanMuteState();
                setVolumeMuteState();
            }
        }
    }

    /**
     * Flips isVideoMute and writes the result straight to the asset, unlike dragging, which writes
     * only on release.
     */
    private void handleMuteClick(View v) {
        isVideoMute = !isVideoMute;
        if (!isVideoMute) {
            float videoPercent = (float) BigDecimalUtil.mul2(
                    mProgress, 0.01f, 2);
            // Unmuting from 0 restores the default 100, i.e. volume 1.0, instead of staying
            // silent.
            if (videoPercent <= 0) {
                //Restore the default value.
                videoPercent = (float) BigDecimalUtil.mul2(100, 0.01f, 2);
                mProgress = 100;
            }
            ivSound.setBackgroundResource(R.drawable.icon_sound_on);
            mSeekBar.setProgress(mProgress);
            // Only the main video also updates its mute flag and the lane state;
            // picture-in-picture and audio just set the volume and refresh the track view.
            if (assetType == MAIN_VIDEO) {
                mVolumeViewModel.adjustVideoVolume(
                        mSelectedViewModel.getSelectedAsset(mActivity),
                        videoPercent);
                trackViewModel.refreshViewByUUID(mVolumeViewModel.getUUid(
                        mSelectedViewModel.getSelectedAsset(mActivity)));
                mVolumeViewModel.setMuteState(mSelectedViewModel.getSelectedAsset(
                        mActivity), false);
                setLanMuteState();
                setVolumeMuteState();
            } else if (assetType == PIP_VIDEO) {
                mVolumeViewModel.adjustVideoVolume(
                        mSelectedViewModel.getSelectedAsset(mActivity),
                        videoPercent);
                trackViewModel.refreshViewByUUID(mVolumeViewModel.getUUid(
                        mSelectedViewModel.getSelectedAsset(mActivity)));
            } else if (assetType == AUDIO) {
                mVolumeViewModel.adjustAudioVolume(
                        mSelectedViewModel.getSelectedAsset(mActivity),
                        videoPercent);
                trackViewModel.refreshViewByUUID(mVolumeViewModel.getUUid(
                        mSelectedViewModel.getSelectedAsset(mActivity)));
            }
        } else {
            // Muting sets the seek bar and the asset volume to 0. For main video it also sets the
            // mute flag and recomputes the lane state, as in the unmute branch.
            ivSound.setBackgroundResource(R.drawable.icon_sound_off);
            mSeekBar.setProgress(0);
            if (assetType == MAIN_VIDEO) {
                mVolumeViewModel.adjustVideoVolume(
                        mSelectedViewModel.getSelectedAsset(mActivity), 0);
                trackViewModel.refreshViewByUUID(mVolumeViewModel.getUUid(
                        mSelectedViewModel.getSelectedAsset(mActivity)));
                mVolumeViewModel.setMuteState(
                        mSelectedViewModel.getSelectedAsset(mActivity), true);
                setLanMuteState();
                setVolumeMuteState();
            } else if (assetType == PIP_VIDEO) {
                mVolumeViewModel.adjustVideoVolume(
                        mSelectedViewModel.getSelectedAsset(mActivity), 0);
                trackViewModel.refreshViewByUUID(mVolumeViewModel.getUUid(
                        mSelectedViewModel.getSelectedAsset(mActivity)));
            } else if (assetType == AUDIO) {
                mVolumeViewModel.adjustAudioVolume(
                        mSelectedViewModel.getSelectedAsset(mActivity), 0);
                trackViewModel.refreshViewByUUID(mVolumeViewModel.getUUid(
                        mSelectedViewModel.getSelectedAsset(mActivity)));
            }
        }
    }

    /**
     * Refreshes the sub track and pauses the timeline before leaving, and calls onBackPressed only
     * while the activity is still valid.
     */
    private void handleBackClick(View v) {
        trackViewModel.refreshSubTrack();
        UIHWEditorManager.getInstance().pauseTimeLine(mActivity);
        if (isValidActivity()) {
            mActivity.onBackPressed();
        }
    }

    /**
     * Both helpers refresh the track view after the view model changes the lane mute state.
     */
    private void setLanMuteState() {
        mVolumeViewModel.setLanMuteState(mActivity);
        trackViewModel.refreshTrack();
    }

    private void setVolumeMuteState() {
        mVolumeViewModel.setVolumeMuteState(mActivity);
        trackViewModel.refreshTrack();
    }

    /**
     * For main video with nothing selected, this falls back to the main lane's asset.
     * Picture-in-picture reads only the selected asset, and a null or non-video asset gives 0.
     */
    public float getVideoVolume(boolean isMainVideo) {
        if (isMainVideo) {
            if (mSelectedViewModel.getSelectedAsset(mActivity) == null) {
                return mVolumeViewModel.getVideoVolume(
                        trackViewModel.getMainLaneAsset());
            } else {
                return mVolumeViewModel.getVideoVolume(
                        mSelectedViewModel.getSelectedAsset(mActivity));
            }
        } else {
            return mVolumeViewModel.getVideoVolume(
                    mSelectedViewModel.getSelectedAsset(mActivity));
        }
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // The view models are obtained with the activity as owner, so the instances belong to the
        // activity rather than to this fragment.
        mSelectedViewModel = new ViewModelProvider(
                mActivity, mFactory).get(SelectedViewModel.class);
        mPlayViewModel = new ViewModelProvider(
                mActivity, mFactory).get(VideoClipsPlayViewModel.class);
        mVolumeViewModel = new ViewModelProvider(
                mActivity, mFactory).get(VolumeViewModel.class);
    }

    @Override
    public void initViewModelObservers() {
        super.initViewModelObservers();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View rootView) {
        mTitleTv = rootView.findViewById(R.id.tv_title);
        mZero = rootView.findViewById(R.id.tv_seek_start);
        mMatch = rootView.findViewById(R.id.tv_seek_end);
        mCertainIv = rootView.findViewById(R.id.iv_certain);
        mSeekBar = rootView.findViewById(R.id.sb_items);
        ivSound = rootView.findViewById(R.id.iv_sound);
        include = rootView.findViewById(R.id.include);
        // The bar is mirrored in right-to-left layouts so that 0 stays at the reading start.
        if (ScreenBuilderUtil.isRTL()) {
            mSeekBar.setScaleX(-1f);
        } else {
            mSeekBar.setScaleX(1f);
        }

        other = rootView.findViewById(R.id.cb_apply);
        volume = rootView.findViewById(R.id.sb_items_detail);
        mTitleTv.setText(R.string.cut_second_menu_volume);
        // The edge labels show 0 and 200, matching the seek-bar range set below, which maps to
        // volumes 0.0 to 2.0 at 0.01 per step.
        CommonUtils.setFormattedLong(0, mZero);
        CommonUtils.setFormattedLong(200, mMatch);
        other.setVisibility(View.GONE);
        mSeekBar.setMinProgress(0);
        mSeekBar.setMaxProgress(200);
        mSeekBar.setAnchorProgress(0);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Height is reapplied after a configuration change only for video panels; the audio panel
        // keeps its include view hidden and gets no fixed height.
        if (assetType != AUDIO) {
            MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView,
                    MenuHeightUtils.MenuHeightType.FIXED_210);
        }
    }
}
