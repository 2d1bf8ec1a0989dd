/*
 * Runs the video editing screen. It wires the play, menu, top bar, track and AI fragments declared
 * in the layout to view models that belong to this activity, and it reacts to their LiveData by
 * updating the timeline, the nav bar, undo/redo and the bottom margin of the edit area. Back
 * presses go through the open layers first, then reach backStep, which picks one outcome: show the
 * exit dialog, save the project, go back to the main app or return a result. Lifecycle hooks keep
 * the draft cache in step through EntryDataDelegate, and onDestroy cleans the media caches.
 * onCreate must build the view models before the observers and the views before initObject.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.utils.DeviceUtils;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.PetalLogUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVEDownSamplingManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.cache.CacheCleanTask;
import com.huawei.hms.videoeditor.sdk.cache.CacheManager;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11005;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.VideoEditorApplication;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.history.HistoryToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.audio.newaudio.AudioRecorderManager;
import com.huawei.hms.videoeditor.ui.common.view.dialog.EditorExitDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.delegate.EntryDataDelegate;
import com.huawei.hms.videoeditor.ui.mediaeditor.delegate.FoldScreenDelegate;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryInfoManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic.HwMusicReader;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.TopNavBarFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedData;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.PipFoldListener;
import com.huawei.hms.videoeditor.ui.menu.ai.AIHandleFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.aisegmentation.FileCacheConstants;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModelFactory;
import com.huawei.hms.videoeditor.ui.menu.arch.data.AITaskType;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.AIHandleViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.MenuClickViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.MenuDataViewModel;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageViewModel;
import com.huawei.hms.videoeditor.ui.menu.track.transitions.TransitionFragment;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.TemplateUtils;
import com.huawei.hms.videoeditor.ui.track.TrackFragment;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;
import com.huawei.videoeditor.ha.datainfo.bean.DurationJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements PipFoldListener by passing picked fold-screen items to FoldScreenDelegate.
 */
public class VideoClipsActivity extends BaseUiActivity implements PipFoldListener {
    /**
     * Public keys and values shared with other screens through intents, results and preferences.
     */
    public static final String SP_JUMP_KEY = "sp_jump_key";
    public static final String JUMP_KEY = "single_jump_key";
    public static final String SOURCE_LIB_TIME = "highlight";
    public static final String DIALOG_GO_BACK = "dialog_go_back";

    public static final String KEY_SKETCHY_CLIP = "key_sketchy_clip";
    public static final String SKETCHY_CLIP_NAME = "sketchy_clip_name";

    public static final String SOURCE = "source";
    public static final String SOURCE_SINGLE_EDITOR = "SingleVideoEditor";
    public static final String PROJECT_ID = "projectId";
    public static final String EDITOR_UUID = "editor_uuid";
    public static final String EDITOR_UNDO_LIST_SIZE = "editor_undo_list_size";
    public static final String IS_FROM_VIDEO_MODULE = "is_from_video_module";
    public static final String MEDIA_EXPERIENCE = "media_experience";
    public static final String MEDIA_DATA = "media_data";
    /**
     * Started by class name in backStep, so reaching the main screen needs no compile-time
     * reference to it.
     */
    public static final String MAIN_ACTIVITY_NAME = "com.huawei.hms.ml.mediacreative.MainActivity";
    public static final int JUMP_SINGLE = 1;
    
    private static final String TAG = "VideoClipsActivity";

    /**
     * Holds the uiMode read in initView, and is compared again in onConfigurationChanged.
     */
    private int oldMode;

    private TopNavBarFragment mTopNavBarFragment;

    private VideoClipsPlayFragment mVideoClipsPlayFragment;

    private MenuFragment mMenuFragment;

    private TrackFragment mTrackFragment;

    private AIHandleFragment mAIHandleFragment;

    private Context mContext;

    private VideoClipsPlayViewModel mSdkPlayViewModel;

    private MenuViewModel mMenuViewModel;

    private MenuClickViewModel mMenuClickViewModel;

    private TrackViewModel mTrackViewModel;

    private EditDataViewModel mEditDataViewModel;

    private CoverImageViewModel mCoverImageViewModel;

    private SelectedViewModel mSelectedViewModel;

    private MenuDataViewModel mMenuDataViewModel;

    private AIHandleViewModel mAIHandleViewModel;

    /**
     * Created in initObject; callbacks queued on it are dropped as soon as playback starts.
     */
    private Handler seekHandler;

    /**
     * Holds the latest play position from the view model; the value -1 resets it to 0.
     */
    private volatile long mCurrentTime = 0;

    /**
     * Follows the view model's full-screen flag, so backStep can leave full screen before anything
     * else.
     */
    private boolean isFullScreenState = false;

    public FoldScreenDelegate mFoldScreenDelegate;

    private FrameLayout editLayout;

    /**
     * Decides whether play position updates are passed on to the track view model.
     */
    public volatile boolean isVideoPlaying = false;

    private EntryDataDelegate mEntryDataDelegate;

    /**
     * Lets dealDraftShow run only once per activity, whether backStep or onDestroy reaches it
     * first.
     */
    private boolean isDealDraftShow;

    /**
     * Set by the exit dialog; it changes which branch backStep takes and whether onPause removes
     * the draft from the cache.
     */
    private boolean isSaveToApp = false;

    /**
     * Read from the launch intent in initEvent.
     */
    private boolean isFromVideoModule;

    /**
     * Refreshed in every onResume; onDestroy and the exit dialog use it after the fact.
     */
    private HuaweiVideoEditor mVideoEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reset on each creation so a new instance can handle its draft again.
        isDealDraftShow = false;
        statusBarColor = R.color.color_ff1a1a1a;
        navigationBarColor = R.color.color_ff0d0d0d;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_clips, R.id.content_layout);
        // The order matters: observers need the view models, initObject reads editLayout found by
        // initView, and initEvent resets the current time only after the time observer is
        // registered.
        initViewModels();
        initView();
        initViewModelObservers();
        initObject();
        initEvent();
    }

    private void initEvent() {
        // Starts playback time at zero for a fresh screen.
        mSdkPlayViewModel.setCurrentTime(0L);
        Intent intent = new SafeIntent(getIntent());
        // False when the launcher did not send the extra.
        isFromVideoModule = intent.getBooleanExtra(IS_FROM_VIDEO_MODULE, false);
        SmartLog.i(TAG, "deviceModel: " + DeviceUtils.getDeviceModel() + ", cpuModel: " + DeviceUtils.getCPUModel());
    }

    private void initObject() {
        HistoryToastUtils.getInstance().init();  //Initialize history
        // The shortcut is only added when ShortcutUtils already has its create flag set.
        if (ShortcutUtils.getInstance().isCreatShortcut) {
            ShortcutUtils.addShortCut(this);
        }
        // Both delegates are registered as lifecycle observers, so they get this activity's
        // lifecycle events without explicit calls.
        mEntryDataDelegate = new EntryDataDelegate(this);
        getLifecycle().addObserver(mEntryDataDelegate);
        mFoldScreenDelegate = new FoldScreenDelegate(this);
        getLifecycle().addObserver(mFoldScreenDelegate);
        VideoEditorApplication.getInstance().setVideoEditorApplication(getApplicationContext());
        mContext = this;
        // The no-argument Handler binds to the current thread's looper, which is the main thread
        // because onCreate runs there.
        seekHandler = new Handler();
        // On large-view devices the edit area starts with the scaled 133dp bottom margin, the same
        // value updateEditLayoutMargin uses when no panel is open.
        if (PadUtil.isBigView(this)) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(0, 0, 0, PadUtil.bigViewValue(mContext, SizeUtils.dp2Px(133f)));
            }
        }
    }

    private void initView() {
        // Each fragment field stays null if the layout id does not hold a fragment of the expected
        // type.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment videoPlayFragment = fragmentManager.findFragmentById(R.id.id_edit_play_fragment);
        if (videoPlayFragment instanceof VideoClipsPlayFragment) {
            mVideoClipsPlayFragment = (VideoClipsPlayFragment) videoPlayFragment;
        }
        Fragment menuFragment = fragmentManager.findFragmentById(R.id.id_menu_fragment);
        if (menuFragment instanceof MenuFragment) {
            mMenuFragment = (MenuFragment) menuFragment;
        }

        Fragment navBarFragment = fragmentManager.findFragmentById(R.id.id_top_nav_bar_fragment);
        if (navBarFragment instanceof TopNavBarFragment) {
            mTopNavBarFragment = (TopNavBarFragment) navBarFragment;
        }
        Fragment trackFragment = fragmentManager.findFragmentById(R.id.id_track_fragment);

        if (trackFragment instanceof TrackFragment) {
            mTrackFragment = (TrackFragment) trackFragment;
        }

        Fragment aiHandleFragment = fragmentManager.findFragmentById(R.id.id_ai_handle_fragment);
        if (aiHandleFragment instanceof AIHandleFragment) {
            mAIHandleFragment = (AIHandleFragment) aiHandleFragment;
        }
        editLayout = findViewById(R.id.id_edit_layout);
        // Saved so that onConfigurationChanged can tell whether the night/day mode has changed.
        oldMode = getResources().getConfiguration().uiMode;
    }

    private void initViewModels() {
        // The factory gets this activity's hashCode, the same key onResume uses to look up the
        // editor. Each class resolves to one instance in this activity's ViewModelStore, and the
        // lines that build a new factory pass the same arguments.
        MenuBaseViewModelFactory factory = new MenuBaseViewModelFactory(getApplication(), hashCode());
        mSdkPlayViewModel = new ViewModelProvider(this, factory).get(VideoClipsPlayViewModel.class);
        mTrackViewModel = new ViewModelProvider(this, factory).get(TrackViewModel.class);
        mMenuClickViewModel = new ViewModelProvider(this, new MenuBaseViewModelFactory(getApplication(), hashCode())).get(MenuClickViewModel.class);
        mEditDataViewModel = new ViewModelProvider(this, new MenuBaseViewModelFactory(getApplication(), hashCode())).get(EditDataViewModel.class);
        mCoverImageViewModel = new ViewModelProvider(this, factory).get(CoverImageViewModel.class);
        mMenuViewModel = new ViewModelProvider(this, new MenuBaseViewModelFactory(getApplication(), hashCode())).get(MenuViewModel.class);
        mSelectedViewModel = new ViewModelProvider(this, factory).get(SelectedViewModel.class);
        mMenuDataViewModel = new ViewModelProvider(this, factory).get(MenuDataViewModel.class);
        mAIHandleViewModel = new ViewModelProvider(this, factory).get(AIHandleViewModel.class);
    }

    private void initViewModelObservers() {
        // Every observer is tied to this activity's lifecycle, so callbacks stop after it is
        // destroyed.
        mMenuViewModel.getShowTransition().observe(this,(it)->onShowTransitionChanged(it));
        mSdkPlayViewModel.getCurrentTime().observe(this, (it) -> onCurrentTimeChanged(it));
        mSdkPlayViewModel.getFullScreenState().observe(this, (it) -> setFullScreenState(it));
        mSdkPlayViewModel.getPlayState().observe(this, (it) -> onVideoPlayingChanged(it));
        mMenuViewModel.getIsShowMenuPanel().observe(this, (it) -> onMenuPanelChanged(it));
        mMenuViewModel.getIsShowOperateMenu().observe(this, (it) -> updateEditLayoutMargin(it));
        mMenuClickViewModel.getClickArea().observe(this,(it)->onSelectedDataChanged(it));
    }

    /**
     * A click on another area first closes any open transition panel, then tries a menu back step
     * for the selected item.
     */
    private void onSelectedDataChanged(SelectedData selectedData) {
        if (selectedData == null){
            return;
        }
        hasTransitionFragment();
        onBack(selectedData.getSelectUUID());
    }

    /**
     * Finds the first TransitionFragment, lets it run its own back handling and removes it.
     * commitAllowingStateLoss keeps the removal from throwing after state is saved. The return
     * value tells onBackPressed whether the back press was used up.
     */
    private boolean hasTransitionFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment instanceof TransitionFragment) {
                ((TransitionFragment) fragment).onBackPressed();
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
                return true;
            }
        }
        return false;
    }

    /**
     * The posted value is not read; any change closes the open menu sub-page through the normal
     * back chain, but only if one is showing.
     */
    private void onShowTransitionChanged(Boolean isShown) {
        if (mMenuFragment.hasFragment()){
            onBackPressed();
        }
    }

    private void onCurrentTimeChanged(Long currentTime) {
        // -1 is a reset signal: the stored time goes to zero and the track is not updated.
        if (currentTime == -1){
            mCurrentTime = 0L;
            return;
        }
        mCurrentTime = currentTime;
        if (mTrackViewModel == null) {
            return;
        }
        // The track follows live time only while playing; paused positions are not passed on from
        // here.
        if (isVideoPlaying) {
            mTrackViewModel.setLiveCurrentTime(mCurrentTime);
        }
    }

    private void setFullScreenState(Boolean fullScreenState) {
        this.isFullScreenState = fullScreenState;
    }

    private void onVideoPlayingChanged(Boolean isVideoPlaying) {
        // When playback starts, any pending seek work queued on seekHandler is cancelled before
        // the flag is stored.
        if (isVideoPlaying) {
            if (seekHandler != null) {
                seekHandler.removeCallbacksAndMessages(null);
            }
        }
        this.isVideoPlaying = isVideoPlaying;
    }

    /**
     * The nav bar is shown only when there is no top AI loading indicator and no menu panel. For
     * example, panel=false and loading=false gives visible=true, while panel=true hides both the
     * nav bar and undo/redo.
     */
    private void onMenuPanelChanged(Boolean isShowMenuPanel) {
        boolean isTopLoadingShow = false;
        if (mAIHandleFragment != null) {
            isTopLoadingShow = mAIHandleFragment.isTopLoadingShow();
        }

        controlNavBarVisible(!isTopLoadingShow && !isShowMenuPanel);
        mVideoClipsPlayFragment.showRedoUndo(!isShowMenuPanel);
    }

    /**
     * The bottom margin is 70dp while an operation panel is showing and 133dp otherwise.
     * Large-view devices scale the value through PadUtil.bigViewValue.
     */
    private void updateEditLayoutMargin(Boolean isHasPanel) {
        if (editLayout == null) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editLayout.getLayoutParams();
        if (isHasPanel) {
            layoutParams.bottomMargin = SizeUtils.dp2Px(70);
            if (PadUtil.isBigView(mContext)) {
                layoutParams.bottomMargin = PadUtil.bigViewValue(mContext, SizeUtils.dp2Px(70));
            }
        } else {
            layoutParams.bottomMargin = SizeUtils.dp2Px(133);
            if (PadUtil.isBigView(mContext)) {
                layoutParams.bottomMargin = PadUtil.bigViewValue(mContext, SizeUtils.dp2Px(133));
            }
        }
        editLayout.setLayoutParams(layoutParams);
    }

    /**
     * Logs and does nothing when the top bar fragment was not found.
     */
    public void controlNavBarVisible(boolean visible) {
        if (mTopNavBarFragment == null) {
            SmartLog.e(TAG, "showNavBar mTopNavBarFragment is null");
            return;
        }
        mTopNavBarFragment.controlNavBarVisible(visible);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!mMenuFragment.dispatchTouchEvent(ev)) {
                return false;
            }
        }
        boolean handled = false;
        try {
            handled = getWindow().superDispatchTouchEvent(ev);
        } catch (IllegalArgumentException exception) {
            return true;
        }
        if (handled) {
            return true;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException exception) {
            return false;
        }
    }

    /**
     * Reports NO_TASK when there is no AI fragment to ask.
     */
    public AITaskType getAITaskState() {
        if (mAIHandleFragment != null) {
            return mAIHandleFragment.getAITaskState();
        }
        return AITaskType.NO_TASK;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 201 carries a project id whose draft record is removed. Every result is then
        // passed on to all hosted fragments and the fold delegate.
        if (resultCode == 201) {
            Intent intent = new SafeIntent(data);
            String resProjectId = intent.getStringExtra(VideoClipsActivity.PROJECT_ID);
            deleteDraft(resProjectId);
        }
        if (mTopNavBarFragment != null) {
            mTopNavBarFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mMenuFragment != null) {
            mMenuFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mTrackFragment != null) {
            mTrackFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mAIHandleFragment != null) {
            mAIHandleFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mFoldScreenDelegate != null) {
            mFoldScreenDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns quietly unless a menu sub-page is open and no cover, AI or beautify mode is active.
     * An empty uuid backs out directly; a selected item backs out only when it is a main-lane
     * asset.
     */
    public void onBack(String selectedUUID) {
        if (!mMenuFragment.hasFragment()) {
            return;
        }
        if (mMenuDataViewModel.isCover()) {
            return;
        }
        if (mAIHandleViewModel.isAIFunStatus()) {
            return;
        }
        if (mAIHandleViewModel.isBeautifyStatus()) {
            return;
        }
        if (StringUtil.isEmpty(selectedUUID)) {
            this.onBackPressed();
        } else {
            if (!mSelectedViewModel.isMainLanAsset()) {
                return;
            }
            if (mAIHandleViewModel.isAIFunStatus()) {
                return;
            }
            this.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (mVideoClipsPlayFragment != null && mVideoClipsPlayFragment.isFullVisible()) {
            return;
        }

        if (mMenuFragment != null) {
            if (mMenuFragment.onMenuBackPressed()) {
                return;
            }
            if (mMenuFragment.onOperaMenuBackPressed()) {
                return;
            }
        }

        // mFoldScreenDelegate is created in initObject, so it is used here without a null check.
        if (mFoldScreenDelegate.isFoldFragmentShow()) {
            mFoldScreenDelegate.removeFoldFragment();
            return;
        }
        if (hasTransitionFragment()) {
            return;
        }

        if (mAIHandleFragment != null && mAIHandleFragment.onBackPressed()) {
            return;
        }
        // Reached only when no open layer took the back press.
        backStep();
    }

    private void backStep() {
        // The first back press in full screen only leaves full screen.
        if (isFullScreenState) {
            mSdkPlayViewModel.setFullScreenState(false);
            return;
        }
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(this);
        if (editor == null){
           SmartLog.e(TAG,"backStep editor is null");
            return;
        }
        // For an entry from outside that is not saving: any undo history brings up the exit
        // dialog. With no edits the screen logs the session, clears unsaved media-entry projects
        // and temporary third-party files, then finishes without saving.
        if (!EntryInfoManager.getInstance().isFromSelf(this) && !isSaveToApp) {
            int lastDataSize = HistoryRecorder.getInstance(editor).getUndoList().size();
            if (lastDataSize > 0) {
                advanceExitDialog();
            } else {
                isSaveToApp = false;
                // Session length in whole seconds; for example 90,500 ms since startTime gives 90.
                long useTime = (System.currentTimeMillis() - PetalLogUtils.startTime) / 1000;
                if (mEntryDataDelegate.getEntryCode() != EntryMode.IMAGE_LIB_ENTER) {
                    TrackingManagementData.logEventOut("200300000000", "exit_app", new DurationJsonData(String.valueOf(useTime)));
                }
                if (mEntryDataDelegate.getEntryCode() == EntryMode.IMAGE_MEDIA_ENTER) {
                    clearNoSaveProject();
                }
                clearTempCacheFileFromThirdApp();
                finish();
            }
            return;
        }
        // An automatic entry that is not saving and not from the video module only sets result 123
        // and closes, without saving.
        if (EntryInfoManager.getInstance().isFromAuto(VideoClipsActivity.this) && !isSaveToApp && !isFromVideoModule) {
            setResult(123);
            finish();
            return;
        }
        HianalyticsEvent11005.postEvent(" Preview area", "Exit", null, null);
        // A project is saved when the editor was opened from itself outside the video module, or
        // when the user chose to save in the exit dialog.
        boolean isCreateMakeProject = false;
        int undoListSize = UIHWEditorManager.getInstance().getCurrentUndoListSize(VideoClipsActivity.this);
        if (EntryInfoManager.getInstance().isFromSelf(this) && !isFromVideoModule) {
            isCreateMakeProject = true;
        }
        if (isSaveToApp) {
            isCreateMakeProject = true;
        }
        // The stored activity hash code, 0 when missing, is turned into a string to look up the
        // entry mode it was recorded with.
        String activityHashCode = SharedPreferenceUtil.get("activity_hash_code").getInt("activity_hash_code_key", 0) + "";
        EntryMode fromMode = EntryInfoManager.getInstance().getFromMode(activityHashCode);
        // The video module also saves when there is at least one undo step.
        if (isCreateMakeProject || (isFromVideoModule && undoListSize > 0)) {
            boolean isFromVideoContainer = fromMode == EntryMode.IMAGE_MEDIA_ENTER || fromMode == EntryMode.IMAGE_SIMPLE_ENTER || fromMode == EntryMode.IMAGE_LIB_ENTER || mEntryDataDelegate.isVideoEditorFaCard();
            // Container entries that came in automatically must confirm in the dialog first.
            // Choosing save there calls onBackPressed again with isSaveToApp true, which skips
            // this branch.
            if (isFromVideoContainer && EntryInfoManager.getInstance().isFromAuto(VideoClipsActivity.this) && !isSaveToApp) {
                advanceExitDialog();
                return;
            }
            if (EntryInfoManager.getInstance().isFromAuto(VideoClipsActivity.this)) {
                // -1 means the intent carried no template id, so the project info is left
                // unchanged.
                final int templateNameId = new SafeIntent(getIntent()).getIntExtra("template_name_id", -1);
                if (templateNameId != -1) {
                    final String projectId = editor.getProjectId();
                    String cachePath = TemplateUtils.getTemplateNameKey(templateNameId);
                    TemplateUtils.updateProjectInfoByEditorId(VideoClipsActivity.this, projectId, cachePath);
                }
            }
            if (mCoverImageViewModel != null) {
                // The default cover is reset to 0 before saving, so the saved project includes it.
                mCoverImageViewModel.updateDefaultCover(0);
            }
            editor.saveProject();
            saveToast();
            resetDraftProjectLoader();
            if (EntryInfoManager.getInstance().isFromAuto(VideoClipsActivity.this)) {
                TemplateDownloadManager.deleteTemplateIfNeed();
            }

        }
        // Goes home for outside entries, or for the video module when there are edits. Library
        // entries just close; others settle the draft and start the main screen in a cleared new
        // task. A missing main activity is only logged.
        if (!EntryInfoManager.getInstance().isFromSelf(this) || (isFromVideoModule && undoListSize > 0)) {
            try {
                if (EntryInfoManager.getInstance().getFromMode(this) == EntryMode.IMAGE_SIMPLE_ENTER) {
                    TrackingManagementData.logEvent("200200000000", "SingleVideoEditor_Back_APP_Home", null);
                }
                if (mEntryDataDelegate.getEntryCode() == EntryMode.IMAGE_LIB_ENTER) {
                    finish();
                } else {
                    dealDraftShow();
                    Intent gotoMainActivity = new Intent();
                    gotoMainActivity.setClassName(this, MAIN_ACTIVITY_NAME);
                    gotoMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(gotoMainActivity);
                }
            } catch (ActivityNotFoundException exception) {
                SmartLog.d(TAG, "MainActivity is not found");
            }
        }
        // Automatic entries also return the undo list size so the caller can tell whether anything
        // was edited.
        if (EntryInfoManager.getInstance().isFromAuto(this)) {
            Intent data = new Intent();
            data.putExtra(EDITOR_UNDO_LIST_SIZE, undoListSize);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_OK);
        }
        // AI audio and the PCM/WAV recordings listed for this editor are deleted before closing.
        if (mEditDataViewModel != null) {
            mEditDataViewModel.delAiAudio(this, editor);
            final List<String> audioPaths = mEditDataViewModel.getAudioPaths(editor);
            AudioRecorderManager.deleteAudioPCMFile(audioPaths);
            AudioRecorderManager.deleteAudioWAVFile(audioPaths,editor.getProjectId());

        }
        finish();
    }

    /**
     * Builds the project folder from the files directory, the application tag, "project/" and the
     * project id, plus its "default" subfolder, and passes both paths to FileUtil. Does nothing
     * when no editor is registered.
     */
    private void clearNoSaveProject() {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(this);
        if (editor == null) {
            SmartLog.w(TAG, "clear project failed, editor is null");
            return;
        }
        String projectFolder = getApplication().getFilesDir()
                .getAbsolutePath() + File.separator + HVEApplication.getInstance().getTag()
                + "project" + "" + "/" + editor.getProjectId();
        String noSaveProject = getApplication().getFilesDir()
                .getAbsolutePath() + File.separator + HVEApplication.getInstance().getTag()
                + "project" + "" + "/" + editor.getProjectId() + File.separator + "default";
        FileUtil.deleteNoSaveProject(projectFolder, noSaveProject);
    }

    // Check whether the export is completed and save the specified project
    private void dealDraftShow() {
        // After the save-to-app choice the project is added to the lib-time cache; otherwise it is
        // removed unless the export flag says it should be kept.
        if (isDealDraftShow) {
            return;
        }
        if (isSaveToApp) {
            mEntryDataDelegate.addProject2CacheByLibTime();
        } else {
            final boolean isExportSaveFlag = SharedPreferenceUtil.get("export_save_project_sp")
                    .getBoolean("export_save_project_flag", false);
            SmartLog.i(TAG, "isExportSaveFlag:" + isExportSaveFlag);
            if (!isExportSaveFlag) {
                mEntryDataDelegate.deleteProject2CacheByLibTime();
            }
        }
        isDealDraftShow = true;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mEntryDataDelegate != null) {
            mEntryDataDelegate.onConfigurationChanged(newConfig);
        }
        if (mFoldScreenDelegate != null) {
            mFoldScreenDelegate.handleFullScreenState();
        }

        if (mFoldScreenDelegate != null && mFoldScreenDelegate.isFoldFragmentShow()) {
            mFoldScreenDelegate.removeFoldFragment();
        }
        if (mMenuFragment != null) {
            mMenuFragment.onMenuBackPressed();
        }
        int mode = newConfig.uiMode;
        if (oldMode == mode) {
            return;
        }
        oldMode = mode;
    }

    @Override
    public void onDestroy() {
        SmartLog.i(TAG, "onDestroy");
        HistoryToastUtils.getInstance().clear(); //Purge history
        dealDraftShow();
        if(mVideoEditor != null){
            HistoryRecorder.getInstance(mVideoEditor).release();
        }
        Context appContext = this.getApplicationContext();
        if (appContext != null) {
            cacheClean(appContext);
        }
        super.onDestroy();
        resetDraftProjectLoader();
    }

    private void cacheClean(final Context context) {
        // Runs on a background thread with the application context, so the clean tasks do not hold
        // this activity.
        ThreadPoolUtil.backgroundSubmit(new Runnable() {
            @Override
            public void run() {
                SmartLog.i(TAG, "CacheClean Thread got! start.");
                CacheManager manager = CacheManager.getInstance();
                // Three clean tasks cover the music, segmentation and down-sampling caches, each
                // with its own limits passed to CacheCleanTask.
                CacheCleanTask music = new CacheCleanTask(context, "hw_music",
                        HwMusicReader.getCacheDirectory(context), 200.0, 1.0);
                CacheCleanTask clip = new CacheCleanTask(context, "segmentation",
                        FileCacheConstants.getCacheDirectory(), 2048.0, 0.2);
                CacheCleanTask transition = new CacheCleanTask(context, "downsampling",
                        HVEDownSamplingManager.getCacheDirectory(), 2048.0, 0.2);
                // prepare is called on the shared manager before the new tasks are queued and run.
                manager.prepare();
                manager.addCleanTask(music);
                manager.addCleanTask(clip);
                manager.addCleanTask(transition);
                manager.executeTasks();
            }
        });
    }

    public void addMediaData() {
        // Does nothing when there is no fold delegate.
        if (mFoldScreenDelegate != null) {
            mFoldScreenDelegate.addMediaData();
        }
    }

    @Override
    public void addFoldPipItem(MediaData mediaData) {
        // Logs and drops the item when the fold delegate is missing.
        if (mFoldScreenDelegate == null) {
            SmartLog.e(TAG, "addFoldPipItem mFoldScreenDelegate is null");
            return;
        }
        mFoldScreenDelegate.addFoldPipItem(mediaData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looks up the editor with the same hashCode the view model factory was given, and sends
        // its playback callbacks to the play view model.
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(this.hashCode());
        this.mVideoEditor = editor;
        if (editor != null && mSdkPlayViewModel != null) {
            editor.setPlayCallback(mSdkPlayViewModel);
        }
        // The screen closes if any permission in mPermissions is no longer granted.
        if (!EasyPermission.isGranted(VideoClipsActivity.this, new ArrayList<>(Arrays.asList(mPermissions)))) {
            SmartLog.e(TAG, "is lost Permission!");
            VideoClipsActivity.this.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The draft leaves the lib-time cache while the screen is in the background, unless the
        // user is saving; onRestart puts it back.
        if (!isSaveToApp) {
            mEntryDataDelegate.removeProject2CacheByLibTime();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides all toasts once the screen is no longer visible.
        ToastWrapper toast = new ToastWrapper();
        toast.hideAllToast();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        mEntryDataDelegate.addProject2CacheByLibTime();
    }

    public void clearTempCacheFileFromThirdApp() {
        // The path comes from preferences and defaults to an empty string; the file deletion runs
        // on a background thread.
        String cachePath = SharedPreferenceUtil.get("UriSpName")
                .getString("TEMP_CACHE_FROM_THIRD_URI_PATH", "");
        ThreadPoolUtil.backgroundSubmit(() -> deleteTempCacheFile(cachePath));
    }

    public void resetDraftProjectLoader() {
        if (mEntryDataDelegate != null) {
            mEntryDataDelegate.resetDraftProjectLoader();
        }
    }

    /**
     * Passes the stored path to FileUtils.recyclerDeleteFile.
     */
    private static void deleteTempCacheFile(String sp) {
        FileUtils.recyclerDeleteFile(sp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            UIHWEditorManager.getInstance().pauseTimeLine(this);
        }
        return super.onTouchEvent(event);
    }

    private void deleteDraft(String projectId) {
        // Removes the lib-time project record only when the export flag is set. An empty id is
        // logged and ignored.
        if (!TextUtils.isEmpty(projectId)) {
            final boolean isExportSaveFlag = SharedPreferenceUtil.get("export_save_project_sp")
                    .getBoolean("export_save_project_flag", false);
            SmartLog.i(TAG, "isExportSaveFlag:" + isExportSaveFlag);
            if (isExportSaveFlag) {
                TemplateUtils.deleteLibTimeProjectId(projectId);
            }
        } else {
            SmartLog.e(TAG, "projectId is empty!");
        }
    }

    private void advanceExitDialog() {
        // No dialog is shown when the activity is no longer valid.
        if(!ActivityUtils.isValid(this)){
            return;
        }
        EditorExitDialog dialog = new EditorExitDialog(VideoClipsActivity.this);
        dialog.setOnEditorClickLister(new EditorExitDialog.OnEditorClickLister() {
            @Override
            public void onEditorAllow(boolean saveToApp) {
                // Choosing save records it and runs onBackPressed again, so backStep takes the
                // save path. Choosing not to save logs or drops the library record, detaches the
                // listener, removes unsaved data and closes the screen.
                isSaveToApp = saveToApp;
                mEntryDataDelegate.setCheckExitsClipFromThird(saveToApp);
                if (!saveToApp) {
                    SharedPreferenceUtil.get(null).put("ShortcutHasCheck", false);
                    long useTime = (System.currentTimeMillis() - PetalLogUtils.startTime) / 1000;
                    if (mEntryDataDelegate.getEntryCode() == EntryMode.IMAGE_LIB_ENTER) {
                        if(mVideoEditor != null){
                            TemplateUtils.deleteLibTimeProjectId(mVideoEditor.getProjectId());
                        }
                    } else {
                        TrackingManagementData.logEventOut("200300000000", "exit_app", new DurationJsonData(String.valueOf(useTime)));
                    }
                    dialog.setOnEditorClickLister(null);
                    if (mEntryDataDelegate.getEntryCode() == EntryMode.IMAGE_MEDIA_ENTER) {
                        clearNoSaveProject();
                    }
                    clearTempCacheFileFromThirdApp();
                    finish();
                   
                } else {
                    SharedPreferenceUtil.get(null).put("ShortcutHasCheck", true);
                    onBackPressed();
                }
            }

            @Override
            public void onEditorCancel(boolean isCancel) {
                // Cancelling clears the save choice, so the next back press asks again.
                isSaveToApp = false;
            }
        });
        dialog.showDialog(getLifecycle());
    }

    /**
     * Shows the short saved-project toast used after backStep saves.
     */
    public void saveToast() {
        ToastUtils.getInstance().showToast(this, getString(R.string.save_toast), Toast.LENGTH_SHORT);
    }

    /**
     * Forwards to the menu fragment, which must already have been found in initView.
     */
    public void setCover() {
        mMenuFragment.setCover();
    }

    public void showCoverTextFragment() {
        mMenuFragment.showCoverTextFragment();
    }

}
