/*
 * Lets the user pick an AI dubbing voice for the selected text asset, preview it, and on
 * confirmation synthesize the asset's text into a PCM file, convert it to WAV and add it as audio
 * at the asset's start time. initData gathers the text and creates an HAEAiDubbingEngine; the
 * speaker list then comes back through onSpeakerUpdate and is split into tab lists by fixed
 * speaker-type arrays. Tapping a style runs a preview synthesis. The confirm button checks login
 * and the usage limit, and the limit LiveData result starts the saving synthesis. Engine calls go
 * through mEngine under lock, and callbacks move to the UI thread before touching views or closing
 * the panel.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.tts;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingAudioInfo;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingCallback;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingConfig;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingEngine;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingError;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingSpeaker;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingWarn;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.audio.newaudio.PcmToWavUtil;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.viewmodel.AiFunLimitViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.AIHandleViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.AudioAddManager;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.videoeditor.ha.datainfo.bean.AiDubbingJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.account.bean.AccountInfo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Text to Speech panel fragment
 *
 */
public class TextAiDubbingPanelFragment extends MenuBaseFragment {
    private static final String TAG = "TextAiDubbingPanelFragment";

    /**
     * The same task id and activity hash code give one PCM name and one WAV name from the view
     * model, so the two extensions pick the raw and the converted file of a single synthesis task.
     */
    private static final String WAV_EXT = ".wav";

    private static final String PCM_EXT = ".pcm";

    /**
     * Guards the engine calls on mEngine, which are made both from UI handlers and from engine
     * callbacks. Java monitors are reentrant, so initData can hold it while initSpeakerList takes
     * it again.
     */
    private final Object lock = new Object();

    private RelativeLayout mLoadingLayout;

    private LoadingIndicatorView mIndicatorView;

    private ImageView mConfirmIv;

    private ImageView mSwitchDubbing;

    private RecyclerView mRecyclerType;

    private TabLayout mTabLayout;

    private ImageView mIvNone;

    private List<TextToSpeechStyleBean> divideBeanList = new ArrayList<>();

    private TextAiDubbingStyleAdapter mTextAiDubbingStyleAdapter;

    private MenuViewModel mMenuViewModel;

    private SelectedViewModel mSelectedViewModel;

    private HAEAiDubbingEngine mEngine;

    /**
     * Read only by generateConfig, where true sets bit 1 of aiMode and false clears it.
     */
    private boolean isFlush = true;

    /**
     * -1 means no voice. In that state setAudition skips the preview, and the confirm button only
     * closes the panel or deletes the associated audio. generateList overwrites it with the
     * selected asset's speaker type.
     */
    private int defaultSpeakerType = -1;

    private String defaultSpeakerTypeName = "";

    private String defaultLanguageCode = "chinese";

    /**
     * Preview (setAudition) clears both flags and confirm (startConfirmReading) sets both. They
     * choose bits 2 and 4 of aiMode, and isSaveSpeechToFile also decides whether event 7 turns the
     * PCM into added audio.
     */
    private boolean isSpeechNoPreview = false;

    private boolean isSaveSpeechToFile = true;

    /**
     * Maps each task id returned by speak to the text that was sent; cleared in onDestroy and
     * onMenuBackPressed.
     */
    private Map<String, String> temp = new HashMap<>();

    /**
     * Mode passed to mEngine.speak. It is rebuilt by generateConfig on every start, so it always
     * matches the current flags.
     */
    private int aiMode;


    private String mTextContent = "";

    public HuaweiAccountManager mAccountManager;

    /**
     * Set once a logged-in confirm is accepted. It blocks more confirms and previews until it is
     * cleared by event 7, onError, an exhausted limit, or setAiDubbingWait(false).
     */
    private boolean isConfirm = false;

    private AiDubbingLoadingDialog mLoadingDialog;

    /**
     * Replaced by the fragment argument in initData. 206106 selects the template tracking ids and
     * any other value selects the read-aloud ids; it is also the operate id sent with the limit
     * query.
     */
    private int typeText = 205108;

    private RelativeLayout mRlSwitchStyle;

    private AiFunLimitViewModel mAiFunctionLimitViewModel;

    /**
     * Full list used by the default tab case. -1 comes first so the "none" placeholder speaker is
     * kept. Because generateList loops over these types on the outside, the array order is the
     * display order.
     */
    private final int[] speakerTypeList = {
        -1, 1, 14, 16, 2, 17, 10, 5, 6, 15, 13, 11, 12, 7, 8, 19, 18 };


    private List<TextToSpeechStyleBean> divideBeanListFemale = new ArrayList<>();

    /**
     * Tab lists: female, male, child and En match tab positions 0 to 3 in setAdapterSelect,
     * onTabSelected and onTabUnselected. A type listed in none of them shows only in the full
     * list.
     */
    private final int[] speakerTypeListFemale = {
        17, 10, 5, 6, 15, 13 };


    private List<TextToSpeechStyleBean> divideBeanListMale = new ArrayList<>();

    private final int[] speakerTypeListMale = {
        11, 12, 7, 8
    };


    private List<TextToSpeechStyleBean> divideBeanListChild = new ArrayList<>();

    private final int[] speakerTypeListChild = {
        1, 14, 16, 2 };


    private List<TextToSpeechStyleBean> divideBeanListEn = new ArrayList<>();

    private final int[] speakerTypeListEn = {
        19, 18
    };


    private TextView tvTitle;

    private boolean isNone = false;

    private AIHandleViewModel mAIHandleViewModel;

    /**
     * Per-task timing for analytics: the start time plus the number of audio chunks received since
     * then.
     */
    public static class PostData {
        private int num;
        private long timeStamp;

        private PostData() {
        }

        public int getNum() {
            return num;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }
    }

    /**
     * Keyed by task id. Entries are created by event 5 or the first chunk, and removed by event 6
     * or onError.
     */
    private HashMap<String, PostData> dubbingPostMap = new HashMap<>();

    /**
     * AI dubbing engine callback
     */
    public HAEAiDubbingCallback callback = new HAEAiDubbingCallback() {
        // Each chunk is appended (append flag true) to the task's PCM file, so the file grows
        // across calls until event 7 converts it. The first chunk without an entry starts a record
        // with count 0; every later chunk adds one.
        @Override
        public void onAudioAvailable(String taskId, HAEAiDubbingAudioInfo audioInfo, int taskStatus, Pair<Integer, Integer> range,
            Bundle extra) {
            PostData postData = dubbingPostMap.get(taskId);
            if (postData == null) {
                postData = new PostData();
                postData.setNum(0);
                postData.setTimeStamp(System.currentTimeMillis());
            } else {
                postData.setNum(postData.getNum() + 1);
            }
            dubbingPostMap.put(taskId, postData);
            String fileName = mTextAiDubbingViewModel.getAudioFileNameByTask(taskId, PCM_EXT, mActivity.hashCode());
            FileUtils.writeBufferToFile(audioInfo.getAudioData(), fileName, true);
        }

        // Shuts the engine down (mEngine becomes null), shows a toast, posts failure analytics,
        // then leaves the panel on the UI thread.
        @Override
        public void onError(String taskId, HAEAiDubbingError error) {
            SmartLog.i(TAG, "onError: " + error.getErrorId());
            stopAiDubbing();
            errToast(error);
            PostData postData = dubbingPostMap.get(taskId);
            if (postData != null && postData.getNum() != 0) {
                // Average milliseconds per chunk, using long division. The zero check avoids
                // dividing by zero when no chunk arrived after the record was made.
                HianalyticsEvent10012.postEvent(false, "AI_DUBBING", 0.0, "21601", 1.0, "",
                    (System.currentTimeMillis() - postData.getTimeStamp()) / postData.getNum());
            }
            dubbingPostMap.remove(taskId);
            isConfirm = false;
            try {
                // requireActivity throws IllegalStateException once the fragment is detached; that
                // case is only logged.
                requireActivity().runOnUiThread(() -> {
                    if (mActivity == null) {
                        return;
                    }
                    if (mIndicatorView.getVisibility() == View.VISIBLE) {
                        mIndicatorView.hide();
                    }
                    mActivity.onBackPressed();
                });
            } catch (IllegalStateException e) {
                SmartLog.e(TAG, "get activity failed");
            }
        }

        // Event 5 starts the timing record, event 6 posts success analytics and drops it, and
        // event 7 handles the end of synthesis for the task.
        @Override
        public void onEvent(String taskId, int eventId, Bundle extra) {
            SmartLog.i(TAG, "onEvent: " + eventId);
            if (eventId == 5) {
                PostData postData = new PostData();
                postData.setNum(0);
                postData.setTimeStamp(System.currentTimeMillis());
                dubbingPostMap.put(taskId, postData);
            }
            if (eventId == 6) {
                PostData postData = dubbingPostMap.get(taskId);
                if (postData != null && postData.getNum() != 0) {
                    // Example: event 5 at t, then four chunks make num 4; with 2000 ms elapsed at
                    // event 6, 2000 / 4 = 500 is posted.
                    HianalyticsEvent10012.postEvent(true, "AI_DUBBING", 0.0, "", 1.0, "",
                        (System.currentTimeMillis() - postData.getTimeStamp()) / postData.getNum());
                }
                dubbingPostMap.remove(taskId);
            }
            if (eventId == 7) {
                // An interrupted task's partial PCM is deleted and never converted.
                boolean isInterrupt = extra.getBoolean("interrupted", false);
                String fileName = mTextAiDubbingViewModel.getAudioFileNameByTask(taskId, PCM_EXT, mActivity.hashCode());
                if (isInterrupt) {
                    SmartLog.i(TAG, "isInterrupt, delete the pcm.");
                    FileUtils.deleteFile(fileName);
                }
                // Cleared before the branch, so a finished preview (isSaveSpeechToFile false) also
                // releases the confirm guard.
                isConfirm = false;
                if (isSaveSpeechToFile && !isInterrupt) {
                    synchronized (lock) {
                        // The engine is stopped but not nulled, unlike stopAiDubbing, so the next
                        // start reuses it through updateConfig.
                        mEngine.stop();
                    }
                    // The wav name uses the same task id and activity hash code as the pcm name
                    // filled in onAudioAvailable. An empty result means no audio is added.
                    // 16 kHz, 16-bit samples of 2 bytes: one channel.
                    String wavFile = mTextAiDubbingViewModel.getAudioFileNameByTask(taskId, WAV_EXT, mActivity.hashCode());
                    String outFile = PcmToWavUtil.convertPcm2Wav(fileName, wavFile, 16000, 1, 16) ? wavFile : "";
                    if (!TextUtils.isEmpty(outFile)) {
                        HVEAsset hveAsset = mSelectedViewModel.getSelectedAsset(mActivity);
                        if (hveAsset instanceof HVEWordAsset) {
                            HVEWordAsset selectedWordAsset = (HVEWordAsset) hveAsset;
                            // Storing the voice on the asset lets generateList preselect this
                            // speaker the next time the panel opens.
                            selectedWordAsset.setSpeakerType(defaultSpeakerType);

                            // With the overwrite switch on, the asset's existing associated audio
                            // is replaced before the new audio is added.
                            if (mSwitchDubbing.isSelected()) {
                                mMenuViewModel.overwriteAssociationAudioAsset(
                                    mSelectedViewModel.getSelectedUuid(mActivity));
                            }

                            textToSpeech(outFile, selectedWordAsset.getStartTime(), selectedWordAsset.getUuid());
                        } else {
                            SmartLog.w(TAG, "selectedAsset is not HVEWordAsset.");
                        }
                    } else {
                        SmartLog.w(TAG, "convertWaveFile is null.");
                    }
                    // Runs whether or not conversion and adding succeeded: it dismisses the wait
                    // dialog and clears isConfirm.
                    setAiDubbingWait(false);
                    try {
                        requireActivity().runOnUiThread(() -> {
                            if (mActivity == null) {
                                return;
                            }
                            // Counts one use under the same key that handleConfirmClick queried,
                            // then logs completion with the style and text length and closes the
                            // panel.
                            mAiFunctionLimitViewModel.uploadAiFunctionCount("AIWBLD", 1);
                            AiDubbingJsonData aiDubbingJsonData = new AiDubbingJsonData();
                            aiDubbingJsonData.setStyleId(defaultSpeakerType);
                            aiDubbingJsonData.setStyleName(defaultSpeakerTypeName);
                            aiDubbingJsonData.setWordCount(mTextContent.length());
                            if (typeText == 206106) {
                                TrackingManagementData.logEvent("300206106002",
                                    "text_template_completed", aiDubbingJsonData);
                            } else {
                                TrackingManagementData.logEvent(
                                    "300205107002",
                                    "text_read_aloud_completed", aiDubbingJsonData);
                            }
                            ToastWrapper.makeText(
                                mActivity, mActivity.getResources().getString(R.string.text_to_audio_generated)).show();
                            mActivity.onBackPressed();
                        });
                    } catch (IllegalStateException exception) {
                        SmartLog.e(TAG, "get activity failed");
                    }
                } else {
                    SmartLog.w(TAG, "isInterrupt or is notSaveSpeechToFile.");
                }
            }
        }

        @Override
        public void onSpeakerUpdate(List<HAEAiDubbingSpeaker> speaker, List<String> languageCode, List<String> fatal) {
            SmartLog.i(TAG, "onSpeakerUpdate");
            // The speaker list argument is ignored. applySpeakerListOnUi reloads the speakers for
            // each language code through getSpeakerNoRequest.
            notifySpeaker(languageCode);
        }

        @Override
        public void onWarn(String taskId, HAEAiDubbingWarn warn) {
            SmartLog.i(TAG, "onWarn, " + warn.getWarnId());
        }

        @Override
        public void onRangeStart(String taskId, int start, int end) {
            SmartLog.i(TAG, "onRangeStart");
        }
    };

    /**
     * Engine callbacks call this, so it hops to the UI thread before building the toast. It does
     * nothing once mActivity is null.
     */
    private void errToast(HAEAiDubbingError error) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(() -> showErrorToastOnUi(error));
    }

    /**
     * Both values go into the arguments bundle; initData reads back only the type.
     */
    public static TextAiDubbingPanelFragment newInstance(boolean isTemplate, int typeText) {
        TextAiDubbingPanelFragment fragment = new TextAiDubbingPanelFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("TEXT_AI_DUBBING_REPLACE", isTemplate);
        bundle.putInt("TEXT_AI_DUBBING_TYPE", typeText);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * generateConfig
     *
     * @return HAEAiDubbingConfig
     */
    private HAEAiDubbingConfig generateConfig() {
        // Builds aiMode from the flags. Example: a preview with isFlush true gives 1; a confirm
        // gives 1 | 2 | 4 = 7. aiMode is not part of the returned config; startAiDubbing passes it
        // to speak.
        if (isFlush) {
            aiMode = 1;
        } else {
            aiMode = 0;
        }
        if (isSpeechNoPreview) {
            aiMode = (aiMode | 2);
        }
        if (isSaveSpeechToFile) {
            aiMode = (aiMode | 4);
        }
        // Volume and speed are fixed; the voice type and language come from the current selection.
        return new HAEAiDubbingConfig()
            .setVolume(170)
            .setSpeed(100)
            .setType(defaultSpeakerType)
            .setLanguage(defaultLanguageCode);
    }

    /**
     * With a null config the current flags are used. An existing engine is updated in place
     * instead of rebuilt, and the callback is set again each time, so an engine created here
     * always reports to this fragment.
     */
    private void initAiDubbing(HAEAiDubbingConfig config) {
        if (config == null) {
            config = generateConfig();
        }
        synchronized (lock) {
            HAEAiDubbingEngine engine = mEngine;
            if (engine == null) {
                engine = new HAEAiDubbingEngine(config);
                mEngine = engine;
            } else {
                engine.updateConfig(config);
            }
            engine.setAiDubbingCallback(callback);
        }
    }

    private void initSpeakerList() {
        initAiDubbing(null);

        synchronized (lock) {
            List<String> languageCodeList = mEngine.getLanguages();
            // With no languages the method returns before requesting speakers, so the lists stay
            // empty.
            if (languageCodeList.size() < 1) {
                SmartLog.e(TAG, "can't get speaker list!");
                return;
            }

            // The first language becomes the default, and speakers are requested for it. The
            // result is handled in onSpeakerUpdate.
            defaultLanguageCode = languageCodeList.get(0);
            mEngine.getSpeaker(defaultLanguageCode);
        }
    }

    private void showErrorToastOnUi(final HAEAiDubbingError error) {
        if (mActivity == null) {
            return;
        }
        String errorStr;
        // Error ids 2002 and 80005 share one message; every other id gets the generic one.
        switch (error.getErrorId()) {
            case 2002:
            case 80005:
                errorStr = mActivity.getResources().getString(R.string.error_ai_dubbing);
                break;
            default:
                errorStr = mActivity.getResources().getString(R.string.result_illegal);
                break;
        }
        ToastWrapper.makeText(mActivity, errorStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * The speaker name is parsed as the integer voice type. Only the clicked position is marked
     * checked, and setList pushes the change. A preview is then started unless a confirm is in
     * progress.
     */
    private void handleStyleItemClick(View view, int position, List data) {
        isNone = false;
        // 从TextToSpeechStyleadapter中获得选中的内容发音人 与 语言编码
        defaultSpeakerType = Integer.parseInt(((TextToSpeechStyleBean) data.get(position)).getSpeaker().getName());
        defaultSpeakerTypeName = ((TextToSpeechStyleBean) data.get(position)).getSpeaker().getSpeakerDesc();
        defaultLanguageCode = ((TextToSpeechStyleBean) data.get(position)).getSpeaker().getLanguage();

        AiDubbingJsonData aiDubbingJsonData = new AiDubbingJsonData();
        aiDubbingJsonData.setStyleId(defaultSpeakerType);
        aiDubbingJsonData.setStyleName(defaultSpeakerTypeName);
        aiDubbingJsonData.setWordCount(mTextContent.length());
        if (typeText == 206106) {
            TrackingManagementData.logEvent("300206106001",
                "text_template_style_select", aiDubbingJsonData);
        } else {
            TrackingManagementData.logEvent("300205107001",
                "text_reading_aloud_style_select", aiDubbingJsonData);
        }
        for (int i = 0; i < data.size(); i++) {
            ((TextToSpeechStyleBean) data.get(i)).setChecked(i == position);
        }
        mTextAiDubbingStyleAdapter.setList(data);
        setAudition();
    }

    /**
     * Resets the selection to "none" and shuts the engine down, ending any preview. The next style
     * tap rebuilds the engine through initAiDubbing.
     */
    private void handleNoneClick(View view) {
        isNone = true;
        defaultSpeakerType = -1;
        defaultSpeakerTypeName = "无";
        defaultLanguageCode = "";
        mTextAiDubbingStyleAdapter.setUnSelect();
        stopAiDubbing();
    }

    private void handleConfirmClick(View view) {
        if (!isConfirm) {
            // "None" chosen with the overwrite switch on removes the asset's associated audio
            // before leaving. Any other -1 case just leaves.
            if (isNone
                && mSwitchDubbing.isSelected()
                && defaultSpeakerType == -1) {
                String uuid = mSelectedViewModel.getSelectedUuid(mActivity);
                mMenuViewModel.deleteTextAssociationAudio(uuid);
                mActivity.onBackPressed();
            } else {
                if (defaultSpeakerType == -1) {
                    mActivity.onBackPressed();
                } else {
                    // When logged in, the limit query runs, and its LiveData observers in
                    // initViewSates call startConfirmReading while isConfirm is set. Otherwise the
                    // login dialog opens.
                    if (mTextAiDubbingViewModel.getAccountLogin()) {
                        isConfirm = true;
                        mAiFunctionLimitViewModel.setOperateId(typeText);
                        mAiFunctionLimitViewModel.getAiFunctionLimited("AIWBLD");
                    } else {
                        showLoginDialog();
                    }
                }
            }
        }
    }

    /**
     * Flips the overwrite switch, logs on/off tracking for the current type, and updates the
     * accessibility description.
     */
    private void toggleSwitchDubbing(View view) {
        if (mSwitchDubbing.isSelected()) {
            if (typeText == 206106) {
                TrackingManagementData.logEvent("300206106004",
                    "text_template_overwrite_off", null);
            } else {
                TrackingManagementData.logEvent("300205107004",
                    "text_read_aloud_overwrite_off", null);
            }
            // When off, the description is the cancel string followed by the switch label; when
            // on, it is the label alone.
            mSwitchDubbing.setContentDescription(mActivity.getResources().getString(R.string.video_edit_export_cancel) + mActivity.getResources().getString(R.string.text_ai_dubbing_switch));
            mSwitchDubbing.setSelected(false);
        } else {
            if (typeText == 206106) {
                TrackingManagementData.logEvent("300206106003",
                    "text_template_overwrite_on", null);
            } else {
                TrackingManagementData.logEvent("300205107003",
                    "text_read_aloud_overwrite_on", null);
            }
            mSwitchDubbing.setContentDescription(mActivity.getResources().getString(R.string.text_ai_dubbing_switch));
            mSwitchDubbing.setSelected(true);
        }
    }

    /**
     * Runs on the UI thread. It rebuilds every tab list from the engine's cached speakers and
     * hides the loading indicator.
     */
    private void applySpeakerListOnUi(List<String> languageCode) {
        if (languageCode.size() > 0) {
            defaultLanguageCode = languageCode.get(0);
        }
        if (mTextAiDubbingStyleAdapter != null) {
            List<HAEAiDubbingSpeaker> speakerList = new ArrayList<>();
            // Placeholder speaker whose name "-1" parses as type -1, so it joins only the full
            // list through the -1 entry in speakerTypeList.
            speakerList.add(new HAEAiDubbingSpeaker("", "-1", "无", ""));
            if (mEngine == null) {
                return;
            }
            int count = 0;
            // Collects speakers for every language code, calling the engine under lock for each
            // one.
            while (count < languageCode.size()) {
                synchronized (lock) {
                    speakerList.addAll(mEngine.getSpeakerNoRequest(languageCode.get(count)));
                    count++;
                }
            }
            setAdapterSelect(speakerList);
            mIndicatorView.hide();
        }
    }

    /**
     * Sign-in result listener. After account info arrives, it queries the limit again for the same
     * operate id and checks the terms; the other events are ignored.
     */
    public class FunListener implements HuaweiAccountManager.IAccountLoginStatusListener {
        private AiFunLimitViewModel mViewModel;

        public FunListener(AiFunLimitViewModel viewModel) {
            mViewModel = viewModel;
        }

        @Override
        public void onSingInAccountInfo(AccountInfo info) {
            mViewModel.setOperateId(typeText);
            mViewModel.getAiFunctionLimited("AIWBLD");
            TermsUserManager.checkUpdateTerms(mActivity);
        }

        @Override
        public void onSignInErrorEvent(int data) {
        }

        @Override
        public void onSignInSuccessEvent(String data) {
        }

        @Override
        public void onSignOutEvent() {
        }

        @Override
        public void onSignInChangeEvent(String data) {
        }
    }

    /**
     * Engine callbacks call this, so the list work is moved to the UI thread. It does nothing once
     * mActivity is null.
     */
    private void notifySpeaker(List<String> languageCode) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(() -> applySpeakerListOnUi(languageCode));
    }

    /**
     * Each generateList call first reloads defaultSpeakerType from the selected asset. The first
     * tab array containing that type picks the shown list and tab. Example: type 7 shows the male
     * list and selects tab 1. Type -1 matches no tab, so the female list is shown with no tab
     * selected.
     */
    private void setAdapterSelect(List<HAEAiDubbingSpeaker> speakers) {
        divideBeanList = generateList(speakers, speakerTypeList);
        divideBeanListFemale = generateList(speakers, speakerTypeListFemale);
        divideBeanListMale = generateList(speakers, speakerTypeListMale);
        divideBeanListChild = generateList(speakers, speakerTypeListChild);
        divideBeanListEn = generateList(speakers, speakerTypeListEn);

        for (int i : speakerTypeListFemale) {
            if (defaultSpeakerType == i) {
                mTextAiDubbingStyleAdapter.setList(divideBeanListFemale);
                mTabLayout.selectTab(mTabLayout.getTabAt(0), true);
                return;
            }
        }
        for (int i : speakerTypeListMale) {
            if (defaultSpeakerType == i) {
                mTextAiDubbingStyleAdapter.setList(divideBeanListMale);
                mTabLayout.selectTab(mTabLayout.getTabAt(1), true);
                return;
            }
        }
        for (int i : speakerTypeListChild) {
            if (defaultSpeakerType == i) {
                mTextAiDubbingStyleAdapter.setList(divideBeanListChild);
                mTabLayout.selectTab(mTabLayout.getTabAt(2), true);
                return;
            }
        }
        for (int i : speakerTypeListEn) {
            if (defaultSpeakerType == i) {
                mTextAiDubbingStyleAdapter.setList(divideBeanListEn);
                mTabLayout.selectTab(mTabLayout.getTabAt(3), true);
                return;
            }
        }
        mTextAiDubbingStyleAdapter.setList(divideBeanListFemale);
    }

    /**
     * Filters speakers by type in the array's order and marks the one matching defaultSpeakerType,
     * copying its description. Example: speakers named "5", "17" and "99" with the female array
     * give 17 then 5; 99 is dropped. A speaker listed twice appears twice.
     */
    private List<TextToSpeechStyleBean> generateList(List<HAEAiDubbingSpeaker> speakerList, int[] speakerTypeListInit) {
        HVEAsset hveAsset = mSelectedViewModel.getSelectedAsset(mActivity);
        if (hveAsset instanceof HVEWordAsset) {
            HVEWordAsset selectedWordAsset = (HVEWordAsset) hveAsset;
            defaultSpeakerType = selectedWordAsset.getSpeakerType();
        }
        List<TextToSpeechStyleBean> tempList = new ArrayList<>();

        List<HAEAiDubbingSpeaker> tempSpeakerList = new ArrayList<>();
        for (int type : speakerTypeListInit) {
            for (int i = 0; i < speakerList.size(); i++) {
                if (type == Integer.parseInt(speakerList.get(i).getName())) {
                    tempSpeakerList.add(speakerList.get(i));
                }
            }
        }
        for (int i = 0; i < tempSpeakerList.size(); i++) {
            boolean select = defaultSpeakerType == Integer.parseInt(tempSpeakerList.get(i).getName());
            if (select) {
                defaultSpeakerTypeName = tempSpeakerList.get(i).getSpeakerDesc();
            }
            tempList.add(new TextToSpeechStyleBean(tempSpeakerList.get(i), select));
        }

        return tempList;
    }

    /**
     * The dialog is created lazily and shown or dismissed only while the activity is valid. Hiding
     * it also clears isConfirm.
     */
    private void setAiDubbingWait(boolean isWait) {
        if (isWait) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new AiDubbingLoadingDialog(mActivity);
            }

            if (!mLoadingDialog.isShowing() && isValidActivity()) {
                mLoadingDialog.show();
            }
        } else {
            isConfirm = false;
            if (mLoadingDialog != null && mLoadingDialog.isShowing() && isValidActivity()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Previews the chosen voice without saving. It is skipped while a confirm is running or when
     * no voice is chosen.
     */
    private void setAudition() {
        if (isConfirm) {
            return;
        }
        if (defaultSpeakerType == -1) {
            return;
        }
        isSpeechNoPreview = false;
        isSaveSpeechToFile = false;
        startAiDubbing();
    }

    /**
     * A template asset's texts are joined, each followed by a space: ["A", "B"] becomes "A B ". An
     * empty template list leaves mTextContent unchanged. Other word assets use getText.
     */
    private void setText() {
        HVEAsset hveAsset = mSelectedViewModel.getSelectedAsset(mActivity);
        if (!(hveAsset instanceof HVEWordAsset)) {
            return;
        }
        HVEWordAsset wordAsset = (HVEWordAsset) hveAsset;
        if (wordAsset.getWordAssetType() == HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE) {
            List<String> textList = wordAsset.getAllTextInTemplate();
            if (textList.isEmpty()) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < textList.size(); i++) {
                builder.append(textList.get(i));
                builder.append(" ");
            }
            mTextContent = builder.toString();
        } else {
            mTextContent = wordAsset.getText();
        }
    }

    /**
     * Allow starts sign-in with this fragment. The result returns through onActivityResult and
     * FunListener.
     */
    private void showLoginDialog() {
        CommonBottomDialog dialog = new CommonBottomDialog(mActivity);
        dialog.show(getString(R.string.account_no_login), getString(R.string.confirm),
            getString(R.string.app_cancel));
        dialog.setOnDialogClickLister(new OnDialogClickLister() {
            @Override
            public void onAllowClick() {
                mAccountManager.signInAccount(TextAiDubbingPanelFragment.this);
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the config from the flags. If stopAiDubbing nulled mEngine, a new engine is created
     * first. The returned task id is recorded with the text.
     */
    private void startAiDubbing() {
        HAEAiDubbingConfig config = generateConfig();
        initAiDubbing(config);
        synchronized (lock) {
            String taskId = mEngine.speak(mTextContent, aiMode);
            temp.put(taskId, mTextContent);
        }
    }

    /**
     * Sets both flags before startAiDubbing reads them through generateConfig, then shows the wait
     * dialog that event 7 or onError dismisses.
     */
    private void startConfirmReading() {
        isSaveSpeechToFile = true;
        isSpeechNoPreview = true;
        startAiDubbing();
        setAiDubbingWait(true);
    }

    /**
     * Dismisses the wait dialog, which also clears isConfirm, then shuts down and drops the
     * engine. It is safe to call repeatedly because of the null check.
     */
    private void stopAiDubbing() {
        setAiDubbingWait(false);
        synchronized (lock) {
            if (mEngine != null) {
                mEngine.shutdown();
                mEngine = null;
            }
        }
    }

    /**
     * Adds the WAV at the asset's start time, tied to the asset id. An audio error and an asset
     * error each show their toast; success refreshes the track.
     */
    private void textToSpeech(String outFile, long startTime, String selectAssetId) {
        AudioAddManager.AiDubbingCode code = AudioAddManager.getInstance()
            .addAiDubbingAudio(mActivity.hashCode(), mTextContent, outFile, startTime,
                105, selectAssetId);
        if (code == AudioAddManager.AiDubbingCode.AUDIO_ERROR) {
            ToastWrapper.makeText(mActivity, getString(R.string.audio_lane_out_of_size), Toast.LENGTH_LONG).show();
        } else if (code == AudioAddManager.AiDubbingCode.ASSET_ERROR) {
            ToastWrapper.makeText(mActivity, getString(R.string.video_no_audio), Toast.LENGTH_LONG).show();
        } else if (code == AudioAddManager.AiDubbingCode.SUCCESS) {
            trackViewModel.refreshTrack();
        }
    }

    @Override
    public void initViewSates() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Swaps the adapter to the tab's list, then marks the first entry matching the
                // current voice type.
                List<TextToSpeechStyleBean> tempList = null;
                switch (tab.getPosition()) {
                    case 0:
                        tempList = divideBeanListFemale;
                        mTextAiDubbingStyleAdapter.setList(tempList);
                        break;
                    case 1:
                        tempList = divideBeanListMale;
                        mTextAiDubbingStyleAdapter.setList(tempList);
                        break;
                    case 2:
                        tempList = divideBeanListChild;
                        mTextAiDubbingStyleAdapter.setList(tempList);
                        break;
                    case 3:
                        tempList = divideBeanListEn;
                        mTextAiDubbingStyleAdapter.setList(tempList);
                        break;
                    default:
                        mTextAiDubbingStyleAdapter.setList(divideBeanList);
                        break;
                }

                for (int i = 0; i < mTextAiDubbingStyleAdapter.getList().size(); i++) {
                    int speakerType = Integer.parseInt(mTextAiDubbingStyleAdapter.getList().get(i).getSpeaker().getName());
                    if (defaultSpeakerType == speakerType) {
                        mTextAiDubbingStyleAdapter.getList().get(i).setChecked(true);
                        return;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clears the checks on the list being left, so stale flags do not remain when that
                // list is shown again.
                List<TextToSpeechStyleBean> tempList = null;
                switch (tab.getPosition()) {
                    case 0:
                        tempList = divideBeanListFemale;
                        break;
                    case 1:
                        tempList = divideBeanListMale;
                        break;
                    case 2:
                        tempList = divideBeanListChild;
                        break;
                    case 3:
                        tempList = divideBeanListEn;
                        break;
                    default:
                        tempList = divideBeanList;
                        break;
                }
                for (int i = 0; i < tempList.size(); i++) {
                    tempList.get(i).setChecked(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mIvNone.setOnClickListener(v -> handleNoneClick(v));

        mConfirmIv.setOnClickListener(new OnClickRepeatedListener(v -> handleConfirmClick(v)));

        // residue = total - used. Example: total 50, used 30 gives residue 20, which equals
        // (int)(50 * 0.4), so the usage toast appears. Reading starts only while residue is
        // positive and a confirm is pending; otherwise the confirm is cancelled.
        mAiFunctionLimitViewModel.getLimitAiPersonPhotoCount().observe(this, response -> {
            if (response == null) {
                return;
            }
            int total = response.getConfigMonthLimit();
            int used = response.getMonthUsedCount();
            int residue = total - used;
            if (residue == (int) (total * 0.4)) {
                ToastWrapper.makeText(mActivity, getString(R.string.ai_used_count_second,
                    getResources().getQuantityString(R.plurals.ai_used_time, used, NumberFormat.getInstance().format(used)),
                    getResources().getQuantityString(R.plurals.ai_used_time, residue, NumberFormat.getInstance().format(residue)))).show();
            }
            if (residue > 0) {
                if (isConfirm) {
                    startConfirmReading();
                }
            } else {
                isConfirm = false;
                ToastWrapper.makeText(mActivity, getString(R.string.ai_used_count_zero)).show();
            }
        });
        // When the limit query reports an error, a pending confirm still starts the reading.
        mAiFunctionLimitViewModel.getLimitAiPersonErrorStr().observe(this, response -> {
            if (isConfirm) {
                startConfirmReading();
            }
        });
        mSwitchDubbing.setOnClickListener(v -> toggleSwitchDubbing(v));
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when the key is missing, which selects the read-aloud tracking ids.
            typeText = arguments.getInt("TEXT_AI_DUBBING_TYPE");
        }
        tvTitle.setText(R.string.text_second_menu_ai_dubbing);
        mAIHandleViewModel.setNeedAddTextOrSticker(true);
        mAIHandleViewModel.setEditTextTemplateStatus(true);
        setText();
        // The overwrite switch row is shown only when the asset already has associated audio.
        // INVISIBLE keeps its space in the layout.
        if (AudioAddManager.getInstance().hasAssociationAudio(mActivity.hashCode(), mSelectedViewModel.getSelectedUuid(mActivity))) {
            mRlSwitchStyle.setVisibility(View.VISIBLE);
        } else {
            mRlSwitchStyle.setVisibility(View.INVISIBLE);
        }
        mLoadingLayout.setVisibility(View.VISIBLE);
        mIndicatorView.show();
        // The engine starts with an empty config. initSpeakerList then updates it with the
        // generated config and attaches the callback before asking for languages.
        HAEAiDubbingConfig config = new HAEAiDubbingConfig();
        synchronized (lock) {
            mEngine = new HAEAiDubbingEngine(config);
            initSpeakerList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_text_ai_dubbing;
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // The shared view models are scoped to the activity. The limit view model is scoped to
        // this fragment, so its LiveData observers end with it.
        mAccountManager = new HuaweiAccountManager(mActivity);
        mMenuViewModel = new ViewModelProvider(mActivity, mFactory).get(MenuViewModel.class);
        mAiFunctionLimitViewModel = new ViewModelProvider(this, mFactory).get(AiFunLimitViewModel.class);
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);

        mAIHandleViewModel = new ViewModelProvider(mActivity, mFactory).get(AIHandleViewModel.class);
        mTextAiDubbingViewModel = new ViewModelProvider(mActivity, mFactory).get(TextAiDubbingViewModel.class);
    }

    /**
     * Activity-scoped; it builds the per-task PCM and WAV file names and reports login state.
     */
    private TextAiDubbingViewModel mTextAiDubbingViewModel;

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.NORMAL);

        mLoadingLayout = view.findViewById(R.id.loading_layout);
        mIndicatorView = view.findViewById(R.id.indicator);
        tvTitle = view.findViewById(R.id.tv_title);
        mConfirmIv = view.findViewById(R.id.iv_certain);
        mSwitchDubbing = view.findViewById(R.id.switch_style);
        // Overwrite is on by default, so confirming replaces existing associated audio unless the
        // user turns it off.
        mSwitchDubbing.setSelected(true);
        mRlSwitchStyle = view.findViewById(R.id.rl_switch_style);
        mRecyclerType = view.findViewById(R.id.recyclerview_type);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mIvNone = view.findViewById(R.id.iv_none);
        // Starts with the empty list; setAdapterSelect fills it once speakers arrive.
        mTextAiDubbingStyleAdapter = new TextAiDubbingStyleAdapter(mActivity, divideBeanList);
        FilterLinearLayoutManager categoryLinerLayout = new FilterLinearLayoutManager(getContext());
        categoryLinerLayout.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerType.setLayoutManager(categoryLinerLayout);
        mRecyclerType.setAdapter(mTextAiDubbingStyleAdapter);
        mTextAiDubbingStyleAdapter.setOnItemClickListener(
            (itemView, position, data) -> handleStyleItemClick(itemView, position, data));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8888 with data is passed to the account manager; the resulting account
        // info reaches FunListener.
        if ((data != null) && (requestCode == 8888)) {
            mAccountManager.handleSignInIntent(data, new FunListener(mAiFunctionLimitViewModel));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the panel height after rotation or other configuration changes.
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.NORMAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the engine and the task map along with the fragment.
        stopAiDubbing();
        temp.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference makes setAiDubbingWait build a new dialog if the view is created
        // again.
        if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public boolean onMenuBackPressed() {
        // Leaving the panel ends template editing, pauses and refreshes the timeline, and discards
        // engine state and task records.
        if (mAIHandleViewModel != null) {
            mAIHandleViewModel.setEditTextTemplateStatus(false);
        }
        if (trackViewModel != null) {
            trackViewModel.pauseTimeLine();
            trackViewModel.refreshTrack();
        }
        if (dubbingPostMap != null) {
            dubbingPostMap.clear();
        }
        stopAiDubbing();
        temp.clear();
        return super.onMenuBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any running preview or confirm is shut down when the fragment pauses, and its dialog is
        // dismissed.
        stopAiDubbing();
    }
}
