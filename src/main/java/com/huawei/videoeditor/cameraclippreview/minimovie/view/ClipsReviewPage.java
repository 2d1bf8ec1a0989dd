/*
 * Runs the review screen for a recorded mini movie. A background task builds a template project
 * from the launching intent, then the editor plays it into a video container while a ClipsTimeAxis
 * highlights the current clip. The user can replace, trim and restore background music before
 * exporting. The class is itself the editor's play callback and export callback, so both kinds of
 * progress arrive here on editor threads and are handed to the UI thread with runOnUiThread or
 * post. Click handlers, dialogs and those callbacks all share isPlaying, isEditMusic, the music
 * trim window and the current clip index. init must run before any other public method.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.common.utils.DeviceProfile;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.PetalLogUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVEExportManager;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogExecutor;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.ProjectUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.tools.Views;
import com.huawei.hms.videoeditor.ui.common.utils.AudioWaveformUtils;
import com.huawei.hms.videoeditor.ui.common.utils.AudioWaveformView;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic.MusicInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic.MusicManager;
import com.huawei.hms.videoeditor.ui.mediaexport.ExportUtil;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.view.dialog.ModuleComposeDialog;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.SafeClickListener;
import com.huawei.videoeditor.cameraclippreview.minimovie.activity.ClipReviewPageParameters;
import com.huawei.videoeditor.cameraclippreview.minimovie.activity.Coordinates;
import com.huawei.videoeditor.cameraclippreview.minimovie.dialog.MiniMovieCustomDialog;
import com.huawei.videoeditor.cameraclippreview.minimovie.dialog.MiniMovieExportDialog;
import com.huawei.videoeditor.cameraclippreview.minimovie.dialog.MiniMovieReplaceMusicDialog;
import com.huawei.videoeditor.cameraclippreview.minimovie.listener.Consume;
import com.huawei.videoeditor.cameraclippreview.minimovie.listener.OnResultListener;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.DottingType;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.MiniMovieUtils;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.ViewUtils;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.MaterialInfo;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils.TemplateUtil;
import com.huawei.videoeditor.ha.datainfo.TrackField;
import com.huawei.videoeditor.ha.datainfo.bean.DurationJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.ExportJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The LongLogTag lint check is suppressed because TAG below is 25 characters long, over the
 * 23-character limit that the check enforces for log tags.
 */
@SuppressLint({"LongLogTag"})
public class ClipsReviewPage implements HVEExportManager.HVEExportVideoCallback, HuaweiVideoEditor.PlayCallback {
    private static final String TAG = "MiniMovie_ClipsReviewPage";
    // The value of mManualMusicSupport that turns on music replacement. With it, loadData restores
    // a remembered music file, showTopBottomButton also fades the replace button in, and
    // setCollapseLayoutParameters lays out both bottom buttons.
    private static final int SUPPORT_MUSIC_REPLACE = 1;
    private final AppCompatActivity mActivity;
    // Dispatches clicks on the confirm, restart and delete buttons through dataOptionMap, keyed by
    // view id. A view whose id has no entry is ignored. initClickListener fills the map, so the
    // lookup only succeeds after init has run.
    private final SafeClickListener safeClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            int viewId = v.getId();
            if (ArrayUtil.isNotEmpty(dataOptionMap) && dataOptionMap.containsKey(viewId)) {
                dataOptionMap.get(viewId).accept();
            }
        }
    };
    private View mLytOperateButtons;
    private HVEExportManager mHVEExportManager;
    private FrameLayout mVideoLayout;
    private ImageFilterView mPlayButton;
    private ImageFilterView mBtnRestart;
    private ImageFilterView mBtnConfirm;
    private ImageFilterView mBtnReplaceMusic;
    private ImageFilterView btnDelete;
    private ClipsTimeAxis mClipsTimeAxis;
    private TextView mTvVideoTotalDuration;
    private SuperDefaultDialog mSuperExportDialog;
    private MiniMovieExportDialog mMiniExportDialog;
    private LoadDataTask mLoadDataTask;
    private MiniMovieViewModel mMiniMovieViewModel;
    // Index of the clip highlighted on the time axis. onPlayProgress and onClipItemSelected update
    // it, and onRemakeConfirmed passes it to onRestart so the host knows which clip to redo.
    private int mCurrentIndex = 0;
    private RelativeLayout rlMusicEdit;
    private ModuleComposeDialog mComposeDialog;
    // Rotation last applied to the controls, read back from the play button in setRotation. Every
    // SuperDefaultDialog.showDialog call receives it so that new dialogs match the rotated UI.
    private float mRotation = 0;
    // Read by onExportFinishedUi when the export returns an empty path. If it is true, the result
    // is logged as a user cancel; otherwise the error dialog appears. onExportCancelClicked and
    // onCompileProgress write it.
    private boolean cancelExport = false;
    private Map<Integer, Consume> dataOptionMap = new HashMap<>();
    // Set once in loadData, from the rotated preview size. It is passed to setLandscapeMode before
    // every seek and to setLandScapeExport before export.
    private boolean isLand = false;
    private TemplateResource templateResource;
    private List<HVEDataAsset> mHveDataAssets;
    // Toggle state that playAll reads to decide between pausing and starting. Pause, edit entry,
    // play failure and play finish clear it.
    private boolean isPlaying = false;
    // True only while a single clip is playing after playClip. playAll clears it, and
    // onPlayProgress passes it to getVideoPlayPosition so the clip index is resolved in that mode.
    private boolean isPlayClip = false;
    // Guards the start event so that onPlayProgress logs it only on the first progress callback of
    // this page.
    private boolean isTrack = false;
    private SuperDefaultDialog musicSuperDialog;
    private MiniMovieScrollView mHcvScrollWave;
    private LinearLayout mLlWaveContainer;
    /**
     * editor是否已开始回调播放进度
     */
    private boolean isEditorInitFinished = false;
    // Rotation remembered for the time axis, which may finish loading after setRotation was
    // called. onTimeAxisLoaded applies it when the value is non-zero.
    private int firstRotation = 0;
    private AudioWaveformView mAudioWaveformView = null;
    private MusicInfo mCurrentChooseMusicInfo;  //选择的音乐信息
    // Start of the chosen music window in milliseconds within the music laid end to end. After
    // loadData, handleCutTime and onMusicChosen, mCutTrimOut always equals this value plus
    // mValidVideoDuration, so the window is exactly as long as the video.
    private long mCutTrimIn;      //裁剪的时间
    private long mCutTrimOut;     //裁剪的时间
    // Despite its name, this holds pixels per millisecond: mStartEndRectWidth divided by
    // mValidVideoDuration. For example, 612 px for a 15000 ms video gives 0.0408, so a trim start
    // of 5000 ms maps to a 204 px scroll offset.
    private float mMillionSecondsEveryDp;  //时间轴宽度/有效视频时长
    // Pixel width of the selection rectangle that stands for the whole video. It is also the
    // distance the moving time line travels in initAnim and the basis of the
    // pixels-per-millisecond factor.
    private final float mStartEndRectWidth = SizeUtils.dp2Px(204);
    private final float mStartEndLineWidth = SizeUtils.dp2Px(3);
    private View mMoveTimeLine;
    public ObjectAnimator mAnimator;
    private boolean isEditMusic = false;
    // Number of copies of the chosen music laid end to end on the audio lane to cover the
    // timeline. replaceMusic computes it, and it scales the trim math in handleCutTime, the wave
    // width and getWaveTotalTime.
    private int repeatCountReplaceMusic = 1; // 自定义音乐需要重复的次数
    // Timeline duration in milliseconds, read once the editor is built. It sets the length of the
    // music window, the duration of one sweep of the moving line, and the length given to the
    // restored template music.
    private long mValidVideoDuration; //有效的视频时长
    // Snapshot of the trim window taken in onEdit. backComposeNavBar copies it back so that
    // leaving music editing with back or close discards any scrolling done there.
    private long mOldCutTrimIn;  //编辑音乐前裁剪时间
    private long mOldCutTrimOut;
    private int mClipCounts;

    /**
     * 构造函数
     *
     * @param activity   activity
     * @param parameters 启动参数
     */
    public ClipsReviewPage(@NonNull AppCompatActivity activity, ClipReviewPageParameters parameters,
                           int clipCounts) {
        // The view model comes from a ViewModelProvider scoped to the activity, so it holds the
        // editor and parameters for that activity. The parameters are stored on it here, before
        // loadData and the layout code read them.
        this.mClipCounts = clipCounts;
        mActivity = activity;
        ViewModelProvider.Factory viewModelFactory =
                new ViewModelProvider.AndroidViewModelFactory(activity.getApplication());
        mMiniMovieViewModel = new ViewModelProvider(activity, viewModelFactory).get(MiniMovieViewModel.class);
        mMiniMovieViewModel.setParameters(parameters);
    }

    // Set by the host through setManualMusicSupport. loadData (on the background task) and the
    // layout code read it, so it has to be set before init for the remembered music and the
    // music-replace layout to apply.
    private int mManualMusicSupport; //音乐单独编辑标志
    private long exportStartTime;
    private ExportJsonData exportJsonData;
    private OnResultListener mOnResultListener;
    // Path of the first asset on the template's own audio lane, captured by cacheTemplateMusicPath
    // before any replacement. restoreOldMusic puts this file back when the user cancels the
    // replaced music.
    private String oldMusicPath;
    // Key into the "music_uri_info" preferences. handleMusicReplaceFirstInit uses it to find a
    // music file that was chosen earlier for this movie.
    private String replaceMusicUri;

    // Turns the horizontal scroll offset of the waveform into the music trim window. The offset is
    // taken as a fraction of the scrollable wave width (measured width minus the 63 dp padding on
    // each side) and scaled by the total length of the repeated music. It does nothing if the
    // audio lane or its first asset is absent, and it needs mAudioWaveformView to exist.
    private void handleCutTime(int currentX) {
        SmartLog.i("Scroll-Wave", "[handleCutTime] startX=" + currentX);
        HVELane hveAudioLane = mMiniMovieViewModel.getHVEAudioLane();
        if (hveAudioLane == null) {
            return;
        }
        HVEAudioAsset hveAudioAsset = (HVEAudioAsset) hveAudioLane.getAssetByIndex(0);
        if (hveAudioAsset == null) {
            return;
        }
        // Example: music origin length 30000 ms with one copy, a measured width minus padding of
        // 400 px, and currentX 100 give a ratio of 0.25. That yields a trim start of 7500 ms, and
        // with a 15000 ms video the trim end is 22500 ms.
        mCutTrimIn = (long) BigDecimalUtil.mul(
                repeatCountReplaceMusic * hveAudioAsset.getOriginLength(),
                BigDecimalUtil.div(currentX, mAudioWaveformView.getMeasuredWidth() - spaceWidth * 2, 2));
        mCutTrimOut = mCutTrimIn + mValidVideoDuration;
        SmartLog.i(TAG, "[handleCutTime] mCutTrimIn=" + mCutTrimIn + "; mCutTrimOut=" + mCutTrimOut);
        mAudioWaveformView.refreshView(mCutTrimIn, mCutTrimOut);
    }

    // Runs on the UI thread from onCompileProgress. If the export dialog has not been created,
    // progress is dropped.
    private void updateExportProgress(int progress) {
        if (mMiniExportDialog != null) {
            mMiniExportDialog.setProgress(progress);
        }
    }

    // True between pause and resume. onCompileProgress interrupts an export whose dialog is no
    // longer showing only while this is false, so an export keeps running when the page goes to
    // the background.
    private boolean mLogInBackground = false;

    // Called from onCompileFinished on the export callback thread. The export time is stored in
    // whole seconds by integer division, so 61500 ms since exportStartTime is stored as "61". The
    // UI result is then handed to the main thread.
    private void handleDataAfterExport(String path) {
        HuaweiVideoEditor editor = mMiniMovieViewModel.getHuaweiVideoEditor();
        if (null == editor) {
            SmartLog.w(TAG, "[onCompileFinished] editor is null !");
            return;
        }

        // Undoes the setLandScapeExport(isLand) that startExport applied before exporting.
        editor.setLandScapeExport(false);
        long exportEndTime = System.currentTimeMillis();
        long exportTime = (exportEndTime - exportStartTime) / 1000;
        exportJsonData.setExportTime(String.valueOf(exportTime));
        TrackingManagementData.logEvent("300800000002", "export", exportJsonData);

        // set export status
        mActivity.runOnUiThread(() -> onExportFinishedUi(path));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initClickListener() {
        mBtnConfirm.setOnClickListener(safeClickListener);
        mBtnRestart.setOnClickListener(safeClickListener);
        btnDelete.setOnClickListener(safeClickListener);
        dataOptionMap.put(R.id.btn_delete, this::doClose);
        dataOptionMap.put(R.id.btn_restart, this::doRestart);
        dataOptionMap.put(R.id.btn_confirm, this::doConfirm);
        mVideoLayout.setOnClickListener(new OnClickRepeatedListener(v -> {  //player
            if (isEditMusic) {
                return;
            }
            if (mCurrentChooseMusicInfo != null) {
                handleFadedDialog();
            }
            playAll(false);
        }));
        mBtnReplaceMusic.setOnClickListener(new OnClickRepeatedListener(view -> {  // 更换音乐按钮
            // Logs the replace-music operation before opening the music chooser. onMusicChosen
            // receives the result.
            mMiniMovieViewModel.operationDotting("200600000100");
            openHwMusic();
        }));

        mHcvScrollWave.setTouchDownCallback(() -> {
            // When the repeated music is exactly as long as the video, the waveform has nothing to
            // scroll, so a touch leaves playback alone. Otherwise parsePlay pauses the timeline
            // and hides the moving line while the finger drags.
            if (mMiniMovieViewModel.getWaveTotalTime(repeatCountReplaceMusic) == mValidVideoDuration) {
                SmartLog.i(TAG, "[initClickListener] music time small than video time");
                return;
            }
            parsePlay();
        });

        // 时间轴滚动监听事件
        mHcvScrollWave.setCallback(new MiniMovieScrollView.ScrollCallback() {
            @Override
            public void scrollChanged(int currentX, boolean isActionUp) {
                SmartLog.i(TAG, "[scrollChanged] isActionUp=" + isActionUp);
                // Each scroll step recomputes the trim window so the waveform highlight follows
                // the finger. The audio asset is only re-trimmed and replayed when the finger
                // lifts, which avoids restarting playback on every step.
                handleCutTime(currentX);
                if (isActionUp) {
                    refreshMusicAfterEdit();
                }
            }

            @Override
            public void noScroll() {
                SmartLog.i(TAG, "noScroll");
                // A tap without scrolling restarts the moving line and playback, but only when
                // nothing is playing. playAll toggles, so a call while playing would pause
                // instead.
                if (!isPlaying) {
                    handleAnim(true);
                    playAll(false);
                }
            }

            @Override
            public void scrollFinished(int currentX) {
                SmartLog.i(TAG, "scrollFinished");
                // A fling that settles after the finger lifted ends here. Its final offset is
                // applied to the audio and played from the start.
                handleCutTime(currentX);
                refreshMusicAfterEdit();
            }
        });
    }

    private void backComposeNavBar() {
        // Leaves music editing without keeping changes. The trim window is reset to the snapshot
        // taken in onEdit, the waveform scrolls back to the matching pixel offset (trim start
        // times pixels per millisecond), and the audio asset is re-trimmed. The waveform is then
        // cleared so that the next edit session rebuilds it.
        isEditMusic = false;
        changeNavBar();
        mCutTrimIn = mOldCutTrimIn;
        mCutTrimOut = mOldCutTrimOut;
        mHcvScrollWave.scrollTo((int) BigDecimalUtil.mul(mCutTrimIn, mMillionSecondsEveryDp), 0);
        // Passes false so the scroll position set just above stays in place. Only the wave views
        // and the waveform helper are released.
        clearWaveView(false);
        refreshMusicAfterEdit();
    }

    /**
     * 关闭按钮：编辑音乐时返回，否则弹出放弃编辑对话框
     */
    private void doClose(){
        if (isEditMusic) {
            backComposeNavBar();
        } else {
            showClearDialog();
        }
    }

    /**
     * 保存 和导出混合的操作
     */
    private void doConfirm(){
        // Confirm does double duty: in music-editing mode it keeps the edit, otherwise it exports
        // the movie.
        if (isEditMusic) {
            saveMusicEdit();
        } else {
            doExport();
        }
    }

    /**
     * 重新开始
     */
    private void doRestart() {
        // Playback is paused first so the video does not keep running behind the remake dialog.
        // Cancelling that dialog resumes it.
        pause();
        showRemakeDialog();
    }

    /**
     * 保存音乐编辑
     */
    private void saveMusicEdit() {
        // Keeps the current trim window and returns to the main controls. Passing true to playAll
        // plays the edited result from time 0, since fromAnchor forces the start to zero.
        isEditMusic = false;
        changeNavBar();
        mClipsTimeAxis.invalidateSelectedBox(0);
        playAll(true);
    }

    private void cacheTemplateMusicPath() {
        // Called from loadData before any music replacement, so it records the template's own
        // music file. The path is only captured when the first asset on audio lane 0 is an
        // HVEAudioAsset; otherwise oldMusicPath stays unset and restoreOldMusic returns early.
        HuaweiVideoEditor editor = mMiniMovieViewModel.getHuaweiVideoEditor();
        if (null == editor) {
            return;
        }

        HVETimeLine hveTimeLine = editor.getTimeLine();
        if (hveTimeLine == null) {
            SmartLog.i(TAG, "[loadData] hveTimeLine is null");
            return;
        }
        HVELane hveAudioLane = hveTimeLine.getAudioLane(0);
        if (hveAudioLane == null) {
            SmartLog.i(TAG, "[loadData] hveAudioLane is null");
            return;
        }

        if (hveAudioLane.getAssetByIndex(0) instanceof HVEAudioAsset) {
            HVEAudioAsset hveAudioAsset = (HVEAudioAsset) hveAudioLane.getAssetByIndex(0);
            oldMusicPath = hveAudioAsset.getPath();
        }
    }

    // Padding in pixels on each side of the waveform. handleCutTime subtracts it twice from the
    // measured width to get the scrollable length.
    private final int spaceWidth = SizeUtils.dp2Px(63);

    private void showMusicEditWaveView(boolean isShowWave) {
        // Opens or closes the music-editing panel. On opening, the waveform is built only if none
        // exists yet and a music file is chosen, so reopening reuses the same view until
        // clearWaveView drops it. The duration label, edit panel, nav buttons and moving line are
        // updated, and the video plays from 0. Closing hides the panel and stops the line.
        if (mActivity == null) {
            SmartLog.w(TAG, "[showMusicEditWaveView] mActivity is null!");
            return;
        }

        if (isShowWave) {  // 显示通用波形进行编辑
            HVELane hveAudioLane = mMiniMovieViewModel.getHVEAudioLane();
            if (hveAudioLane == null) {
                return;
            }
            HVEAudioAsset audioAsset = (HVEAudioAsset) hveAudioLane.getAssetByIndex(0);
            if (mAudioWaveformView == null) {
                if (mCurrentChooseMusicInfo == null) {
                    SmartLog.w(TAG, "[showMusicEditWaveView] mCurrentChooseMusicInfo is null");
                } else {
                    long waveTotalTime = mMiniMovieViewModel.getWaveTotalTime(repeatCountReplaceMusic);
                    float waveWidth;
                    // With two or more copies, the waveform is fixed to the selection rectangle
                    // minus the end line width. With one copy, its width is the wave time in
                    // pixels. For example, 30000 ms at 0.0408 px/ms is about 1224 px.
                    if (repeatCountReplaceMusic >= 2) {
                        waveWidth = mStartEndRectWidth - mStartEndLineWidth;
                    } else {
                        waveWidth = BigDecimalUtil.mul(mMillionSecondsEveryDp, waveTotalTime);
                    }
                    SmartLog.w(TAG, "[showMusicEditWaveView] waveWidth = " + waveWidth + "; repeatCountReplaceMusic = " + repeatCountReplaceMusic);
                    mAudioWaveformView = AudioWaveformUtils.getInstance()
                            .showWaveform(mActivity, audioAsset, waveTotalTime, SizeUtils.dp2Px(52),
                                    (int) waveWidth, 0, audioAsset.getEndTime(), repeatCountReplaceMusic, mLlWaveContainer);
                    // The scroll is posted so that it runs after the new waveform has been laid
                    // out and can scroll to the offset of the current trim start.
                    mHcvScrollWave.post(() -> mHcvScrollWave.scrollTo(
                            (int) BigDecimalUtil.mul(mMillionSecondsEveryDp, mCutTrimIn), 0));
                }
            }
            // The duration is shown in seconds with one decimal place. For example, 15300 ms
            // becomes 15.3; the plural form is chosen with the truncated 15, and the number is
            // formatted for the current locale.
            float floatVideoDuration = BigDecimalUtil.div(mValidVideoDuration, 1000.0F, 1);
            mTvVideoTotalDuration.setText(mActivity.getResources()
                    .getQuantityString(R.plurals.mini_movie_replace_video_duration,
                            (int) floatVideoDuration, NumberFormat.getInstance().format(floatVideoDuration)));
            rlMusicEdit.setVisibility(View.VISIBLE);
            changeNavBar();
            handleAnim(true);
            mClipsTimeAxis.invalidateSelectedBox(0);
            playAll(true);
        } else {
            rlMusicEdit.setVisibility(View.GONE);
            handleAnim(false);
        }
    }

    public MusicInfo getCurrentChooseMusicInfo() {
        return this.mCurrentChooseMusicInfo;
    }

    /**
     * 后台加载模板数据，完成后开始播放
     */
    public class LoadDataTask extends AsyncTask<String, Integer, String> {
        /**
         * The constructor is private, so only this page creates the task. As with any AsyncTask,
         * one instance can be executed once.
         */
        private LoadDataTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            // loadData runs off the main thread here. It builds the template and editor, and may
            // replace the music.
            loadData();
            return null;
        }

        @Override
        public void onPostExecute(String oriUrl) {
            // Runs on the main thread after loadData. The display and play callback are attached
            // before playAll so that onPlayProgress reaches this page from the first frame. The
            // editor may still be missing if loadData returned early, in which case playAll also
            // returns. Clip thumbnails load last.
            super.onPostExecute(oriUrl);
            SmartLog.i(TAG, "ClipsReviewPage onPostExecute:---------------begin----------------");
            // set preview area views data
            if (mClipsTimeAxis != null) {
                mClipsTimeAxis.setTemplateModel(templateResource);
            }

            HuaweiVideoEditor editor = mMiniMovieViewModel.getHuaweiVideoEditor();
            if (editor != null) {
                editor.setDisplay(mVideoLayout);
                editor.setPlayCallback(ClipsReviewPage.this);
            }
            // 默认开始播放
            playAll(false);

            // 加载片段缩略图
            loadGridThumb();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    private void loadData() {
        // Builds the project on the background thread. It reads the clip materials and template
        // folder from the intent, decides landscape from the rotated size, creates the template,
        // and initialises the editor. It then fixes the video duration and pixel scale, remembers
        // the template music, adds fades, and may restore a music file chosen earlier.
        SmartLog.i(TAG, "ClipsReviewPage loadData:---------------begin----------------");
        List<MaterialInfo> materialInfoLists = TemplateUtil.generateMaterialInfo(mActivity.getIntent());
        String localPath = TemplateUtil.getTemplateDirPath(mActivity.getIntent());
        SmartLog.i(TAG, "loadData " + StringUtil.obscure(localPath));

        int width = mMiniMovieViewModel.getParameters().getWidth();
        int height = mMiniMovieViewModel.getParameters().getHeight();
        SmartLog.i(TAG, "loadData original width = " + width + " , height = " + height);
        // A 90 or 270 degree recording has its width and height swapped. For example, 1080x1920 at
        // rotation 90 becomes 1920x1080, and the check that follows marks it as landscape.
        if (mMiniMovieViewModel.getParameters().getRotation() == 90
                || mMiniMovieViewModel.getParameters().getRotation() == 270) {
            int temp = width;
            width = height;
            height = temp;
        }

        if (width > height) {
            isLand = true;
        }
        SmartLog.e(TAG, "loadData new width = " + width + " , height = " + height + " , isLand = " + isLand);

        templateResource = TemplateUtil.createNewTemplateModel(mMiniMovieViewModel.getParameters().getTemplateType(),
                isLand, localPath, mActivity, materialInfoLists, "camera_template",
                mMiniMovieViewModel.getParameters().isAdvanceEnd());
        // Each material is traced through the view model before the null checks below, so tracing
        // happens even when loading stops early.
        for (MaterialInfo model : materialInfoLists) {
            mMiniMovieViewModel.tracingPoint(model);
        }
        if (templateResource == null) {
            SmartLog.e(TAG, "initData, but template is null.");
            return;
        }

        if (ArrayUtil.isEmpty(materialInfoLists)) {
            SmartLog.e(TAG, "initData, but videos is null.");
            return;
        }

        // initEditor returns the editor this page plays and exports; its timeline supplies the
        // video duration. The editable asset list is kept for the clip start, end and position
        // lookups.
        HuaweiVideoEditor editor = mMiniMovieViewModel.initEditor(templateResource);
        mHveDataAssets = TemplateManager.getInstance().getAssetListFromEditableElement(templateResource);

        if (editor.getTimeLine() != null) {
            mValidVideoDuration = editor.getTimeLine().getDuration();
            // Pixels per millisecond, computed by BigDecimalUtil.div with a third argument of 5.
            // For example, a 612 px rectangle and a 15000 ms video give 0.0408.
            mMillionSecondsEveryDp = BigDecimalUtil.div(mStartEndRectWidth, mValidVideoDuration, 5);
        }
        // The music window starts at the current mCutTrimIn (0 on first load) and spans the whole
        // video.
        mCutTrimOut = mCutTrimIn + mValidVideoDuration;

        // 保存模板中配置的音乐信息，方便重置还原
        cacheTemplateMusicPath();
        mMiniMovieViewModel.addFadeInOutEffect();   //每次加载时 需要把淡入淡出的效果加上

        // A remembered music file is restored only when music replacement is enabled.
        if (mManualMusicSupport == SUPPORT_MUSIC_REPLACE) {
            handleMusicReplaceFirstInit();
        }
    }

    private void handleMusicReplaceFirstInit() {
        // Looks up the file path stored under replaceMusicUri, with an empty string as the
        // default. The music is replaced only when a path is found and the file still exists; its
        // duration is read from the file. This runs on the loading thread as part of loadData.
        String pathMusic = SharedPreferenceUtil.get("music_uri_info").getString(replaceMusicUri, "");
        if (!StringUtil.isEmpty(pathMusic) && FileUtils.isExistFile(pathMusic)) {
            mCurrentChooseMusicInfo = new MusicInfo();
            mCurrentChooseMusicInfo.setPath(pathMusic);
            mCurrentChooseMusicInfo.setUri(replaceMusicUri);
            mCurrentChooseMusicInfo.setName(FileUtil.getFileName(pathMusic));
            mCurrentChooseMusicInfo.setDuration(MiniMovieUtils.getDurationByPath(pathMusic));
            replaceMusic(mCurrentChooseMusicInfo);
            SmartLog.d(TAG, "[handleMusicReplaceFirstInit]replaceMusicUri =" + replaceMusicUri);
        } else {
            SmartLog.i(TAG, "no replace music always!");
        }
    }

    /**
     * 加载片段缩略图
     */
    private void loadGridThumb() {
        SmartLog.i(TAG, "[loadGridThumb] begin-----------------");

        // Called from onPostExecute. The axis is built from the clip count given to the
        // constructor, thumbnails are loaded, and the first clip is highlighted.
        if (mClipsTimeAxis == null) {
            return;
        }
        mClipsTimeAxis.initClipTimeAxis(mClipCounts, mActivity);
        mClipsTimeAxis.loadClipBitmap(mActivity);
        mClipsTimeAxis.invalidateSelectedBox(0);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        SmartLog.i(TAG, "ClipsReviewPage initView:---------------begin----------------");

        // The time axis is created before initClipsTimeAxisView, which attaches its view to the
        // page holder.
        mClipsTimeAxis = new ClipsTimeAxis(mActivity);
        mLytOperateButtons = mActivity.findViewById(R.id.lyt_operate_buttons);
        mVideoLayout = mActivity.findViewById(R.id.mini_move_video_content_layout);
        mPlayButton = mActivity.findViewById(R.id.play_button);
        mBtnConfirm = mActivity.findViewById(R.id.btn_confirm);
        mBtnReplaceMusic = mActivity.findViewById(R.id.btn_replace_music);
        if (mBtnConfirm != null) {
            mBtnConfirm.setImageResource(R.drawable.ic_camera_shutter_story_save);
        }
        mBtnRestart = mActivity.findViewById(R.id.btn_restart);
        btnDelete = mActivity.findViewById(R.id.btn_delete);
        mTvVideoTotalDuration = mActivity.findViewById(R.id.tv_video_total_duration);
        mMoveTimeLine = mActivity.findViewById(R.id.move_time_line);
        mHcvScrollWave = mActivity.findViewById(R.id.hcv_scroll_wave);
        rlMusicEdit = mActivity.findViewById(R.id.rl_music_edit);
        mLlWaveContainer = mActivity.findViewById(R.id.ll_wave_container);

        // In right-to-left layouts, the button row is mirrored horizontally with a negative scale.
        mLytOperateButtons.setScaleX(ScreenBuilderUtil.isRTL() ? -1 : 1);
        initClipsTimeAxisView();
        // On this foldable in RTL, the restart button is forced to left-to-right and uses the
        // mirrored icon, which keeps it reading correctly.
        if (mBtnRestart != null && ViewUtils.isRtl() && ScreenUtil.isTahittFoldable(mActivity)) {
            mBtnRestart.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mBtnRestart.setImageResource(R.drawable.ic_story_remake_reverse);
        }

        // for track
        TrackField.setTrackUid(MemberSPUtils.getInstance().getAccountUserId());
        HianalyticsLogExecutor.INSTANCE.setUserId(MemberSPUtils.getInstance().getAccountUserId());
    }

    private void initClipsTimeAxisView() {
        //clip click listener
        mClipsTimeAxis.setOnSelectedListener(index -> {
            ClipsReviewPage.this.onClipItemSelected(index);
        });

        // for click loading is over and rotate
        mClipsTimeAxis.setViewLoadListener(() -> {
            onTimeAxisLoaded();
        });

        FrameLayout.LayoutParams imgParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgParam.gravity = android.view.Gravity.CENTER_HORIZONTAL;

        ((FrameLayout) mActivity.findViewById(R.id.lyt_story_review_page_holder))
                .addView(mClipsTimeAxis.getView(), imgParam);
    }

    private void initData(Activity acticity) {
        SmartLog.i(TAG, "ClipsReviewPage initData:---------------begin----------------");
        // The advance-end operation is logged before any other setup.
        if (mMiniMovieViewModel.getParameters().isAdvanceEnd()) {
            mMiniMovieViewModel.operationDotting("200600000700");
        }

        // Export tracking data is created before the activity check, so it exists for the export
        // callbacks whenever init gets this far.
        exportJsonData = new ExportJsonData();

        if (acticity == null) {
            SmartLog.e(TAG, "initData, but activity is null.");
            return;
        }

        //template resource loading
        if (mLoadDataTask == null) {
            // The task is created lazily and executed right away. Loading therefore starts once
            // per page, and the rest of the setup continues in onPostExecute.
            mLoadDataTask = new LoadDataTask();
        }

        // 开始执行异步线程——>加载数据
        mLoadDataTask.execute();
    }

    private void reSetDialogMask() {
        // Undoes the dimming that each dialog applies to the activity window by restoring alpha to
        // 1. Every dialog's dismiss path calls it, and so do its button handlers.
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 1f;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(params);
    }

    private void doExport() {
        // Exports the current project. Playback is paused first. The export dialog is created on
        // the UI thread before the export work is submitted, so mSuperExportDialog already exists
        // when onCompileProgress reads it. The actual export runs on a background pool thread.
        HuaweiVideoEditor editor = mMiniMovieViewModel.getHuaweiVideoEditor();
        if (null == editor) {
            SmartLog.e(TAG, "[doExport] mHuaweiVideoEditor is null");
            return;
        }
        SmartLog.i(TAG, "export video");
        pause();

        if (mVideoLayout == null || mMiniMovieViewModel.getParameters() == null) {
            SmartLog.w(TAG, "mVirtualVideo is null or activity is null");
            return;
        }
        showExportDialog();
        ThreadPoolUtil.backgroundSubmit(() -> startExport());
    }

    /**
     * 导出视频
     */
    private void startExport() {
        // Runs on a pool thread. It tags the scene, unloads preview resources, picks the
        // resolution and encoder, and starts exporting with this page as the callback. It then
        // fills the tracking data.
        HuaweiVideoEditor editor = mMiniMovieViewModel.getHuaweiVideoEditor();
        if (null == editor) {
            SmartLog.w(TAG, "startExport mHuaweiVideoEditor null return.");
            return;
        }
        editor.setScene("MiniMovie"); // for scene mark
        SmartLog.i(TAG, "startExport run");
        editor.unLoadResource();
        String videoSavePath = mMiniMovieViewModel.getParameters().getVideoSavePath();
        mHVEExportManager = new HVEExportManager();
        int[] videoResolution = ExportUtil.getVideoResolution(editor);
        // H.265 is used only when HEVC encoding reaches the UHD_4K level and the device profile
        // does not ask for the software encoder; in all other cases H.264 is used.
        HVEVideoProperty.EncodeType encodeType = CodecUtil.hevcEncoderCap() == CodecUtil.Resolution.UHD_4K
                && !DeviceProfile.getInstance().isUseSoftEncoder() ? HVEVideoProperty.EncodeType.ENCODE_H_265
                : HVEVideoProperty.EncodeType.ENCODE_H_264;
        if (encodeType == HVEVideoProperty.EncodeType.ENCODE_H_264) {
            SmartLog.i(TAG, "[doExport] videoProperty encodeType set value is ENCODE_H_264");
        }
        // Element 1 of the resolution array goes in as the first size argument and element 0 as
        // the second, at 30 frames per second.
        HVEVideoProperty videoProperty = new HVEVideoProperty(videoResolution[1], videoResolution[0], 30, encodeType);
        editor.setLandScapeExport(isLand);
        mHVEExportManager.exportVideo(
                editor, ClipsReviewPage.this, videoProperty, videoSavePath);

        // track
        exportJsonData.setExportMaterialList(PetalLogUtils.listToString(ProjectUtil.getLocalTemplateMaterialList(editor)));
        // The resolution is recorded as height x width from the property.
        exportJsonData.setExportResultion(videoProperty.getHeight() + "x" + videoProperty.getWidth());
        exportJsonData.setExportFPS("" + videoProperty.getFrameRate());
        exportJsonData.setExportEncode(videoProperty.getEncodeType().toString());
        exportJsonData.setExportType("3");
        // The start time is taken after exportVideo returns. The finish and failure callbacks
        // subtract it to get the export time in seconds.
        exportStartTime = System.currentTimeMillis();
        editor.setTemplateId(templateResource.getProject().getTemplateId());
    }

    private void onExportFinishedUi(String path) {
        // A non-empty output path means success: the progress dialog is dismissed and the host is
        // told through onConfirm. A dismiss that throws IllegalStateException is logged and the
        // flow goes on. An empty path is either a logged cancel or, when cancelExport is false, an
        // error dialog.
        if (!TextUtils.isEmpty(path)) {
            try {
                mMiniExportDialog.dismiss();
            } catch (IllegalStateException e) {
                SmartLog.e(TAG, "onSaveSuccess illegalStateException");
            }
            if (null != mOnResultListener) {
                mOnResultListener.onConfirm();
            }
        } else {
            if (cancelExport) {
                SmartLog.w(TAG, "user cancel export");
            } else {
                showExportErrorDialog();
                mMiniExportDialog.dismiss();
            }
        }
    }

    private void showExportFailToast() {
        ToastWrapper.makeText(mActivity, mActivity.getString(R.string.export_fail_simple)).show();
    }

    private void onPlayFinishedUi() {
        // During music editing, playback loops by starting again. Otherwise the play button and
        // controls come back, and the music tip is shown again if a music file has been chosen.
        if (isEditMusic) {
            playAll(false);
        } else {
            showPlayButton(true);
            showTopBottomButton(true);
        }
        if (mCurrentChooseMusicInfo != null && !isEditMusic) {
            handleFadedDialog();
        }
    }

    private void handleFadedDialog() {
        // The tip dialog is shown only when it is not already showing, so repeated finishes or
        // taps do not stack tips.
        Dialog dialog = null;
        if (musicSuperDialog != null) {
            dialog = musicSuperDialog.getDialog();
        }
        if (dialog == null || !dialog.isShowing()) {
            showEditTip();
        }
    }

    /**
     * 刷新更换音乐提示中的音乐名称
     */
    private void updateEditTip() {
        // If the tip is showing and is a MiniMovieReplaceMusicDialog, only its music name is
        // refreshed. If no tip exists or it is hidden, a new one is shown.
        if (musicSuperDialog != null) {
            Dialog dialog = musicSuperDialog.getDialog();
            if (dialog == null || !dialog.isShowing()) {
                showEditTip();
            } else {
                if (dialog instanceof MiniMovieReplaceMusicDialog) {
                    ((MiniMovieReplaceMusicDialog) dialog).refreshMusicName(mCurrentChooseMusicInfo.getName());
                } else {
                    SmartLog.i(TAG, "[updateEditTip] dialog is not MiniMovieReplaceMusicDialog");
                }
            }
        } else {
            showEditTip();
        }
    }

    private void showEditTip() {
        // Shows the replace-music tip and keeps one at a time by dismissing any earlier one.
        // Cancel restores the template music, edit enters music editing, and back opens the exit
        // dialog.
        if (musicSuperDialog != null) {
            musicSuperDialog.dismiss();
            musicSuperDialog = null;
        }
        MiniMovieReplaceMusicDialog dialog = new MiniMovieReplaceMusicDialog(mActivity);
        dialog.setMusicName(mCurrentChooseMusicInfo.getName());
        dialog.setOnDialogListener(new MiniMovieReplaceMusicDialog.OnDialogListener() {
            @Override
            public void onCancel() {
                // The preference entry is removed using the URI before mCurrentChooseMusicInfo is
                // cleared, since it is read from that object. Template music is restored first so
                // that playback no longer uses the replaced file.
                Dialog dialog = musicSuperDialog.getDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    musicSuperDialog.dismiss();
                    musicSuperDialog = null;
                }
                isEditMusic = false;
                restoreOldMusic();
                ToastUtils.getInstance().showToast(mActivity,
                        mActivity.getString(R.string.mini_movie_replace_default_msg), Toast.LENGTH_LONG, Gravity.BOTTOM);
                SharedPreferenceUtil.get("music_uri_info").remove(mCurrentChooseMusicInfo.getUri());
                mCurrentChooseMusicInfo = null;
                mMiniMovieViewModel.operationDotting("200600000300");
            }

            @Override
            public void onEdit() {
                // Playback is paused and the trim window is snapshotted before editing, so that
                // backComposeNavBar can put the window back.
                isEditMusic = true;
                final HuaweiVideoEditor editor = mMiniMovieViewModel.getHuaweiVideoEditor();
                if (isPlaying) {
                    if (editor != null) {
                        isPlaying = false;
                        editor.pauseTimeLine();
                    }
                }
                mOldCutTrimIn = mCutTrimIn;
                mOldCutTrimOut = mCutTrimOut;
                showMusicEditWaveView(true);
            }

            @Override
            public void onBackPressed() {
                showBackDialog();
            }
        });
        musicSuperDialog = SuperDefaultDialog.newInstance(dialog);
        musicSuperDialog.setReplaceMusicDialog(true);
        musicSuperDialog.setExportDialog(false);
        // If the activity is no longer valid, the dialog is not shown, but the instance stays in
        // musicSuperDialog.
        if (!ActivityUtils.isValid(mActivity)) {
            return;
        }
        musicSuperDialog.showDialog(mActivity.getSupportFragmentManager(), (int) mRotation);
    }

    /**
     * Folded layout
     */
    private void setCommonLayoutParameters() {
        // Lays out the page with the fold coordinates. Clearing gravity lets the margins position
        // the video container. Each coordinate goes into the second margin argument of
        // Views.setViewMargin. The confirm and delete buttons become 24 dp icons at the right and
        // left, the replace button is 48 dp at the top menu position, and the texture view is
        // sized to the preview width.
        final Coordinates coordinates = mMiniMovieViewModel.getParameters().getFoldCoordinates();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoLayout.getLayoutParams();
        layoutParams.gravity = 0;
        mVideoLayout.setLayoutParams(layoutParams);

        // 设置舞台母视图的坐标
        Views.setViewMargin(mVideoLayout, 0, coordinates.getPreviewY(), 0, 0);

        // 设置片段缩略图的垂直空间坐标
        Views.setViewMargin(mClipsTimeAxis.getView(), 0, coordinates.getVideoSegmentListY(), 0, 0);

        // 设置顶部按钮视图的坐标
        Views.setViewMargin(mLytOperateButtons, 0, coordinates.getTopMenuY(), 0, 0);

        if (mBtnConfirm.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams confirmParams = new FrameLayout.LayoutParams(SizeUtils.dp2Px(24), SizeUtils.dp2Px(24));
            confirmParams.setMargins(0, 0, 0, 0);
            confirmParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            mBtnConfirm.setLayoutParams(confirmParams);
        }
        if (btnDelete.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(SizeUtils.dp2Px(24), SizeUtils.dp2Px(24));
            deleteParams.setMargins(0, 0, 0, 0);
            deleteParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            btnDelete.setLayoutParams(deleteParams);
        }

        // 底部按钮的适配
        if (mBtnReplaceMusic.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams musicParams = new FrameLayout.LayoutParams(
                    SizeUtils.dp2Px(48), SizeUtils.dp2Px(48));

            musicParams.setMargins(0, coordinates.getTopMenuY() , 0, 0);

            musicParams.gravity = Gravity.TOP | Gravity.CENTER;
            mBtnReplaceMusic.setImageResource(R.drawable.ic_mini_movie_music_replace);
            mBtnReplaceMusic.setLayoutParams(musicParams);
        }

        Views.setViewMargin(mBtnRestart, 0, coordinates.getBottomMenuY(), 0, 0);

        // set tv view
        int previewWidth = coordinates.getPreviewWidth();
        MiniMovieUtils.setTextureViewLayoutParams(mMiniMovieViewModel.getParameters(), previewWidth, mVideoLayout,
                new WeakReference<>(mActivity));
    }

    private void setCollapseLayoutParameters() {
        // Lays out the page with the expand coordinates, chosen by whether the tri-fold screen is
        // expanded. Each coordinate goes into the first margin argument of Views.setViewMargin,
        // where the common layout uses the second. Confirm sits at the top and delete at the
        // bottom. The bottom buttons depend on whether music replacement is enabled.
        boolean isFold = ScreenUtil.isTriFoldExpand(mActivity);
        final Coordinates coordinates = mMiniMovieViewModel.getParameters().getExpandCoordinates(isFold);

        // 设置舞台母视图的坐标
        Views.setViewMargin(mVideoLayout, coordinates.getPreviewY(), 0, 0, 0);

        // 设置片段缩略图的垂直空间坐标
        Views.setViewMargin(mClipsTimeAxis.getView(), coordinates.getVideoSegmentListY(), 0, 0, 0);

        // 设置顶部按钮视图的坐标
        Views.setViewMargin(mLytOperateButtons, coordinates.getTopMenuY(), 0, 0, 0);

        if (mBtnConfirm.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams confirmParams = new FrameLayout.LayoutParams(SizeUtils.dp2Px(24), SizeUtils.dp2Px(24));
            confirmParams.setMargins(0, coordinates.getTopMenuX(), 0, 0);
            confirmParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            mBtnConfirm.setLayoutParams(confirmParams);
        }
        if (btnDelete.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(SizeUtils.dp2Px(24), SizeUtils.dp2Px(24));
            deleteParams.setMargins(0, 0, 0, coordinates.getTopMenuX());
            deleteParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            btnDelete.setLayoutParams(deleteParams);
        }

        // 底部按钮的适配
        if (mManualMusicSupport != SUPPORT_MUSIC_REPLACE) {
            Views.setViewMargin(mBtnRestart, coordinates.getBottomMenuY(), 0, 0, 0);
            FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) mBtnRestart.getLayoutParams();
            bottomParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mBtnRestart.setLayoutParams(bottomParams);
        } else {
            // 底部按钮的适配
            if (mBtnReplaceMusic.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                //replace
                FrameLayout.LayoutParams musicParams = new FrameLayout.LayoutParams(
                        SizeUtils.dp2Px(44), SizeUtils.dp2Px(44));


                // When bottomMenuX is 0, 286 dp is used instead. The same fallback applies to the
                // restart button below.
                int rightMargin = coordinates.getBottomMenuX() == 0 ? SizeUtils.dp2Px(286) : coordinates.getBottomMenuX();
                musicParams.setMargins(coordinates.getBottomMenuY(), rightMargin, 0, 0);

                musicParams.gravity = Gravity.TOP | Gravity.LEFT;
                mBtnReplaceMusic.setImageResource(R.drawable.ic_mini_movie_music_replace_big);
                mBtnReplaceMusic.setLayoutParams(musicParams);
            }

            //modify mrestart
            if (mBtnRestart.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams musicParams = new FrameLayout.LayoutParams(
                        SizeUtils.dp2Px(44), SizeUtils.dp2Px(44));

                int rightMargin = coordinates.getBottomMenuX() == 0 ? SizeUtils.dp2Px(286) : coordinates.getBottomMenuX();
                musicParams.setMargins(coordinates.getBottomMenuY(), 0, 0, rightMargin);

                musicParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                mBtnRestart.setLayoutParams(musicParams);
            }
        }

        // set tv view
        int previewWidth = coordinates.getPreviewWidth();
        MiniMovieUtils.setTextureViewLayoutParams(mMiniMovieViewModel.getParameters(), previewWidth, mVideoLayout,
                new WeakReference<>(mActivity));
    }

    private void setLayoutParameter(boolean isFold) {
        // Nothing happens until initView has created the time axis. false selects the common
        // layout and true the collapse layout.
        if (mClipsTimeAxis == null) {
            SmartLog.w(TAG, "parameters or clips time axis is null");
            return;
        }

        if (!isFold) {
            setCommonLayoutParameters();
        } else {
            setCollapseLayoutParameters();
        }
    }

    private void showRemakeDialog() {
        // Asks the user to confirm remaking the clip. The activity window is dimmed to alpha 0.6
        // and the dialog fills the screen width. Confirm restarts the clip, while the cancel
        // button and a dialog cancel both resume playback. The same pattern is used by the clear,
        // back, export and export-error dialogs.
        SmartLog.i(TAG, "show remake dialog");
        MiniMovieCustomDialog dialog = new MiniMovieCustomDialog(mActivity);
        dialog.initMessage(mMiniMovieViewModel.getParameters().getRefreshTip(),
                mMiniMovieViewModel.getParameters().getRefreshConfirm(),
                mActivity.getString(R.string.mini_movie_btn_cancel));
        dialog.setOnDismissListener(dialog1 -> reSetDialogMask());

        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.6f;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(params);
        // 设置让对话弹框完全的铺满屏幕
        WindowManager.LayoutParams mDialogLayoutParams = dialog.getWindow().getAttributes();
        mDialogLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mDialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(mDialogLayoutParams);
        dialog.setOnPositiveClickListener(() -> {
            onRemakeConfirmed();
        });
        dialog.setOnCancelClickListener(this::onRemakeDialogNegative);
        SuperDefaultDialog dialog1 = SuperDefaultDialog.newInstance(dialog);
        dialog1.setOnCancelListener(this::resumeAfterCancel);
        dialog1.setExportDialog(false);
        dialog1.showDialog(mActivity.getSupportFragmentManager(), (int) mRotation);
    }

    private void onRemakeConfirmed() {
        reSetDialogMask();
        SmartLog.i(TAG, "remake dialog positive");
        // The restart is logged and reported only when the host has set a result listener, and the
        // host is given the highlighted clip index.
        if (mOnResultListener != null) {
            mMiniMovieViewModel.operationDotting("200600000600");
            mOnResultListener.onRestart(mCurrentIndex);
        }
    }

    private void onRemakeDialogNegative() {
        reSetDialogMask();
        SmartLog.i(TAG, "remake dialog negative");
        playAll(false);
    }

    private void showClearDialog() {
        // Showing the play button also pauses the timeline, so playback stops behind the discard
        // dialog.
        showPlayButton(true);
        MiniMovieCustomDialog dialog = new MiniMovieCustomDialog(mActivity);
        dialog.initMessage(mActivity.getString(R.string.is_give_up_edit_t),
                mActivity.getString(R.string.is_give_up_yes_t),
                mActivity.getString(R.string.video_edit_export_cancel));
        dialog.setOnDismissListener(dialogInterface -> reSetDialogMask());

        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.6f;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(params);
        // 设置让对话弹框完全的铺满屏幕
        WindowManager.LayoutParams mDialogLayoutParams = dialog.getWindow().getAttributes();
        mDialogLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mDialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(mDialogLayoutParams);
        dialog.setOnPositiveClickListener(() -> {
            onClearDialogPositive();
        });
        dialog.setOnCancelClickListener(() -> {
            onClearDialogNegative();
        });
        SuperDefaultDialog dialog1 = SuperDefaultDialog.newInstance(dialog);
        dialog1.setOnCancelListener(this::resumeAfterCancel);
        dialog1.setExportDialog(false);
        dialog1.showDialog(mActivity.getSupportFragmentManager(), (int) mRotation);
    }

    private void showBackDialog() {
        // The exit dialog takes its texts from the launch parameters. Positive exits and saves;
        // the other button exits and clears.
        SmartLog.i(TAG, "show back dialog");
        MiniMovieCustomDialog dialog = new MiniMovieCustomDialog(mActivity);
        dialog.initMessage(mMiniMovieViewModel.getParameters().getExitTip(),
                mMiniMovieViewModel.getParameters().getExitDraft(),
                mMiniMovieViewModel.getParameters().getExitClear());
        dialog.setOnDismissListener(dialog12 -> reSetDialogMask());

        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.6f;


        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(params);


        WindowManager.LayoutParams mDialogLayoutParams = dialog.getWindow().getAttributes();
        mDialogLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mDialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(mDialogLayoutParams);
        dialog.setOnPositiveClickListener(() -> {
            onBackDialogPositive();
        });
        dialog.setOnCancelClickListener(() -> {
            onBackDialogNegative();
        });
        SuperDefaultDialog dialog1 = SuperDefaultDialog.newInstance(dialog);
        dialog1.setOnCancelListener(this::resumeAfterCancel);
        dialog1.setExportDialog(false);
        dialog1.showDialog(mActivity.getSupportFragmentManager(), (int) mRotation);
    }

    private void onBackDialogNegative() {
        // Exiting without saving forgets the remembered music for this URI before telling the
        // host. The time since PetalLogUtils.startTime is logged in whole seconds; for example,
        // 125400 ms is logged as "125".
        reSetDialogMask();
        SmartLog.i(TAG, "back dialog negative");
        if (mOnResultListener == null) {
            SmartLog.i(TAG, "mOnResultListener = null");
            return;
        }
        if (mCurrentChooseMusicInfo != null && !TextUtils.isEmpty(mCurrentChooseMusicInfo.getUri())) {
            SharedPreferenceUtil.get("music_uri_info").remove(mCurrentChooseMusicInfo.getUri());
        }
        mOnResultListener.exitAndClear();
        long endTime = System.currentTimeMillis();
        long startTime = (endTime - PetalLogUtils.startTime) / 1000;
        TrackingManagementData.logEventOut("200300000000", "exit_app", new DurationJsonData(String.valueOf(startTime)));
    }

    private void onBackDialogPositive() {
        // Exiting with a save keeps the remembered music entry, so handleMusicReplaceFirstInit can
        // find it next time.
        reSetDialogMask();
        SmartLog.i(TAG, "back dialog positive");
        if (mOnResultListener == null) {
            SmartLog.i(TAG, "mOnResultListener is null");
            return;
        }
        mOnResultListener.exitAndSave();
        long endTime = System.currentTimeMillis();
        long startTime = (endTime - PetalLogUtils.startTime) / 1000;
        TrackingManagementData.logEventOut("200300000000", "exit_app", new DurationJsonData(String.valueOf(startTime)));
    }

    private void onClearDialogPositive() {
        // Discarding the edit forgets the remembered music and asks the host to delete all clips.
        // Nothing happens if no listener is set.
        reSetDialogMask();
        if (mOnResultListener == null) {
            SmartLog.i(TAG, "mOnResultListener = null");
            return;
        }
        if (mCurrentChooseMusicInfo != null && !TextUtils.isEmpty(mCurrentChooseMusicInfo.getUri())) {
            SharedPreferenceUtil.get("music_uri_info").remove(mCurrentChooseMusicInfo.getUri());
        }
        mOnResultListener.onDeleteAll();
        SmartLog.i(TAG, "{choice:1}");
    }

    private void onClearDialogNegative() {
        reSetDialogMask();
        SmartLog.i(TAG, "back dialog negative");
        playAll(false);
        SmartLog.i(TAG, "{choice:0}");
    }

    private void showExportDialog() {
        // Both mMiniExportDialog and mSuperExportDialog are kept: onCompileProgress reads the
        // wrapper's Dialog to check visibility, and the finish path updates and dismisses the
        // inner dialog.
        SmartLog.i(TAG, "show remake dialog");
        mMiniExportDialog = new MiniMovieExportDialog(mActivity);
        mMiniExportDialog.setOnDismissListener(dialogInterface -> reSetDialogMask());
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.6f;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(params);
        WindowManager.LayoutParams mDialogLayoutParams = mMiniExportDialog.getWindow().getAttributes();
        mDialogLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mDialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mMiniExportDialog.getWindow().setAttributes(mDialogLayoutParams);
        mMiniExportDialog.setOnCancelClickListener(() -> onExportCancelClicked());
        mSuperExportDialog = SuperDefaultDialog.newInstance(mMiniExportDialog);
        mSuperExportDialog.setOnCancelListener(this::resumeAfterCancel);
        mSuperExportDialog.setExportDialog(false);
        mSuperExportDialog.showDialog(mActivity.getSupportFragmentManager(), (int) mRotation);
    }

    private void showComposeDialog() {
        // A loading dialog shown at init. completeCompose dismisses it on the first play progress
        // or on pause, and playAll replays after 4000 ms if it is still showing.
        mComposeDialog = new ModuleComposeDialog(mActivity, mActivity.getString(R.string.module_compose));
        mComposeDialog.show();
        mComposeDialog.showLoading();
        WindowManager.LayoutParams mDialogLayoutParams = mComposeDialog.getWindow().getAttributes();
        mDialogLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mDialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mComposeDialog.getWindow().setAttributes(mDialogLayoutParams);
    }

    private void onExportCancelClicked() {
        reSetDialogMask();
        SmartLog.d(TAG, "dialog: cancel");
        // The flag is set before interrupting, so an empty output path that arrives later is
        // treated as a cancel, not an error.
        cancelExport = true;
        if (mHVEExportManager != null) {
            mHVEExportManager.interruptVideoExport();
        }
    }

    private void showExportErrorDialog() {
        SmartLog.i(TAG, "show export Error dialog");
        MiniMovieCustomDialog dialog = new MiniMovieCustomDialog(mActivity);
        dialog.initMessage(mActivity.getString(R.string.save_exception), mActivity.getString(R.string.mini_movie_btn_ok), "");
        dialog.setOnDismissListener(dialogInterface -> reSetDialogMask());
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.6f;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(params);
        WindowManager.LayoutParams mDialogLayoutParams = dialog.getWindow().getAttributes();
        mDialogLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mDialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(mDialogLayoutParams);
        dialog.setOnPositiveClickListener(() -> {
            onExportErrorPositive();
        });
        dialog.setOnCancelClickListener(() -> {
            onExportErrorNegative();
        });
        SuperDefaultDialog dialog1 = SuperDefaultDialog.newInstance(dialog);
        dialog1.setOnCancelListener(this::resumeAfterCancel);
        dialog1.setExportDialog(false);
        dialog1.showDialog(mActivity.getSupportFragmentManager(), (int) mRotation);
    }

    private void onExportErrorNegative() {
        SmartLog.w(TAG, "save error");
        reSetDialogMask();
    }

    private void onExportErrorPositive() {
        SmartLog.w(TAG, "save error");
        reSetDialogMask();
    }

    private void completeCompose() {
        // The compose dialog is dismissed only while it is showing. If its base context is an
        // activity that is finishing or destroyed, it is left alone.
        if (mComposeDialog != null && mComposeDialog.isShowing()) {
            Context mContext = ((ContextWrapper) mComposeDialog.getContext()).getBaseContext();
            if (mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) { //页面已结束
                    return;
                }
                SmartLog.i(TAG, "project is ready");
                mComposeDialog.dismiss();
            } else {
                SmartLog.i(TAG, "project is ready");
                mComposeDialog.dismiss();
            }
        }
    }

    private void showPlayButton(boolean isShow) {
        // Showing the play button also pauses the timeline, so this also serves as a pause. Hiding
        // it leaves playback alone.
        if (isShow) {
            HuaweiVideoEditor editor = mMiniMovieViewModel.getHuaweiVideoEditor();
            if (editor != null) {
                editor.pauseTimeLine();
            }
            Views.setVisibility(mPlayButton, View.VISIBLE);
        } else {
            Views.setVisibility(mPlayButton, View.GONE);
        }
    }

    public void showTopBottomButton(boolean isShow) {
        // Showing fades in only the views that are not already visible, so repeated calls do not
        // replay the animation. The replace button is included only when music replacement is
        // enabled. Hiding fades out and sets the views INVISIBLE at the end of the animation, so
        // they keep their layout space.
        if (isShow) {
            if (mLytOperateButtons.getVisibility() != View.VISIBLE) {
                mLytOperateButtons.setVisibility(View.VISIBLE);
                Animation topInAnim = AnimationUtils.loadAnimation(mActivity, R.anim.mini_movie_fade_top_in);
                mLytOperateButtons.startAnimation(topInAnim);
            }

            if (mManualMusicSupport == SUPPORT_MUSIC_REPLACE) {
                if (mBtnReplaceMusic.getVisibility() != View.VISIBLE) {
                    mBtnReplaceMusic.setVisibility(View.VISIBLE);
                    Animation topInAnim = AnimationUtils.loadAnimation(mActivity, R.anim.mini_movie_fade_top_in);
                    mBtnReplaceMusic.startAnimation(topInAnim);
                }
            }

            if (mBtnRestart.getVisibility() != View.VISIBLE) {
                mBtnRestart.setVisibility(View.VISIBLE);
                Animation bottomInAnim = AnimationUtils.loadAnimation(mActivity, R.anim.mini_movie_fade_bottom_in);
                mBtnRestart.startAnimation(bottomInAnim);
            }
        } else {
            Animation topOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.mini_movie_fade_top_out);
            Animation bottomOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.mini_movie_fade_bottom_out);
            topOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLytOperateButtons.setVisibility(View.INVISIBLE);
                    mBtnReplaceMusic.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            bottomOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mBtnRestart.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The replace button is given the top fade-out with setAnimation rather than started
            // with its own. The top animation's end listener hides both it and the button row.
            mBtnReplaceMusic.setAnimation(topOutAnim);
            mLytOperateButtons.startAnimation(topOutAnim);
            mBtnRestart.startAnimation(bottomOutAnim);
        }
    }

    private void playClip(final int index) {
        // Plays one clip. isPlayClip is set so onPlayProgress resolves indexes in clip mode. The
        // timeline is paused and seeked to the clip start, and then the clip range is posted to
        // the UI thread once the seek finishes.
        final HuaweiVideoEditor editor = mMiniMovieViewModel.getHuaweiVideoEditor();
        if (null == editor) {
            return;
        }
        isPlayClip = true;
        showPlayButton(false);
        editor.pauseTimeLine();
        editor.setLandscapeMode(isLand);
        editor.seekTimeLine(MiniMovieUtils.getStartTime(index, templateResource, mHveDataAssets), () -> {
            editor.setLandscapeMode(isLand);
            if (mVideoLayout != null) {
                mVideoLayout.post(() -> playClipRange(editor, index));
            }
        });
    }

    private void playTimeLineRange(HuaweiVideoEditor editor, long start, HVETimeLine timeline) {
        // Plays from the given start to the end of the timeline.
        editor.playTimeLine(start, timeline.getEndTime());
    }

    /**
     * 播放指定片段
     *
     * @param index 片段下标
     */
    private void playClipRange(HuaweiVideoEditor editor, int index) {
        // Start and end come from the template and editable assets for this clip index, so
        // playback stops at the clip boundary.
        editor.playTimeLine(MiniMovieUtils.getStartTime(index, templateResource, mHveDataAssets),
                MiniMovieUtils.getEndTime(index, templateResource, mHveDataAssets));
    }

    private void refreshMusicAfterEdit() {
        // Applies the trim window to the first audio asset when the chosen music is longer than
        // the timeline. Trim out is the amount cut from the end: a 60000 ms file with a window of
        // 10000 to 25000 gets trim in 10000 and trim out 35000. The first clip is highlighted
        // again and the movie plays from 0.
        HuaweiVideoEditor huaweiVideoEditor = mMiniMovieViewModel.getHuaweiVideoEditor();
        if (huaweiVideoEditor == null) {
            return;
        }

        HVETimeLine hveTimeLine = huaweiVideoEditor.getTimeLine();
        if (hveTimeLine == null) {
            return;
        }

        HVELane hveAudioLane = hveTimeLine.getAudioLane(0);
        if (hveAudioLane == null) {
            return;
        }

        HVEAudioAsset hveAudioAsset = (HVEAudioAsset) hveAudioLane.getAssetByIndex(0);
        if (mCurrentChooseMusicInfo.getDuration() > hveTimeLine.getEndTime()) {
            hveAudioAsset.setTrimIn(mCutTrimIn);
            hveAudioAsset.setTrimOut(mCurrentChooseMusicInfo.getDuration() - mCutTrimOut);
        }

        // The highlight reset is posted to the UI thread. Playback is started from this thread.
        mActivity.runOnUiThread(() -> mClipsTimeAxis.invalidateSelectedBox(0));
        playAfterEdit();
    }

    public long getCutTrimIn() {
        return mCutTrimIn;
    }

    public void setCutTrimIn(long mCutTrimIn) {
        this.mCutTrimIn = mCutTrimIn;
    }

    public long getCutTrimOut() {
        return mCutTrimOut;
    }

    public void setCutTrimOut(long mCutTrimOut) {
        this.mCutTrimOut = mCutTrimOut;
    }

    /**
     * 播放编辑过 音轨数据刷新后直接播放视频
     */
    public void playAfterEdit() {
        // Always plays from time 0 to the end. isPlaying is set before the seek so that a
        // following playAll acts as a pause. In edit mode, the moving line is restarted once the
        // seek finishes, so that it starts from its beginning together with playback.
        SmartLog.i(TAG, "[playAfterEdit] begin-----------------");
        final HuaweiVideoEditor huaweiVideoEditor = mMiniMovieViewModel.getHuaweiVideoEditor();
        if (huaweiVideoEditor == null) {
            return;
        }
        HVETimeLine hveTimeLine = huaweiVideoEditor.getTimeLine();
        if (hveTimeLine == null) {
            return;
        }
        isPlaying = true;
        huaweiVideoEditor.setLandscapeMode(isLand);
        huaweiVideoEditor.seekTimeLine(0, () -> {
            if (mVideoLayout != null) {
                mVideoLayout.post(() -> {
                    if (isEditMusic) {
                        handleAnim(true);
                    }
                    huaweiVideoEditor.playTimeLine(0, hveTimeLine.getEndTime());
                });
            }
        });
    }

    private void clearWaveView(boolean clearScrollTo) {
        // Removes the waveform views and releases the waveform helper. Clearing mAudioWaveformView
        // makes showMusicEditWaveView build a fresh one. true also scrolls back to 0, which
        // onMusicChosen uses for new music.
        if (mHcvScrollWave != null && clearScrollTo) {
            mHcvScrollWave.scrollTo(0, 0);
        }

        if (mLlWaveContainer != null) {
            mLlWaveContainer.removeAllViews();
            AudioWaveformUtils.getInstance().release();
            if (mAudioWaveformView != null) {
                mAudioWaveformView = null;
            }
        }
    }

    /**
     * 进行音乐编辑时，需要调整下操作按钮
     */
    private void changeNavBar() {
        // In music-editing mode, the delete and confirm buttons become back and confirm. The tip
        // dialog is dismissed, restart is hidden, and the replace button is made invisible.
        // Otherwise the normal icons and buttons return, the edit panel and play button are
        // hidden, and the music tip is shown again.
        if (isEditMusic) {
            showTopBottomButton(true);
            if (musicSuperDialog != null) {
                musicSuperDialog.dismiss();
                musicSuperDialog = null;
            }
            // 设置按钮标志位和描述信息
            btnDelete.setImageResource(R.drawable.ic_system_back);
            btnDelete.setContentDescription(mActivity.getString(R.string.mini_movie_barrier_free_back));
            mBtnConfirm.setImageResource(R.drawable.public_ic_confirm);
            mBtnConfirm.setContentDescription(mActivity.getString(R.string.mini_movie_barrier_free_confirm));

            // 切换到音乐编辑界面
            mBtnRestart.setVisibility(View.GONE);
            mBtnReplaceMusic.setVisibility(View.INVISIBLE);
            rlMusicEdit.setVisibility(View.VISIBLE);
        } else {

            btnDelete.setImageResource(R.drawable.ic_system_cancel);
            btnDelete.setContentDescription(mActivity.getString(R.string.edit_crop_delete));
            mBtnConfirm.setImageResource(R.drawable.ic_camera_shutter_story_save);
            mBtnConfirm.setContentDescription(mActivity.getString(R.string.save));
            // 换回主编辑界面，恢复配置
            mBtnRestart.setVisibility(View.VISIBLE);
            mBtnReplaceMusic.setVisibility(View.VISIBLE);
            rlMusicEdit.setVisibility(View.GONE);
            mPlayButton.setVisibility(View.GONE);

            showEditTip();
        }
    }

    public void replaceMusic(MusicInfo data) {
        // Replaces everything on audio lane 0 with the chosen music, repeated enough times to
        // cover the timeline. It does nothing if the data, editor, timeline or lane is absent.
        // Each added copy is reported through omDotting with the trim window and template id, and
        // the fade-out is re-added when advance end is set.
        if (data == null) {
            SmartLog.e(TAG, "[replaceMusic] return data is null after choose music .");
            return;
        }
        HuaweiVideoEditor huaweiVideoEditor = mMiniMovieViewModel.getHuaweiVideoEditor();
        if (huaweiVideoEditor == null) {
            return;
        }
        HVETimeLine hveTimeLine = huaweiVideoEditor.getTimeLine();
        if (hveTimeLine == null) {
            return;
        }
        HVEAudioLane hveAudioLane = hveTimeLine.getAudioLane(0);
        if (hveAudioLane == null) {
            return;
        }

        // 先把之前的音乐都删除，然后添加新音乐
        hveAudioLane.removeAllAssets();

        // The whole-number quotient is rounded up when there is a remainder. With a 25000 ms
        // timeline and 10000 ms music, the quotient 2.5 becomes 2, and the remainder 5000 raises
        // it to 3. A 30000 ms timeline gives exactly 3.
        repeatCountReplaceMusic = (int) BigDecimalUtil.div(hveTimeLine.getEndTime(), data.getDuration());
        if (hveTimeLine.getEndTime() % data.getDuration() != 0) {
            repeatCountReplaceMusic += 1;
        }

        SmartLog.i(TAG, "[replaceMusic] repeatCountReplaceMusic =" + repeatCountReplaceMusic);
        if (repeatCountReplaceMusic == 1) {
            HVEAudioAsset hveAudioAsset = mMiniMovieViewModel.addAudio(hveTimeLine, hveAudioLane, data.getPath(),
                    0, hveTimeLine.getEndTime());
            // With a single copy, the trim is applied only when the asset was added. Both outcomes
            // are reported through omDotting.
            if (hveAudioAsset == null) {
                mMiniMovieViewModel.omDotting(DottingType.REPLACE.ordinal(), mCurrentChooseMusicInfo.getUri(),
                        mCutTrimIn, mCutTrimOut, templateResource.getTemplateResUuid(),
                        "[replaceMusic] add audio is failed", false);
            } else {
                hveAudioAsset.setTrimIn(mCutTrimIn);
                hveAudioAsset.setTrimOut(hveAudioAsset.getOriginLength() - mCutTrimOut);
                mMiniMovieViewModel.omDotting(DottingType.CUT.ordinal(), mCurrentChooseMusicInfo.getUri(),
                        mCutTrimIn, mCutTrimOut, templateResource.getTemplateResUuid(), "", true);
            }
        } else if (repeatCountReplaceMusic > 1) {
            for (int i = 0; i < repeatCountReplaceMusic; i++) {
                HVEAudioAsset hveAudioAsset;
                // Copies are placed back to back at multiples of the music duration. The last copy
                // ends at the timeline end when the copies overshoot it. In the 25000 ms example,
                // the copies cover 0 to 10000, 10000 to 20000 and 20000 to 25000.
                if (i == repeatCountReplaceMusic - 1 && hveTimeLine.getEndTime() != data.getDuration() * repeatCountReplaceMusic) {
                    long asset2Duration = hveTimeLine.getEndTime();
                    hveAudioAsset = mMiniMovieViewModel.addAudio(hveTimeLine, hveAudioLane, data.getPath(),
                            i * data.getDuration(), asset2Duration);
                } else {
                    hveAudioAsset = mMiniMovieViewModel.addAudio(hveTimeLine, hveAudioLane, data.getPath(),
                            i * data.getDuration(), (long) (i + 1) * data.getDuration());
                }
                if (hveAudioAsset == null) {
                    mMiniMovieViewModel.omDotting(DottingType.REPLACE.ordinal(), mCurrentChooseMusicInfo.getUri(),
                            mCutTrimIn, mCutTrimOut, templateResource.getTemplateResUuid(),
                            "[replaceMusic] add audio is failed,repeatCount=" + repeatCountReplaceMusic, false);
                } else {
                    mMiniMovieViewModel.omDotting(DottingType.REPLACE.ordinal(), mCurrentChooseMusicInfo.getUri(),
                            mCutTrimIn, mCutTrimOut, templateResource.getTemplateResUuid(),
                            "[replaceMusic] add audio is success,repeatCount=" + repeatCountReplaceMusic, true);
                }
            }
        } else {
            SmartLog.i(TAG, "repeatCountReplaceMusic is invalid");
        }

        mMiniMovieViewModel.operationDotting("200600000200");
        if (mMiniMovieViewModel.getParameters().isAdvanceEnd()) {
            mMiniMovieViewModel.addAudioFadeOut();
        }
    }

    private void handleAnim(boolean isStart) {
        // true shows the moving line and restarts its sweep; false pauses and drops the animator
        // and hides the line.
        SmartLog.i(TAG, "[handleAnim]");
        if (isStart) {
            mMoveTimeLine.setVisibility(View.VISIBLE);
            initAnim();
        } else {
            if (mAnimator != null) {
                mAnimator.pause();
                mAnimator = null;
            }
            mMoveTimeLine.setVisibility(View.GONE);
        }
    }

    private void initAnim() {
        // Any running animator is cancelled first so that only one sweeps the line. The line moves
        // across the selection rectangle once per video duration and repeats forever. For example,
        // it covers 612 px every 15000 ms, in step with playback.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ObjectAnimator.ofFloat(mMoveTimeLine, "translationX", 0, mStartEndRectWidth);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setDuration(mValidVideoDuration);
        mAnimator.addUpdateListener(animation -> {
        });
        mAnimator.start();
    }

    private void onHwMusicClosed() {
        //选择更换音乐后的回调
        playAll(false);
        updateEditTip();
    }

    private void openHwMusic() {
        if (mActivity == null) {
            SmartLog.d(TAG, "[openHwMusic] open music failed because activity is null!");
            return;
        }
        // The chooser reports back through onMusicChosen. A null result is ignored there.
        MusicManager.getInstance().chooseMusic(mActivity, this::onMusicChosen);
    }

    /**
     * 音乐选择界面返回
     */
    private void onMusicChosen(MusicInfo musicInfo) {
        // New music resets the trim window to 0 through the video length and clears the waveform,
        // including its scroll. The music is put on the lane, and its path is stored under its URI
        // so it can be restored later. The UI follow-up runs only while the activity is still
        // valid.
        if (musicInfo == null) {
            SmartLog.d(TAG, "[openHwMusic] musicInfo is null!");
            return;
        }
        mCurrentChooseMusicInfo = musicInfo;
        mCutTrimIn = 0;
        mCutTrimOut = mCutTrimIn + mValidVideoDuration;
        clearWaveView(true);
        replaceMusic(musicInfo);
        SharedPreferenceUtil.get("music_uri_info").put(musicInfo.getUri(), musicInfo.getPath());
        if (!ActivityUtils.isValid(mActivity)) {
            return;
        }
        mActivity.runOnUiThread(this::onHwMusicClosed);
    }

    private void onClipItemSelected(int index) {
        // Clip taps are ignored during music editing. Otherwise the clip is highlighted and played
        // on its own.
        if (isEditMusic) {
            return;
        }
        SmartLog.i(TAG, "clips item select index is " + index);
        mCurrentIndex = index;
        mClipsTimeAxis.invalidateSelectedBox(index);
        playClip(index);
    }

    private void onTimeAxisLoaded() {
        SmartLog.i(TAG, "[initView] mClipsTimeAxis view load is finish");
        // Applies the rotation set before the axis finished loading, and the unfolded layout on
        // this foldable.
        if (firstRotation != 0) {
            mClipsTimeAxis.setRotation(firstRotation);
        }
        if (ScreenUtil.isTahittFoldable(mActivity)) {
            mClipsTimeAxis.layoutUnfold(true, mActivity);
        }
    }

    private void resumeAfterCancel() {
        // Runs when a dialog is cancelled. playAll toggles, so playback resumes only if isPlaying
        // is false at that time. The window dimming is also undone.
        SmartLog.i(TAG, "[mCancelListener] run cancel method");
        playAll(false);
        reSetDialogMask();
    }

    private void parsePlay() {
        // Pauses the timeline and hides the moving line while the waveform is dragged. isPlaying
        // is not changed.
        HuaweiVideoEditor huaweiVideoEditor = mMiniMovieViewModel.getHuaweiVideoEditor();
        if (huaweiVideoEditor != null) {
            huaweiVideoEditor.pauseTimeLine();
        }
        handleAnim(false);
    }


    public void playAll(boolean fromAnchor) {
        // Toggles playback. If isPlaying is true it pauses and shows the controls. Otherwise it
        // seeks and plays to the end of the timeline, starting from the current time unless
        // fromAnchor is set or fewer than 40 ms remain. It returns early without an editor, a
        // valid activity or a timeline, and clears clip mode.
        SmartLog.i(TAG, "playAll--------------begin-----------------");
        final HuaweiVideoEditor seekPlayEditor = mMiniMovieViewModel.getHuaweiVideoEditor();

        if (seekPlayEditor == null) {
            SmartLog.e(TAG, "[playAll] mHuaweiVideoEditor is null");
            return;
        }

        if (!ActivityUtils.isValid(mActivity)) {
            SmartLog.e(TAG, "[playAll] mActivity is null");
            return;
        }

        final HVETimeLine timeline = seekPlayEditor.getTimeLine();
        if (timeline == null) {
            return;
        }
        isPlayClip = false;
        if (isPlaying) {
            isPlaying = false;
            showPlayButton(true);
            showTopBottomButton(true);
        } else {
            isPlaying = true;
            showPlayButton(false);
            long playStart = timeline.getCurrentTime();
            // Example: with an end time of 15000 and a current time of 14970, only 30 ms remain,
            // so playback restarts from 0 instead of ending at once.
            if (timeline.getEndTime() - playStart <= 40 || fromAnchor) {
                playStart = 0L;
            }
            final long start = playStart;
            seekPlayEditor.setLandscapeMode(isLand);
            seekPlayEditor.seekTimeLine(playStart, () -> {
                SmartLog.i(TAG, "seekTimeLine onSeekFinished");
                if (mVideoLayout != null) {
                    mVideoLayout.post(() -> playTimeLineRange(seekPlayEditor, start, timeline));
                }
            });
            SmartLog.i(TAG, "[playAll] editor exec playTimeLine： start time is " + start + " ;endtime is " + timeline.getEndTime());
            if (ActivityUtils.isForeground()) {
                // In the foreground, the range play is issued again after 4000 ms, but only if the
                // compose dialog is still showing at that point. In the background, the timeline
                // is paused straight away.
                ThreadPoolUtil.postToMainDelayed(() -> {
                    if (mVideoLayout != null) {
                        if (mComposeDialog == null || !mComposeDialog.isShowing()) {
                            return;
                        }
                        SmartLog.i(TAG, "delay dismiss compose dialog");
                        mVideoLayout.post(() -> playTimeLineRange(seekPlayEditor, start, timeline));
                    }
                }, 4000L);
            } else {
                seekPlayEditor.pauseTimeLine();
                SmartLog.i(TAG, "[playAll] editor exec pauseTimeLine on background");
            }
        }
        SmartLog.i(TAG, "playAll--------------end-----------------");
    }

    public void pause() {
        // Pauses the timeline only after the editor has reported progress (isEditorInitFinished).
        // The play button is still shown and the compose dialog dismissed. It marks the page as
        // backgrounded so that a running export is not interrupted.
        SmartLog.i(TAG, "activity pause");
        if (mPlayButton != null) {
            showPlayButton(true);
        }
        HuaweiVideoEditor editor = mMiniMovieViewModel.getHuaweiVideoEditor();
        if (null != editor && isEditorInitFinished) {
            SmartLog.i(TAG, "activity pause:mHuaweiVideoEditor pauseTimeLine");
            isPlaying = false;
            editor.pauseTimeLine();
        }
        completeCompose();
        mLogInBackground = true;
    }

    public void reLayout() {
        // Re-lays out the axis, texture view, play button and buttons for the current fold state,
        // then the fold-specific margins. The stored rotation is re-applied last.
        boolean isFolded = ScreenUtil.isTahittFoldable(mActivity);
        MiniMovieUtils.layoutTimeAxis(isFolded, mClipsTimeAxis, new WeakReference<>(mActivity));
        MiniMovieUtils.layoutTextureView(isFolded, mMiniMovieViewModel.getParameters(), mVideoLayout, new WeakReference<>(mActivity));
        MiniMovieUtils.layoutPlayButton(isFolded, mPlayButton);
        MiniMovieUtils.layoutButtons(isFolded, mBtnRestart, mLytOperateButtons);
        setLayoutParameter(isFolded);
        setRotation((int) mRotation);
    }

    @Override
    public void onCompileProgress(long currentPosition, long progress) {
        SmartLog.i(TAG, "onExporting duration " + progress);

        if (progress == 0) {
            return;
        }
        int progressValue = (int) (currentPosition * 100 / progress);
        SmartLog.i(TAG, "onExporting nProgress " + progressValue);
        if (progressValue > 100) {
            cancelExport = false;
            progressValue = 100;
        } else {
            cancelExport = true;
        }
        Dialog dialog = mSuperExportDialog.getDialog();
        if (dialog == null) {
            SmartLog.e(TAG, "[onCompileProgress] dialog==null");
            return;
        }

        if (dialog.isShowing()) {
            final int shownProgress = progressValue;
            mActivity.runOnUiThread(() -> updateExportProgress(shownProgress));
        } else {
            cancelExport = true;
            if (mHVEExportManager != null && !mLogInBackground) {
                SmartLog.i(TAG, "[onCompileProgress] invoke interruptVideoExport");
                mHVEExportManager.interruptVideoExport();
            }
        }
    }

    @Override
    public void onCompileFinished(String outputPath, Uri thumbnail) {
        handleDataAfterExport(outputPath);
    }

    @Override
    public void onCompileFailed(int errorCode, String msg) {
        SmartLog.e(TAG, "export fialed：" + msg + "; code: " + errorCode);
        final HuaweiVideoEditor editor = mMiniMovieViewModel.getHuaweiVideoEditor();

        if (editor == null) {
            SmartLog.w(TAG, "editor is null!");
            return;
        }

        editor.setLandScapeExport(false);
        long exportEndTime = System.currentTimeMillis();
        long exportTime = (exportEndTime - exportStartTime) / 1000;
        exportJsonData.setExportTime(String.valueOf(exportTime));
        TrackingManagementData.logResultEvent("300800000002", "export", exportJsonData, errorCode);

        if (errorCode != 5001) {
            mActivity.runOnUiThread(this::showExportFailToast);
        }
    }

    @Override
    public void onPlayProgress(long currentTimeLineTime) {
        if (!ActivityUtils.isValid(mActivity)) {
            SmartLog.e(TAG, "[onPlayProgress] mActivity is null");
            return;
        }

        isEditorInitFinished = true;
        if (!ActivityUtils.isForeground()) {
            final HuaweiVideoEditor editor = mMiniMovieViewModel.getHuaweiVideoEditor();
            if (null != editor) {
                editor.pauseTimeLine();
            }
            SmartLog.i(TAG, "[onPlayProgress] editor is pauseTimeLine");
            return;
        }

        SmartLog.i(TAG, "now play:" + currentTimeLineTime);
        if (!isTrack) {
            TrackingManagementData.logEventIn("100500000000", "start_app", null);
            isTrack = true;
        }
        completeCompose();

        // A result of -1 means the time falls between clips, so the highlight and mCurrentIndex
        // stay as they are.
        int index = TemplateManager.getInstance().getVideoPlayPosition(templateResource, currentTimeLineTime,
                mHveDataAssets, isPlayClip, mCurrentIndex);
        if (index == -1) {
            SmartLog.i(TAG, "timestamp: " + currentTimeLineTime + " is not between any clip");
            return;
        }
        mCurrentIndex = index;
        SmartLog.i(TAG, "now mCurrentIndex:" + mCurrentIndex);
        mActivity.runOnUiThread(() -> mClipsTimeAxis.invalidateSelectedBox(mCurrentIndex));
    }

    @Override
    public void onPlayStopped() {
        SmartLog.i(TAG, "now stop");
    }

    @Override
    public void onPlayFailed() {
        // Only isPlaying is cleared, so the next playAll starts playback again.
        SmartLog.i(TAG, "now failed");
        isPlaying = false;
    }

    @Override
    public void onPlayFinished() {
        // isPlaying is cleared on the editor thread before the UI work, so the UI follow-up and
        // any next playAll see playback as stopped.
        SmartLog.i(TAG, "[onPlayFinished] onPlayFinished mCurrentIndex value is : " + mCurrentIndex);
        isPlaying = false;
        mActivity.runOnUiThread(this::onPlayFinishedUi);
    }

    public void onBackPressed() {
        // While editing music, back discards the edit and returns to the main controls. Otherwise
        // the exit dialog asks whether to save.
        SmartLog.i(TAG, "on back pressed,show dialog");
        if (isEditMusic) {
            backComposeNavBar();
        } else {
            showBackDialog();
        }
    }

    public void init() {
        // The compose dialog is shown first and then the views are found. Listeners need those
        // views, and loading is started last.
        showComposeDialog();
        initView();

        //OnClick of Operation and Adjustment button
        initClickListener();
        //Preparation for foreground data
        initData(mActivity);
    }

    //Release unused resources
    public void destroy() {
        // Stops the editor, destroys the template, interrupts any export, and cancels the loading
        // task. It also releases the waveform helper, empties the music panel, and dismisses the
        // tip dialog while the activity is not destroyed.
        HuaweiVideoEditor editor = mMiniMovieViewModel.getHuaweiVideoEditor();
        if (editor != null) {
            SmartLog.i(TAG, "virtual video destroy");
            editor.stopEditor();
        }
        if (templateResource != null) {
            templateResource.destroy();
        }
        if (mHVEExportManager != null) {
            mHVEExportManager.interruptVideoExport();
        }
        if (mLoadDataTask != null) {
            mLoadDataTask.cancel(true);
            mLoadDataTask = null;
        }
        AudioWaveformUtils.getInstance().release();
        if (mAudioWaveformView != null) {
            mAudioWaveformView = null;
        }
        if (rlMusicEdit != null) {
            rlMusicEdit.removeAllViews();
        }
        if (musicSuperDialog != null && !mActivity.isDestroyed()) {
            musicSuperDialog.dismiss();
            musicSuperDialog = null;
        }
    }

    /**
     * 设置界面控件的旋转角度
     *
     * @param rotation 视角旋转量
     */
    public void setRotation(int rotation) {
        // Rotates each control and the time axis to the given angle. The angle is stored for an
        // axis that loads later, and the open dialog is updated after 200 ms. mRotation is read
        // back from the play button so new dialogs use the same angle.
        SmartLog.i(TAG, "setRotation rotation is " + rotation);

        // 适配 视角变化 转到竖屏时的Dialog按钮选项
        if (SuperDefaultDialog.getInstance() != null) {
            ThreadPoolUtil.postToMainDelayed(() -> SuperDefaultDialog.getInstance().setRotation(rotation), 200L);
        }
        firstRotation = rotation;
        btnDelete.setRotation(rotation);
        mPlayButton.setRotation(rotation);
        mBtnRestart.setRotation(rotation);
        mBtnConfirm.setRotation(rotation);
        mClipsTimeAxis.setRotation(rotation);
        mBtnReplaceMusic.setRotation(rotation);
        mRotation = mPlayButton.getRotation();
    }

    /**
     * rotation: the layout rotation of the clips time axis
     */
    public void setTimeAxisLayoutRotation(int rotation) {
        SmartLog.i(TAG, "setTimeAxisLayoutRotation is " + rotation);
        // Only the time axis layout rotation changes. The controls keep their current rotation.
        if (mClipsTimeAxis != null) {
            mClipsTimeAxis.setLayoutRotation(rotation);
        }
    }

    public void setManualMusicSupport(int manualMusicSupport) {
        // Compared with SUPPORT_MUSIC_REPLACE during loading, layout and control display. Set it
        // before init.
        this.mManualMusicSupport = manualMusicSupport;
    }

    public void setReplaceMusicUri(String replaceMusicUri) {
        // The key used on first load to look up a remembered music path.
        this.replaceMusicUri = replaceMusicUri;
    }

    public void setOnResultListener(OnResultListener listener) {
        // Receives restart, confirm, delete and exit results. Each handler checks for null before
        // calling it.
        this.mOnResultListener = listener;
    }

    private void restoreOldMusic() {

        if (StringUtil.isEmpty(oldMusicPath)) {
            SmartLog.e(TAG, "[restoreOldMusic] oldMusicPath is null");
            return;
        }
        HuaweiVideoEditor huaweiVideoEditor = mMiniMovieViewModel.getHuaweiVideoEditor();
        if (huaweiVideoEditor == null) {
            return;
        }

        // 移除当前音乐，恢复模板原有的音乐
        HVETimeLine hveTimeLine = huaweiVideoEditor.getTimeLine();
        if (hveTimeLine == null) {
            return;
        }

        HVEAudioLane hveAudioLane = hveTimeLine.getAudioLane(0);
        if (hveAudioLane == null) {
            return;
        }

        hveAudioLane.removeAllAssets();
        HVEAudioAsset hveAudioAsset = hveAudioLane.appendAudioAsset(oldMusicPath, 0, mValidVideoDuration);
        if (hveAudioAsset == null) {

            SmartLog.e(TAG, "[restoreOldMusic] restoreOldMusic music failed");
            mMiniMovieViewModel.omDotting(DottingType.RESTORE.ordinal(), mCurrentChooseMusicInfo.getUri(),
                    mCutTrimIn, mCutTrimOut, templateResource.getTemplateResUuid(), "[restoreOldMusic] failed", false);
            return;
        }
        mMiniMovieViewModel.omDotting(DottingType.RESTORE.ordinal(), mCurrentChooseMusicInfo.getUri(),
                mCutTrimIn, mCutTrimOut, templateResource.getTemplateResUuid(), "[restoreOldMusic] success", true);
        hveAudioAsset.setStartTime(0);
        hveAudioAsset.setAudioType(HVEAudioAsset.AUDIO_TYPE_MUSIC);

        if (mMiniMovieViewModel.getParameters().isAdvanceEnd()) {
            mMiniMovieViewModel.addAudioFadeOut();
        }
    }

    public void resume() {
        // Re-applies landscape mode and the display container before playback resumes. It clears
        // the background flag, so a hidden export dialog again leads to an interrupt.
        SmartLog.i(TAG, "on onResume");
        HuaweiVideoEditor huaweiVideoEditor = mMiniMovieViewModel.getHuaweiVideoEditor();
        if (huaweiVideoEditor != null && mVideoLayout != null) {
            huaweiVideoEditor.setLandscapeMode(isLand);
            huaweiVideoEditor.setDisplay(mVideoLayout);
        }
        mLogInBackground = false;
    }

    public void setWaveViewRotation(int rotation) {
        // Switches the music edit panel between its landscape and portrait layouts for the given
        // rotation.
        MiniMovieUtils.waveViewSwitchLandPort(rlMusicEdit, rotation);
    }
}
