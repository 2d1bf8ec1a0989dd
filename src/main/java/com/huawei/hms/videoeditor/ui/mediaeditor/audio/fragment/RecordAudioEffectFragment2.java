/*
 * Records a voice-over from the microphone while the editor timeline plays muted, then lets the
 * user replay it against the timeline, record it again, or confirm it as an audio asset. A tap on
 * the record animation starts AudioRecorderManager, which reports back through the
 * IAudioRecordCallback methods. onFinish converts the finished PCM file to WAV and, if confirm was
 * tapped mid-recording, adds the asset and leaves the screen. The playhead position captured in
 * initData is both where timeline replay starts and where the asset is inserted. The flags
 * isRecorderStart, isAudioPlay and isClickback tie the click handlers, lifecycle methods and
 * recorder callbacks together.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.audio.fragment;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11004;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoeditor.ui.common.view.audio.newaudio.AudioPlayManager;
import com.huawei.hms.videoeditor.ui.common.view.audio.newaudio.AudioRecorderManager;
import com.huawei.hms.videoeditor.ui.common.view.audio.newaudio.IAudioPlayCallback;
import com.huawei.hms.videoeditor.ui.common.view.audio.newaudio.IAudioRecordCallback;
import com.huawei.hms.videoeditor.ui.common.view.audio.newaudio.PcmToWavUtil;
import com.huawei.hms.videoeditor.ui.mediaeditor.audio.viewmodel.RecordAudioEffectViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.viewmodel.EditPreviewViewModel;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;

import java.util.ArrayList;
import java.util.Arrays;

public class RecordAudioEffectFragment2 extends BaseFragment implements IAudioRecordCallback {

    public static final String TAG = RecordAudioEffectFragment2.class.getSimpleName();

    /**
     * Name of the SharedPreferences store that holds a take counter per key; it is what
     * SharedPreferenceUtil.get receives, and its value differs from its name.
     */
    public static final String THE_RECORDING_NAME = "THE_RECORDING_KEY";

    public Button mRestartRecorderBtn;

    public TextView mTitleTv;

    public ImageView mConfirmIv;

    public LottieAnimationView mRecorderActionLav;

    public ImageView mRecorderPlayIv;

    public TextView mActionPromptTv;

    public RecordAudioEffectViewModel mRecordAudioEffectViewModel;

    public EditPreviewViewModel mEditPreviewViewModel;

    /**
     * Seek position read in initData; after confirming, the timeline is moved back to it as the
     * fragment closes.
     */
    public long mTime;

    /**
     * Playhead position when the fragment opened, or 0 if none was published; recordings are
     * inserted here and timeline replay restarts here.
     */
    public long mCurrentTime;

    public static final int PERMISSION_REQUESTS_AUDIO = 1;

    /**
     * Key for the take counter; initObject replaces it with the project id when an editor exists,
     * so each project numbers its takes separately.
     */
    public String recordingKey = "THE_RECORDING_NAME";

    public final String[] mPermissions = {Manifest.permission.RECORD_AUDIO};

    public AudioRecorderManager mAudioRecorderManager;

    /**
     * True between a record tap and the stop; the click handlers, onPause and the back observer
     * read it to decide whether a recording must be stopped first.
     */
    public boolean isRecorderStart = false;

    public boolean isAudioPlay = false;

    /**
     * Range of timeline replayed with the take: the start is reset to mCurrentTime by each
     * recording and each replay end, and the end is taken from the playhead whenever recording
     * stops.
     */
    public long playStartTime;
    public long playEndTime;

    /**
     * Asset returned by the last addAudioEffect, kept so the restart button can delete it from the
     * timeline.
     */
    public HVEAudioAsset currentAudioAsset;

    /**
     * Path of the WAV take; null until the first conversion and cleared by the restart button,
     * which makes pcm2Wav build a new numbered name.
     */
    public String currentRecorderFile;

    public HuaweiVideoEditor editor;

    public VideoClipsPlayViewModel mSdkPlayViewModel;

    public AudioPlayManager audioPlayManager;

    /**
     * Set when confirm is tapped during recording, so onFinish adds the asset and closes once the
     * WAV has been written; startAudio clears it.
     */
    public boolean isClickback = false;

    public static RecordAudioEffectFragment2 newInstance() {
        return new RecordAudioEffectFragment2();
    }

    @Override
    public int setViewLayoutEvent() {
        return PERMISSION_REQUESTS_AUDIO;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_add_record_audio2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        navigationBarColor = R.color.color_20;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View rootView) {
        mTitleTv = rootView.findViewById(R.id.tv_title);
        mConfirmIv = rootView.findViewById(R.id.iv_certain);
        mTitleTv.setTextColor(getResources().getColor(R.color.color_fff_90));
        mRecorderActionLav = rootView.findViewById(R.id.lav_recorder_action);
        mRecorderPlayIv = rootView.findViewById(R.id.iv_recorder_play);
        mActionPromptTv = rootView.findViewById(R.id.tv_action_prompt);
        mRestartRecorderBtn = rootView.findViewById(R.id.bt_restart_recorder);
    }

    @Override
    public void onBackPressed() {
        // Reverses the two flags that initObject sets on the shared view model; does nothing if
        // that model is absent.
        if (viewModel == null) {
            return;
        }
        viewModel.setIsFootShow(false);
        viewModel.setRecordAudio(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any replay and, if recording, runs the same stop sequence as the back observer.
        // The recorder's onFinish still converts whatever was recorded.
        stopPlaying();
        if (isRecorderStart) {
            stopAudioRecorderAction();
            showRecorderView(false);
            isRecorderStart = false;
            closeRecorderAnim();
            mAudioRecorderManager.stopAudio();
            mRecorderActionLav.setContentDescription(getString(R.string.stop_record));
            if (mEditPreviewViewModel == null) {
                SmartLog.d(TAG, "RecordAudioEffectFragment2 object mEditPreviewViewModel is null.");
                return;
            }
            LiveData<Long> mutableLiveData = mEditPreviewViewModel.getCurrentTime();
            if (mutableLiveData == null) {
                SmartLog.d(TAG, "RecordAudioEffectFragment2 object mutableLiveData is null.");
                return;
            }
            Long timeValue = mutableLiveData.getValue();
            if (timeValue == null) {
                SmartLog.d(TAG, "RecordAudioEffectFragment2 object timeValue is null.");
                return;
            }
            playEndTime = timeValue;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases data held by the activity-scoped record view model.
        mRecordAudioEffectViewModel.destroyData();
    }

    @Override
    public void initObject() {
        // All three view models come from the activity, so this fragment shares their state with
        // the editor screen around it.
        mEditPreviewViewModel = new ViewModelProvider(requireActivity(), mFactory).get(EditPreviewViewModel.class);
        mRecordAudioEffectViewModel = new ViewModelProvider(requireActivity(), mFactory)
            .get(RecordAudioEffectViewModel.class);
        mSdkPlayViewModel = new ViewModelProvider(requireActivity(), mFactory).get(VideoClipsPlayViewModel.class);
        mAudioRecorderManager = new AudioRecorderManager(this);
        mRecordAudioEffectViewModel.setEditPreviewViewModel(mEditPreviewViewModel);
        // Asks for the microphone only when it is missing; the result callback is empty, so after
        // a grant the user still has to tap record.
        if (!EasyPermission.isGranted(getContext(), new ArrayList<>(Arrays.asList(mPermissions)))) {
            EasyPermission.init(this).request(Arrays.asList(mPermissions), (granted, denied, accessDeniedForever) -> {
            });
        }
        editor = mEditPreviewViewModel.getEditor();
        // Without an editor, recordingKey keeps its default value.
        if (editor != null) {
            recordingKey = editor.getProjectId();
        }
        // Marks the record panel as open on the shared view model; onBackPressed clears both
        // flags.
        viewModel.setIsFootShow(true);
        viewModel.setRecordAudio(true);
    }

    @Override
    public void initData() {
        if (mEditPreviewViewModel == null) {
            SmartLog.d(TAG, "RecordAudioEffectFragment2 object value is null.");
            return;
        }
        mTitleTv.setText(getString(R.string.edit_item8_3));
        mTime = mEditPreviewViewModel.getSeekTime();
        LiveData<Long> mutableLiveData = mEditPreviewViewModel.getCurrentTime();
        if (mutableLiveData == null) {
            SmartLog.d(TAG, "RecordAudioEffectFragment2 mutableLiveData value is null.");
            return;
        }
        Long timeValue = mutableLiveData.getValue();
        if (timeValue == null) {
            mCurrentTime = 0;
        } else {
            mCurrentTime = timeValue;
        }
        playStartTime = mCurrentTime;
    }

    @Override
    public void initViewModelObserve() {
    }

    @Override
    public void initEvent() {
        mConfirmIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While recording, confirming is deferred: the recorder is stopped and onFinish
                // adds the asset once the WAV exists. Otherwise the existing take, if any, is
                // added at once.
                if (isRecorderStart) {
                    isClickback = true;
                    stopAudioRecorderAction();
                    mAudioRecorderManager.stopAudio();
                } else {
                    addAudioEffect();
                    // The seek back to mTime is posted 30 ms later, so it runs after the reload
                    // and back press below have finished in this click.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> {
                        mEditPreviewViewModel.setCurrentTimeLine(mTime);
                    }, 30L);
                    mEditPreviewViewModel.reloadUIData();
                    mActivity.onBackPressed();
                    HVEAsset asset = mEditPreviewViewModel.getSelectedAsset();
                    if (asset != null) {
                        mEditPreviewViewModel.setSelectedUUID(asset.getUuid());
                    }
                }
            }
        });

        // When the editor signals back navigation, replay and recording are stopped with the same
        // steps as onPause.
        mEditPreviewViewModel.getIsBack().observe(this, isChoose -> {
            stopPlaying();
            if (isRecorderStart) {
                stopAudioRecorderAction();
                showRecorderView(false);
                isRecorderStart = false;
                closeRecorderAnim();
                mAudioRecorderManager.stopAudio();
                mRecorderActionLav.setContentDescription(getString(R.string.stop_record));
                if (mEditPreviewViewModel == null) {
                    SmartLog.d(TAG, "RecordAudioEffectFragment2 object mEditPreviewViewModel is null.");
                    return;
                }
                LiveData<Long> mutableLiveData = mEditPreviewViewModel.getCurrentTime();
                if (mutableLiveData == null) {
                    SmartLog.d(TAG, "RecordAudioEffectFragment2 object mutableLiveData is null.");
                    return;
                }
                Long timeValue = mutableLiveData.getValue();
                if (timeValue == null) {
                    SmartLog.d(TAG, "RecordAudioEffectFragment2 object timeValue is null.");
                    return;
                }
                playEndTime = timeValue;
            }
        });

        mRecorderActionLav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each granted tap flips isRecorderStart: true starts a take, false stops it and
                // records the playhead as the replay end.
                if (EasyPermission.isGranted(getContext(), new ArrayList<>(Arrays.asList(mPermissions)))) {
                    isRecorderStart = !isRecorderStart;
                    if (isRecorderStart) {
                        startAudio();
                    } else {
                        closeRecorderAnim();
                        stopAudioRecorderAction();
                        mAudioRecorderManager.stopAudio();
                        mRecorderActionLav.setContentDescription(getString(R.string.stop_record));
                        if (mEditPreviewViewModel == null) {
                            SmartLog.d(TAG, "RecordAudioEffectFragment2 object mEditPreviewViewModel is null.");
                            return;
                        }
                        LiveData<Long> mutableLiveData = mEditPreviewViewModel.getCurrentTime();
                        if (mutableLiveData == null) {
                            SmartLog.d(TAG, "RecordAudioEffectFragment2 object mutableLiveData is null.");
                            return;
                        }
                        Long timeValue = mutableLiveData.getValue();
                        if (timeValue == null) {
                            SmartLog.d(TAG, "RecordAudioEffectFragment2 object timeValue is null.");
                            return;
                        }
                        playEndTime = timeValue;
                    }
                } else {
                    // Without permission the tap only requests it and leaves isRecorderStart
                    // unchanged.
                    EasyPermission.init(RecordAudioEffectFragment2.this)
                        .request(
                            Arrays.asList(mPermissions),
                            (granted, denied, accessDeniedForever) -> {
                            });
                }
            }
        });

        mRestartRecorderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the path makes pcm2Wav name the next WAV from the next counter value,
                // so the previous file is not overwritten.
                currentRecorderFile = null;
                // Deletes the asset added earlier, if there is one, by its uuid before recording
                // again.
                if (currentAudioAsset != null && !TextUtils.isEmpty(currentAudioAsset.getUuid())) {
                    mRecordAudioEffectViewModel.deleteAudio(currentAudioAsset.getUuid());
                }
                mEditPreviewViewModel.getRefreshRecorderCaption().postValue("");
                showRecorderView(true);
                isRecorderStart = true;
                startAudio();
            }
        });

        mRecorderPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditPreviewViewModel == null) {
                    SmartLog.d(TAG, "RecordAudioEffectFragment2 object value is null.");
                    return;
                }
                // The first tap replays the muted timeline from playStartTime to playEndTime
                // together with the WAV; the next tap stops both and moves playStartTime to where
                // the playhead paused, so a further replay resumes there.
                isAudioPlay = !isAudioPlay;
                if (isAudioPlay) {
                    mRecorderPlayIv.setSelected(true);
                    // Restart is disabled and dimmed to 0.6 alpha while the take replays, and
                    // restored to full when it stops.
                    setRestartRecorderStyle(false, 0.6f);
                    mEditPreviewViewModel.playTimeLine(playStartTime, playEndTime);
                    mEditPreviewViewModel.getEditor().setGlobalMuteState(true);
                    mEditPreviewViewModel.reloadUIData();
                    playVoice();
                } else {
                    mRecorderPlayIv.setSelected(false);
                    setRestartRecorderStyle(true, 1.0f);
                    stopPlaying();
                    mEditPreviewViewModel.getEditor().setGlobalMuteState(false);
                    mEditPreviewViewModel.pause();
                    LiveData<Long> mutableLiveData = mEditPreviewViewModel.getCurrentTime();
                    if (mutableLiveData == null) {
                        SmartLog.d(TAG, "RecordAudioEffectFragment2 object mutableLiveData is null.");
                        return;
                    }
                    Long timeValue = mutableLiveData.getValue();
                    if (timeValue == null) {
                        SmartLog.d(TAG, "RecordAudioEffectFragment2 object timeValue is null.");
                        return;
                    }
                    playStartTime = timeValue;
                }
            }
        });
    }

    private void setRestartRecorderStyle(boolean enabled, float alpha) {
        mRestartRecorderBtn.setEnabled(enabled);
        mRestartRecorderBtn.setAlpha(alpha);
    }

    public void showRecorderAnim() {
        mRecorderActionLav.setImageResource(R.drawable.ic_icon_audio_recording);
    }

    public void closeRecorderAnim() {
        mRecorderActionLav.setImageResource(R.drawable.ic_icon_audio_recorder);
    }

    /**
     * Starts a take: switches the animation and prompt, plays the timeline muted from mCurrentTime
     * to its end, bumps the take counter and starts the recorder with a numbered PCM name.
     */
    private void startAudio() {
        SmartLog.e(TAG, "-->start audio recorder");
        showRecorderAnim();
        isClickback = false;
        mActionPromptTv.setText(R.string.recording);
        // Without a timeline this returns before the counter changes and before the recorder
        // starts.
        if (mEditPreviewViewModel.getTimeLine() == null) {
            return;
        }
        mEditPreviewViewModel.getEditor().playTimeLine(mCurrentTime, mEditPreviewViewModel.getTimeLine().getEndTime());
        mEditPreviewViewModel.getEditor().setGlobalMuteState(true);
        mRecorderActionLav.setContentDescription(getString(R.string.record));

        // A new take always replays from the fragment's opening position, discarding any start
        // left by an earlier replay.
        playStartTime = mCurrentTime;

        // Example: a stored count of 2 gives currentCount 3, which is saved back and yields the
        // record label followed by 3.pcm; pcm2Wav reads the same 3 for the WAV name.
        int currentCount = SharedPreferenceUtil.get(THE_RECORDING_NAME).getInt(recordingKey, 0) + 1;
        SharedPreferenceUtil.get(THE_RECORDING_NAME).put(recordingKey, currentCount);
        mAudioRecorderManager.setFileName(getString(R.string.audio_second_menu_record) + currentCount + ".pcm");
        mAudioRecorderManager.startAudio();
    }

    /**
     * Only pauses the timeline and restores its sound; callers stop the recorder itself with
     * stopAudio.
     */
    private void stopAudioRecorderAction() {
        SmartLog.e(TAG, "-->stop audio recorder");
        mActionPromptTv.setText(getString(R.string.click_record));
        mEditPreviewViewModel.getEditor().pauseTimeLine();
        mEditPreviewViewModel.getEditor().setGlobalMuteState(false);
    }

    @Override
    public void onRecordBefore() {
    }

    @Override
    public void onRecording(int decibels, byte[] data) {
        long currentTimeMillis = System.currentTimeMillis();
        // Stop recording once the preview model reports the alarm time has been reached
        if (mEditPreviewViewModel.isAlarmClock(currentTimeMillis)) {
            // The stop is posted with runOnUiThread because it changes views and the timeline.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Leaves the flag false whatever it was before.
                    if (isRecorderStart) {
                        isRecorderStart = !isRecorderStart;
                    }
                    closeRecorderAnim();
                    stopAudioRecorderAction();
                    mAudioRecorderManager.stopAudio();
                    LiveData<Long> mutableLiveData = mEditPreviewViewModel.getCurrentTime();
                    if (mutableLiveData != null && mutableLiveData.getValue() != null) {
                        playEndTime = mutableLiveData.getValue();
                    }
                }
            });
        }
    }

    @Override
    public void onError(String error) {
        SmartLog.e(TAG, error);
    }

    @Override
    public void onFinish(int duration, String filePath) {
        // Conversion runs first, so when isClickback is set the WAV already exists before
        // addAudioEffect reads currentRecorderFile.
        pcm2Wav(filePath);
        if (isClickback) {
            isRecorderStart = false;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addAudioEffect();
                    mEditPreviewViewModel.setCurrentTimeLine(mTime);
                    mEditPreviewViewModel.reloadUIData();
                    mActivity.onBackPressed();
                    HVEAsset asset = mEditPreviewViewModel.getSelectedAsset();
                    if (asset != null) {
                        mEditPreviewViewModel.setSelectedUUID(asset.getUuid());
                    }
                }
            });
        }
    }

    private void pcm2Wav(String filePath) {
        SmartLog.e(TAG, "录音文件路径：" + filePath);
        // Names the WAV only for the first take after opening or a restart; later takes without a
        // restart are converted into the same path.
        if (TextUtils.isEmpty(currentRecorderFile)) {
            // Reads the counter without adding one, so the number matches the PCM name set in
            // startAudio.
            int currentCount = SharedPreferenceUtil.get(THE_RECORDING_NAME).getInt(recordingKey, 0);
            currentRecorderFile =
                AudioRecorderManager.WAV_FILE_ROOT + getString(R.string.audio_second_menu_record) + currentCount
                    + ".wav";
        }
        PcmToWavUtil.convertPcm2Wav(
            filePath,
            currentRecorderFile,
            AudioRecorderManager.SIMPLE_RATE,
            2,
            16);
        HianalyticsEvent11004.postEvent(true);
        SmartLog.e(TAG, "pcm to wav success");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Switches to the replay and restart controls on the main thread once the WAV has
                // been written.
                showRecorderView(false);
            }
        });
    }

    /**
     * true shows the record animation and prompt and hides replay and restart; false shows the
     * reverse.
     */
    private void showRecorderView(boolean isRecorder) {
        SmartLog.e(TAG, "isRecorder=" + isRecorder);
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

    private void addAudioEffect() {
        // Example: /dir/Rec3.wav splits on slashes to Rec3.wav, then on dots to Rec3. A file name
        // starting with a dot, such as .wav, yields an empty first part, so the full file name is
        // used instead.
        if (currentRecorderFile != null) {
            // The asset name is the file name without its extension
            String[] videopath = currentRecorderFile.split("\\/");
            String audioName = currentRecorderFile.split("\\/")[videopath.length - 1];
            String[] audioNames = audioName.split("\\.");
            String name = "";
            if (audioNames.length > 0) {
                name = audioNames[0];
                if (TextUtils.isEmpty(name)) {
                    name = audioName;
                }
            }
            // Inserted at mCurrentTime, the point where the timeline started playing during
            // recording; the returned asset is kept for the restart button.
            currentAudioAsset = mEditPreviewViewModel.addAudio(name, currentRecorderFile, mCurrentTime, 100);
        } else {
            SmartLog.e(TAG, "currentRecorderFile is null");
        }
    }

    private void playVoice() {
        SmartLog.e(TAG, "播放录音文件地址--->" + currentRecorderFile);
        // The player is created once and reused; its callback is replaced on every replay.
        if (audioPlayManager == null) {
            audioPlayManager = new AudioPlayManager(null);
        }
        audioPlayManager.setIAudioPlayCallback(new IAudioPlayCallback() {
            @Override
            public void onFinished() {
                // When the WAV ends, replay resets to mCurrentTime and the timeline pauses; view
                // and mute changes run on the UI thread only while the fragment is still attached.
                playStartTime = mCurrentTime;
                isAudioPlay = false;
                mEditPreviewViewModel.pause();
                if (mActivity != null && isAdded()) {
                    mActivity.runOnUiThread(() -> {
                        mRecorderPlayIv.setSelected(false);
                        setRestartRecorderStyle(true, 1.0f);
                        mEditPreviewViewModel.getEditor().setGlobalMuteState(false);
                    });
                }
            }

            @Override
            public void onStop() {
                // A stopped replay also resets the start to mCurrentTime.
                playStartTime = mCurrentTime;
            }

            @Override
            public void onPlaying(int decibel) {
                SmartLog.e(TAG, "播放音量分贝--->" + decibel);
            }
        });
        audioPlayManager.setFilePathName(currentRecorderFile);
        audioPlayManager.play();
    }

    /**
     * Does nothing if no replay has been started yet.
     */
    private void stopPlaying() {
        if (audioPlayManager != null) {
            audioPlayManager.stop();
        }
    }
}
