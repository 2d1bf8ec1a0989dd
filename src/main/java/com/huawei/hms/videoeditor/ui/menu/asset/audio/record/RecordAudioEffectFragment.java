/*
 * Records a voice clip from the microphone starting at the timeline's current position, lets the
 * user replay it against the timeline, and adds it as an audio asset when confirmed.
 * AudioRecorderManager drives recording: it reports each buffer to onRecording and hands a PCM
 * path to onFinish, which converts it to a WAV file kept in currentRecorderFile for the view model
 * and AudioPlayManager. Click handlers, recorder callbacks, the back observer and onPause share
 * the flags isRecorderStart, isAudioPlay, isClickback and isStartRecord to decide which stop path
 * runs and whether a finished recording is added. playStartTime and playEndTime bound the timeline
 * span replayed during playback, and mTime is written back to the timeline when the menu closes.
 * UI work triggered from recorder and player callbacks goes through runOnUiThread.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.record;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.ui.common.view.audio.newaudio.AudioPlayManager;
import com.huawei.hms.videoeditor.ui.common.view.audio.newaudio.AudioRecorderManager;
import com.huawei.hms.videoeditor.ui.common.view.audio.newaudio.IAudioPlayCallback;
import com.huawei.hms.videoeditor.ui.common.view.audio.newaudio.IAudioRecordCallback;
import com.huawei.hms.videoeditor.ui.common.view.audio.newaudio.PcmToWavUtil;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordAudioEffectFragment extends MenuBaseFragment implements IAudioRecordCallback {
    /**
     * Milliseconds to wait before restoring the timeline position after confirming without an
     * active recording.
     */
    private static final int DELAY_TIME = 30;

    /**
     * Name passed to SharedPreferenceUtil.get for the store that keeps the per-key recording
     * counter.
     */
    private static final String THE_RECORDING_NAME = "THE_RECORDING_KEY";

    private LottieAnimationView mRecorderActionLav;

    private AudioPlayManager audioPlayManager;

    private AudioRecorderManager mAudioRecorderManager;

    private ImageView mRecorderPlayIv;

    private Button mRestartRecorderBtn;

    private TextView mActionPromptTv;

    private TextView mTitleTv;

    private ImageView mConfirmTv;

    /**
     * Timeline position captured in initData and written back to the timeline when the menu
     * closes.
     */
    private long mTime;

    /**
     * Same captured position; used as the point where recording starts and where the clip is
     * inserted.
     */
    private long mCurrentTime;

    private SelectedViewModel mSelectedViewModel;

    /**
     * Wall-clock milliseconds of the first buffer of the current recording, the base for the
     * elapsed recording time.
     */
    private long startRecordTime;

    /**
     * Timeline span replayed during playback: the start is reset to mCurrentTime, and the end is
     * taken from the track time whenever recording stops.
     */
    private long playStartTime;

    private long playEndTime;

    /**
     * True while the microphone is recording; flipped by the record button and cleared by every
     * stop path.
     */
    private boolean isRecorderStart = false;

    private boolean isAudioPlay = false;

    private static final String TAG = "RecordAudioEffectFragment";

    private RecordAudioEffectViewModel mRecordAudioEffectViewModel;

    /**
     * Global mute state read when the menu opens and restored in onPause, because playback changes
     * it.
     */
    private boolean globalMuteState;

    private VideoClipsPlayViewModel mPlayViewModel;

    private TrackViewModel mTrackViewModel;

    /**
     * WAV path of the current recording; null until the first conversion and cleared by restart so
     * pcm2Wav rebuilds it.
     */
    private String currentRecorderFile;

    private String recordingKey = "THE_RECORDING_NAME";

    private final String[] mPermissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * Set when confirm is pressed mid-recording so that onFinish adds the clip and closes the menu
     * once the WAV exists.
     */
    private boolean isClickback = false;

    /**
     * Set by startAudio so that the first onRecording call stamps startRecordTime.
     */
    private boolean isStartRecord = false;

    /**
     * Makes the stored counter advance only on the first start in this fragment instance, so
     * restarts keep the same number.
     */
    private boolean isFirst = true;

    /**
     * Counter value read on the first start; file names use this value plus one.
     */
    private int mRecordingName = 0;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_add_record_audio;
    }

    @Override
    public void initView(View v) {
        // Applies the fixed menu height; onConfigurationChanged applies it again.
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_210);
        mTitleTv = v.findViewById(R.id.tv_title);
        mConfirmTv = v.findViewById(R.id.iv_certain);
        mTitleTv.setTextColor(mActivity.getResources().getColor(R.color.color_fff_90));
        mRecorderActionLav = v.findViewById(R.id.lav_recorder_action);
        mRecorderPlayIv = v.findViewById(R.id.iv_recorder_play);
        mActionPromptTv = v.findViewById(R.id.tv_action_prompt);
        mRestartRecorderBtn = v.findViewById(R.id.bt_restart_recorder);
    }

    @Override
    public void initViewModels() {
        // All view models are scoped to the activity, so their state is shared with the other
        // editor menus.
        mPlayViewModel = new ViewModelProvider(mActivity, mFactory).get(VideoClipsPlayViewModel.class);
        mRecordAudioEffectViewModel = new ViewModelProvider(mActivity, mFactory).get(RecordAudioEffectViewModel.class);
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        mTrackViewModel = new ViewModelProvider(mActivity, mFactory).get(TrackViewModel.class);
    }

    @Override
    public void initData() {
        // The recorder is created with this fragment as its callback, before any permission check,
        // so it always exists for the stop paths.
        mAudioRecorderManager = new AudioRecorderManager(this);
        // Asks for microphone permission up front; the result is ignored because toggleRecord
        // checks the permission again on every click.
        if (!EasyPermission.isGranted(mActivity, new ArrayList<>(Arrays.asList(mPermissions)))) {
            EasyPermission.init(this)
                    .request(Arrays.asList(mPermissions), RecordAudioEffectFragment::onInitPermissionResult);
        }
        recordingKey = mRecordAudioEffectViewModel.getRecordingKey();
        globalMuteState = mRecordAudioEffectViewModel.getGlobalMuteState();
        // Switched back to true in onDestroy.
        mSelectedViewModel.setClickBg(false);
        mRecordAudioEffectViewModel.setRecordAudio(true);
        mTitleTv.setText(getString(R.string.edit_item8_3));
        // mTime and mCurrentTime hold the same position; only mCurrentTime feeds recording and
        // playback.
        mTime = mTrackViewModel.getCurrentTime();
        mCurrentTime = mTrackViewModel.getCurrentTime();
        playStartTime = mCurrentTime;
        initEvent();
    }


    @Override
    public void initViewModelObservers() {
        // On the back signal, playback stops; an active recording stops and the view switches to
        // playback, but the clip is not added because isClickback stays false.
        mRecordAudioEffectViewModel.getIsBack().observe(this, isBack -> {
            stopPlaying();
            if (isRecorderStart) {
                stopAudioRecorderAction();
                hideRecorderView();
                isRecorderStart = false;
                closeRecorderAnim();
                mAudioRecorderManager.stopAudio();
                mRecorderActionLav.setContentDescription(getString(R.string.stop_record));
                playEndTime = mTrackViewModel.getCurrentTime();
            }
        });
    }

    public void initEvent() {
        // While recording, confirm only sets isClickback and stops; the clip is added later by
        // finishRecording once onFinish has written the WAV. Otherwise the existing WAV is added
        // at mCurrentTime right away.
        mConfirmTv.setOnClickListener(view -> {
            if (isRecorderStart) {
                isClickback = true;
                stopAudioRecorderAction();
                mAudioRecorderManager.stopAudio();
            } else {
                String audioName = mRecordAudioEffectViewModel.addAudioEffect(currentRecorderFile, mCurrentTime);
                // The timeline restore is posted to the main looper 30 ms later rather than run
                // inline as in finishRecording.
                new Handler(Looper.getMainLooper()).postDelayed(this::resetCurrentTimeLine, DELAY_TIME);
                mTrackViewModel.refreshTrack();
                mSelectedViewModel.setLiveSelectedData(mActivity, audioName);
                mActivity.onBackPressed();
            }
        });

        mRecorderActionLav.setOnClickListener(view -> toggleRecord(view));

        mRestartRecorderBtn.setOnClickListener(view -> restartRecording(view));

        mRecorderPlayIv.setOnClickListener(view -> togglePlayback(view));
    }

    private void toggleRecord(View view) {
        // Without permission the click becomes a request; on grant, handlePermissionResult clicks
        // again and re-enters here.
        if (!EasyPermission.isGranted(mActivity, new ArrayList<>(Arrays.asList(mPermissions)))) {
            EasyPermission.init(this)
                    .request(Arrays.asList(mPermissions), this::handlePermissionResult);
        } else {
            // The flag flips first; true starts recording, false runs the stop path, which leads
            // the recorder to call onFinish.
            isRecorderStart = !isRecorderStart;
            if (isRecorderStart) {
                startAudio();
            } else {
                closeRecorderAnim();
                stopAudioRecorderAction();
                mAudioRecorderManager.stopAudio();
                mRecorderActionLav.setContentDescription(getString(R.string.stop_record));
                if (mRecordAudioEffectViewModel == null) {
                    SmartLog.d(TAG,
                        "RecordAudioEffectFragment" + " object mEditPreviewViewModel is null.");
                    return;
                }
                // The track time at stop becomes the end of the span replayed by togglePlayback.
                playEndTime = mTrackViewModel.getCurrentTime();
            }
        }
    }

    private void restartRecording(View view) {
        // Clearing the path makes pcm2Wav build it again from the stored counter for the new take.
        currentRecorderFile = null;
        // Removes the currently selected audio asset, if any, and refreshes the track before
        // recording again.
        String selectedUuid = mSelectedViewModel.getSelectedUuid(mActivity);
        if (!TextUtils.isEmpty(selectedUuid)) {
            mRecordAudioEffectViewModel.deleteAudio(selectedUuid);
            mTrackViewModel.refreshTrack();
        }
        mRecordAudioEffectViewModel.getRefreshRecorderCaption().postValue("");
        showRecorderView(true);
        // Set here because startAudio does not change the flag itself.
        isRecorderStart = true;
        startAudio();
    }

    private void togglePlayback(View view) {
        if (mRecordAudioEffectViewModel == null) {
            SmartLog.d(TAG,
                "RecordAudioEffectFragment" + " object value is null.");
            return;
        }
        // Playing sets the global mute state to true and disables the restart button at 0.6 alpha;
        // stopping undoes both and pauses the timeline.
        isAudioPlay = !isAudioPlay;
        if (isAudioPlay) {
            mRecorderPlayIv.setSelected(true);
            setRestartRecorderStyle(false, 0.6f);
            // The timeline plays from playStartTime to playEndTime while the WAV plays through
            // AudioPlayManager.
            mRecordAudioEffectViewModel.playTimeLine(playStartTime, playEndTime);
            mRecordAudioEffectViewModel.setGlobalMuteState(true);
            mTrackViewModel.refreshTrack();
            playVoice();
        } else {
            mRecorderPlayIv.setSelected(false);
            setRestartRecorderStyle(true, 1.0f);
            stopPlaying();
            mRecordAudioEffectViewModel.setGlobalMuteState(false);
            mRecordAudioEffectViewModel.pauseRecordTimeLine();
        }
    }
    
    private void resetCurrentTimeLine() {
        mRecordAudioEffectViewModel.setCurrentTimeLine(mTime);
    }

    /**
	 * Result of the permission request made in initData; nothing is done with it.
	 */
    private static void onInitPermissionResult(boolean isTrue, List grantedPermissions, List deniedPermissions) {
    }

    /**
	 * Result of the permission request made on a record click; repeats the click once granted.
	 */
    private void handlePermissionResult(boolean isTrue, List grantedPermissions, List deniedPermissions) {
        // Re-clicking runs toggleRecord again now that permission is granted.
        if (isTrue) {
            mRecorderActionLav.performClick();
        }
    }

    @Override
    public void onRecordBefore() {

    }

    @Override
    public void onRecording(int volume, byte[] buffer) {
        // Example: with playStartTime 5000, a first buffer at wall time 100000 sets
        // startRecordTime; a buffer at 101500 gives temp 6500, the timeline time reported to the
        // view model.
        long nowTime = System.currentTimeMillis();
        if (isStartRecord) {
            startRecordTime = nowTime;
            isStartRecord = false;
        }
        long differTime = nowTime - startRecordTime;
        long temp = playStartTime + differTime;
        mRecordAudioEffectViewModel.setRecordTime(temp);
        // When the view model reports the limit for temp, recording stops on the UI thread.
        if (mRecordAudioEffectViewModel.isAlarmClock(temp)) {
            mActivity.runOnUiThread(this::stopRecordingFromTimer);
        }
    }

    /**
     * Same stop path as toggleRecord but triggered by the time limit; the recorder then calls
     * onFinish.
     */
    private void stopRecordingFromTimer() {
        if (isRecorderStart) {
            isRecorderStart = false;
        }
        closeRecorderAnim();
        stopAudioRecorderAction();
        mAudioRecorderManager.stopAudio();
        playEndTime = mTrackViewModel.getCurrentTime();
    }

    @Override
    public void onError(String errorInfo) {
        SmartLog.e(TAG, errorInfo);
    }

    @Override
    public void onFinish(int timeAttr, final String audioPcm) {
        // Runs after every stop; conversion always happens, but only the confirm path adds the
        // clip and closes.
        isStartRecord = false;
        pcm2Wav(audioPcm);
        if (isClickback) {
            if (mActivity != null) {
                isRecorderStart = false;
                mActivity.runOnUiThread(this::finishRecording);
            }
        }
    }

    private void finishRecording() {
        // Unlike the confirm branch in initEvent, the timeline is restored immediately here.
        String audioName = mRecordAudioEffectViewModel.addAudioEffect(currentRecorderFile, mCurrentTime);
        mRecordAudioEffectViewModel.setCurrentTimeLine(mTime);
        mTrackViewModel.refreshTrack();
        mSelectedViewModel.setLiveSelectedData(mActivity, audioName);
        mActivity.onBackPressed();
    }

    private void showRecordFailedToast() {
        if (isAdded()) {
            Toast.makeText(mActivity, getString(R.string.recordfailed), Toast.LENGTH_SHORT).show();
        }
    }

    private void pcm2Wav(String audioPcm) {
        // The path is built only once per take. Example: if the stored counter was 3, startAudio
        // stored 4 and named the PCM with 4, and this reads 4, so the WAV ends in 4.wav next to
        // the project id.
        if (TextUtils.isEmpty(currentRecorderFile) && isAdded()) {
            int recordIndex = SharedPreferenceUtil.get(THE_RECORDING_NAME).getInt(recordingKey, 0);
            currentRecorderFile = AudioRecorderManager.WAV_FILE_ROOT
                + mRecordAudioEffectViewModel.getProjectId() + "."
                + getString(R.string.audio_second_menu_record) + recordIndex + ".wav";
        }
        // On success the PCM file is deleted and the view switches to playback; on failure the PCM
        // is kept and a toast is shown.
        if (PcmToWavUtil.convertPcm2Wav(audioPcm, currentRecorderFile, AudioRecorderManager.simpleRate, 2, 16)) {
            mRecordAudioEffectViewModel.hianalyticsEvent(true);
            SmartLog.i(TAG, "pcm to wav success");
            FileUtils.deleteFile(audioPcm);
            // Without an activity the UI update is skipped, but the WAV and the analytics event
            // are already done.
            if (mActivity == null){
                SmartLog.i(TAG, "mActivity is null");
                return;
            }
            mActivity.runOnUiThread(this::hideRecorderView);
        } else {
            mRecordAudioEffectViewModel.hianalyticsEvent(false);
            SmartLog.e(TAG, "pcm to wav failed");
            if (mActivity == null){
                SmartLog.i(TAG, "mActivity is null");
                return;
            }
            mActivity.runOnUiThread(this::showRecordFailedToast);
        }
    }

    private void playVoice() {
        // The player is created once and reused; its callback is replaced on every play.
        if (audioPlayManager == null) {
            audioPlayManager = new AudioPlayManager();
        }
        audioPlayManager.setIAudioPlayCallback(new IAudioPlayCallback() {
            @Override
            public void onPlaying(int decible) {
                SmartLog.d(TAG, "decible is " + decible);
            }

            @Override
            public void onFinished() {
                // Resetting playStartTime makes the next playback start again from the recording's
                // start position.
                playStartTime = mCurrentTime;
                isAudioPlay = false;
                mRecordAudioEffectViewModel.pauseRecordTimeLine();
                // The state above is reset even if the fragment is detached; only the view updates
                // are skipped.
                if (mActivity == null || !isAdded()) {
                    return;
                }
                mActivity.runOnUiThread(() -> {
                    mRecorderPlayIv.setSelected(false);
                    setRestartRecorderStyle(true, 1.0f);
                    mRecordAudioEffectViewModel.setGlobalMuteState(false);
                });
            }

            @Override
            public void onStop() {
                playStartTime = mCurrentTime;
            }
        });
        audioPlayManager.setFilePathName(currentRecorderFile);
        audioPlayManager.play();
    }

    private void setRestartRecorderStyle(boolean on, float alpha) {
        mRestartRecorderBtn.setEnabled(on);
        mRestartRecorderBtn.setAlpha(alpha);
    }

    private void hideRecorderView() {
        showRecorderView(false);
    }

    private void showRecorderView(boolean isRecorder) {
        SmartLog.e(TAG, "isRecorder=" + isRecorder);
        // True shows the record button and prompt; false shows the play and restart controls
        // instead.
        if (isRecorder) {
            mRecorderPlayIv.setVisibility(View.GONE);
            mRestartRecorderBtn.setVisibility(View.GONE);
            mRecorderActionLav.setVisibility(View.VISIBLE);
            mActionPromptTv.setVisibility(View.VISIBLE);
        } else {
            mRecorderPlayIv.setVisibility(View.VISIBLE);
            mRestartRecorderBtn.setVisibility(View.VISIBLE);
            mRecorderActionLav.setVisibility(View.GONE);
            mActionPromptTv.setVisibility(View.GONE);
        }
    }

    private void startAudio() {
        SmartLog.e(TAG, "startAudio:start audio recorder");
        showRecorderAnim();
        isClickback = false;
        mActionPromptTv.setText(R.string.recording);
        // Starting timeline playback at mCurrentTime keeps the recording in line with the video.
        mRecordAudioEffectViewModel.playTimeLine(mCurrentTime);
        mRecorderActionLav.setContentDescription(getString(R.string.record));
        isStartRecord = true;
        playStartTime = mCurrentTime;
        // Example: stored counter 3 gives mRecordingName 3, stores 4 and names the PCM with 4;
        // later restarts in this instance reuse 4.
        if (isFirst) {
            mRecordingName = SharedPreferenceUtil.get(THE_RECORDING_NAME).getInt(recordingKey, 0);
            SharedPreferenceUtil.get(THE_RECORDING_NAME).put(recordingKey, mRecordingName + 1);
            isFirst = false;
        }
        mAudioRecorderManager.setFileName(getString(R.string.audio_second_menu_record) + (mRecordingName + 1) + ".pcm");
        mAudioRecorderManager.startAudio();
    }

    public void closeRecorderAnim() {
        mRecorderActionLav.setImageResource(R.drawable.ic_icon_audio_recorder);
    }

    public void showRecorderAnim() {
        mRecorderActionLav.setImageResource(R.drawable.ic_icon_audio_recording);
    }

    public static RecordAudioEffectFragment newInstance() {
        return new RecordAudioEffectFragment();
    }

    /**
     * Updates the prompt and pauses the timeline only; callers stop the recorder themselves.
     */
    private void stopAudioRecorderAction() {
        SmartLog.i(TAG, "stopAudioRecorderAction:stop audio recorder");
        mActionPromptTv.setText(getString(R.string.click_record));
        mRecordAudioEffectViewModel.pauseRecordTimeLine();
    }

    private void stopPlaying() {
        if (audioPlayManager != null) {
            audioPlayManager.stop();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_210);
    }

    @Override
    public void onDestroy() {
        if (mSelectedViewModel != null) {
            // Restores the value set to false in initData.
            mSelectedViewModel.setClickBg(true);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlaying();
        // The mute state read at open is restored even if playback had changed it.
        mRecordAudioEffectViewModel.setGlobalMuteState(globalMuteState);
        // An active recording is stopped and the playback view shown; the clip is added only if
        // confirm had set isClickback.
        if (isRecorderStart) {
            stopAudioRecorderAction();
            hideRecorderView();
            isRecorderStart = false;
            closeRecorderAnim();
            mAudioRecorderManager.stopAudio();
            mRecorderActionLav.setContentDescription(getString(R.string.stop_record));
            if (mRecordAudioEffectViewModel == null) {
                SmartLog.d(TAG, "onPause:mRecordAudioEffectViewModel is null.");
                return;
            }
            playEndTime = mTrackViewModel.getCurrentTime();
        }
    }
}
