/*
 * Prepares the data side of the editing screen. It gets the activity's view models, reads the
 * launch intent (project id, entry mode, selected media), and gets or creates the editor and its
 * timeline. It then either builds a new timeline from the selected media or restores a saved
 * draft. initObject calls into the play fragment that initView looks up, so initView has to run
 * first. For image-library and image-origin entries, the draft is copied and its project id is
 * tracked through TemplateUtils. A local broadcast receiver adds more media while the screen is
 * open, and onDestroy releases what the other lifecycle methods registered.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.delegate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hms.videoeditor.apk.support.BackgroundPathTask;
import com.huawei.hms.videoeditor.common.ActivityDelegate;
import com.huawei.hms.videoeditor.common.utils.DeviceProfile;
import com.huawei.hms.videoeditor.commonutils.ActivityStackUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.hmcbase.HmcConfig;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.VolumeChangeObserver;
import com.huawei.hms.videoeditor.ui.common.viewmodel.DraftProjectLoader;
import com.huawei.hms.videoeditor.ui.mediaeditor.EditDataViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryInfoManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic.MusicManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic.utils.HwUploadPlayRecordUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.TopNavBarFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuViewModel;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageViewModel;
import com.huawei.hms.videoeditor.ui.template.TemplateUtils;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer.PageListPlayManager;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Bound to one AppCompatActivity; its lifecycle callbacks come from ActivityDelegate, and its
 * state lives as long as that activity.
 */
public class EntryDataDelegate extends ActivityDelegate {
    /**
     * SharedPreferences file that stores the hash code of the last activity entered through an
     * image entry mode; initObject writes it and reads it back.
     */
    public static final String ACTIVITY_HASH_CODE = "activity_hash_code";

    public static final String ACTIVITY_HASH_CODE_KEY = "activity_hash_code_key";

    /**
     * Intent extra key for the Parcelable EntryMode; initObject and handleEntryData both read it.
     */
    public static final String CLIPS_ENTRY_MODE = "clips_entry_mode";

    /**
     * Intent extra naming the caller; it is passed to ActivityUtils and the top nav bar, and
     * compared with "SingleVideoEditor".
     */
    public static final String SOURCE_INTENT_KEY = "source";

    private static final String TAG = "EntryDataDelegate";

    /**
     * Created in initEvent and unregistered in onDestroy.
     */
    private LocalMediaAppendBroadcast localMediaAppendBroadcast;

    private SafeIntent mSafeIntent;

    private EntryMode entryMode;

    /**
     * Set only by appendHVEVisibleAsset, and passed to the top nav bar in handleEntryData.
     */
    private boolean isShowSingle = false;

    /**
     * Starts as the "projectId" extra; for copying entries it is replaced by the copy's id, or by
     * "" when no copy is found.
     */
    private String mProjectId;

    private HuaweiVideoEditor mEditor;

    private TrackViewModel mTrackViewModel;

    private CoverImageViewModel mCoverImageViewModel;

    private EditDataViewModel mEditDataViewModel;

    private SelectedViewModel mSelectedViewModel;

    private MaterialEditViewModel mMaterialEditViewModel;

    private MenuViewModel mMenuViewModel;

    /**
     * Holds the media last appended to the main lane; it is cleared and refilled on each
     * appendHVEVisibleAsset call.
     */
    private final ArrayList<MediaData> mMediaDataList = new ArrayList<>();

    private HVETimeLine mHVETimeLine;

    /**
     * Created only by restoreDraft, so resetDraftProjectLoader does nothing for entries that build
     * a new timeline.
     */
    private DraftProjectLoader mDraftProjectLoader;

    private boolean isVideoEditorFaCard = false;

    private String mLibTimeTemplateId;

    /**
     * Per-project value from the "DRAFT_FROM" preferences, defaulting to 100; a value of 102
     * forces the recommend flag in handleEntryData.
     */
    private int draftFrom = 100;

    /**
     * Gates the lib-time methods at the end of the class, together with IMAGE_LIB_ENTER.
     */
    private boolean mOriginEnterResult;

    /**
     * Read only in onDestroy, and only for auto-template projects, to decide whether the project
     * id is removed.
     */
    private boolean isCheckExitsClipFromThird = false;
    private TopNavBarFragment mTopNavBarFragment;

    private MenuFragment mMenuFragment;
    private VideoClipsPlayFragment mVideoClipsPlayFragment;

    public EntryDataDelegate(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public void initObject() {
        // The view models are scoped to the activity, so fragments of the same activity that ask
        // for the same class get these instances; two of them use the default factory.
        ViewModelProvider.AndroidViewModelFactory viewModelFactory =
                new ViewModelProvider.AndroidViewModelFactory(mActivity.getApplication());
        mTrackViewModel = new ViewModelProvider(mActivity, viewModelFactory).get(TrackViewModel.class);
        mSelectedViewModel = new ViewModelProvider(mActivity, viewModelFactory).get(SelectedViewModel.class);
        mEditDataViewModel = new ViewModelProvider(mActivity, viewModelFactory).get(EditDataViewModel.class);
        mMaterialEditViewModel = new ViewModelProvider(mActivity).get(MaterialEditViewModel.class);
        mCoverImageViewModel = new ViewModelProvider(mActivity).get(CoverImageViewModel.class);
        mMenuViewModel = new ViewModelProvider(mActivity, viewModelFactory).get(MenuViewModel.class);
        mSafeIntent = new SafeIntent(mActivity.getIntent());
        mProjectId = mSafeIntent.getStringExtra("projectId");
        entryMode = mSafeIntent.getParcelableExtra(CLIPS_ENTRY_MODE);
        if (mProjectId != null) {
            // Without a project id there is nothing to look up, and draftFrom keeps its default of
            // 100.
            draftFrom = SharedPreferenceUtil.get("DRAFT_FROM").getInt(mProjectId, 100);
        }
        isVideoEditorFaCard = mSafeIntent.getBooleanExtra("is_video_editor_fa_card", false);
        // Each image entry mode stores this activity's hash code, so the read at the next step
        // picks up this entry's own record.
        if (entryMode == EntryMode.IMAGE_MEDIA_ENTER || entryMode == EntryMode.IMAGE_SIMPLE_ENTER ||
                entryMode == EntryMode.IMAGE_LIB_ENTER) {
            EntryInfoManager.getInstance().putFromMode(mActivity, entryMode);
            SharedPreferenceUtil.get(ACTIVITY_HASH_CODE).put(ACTIVITY_HASH_CODE_KEY, mActivity.hashCode());
        }

        mLibTimeTemplateId = mSafeIntent.getStringExtra("template_name_id");
        // Defaults to 0 when no image entry has ever been stored. The lookup is keyed by the
        // stored hash code as a string.
        int preHashCode = SharedPreferenceUtil.get(ACTIVITY_HASH_CODE).getInt(ACTIVITY_HASH_CODE_KEY, 0);
        EntryMode preEntryCode = EntryInfoManager.getInstance().getFromMode(String.valueOf(preHashCode));
        boolean isImageEntry = preEntryCode == EntryMode.IMAGE_MEDIA_ENTER || preEntryCode == EntryMode.IMAGE_SIMPLE_ENTER
                || preEntryCode == EntryMode.IMAGE_LIB_ENTER || isVideoEditorFaCard;
        // Example: a LOCAL_DRAFT_ENTER launch gives false even if the stored entry was an image
        // mode, so it edits the draft in place.
        mOriginEnterResult = isImageEntry && entryMode != EntryMode.LOCAL_DRAFT_ENTER && entryMode != EntryMode.LOCAL_MEDIA_SELECT_ENTER;
        // Image-library entries, and image entries that reached here from an earlier image entry,
        // always edit a fresh copy of the draft. For non-library entries the original draft is
        // then deleted once a copy exists, so only the copy survives. copyDraftForLibTime returns
        // "" when no copy is found, and mProjectId becomes that value.
        if (entryMode == EntryMode.IMAGE_LIB_ENTER || mOriginEnterResult) {
            String originProjectId = mProjectId;
            mProjectId = copyDraftForLibTime(originProjectId);
            if (entryMode != EntryMode.IMAGE_LIB_ENTER && mOriginEnterResult && !StringUtil.isEmpty(mProjectId)) {
                deleteProject2CacheByLibTime(originProjectId);
            }
        }
        // Must run after the copy step, because a new editor is created from the final mProjectId.
        creatorEditor();
        // On this early return the editor is not registered, and no entry data or dispatch runs.
        if (mEditor == null || mHVETimeLine == null) {
            SmartLog.e(TAG, "creatorEditor: mEditor  or mHVETimeLine is null");
            return;
        }
        // The editor is registered under the activity's hash code before handleEntryData, which
        // looks up the first video lane through UIHWEditorManager by activity.
        UIHWEditorManager.getInstance().putEditor(mActivity.hashCode(), mEditor);
        mVideoClipsPlayFragment.initEditor(mEditor);
        handleEntryData();
        Handler handler = new Handler(mActivity.getMainLooper());
        // Posts a DelegateDispatchRunnable carrying this delegate and the code 1 to the main
        // looper, 50 ms after the entry data is handled.
        handler.postDelayed(new DelegateDispatchRunnable(this, 1), 50L);
        if (mMenuFragment != null) {
            mMenuFragment.checkSketchyClip();
        }
    }

    @Override
    public void initView() {
        // On HwMagic devices, all template page players are released before the editing fragments
        // are bound.
        if (PadUtil.isHwMagic(mActivity)) {
            PageListPlayManager.releaseAll();
        }
        FragmentManager manage = mActivity.getSupportFragmentManager();
        // Each field is set only when the fragment found has the expected type. The top nav bar
        // and menu fragments are null-checked before use; the play fragment is used without a
        // check.
        Fragment fragment = manage.findFragmentById(R.id.id_top_nav_bar_fragment);
        if (fragment instanceof TopNavBarFragment) {
            mTopNavBarFragment = (TopNavBarFragment) fragment;
        }
        Fragment playFragment = manage.findFragmentById(R.id.id_edit_play_fragment);
        if (playFragment instanceof VideoClipsPlayFragment) {
            mVideoClipsPlayFragment = (VideoClipsPlayFragment) playFragment;
        }
        Fragment menuFragment = manage.findFragmentById(R.id.id_menu_fragment);
        if (menuFragment instanceof MenuFragment) {
            mMenuFragment = (MenuFragment) menuFragment;
        }
    }

    @Override
    public void initData() {
        createTailSource();
        // Paired with closeActivity in onDestroy.
        ActivityStackUtil.getInstance().add(mActivity);
        // Paired with unregisterVolumeReceiver in onDestroy.
        VolumeChangeObserver.getInstace(mActivity.getApplicationContext()).registerVolumeReceiver();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MusicManager.getInstance().reSizeDialog();
    }

    @Override
    public void initEvent() {
        registerMediaAppendBroadCast();
    }

    private void createTailSource() {
        // The tail directory is under the app-private files directory, and the path task runs on a
        // background thread.
        String filePath = mActivity.getFilesDir().toString() + "/tail";
        ThreadPoolUtil.backgroundSubmit(new BackgroundPathTask(filePath, 1));
    }

    private void creatorEditor() {
        // An "editor_uuid" extra reuses an existing editor instance. Without it, a new editor is
        // created for mProjectId and its environment is initialised. If getInstance yields null,
        // mHVETimeLine stays null and initObject stops.
        String sdkInstanceId =
                new SafeIntent(mActivity.getIntent()).getStringExtra("editor_uuid");
        if (!StringUtil.isEmpty(sdkInstanceId)) {
            mEditor = HuaweiVideoEditor.getInstance(sdkInstanceId);
        } else {
            mEditor = HuaweiVideoEditor.create(mActivity.getApplicationContext(), mProjectId);
            mEditor.initEnvironment();
        }
        if (mEditor != null) {
            mHVETimeLine = mEditor.getTimeLine();
            // The callback checks mEditor again because it can fire later, and then uploads a play
            // record for the reported type and scope.
            mEditor.setPlayScopeCallback((type, scopeId) -> {
                if (mEditor == null) {
                    return;
                }
                HwUploadPlayRecordUtils.getInstance().uploadPlayRecord(mEditor, mActivity.getContentResolver(), type, scopeId);
            });
        }
    }

    private void handleEntryData() {
        String source = mSafeIntent.getStringExtra(SOURCE_INTENT_KEY);
        ActivityUtils.addActivity(source, mActivity);
        // Rereads the mode. If it is missing, this returns before the track view model is
        // initialised, auto-save is set or the top nav bar is set up.
        entryMode = mSafeIntent.getParcelableExtra(CLIPS_ENTRY_MODE);
        if (entryMode == null) {
            SmartLog.e(TAG, "handleEntryData entryMode is null");
            return;
        }
        SmartLog.i(TAG, "entryMode: " + entryMode);
        EntryInfoManager.getInstance().putFromMode(mActivity, entryMode);
        // Media-selection modes build a new timeline, draft and auto modes restore the saved
        // draft, IMAGE_LIB_ENTER restores the copied draft, and template entry only logs.
        switch (entryMode) {
            case LOCAL_MEDIA_SELECT_ENTER:
            case IMAGE_MEDIA_ENTER:
            case IMAGE_SIMPLE_ENTER:
                appendHVEVisibleAsset();
                // Stored as 1 only when the cloud supports CUVA HDR and the project is not SDR;
                // otherwise 0. The value is saved to HmcConfig right away.
                int isEnableProjectHDR = 0;
                if (DeviceProfile.isCloudSupportCuvaHdr() && !DeviceProfile.isSdrProject(new WeakReference<>(mEditor))) {
                    isEnableProjectHDR = 1;
                }
                HmcConfig.setInt("project_hdr_enable", isEnableProjectHDR);
                HmcConfig.save();
                break;
            case LOCAL_DRAFT_ENTER:
            case LOCAL_AUTO_ENTER:
                restoreDraft();
                break;
            case LOCAL_TEMPLATE_ENTER:
                SmartLog.d(TAG, "模板草稿解锁进入 （由于屏蔽了iap支付，模板详情入口屏蔽）");
                break;
            case IMAGE_LIB_ENTER:
                SmartLog.d(TAG, "come from phone lib");
                restoreDraft();
                break;
            default:
                SmartLog.e(TAG, "entryMode is unValid need configuration");
                break;
        }
        // Runs after the timeline has been built or restored, so the track view model sees the
        // final lanes.
        mTrackViewModel.init(mEditor);
        // Example: IMAGE_LIB_ENTER gives false, so edits to the copied draft are not auto-saved,
        // while LOCAL_DRAFT_ENTER gives true.
        boolean autoSaveProjectFlag =
                entryMode != EntryMode.IMAGE_SIMPLE_ENTER && entryMode != EntryMode.IMAGE_MEDIA_ENTER &&
                        entryMode != EntryMode.IMAGE_LIB_ENTER;
        mEditor.setAutoSaveProjectFlag(autoSaveProjectFlag);
        if (mTopNavBarFragment != null) {
            // True for auto and image-library entries, or when draftFrom is 102; isFirstTrack is
            // true only for IMAGE_MEDIA_ENTER.
            boolean isRecommendFlag = entryMode == EntryMode.LOCAL_AUTO_ENTER || entryMode == EntryMode.IMAGE_LIB_ENTER;
            if (draftFrom == 102) {
                isRecommendFlag = true;
            }
            boolean isFirstTrack = entryMode == EntryMode.IMAGE_MEDIA_ENTER;
            mTopNavBarFragment.setInitStatus(isShowSingle, autoSaveProjectFlag, isRecommendFlag, isFirstTrack, source);
        }
    }

    private void restoreDraft() {
        // Marks the project as restored, the opposite of appendHVEVisibleAsset, which sets it to
        // true.
        mVideoClipsPlayFragment.setNewProject(false);
        mDraftProjectLoader = new DraftProjectLoader();
        // For copying entries, mProjectId is the copy's id, so the copy is loaded rather than the
        // original.
        HVEDataProject project = HVEProjectManager.getProjectData(mProjectId);
        mDraftProjectLoader.loadProjectByEditor(mEditor, project);
        HVETimeLine timeLine = mEditor.getTimeLine();
        // Makes sure the loaded project has at least one video lane, since later steps use the
        // first lane.
        if (mHVETimeLine.getAllVideoLane().isEmpty()) {
            timeLine.appendVideoLane();
        }
        // Only the first cover asset matters. An empty path or a "poster.png" path resets the
        // template cover and returns early, which skips the judder-icon step; any other path
        // becomes the cover image.
        if (mHVETimeLine.getVideoCoverLane() != null && mHVETimeLine.getVideoCoverLane().getAssets() != null &&
                !mHVETimeLine.getVideoCoverLane().getAssets().isEmpty()) {
            HVEAsset asset = mHVETimeLine.getVideoCoverLane().getAssets().get(0);
            if (StringUtil.isEmpty(asset.getPath()) || asset.getPath().endsWith("poster.png")) {
                mVideoClipsPlayFragment.resetTemplateCover();
                return;
            } else {
                mCoverImageViewModel.setCoverImageData(asset.getPath());
            }
        }
        if (mEditDataViewModel == null || mMenuViewModel == null) {
            return;
        }
        // The judder-icon step compares the main lane's assets with the picture-in-picture lanes,
        // so it needs both view models and a main lane.
        HVELane mainLane = UIHWEditorManager.getInstance().getFirstVideoLane(mActivity);
        if (mainLane == null) {
            SmartLog.w(TAG, "restoreDraft preventJudderIconShow but mainLane is null!");
            return;
        }
        mEditDataViewModel.preventJudderIconShow(mainLane.getAssets(), mMenuViewModel.getPipLaneList());
    }

    private void appendHVEVisibleAsset() {
        // An absent or empty "select_result" leaves the timeline untouched and clears
        // isShowSingle.
        ArrayList<MediaData> mediaDataList = mSafeIntent.getParcelableArrayListExtra("select_result");
        if (mediaDataList == null || mediaDataList.isEmpty()) {
            SmartLog.e(TAG, "appendHVEVisibleAsset mediaDataList is null or isEmpty");
            isShowSingle = false;
            return;
        }
        String source = mSafeIntent.getStringExtra(SOURCE_INTENT_KEY);
        boolean isMediaExpericnce = mSafeIntent.getBooleanExtra("media_experience", false);
        boolean isSourceSingleEditor = "SingleVideoEditor".equals(source);
        MediaData mediaData = mediaDataList.get(0);
        // A type of 1 is appended as a video asset; any other type is appended as an image.
        boolean isMediaVideoType = mediaData.getType() == 1;
        SmartLog.i(TAG, new StringBuilder().append("isMediaExpericnce is").append(isMediaExpericnce)
                .append("isSourceSingleEditor is ").append(isSourceSingleEditor)
                .append(" isMediaVideoType is ").append(isMediaVideoType).toString());
        // Example: media_experience true, source "SingleVideoEditor" and a first item of type 1
        // give true; any one of them failing gives false.
        isShowSingle = isMediaExpericnce && isSourceSingleEditor && isMediaVideoType;
        // The list is stored per activity; the broadcast receiver later adds to it.
        EntryInfoManager.getInstance().setMediaDataList(mActivity, mediaDataList);
        mMediaDataList.clear();
        mMediaDataList.addAll(mediaDataList);
        SmartLog.i(TAG, "appendHVEVisibleAsset mediaDataList size: " + mediaDataList.size());
        // Clears the editor first, so lane 0 holds only the selected media, in selection order.
        mEditor.removeAllResource();

        HVETimeLine timeLine = mEditor.getTimeLine();
        if (timeLine.getAllVideoLane().isEmpty()) {
            timeLine.appendVideoLane();
        }
        HVEVideoLane lane = timeLine.getVideoLane(0);
        // Entries that are null or have an empty path are skipped. Each appended asset is handed
        // with its MediaData to cutAssetNoSeekTimeLine, which keeps the timeline position
        // unchanged.
        for (MediaData md : mMediaDataList) {
            if (md == null || StringUtil.isEmpty(md.getPath())) {
                SmartLog.e(TAG, "appendHVEVisibleAsset mediaData path is null");
                continue;
            }
            if (md.getType() == 1) {
                HVEVideoAsset vAsset = lane.appendVideoAsset(md.getPath(), md.getDuration(), md.getWidth(),
                        md.getHeight());
                mMenuViewModel.cutAssetNoSeekTimeLine(md, vAsset);

            } else {
                HVEImageAsset iAsset = lane.appendImageAsset(md.getPath(), md.getDuration(), md.getWidth(),
                        md.getHeight());
                mMenuViewModel.cutAssetNoSeekTimeLine(md, iAsset);
            }
        }

        // Refreshed once, after every asset is on the lane.
        mTrackViewModel.refreshTimeLineDuration();
        mVideoClipsPlayFragment.setNewProject(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        TermsUserManager.checkUpdateTerms(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initEvent registered.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(localMediaAppendBroadcast);
        EntryInfoManager.getInstance().release(mActivity);
        MusicManager.getInstance().release();
        // The history recorder is looked up per editor, so it is released only when an editor
        // exists.
        if (mEditor != null) {
            HistoryRecorder recorder = HistoryRecorder.getInstance(mEditor);
            recorder.release();
        }
        // For auto-template projects the editor stays registered, and the lib-time id is removed
        // only after setCheckExitsClipFromThird(true). For all other projects the editor is
        // unregistered by activity hash.
        if (mVideoClipsPlayFragment.isAutoTemplateProject()) {
            if (isCheckExitsClipFromThird) {
                TemplateUtils.removeLibTimeProjectId(mProjectId);
            }
        } else {
            UIHWEditorManager.getInstance().removeEditor(mActivity.hashCode());
        }
        ActivityStackUtil.getInstance().closeActivity(mActivity);
        TermsUserManager.destroyUpdateSignInfo();
        VolumeChangeObserver.getInstace(mActivity.getApplicationContext()).unregisterVolumeReceiver();
    }

    private void resetLiveTime() {
        // Reached from outside only through the static resetLiveCurrentTime.
        mTrackViewModel.setLiveCurrentTime(0);
    }

    public void resetDraftProjectLoader() {
        if (mDraftProjectLoader != null) {
            mDraftProjectLoader.resetLoadingStatus();
        }
    }

    /**
     * The copy is named with the current time to the second, for example "20240101-120000" in the
     * given pattern. The draft list is then searched by name, and the first match is registered
     * with TemplateUtils and returned. Returns "" when there is no activity, the copy fails, or no
     * draft has that name.
     */
    private String copyDraftForLibTime(String sourceId) {
        if (mActivity == null) {
            SmartLog.i(TAG, "[copyDraftForLibTime]mActivity == null");
            return "";
        }
        String newProjectName = TimeUtils.getCurrentTime("yyyyMMdd-HHmmss");
        String newProjectID = "";
        boolean isCopySuccess = HVEProjectManager.copyDraft(sourceId, newProjectName);
        if (isCopySuccess) {
            SmartLog.i(TAG, "[copyDraftForLibTime] isCopySuccess=true ");
            List<HVEProject> projects = HVEProjectManager.getDraftProjects();
            for (HVEProject project : projects) {
                if (project.getName().equals(newProjectName)) {
                    newProjectID = project.getProjectId();
                    TemplateUtils.addLibTimeProjectId(newProjectID);
                    SmartLog.i(TAG, "[copyDraftForLibTime] newProjectId= " + newProjectID);
                    return newProjectID;
                }
            }

        }
        SmartLog.i(TAG, "[copyDraftForLibTime] ending newProjectID is null ");
        return newProjectID;
    }

    public boolean isVideoEditorFaCard() {
        return isVideoEditorFaCard;
    }

    public String getLibTimeTemplateId() {
        return mLibTimeTemplateId;
    }

    public static void createTailBackgroundFile(String filePath) {
        writeTailBackground(filePath);
    }

    /**
     * Creates the directory, then writes a 1080x1080 black PNG to background.png only if that file
     * does not already exist. mkdirs also returns false when the directory already exists.
     * IOExceptions are only logged, and the stream is closed in finally.
     */
    private static void writeTailBackground(String filePath) {
        FileOutputStream fos = null;
        try {
            File dirFile = new File(filePath);
            if (!dirFile.mkdirs()) {
                SmartLog.e(TAG, "fail to make dir ");
            }
            String bgFileStr = filePath + "/background.png";
            File file = new File(bgFileStr);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    SmartLog.e(TAG, "fail to create tail file");
                }
                final int pictureWidth = 1080;
                Bitmap bgBitmap = Bitmap.createBitmap(pictureWidth, pictureWidth, Bitmap.Config.ARGB_8888);
                bgBitmap.eraseColor(Color.BLACK);
                fos = new FileOutputStream(file);
                bgBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                }
            }
        }

    }

    public EntryMode getEntryCode() {
        return entryMode;
    }

    private void registerMediaAppendBroadCast() {
        IntentFilter filter = new IntentFilter();
        // This action must match the check in LocalMediaAppendBroadcast.onReceive.
        filter.addAction("com.huawei.videoEditor.media.append");
        localMediaAppendBroadcast = new LocalMediaAppendBroadcast();
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(localMediaAppendBroadcast, filter);
    }

    public HuaweiVideoEditor getEditor() {
        return mEditor;
    }

    /**
     * Adds the current editor's project id to the lib-time cache, only for image-library or
     * image-origin entries.
     */
    public void addProject2CacheByLibTime(){
        // 增加projectID到cache中
        if(entryMode == EntryMode.IMAGE_LIB_ENTER || mOriginEnterResult){
            TemplateUtils.addLibTimeProjectId(mEditor.getProjectId());
        }
    }
    public void deleteProject2CacheByLibTime(){
        deleteProject2CacheByLibTime(mEditor.getProjectId());
    }

    /**
     * Under the same condition, this both unregisters the id and deletes the project from storage;
     * otherwise it does nothing. initObject calls it with the original id after a copy exists.
     */
    public void deleteProject2CacheByLibTime(String projectID){
        if(entryMode == EntryMode.IMAGE_LIB_ENTER || mOriginEnterResult){
            TemplateUtils.deleteLibTimeProjectId(projectID);
            HVEProjectManager.deleteProject(projectID);
        }
    }
    /**
     * Unlike deleteProject2CacheByLibTime, this only drops the id from the lib-time cache and
     * keeps the project.
     */
    public void removeProject2CacheByLibTime(){
        if(entryMode == EntryMode.IMAGE_LIB_ENTER || mOriginEnterResult){
            TemplateUtils.removeLibTimeProjectId(mEditor.getProjectId());
        }
    }

    public static void resetLiveCurrentTime(EntryDataDelegate entryDataDelegate) {
        entryDataDelegate.resetLiveTime();
    }


    /**
     * A broadcast used to receive local media append and process data.
     */
    public class LocalMediaAppendBroadcast extends BroadcastReceiver {
        /**
         * Private, so instances come only from registerMediaAppendBroadCast; as an inner class it
         * uses the delegate's editor and view models.
         */
        private LocalMediaAppendBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !"com.huawei.videoEditor.media.append".equals(intent.getAction())) {
                return;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            ArrayList<MediaData> mediaDataList = safeIntent.getParcelableArrayListExtra("select_result");
            if (mEditor == null) {
                return;
            }
            // A history entry is recorded before the media are added, even when the list is null.
            HistoryRecorder.getInstance(mEditor).add(1, 1002);
            if (mediaDataList != null) {
                TrackingManagementData.logEventOut("500300000400", "APPEND_MEDIA",
                        MediaData.convertList(mediaDataList));
                // addVideos returns the first new asset. When it exists, the main track and
                // duration are refreshed, playback seeks to that asset's start, and the asset
                // becomes the selection.
                HVEAsset firstAsset = mMenuViewModel.addVideos(mediaDataList);
                if (firstAsset != null) {
                    mTrackViewModel.refreshMainTrack();
                    mTrackViewModel.refreshTimeLineDuration();
                    mTrackViewModel.seekTimeLine(firstAsset.getStartTime());
                    mSelectedViewModel.setLiveSelectedData(firstAsset);
                }
                // Adds the appended media to the list stored per activity by
                // appendHVEVisibleAsset.
                EntryInfoManager.getInstance().addMediaDataList(mActivity, mediaDataList);
            }
        }
    }

    /**
     * Only onDestroy reads this flag, for auto-template projects.
     */
    public void setCheckExitsClipFromThird(boolean checkExitsClipFromThird) {
        isCheckExitsClipFromThird = checkExitsClipFromThird;
    }
}
