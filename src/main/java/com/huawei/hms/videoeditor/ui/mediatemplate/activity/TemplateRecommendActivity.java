/*
 * Previews recommended templates against the media the user picked and lets them move on to
 * template editing or export. The launching intent supplies the picked media ("select_result") and
 * a candidate list, shown in a horizontal list in pages of up to 20. Selecting an item loads that
 * template through TemplateBySViewModel; its media are arranged on a background thread, then
 * synthesis prepares the assets. Two listeners combine template and resource progress into one
 * dialog figure, and when both reach 100, tabToEditActivity builds or reuses an editor and plays
 * the project in the preview. mHandler serialises dialog progress (real and simulated), play/pause
 * requests and seek-bar updates, while mPosition/mOldPosition index the shown page and are rolled
 * back on failure or cancel.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.ErrorCode;
import com.huawei.hms.videoeditor.common.network.http.ability.util.network.NetworkStartup;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10010;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEditorProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.cache.CacheCleanTaskExecutor;
import com.huawei.hms.videoeditor.ui.common.tools.CropDataHelper;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaexport.activity.ExportActivity;
import com.huawei.hms.videoeditor.ui.mediatemplate.adapter.TemplateRecommendAdapter;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MaterialAnalyzeUtils;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MediaAsyncTaskThreadPool;
import com.huawei.hms.videoeditor.ui.mediatemplate.viewmodel.RecommendTemplateViewModel;
import com.huawei.hms.videoeditor.ui.mediatemplate.viewmodel.TemplateBySViewModel;
import com.huawei.hms.videoeditor.ui.template.PreloadTemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadListener;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.bean.MaterialData;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateResourceData;
import com.huawei.hms.videoeditor.ui.template.module.activity.VideoModuleDetailActivity;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateCloudDataUtils;
import com.huawei.hms.videoeditor.ui.template.view.dialog.ModuleComposeDialog;
import com.huawei.hms.videoeditor.ui.template.viewmodel.ModuleEditViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TemplateRecommendActivity extends BaseUiActivity implements HuaweiVideoEditor.PlayCallback,
    HuaweiVideoEditor.SurfaceCallback {
    /**
     * Intent extra key for a start timestamp. When the value read from it is nonzero, the first
     * download success reports the time from it to synthesis end in an analytics event, then
     * clears it to 0 so it is reported only once.
     */
    public static final String AI_START_TIME = "AIStartTime";
    /**
     * Message codes handled by mHandler. PLAY_STATE_FOR_FIRST is sent by setPlayStateForFirstTime
     * and handled like PLAY_STATE except for the log text.
     */
    private static final int PLAY_STATE_FOR_FIRST = 65569;
    private static final String TAG = "TemplateRecommendActivity";
    /**
     * REFRESH opens a new compose dialog at 0% and starts the SELF_REFRESH loop that adds
     * simulated progress every 800 ms.
     */
    static final int REFRESH = 65537;
    private static final int SELF_REFRESH = 65538;
    /**
     * SEEKBAR_CODE carries the playback time as a boxed long in msg.obj, posted from
     * onPlayProgress so the seek bar is moved on the handler's thread.
     */
    private static final int SEEKBAR_CODE = 65539;
    private static final int PLAY_STATE = 65568;
    /**
     * Bundle keys shared by setPlayState, setPlayStateForFirstTime and the PLAY_STATE case;
     * IS_PLAYING holds the state the caller sees now, and the handler switches to the opposite
     * one.
     */
    private static final String IS_PLAYING = "isPlaying";
    private static final String CURRENT_TIME = "currentTime";
    private static final String SOURCE = "source";
    static final int STOP_REFRESH = 65536;
    /**
     * A child activity that returns this result code makes this activity return the same code and
     * finish.
     */
    private static final int RESULT_FINISH = 200;
    /**
     * Request codes for the export and module detail activities; onActivityResult uses both to
     * restore the template resource after the user comes back.
     */
    private static final int EXPORT_ACTIVITY = 500;
    private static final int CLIP_ACTIVITY = 501;
    /**
     * Playback time at which a browsing event is logged. The SEEKBAR_CODE case compares for exact
     * equality, so the event fires only when a progress report carries exactly this value.
     */
    private static final int BROWSING_TIME_NODE = 3008;
    /**
     * Page currently shown. TemplateRecommendAdapter holds this same list object from initView, so
     * pages are swapped by clearing and refilling it in place, never by assigning a new list.
     */
    List<MaterialsCutContent> mHveCloudTemplateList;
    ModuleEditViewModel mModuleEditViewModel;
    /**
     * Template being previewed. It is set from LiveData or rebuilt from the JSON snapshot after a
     * child activity returns, and destroyed in onDestroy.
     */
    TemplateResource mTemplateResource;
    RecommendTemplateViewModel mTemplateViewModel;
    /**
     * Set when the user backs out of the compose dialog. It forces PLAY_STATE to pause and stops
     * playTimeline from loading a cover. Selecting a different item or toggling playback clears
     * it.
     */
    boolean mIsClickBack;
    /**
     * Content id of the template being synthesised; synthesis fills it with fallbacks so it is
     * never empty afterwards.
     */
    String mTemplateId;
    /**
     * Set true by every seek-bar progress message and false on stop, finish, failure, pause or a
     * new selection. Failure listeners suppress their toast while it is true.
     */
    boolean isTimelinePlaying;
    ImageView mImagePlay;
    /**
     * Every candidate received through the intent; getTemplateListByIndex cuts the shown pages
     * from it.
     */
    private final List<MaterialsCutContent> mTotalTemplateList = new ArrayList<>();
    /**
     * Index of the page shown; the footer click advances it while mHasMore is true and resets it
     * to 0 otherwise.
     */
    private int mReplaceIndex = 0;
    private boolean mHasMore = false;
    /**
     * mPosition is the selected index within the current page. mOldPosition keeps the previous one
     * so a failed or cancelled load can restore it.
     */
    int mPosition = 0;
    int mOldPosition = 0;
    /**
     * Both counters run 0..100 and are shown as their halves summed with integer division. For
     * example, template 100 and resource 40 give 50 + 20 = 70; 99 and 99 give 49 + 49 = 98.
     */
    int mTemplateDownloadProgress = 0;
    int mResourceDownloadProgress = 0;
    private long mSynthesisStartTime;
    private long mSynthesisEndTime;
    /**
     * Computes which list items are visible for analytics; its pending runnables are removed in
     * onDestroy.
     */
    private TemplateDotManager<MaterialsCutContent> mTemplateDotManager;
    /**
     * Read from the "template_detail_entrance" extra. The value 3003 selects
     * arrangeMaterialsByTemplate instead of the old variant and enables trim-in/out setup in
     * tabToEditActivity.
     */
    private int mEntranceFrom = 0;
    private ModuleComposeDialog moduleComposeDialog;
    private SeekBar mSeekBar;
    private TextView mTvCurrentTime;
    private TextView mTotalTime;
    private TemplateManager templateManager;
    private String mSource;
    private long aiStartTime;
    /**
     * Picked media converted to MaterialData; synthesis refuses to proceed when it is empty.
     */
    private List<MaterialData> mMaterialDataList;
    private ArrayList<MediaData> mMediaDataList;
    /**
     * Last known playback position; play, seek and resume requests start from it.
     */
    private long mCurrentTime = 0;
    /**
     * Gates the simulated SELF_REFRESH loop; any real progress update through
     * updateProgress(String, int) clears it and ends the loop.
     */
    private boolean isKeepingIncreasing = false;
    private ImageView mImageBack;
    /**
     * True after the user backs out of the compose dialog. It suppresses failure toasts,
     * selection-frame refreshes and cover loading until a new dialog or resource download starts.
     */
    boolean isBottomNavBackAction = false;
    /**
     * False from onPause until the next onResume; while false, PLAY_STATE requests to start
     * playback are dropped.
     */
    private boolean isResumePlay = true;
    /**
     * Set when a child activity returns, so onResume rebinds the editor display and callback
     * instead of returning early.
     */
    private boolean isBackFromModuleEditOrExport = false;
    private boolean isVideoEditorFaCard = false;
    /**
     * True from onCreate until the first item tap or the dialog shows; while true, playTimeline
     * skips refreshSelectFrame.
     */
    private boolean isFirstInit = false;
    /**
     * Set just before a child activity is launched, so onPause rewinds the timeline to 0; cleared
     * again in onActivityResult.
     */
    private boolean isJumpVideoModuleEdit = false;
    private LinearLayout mEditView;
    private TextView mExport;
    private LinearLayout mPreview;
    private HuaweiVideoEditor mEditor;
    private RecyclerView mRecyclerView;
    private TemplateRecommendAdapter mTemplateAdapter;
    private View mFootView;
    /**
     * True while the user drags the seek bar. Progress changes then seek the editor, and
     * play-button and preview taps are ignored.
     */
    private boolean isSeekBarTouch;
    /**
     * JSON snapshot of mTemplateResource taken before opening the module detail activity;
     * resetTemplateResource rebuilds the resource from it on return.
     */
    private String mBackTempResJson;
    private String mCoverUrl;
    private String mName;
    private String mDescription;
    /**
     * Width and height parts of the selected template's aspect ratio, forwarded to the module
     * detail activity as strings.
     */
    private String mTextureViewWidth;
    private String mTextureViewHeight;
    /**
     * Picked materials matched to the template's editable elements, built by initMaterialDataList
     * and sent to the module detail activity.
     */
    private ArrayList<MaterialData> materialData;
    private TemplateBySViewModel mTemplateBySViewModel;
    /**
     * Listener passed to initTemplateResourceLiveData. Its onDownloading writes
     * mResourceDownloadProgress, while onDownloadSuccess marks mTemplateDownloadProgress complete.
     */
    public TemplateDownloadListener templateDownloadListener = new TemplateDownloadListener() {
        @Override
        public void onStartDownload() {
        }

        @Override
        public void onDownloading(final int resDownloadProgress) {
            SmartLog.i(TAG, "templateResDownloadProgress:" + resDownloadProgress);
            mResourceDownloadProgress = resDownloadProgress;
            // updateProgress(String, int) also stops the simulated progress loop, so real progress
            // takes over from the fake one.
            int totalProgress = mTemplateDownloadProgress / 2 + resDownloadProgress / 2;
            updateProgress(getString(R.string.module_compose), totalProgress);
            // At 100 it tries to open the preview; tabToEditActivity proceeds only if the template
            // counter is 100 too. Both counters are then reset to 0 either way, so the next
            // selection starts fresh.
            if (resDownloadProgress == 100) {
                SmartLog.i("TemplateRecommendActivity", "project是否准备完成，mSynthesisType: ");
                tabToEditActivity(mTemplateDownloadProgress, resDownloadProgress);
                mTemplateDownloadProgress = 0;
                mResourceDownloadProgress = 0;
                SmartLog.i("TemplateRecommendActivity", "onDownloading mTemplateDownloadProgress： "
                    + mTemplateDownloadProgress + "mResourceDownloadProgress： " + mResourceDownloadProgress);
            }
        }

        @Override
        public void onDownloadFailed(MaterialsException materialsException) {
            SmartLog.i(TAG, "[templateListener] onDownloadFailed " + materialsException.getMaterialErrorMessage());
            // A failure closes the dialog and restores the previous selection index, then reports
            // the error code with the template id.
            mHandler.sendEmptyMessage(STOP_REFRESH);
            mPosition = mOldPosition;
            mTemplateViewModel.postEvent(String.valueOf(materialsException.getMaterialErrorCode()), mTemplateId);
            // No toast while something is playing, so a background failure does not interrupt the
            // preview.
            if (isTimelinePlaying) {
                return;
            }
            runOnUiThread(() -> {
                // No toast after the user backed out of the dialog. Network error codes get the
                // result_illegal text; any other code gets service_illegal.
                if (!isBottomNavBackAction) {
                    String msg = ErrorCode.isNetworkErrorCode(materialsException.getMaterialErrorCode())
                        ? getString(R.string.result_illegal)
                        : getString(R.string.service_illegal);
                    ToastWrapper.makeText(TemplateRecommendActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onDownloadSuccess(Object object) {
            // Marks the template part complete; tabToEditActivity opens the preview only if the
            // resource counter already reads 100, and both counters are reset afterwards.
            mTemplateDownloadProgress = 100;
            SmartLog.d(TAG, "[templateListener] onDownloadSuccess, value is : "
                + object + ", mTemplateDownloadProgress: " + mTemplateDownloadProgress);
            mSynthesisEndTime = System.currentTimeMillis();
            SmartLog.i(TAG, "template synthesis cost time:" + (mSynthesisEndTime - mSynthesisStartTime) + "ms");
            tabToEditActivity(mTemplateDownloadProgress, mResourceDownloadProgress);
            mTemplateDownloadProgress = 0;
            mResourceDownloadProgress = 0;
            // The AI timing event is sent only once per launch because aiStartTime is cleared
            // right after.
            if (aiStartTime != 0) {
                HianalyticsEvent10012.postEvent(true, "AiVideoSelection_videoSelection",
                    0D, "", 1D,
                    "", mSynthesisEndTime - aiStartTime);
                aiStartTime = 0;
            }
            EditorUtils.logInfoWithTimestamp(new StringBuilder().append(
                    "[templateListener] onDownloadSuccess time ="),
                TAG);
        }

        @Override
        public void onDownloadExists(Object object) {
            SmartLog.d(TAG, "[templateListener] onDownloadExists");
            EditorUtils.logInfoWithTimestamp(new StringBuilder().append(
                    "[templateListener] onDownloadExists time ="),
                TAG);
        }

        @Override
        public void onDecompressionSuccess(String path) {
            EditorUtils.logInfoWithTimestamp(new StringBuilder().append(
                    "[templateListener] onDecompressionSuccess time ="),
                TAG);
        }
    };
    /**
     * Listener for resource downloads; it writes mResourceDownloadProgress and opens the preview
     * once both counters are 100.
     */
    public TemplateDownloadListener templateResourceDownloadListener = new TemplateDownloadListener() {
        @Override
        public void onStartDownload() {
            EditorUtils.logInfoWithTimestamp(new StringBuilder().append(
                    "[templateResourceListener] onStartDownload time ="),
                TAG);
            // A new resource download clears the dialog-back flag so failure toasts can appear
            // again.
            isBottomNavBackAction = false;
        }

        @Override
        public void onDownloading(int progress) {
            mResourceDownloadProgress = progress;
            // Same half-and-half sum as the template listener; the dialog update is posted through
            // mHandler so it runs on that handler's looper.
            int totalProgress = mTemplateDownloadProgress / 2 + progress / 2;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateProgress(getString(R.string.module_compose), totalProgress);
                    SmartLog.i("TemplateRecommendActivity", "onDownloading progress value is : " + totalProgress
                        + ", mTemplateDownloadProgress: "
                        + mTemplateDownloadProgress + ", mResourceDownloadProgress: "
                        + mResourceDownloadProgress);
                }
            });
        }

        @Override
        public void onDownloadFailed(MaterialsException materialsException) {
            SmartLog.i("TemplateRecommendActivity", "[TemplateDownloadResource] onDownloadFailed "
                + "value is : " + materialsException.getMaterialErrorMessage());
            // Same rollback as the template listener: close the dialog, restore mOldPosition and
            // report the error code.
            mHandler.sendEmptyMessage(STOP_REFRESH);
            mPosition = mOldPosition;
            mTemplateViewModel.postEvent(String.valueOf(materialsException.getMaterialErrorCode()), mTemplateId);
            if (isTimelinePlaying) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDownloadFailedToast(materialsException);
                }
            });
        }

        private void showDownloadFailedToast(MaterialsException materialsException) {
            // Toast only when the user has not backed out; the network or service message is
            // chosen by error code.
            if (!isBottomNavBackAction) {
                String msg;
                SmartLog.i("TemplateRecommendActivity", "[TemplateDownloadResource] show toast ");
                if (ErrorCode.isNetworkErrorCode(materialsException.getMaterialErrorCode())) {
                    msg = getString(R.string.result_illegal);
                } else {
                    msg = getString(R.string.service_illegal);
                }
                ToastWrapper.makeText(TemplateRecommendActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDownloadSuccess(Object object) {
            // Marks the resource part complete. Unlike templateDownloadListener, the counters are
            // not reset here.
            mResourceDownloadProgress = 100;
            SmartLog.i("TemplateRecommendActivity", "template material onDownloadSuccess " + object.toString()
                + ", mTemplateDownloadProgress: " + mTemplateDownloadProgress);
            mSynthesisEndTime = System.currentTimeMillis();
            SmartLog.i("TemplateRecommendActivity", "template synthesis cost time:"
                + (mSynthesisEndTime - mSynthesisStartTime) + "ms");
            // Opens the preview only when the template part has already finished; otherwise the
            // template listener's success call does it.
            if (mTemplateDownloadProgress == 100) {
                tabToEditActivity(mTemplateDownloadProgress, mResourceDownloadProgress);
            }
            if (aiStartTime != 0) {
                HianalyticsEvent10012.postEvent(true, "AiVideoSelection_videoSelection",
                    0D, "", 1D,
                    "", mSynthesisEndTime - aiStartTime);
                aiStartTime = 0;
            }
            EditorUtils.logInfoWithTimestamp(new StringBuilder().append(
                    "[templateResourceListener] onDownloadSuccess time ="),
                TAG);
        }

        @Override
        public void onDownloadExists(Object value) {
            EditorUtils.logInfoWithTimestamp(new StringBuilder().append(
                    "[templateResourceListener] onDownloadExists time ="),
                TAG);
            // Resources already on disk count as fully downloaded, so the preview can open without
            // a download.
            mResourceDownloadProgress = 100;
            if (mTemplateDownloadProgress == 100) {
                tabToEditActivity(mTemplateDownloadProgress, mResourceDownloadProgress);
            }
        }

        @Override
        public void onDecompressionSuccess(String filePath) {
        }
    };
    /**
     * Main-thread handler created with the activity. Every dialog, play-state and seek-bar change
     * from callbacks is funnelled through it in message order.
     */
    @SuppressLint("HandlerLeak")
    final Handler mHandler = new Handler() {
        // Simulated progress value, reset to 0 on each REFRESH.
        private int mIncreaseProcess = 0;

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case REFRESH:
                    String text = getString(R.string.module_compose);
                    showComposeDialog();
                    updateProgress(text, 0, true);
                    mIncreaseProcess = 0;
                    isKeepingIncreasing = true;
                    // First simulated step comes 800 ms later; each SELF_REFRESH reschedules
                    // itself until it stops.
                    mHandler.sendEmptyMessageDelayed(SELF_REFRESH, 800);
                    break;
                case STOP_REFRESH:
                    closeComposeDialog();
                    break;
                case SELF_REFRESH:
                    if (isKeepingIncreasing) {
                        // The simulation never goes past 50, so real progress still has room to
                        // move the bar.
                        if (mIncreaseProcess >= 50) {
                            return;
                        }
                        mIncreaseProcess += 3;
                        // Math.round of a value in [0, 2) gives 0, 1 or 2, so each tick adds 3 to
                        // 5. From 0 it reaches 50 or more after 10 to 17 ticks, about 8 to 14
                        // seconds at 800 ms each.
                        mIncreaseProcess += Math.round(Math.random() * 2);
                        String message = getString(R.string.module_compose);
                        updateProgress(message, mIncreaseProcess, true);

                        mHandler.sendEmptyMessageDelayed(SELF_REFRESH, 800);
                    }
                    break;
                // Both play-state codes carry IS_PLAYING and CURRENT_TIME in the message bundle; a
                // missing bundle or editor drops the request.
                case PLAY_STATE_FOR_FIRST:
                case PLAY_STATE:
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        SmartLog.e("TemplateRecommendActivity", "msg.getData() is null.");
                        return;
                    }
                    if (mEditor == null) {
                        SmartLog.e("TemplateRecommendActivity", "mEditor is null.");
                        return;
                    }
                    boolean playState = bundle.getBoolean(IS_PLAYING, false);
                    // IS_PLAYING true means playback is running, so the request pauses; a dialog
                    // back also always pauses.
                    if (mIsClickBack || playState) {
                        mEditor.pauseTimeLine();
                        mImagePlay.setSelected(false);
                    } else {
                        HVETimeLine timeLine = mEditor.getTimeLine();
                        if (timeLine == null) {
                            break;
                        }
                        long currentTime = bundle.getInt(CURRENT_TIME, 0);
                        // A request made at the very end restarts from 0. For example, with end
                        // time 15000 and CURRENT_TIME 15000, playback starts at 0.
                        long endTime = (currentTime == timeLine.getEndTime()) ? 0L : currentTime;
                        // Between onPause and onResume no playback starts, and the button state is
                        // left unchanged.
                        if (isResumePlay) {
                            mEditor.playCheckTimeLine(endTime, mEditor.getTimeLine().getEndTime());
                            mImagePlay.setSelected(true);
                            SmartLog.i("TemplateRecommendActivity",
                                msg.what == PLAY_STATE_FOR_FIRST ? "playTimeLine" : "playCheckTimeLine");
                        }
                    }
                    break;
                case SEEKBAR_CODE:
                    // Each progress report marks the timeline as playing, selects the play button
                    // and moves the seek bar. The seek listener does not seek back, because
                    // isSeekBarTouch is false.
                    mCurrentTime = (long) msg.obj;

                    isTimelinePlaying = true;
                    if (!mImagePlay.isSelected()) {
                        mImagePlay.setSelected(true);
                    }
                    mSeekBar.setProgress((int) mCurrentTime);
                    SmartLog.d(TAG, "seekBar onPlayProgress  " + mCurrentTime);
                    if (mCurrentTime == BROWSING_TIME_NODE) {
                        TrackingManagementData.logEvent("300800007017", "recommend_template",
                            TemplateDotManager.getBaseABJsonData());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void closeComposeDialog() {
        // Does nothing when there is no dialog, it is hidden, or the activity is finishing.
        if (moduleComposeDialog == null || !moduleComposeDialog.isShowing() || isFinishing()) {
            return;
        }
        SmartLog.i("TemplateRecommendActivity", "project is ready");
        moduleComposeDialog.dismiss();
    }

    /**
     * Reuses the editor kept in ModuleEditViewModel by pausing it and removing all its resources;
     * on that path mEditor keeps its earlier value. Otherwise it creates an editor from the
     * current project, initialises it, registers this activity for play callbacks, and binds the
     * preview on the UI thread.
     */
    private void createEditor() {
        HuaweiVideoEditor editor = mModuleEditViewModel.getEditor();
        if (editor == null) {
            editor = HuaweiVideoEditor.create(getApplication(), mTemplateResource.getProject());
            editor.initEnvironment();
            SmartLog.e("TemplateRecommendActivity", "mEditor is null, create it.");
            editor.setPlayCallback(this);
            mEditor = editor;
            runOnUiThread(() -> setEditorDisplay());
        } else {
            editor.pauseTimeLine();
            editor.removeAllResource();
        }
        mModuleEditViewModel.setEditor(editor);
    }

    // Pages of 20 templates; mHasMore tells whether a following page has at least 10 templates.
    private List<MaterialsCutContent> getTemplateListByIndex(int replaceIndex) {
        List<MaterialsCutContent> tempList = new ArrayList<>();
        if (!ArrayUtil.isEmpty(mTotalTemplateList)) {
            // Worked example with 45 templates: page 0 is items 0..19 and, since 45 - 20 = 25,
            // mHasMore is true. Page 1 is items 20..44 and mHasMore is false. With 65 templates,
            // page 2 is 40..59 and 65 - 60 = 5 gives false, so items 60..64 are never offered.
            // More than 80 templates, or an index past the last page, gives an empty list.
            if (mTotalTemplateList.size() <= 20) {
                mHasMore = false;
                tempList.addAll(mTotalTemplateList);
            } else if (mTotalTemplateList.size() <= 40) {
                if (replaceIndex == 0) {
                    mHasMore = (mTotalTemplateList.size() - 20 < 10) ? false : true;
                    tempList.clear();
                    for (int i = 0; i < 20; i++) {
                        tempList.add(mTotalTemplateList.get(i));
                    }
                } else if (replaceIndex == 1) {
                    mHasMore = false;
                    tempList.clear();
                    for (int i = 20; i < mTotalTemplateList.size(); i++) {
                        tempList.add(mTotalTemplateList.get(i));
                    }
                }
            } else if (mTotalTemplateList.size() <= 60) {
                if (replaceIndex == 0) {
                    mHasMore = true;
                    tempList.clear();
                    for (int i = 0; i < 20; i++) {
                        tempList.add(mTotalTemplateList.get(i));
                    }
                } else if (replaceIndex == 1) {
                    mHasMore = (mTotalTemplateList.size() - 40 < 10) ? false : true;
                    tempList.clear();
                    for (int i = 20; i < 40; i++) {
                        tempList.add(mTotalTemplateList.get(i));
                    }
                } else if (replaceIndex == 2) {
                    mHasMore = false;
                    tempList.clear();
                    for (int i = 40; i < mTotalTemplateList.size(); i++) {
                        tempList.add(mTotalTemplateList.get(i));
                    }
                }
            } else if (mTotalTemplateList.size() <= 80) {
                if (replaceIndex == 0) {
                    mHasMore = true;
                    tempList.clear();
                    for (int i = 0; i < 20; i++) {
                        tempList.add(mTotalTemplateList.get(i));
                    }
                } else if (replaceIndex == 1) {
                    mHasMore = true;
                    tempList.clear();
                    for (int i = 20; i < 40; i++) {
                        tempList.add(mTotalTemplateList.get(i));
                    }
                } else if (replaceIndex == 2) {
                    mHasMore = (mTotalTemplateList.size() - 60 < 10) ? false : true;
                    tempList.clear();
                    for (int i = 40; i < 60; i++) {
                        tempList.add(mTotalTemplateList.get(i));
                    }
                } else if (replaceIndex == 3) {
                    mHasMore = false;
                    tempList.clear();
                    for (int i = 60; i < mTotalTemplateList.size(); i++) {
                        tempList.add(mTotalTemplateList.get(i));
                    }
                }
            }
        }
        return tempList;
    }

    private void initData() {
        // Clears the download manager's selected id and cancel flag before observers attach, so a
        // leftover state from an earlier screen does not affect this one.
        TemplateDownloadManager.setTemplateId(null);
        TemplateDownloadManager.setCancel(false);
        // Each observer is bound to this activity's lifecycle, so LiveData delivers only while it
        // is started and stops delivering after destruction.
        mTemplateBySViewModel.getTemplateResources().observe(this,
            templateResourceData -> onTemplateResourcesLoaded(templateResourceData));
        mTemplateBySViewModel.getErrorString().observe(this, s -> onErrorMessage(s));
        mTemplateBySViewModel.getTemplateSupport().observe(this,
            supported -> onNetworkCheckResult(supported));
        mTemplateBySViewModel.getTemplateResourcesProgress().observe(this, map -> onDownloadProgressMap(map));

        // The empty-string LiveData is only logged by TemplateObserver.
        mTemplateBySViewModel.getEmptyString().observe(this, new TemplateObserver());
    }

    private void initEvent() {
        // Back, edit, export and play buttons go through OnClickRepeatedListener wrappers; item
        // taps go straight to onItemSelected.
        mImageBack.setOnClickListener(new OnClickRepeatedListener(view -> onBackButtonClick(view)));

        mEditView.setOnClickListener(new OnClickRepeatedListener(view -> onEditButtonClick(view)));

        mExport.setOnClickListener(new OnClickRepeatedListener(view -> onExportButtonClick(view)));

        mImagePlay.setOnClickListener(new OnClickRepeatedListener(view -> onPlayButtonClick(view)));

        mTemplateAdapter.setOnItemClickListener(position -> onItemSelected(position));

        // The footer switches to the next page, or wraps back to page 0 once no further page
        // qualifies.
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHasMore) {
                    mReplaceIndex++;
                } else {
                    mReplaceIndex = 0;
                }
                List<MaterialsCutContent> tempList = getTemplateListByIndex(mReplaceIndex);
                // A page of fewer than 10 templates is emptied and the footer removed.
                if (tempList.size() < 10) {
                    tempList.clear();
                    mTemplateAdapter.removeFooterView(mFootView);
                }

                // The new page starts with its first item selected; the shared list is refilled in
                // place so the adapter sees the change.
                mPosition = 0;
                mHveCloudTemplateList.clear();
                mHveCloudTemplateList.addAll(tempList);
                if (null != mTemplateAdapter) {
                    mTemplateAdapter.setSelectedPosition(mPosition);
                    mTemplateAdapter.notifyDataSetChanged();
                    dottingTemplate();
                }
                if (null != mRecyclerView) {
                    mRecyclerView.smoothScrollToPosition(0);
                }

                SmartLog.i("TemplateRecommendActivity", "change clicked. cancel preloadTask.");
                // Preload tasks for the old page are dropped and rebuilt around position 0 of the
                // new page.
                PreloadTemplateDownloadManager.getInstance().stopAndRemoveAllPreloadTask();
                PreloadTemplateDownloadManager.getInstance()
                    .preparePreloadTask(mPosition, mHveCloudTemplateList);

                MaterialsCutContent hveMaterialsCutContent = mHveCloudTemplateList.get(mPosition);
                mCoverUrl = hveMaterialsCutContent.getCoverUrl();
                mName = hveMaterialsCutContent.getContentName();
                mDescription = hveMaterialsCutContent.getDescription();
                // Records the new selection's id with the download manager before starting its
                // load.
                TemplateDownloadManager.setTemplateId(
                    tempList.get(mPosition).getContentId());
                initTemplateResource();
                AutoTrackClick.onViewClick(view);
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean isTouchBeforeState;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The time label always follows the bar, but the editor is sought only during a
                // user drag, so programmatic setProgress calls from playback do not seek.
                mTvCurrentTime.setText(mTemplateViewModel.getStandardTime((long) progress));
                if (isSeekBarTouch && mEditor != null) {
                    mEditor.seekTimeLine(progress);
                    mCurrentTime = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarTouch = true;
                // Remembers whether playback was running when the drag began, then pauses so seeks
                // are not fought by playback.
                isTouchBeforeState = isTimelinePlaying;
                if (mEditor != null) {
                    mEditor.pauseTimeLine();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekBarTouch = false;
                if (mEditor != null) {
                    // Playback restarts from the dragged position only if it was running before.
                    // The setPlayState call passes the opposite state, so the handler applies the
                    // same play or pause again and updates the button.
                    if (isTouchBeforeState) {
                        if (mEditor.getTimeLine() != null) {
                            mEditor.playCheckTimeLine(mCurrentTime, mEditor.getTimeLine().getEndTime());
                        }
                    } else {
                        mEditor.pauseTimeLine();
                    }
                    setPlayState(!isTouchBeforeState, mCurrentTime);
                }
            }
        });

        mPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the preview toggles play/pause, except during a seek-bar drag.
                if (!isSeekBarTouch) {
                    refreshButtonState();
                }
                AutoTrackClick.onViewClick(view);
            }
        });
        onRecycleViewListener();
    }

    /**
     * Builds materialData. For each editable element with asset type 104 or 102, it looks for
     * deduplicated picked materials whose path equals the element's URL, clones each match, and
     * copies the element's duration, trim-in and trim-out onto the clone. The original entries are
     * left unchanged. With null input, no template property or no editable elements, the previous
     * materialData is kept.
     */
    private void initMaterialDataList(List<MaterialData> pathList, TemplateResource templateResource) {
        SmartLog.i("TemplateRecommendActivity", "[initMaterialDataList] mMaterialDataList is " + pathList);
        if (pathList != null && templateResource != null) {
            HVEDataTemplateProperty hveDataTemplateProperty = templateResource.getTemplateProperty();
            if (hveDataTemplateProperty == null) {
                SmartLog.i("TemplateRecommendActivity", "[initMaterialDataList] hveDataTemplateProperty is null");
                return;
            }
            List<HVEEditableElement> hveEditableElements = hveDataTemplateProperty.getEditableElements();
            if (hveEditableElements != null && !hveEditableElements.isEmpty()) {
                materialData = new ArrayList<>();
                for (int i = 0; i < hveEditableElements.size(); ++i) {
                    HVEEditableElement hveEditableElement = hveEditableElements.get(i);
                    if (hveEditableElement == null
                        || (hveEditableElement.getAssetType() != 104
                        && hveEditableElement.getAssetType() != 102)) {
                        continue;
                    }
                    final String oldFilePath = hveEditableElement.getUrl();
                    // Duplicates are removed again for every element, so each element is matched
                    // against the same deduplicated list.
                    List<MaterialData> list = mTemplateBySViewModel.removeDuplicate(pathList);
                    for (int j = 0; j < list.size(); ++j) {
                        final String newFilePath = list.get(j).getPath();
                        if (oldFilePath.equals(newFilePath)) {
                            SmartLog.i("TemplateRecommendActivity", "[initMaterialDataList] equals");
                            MaterialData matData = (MaterialData) list.get(j).clone();
                            matData.setValidDuration(hveEditableElement.getDuration());
                            matData.setCutTrimIn(hveEditableElement.getTrimIn());
                            matData.setCutTrimOut(hveEditableElement.getTrimOut());
                            materialData.add(matData);
                        }
                    }
                }
            } else {
                SmartLog.i("TemplateRecommendActivity", "[initMaterialDataList] hveEditableElements no data");
            }
        } else {
            SmartLog.i("TemplateRecommendActivity", "[initMaterialDataList] "
                + "mMaterialDataList or mTemplateResource is null");
        }
    }

    /**
     * Must run after initView, because it fills mHveCloudTemplateList, mTemplateAdapter and
     * mFootView, which initView creates; onCreate keeps that order.
     */
    private void initObject() {
        mTemplateDotManager = new TemplateDotManager<>();
        SafeIntent safeIntent = new SafeIntent(getIntent());
        mSource = safeIntent.getStringExtra(SOURCE);
        aiStartTime = safeIntent.getLongExtra(AI_START_TIME, 0L);
        mEntranceFrom = safeIntent.getIntExtra("template_detail_entrance", 0);
        isVideoEditorFaCard = safeIntent.getBooleanExtra("is_video_editor_fa_card", false);
        // Registers this activity under the source tag from the intent.
        ActivityUtils.addActivity(mSource, this);
        mTemplateBySViewModel = new ViewModelProvider(this, factory).get(TemplateBySViewModel.class);
        mModuleEditViewModel = new ViewModelProvider(this, factory).get(ModuleEditViewModel.class);
        mTemplateViewModel = new ViewModelProvider(this, factory).get(RecommendTemplateViewModel.class);
        mMaterialDataList = new ArrayList<>();
        mMediaDataList = safeIntent.getParcelableArrayListExtra("select_result");
        SmartLog.i("TemplateRecommendActivity", "mMediaDataList is" + mMediaDataList);
        // Picked media arrive as MediaData and are converted once to MaterialData for synthesis.
        if (!ArrayUtil.isEmpty(mMediaDataList)) {
            mMaterialDataList.addAll(CropDataHelper.convertMediaDataToMaterialData(mMediaDataList));
        }
        List<MaterialsCutContent> materialsCutContentList = safeIntent.getParcelableArrayListExtra("HVEAutoTemplateList");
        if (!ArrayUtil.isEmpty(materialsCutContentList)) {
            mTotalTemplateList.clear();
            mTotalTemplateList.addAll(materialsCutContentList);
            // The "more" footer is shown only when 30 or more templates were received.
            if (mTotalTemplateList.size() >= 30) {
                mTemplateAdapter.addFooterView(mFootView);
            }
            mHveCloudTemplateList.addAll(getTemplateListByIndex(0));
            mTemplateAdapter.notifyDataSetChanged();
            // The first item of the first page is selected at start and its cover, name and
            // description are kept for the module detail activity.
            MaterialsCutContent hveMaterialsCutContent = mHveCloudTemplateList.get(mPosition);
            dottingTemplate();
            mCoverUrl = hveMaterialsCutContent.getCoverUrl();
            mName = hveMaterialsCutContent.getContentName();
            mDescription = hveMaterialsCutContent.getDescription();
            // Start of the synthesis timing measured by the download listeners' cost logs.
            mSynthesisStartTime = System.currentTimeMillis();
            mTemplateBySViewModel.initTemplateResourceLiveData(hveMaterialsCutContent,
                templateDownloadListener, false);

            SmartLog.i("TemplateRecommendActivity", "Prepare preloadTask.");
            // Preloading starts around the initial position after the first load has been
            // requested.
            PreloadTemplateDownloadManager.getInstance().preparePreloadTask(mPosition, mHveCloudTemplateList);
        }

    }

    private void initTemplateResource() {
        mTemplateDownloadProgress = 0;
        mResourceDownloadProgress = 0;
        // With an empty page, nothing is loaded.
        if (!ArrayUtil.isEmpty(mHveCloudTemplateList) && mHveCloudTemplateList.size() >= mPosition) {
            MaterialsCutContent hveCloudTemplate = mHveCloudTemplateList.get(mPosition);
            if (hveCloudTemplate == null) {
                return;
            }
            // Playback of the previous template stops and the position returns to 0 before the new
            // one loads.
            if (mEditor != null) {
                mEditor.pauseTimeLine();
                isTimelinePlaying = false;
                SmartLog.i("TemplateRecommendActivity", "initTemplateResource pauseTimeLine");
                mCurrentTime = 0;
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
                mTvCurrentTime.setText(TimeUtils.makeTimeString(this, 0L));
                // Pending seek-bar messages from the old template are dropped so they cannot move
                // the reset bar.
                mHandler.removeMessages(SEEKBAR_CODE);
                SmartLog.i("TemplateRecommendActivity", "reset progress 0 current Time 00:00");
            }
            SmartLog.i("TemplateRecommendActivity", "initTemplateResource initTemplateResourceLiveData");
            mTemplateBySViewModel.initTemplateResourceLiveData(hveCloudTemplate,
                templateDownloadListener, false);
        }
    }

    /**
     * Creates the views, the horizontal list and the adapter over mHveCloudTemplateList. The
     * footer is inflated here but attached only by initObject when enough templates exist.
     */
    private void initView() {
        mImageBack = findViewById(R.id.iv_back);
        mEditView = findViewById(R.id.edit_layout);
        mExport = findViewById(R.id.tv_save);
        mPreview = findViewById(R.id.preview_layout);
        mSeekBar = findViewById(R.id.video_seek_bar);
        mImagePlay = findViewById(R.id.preview_video_state);
        mTvCurrentTime = findViewById(R.id.tv_current_time);
        mTotalTime = findViewById(R.id.tv_total_time);
        mRecyclerView = findViewById(R.id.list);
        FilterLinearLayoutManager layoutManager = new FilterLinearLayoutManager(this, RecyclerView.HORIZONTAL,
            false);
        mRecyclerView.setLayoutManager(layoutManager);
        mHveCloudTemplateList = new ArrayList<>();
        mTemplateAdapter = new TemplateRecommendAdapter(this, mHveCloudTemplateList, R.layout.adapter_recommend_template);
        mFootView = LayoutInflater.from(this).inflate(R.layout.adapter_recommend_template_foot_view,
            mRecyclerView, false);
        mRecyclerView.setAdapter(mTemplateAdapter);
        mTvCurrentTime.setText(TimeUtils.makeTimeString(this, 0L));
    }

    /**
     * True only when the template property's adapter mode is 1. A missing resource or property
     * gives false. playTimeline passes the negation to updateTemplateResources, and the module
     * detail activity receives it as "Full_Display".
     */
    private boolean isFullDisplay() {
        TemplateResource templateResource = mTemplateResource;
        if (templateResource == null) {
            SmartLog.i("TemplateRecommendActivity", "[isFullDisplay] templateResource == null");
            return false;
        }
        HVEDataTemplateProperty projectData = templateResource.getTemplateProperty();

        if (projectData == null) {
            SmartLog.i("TemplateRecommendActivity", "[isFullDisplay] dataProject == null");
            return false;
        }
        SmartLog.i("TemplateRecommendActivity", "[isFullDisplay] templateAdapterMode is "
            + projectData.getTemplateAdapterMode());
        return (projectData.getTemplateAdapterMode()) == 1;
    }

    /**
     * On a mobile-only connection, lists the project resources that are not yet downloaded and
     * shows the no-WiFi toast on the UI thread if any remain. Without that connection, it only
     * logs.
     */
    final void isShowMobileConToast() {
        SmartLog.i("TemplateRecommendActivity", "[isShowMobileConToast]"
            + " start time =" + System.currentTimeMillis());
        if (NetworkStartup.isOnlyMobileConn()) {
            List<String> resourceId =
                HVEUtil.getDataProjectResourceId(mTemplateResource.getProject());
            List<String> listNotDownload = TemplateManager.getInstance().getNotDownloadResource(resourceId);
            SmartLog.i("TemplateRecommendActivity", "isShowMobileConToast notDownload size=" + listNotDownload.size());
            if (ArrayUtil.isNotEmpty(listNotDownload)) {
                SmartLog.i("TemplateRecommendActivity", "MobileConn");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastWrapper.makeText(TemplateRecommendActivity.this,
                            getString(R.string.no_wifi), Toast.LENGTH_SHORT)
                            .show();
                    }
                });
            }
        }
        EditorUtils.logInfoWithTimestamp(new StringBuilder().append(
                "[isShowMobileConToast] end time = "),
            TAG);
    }

    private void setEditorDisplay() {
        // The editor renders into mPreview only while the activity is valid.
        if (isValidActivity()) {
            if (mEditor != null) {
                mEditor.setDisplay(mPreview, this);
            }
        }
    }

    /**
     * Runs on a background thread submitted by onTemplateResourcesLoaded. The entrance value picks
     * which arranging routine orders the picked media against the template. Only a successful
     * arrangement continues to synthesis; otherwise the result is just logged.
     */
    private void arrangeMaterialsByTemplate(HVEDataTemplateProperty templateProperty) {
        long startArrangeTime = System.currentTimeMillis();
        boolean isArrange;

        if (mEntranceFrom == 3003) {
            isArrange = MaterialAnalyzeUtils.arrangeMaterialsByTemplate(mMediaDataList, templateProperty);
        } else {
            isArrange = MaterialAnalyzeUtils.arrangeMaterialsByTemplateOld(mMediaDataList, templateProperty);
        }

        SmartLog.i(TAG, "arrange materials cost time:" + (System.currentTimeMillis() - startArrangeTime) + "ms");
        if (isArrange) {
            synthesis();
        } else {
            SmartLog.i("TemplateRecommendActivity", "isArrange value is : " + false);
            SmartLog.i("TemplateRecommendActivity", "templateResource value is : " + mTemplateResource);
        }
    }

    private void onTemplateResourcesLoaded(TemplateResourceData templateResourceData) {
        SmartLog.i("TemplateRecommendActivity", "getTemplateResources time =" + System.currentTimeMillis());
        // Only the first resource in the list is used; an empty list leaves the previous
        // mTemplateResource in place.
        if (templateResourceData.getTemplateResourceList().size() > 0) {
            mTemplateResource = templateResourceData.getTemplateResourceList().get(0);
            mTemplateResource.correctWithTime();
        }
        if (mTemplateResource == null) {
            return;
        }
        HVEDataTemplateProperty templateProperty = mTemplateResource.getTemplateProperty();
        // A template with no editable elements cannot take the user's media, so nothing is
        // arranged.
        if (templateProperty == null || ArrayUtil.isEmpty(templateProperty.getEditableElements())) {
            return;
        }
        ThreadPoolUtil.backgroundSubmit(() -> arrangeMaterialsByTemplate(templateProperty));
    }

    private void onErrorMessage(String errorString) {
        // An empty error string is ignored; any other closes the dialog and shows the string as a
        // toast.
        if (TextUtils.isEmpty(errorString)) {
            SmartLog.e("TemplateRecommendActivity", "return error msg is null");
            return;
        }
        mHandler.sendEmptyMessage(STOP_REFRESH);
        runOnUiThread(() -> showErrorToast(errorString));
    }

    private void onNetworkCheckResult(Boolean connected) {
        // A false template-support value shows the not-supported toast on the UI thread.
        if (!connected) {
            runOnUiThread(() -> showTemplateNotSupportToast());
        }
    }

    private void onDownloadProgressMap(Map map) {
        // The progress map is keyed by content id; only the selected template's entry updates the
        // template counter. A missing key keeps the last value, and the dialog is still refreshed.
        MaterialsCutContent hveMaterialsCutContent = mHveCloudTemplateList.get(mPosition);
        Object progressObject = map.get(hveMaterialsCutContent.getContentId());
        if (progressObject != null) {
            mTemplateDownloadProgress = (int) progressObject;

        }
        int totalProgress = mTemplateDownloadProgress / 2 + mResourceDownloadProgress / 2;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateProgress(getString(R.string.module_compose), totalProgress);
                SmartLog.i(TAG, "onDownloading total progress value is : " + totalProgress
                    + ", mTemplateDownloadProgress: "
                    + mTemplateDownloadProgress + ", mResourceDownloadProgress: " + mResourceDownloadProgress);
            }
        });
    }

    private void onPlayButtonClick(View view) {

        EditorUtils.logInfoWithTimestamp(
            new StringBuilder().append("[Play Click] start time ="),
            "TemplateRecommendActivity");
        // Taps while dragging the seek bar are ignored so the drag's own play/pause handling wins.
        if (isSeekBarTouch) {
            return;
        }
        SmartLog.d(TAG, "Template video play or pause.");
        refreshButtonState();
    }

    private void onItemSelected(int position) {
        EditorUtils.logInfoWithTimestamp(new StringBuilder().append(
                "[onItemClick] start time ="),
            TAG);
        isBackFromModuleEditOrExport = false;
        isFirstInit = false;
        // Tapping the already selected item does nothing. Otherwise the old index is kept for
        // rollback, preloading restarts around the new index, and the new template starts loading.
        if (position != mPosition) {
            mIsClickBack = false;
            SmartLog.i(TAG, "Template recommend select position:" +
                position);
            TemplateDownloadManager.setCancel(false);
            mOldPosition = mPosition;
            mPosition = position;

            SmartLog.i("TemplateRecommendActivity", "select clicked. cancel preloadTask.");
            PreloadTemplateDownloadManager.getInstance().stopAndRemoveAllPreloadTask();
            PreloadTemplateDownloadManager.getInstance().preparePreloadTask(mPosition, mHveCloudTemplateList);
            TemplateDownloadManager.setTemplateId(
                mHveCloudTemplateList.get(mPosition).getContentId());
            initTemplateResource();
        }

    }

    private void onBackButtonClick(View view) {

        SmartLog.i("TemplateRecommendActivity", "back clicked. cancel preloadTask.");
        // Stops preloads here; onBackPressed stops them again and then deletes the template if
        // needed.
        PreloadTemplateDownloadManager.getInstance().stopAndRemoveAllPreloadTask();
        onBackPressed();
    }

    private void onEditButtonClick(View view) {
        SmartLog.i("TemplateRecommendActivity", "jump VideoModuleDetailActivity time = " + System.currentTimeMillis());
        TrackingManagementData.logEvent("300800007002", "recommend_template",
            TemplateDotManager.getBaseABJsonData());

        SmartLog.i("TemplateRecommendActivity", "edit clicked. cancel preloadTask.");
        // Preloads stop before the module detail activity opens.
        PreloadTemplateDownloadManager.getInstance().stopAndRemoveAllPreloadTask();
        toggleVideoEditPage();
    }

    private void onExportButtonClick(View view) {

        SmartLog.i("TemplateRecommendActivity", "toggleExportActivity");
        isBackFromModuleEditOrExport = false;
        SmartLog.i("TemplateRecommendActivity", "export clicked. cancel preloadTask.");
        PreloadTemplateDownloadManager.getInstance().stopAndRemoveAllPreloadTask();
        toggleExportActivity();
    }

    /**
     * After the end, the timeline rewinds to 0. setPlayState receives true, so the handler pauses
     * and unselects the play button.
     */
    private void onPlayFinishedUi() {
        SmartLog.i("TemplateRecommendActivity", "onPlayFinished !");
        isTimelinePlaying = false;
        mCurrentTime = 0;
        if (mEditor != null) {
            mEditor.seekTimeLine(0);
        }
        mSeekBar.setProgress((int) mCurrentTime);
        setPlayState(!isTimelinePlaying, mCurrentTime);
    }

    private void onPlayStoppedUi() {
        isTimelinePlaying = false;
        mImagePlay.setSelected(false);
        SmartLog.i("TemplateRecommendActivity", "onPlayStopped !");
    }

    private void updateTimelineDuration() {
        // Runs on the UI thread, posted by playTimeline. The seek bar's maximum is the project
        // timeline duration cast to int.
        if (mEditor == null) {
            return;
        }
        if (mTemplateResource.getProject() != null && mTemplateResource.getProject().getTimeline() != null) {
            long totalDuration = mTemplateResource.getProject().getTimeline().getDuration();
            mSeekBar.setMax((int) totalDuration);
            mTotalTime.setText(mTemplateViewModel.getStandardTime(totalDuration));
        }
        isBackFromModuleEditOrExport = false;
    }

    private void refreshSelectFrame() {
        // After a dialog back the highlight stays where the adapter already has it; out-of-range
        // indices only log a warning.
        if (mIsClickBack || isBottomNavBackAction) {
            return;
        }
        mTemplateAdapter.setSelectedPosition(mPosition);
        mTemplateAdapter.setOldSelectedPosition(mOldPosition);
        if (mHveCloudTemplateList == null) {
            return;
        }
        int size = mHveCloudTemplateList.size();
        if (mOldPosition < 0 || mPosition < 0
            || mOldPosition >= size || mPosition >= size) {
            SmartLog.w(TAG, "[playTimeline] oldPos < 0 || mPosition < 0 || oldPos >= size || mPosition >= size");
            return;
        }
        mTemplateAdapter.updateSelectFrame(mPosition, mOldPosition);
    }

    private void refreshButtonState() {
        // Logs a pause event when playing and a play event otherwise, before toggling.
        TrackingManagementData.logEvent(isTimelinePlaying ? "300800007004" : "300800007003",
            "recommend_template", TemplateDotManager.getBaseJsonData());
        // After a dialog back, the next toggle starts from 0.
        if (mIsClickBack) {
            mIsClickBack = false;
            mCurrentTime = 0;
        }
        // An unselected play button means nothing is playing, whatever the flag says, so the
        // handler then starts playback instead of pausing.
        if (!mImagePlay.isSelected()) {
            isTimelinePlaying = false;
        }
        setPlayState(isTimelinePlaying, mCurrentTime);
    }

    private void resetTemplateResource() {
        // Rebuilds the resource from the snapshot taken before the module detail activity opened.
        // If the snapshot, the editable elements, the editor or its timeline is missing, it stops
        // quietly; otherwise playback restarts from 0.
        if (StringUtil.isEmpty(mBackTempResJson)) {
            return;
        }

        mTemplateResource = GsonUtils.fromJson(mBackTempResJson, TemplateResource.class);
        if (mTemplateResource == null) {
            return;
        }
        mTemplateResource.correctWithTime();
        HVEDataTemplateProperty templateProperty = mTemplateResource.getTemplateProperty();
        if (templateProperty == null || ArrayUtil.isEmpty(templateProperty.getEditableElements())) {
            return;
        }
        if (mEditor == null) {
            return;
        }
        HVETimeLine timeLine = mEditor.getTimeLine();
        if (timeLine == null) {
            return;
        }
        mEditor.playCheckTimeLine(0L, timeLine.getEndTime());
        mImagePlay.setSelected(true);
    }

    /**
     * Sends the state the caller sees now; the PLAY_STATE case switches to the opposite one. Time
     * is stored as an int.
     */
    private void setPlayState(boolean playState, long time) {
        Message msg = mHandler.obtainMessage(PLAY_STATE);
        Bundle data = new Bundle();
        data.putInt(CURRENT_TIME, (int) time);
        data.putBoolean(IS_PLAYING, playState);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    private void showComposeDialog() {
        // Any dialog still showing is dismissed, and a new one replaces it each time.
        if (moduleComposeDialog != null) {
            if (moduleComposeDialog.isShowing()) {
                moduleComposeDialog.dismiss();
            }
        }
        moduleComposeDialog = new ModuleComposeDialog(this, getString(R.string.module_compose));
        moduleComposeDialog.setCanceledOnTouchOutside(false);
        // Showing a dialog clears the back flag, so this selection's failures can show toasts
        // again.
        if (!moduleComposeDialog.isShowing() && ActivityUtils.isValid(this)) {
            isBottomNavBackAction = false;
            moduleComposeDialog.show();
            moduleComposeDialog.showLoading();
        }
        // The dialog spans the full width and wraps its content height.
        if (moduleComposeDialog.getWindow() != null) {
            WindowManager.LayoutParams lp = moduleComposeDialog.getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            moduleComposeDialog.getWindow().setAttributes(lp);
        }
        moduleComposeDialog.setOnCancelClickListener(new ModuleComposeDialog.OnCancelClickListener() {
            @Override
            public void onBack() {
                SmartLog.i("TemplateRecommendActivity", "onBack onBack.");
                // Backing out marks both back flags, clears the AI timing and cancels the running
                // download.
                isBottomNavBackAction = true;
                mIsClickBack = true;
                aiStartTime = 0;
                moduleComposeDialog.dismiss();
                TemplateDownloadManager.cancelDownLoadTask();
                SmartLog.i("TemplateRecommendActivity", "moduleComposeDialog.getProgress():"
                    + moduleComposeDialog.getProgress());
                // Under 100%, the previous template is selected again and reloaded. At 100%, only
                // the adapter highlight is moved back to mPosition if it differs.
                if (moduleComposeDialog.getProgress() < 100) {
                    mPosition = mOldPosition;
                    TemplateDownloadManager.setTemplateId(mHveCloudTemplateList.get(mPosition)
                        .getContentId());
                    initTemplateResource();
                } else {
                    if (null != mTemplateAdapter && mTemplateAdapter.getSelectedPosition() != mPosition) {
                        mTemplateAdapter.setSelectedPosition(mPosition);
                        mTemplateAdapter.notifyItemChanged(mPosition);
                        mTemplateAdapter.notifyItemChanged(mOldPosition);

                    }

                }

            }

            @Override
            public void onCancelClick() {
                SmartLog.i("TemplateRecommendActivity", "onCancelClick onBack.");
            }
        });
    }

    /**
     * Runs on the background thread from arrangeMaterialsByTemplate. It records the template id
     * and segment count, starts an analytics event, matches materials, requests the template again
     * with the flag true, and hands the editable video/image elements to
     * TemplateManager.prepareAsset.
     */
    private void synthesis() {
        EditorUtils.logInfoWithTimestamp(new StringBuilder()
                .append("[synthesis] start time ="),
            TAG);
        mTemplateId = mHveCloudTemplateList.get(mPosition).getContentId();
        int segments = mHveCloudTemplateList.get(mPosition).getSegments();
        SharedPreferenceUtil.get("TEMPLATE_DOTTING").put("TEMPLATE_SEGMENT", segments);

        // Template id fallback order: the list entry's content id, then the project's template id,
        // then a random UUID. An empty content id with a project id "t1" gives "t1"; with both
        // empty, a UUID is used.
        if (TextUtils.isEmpty(mTemplateId)) {
            if (mTemplateResource != null && mTemplateResource.getProject() != null) {
                mTemplateId = mTemplateResource.getProject().getTemplateId();
            }
        }
        if (TextUtils.isEmpty(mTemplateId)) {
            mTemplateId = UUID.randomUUID().toString();
        }
        if (mTemplateResource == null) {
            return;
        }
        HVEDataTemplateProperty templateProperty = mTemplateResource.getTemplateProperty();
        // Without picked media there is nothing to place in the template, so synthesis stops here.
        if (mMaterialDataList == null || mMaterialDataList.size() <= 0) {
            SmartLog.e(TAG, "resource path is null, ");
            return;
        }
        if (templateManager == null) {
            templateManager = TemplateManager.getInstance();
        }
        HianalyticsEvent10010 instance = HianalyticsEvent10010.create(mTemplateId);
        instance.setStartTime(System.currentTimeMillis());
        instance.setTemplateId(mTemplateId);
        instance.setChannel("RECOMMEND");
        initMaterialDataList(mMaterialDataList, mTemplateResource);
        MaterialsCutContent hveMaterialsCutContent = mHveCloudTemplateList.get(mPosition);
        mTemplateBySViewModel.initTemplateResourceLiveData(hveMaterialsCutContent,
            templateDownloadListener, true);

        SmartLog.i("TemplateRecommendActivity", "prepareAsset start");
        templateManager.prepareAsset(this, null, templateProperty.getEditableVIElements(),
            mTemplateResource,
            new TemplatePrepareAssetCallback(this, templateProperty));
    }

    /**
     * Real progress from downloads; clearing isKeepingIncreasing ends the simulated loop before
     * the dialog is updated.
     */
    final void updateProgress(String message, int progress) {
        isKeepingIncreasing = false;
        updateProgress(message, progress, false);
    }

    final void tabToEditActivity(int projectProgress, int resourceProgress) {
        // Both template and resource progress must be exactly 100; otherwise it only logs an
        // error.
        if (projectProgress != 100 || resourceProgress != 100) {
            SmartLog.e("TemplateRecommendActivity",
                "[tabToEditActivity]templateDownloadProgress!=100 ||templateResDownloadProgress!=100");
        } else {
            if (!isValidActivity()) {
                return;
            }

            SmartLog.i("TemplateRecommendActivity", "Clicked Template is downloaded. Start preloadTask.");
            // Background preloading of other templates resumes only after the selected one is
            // ready.
            PreloadTemplateDownloadManager.getInstance().startPreloadTask();

            if (mTemplateResource != null && mTemplateResource.getProject() != null) {
                List<String> resourceId = HVEUtil.getDataProjectResourceId(mTemplateResource.getProject());
                // Writes the downloaded element paths into the template resource before the
                // project is played.
                TemplateCloudDataUtils.writeElementPathToProject(resourceId, mTemplateResource, null);
            }
            HianalyticsEvent10010 hianalyticsEvent10010 = HianalyticsEvent10010.getInstance(mTemplateId);
            if (hianalyticsEvent10010 != null) {
                hianalyticsEvent10010.setResourceDownloadedTime(System.currentTimeMillis());
            }
            if (ArrayUtil.isEmpty(mHveCloudTemplateList)) {
                return;
            }
            // Read from the selected entry of the page as "W*H". For example, "9*16" gives width "9"
            // and height "16". A value without exactly one '*' keeps the previous width and
            // height.
            String aspectRatio = mHveCloudTemplateList.get(mPosition).getAspectRatio();
            if (!TextUtils.isEmpty(aspectRatio)) {
                String[] ratioParts = aspectRatio.split("\\*");
                if (ratioParts.length != 2) {
                    SmartLog.e("TemplateRecommendActivity", "aspectRatio value Illegal");
                } else {
                    mTextureViewWidth = ratioParts[0];
                    mTextureViewHeight = ratioParts[1];
                }
            }
            long startTrimTime = System.currentTimeMillis();
            // Trim-in/out setup runs only for entrance value 3003.
            if (mEntranceFrom == 3003) {
                MediaAsyncTaskThreadPool.getInstance().setElementsTrimInAndOut();
            }
            SmartLog.i(TAG, "getTrimIn total cost time:" + (System.currentTimeMillis() - startTrimTime) + "ms");
            // playTimeline builds and plays the project; the canvas is initialised on the editor
            // afterwards.
            playTimeline();
            mTemplateViewModel.initCanvas(mEditor);
            TrackingManagementData.logEvent("300800007016", "recommend_template",
                TemplateDotManager.getBaseABJsonData());
        }
    }

    private void toggleExportActivity() {
        EditorUtils.logInfoWithTimestamp(new StringBuilder().append(
                "[toggleExportActivity] start time ="),
            TAG);
        // Passing true pauses playback before export.
        setPlayState(true, mCurrentTime);
        // Export needs the preview, the editor, its timeline, a cover lane whose first asset
        // exists, and a template resource with a property; if any is missing it returns without a
        // message to the user.
        if (mPreview == null) {
            SmartLog.w("TemplateRecommendActivity", "mVirtualVideo is null or activity is null");
            return;
        }
        if (mEditor == null) {
            SmartLog.e("TemplateRecommendActivity", "simpleExport mEditor null return");
            return;
        }

        HVETimeLine timeLine = mEditor.getTimeLine();
        if (timeLine == null) {
            SmartLog.e("TemplateRecommendActivity", "simpleExport timeLine null return");
            return;
        }
        HVELane coverLane = timeLine.getVideoCoverLane();
        if (coverLane == null) {
            return;
        }
        List<HVEAsset> assets = coverLane.getAssets();
        if (ArrayUtil.isEmpty(assets)) {
            return;
        }
        HVEAsset asset = assets.get(0);
        if (asset == null) {
            return;
        }
        if (mTemplateResource == null) {
            SmartLog.w("TemplateRecommendActivity", "[toggleExportActivity] mTemplateResource is null");
            return;
        }
        if (mTemplateResource.getTemplateProperty() == null) {
            SmartLog.e("TemplateRecommendActivity", "[toggleExportActivity] templateProperty is null.");
            return;
        }
        TrackingManagementData.logEvent("300800007005", "recommend_template",
            TemplateDotManager.getBaseABJsonData());
        Intent intent = new Intent(this, ExportActivity.class);
        intent.putExtra("exportType", 102);
        intent.putExtra("export_o&m_type", "3");
        // Caller details come from the raw launching intent and are passed on unchanged.
        intent.putExtra("source", getIntent().getStringExtra("source"));
        intent.putExtra("templateId", mTemplateId);
        intent.putExtra("templateName", mName);
        intent.putExtra("callingPackage", getIntent().getStringExtra("callingPackage"));
        intent.putExtra("callingAction", getIntent().getStringExtra("callingAction"));
        intent.putExtra("callingClassName", getIntent().getStringExtra("callingClassName"));
        intent.putExtra("editor_uuid", mEditor.getUuid());
        // Set before launch so onPause rewinds the timeline to 0 while the export screen is open.
        isJumpVideoModuleEdit = true;
        intent.putExtra("coverUrl", asset.getPath());
        startActivityForResult(intent, EXPORT_ACTIVITY);
    }

    private void toggleVideoEditPage() {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        Intent intent = new Intent(this, VideoModuleDetailActivity.class);

        // Registers the resource so the detail activity can find it by templateResUuid.
        if (mTemplateResource != null && mTemplateResource.getProject() != null) {
            List<String> resourceId = HVEUtil.getDataProjectResourceId(mTemplateResource.getProject());
            TemplateCloudDataUtils.writeElementPathToProject(resourceId, mTemplateResource, null);
            TemplateResource.addTemplateRes(mTemplateResource);
            intent.putExtra("templateResUuid", mTemplateResource.getTemplateResUuid());
        }

        // Snapshot taken before launch; onActivityResult restores from it even if the user
        // cancels.
        mBackTempResJson = GsonUtils.toJson(mTemplateResource);

        initMaterialDataList(mMaterialDataList, mTemplateResource);
        // No material matched the editable elements, so the detail activity is not opened.
        if (ArrayUtil.isEmpty(materialData)) {
            SmartLog.e("TemplateRecommendActivity", "[toggleVideoEditPage] materialData is null.");
            return;
        }
        intent.putParcelableArrayListExtra("module_select_result", materialData);
        intent.putExtra("TextureViewWidth", mTextureViewWidth);
        intent.putExtra("TextureViewHeight", mTextureViewHeight);
        intent.putExtra("templateId", mTemplateId);
        intent.putExtra("coverUrl", mCoverUrl);
        intent.putExtra("name", mName);
        intent.putExtra("description", mDescription);
        intent.putExtra("template_detail_entrance", mEntranceFrom);
        intent.putExtra("source", mSource);
        intent.putExtra("activity_page_source", safeIntent.getStringExtra("activity_page_source"));
        intent.putExtra("export_o&m_type", "3");
        intent.putExtra("is_video_editor_fa_card", isVideoEditorFaCard);
        intent.putExtra("Full_Display", isFullDisplay());
        intent.putExtra("TEMPLATE_DURATION", mTemplateResource.getProject().getTimeline().getDuration());
        isJumpVideoModuleEdit = true;
        startActivityForResult(intent, CLIP_ACTIVITY);
        // If playing, refreshButtonState sends a pause so the preview stops behind the detail
        // screen.
        if (isTimelinePlaying) {
            refreshButtonState();
        }
    }

    /**
     * Editor callbacks may come off the UI thread, so view changes go through runOnUiThread or
     * mHandler.
     */
    @Override
    public void onPlayFinished() {
        runOnUiThread(() -> onPlayFinishedUi());
    }

    @Override
    public void onPlayProgress(long time) {
        // Every progress report at time 50 or less calls reportEvent, so a start-of-playback event
        // can be sent more than once.
        if (time <= 50) {
            mTemplateViewModel.reportEvent(mTemplateId, mTemplateResource);
        }
        LogUtils.logDebugLong("onPlayProgress ", time, "TemplateRecommendActivity");
        Message msg = mHandler.obtainMessage(SEEKBAR_CODE);
        msg.obj = time;
        mHandler.sendMessage(msg);
    }

    /**
     * Passing true makes the handler pause and unselect the play button.
     */
    @Override
    public void onPlayFailed() {
        isTimelinePlaying = false;
        setPlayState(true, mCurrentTime);
    }

    @Override
    public void onPlayStopped() {
        runOnUiThread(() -> onPlayStoppedUi());
    }

    @Override
    public void surfaceCreated() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finish result from either child closes this screen too and returns the same code to
        // its caller.
        if (resultCode == RESULT_FINISH) {
            setResult(RESULT_FINISH);
            finish();
        } else if (EXPORT_ACTIVITY == requestCode || CLIP_ACTIVITY == requestCode) {
            // Coming back from edit or export lets onResume rebind the editor and restores the
            // template resource from its snapshot.
            isBackFromModuleEditOrExport = true;
            isJumpVideoModuleEdit = false;
            resetTemplateResource();
        } else {
            SmartLog.w(TAG, "onActivityResult default");
        }
    }

    @Override
    public void onBackPressed() {
        TrackingManagementData.logEvent("300800007008", "recommend_template", TemplateDotManager.getBaseJsonData());
        // Leaving stops preloads and deletes the template if the download manager requires it.
        PreloadTemplateDownloadManager.getInstance().stopAndRemoveAllPreloadTask();
        TemplateDownloadManager.deleteTemplateIfNeed();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Bar colours are set before super.onCreate so the base activity can apply them.
        statusBarColor = navigationBarColor = R.color.black;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_template_recommend, R.id.root_content);
        EditorUtils.logInfoWithTimestamp(new StringBuilder()
                .append("[onCreate] create time ="),
            TAG);
        // Order matters: initView creates views and the list, initObject fills them and starts the
        // first load, initData attaches observers, and initEvent wires listeners.
        isFirstInit = true;
        initView();
        initObject();
        initData();
        initEvent();
    }

    @Override
    public void onDestroy() {
        SmartLog.i("TemplateRecommendActivity", "onDestroy");
        // The editor is paused, its renderer and editor stopped, then released, before the
        // template resource is destroyed.
        if (mEditor != null) {
            mEditor.pauseTimeLine();
            mEditor.stopRenderer();
            mEditor.stopEditor();
            mEditor = null;
        }
        if (mTemplateResource != null) {
            mTemplateResource.destroy();
        }
        // Download manager state is reset so later screens start clean; pending tracking runnables
        // are removed and a cache cleanup task is queued.
        TemplateDownloadManager.setCancel(false);
        TemplateDownloadManager.setTemplateId(null);
        PreloadTemplateDownloadManager.getInstance().stopAndRemoveAllPreloadTask();
        closeComposeDialog();
        if (mTemplateDotManager != null) {
            mTemplateDotManager.removeAllHandlerRunnable();
        }
        CacheCleanTaskExecutor.getInstance().execute(HVEEditorLibraryApplication.getContext());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        EditorUtils.logInfoWithTimestamp(new StringBuilder()
                .append("[onPause] start time ="),
            TAG);
        // Blocks playback starts until the next onResume.
        isResumePlay = false;
        if (mEditor != null) {
            SmartLog.e("TemplateRecommendActivity", "mEditor is not null.");
            mEditor.pauseTimeLine();
            // When a child activity is opening, the timeline rewinds to 0.
            if (isJumpVideoModuleEdit) {
                mEditor.seekTimeLine(0);
            }
            isTimelinePlaying = false;
        }
        mImagePlay.setVisibility(View.VISIBLE);
        if (mSeekBar != null) {
            mSeekBar.setProgress((int) mCurrentTime);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EditorUtils.logInfoWithTimestamp(new StringBuilder()
                .append("[onResume] start time ="),
            TAG);
        // Visibility tracking is recomputed from scratch on every resume.
        if (mTemplateDotManager != null) {
            mTemplateDotManager.clearExistTemplateIdLists();
        }
        dottingTemplate();
        // After any pause the first onResume re-enables play messages and returns, unless coming
        // back from module edit or export. Playback is not restarted automatically.
        if (!isResumePlay) {
            isResumePlay = true;
            if (!isBackFromModuleEditOrExport) {
                return;
            }
        }
        // After a child activity returns, the editor renders into this preview again and reports
        // playback to this activity.
        if (mEditor != null && isBackFromModuleEditOrExport) {
            mEditor.setDisplay(mPreview, this);
            mEditor.setPlayCallback(this);
        }

        if (mSeekBar != null) {
            mSeekBar.setProgress((int) mCurrentTime);
        }
    }

    /**
     * Called from tabToEditActivity once both downloads finish. It rebuilds the project data,
     * creates or reuses the editor, restores the project and clears its cover. Then it fills the
     * editable elements with the picked media, resets the time to 0, applies the end time and
     * rational from the project, and finally loads a cover that triggers the first playback.
     */
    public void playTimeline() {
        SmartLog.i("TemplateRecommendActivity",
            "[playTimeline] start time =" + System.currentTimeMillis());
        if (!isValidActivity()) {
            return;
        }
        TemplateManager templateManager = TemplateManager.getInstance();
        if (mTemplateResource == null) {
            return;
        }
        HVEDataProject dataProject = templateManager.getDataProjectData(mTemplateResource);
        mTemplateResource.setProject(dataProject);

        createEditor();
        if (mEditor == null) {
            SmartLog.i("TemplateRecommendActivity", "tmpVideoEditor null return");
            return;
        }
        mEditor.restoreProject(mTemplateResource.getProject());
        HVETimeLine timeLine = mEditor.getTimeLine();
        if (timeLine == null) {
            SmartLog.i("TemplateRecommendActivity", "playTimeline null return");
            return;
        }
        timeLine.removeCoverImage();
        timeLine.setCoverType(HVETimeLine.HVECoverType.DEFAULT);
        long st = System.currentTimeMillis();
        boolean isFullDis = isFullDisplay();
        // The last argument is the negation of isFullDisplay, so templates with adapter mode 1
        // pass false.
        TemplateManager.getInstance()
            .updateTemplateResources(
                timeLine, mTemplateResource.getTemplateProperty().getEditableElements(),
                mTemplateViewModel.getMediaDataMap(mMediaDataList),
                !isFullDis);
        SmartLog.i(TAG, "updateTemplateResources cost:" + (System.currentTimeMillis() - st));
        timeLine.setCurrentTime(0L);
        runOnUiThread(() -> updateTimelineDuration());
        HVEDataProject project = mTemplateResource.getProject();
        if (project != null && project.getTimeline() != null) {
            timeLine.setEndTime(project.getTimeline().getEndTime());
            HVEDataEditorProperty dataEditorProperty = project.getEditorProperty();
            if (dataEditorProperty != null) {
                mEditor.setRationalImpl(dataEditorProperty.getRational());
            }
        }
        SmartLog.i("TemplateRecommendActivity",
            "imIsClickBack is  " + mIsClickBack + "; isBottomNavBackAction = " + isBottomNavBackAction);
        // On the very first load the selection frame is left to the adapter's defaults.
        if (!isFirstInit) {
            runOnUiThread(() -> refreshSelectFrame());
        }
        SmartLog.i("TemplateRecommendActivity", "initCoverPath start. isTimelinePlaying value is : "
            + isTimelinePlaying);
        // Both back flags must be false; otherwise no cover is loaded, and so neither first
        // playback nor the dialog-closing message happens here.
        if (!mIsClickBack & !isBottomNavBackAction) {
            setCover();
        }

        EditorUtils.logInfoWithTimestamp(new StringBuilder().append(
                "[playTimeline] end time ="),
            TAG);
    }

    private void setCover() {
        // Whether the cover succeeds or fails, first playback is requested from 0 and the dialog
        // closes; success also logs a play event.
        mModuleEditViewModel.initCoverPath(mTemplateResource, mTemplateId, mEditor,
            this, new ModuleEditViewModel.OnCoverCallback() {
                @Override
                public void onCoverFail() {
                    SmartLog.e("TemplateRecommendActivity", "cover init failed.");
                    setPlayStateForFirstTime(false, 0L);
                    mHandler.sendEmptyMessage(STOP_REFRESH);
                }

                @Override
                public void onCoverSuccess() {
                    SmartLog.d("TemplateRecommendActivity", "onCoverSuccess, template start play");
                    setPlayStateForFirstTime(false, 0L);
                    mHandler.sendEmptyMessage(STOP_REFRESH);
                    TrackingManagementData.logEvent("300800007003", "recommend_template",
                        TemplateDotManager.getBaseJsonData());
                }
            });
    }

    /**
     * Sends PLAY_STATE_FOR_FIRST. With playState false, the handler starts playback from the given
     * time unless a back or pause flag blocks it.
     */
    public void setPlayStateForFirstTime(boolean playState, long time) {
        Message msg = mHandler.obtainMessage(PLAY_STATE_FOR_FIRST);
        Bundle data = new Bundle();
        data.putInt(CURRENT_TIME, (int) time);
        data.putBoolean(IS_PLAYING, playState);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    @Override
    public void surfaceChanged(int width, int height) {
        EditorUtils.logInfoWithTimestamp(new StringBuilder().append(
                "[surfaceChanged] start time ="),
            TAG);
        if (mEditor == null) {
            SmartLog.w(TAG, "[surfaceChanged] mEditor is null.");
            return;
        }
        HVETimeLine timeline = mEditor.getTimeLine();
        if (timeline == null) {
            SmartLog.w(TAG, "[surfaceChanged] timeLine is null.");
            return;
        }
        // A resized surface is redrawn at the current timeline time.
        mEditor.refresh(timeline.getCurrentTime());
        EditorUtils.logInfoWithTimestamp(new StringBuilder().append(
                "[surfaceChanged] end time ="),
            TAG);
    }

    @Override
    public void surfaceDestroyed() {
    }

    private void updateProgress(String message, int progress, boolean forceShow) {
        // Updates are dropped when no dialog is showing or progress exceeds 100; the message
        // update runs on the UI thread.
        if (moduleComposeDialog != null && moduleComposeDialog.isShowing()) {
            if (progress <= 100) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        moduleComposeDialog.updateMessage(message, progress);
                    }
                });
            }
        }
    }

    private void dottingTemplate() {
        // A new Handler on the calling thread's looper runs the visibility calculation 200 ms
        // later over the current page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTemplateDotManager.calculateItemVisiblePercent(mRecyclerView,
                    "AUTO_TEMPLATE_RECOMMEND", mHveCloudTemplateList);
            }
        }, 200);
    }

    private void showErrorToast(final String error) {
        // The int 700 is passed as the toast duration.
        ToastWrapper.makeText(this, error, 700).show();
    }

    private void showTemplateNotSupportToast() {
        ToastWrapper.makeText(getApplicationContext(), getString(R.string.template_not_support)).show();
    }

    private void onRecycleViewListener() {
        // Each scroll state change recalculates which templates are visible for tracking.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                dottingTemplate();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Observer for the empty-string LiveData; it only logs the value it receives.
     */
    public static class TemplateObserver implements Observer<String> {
        @Override
        public void onChanged(String s) {
            FrameworkDrmFactory.logInfoConcat("onChanged s value is : ", s, "TemplateRecommendActivity");
        }

        private TemplateObserver() {
        }
    }

}
