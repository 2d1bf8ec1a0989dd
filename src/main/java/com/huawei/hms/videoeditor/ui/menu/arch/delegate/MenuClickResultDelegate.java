/*
 * Routes clicks on editing menu items to handlers that open the picker, crop, single-edit,
 * audio-extract and music screens, then applies what those screens return to the timeline.
 * initObject must run first: it fetches the activity-scoped view models, fills the menu-code table
 * and registers the five result launchers. initViewModelObserve then subscribes to clicked items,
 * and onClickMenuItem dispatches each one by its menu code. Each launcher is bound to one result
 * callback, so a screen started through it always returns to that callback. After a change, the
 * handlers refresh tracks, selection, cover and canvas through the shared view models, while music
 * choices come back through a listener that holds the delegate weakly.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.delegate;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenType;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11005;
import com.huawei.hms.videoeditor.sdk.util.LaneCheckUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.fold.FoldViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic.MusicInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic.MusicManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic.OnMusicSelectedListener;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.MediaSingleActivity;
import com.huawei.hms.videoeditor.ui.mediasingle.viewmodel.SingleEditViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.stabilization.PreventJudderViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.menu.arch.event.Consumer;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.MenuClickResultViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.MenuClickViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.AudioAddManager;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.extract.AudioExtractActivity;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.extract.AudioExtractUtils;
import com.huawei.hms.videoeditor.ui.menu.edit.crop.activity.CropNewActivity;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageViewModel;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no editing state of its own; every change goes through the editor manager or the view
 * models below.
 */
public class MenuClickResultDelegate extends MenuAbstractDelegate {
    private static final String TAG = "MenuClickResultDelegate";

    /**
     * Maps a menu code string to the handler that runs for it; filled once in initMenuMapHandler
     * and read on every click.
     */
    private final Map<String, Consumer> mDataOptionMap = new HashMap<>();

    /**
     * The five launchers stay null until initLauncher runs, so no handler that launches a screen
     * may be reached before initObject.
     */
    private ActivityResultLauncher<Intent> addPipLauncher;

    private ActivityResultLauncher<Intent> addAudioLauncher;

    private ActivityResultLauncher<Intent> replacePipLauncher;

    private ActivityResultLauncher<Intent> replaceMainLauncher;

    private ActivityResultLauncher<Intent> cropLauncher;

    /**
     * Each view model comes from a provider keyed on the activity, so it is the same instance
     * other components of that activity get with the same factory.
     */
    private MenuClickViewModel mMenuClickViewModel;

    private SelectedViewModel mSelectedViewModel;

    private MenuViewModel mMenuViewModel;

    private MenuClickResultViewModel mMenuClickResultViewModel;

    private TrackViewModel mTrackViewModel;

    private CoverImageViewModel mCoverImageViewModel;

    private PreventJudderViewModel mPreventJudderViewModel;

    private FoldViewModel mFoldViewModel;

    private SingleEditViewModel mSingleEditViewModel;

    public MenuClickResultDelegate(FragmentActivity mActivity, Fragment mFragment, @NonNull View mHostRootView) {
        super(mActivity, mFragment, mHostRootView);
    }

    /**
     * View models are fetched before the table and launchers are built, since the handlers and
     * result callbacks those create read them.
     */
    @Override
    public void initObject() {
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        mMenuClickResultViewModel = new ViewModelProvider(mActivity, mFactory).get(MenuClickResultViewModel.class);
        mMenuViewModel = new ViewModelProvider(mActivity, mFactory).get(MenuViewModel.class);
        mTrackViewModel = new ViewModelProvider(mActivity, mFactory).get(TrackViewModel.class);
        mMenuClickViewModel = new ViewModelProvider(mActivity, mFactory).get(MenuClickViewModel.class);
        mCoverImageViewModel = new ViewModelProvider(mActivity, mFactory).get(CoverImageViewModel.class);
        mPreventJudderViewModel = new ViewModelProvider(mActivity, mFactory).get(PreventJudderViewModel.class);
        mFoldViewModel = new ViewModelProvider(mActivity, mFactory).get(FoldViewModel.class);
        mSingleEditViewModel = new ViewModelProvider(mActivity, mFactory).get(SingleEditViewModel.class);

        initMenuMapHandler();
        initLauncher();
    }

    /**
     * Must follow initObject, which sets mMenuClickViewModel; observing with the activity as owner
     * stops delivery once the activity is destroyed.
     */
    @Override
    public void initViewModelObserve() {
        mMenuClickViewModel.getLiveClickMenuItem().observe(mActivity, this::onClickMenuItem);
    }

    /**
     * AndroidX requires these registrations before the activity reaches STARTED, so this has to
     * run early in the host's lifecycle.
     */
    private void initLauncher() {
        addPipLauncher = mActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onAddPipResult);
        addAudioLauncher = mActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onExtractAudioResult);
        replaceMainLauncher = mActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onReplaceAssetResult);
        replacePipLauncher = mActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onReplacePipResult);
        cropLauncher = mActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onCropResult);
    }

    /**
     * A null item, an empty code or a code missing from the table is ignored, so only the eight
     * registered codes do anything; for example "MENU_CROP" runs gotoCropVideo.
     */
    private void onClickMenuItem(MenuItem menuItem) {
        if (menuItem == null || StringUtil.isEmpty(menuItem.getMenuCode())) {
            return;
        }
        Consumer consumer = mDataOptionMap.get(menuItem.getMenuCode());
        if (consumer == null) {
            return;
        }
        consumer.accept(menuItem);
    }

    /**
     * HashMap.put replaces an earlier entry for the same key, so each code has exactly one
     * handler; "MENU_PIP" and "MENU_ADD_PIP" both reach addPip, the first only when no
     * picture-in-picture asset exists.
     */
    private void initMenuMapHandler() {
        mDataOptionMap.put("MENU_SINGLE_EDIT", this::gotoSingleVideo);
        mDataOptionMap.put("MENU_REPLACE", this::replace);
        mDataOptionMap.put("MENU_CROP", this::gotoCropVideo);
        mDataOptionMap.put("MENU_EXTRACT_MUSIC", this::audioExtract);
        mDataOptionMap.put("MENU_PIP", this::addPipByFirstMenu);
        mDataOptionMap.put("MENU_ADD_PIP", this::addPip);
        mDataOptionMap.put("MENU_MUSIC_MANY", this::addMusic);
        mDataOptionMap.put("SELECT_MENU_PIP_REPLACE", this::replacePip);
    }

    /**
     * Opening the single-video screen is refused while an AI task is running; otherwise an
     * analytics event is posted before the screen starts.
     */
    private void gotoSingleVideo(MenuItem menuItem) {
        SmartLog.i(TAG, "gotoSingleVideo isAITaskProcessing() is " + isAITaskProcessing());
        if (isAITaskProcessing()) {
            return;
        }
        HianalyticsEvent11005.postEvent("Clip", "Rough cut", null, null);
        MediaSingleActivity.gotoSingleVideoActivity(mActivity, true);
    }

    /**
     * Jitter processing on the main-lane asset is closed before the picker opens, and the asset's
     * duration goes into the pick intent with the action type.
     */
    private void replace(MenuItem menuItem) {
        HVEAsset mainAsset = UIHWEditorManager.getInstance().getMainLaneAsset(mActivity.hashCode());
        if (mainAsset == null) {
            return;
        }
        if (mPreventJudderViewModel != null) {
            mPreventJudderViewModel.closeJitterProcessing(mainAsset);
        }
        Intent pickIntent = new Intent(mActivity, MediaPickActivity.class);
        pickIntent.putExtra("action_type", 1004);
        pickIntent.putExtra("duration", mainAsset.getDuration());
        replaceMainLauncher.launch(pickIntent);
    }

    /**
     * The returned data is wrapped in a SafeIntent and handed to replaceAsset, which stops when it
     * finds no "select_result" extra.
     */
    private void onReplaceAssetResult(ActivityResult activityResult) {
        if (activityResult == null) {
            return;
        }
        SafeIntent data = new SafeIntent(activityResult.getData());
        replaceAsset(data);
    }

    /**
     * On success the UI is brought in line with the new asset: a new asset at index 0 resets the
     * default cover to time 0, then the timeline is re-sought, the canvas reset with rotation 0,
     * tracks and disabled menus refreshed, and track selection cleared with an empty id.
     */
    private void replaceAsset(SafeIntent data) {
        MediaData pipData = data.getParcelableExtra("select_result");
        if (pipData == null) {
            return;
        }
        boolean result =
            mMenuClickViewModel.replaceMainLaneAsset(pipData.getPath(), pipData.getDuration(), pipData.getCutTrimIn(),
                pipData.getCutTrimOut());
        if (!result) {
            // A failed replacement only shows a centred toast and leaves tracks, cover and menus
            // untouched.
            ToastUtils.getInstance()
                .showToast(mActivity, mActivity.getString(R.string.replacefailed), 0, Gravity.CENTER, 100);
            return;
        }
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        if (editor == null) {
            return;
        }
        HVEAsset hveAsset = UIHWEditorManager.getInstance().getMainLaneAsset(mActivity.hashCode());
        if (hveAsset == null) {
            return;
        }
        if (hveAsset.getIndex() == 0) {
            mCoverImageViewModel.updateDefaultCover(0L);
        }
        mTrackViewModel.seekTimeLine();
        mSingleEditViewModel.resetSizeCanvas(mActivity, 0F);
        mTrackViewModel.refreshTrack();
        if (mMenuViewModel != null) {
            mMenuViewModel.refreshUnableMenu();
        }
        mTrackViewModel.selectTrack("");
    }

    /**
     * Picks the asset to crop, computes where inside it the crop screen should start, stops
     * rendering and opens the crop screen with the asset's path, trim, existing cut corners, size,
     * aspect scale and duration.
     */
    private void gotoCropVideo(MenuItem menuItem) {
        if (isAITaskProcessing()) {
            return;
        }
        HVEAsset currentAsset = mSelectedViewModel.getSelectedAsset(mActivity);
        // Only a video or image selection is cropped; any other selection, or none, falls back to
        // the main-lane asset, which must then be a visible asset.
        if (currentAsset == null || (currentAsset.getType() != HVEAsset.HVEAssetType.VIDEO &&
            currentAsset.getType() != HVEAsset.HVEAssetType.IMAGE)) {
            currentAsset = UIHWEditorManager.getInstance().getMainLaneAsset(mActivity.hashCode());
        }
        if (!(currentAsset instanceof HVEVisibleAsset)) {
            return;
        }
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity.hashCode());
        if (editor == null) {
            return;
        }
        HVETimeLine timeline = editor.getTimeLine();
        if (timeline == null) {
            return;
        }

        long effectStartTime = currentAsset.getStartTime();
        long effectEndTime = currentAsset.getEndTime();
        long currentTime = timeline.getCurrentTime();
        // Start time is relative to the asset: with the asset on 2000–7000 and the playhead at
        // 3500, cropStartTime is 1500; a playhead at 8000 lies outside, so it stays 0.
        long cropStartTime = 0;
        if (currentTime <= effectEndTime && currentTime >= effectStartTime) {
            cropStartTime = currentTime - effectStartTime;
        }

        // Rendering is stopped before leaving for the crop screen, which receives the editor's
        // uuid.
        editor.stopRenderer();
        Intent cropIntent = new Intent(mActivity, CropNewActivity.class);
        cropIntent.putExtra("editor_uuid", editor.getUuid());
        MediaData mediaData = new MediaData();
        mediaData.setPath(currentAsset.getPath());
        mediaData.setCutTrimIn(currentAsset.getTrimIn());
        mediaData.setCutTrimOut(currentAsset.getTrimOut());
        HVECut hveCut = ((HVEVisibleAsset) currentAsset).getHVECut();
        // Without an existing cut, the corner fields of mediaData are left unset.
        if (hveCut != null) {
            mediaData.setGlLeftBottomX(hveCut.getGlLeftBottomX());
            mediaData.setGlLeftBottomY(hveCut.getGlLeftBottomY());
            mediaData.setGlRightTopX(hveCut.getGlRightTopX());
            mediaData.setGlRightTopY(hveCut.getGlRightTopY());
        }

        mediaData.setWidth(((HVEVisibleAsset) currentAsset).getWidth());
        mediaData.setHeight(((HVEVisibleAsset) currentAsset).getHeight());
        mediaData.setAspectScale(currentAsset.getPropertiesVal("AspectScale"));
        mediaData.setDuration(currentAsset.getDuration());
        cropIntent.putExtra("uuid", currentAsset.getUuid());
        cropIntent.putExtra("media", mediaData);
        cropIntent.putExtra("EditorCurrentTime", cropStartTime);
        cropLauncher.launch(cropIntent);
    }

    /**
     * Passes the returned data straight to cropping.
     */
    private void onCropResult(ActivityResult activityResult) {
        cropping(new SafeIntent(activityResult.getData()));

    }

    /**
     * Applies the returned cut only when the crop screen reports "hasAction" as true.
     */
    private void cropping(SafeIntent data) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity.hashCode());
        // The asset to update is re-read from the current selection, falling back to the main
        // lane when the selection is not a video or image, as when the crop screen was opened.
        HVEAsset currentAsset = UIHWEditorManager.getInstance().getSelectedAsset(mActivity.hashCode());
        if (currentAsset == null || (currentAsset.getType() != HVEAsset.HVEAssetType.VIDEO &&
            currentAsset.getType() != HVEAsset.HVEAssetType.IMAGE)) {
            currentAsset = mTrackViewModel.getMainLaneAsset();
        }
        if (currentAsset == null) {
            return;
        }
        MediaData cropData = data.getParcelableExtra("hvecut");
        boolean hasAction = data.getBooleanExtra("hasAction", false);
        if (!hasAction) {
            return;
        }
        if (!(currentAsset instanceof HVEVisibleAsset)) {
            SmartLog.e(TAG, "selected asset is not visible asset");
            return;
        }
        HVEVisibleAsset videoAsset = (HVEVisibleAsset) currentAsset;
        if (cropData == null) {
            SmartLog.e(TAG, "media data is null");
            return;
        }
        // The history entry is added before the aspect scale and cut change, so the recorded state
        // precedes this crop.
        if (editor != null) {
            HistoryRecorder.getInstance(editor).add(3, HistoryActionType.CUT_ASSET);
        }

        videoAsset.setPropertiesVal("AspectScale", cropData.getAspectScale());
        // The asset's current rotation is kept, passed with the new cut and reused for the canvas
        // reset, so a rotated clip keeps its rotation after cropping.
        float angle = videoAsset.getRotation();
        HVECut hveCut = cropData.getCut();
        if (hveCut == null) {
            SmartLog.e(TAG, "get hve cut from media data failed");
            return;
        }
        // If the cut cannot be set, the aspect scale written above stays changed but the canvas
        // and tracks are not refreshed.
        if (!videoAsset.setHVECut(hveCut, angle)) {
            SmartLog.e(TAG, "set hve failed");
            return;
        }
        mSingleEditViewModel.resetSizeCanvas(mActivity, angle);
        mTrackViewModel.refreshTrack();
    }

    /**
     * From the first-level menu, a second picture-in-picture is not added when one already exists.
     */
    private void addPipByFirstMenu(MenuItem menuItem) {
        if (mMenuClickResultViewModel.isHavePip()) {
            SmartLog.i(TAG, "addPipByFirstMenu isHavePip!");
            return;
        }
        addPip(menuItem);
    }

    //进入画中画选择页
    private void addPip(MenuItem menuItem) {
        SmartLog.i(TAG, "start add pip!");
        // The lane check comes before any screen change, so a full picture-in-picture lane only
        // gives a short toast.
        if (mActivity == null) {
            return;
        }
        if (!LaneCheckUtil.isCanAddPip(UIHWEditorManager.getInstance().getEditor(mActivity.hashCode()))) {
            ToastWrapper.makeText(mActivity, mActivity.getString(R.string.pip_lane_out_of_size), Toast.LENGTH_SHORT).show();
            SmartLog.w(TAG, "add pip is out of max !");
            return;
        }
        // On MEUIDM screens the fold view model is told to show the picture-in-picture panel
        // instead of launching the picker, so onAddPipResult is not reached on that path.
        if (ScreenTypeUtil.getScreenType(mActivity) != ScreenType.MEUIDM) {
            Intent pickIntent = new Intent(mActivity, MediaPickActivity.class);
            pickIntent.putExtra("action_type", 1003);
            addPipLauncher.launch(pickIntent);
        } else {
            mFoldViewModel.setIsShowPipFold(true);
        }
    }

    /**
     * Only result code 200 with a "select_result" extra adds an asset.
     */
    private void onAddPipResult(ActivityResult activityResult) {
        SmartLog.i(TAG, "add pip Launcher callback!");
        if (activityResult == null) {
            return;
        }
        if (activityResult.getResultCode() != 200) {
            SmartLog.i(TAG, " addPipLauncher is not RESULT_OK !");
            return;
        }
        SafeIntent safeIntent = new SafeIntent(activityResult.getData());
        MediaData pipData = safeIntent.getParcelableExtra("select_result");
        if (pipData == null) {
            SmartLog.i(TAG, " addPipLauncher pipData is null !");
            return;
        }
        HVEAsset addAsset = mMenuViewModel.addPip(pipData);
        long currentTime = UIHWEditorManager.getInstance().getCurrentTime(mActivity);
        // Selecting and refreshing wait for the seek callback, so they run after the timeline has
        // moved back to the current time with the new asset in place.
        UIHWEditorManager.getInstance()
            .seekTimeLine(mActivity.hashCode(), currentTime, true, () -> onAddPipSuccess(addAsset));
    }

    /**
     * Marks the new asset as selected, then redraws the tracks.
     */
    private void onAddPipSuccess(HVEAsset hveAsset) {
        mSelectedViewModel.setLiveSelectedData(hveAsset);
        mTrackViewModel.refreshTrack();
        SmartLog.i(TAG, "add pip success!");
    }

    //创建画中画选择页，点击替换画中画按钮后
    private void replacePip(MenuItem menuItem) {
        SmartLog.i(TAG, "start replace pip!");
        // The asset being replaced is the current selection; with none, nothing opens.
        HVEAsset selectedAsset = mSelectedViewModel.getSelectedAsset(mActivity);
        if (selectedAsset == null) {
            SmartLog.w(TAG, "replace pip select asset is null !");
            return;
        }
        if (mPreventJudderViewModel != null) {
            mPreventJudderViewModel.closeJitterProcessing(selectedAsset);
        }
        Intent intent = new Intent(mActivity, MediaPickActivity.class);
        // The same action type as adding is used, with "isReplaceAsset" and the old duration to
        // mark this as a replacement.
        intent.putExtra("isReplaceAsset", true);
        intent.putExtra("action_type", 1003);
        intent.putExtra("duration", selectedAsset.getDuration());
        replacePipLauncher.launch(intent);
    }

    private void onReplacePipResult(ActivityResult activityResult) {
        SmartLog.i(TAG, "replace pip Launcher callback!");
        if (activityResult == null) {
            return;
        }
        // Result code 0 or a missing data intent means nothing was picked, so no error toast is
        // shown.
        if (activityResult.getResultCode() == 0 || activityResult.getData() == null) {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(activityResult.getData());
        MediaData pipData = safeIntent.getParcelableExtra("select_result");
        // The selection is read again here at return time and passed with the picked media; on
        // success the sub tracks are redrawn and the selection cleared, otherwise a failure toast
        // appears.
        if (mMenuClickResultViewModel
            .replacePipAsset(pipData, mSelectedViewModel.getSelectedAsset(mActivity))) {
            mTrackViewModel.refreshSubTrack();
            mSelectedViewModel.setNoLiveSelectedData();
            SmartLog.i(TAG, "replace pip success!");
        } else {
            ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.replacefailed));
        }
    }

    /**
     * Two checks run in order: first room on the audio lanes, then whether any lane may be added;
     * each failure shows its own toast, posted to the UI thread.
     */
    private void addMusic(MenuItem menuItem) {
        if (mActivity == null) {
            return;
        }
        if (!LaneCheckUtil.isCanAddAudio(UIHWEditorManager.getInstance().getEditor(mActivity.hashCode()))) {
            mActivity.runOnUiThread(this::showAudioLaneOutOfSize);
            return;
        }
        if (!LaneCheckUtil.isCanAddLane(UIHWEditorManager.getInstance().getEditor(mActivity.hashCode()))) {
            mActivity.runOnUiThread(this::showAudioMusicHint);
            return;
        }
        // The result arrives later through MusicSelectedListener rather than a launcher.
        MusicManager.getInstance().chooseMusic(mActivity, new MusicSelectedListener(this));
    }

    /**
     * Uses the same two lane checks as addMusic, but shows the toasts directly.
     */
    private void audioExtract(MenuItem menuItem) {
        if (mActivity == null) {
            return;
        }
        if (!LaneCheckUtil.isCanAddAudio(UIHWEditorManager.getInstance().getEditor(mActivity.hashCode()))) {
            ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.audio_lane_out_of_size), 0);
            return;
        }
        if (!LaneCheckUtil.isCanAddLane(UIHWEditorManager.getInstance().getEditor(mActivity.hashCode()))) {
            ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.audio_music), 0);
            return;
        }

        HuaweiVideoEditor hveEditor = UIHWEditorManager.getInstance().getEditor(mActivity.hashCode());
        // The previous extraction index is read before launching and sent with the project id,
        // which is added only when an editor exists.
        int oldIndex = AudioExtractUtils.getAudioExtractIndex(hveEditor);
        Intent intentTo = new Intent(mActivity, AudioExtractActivity.class);
        if (hveEditor != null) {
            intentTo.putExtra("audio_index_key", hveEditor.getProjectId());
        }
        intentTo.putExtra("audio_old_index_key", oldIndex);
        addAudioLauncher.launch(intentTo);
    }

    private void onExtractAudioResult(ActivityResult activityResult) {
        if (activityResult == null) {
            return;
        }
        SafeIntent data = new SafeIntent(activityResult.getData());
        extractAudio(data);
    }

    /**
     * The manager's return value selects the outcome: empty means the video had no audio,
     * "data_un_valid" is only logged, "lane_max" means the audio lanes are full, and any other
     * string is the path of the added audio, which is then selected after the sub tracks refresh.
     */
    private void extractAudio(SafeIntent data) {
        String audioPath = AudioAddManager.getInstance().extractAudio(data, mActivity.hashCode());
        if (TextUtils.isEmpty(audioPath)) {
            ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.video_no_audio), 1);
        } else if (audioPath.equals("data_un_valid")) {
            SmartLog.e(TAG, "onActivityResult add music result data is unValid");
        } else if (audioPath.equals("lane_max")) {
            ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.audio_lane_out_of_size), 0);
        } else {
            if (!TextUtils.isEmpty(audioPath)) {
                mTrackViewModel.refreshSubTrack();
                mSelectedViewModel.setLiveSelectedData(mActivity, audioPath);
            }
        }
    }

    /**
     * Toast for the case where isCanAddLane refuses a new lane.
     */
    private void showAudioMusicHint() {
        ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.audio_music), 0);
    }

    /**
     * Toast for the case where isCanAddAudio refuses more audio.
     */
    private void showAudioLaneOutOfSize() {
        ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.audio_lane_out_of_size), 0);
    }

    /**
     * Static with a weak reference, so a pending music choice does not keep the delegate or its
     * activity from being collected.
     */
    public static class MusicSelectedListener implements OnMusicSelectedListener {
        private final WeakReference<MenuClickResultDelegate> weakReference;

        public MusicSelectedListener(MenuClickResultDelegate delegate) {
            weakReference = new WeakReference<>(delegate);
        }

        /**
         * A choice arriving after the delegate is collected or its activity is no longer valid is
         * dropped.
         */
        @Override
        public void onMusicSelected(MusicInfo musicInfo) {
            MenuClickResultDelegate delegate = weakReference.get();
            if (delegate == null) {
                return;
            }
            Activity ac = delegate.mActivity;
            if (!ActivityUtils.isValid(ac)) {
                return;
            }
            ac.runOnUiThread(() -> {
                // Capacity is checked for this track's duration before adding; when it fails, only
                // the lane-full toast is shown.
                if (!AudioAddManager.getInstance().isCanAdd(ac.hashCode(), musicInfo.getDuration())) {
                    ToastUtils.getInstance().showToast(ac, ac.getString(R.string.audio_lane_out_of_size));
                    return;
                }

                String musicPath = AudioAddManager.getInstance().addHwMusic(ac.hashCode(), musicInfo.getName(),
                    musicInfo.getPath(), musicInfo.getUri(), musicInfo.getDuration());
                // Sub tracks are refreshed whether or not a path came back; an empty path shows
                // the abnormal-add toast instead of selecting the new audio.
                delegate.mTrackViewModel.refreshSubTrack();
                if (!TextUtils.isEmpty(musicPath)) {
                    delegate.mSelectedViewModel.setLiveSelectedData(delegate.mActivity, musicPath);
                } else {
                    ToastUtils.getInstance().showToast(ac, ac.getString(R.string.audio_music_add_abnormal));
                }
            });
        }
    }
}
