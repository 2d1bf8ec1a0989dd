/*
 * Lays out the video editing screen as a player above a guideline, plus a pick panel (a
 * MotionLayout with a MediaPickRootFragment) that slides in to add main-track media or
 * picture-in-picture clips. Media reaches it from drops on the player, from the fold view model's
 * LiveData or from an activity result. Each batch is routed by its action type either straight
 * into the menu view model or first to the fold view model's compression, whose results come back
 * through other observers. initEvent and initViewModelObserve rely on the views from initView and
 * the view models and settings observer from initObject, so those two must run first. The
 * open-panel flags, the quality flag, the pending insert time and the full-screen flag are shared
 * by these paths, and a settings observer re-applies the layout when the navigation bar setting
 * changes.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.delegate;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.DragEvent;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.common.ActivityDelegate;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.MultiWindowUtil;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenType;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.util.LaneCheckUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.bean.Constant;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.mediaeditor.EditDataViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryInfoManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.fold.DragEventWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.fold.FoldViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickRootFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuViewModel;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FoldScreenDelegate extends ActivityDelegate {
    private static final String TAG = "FoldScreenDelegate";

    private EditDataViewModel mEditDataViewModel;

    private NavigateBottomObserver mBottomObserver;

    private SelectedViewModel mSelectedViewModel;

    private TrackViewModel mTrackViewModel;

    private VideoClipsPlayViewModel mSdkPlayViewModel;

    private MaterialEditViewModel mMaterialEditViewModel;

    private MenuViewModel mMenuViewModel;

    private FoldViewModel mFoldViewModel;

    private ConstraintLayout mSdkPlayLayout;

    private MotionLayout mFoldMotionLayout;

    private Guideline guideline;

    private MenuFragment mMenuFragment;

    private MediaPickRootFragment mFoldPickRootFragment;

    private FragmentManager mFragmentManager;

    /**
     * True while the pick panel is open for main-track media; addMediaData, addPipData and
     * removeFoldFragment keep at most one of this and isShowPipFold true.
     */
    private boolean isShowMediaFold = false;

    private boolean isShowPipFold = false;

    /**
     * Snapshot of the "navigationbar_is_min" setting, taken in initObject and updated whenever it
     * changes. NavigateBottomObserver compares each change against it.
     */
    private int isNavBarType;

    /**
     * Follows the fold view model's quality LiveData; when true, dropped media for action type
     * 1021 is added directly instead of being sent for compression.
     */
    private boolean isQuality = false;

    /**
     * Insert position of the last drop, or -1 when that drop had no editor or no media;
     * appendMediaAtInsertTime reads it later when compressed data returns.
     */
    private long curInsertTime = -1;

    /**
     * Last full-screen state applied, kept so the layout can be re-applied without a new value
     * from the play view model.
     */
    private boolean isFullScreenState = false;

    public FoldScreenDelegate(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * Holds the activity and delegate weakly, so the registered observer does not keep them alive;
     * once either is collected, onChange does nothing.
     */
    public static class NavigateBottomObserver extends ContentObserver {

        private final WeakReference<Activity> weakActivity;

        private final WeakReference<FoldScreenDelegate> weakDelegate;

        public NavigateBottomObserver(Activity activity, FoldScreenDelegate delegate, Handler handler) {
            super(handler);
            weakActivity = new WeakReference<>(activity);
            weakDelegate = new WeakReference<>(delegate);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Activity activity = weakActivity.get();
            FoldScreenDelegate delegate = weakDelegate.get();
            if (activity == null || delegate == null) {
                return;
            }

            // Reads 0 when the setting is absent. The observer is registered for every global
            // setting, so this comparison filters out changes to unrelated keys.
            int isNavBarLocal = Settings.Global.getInt(activity.getContentResolver(), "navigationbar_is_min", 0);
            if (delegate.isNavBarType != isNavBarLocal) {
                delegate.isNavBarType = isNavBarLocal;
                // Re-applies the current full-screen or split layout, which recomputes the
                // guideline for the new navigation bar state.
                delegate.refreshScreenState();
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        guideline = findViewById(R.id.guideline);
        mFoldMotionLayout = findViewById(R.id.motion_layout);
        mSdkPlayLayout = findViewById(R.id.id_edit_play_layout);

        mFragmentManager = mActivity.getSupportFragmentManager();
        // The menu fragment is kept only if the container holds a MenuFragment; addMediaData
        // refuses to open the inline panel without it.
        Fragment fragment = mFragmentManager.findFragmentById(R.id.id_menu_fragment);
        if (fragment instanceof MenuFragment) {
            mMenuFragment = (MenuFragment) fragment;
        }
        // Sets the initial guideline split; it needs guideline to be found first.
        setWindowChange();
    }

    @Override
    public void initObject() {
        // Some view models are built with the application factory and others with the default one,
        // but all are scoped to the activity, so other components of the same activity share these
        // instances.
        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(mActivity.getApplication());
        mSdkPlayViewModel = new ViewModelProvider(mActivity).get(VideoClipsPlayViewModel.class);
        mTrackViewModel = new ViewModelProvider(mActivity, factory).get(TrackViewModel.class);
        mEditDataViewModel = new ViewModelProvider(mActivity, factory).get(EditDataViewModel.class);
        mSelectedViewModel = new ViewModelProvider(mActivity, factory).get(SelectedViewModel.class);
        mMaterialEditViewModel = new ViewModelProvider(mActivity).get(MaterialEditViewModel.class);
        mMenuViewModel = new ViewModelProvider(mActivity, factory).get(MenuViewModel.class);
        mFoldViewModel = new ViewModelProvider(mActivity).get(FoldViewModel.class);
        // The handler uses the main looper so onChange runs on the UI thread, where it touches
        // layout views.
        mBottomObserver = new NavigateBottomObserver(mActivity, this, new Handler(mActivity.getMainLooper()));
        // Starting snapshot; without it the first unrelated settings change would look like a
        // navigation bar change whenever the stored value is nonzero.
        isNavBarType = Settings.Global.getInt(mActivity.getContentResolver(), "navigationbar_is_min", 0);
    }

    @Override
    public void initEvent() {
        // Returning true for every event, not only drops, keeps the player layout receiving the
        // rest of the drag sequence after it starts.
        mSdkPlayLayout.setOnDragListener((view, event) -> {
            if (event.getAction() == DragEvent.ACTION_DROP) {
                parseDragEvent(new DragEventWrapper(event));
            }
            return true;
        });
        mFoldMotionLayout.addTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {

            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {

            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                if (mMaterialEditViewModel == null) {
                    return;
                }
                // Runs after each panel slide finishes, in either direction, so the material edit
                // view model can refresh against the new player size.
                mMaterialEditViewModel.refresh();
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {

            }
        });
        // notifyForDescendants is true, so changes to any key under the global settings URI reach
        // the observer; onDestroy unregisters it.
        mActivity.getContentResolver().registerContentObserver(Settings.Global.CONTENT_URI, true, mBottomObserver);
    }


    /**
     * Re-applies the stored state, for example after a window change, without a new full-screen
     * value.
     */
    public void handleFullScreenState() {
        handleFullScreenState(isFullScreenState);
    }

    @Override
    public void initViewModelObserve() {
        // Each observer is bound to the activity lifecycle, so callbacks stop when the activity is
        // destroyed.
        mSdkPlayViewModel.getFullScreenState().observe(mActivity, this::handleFullScreenState);

        mFoldViewModel.getMediaDataList().observe(mActivity, this::appendMediaToTimeline);

        mFoldViewModel.getQuality().observe(mActivity, this::setQualityFlag);

        mFoldViewModel.getDropEvent().observe(mActivity, this::parseDragEvent);

        mFoldViewModel.getPipCompressMediaData().observe(mActivity, this::appendPipMediaData);

        mFoldViewModel.getAddCompressMediaData().observe(mActivity, this::appendMediaAtInsertTime);

        mFoldViewModel.getIsShowPipFold().observe(mActivity, this::onFoldPipVisibilityChanged);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering keeps a second onDestroy from unregistering again.
        if (mBottomObserver != null) {
            mActivity.getContentResolver().unregisterContentObserver(mBottomObserver);
            mBottomObserver = null;
        }
    }

    /**
     * Validates the editor and list, records the insert time, then branches on action type: 1016
     * checks the picture-in-picture lane and sends each item to compression one at a time; 1021
     * sends the whole list to compression or, in quality mode, adds it at once. Any other type
     * only records the insert time.
     */
    private void handleFoldMedia(int actionType, List<MediaData> mediaDataList, long curInsertTime) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        if (editor == null || mediaDataList == null || mediaDataList.isEmpty()){
            SmartLog.e(TAG, "handleFoldMedia editor is null or mediaDataList unValid");
            // Resetting to -1 keeps a later compression result from reusing the insert time of an
            // earlier drop.
            this.curInsertTime = -1;
            return;
        }
        this.curInsertTime = curInsertTime;
        if (actionType == 1016) {
            if (!LaneCheckUtil.isCanAddPip(editor)) {
                FrameworkDrmFactory.makeToast(mActivity, R.string.pip_lane_out_of_size, mActivity, Toast.LENGTH_SHORT);
                // The insert time stays recorded even though nothing is added when the lane is
                // full.
                return;
            }
            for (MediaData mediaData : mediaDataList) {
                if (mFoldViewModel != null) {
                    mFoldViewModel.getCompressData(mActivity, mediaData, null, 1016);
                }
            }
        } else if (actionType == 1021) {
            ArrayList<MediaData> mediaData = new ArrayList<>(mediaDataList);
            TrackingManagementData.logEventOut("500300000400", "APPEND_MEDIA",MediaData.convertList(mediaData));
            if (!isQuality) {
                if (mFoldViewModel != null) {
                    mFoldViewModel.getCompressData(mActivity, null, mediaData, 1021);
                }
            } else {
                // The history entry is recorded before the timeline changes.
                HistoryRecorder.getInstance(editor).add(1, 1002);
                HVEAsset asset = mMenuViewModel.addVideos(mediaDataList, this.curInsertTime);
                if (asset != null) {
                    // After adding, the main track and duration are refreshed, the timeline seeks
                    // to the new asset's start and the asset becomes the selection.
                    mTrackViewModel.refreshMainTrack();
                    mTrackViewModel.refreshTimeLineDuration();
                    mTrackViewModel.seekTimeLine(asset.getStartTime());
                    mSelectedViewModel.setLiveSelectedData(asset);
                }
                EntryInfoManager.getInstance().addMediaDataList(mActivity, mediaDataList);
                // The pick panel's selection is cleared only when a panel is open; the entry list
                // above is updated either way.
                if (mFoldPickRootFragment == null) {
                    return;
                }
                mFoldPickRootFragment.clearMediaData();
            }
        }
    }

    private void setQualityFlag(Boolean isQuality) {
        this.isQuality = isQuality;
    }

    private void refreshScreenState() {
        handleFullScreenState(isFullScreenState);
    }

    /**
     * Full screen sets the guideline to 100% and pins the player to the parent on all sides with
     * no padding. The split layout recomputes the guideline and places the player right of the
     * fold fragment and above the guideline with 56dp top padding. LayoutParams(0, 0) makes both
     * sizes follow these constraints.
     */
    private void handleFullScreenState(boolean isFullScreenState) {
        this.isFullScreenState = isFullScreenState;
        if (isFullScreenState) {
            guideline.setGuidelinePercent((float) 1.0);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            mSdkPlayLayout.setPadding(0, 0, 0, 0);
            mSdkPlayLayout.setLayoutParams(params);
            // setProgress jumps the open panel straight to collapsed (0) or expanded (1) without
            // animating, so it matches the player's new size at once.
            if (isShowMediaFold || isShowPipFold) {
                if (mFoldMotionLayout != null) {
                    mFoldMotionLayout.setProgress(0.0F);
                }
            }
        } else {
            setWindowChange();
            // Leaving full screen clears any nonzero entry source back to 0.
            if (Constant.IntentFrom.intentWhereFrom != 0) {
                Constant.IntentFrom.intentWhereFrom = 0;
                SmartLog.d(TAG, "INTENT_WHERE_FROM B0");
            }
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
            params.startToEnd = R.id.id_edit_fold_fragment;
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToTop = R.id.guideline;
            mSdkPlayLayout.setPadding(0, SizeUtils.dp2Px(mActivity, 56), 0, 0);
            mSdkPlayLayout.setLayoutParams(params);
            if (isShowMediaFold || isShowPipFold) {
                if (mFoldMotionLayout != null) {
                    mFoldMotionLayout.setProgress(1.0F);
                }
            }
        }
    }

    private void onFoldPipVisibilityChanged(Boolean isShowPipFold) {
        if (isShowPipFold) {
            addPipData();
        } else {
            removeFoldFragment();
        }
    }

    /**
     * Turns a drop into an action type and media list and hands both, with the drop's insert time,
     * to handleFoldMedia.
     */
    private void parseDragEvent(DragEventWrapper event) {
        if (event == null) {
            return;
        }
        DragEvent dragEvent = event.getDragEvent();
        if (dragEvent == null || mFoldViewModel == null) {
            return;
        }
        // The drag source puts its action type into the local state; appending is the default
        Object localState = dragEvent.getLocalState();
        // Only 1016 and 1021 are accepted from the local state; a local state of 999, a string or
        // null all fall back to 1021.
        int actionType = 1021;
        if (localState instanceof Integer) {
            int tmpActionType = (int) localState;
            if (tmpActionType == 1016 ||
                    tmpActionType == 1021) {
                actionType = tmpActionType;
            }
        }
        // A null or empty list from the fold view model is handled in handleFoldMedia, which logs
        // and clears the insert time.
        List<MediaData> mediaData = mFoldViewModel.getFoldDropDate(mActivity, dragEvent);
        handleFoldMedia(actionType, mediaData, event.getInsertTime());
    }

    private void refreshTrackAndSelectAsset(HVEAsset asset) {
        mTrackViewModel.refreshTrack();
        mSelectedViewModel.setLiveSelectedData(asset);
    }

    /**
     * Adds compressed main-track media at curInsertTime. Nothing is added unless the pick panel is
     * open and an editor exists; when the last drop failed validation, curInsertTime is -1.
     */
    private void appendMediaAtInsertTime(ArrayList<MediaData> liveData) {
        if (liveData == null) {
            return;
        }
        if (mMenuViewModel == null) {
            return;
        }
        if(mFoldPickRootFragment == null) {
            return;
        }
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        if (editor == null) {
            return;
        }
        HistoryRecorder.getInstance(editor).add(1, 1002);
        TrackingManagementData.logEventOut("500300000400", "APPEND_MEDIA",MediaData.convertList(liveData));
        HVEAsset asset = mMenuViewModel.addVideos(liveData, curInsertTime);
        if (asset != null) {
            mTrackViewModel.refreshMainTrack();
            mTrackViewModel.refreshTimeLineDuration();
            mTrackViewModel.seekTimeLine(asset.getStartTime());
            mSelectedViewModel.setLiveSelectedData(asset);
        }
        EntryInfoManager.getInstance().addMediaDataList(mActivity, liveData);
        mFoldPickRootFragment.clearMediaData();
    }

    /**
     * Unlike appendMediaAtInsertTime, this adds with no insert time and still runs when no pick
     * panel is open, clearing the panel only if one exists.
     */
    private void appendMediaToTimeline(List<MediaData> liveData) {
        if (liveData == null) {
            return;
        }
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        if (editor == null) {
            return;
        }
        HistoryRecorder.getInstance(editor).add(1, 1002);
        ArrayList<MediaData> mediaDataList = new ArrayList<>(liveData);
        TrackingManagementData.logEventOut("500300000400", "APPEND_MEDIA",MediaData.convertList(mediaDataList));
        HVEAsset asset = mMenuViewModel.addVideos(liveData);
        if (asset != null) {
            mTrackViewModel.refreshMainTrack();
            mTrackViewModel.refreshTimeLineDuration();
            mTrackViewModel.seekTimeLine(asset.getStartTime());
            mSelectedViewModel.setLiveSelectedData(asset);
        }
        if (mFoldPickRootFragment != null) {
            mFoldPickRootFragment.clearMediaData();
        }
    }


    /**
     * Registers the compressed picture-in-picture items with the entry manager, then adds each one
     * to the timeline in list order.
     */
    private void appendPipMediaData(ArrayList<MediaData> mediaDataList) {
        if (mediaDataList == null) {
            return;
        }
        EntryInfoManager.getInstance().addPipMediaDataList(mediaDataList);
        TrackingManagementData.logEventOut("500300000500", "APPEND_PIP_MEIDA",MediaData.convertList(mediaDataList));
        for (MediaData pipData : mediaDataList) {
            addPip(pipData);
        }
    }

    /**
     * Accepts a result for any request code, but only while the picture-in-picture panel is open
     * and the result is RESULT_OK with a "preview_result" item.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isShowPipFold) {
            return;
        }
        if (data == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            SmartLog.i(TAG," addPipLauncher is not RESULT_OK !");
            return;
        }
        MediaData pipData = new SafeIntent(data).getParcelableExtra("preview_result");
        if (pipData == null) {
            SmartLog.i(TAG," addPipLauncher pipData is null !");
            return;
        }
        addPip(pipData);
    }

    /**
     * Adds the clip, then seeks the timeline to the current time. Refreshing the track and
     * selecting the new asset happens in the seek callback, so both wait for the seek to finish.
     */
    private void addPip(MediaData pipData) {
        if (pipData == null) {
            return;
        }
        HVEAsset neAsset = mMenuViewModel.addPip(pipData);
        long time = UIHWEditorManager.getInstance().getCurrentTime(mActivity);
        UIHWEditorManager.getInstance().seekTimeLine(mActivity.hashCode(), time,true, () -> refreshTrackAndSelectAsset(neAsset));
    }

    /**
     * True while either kind of pick panel is open.
     */
    public boolean isFoldFragmentShow() {
        return isShowMediaFold || isShowPipFold;
    }

    /**
     * Repeats the 1016 path of handleFoldMedia for one item: it checks the lane, shows a short
     * toast when full, then sends the item to compression.
     */
    public void addFoldPipItem(MediaData pipData) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        if (editor == null) {
            SmartLog.e(TAG, "addFoldPipItem editor is null");
            return;
        }
        if (!LaneCheckUtil.isCanAddPip(editor)) {
            FrameworkDrmFactory.makeToast(mActivity, R.string.pip_lane_out_of_size, mActivity, Toast.LENGTH_SHORT);
            return;
        }
        if (mFoldViewModel == null) {
            return;
        }
        mFoldViewModel.getCompressData(mActivity, pipData, null, 1016);
    }


    /**
     * Does nothing while the media panel is already open. On an MEUIDM screen type, inside
     * VideoClipsActivity with a menu fragment, it opens the inline pick panel. Otherwise it starts
     * MediaPickActivity for request code 1001 with action type 1002. Both paths pass the current
     * video and image assets as "select_result".
     */
    public void addMediaData() {
        if (isShowMediaFold) {
            return;
        }
        Intent mediaIntent = new Intent(mActivity, MediaPickActivity.class);
        mediaIntent.putParcelableArrayListExtra("select_result", (ArrayList) mEditDataViewModel.getVideoImageAssets());

        if (ScreenTypeUtil.getScreenType(mActivity) == ScreenType.MEUIDM) {
            if (mMenuFragment == null) {
                return;
            }
            if (!(mActivity instanceof VideoClipsActivity)) {
                return;
            }
            if (mActivity.getIntent() != null) {
                mActivity.getIntent().putExtra("action_type", 1021);
            }
            // Runs before the flags change, because removeFoldFragment returns early unless a flag
            // is set; this closes an open picture-in-picture panel before the media panel replaces
            // it.
            removeFoldFragment();
            isShowMediaFold = true;
            isShowPipFold = false;
            setShowMediaFold(true);
            mFoldPickRootFragment = new MediaPickRootFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("select_result", (ArrayList) mEditDataViewModel.getVideoImageAssets());
            mFoldPickRootFragment.setArguments(bundle);
            showFoldFragment(mFoldPickRootFragment);
        } else {
            mediaIntent.putExtra("action_type", 1002);
            ActivityUtils.safeStartActivityForResult(mActivity, mediaIntent, 1001);
        }
    }

    /**
     * Opens the pick panel for picture-in-picture. The existing clips are passed through the
     * activity intent and the entry manager rather than fragment arguments, and the intent's
     * action type is set to 1016.
     */
    public void addPipData() {
        if (isShowPipFold) {
            return;
        }

        ArrayList<MediaData> mediaDataList = mMenuViewModel.getPipAssets();
        EntryInfoManager.getInstance().setPipMediaDataList(mediaDataList);

        mActivity.getIntent().putExtra("action_type", 1016);
        mActivity.getIntent().putParcelableArrayListExtra("select_result", mediaDataList);
        // As in addMediaData, this closes any open media panel while its flag is still set.
        removeFoldFragment();
        isShowPipFold = true;
        isShowMediaFold = false;
        setShowMediaFold(true);
        mFoldPickRootFragment = new MediaPickRootFragment();
        showFoldFragment(mFoldPickRootFragment);
    }

    /**
     * A transaction is not started once state is saved or the manager is destroyed. commitNow
     * attaches the fragment before this method returns.
     */
    private void showFoldFragment(MediaPickRootFragment mediaPickRootFragment) {
        if (mFragmentManager == null) {
            return;
        }
        if (mFragmentManager.isStateSaved() || mFragmentManager.isDestroyed()) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.add(R.id.fragment_containt, mediaPickRootFragment);
        ft.commitNowAllowingStateLoss();
    }

    /**
     * Removal and the flag reset happen only when a panel is open, the manager can still commit
     * and the fragment exists. If any check fails, the flags and the MotionLayout stay as they
     * were.
     */
    public void removeFoldFragment() {
        if (!isShowMediaFold && !isShowPipFold) {
            return;
        }

        if (mFragmentManager == null) {
            return;
        }
        if (mFragmentManager.isStateSaved() || mFragmentManager.isDestroyed()) {
            return;
        }
        if (mFoldPickRootFragment == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.remove(mFoldPickRootFragment);
        // Unlike showFoldFragment, this commit is queued rather than run at once.
        fragmentTransaction.commitAllowingStateLoss();
        mFoldPickRootFragment = null;
        isShowMediaFold = false;
        isShowPipFold = false;
        setShowMediaFold(false);
    }

    // Player share of the screen height that leaves 288dp for the pick panel
    private float getGuildPercent() {
        float pipHeight = SizeUtils.dp2Px(288.0F);
        float screenHeight = ScreenBuilderUtil.getScreenHeight(mActivity);
        // On a landscape pad the navigation bar height is removed first, so the panel's 288dp is
        // measured against the usable height.
        if (PadUtil.isPAD(mActivity) && PadUtil.isLandspace(mActivity)) {
            screenHeight -= ScreenBuilderUtil.getNavigationBarHeightIfRoom(mActivity);
        }
        float guildPercent;
        // 0.425 is the panel's share at the default 0.575 split; the computed split is used only
        // when that share is shorter than 288dp.
        if (screenHeight * 0.425 < pipHeight) {
            float playerHeight = screenHeight - pipHeight;
            if (playerHeight <= 0) {
                guildPercent = 0.0f;
            } else {
                guildPercent = playerHeight / screenHeight;
            }
        } else {
            guildPercent = 0.575F;
        }
        return guildPercent;
    }

    /**
     * Animates the pick panel open (end state) or closed (start state); handleFullScreenState
     * instead jumps by setting progress.
     */
    public void setShowMediaFold(boolean isShowMediaFold) {
        if (mFoldMotionLayout == null) {
            return;
        }
        if (isShowMediaFold) {
            mFoldMotionLayout.transitionToEnd();
        } else {
            mFoldMotionLayout.transitionToStart();
        }
    }

    /**
     * LARGE screens are checked first, so they keep 0.51 even in multi-window. Other multi-window
     * cases use the computed split, and the rest use 0.575.
     */
    public void setWindowChange() {
        float guidelinePercent;
        ScreenType screenType = ScreenTypeUtil.getScreenType(mActivity);
        if (screenType == ScreenType.LARGE) {
            guidelinePercent = 0.51F;
        } else if (MultiWindowUtil.getIsMultiWindow(mActivity)) {
            guidelinePercent = getGuildPercent();
        } else {
            guidelinePercent = 0.575F;
        }
        guideline.setGuidelinePercent(guidelinePercent);
    }
}
