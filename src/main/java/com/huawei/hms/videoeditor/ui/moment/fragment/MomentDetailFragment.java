/*
 * Runs the moment detail screen. It ties the top bar, a play/pause control with a circular
 * progress bar and a scrolling strip of clip thumbnails to a player view model that it shares with
 * the host activity, and LiveData observers keep them all in step. Playback time arrives through
 * the current-time observer, moves the progress bar and, while playing, moves the strip selection
 * forward; taps and drags on the strip go back out as seeks. Export and share both go through
 * exportAction, and a progress dialog stays up until the export-complete observer closes it. The
 * "more edit" button checks the AI model, loads template recommendations and adds a child
 * TemplateSelectionFragment, which back presses and saves remove. The code needs initView before
 * initEvent and initObject, and initObject before initViewModelObserve, because each step uses
 * fields set by the one before.
 */
package com.huawei.hms.videoeditor.ui.moment.fragment;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.autotemplate.AiModelManager;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.bean.GalleryMomentBean;
import com.huawei.hms.videoeditor.ui.bean.TemplateBean;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.interfaces.MomentTouchListener;
import com.huawei.hms.videoeditor.ui.mediaexport.model.ExportResult;
import com.huawei.hms.videoeditor.ui.mediaexport.viewmodel.ExportShareViewModel;
import com.huawei.hms.videoeditor.ui.moment.activity.MomentActivity;
import com.huawei.hms.videoeditor.ui.moment.view.CircleProgressBar;
import com.huawei.hms.videoeditor.ui.moment.view.MomentExportDialog;
import com.huawei.hms.videoeditor.ui.moment.view.MomentTopBarLayout;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.MomentDetailViewModel;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.MomentViewModel;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.TemplateRecommendViewModel;
import com.huawei.hms.videoeditor.ui.template.PreloadTemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.utils.MomentJsonData;
import com.huawei.hms.videoeditor.ui.utils.TemplateHelper;
import com.huawei.hms.videoeditor.ui.view.MomentImageContainer;
import com.huawei.hms.videoeditor.ui.view.MomentImageView;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.List;

public class MomentDetailFragment extends MomentBaseFragment {
    private static final String TAG = "MomentDetailFragment";

    /**
     * Tag used when the selection child is added, so onCreate can find and remove a copy that the
     * child fragment manager restores after recreation.
     */
    private static final String TEMPLATE_SELECTION_FRAGMENT_FLAG = "TemplateSelectionFragment";

    private FrameLayout mTemplateLayout;

    private MomentTopBarLayout mMomentTopBarLayout;

    private ConstraintLayout mBottomContentLayout;

    private ConstraintLayout mPlayLayout;

    private AppCompatTextView mPlayTimeTv;

    private AppCompatTextView mPlayTotalTimeTv;

    private ImageFilterView mPlayImage;

    private CircleProgressBar mPlayProgressBar;

    private MomentImageContainer mMomentContainer;

    private ConstraintLayout mChoseTemplateLayout;

    private MomentDetailViewModel mMomentDetailViewModel;

    private MomentViewModel mMomentViewModel;

    private ExportShareViewModel mExportShareViewModel;

    private MomentExportDialog mMomentExportDialog;

    private AiModelManager mAiModelManager;

    /**
     * Last playing state passed through onPlayingChanged; the play button, drag handling and time
     * updates read it to decide whether to pause, play or move the strip.
     */
    private boolean isPlaying;

    /**
     * Whether the top bar and bottom content are visible; it starts true and only
     * changeControlVisibility flips it.
     */
    private boolean isControlShow = true;

    /**
     * Latest playback time from the current-time observer; it is the resume point for play and the
     * base time for local seeks.
     */
    private long mCurrentTime = 0;

    /**
     * Copy of the latest element media list; the strip's child views are built in the same order,
     * and position and seek lookups index into it.
     */
    private final ArrayList<MediaData> mElementList = new ArrayList<>();

    /**
     * Child fragment for template selection, or null when none is held; it is set when added and
     * cleared on back, on save and on recreation.
     */
    private TemplateSelectionFragment mTemplateSelectionFragment;

    private TemplateRecommendViewModel templateRecommendViewModel;

    /**
     * Playing state captured on touch down, so a drag that paused playback can resume it when
     * endDrag seeks.
     */
    private boolean oldPlaying;

    /**
     * True from actionDown until actionUp; while set, updatePlayPosition leaves the strip alone so
     * playback does not move it under the finger.
     */
    private boolean inTouchBottomItem;

    /**
     * Returned by handleBackPressed; set true when the selection page opens and false when a save
     * removes a visible page.
     */
    private boolean isHandleBackPressed = false;

    /**
     * Set when onCreate finds saved state. While true, the template-list, back-button and
     * AI-download observers ignore values that LiveData redelivers to the new observers, until the
     * user taps more edit again.
     */
    private boolean isRecreateFragment = false;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_moment_detail;
    }

    @Override
    public void initView(View view) {
        mAiModelManager = new AiModelManager(mActivity);

        mMomentTopBarLayout = view.findViewById(R.id.moment_top_bar_layout);
        mBottomContentLayout = view.findViewById(R.id.moment_bottom_content_layout);
        mPlayLayout = view.findViewById(R.id.moment_play_layout);
        mPlayTimeTv = view.findViewById(R.id.moment_time_tv);
        mPlayTotalTimeTv = view.findViewById(R.id.moment_total_time_tv);
        mPlayImage = view.findViewById(R.id.moment_play_icon);
        mPlayProgressBar = view.findViewById(R.id.moment_play_progress);
        mChoseTemplateLayout = view.findViewById(R.id.moment_edit_template_layout);
        mMomentContainer = view.findViewById(R.id.moment_container);
        // In right-to-left layouts a scale of -1 mirrors the whole strip horizontally.
        mMomentContainer.setScaleX(ScreenBuilderUtil.isRTL() ? -1 : 1);
        mTemplateLayout = view.findViewById(R.id.choice_template_layout);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        mMomentTopBarLayout.setClickListener(new MomentTopBarLayout.ClickListener() {
            @Override
            public void onExportClick() {
                TrackingManagementData.logEvent("200700000130", "LIB_TIME_DETAIL_SAVE", null);
                exportAction();
            }

            @Override
            public void onAdjustClick() {
                // Only a MomentActivity can show the photo fragment, so any other host ignores the
                // click.
                if (!(mActivity instanceof MomentActivity)) {
                    return;
                }
                TrackingManagementData.logEvent("200700000150", "click_moment_fragment_adjust", null);
                // The state is read before pause changes it, so the photo fragment is told whether
                // playback was running.
                boolean needPlay = isPlaying;
                mMomentViewModel.pause();
                ((MomentActivity) mActivity).showMomentPhotoFragment(needPlay);
            }

            @Override
            public void onShareClick() {
                TrackingManagementData.logEvent("200700000140", "LIB_TIME_DETAIL_SHARE", null);
                shareAction();
            }

            @Override
            public void onBackClick() {
                // Pending template preloads are stopped before the activity finishes.
                PreloadTemplateDownloadManager.getInstance().stopAndRemoveAllPreloadTask();
                mActivity.finish();
            }
        });
        mPlayLayout.setOnClickListener(new OnClickRepeatedListener(view -> onPlayClick(view)));
        mChoseTemplateLayout.setOnClickListener(new OnClickRepeatedListener(view -> onMoreEditClick(view)));
        mMomentContainer.setMomentTouchListener(new MomentTouchListener() {
            @Override
            public void beginDrag() {
                SmartLog.d(TAG, "mMomentContainer beginDrag!");
                // Playback pauses during a drag; actionDown has already saved the earlier state in
                // oldPlaying for endDrag.
                if (isPlaying) {
                    mMomentViewModel.pause();
                }
            }

            @Override
            public void endDrag(int centerIndex) {
                LogMessageBuilder2.logWithValue("mMomentContainer endDrag! centerIndex = ", centerIndex, TAG);
                // Seek to the clip centred after the drag and resume only if playback ran when the
                // finger went down, then clear the flag for the next touch.
                setSelectedItem(centerIndex, oldPlaying);
                if (oldPlaying) {
                    oldPlaying = false;
                }
            }

            @Override
            public void onItemClick(int clickIndex) {
                // A tap keeps the current playing state while it seeks to the tapped clip.
                setSelectedItem(clickIndex);
            }

            @Override
            public void actionDown() {
                SmartLog.d(TAG, "actionDown! isPlaying = " + isPlaying);
                inTouchBottomItem = true;
                // Record the state before beginDrag can pause, so endDrag knows whether to resume.
                oldPlaying = isPlaying;
            }

            @Override
            public void actionUp() {
                SmartLog.d(TAG, "actionUp!");
                inTouchBottomItem = false;
            }
        });
    }

    @Override
    public void initObject() {
        // The animations need the views found in initView, and the view models must exist before
        // initViewModelObserve registers its observers.
        initControlAnimation();
        initFragmentAnimation();
        initViewModel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to a selection fragment that exists and whose isBackground flag is
        // false.
        if (mTemplateSelectionFragment == null || mTemplateSelectionFragment.isBackground) {
            return;
        }
        mTemplateSelectionFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Title width and dialog size depend on screen size, so both are recomputed after a
        // configuration change.
        mMomentTopBarLayout.setTitleMaxWidth();
        if (mMomentExportDialog != null && mMomentExportDialog.isShowing()) {
            mMomentExportDialog.reSizeDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, a selection fragment restored under the tag is removed rather than
        // reused. The reference is cleared, and isRecreateFragment keeps the observers from
        // reopening the page from redelivered values.
        if (savedInstanceState != null) {
            FragmentManager fm = getChildFragmentManager();
            final Fragment oldFragment = fm.findFragmentByTag(
                TEMPLATE_SELECTION_FRAGMENT_FLAG);
            if (oldFragment instanceof TemplateSelectionFragment) {
                final FragmentTransaction ft = fm.beginTransaction();
                ft.remove(oldFragment);
                ft.commitAllowingStateLoss();
            }
            mTemplateSelectionFragment = null;
            isRecreateFragment = true;
        }
    }

    @Override
    public void initViewModelObserve() {
        // Every observer is bound to this fragment's lifecycle, so each one gets the latest value
        // again whenever the fragment becomes active.
        mMomentViewModel.getElementMediaList().observe(this, t -> onElementMediaListChanged(t));
        mMomentViewModel.getStoryName().observe(this, t -> onTitleChanged(t));
        mMomentViewModel.getTotalTime().observe(this, t -> setTotalTime(t));
        mMomentViewModel.getCurrentTime().observe(this, t -> updateCurrentTime(t));
        mMomentViewModel.isPlaying().observe(this, t -> onPlayingChanged(t));

        mMomentDetailViewModel.getExportProgress().observe(this, t -> onExportProgressChanged(t));
        mMomentDetailViewModel.getExportComplete().observe(this, t -> onExportComplete(t));
        // When the AI model check ends, with any outcome, recommendations are requested for the
        // current template id; the list comes back through the template-list observer below.
        mMomentDetailViewModel.getIsDownloadAiModelSuccess().observe(this, isSuccess -> {
            templateRecommendViewModel.setTemplateId(mMomentViewModel.getTemplateId());
            getTemplateRecommend(isSuccess);
        });
        templateRecommendViewModel.getTemplateBeanLiveData().observe(this, templateBeanList -> {
            // After recreation the redelivered list must not reopen the selection page.
            if (isRecreateFragment) {
                return;
            }
            mAiModelManager.dismissLoadDialog();
            // Only an ArrayList can be put into the child's Bundle, so any other list type stops
            // here, after the loading dialog is dismissed.
            if (!(templateBeanList instanceof ArrayList)) {
                return;
            }
            // The current moment's selection is saved under its story id before the selection page
            // opens.
            if (mMomentViewModel.getSelectedGalleryMoment() != null) {
                mMomentViewModel.saveAllMomentSelected(mMomentViewModel.getStoryID(),
                    mMomentViewModel.getSelectedGalleryMoment().getSelectedList());
            }
            showTemplateSelectionFragment(false, false, (ArrayList<TemplateBean>) templateBeanList);
        });
        mMomentDetailViewModel.getIsClickBackButton().observe(this, t -> onTemplateSelectionChanged(t));
        mMomentDetailViewModel.getIsShowAiLoadingDialog().observe(this, t -> onAiModelDownloadChanged(t));
        // On a true resume signal, the recommendation selection is refreshed from a copy of the
        // moment's selected list; a missing moment or an empty selection is logged and skipped.
        mMomentViewModel.getIsResumingLive().observe(this, isResuming -> {
            if (isResuming) {
                GalleryMomentBean bean = mMomentViewModel.getSelectedGalleryMoment();
                if (bean == null || ArrayUtil.isEmpty(bean.getSelectedList())) {
                    SmartLog.w(TAG, "[getIsResumingLive] bean == null || ArrayUtil.isEmpty(bean.getSelectedList())");
                    return;
                }
                setSelectList2TemplateRecommend(new ArrayList<>(bean.getSelectedList()));
            }
        });
    }

    private void getTemplateRecommend(boolean isSuccess) {
        // If the user cancelled the AI model download dialog, recommendations are loaded as if the
        // download failed; otherwise the reported outcome is passed through.
        if (mMomentDetailViewModel.isDialogIsCancelDownloadAIModel()) {
            templateRecommendViewModel.initTemplateList(false);
        } else {
            templateRecommendViewModel.initTemplateList(isSuccess);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Preloads are stopped and any open export dialog is closed, which also releases the
        // keep-screen-on flag.
        PreloadTemplateDownloadManager.getInstance().stopAndRemoveAllPreloadTask();
        closeExportDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recommendation inputs are re-synced from the shared view model on every resume. The
        // selection is passed as a new list, so later changes to the moment's list do not reach
        // it.
        templateRecommendViewModel.setTemplateId(mMomentViewModel.getTemplateId());
        GalleryMomentBean bean = mMomentViewModel.getSelectedGalleryMoment();
        if (bean != null) {
            templateRecommendViewModel.setSelectList(new ArrayList<>(bean.getSelectedList()));
            templateRecommendViewModel.setSceneLabel(bean.getHighlightScene());
        }
    }

    public static MomentDetailFragment newInstance() {
        return new MomentDetailFragment();
    }

    public void changeControlVisibility() {
        // The control layer stays as it is while the selection page is in front, and null views
        // mean initView has not run.
        if (mTemplateSelectionFragment != null && !mTemplateSelectionFragment.isBackground) {
            return;
        }
        if (mMomentTopBarLayout == null || mBottomContentLayout == null) {
            return;
        }
        isControlShow = !isControlShow;
        mMomentTopBarLayout.setVisibility(isControlShow ? View.VISIBLE : View.INVISIBLE);
        mBottomContentLayout.setVisibility(isControlShow ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean handleBackPressed() {
        // The selection fragment is removed if it is visible, then the flag is returned as last
        // set by showTemplateSelectionFragment.
        templateSelectionBack();
        return isHandleBackPressed;
    }

    public void hideControlView() {
        // Toggling only when the controls are shown makes this a one-way hide.
        if (isControlShow) {
            changeControlVisibility();
        }
    }

    private void onAiModelDownloadChanged(Boolean aBoolean) {
        // Redelivered values after recreation must not open dialogs or start downloads.
        if (isRecreateFragment) {
            return;
        }
        // True shows the AI package dialog, whose callback reports to the detail view model. False
        // shows a loading dialog that is cancellable by key and starts the model download.
        if (aBoolean) {
            mAiModelManager
                .showAiPkgDialog(new MomentDetailViewModel.AiModelCallBack(mMomentDetailViewModel), false);
        } else {
            LoadingDialogUtils.getInstance()
                .showDialog(mActivity, mActivity.getString(R.string.intelligent_processing), true, false,
                    new MomentDetailViewModel.MyKeyDownCallback(mMomentDetailViewModel));
            mAiModelManager.startDownloadAiModel(null, false);
        }
    }

    private void onTemplateSelectionChanged(Boolean aBoolean) {
        if (isRecreateFragment) {
            return;
        }
        // True runs save mode with an empty list: any visible selection fragment is removed and
        // playback resumes if paused.
        if (aBoolean) {
            showTemplateSelectionFragment(true, new ArrayList<>());
        }
    }

    private void onExportComplete(ExportResult result) {
        // The dialog is closed first in both outcomes, which clears the export flags in the shared
        // model.
        closeExportDialog();
        if (result.isSuccess()) {
            // On success, preloads stop, a toast confirms, and the material count goes into the
            // logged event data.
            PreloadTemplateDownloadManager.getInstance().stopAndRemoveAllPreloadTask();
            ToastUtils.getInstance()
                .showToast(mActivity, getString(R.string.export_toast_tips));
            MomentJsonData momentJsonData = new MomentJsonData();
            momentJsonData.setMaterialSize(mElementList.size());
            // A share export hands the result to the share sheet and stays on this screen instead
            // of opening the gallery.
            if (mMomentDetailViewModel.isExportForShare()) {
                shareImpl(result, momentJsonData);
                return;
            }
            TrackingManagementData.logEvent(
                "200700000132", "LIB_TIME_DETAIL_SAVE_SUCCESS", momentJsonData);
            Uri uri = result.getUri();
            // If the result has no Uri, one is built from the video path and the timeline
            // duration, or 0 when there is no timeline.
            if (uri == null) {
                HVETimeLine hveTimeLine = mMomentViewModel.getTimeline();
                uri = mMomentDetailViewModel.getJumpUri(mActivity, result.getVideoPath(),
                    hveTimeLine == null ? 0 : hveTimeLine.getDuration());
            }
            FileUtil.goToPhotoBrowser(mActivity, uri);
            mActivity.finish();
        } else {
            // 导出失败 删除封面
            HuaweiVideoEditor editor = mMomentViewModel.getEditor();

            // The undo runs only when the view model flags a cover; clearing the flag makes sure a
            // later failure cannot undo a second history step.
            if (editor != null && mMomentDetailViewModel.isRemoveCover()) {
                HistoryRecorder.getInstance(editor).undo();
                mMomentDetailViewModel.setRemoveCover(false);
            }

            ToastUtils.getInstance().showToast(mActivity, getString(R.string.export_fail_simple));
        }
    }

    private void onExportProgressChanged(Integer progress) {
        // Progress that arrives after the dialog is closed or cancelled is ignored.
        if (mMomentExportDialog != null && mMomentExportDialog.isShowing()) {
            mMomentExportDialog.setProgress(progress);
        }
    }

    private void onMoreEditClick(View document) {
        TrackingManagementData.logEvent("200700000160", "LIB_TIME_MORE_EDIT", null);
        hideControlView();
        // Clearing isRecreateFragment lets the muted observers act again, so the AI check result
        // can open the selection page.
        isRecreateFragment = false;
        mMomentDetailViewModel.checkAiModel(mActivity);
    }

    private void onPlayClick(View view) {
        if (mMomentViewModel == null) {
            SmartLog.w(TAG, "change play state mMomentViewModel is null");
            return;
        }
        if (isPlaying) {
            mMomentViewModel.pause();
            TrackingManagementData.logEvent("200700000120", "LIB_TIME_DETAIL_PAUSE", null);
        } else {
            // After playback has finished, the strip scrolls back and play starts from 0;
            // otherwise it resumes at mCurrentTime. The second argument is the total set by
            // setTotalTime. Example: finished with total 15000 gives play(0, 15000); paused at
            // 4200 gives play(4200, 15000).
            if (mMomentViewModel.isPlayFinish()) {
                mMomentContainer.setScrollX(0);
            }
            mMomentViewModel
                    .play(mMomentViewModel.isPlayFinish() ? 0 : mCurrentTime, mPlayProgressBar.getMaxProgress());
            TrackingManagementData.logEvent("200700000110", "LIB_TIME_DETAIL_PLAY", null);
        }
    }

    private void onPlayingChanged(Boolean aBoolean) {
        // Repeated values are dropped, so the icon, description and screen flag change only on
        // real transitions.
        if (isPlaying == aBoolean) {
            return;
        }
        isPlaying = aBoolean;
        mPlayImage.setSelected(aBoolean);
        // The play flag and icon update even when the activity is invalid; resources and window
        // flags need a valid activity.
        if (!isValidActivity()) {
            return;
        }
        mPlayLayout.setContentDescription(aBoolean ? mActivity.getResources().getString(R.string.moment_play_talkback)
            : mActivity.getResources().getString(R.string.moment_pause_talkback));
        // While the export dialog shows, the screen stays on whatever the playback state;
        // otherwise it stays on only during playback.
        if (mMomentViewModel.isExportDialogShowing()) {
            ActivityUtils.isKeepScreenLongLight(mActivity, true, TAG);
        } else {
            ActivityUtils.isKeepScreenLongLight(mActivity, aBoolean, TAG);
        }
    }

    private void onElementMediaListChanged(List<MediaData> mediaDataList) {
        // The copy is refreshed even when the activity is invalid, so time and seek lookups always
        // use the current list.
        mElementList.clear();
        mElementList.addAll(mediaDataList);
        if (!isValidActivity()) {
            return;
        }
        mMomentContainer.removeAllViews();
        if (!mediaDataList.isEmpty()) {
            boolean isMainMode;
            // A lane order count of exactly 1 means main mode, in which only the first clip's view
            // is built with the flag set to true.
            long laneOrderNum = TemplateHelper.getLaneOrderCount(mMomentViewModel.getTemplateId(), mMomentViewModel.isLocalOrNoTemplate());
            if (laneOrderNum == 1L) {
                isMainMode = true;
            } else {
                isMainMode = false;
            }
            SmartLog.i(TAG, "getElementMediaList : isMainMode = " + isMainMode
                + " , mediaDataList size = " + mediaDataList.size());
            int selectedIndex = 0;
            if (mMomentViewModel.isLocalOrNoTemplate()) {
                // The first selection is the clip found at time 0, using the local or the cloud
                // rule to match the playback lookups.
                selectedIndex = mMomentViewModel.getLocalVideoPlayPosition(0L, mElementList);
            } else {
                selectedIndex = mMomentViewModel.getCloudVideoPlayPosition(0L, mElementList);
            }
            mMomentContainer.setCurrentSelectIndex(selectedIndex);
            for (int index = 0; index < mElementList.size(); index++) {
                MediaData mediaData = mElementList.get(index);
                // Null entries get no view, so the strip can hold fewer views than mElementList
                // has entries.
                if (mediaData == null) {
                    continue;
                }
                MomentImageView imageView;
                if (isMainMode && index == 0) {
                    imageView = new MomentImageView(mActivity, true, mediaData.getPath(),
                        mediaData.getType(), mediaData.getRotation());
                } else {
                    imageView = new MomentImageView(mActivity, false, mediaData.getPath(),
                        mediaData.getType(), mediaData.getRotation());
                }
                mMomentContainer.addView(imageView);
            }
            // The strip starts scrolled to the beginning after a rebuild.
            mMomentContainer.setScrollX(0);
        }
    }

    private void onTitleChanged(String s) {
        mMomentTopBarLayout.setTitleText(s);
    }

    /**
     * 精彩时刻 模板选择 Fragment 容器的进出动画
     */
    private void initFragmentAnimation() {
        LayoutTransition animation = new LayoutTransition();
        // 垂直方向出现
        Animator translateAppearAnim = ObjectAnimator.ofFloat(null, "translationY", 0f, 1f).setDuration(300L);
        // 垂直方向消失
        Animator translateDisappearAnim = ObjectAnimator.ofFloat(null, "translationY", 1f, 0f)
            .setDuration(300L);
        animation.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, translateDisappearAnim);
        animation.setAnimator(LayoutTransition.CHANGE_APPEARING, translateAppearAnim);
        mTemplateLayout.setLayoutTransition(animation);
    }

    /**
     * 精彩时刻 控制层的隐藏出现动画
     */
    private void initControlAnimation() {
        LayoutTransition animation = new LayoutTransition();
        Animator translateAppearAnim = ValueAnimator.ofInt(R.anim.fade_in).setDuration(300);
        Animator translateDisappearAnim = ValueAnimator.ofInt(R.anim.fade_out).setDuration(300);
        animation.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, translateDisappearAnim);
        animation.setAnimator(LayoutTransition.CHANGE_APPEARING, translateAppearAnim);

        // One LayoutTransition is shared by both control views.
        mMomentTopBarLayout.setLayoutTransition(animation);
        mBottomContentLayout.setLayoutTransition(animation);
    }

    private void initViewModel() {
        // The detail, export-share and recommendation models are scoped to this fragment;
        // MomentViewModel is scoped to the activity, so its player state is shared across the
        // activity.
        mMomentDetailViewModel = new ViewModelProvider(this, mFactory).get(MomentDetailViewModel.class);
        mMomentViewModel = new ViewModelProvider(mActivity, mFactory).get(MomentViewModel.class);
        mExportShareViewModel = new ViewModelProvider(this, mFactory).get(ExportShareViewModel.class);
        templateRecommendViewModel = new ViewModelProvider(this, mFactory).get(TemplateRecommendViewModel.class);
        // The recommendation model gets the host activity for its own use.
        templateRecommendViewModel.setActivityWeakReference((AppCompatActivity) mActivity);
    }

    private void exportAction() {
        HuaweiVideoEditor editor = mMomentViewModel.getEditor();
        // Without an editor nothing is exported and no dialog is shown.
        if (editor == null) {
            SmartLog.e(TAG, "[exportAction] editor is null");
            return;
        }
        // The screen is kept on and the export state is set in the shared model before the export
        // starts, so onPlayingChanged keeps the screen lit while the dialog is up.
        ActivityUtils.isKeepScreenLongLight(mActivity, true, "exportAction");
        mMomentViewModel.setExportDialogShowing(true);
        mMomentViewModel.setIsExporting(true);
        showExportDialog();
        // Progress and the result come back through the export-progress and export-complete
        // observers.
        mMomentDetailViewModel.exportMoment(editor, mMomentViewModel.getSelectedGalleryMoment());
    }

    private void shareAction() {
        // This flag sends a successful result to shareImpl in onExportComplete instead of the
        // gallery.
        mMomentDetailViewModel.setExportForShare(true);
        exportAction();
    }

    private void shareImpl(ExportResult result, MomentJsonData data) {
        TrackingManagementData.logEvent(
                "200700000142", "LIB_TIME_DETAIL_SHARE_SAVE_SUCCESS", data);
        HuaweiVideoEditor editor = mMomentViewModel.getEditor();
        mExportShareViewModel.jumpMoreWithMedia(mActivity, "video/*",
                mMomentDetailViewModel.initJumpUri(mActivity, result, editor),
                getResources().getString(R.string.export_share));
        // The flag is reset so that the next plain export goes to the gallery again.
        mMomentDetailViewModel.setExportForShare(false);
    }

    private void showExportDialog() {
        mMomentExportDialog = new MomentExportDialog(mActivity);
        mMomentExportDialog.show();
        mMomentExportDialog.setProgress(0);
        // Cancelling reverses the state that exportAction set and asks the view model to stop. The
        // null check covers a dialog that closeExportDialog has already cleared.
        mMomentExportDialog.setOnCancelListener(() -> {
            ActivityUtils.isKeepScreenLongLight(mActivity, false, "showExportDialog");
            mMomentViewModel.setExportDialogShowing(false);
            mMomentDetailViewModel.cancelExport();
            if (mMomentExportDialog == null) {
                SmartLog.i(TAG, "[showExportDialog] cancel call: mMomentExportDialog == null");
                return;
            }
            mMomentExportDialog.dismiss();
            mMomentViewModel.setIsExporting(false);
        });
    }

    private void closeExportDialog() {
        // Only a dialog that is still showing is closed; nulling the field makes the progress
        // handler and onDestroy skip it afterwards.
        if (mMomentExportDialog != null && mMomentExportDialog.isShowing()) {
            ActivityUtils.isKeepScreenLongLight(mActivity, false, "closeExportDialog");
            mMomentViewModel.setExportDialogShowing(false);
            mMomentExportDialog.dismiss();
            mMomentExportDialog = null;
            mMomentViewModel.setIsExporting(false);
        }
    }

    private void updateCurrentTime(long timeStamp) {
        mCurrentTime = timeStamp;
        mPlayProgressBar.setProgress(timeStamp);
        mPlayTimeTv.setText(TimeUtils.makeTimeString(mActivity, timeStamp));
        // The strip follows time only during playback; while paused, time updates change the text
        // and progress but leave the selection to the seek caller.
        if (isPlaying) {
            updatePlayPosition(timeStamp);
        }
    }

    private void setTotalTime(long totalTime) {
        // The total is shown after a slash next to the current time, and it also becomes the
        // progress bar maximum that onPlayClick passes to play.
        mPlayTotalTimeTv.setText(CommonUtils.newBuilderWith("/")
                .append(TimeUtils.makeTimeString(mActivity, totalTime)).toString());
        mPlayProgressBar.setMaxProgress(totalTime);
    }

    private void updatePlayPosition(long timeStamp) {
        // While the finger is on the strip, automatic moves are suppressed.
        if (inTouchBottomItem) {
            SmartLog.d(TAG, "[updatePlayPosition] : inTouchBottomItem");
            return;
        }
        // -1 means the time falls inside no clip.
        int currentPosition = -1;
        if (mMomentViewModel.isLocalOrNoTemplate()) {
            currentPosition = mMomentViewModel.getLocalVideoPlayPosition(timeStamp, mElementList);
        } else {
            currentPosition = mMomentViewModel.getCloudVideoPlayPosition(timeStamp, mElementList);
        }
        // Between clips, if the next clip starts within 400 of now the current selection is kept;
        // otherwise it is cleared. Example: time 9700, next start 10000, interval 300, selection
        // kept; time 9000, interval 1000, selection cleared.
        if (currentPosition == -1) {
            int selectPosition = mMomentContainer.getCurrentSelectIndex();
            if (selectPosition == -1) {
                return;
            }
            long nextStarttime =
                mMomentViewModel.getNextCloudStartTime(timeStamp, mElementList, selectPosition);
            long interval = nextStarttime - timeStamp;
            if (interval < 400L) {
                return;
            }
            mMomentContainer.toCancelIndex();
            SmartLog.w(TAG, "[updatePlayPosition] : timeStamp" + timeStamp + " is not between any clip");
            return;
        }
        // The selection only moves forward, except for index 0, so the first clip can be selected
        // again. Example: selected 3 and found 2 returns; found 0 or 4 moves the strip.
        if (currentPosition != 0 && currentPosition <= mMomentContainer.getCurrentSelectIndex()) {
            return;
        }
        SmartLog.i(TAG,
            "[updatePlayPosition] : timeStamp: " + timeStamp + " currentPosition: " + currentPosition);
        // After the bounds check, the clip's valid duration goes to toOtherIndex together with the
        // target index.
        if (currentPosition >= 0 && currentPosition < mElementList.size()) {
            MediaData mediaData = mElementList.get(currentPosition);
            if (mediaData == null) {
                return;
            }
            long clipTime = mediaData.getValidDuration();
            mMomentContainer.toOtherIndex(currentPosition, clipTime);
        }
    }

    public boolean isShowAiDialog() {
        // Before initView creates the manager, no AI dialog can be showing.
        if (mAiModelManager == null) {
            return false;
        }
        return mAiModelManager.isShowDialog();
    }

    /**
     * Tap selection keeps the current playing state.
     */
    private void setSelectedItem(int selectedIndex) {
        setSelectedItem(selectedIndex, isPlaying);
    }

    private void setSelectedItem(int selectedIndex, boolean playing) {
        // Local or no-template mode asks the view model for the index's start time from the
        // current time. Cloud mode uses the element's own start time, or keeps mCurrentTime when
        // the index is out of range. In both cases the selection is set, then seek receives the
        // playing flag.
        long nextStartTime = mCurrentTime;
        if (mMomentViewModel.isLocalOrNoTemplate()) {
            nextStartTime =
                mMomentViewModel.getLocalStartTime(mCurrentTime, selectedIndex, mElementList);
            mMomentContainer.setCurrentSelectIndex(selectedIndex);
            mMomentViewModel.seek(nextStartTime, playing);
        } else {
            if (selectedIndex >= 0 && selectedIndex < mElementList.size()) {
                nextStartTime = mElementList.get(selectedIndex).getStartTime();
            }
            SmartLog.d(TAG, "setSelectedItem seek startTime = " + nextStartTime + " , play = " + playing);
            mMomentContainer.setCurrentSelectIndex(selectedIndex);
            mMomentViewModel.seek(nextStartTime, playing);
        }
    }

    public boolean showTemplateSectionPage() {
        // True only while the selection fragment is attached and visible.
        return mTemplateSelectionFragment != null && mTemplateSelectionFragment.isAdded()
            && mTemplateSelectionFragment.isVisible();
    }

    public void showTemplateSelectionFragment(boolean isSaveOpt, List<TemplateBean> templateBeanList) {
        // Lists that are not ArrayList are dropped because the Bundle needs one; this overload
        // never uses cloud templates.
        if (!(templateBeanList instanceof ArrayList)) {
            return;
        }
        this.showTemplateSelectionFragment(isSaveOpt, false, (ArrayList<TemplateBean>) templateBeanList);
    }

    public void templateSelectionBack() {
        if (mTemplateSelectionFragment != null && mTemplateSelectionFragment.isAdded()
            && mTemplateSelectionFragment.isVisible()) {
            // The child handles the cancel first, then the template id is read again from the
            // shared model, so the recommendation model gets the id as it stands after the cancel.
            mTemplateSelectionFragment.cancelTemplateUse();
            templateRecommendViewModel.setTemplateId(mMomentViewModel.getTemplateId());
            FragmentManager supportFragmentManager = getChildFragmentManager();
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            beginTransaction.remove(mTemplateSelectionFragment);
            // commitAllowingStateLoss lets the removal run even after state is saved; a copy
            // restored after recreation is removed in onCreate.
            beginTransaction.commitAllowingStateLoss();
            mTemplateSelectionFragment = null;
            PreloadTemplateDownloadManager.getInstance().stopAndRemoveAllPreloadTask();
        }
    }

    public void showTemplateSelectionFragment(boolean isSaveOpt,  boolean isUseCloudTemplate, ArrayList<TemplateBean> templateBeanList) {
        // Any loading dialog still open from the AI model step is dismissed in both modes.
        if (LoadingDialogUtils.getInstance().isShowing()) {
            LoadingDialogUtils.getInstance().dismiss();
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        // Save mode closes the page: it removes a visible child, commits even when nothing was
        // removed, clears the reference and resumes from the current play time if paused.
        if (isSaveOpt) {
            templateRecommendViewModel.setTemplateId(mMomentViewModel.getTemplateId());
            if (mTemplateSelectionFragment != null && mTemplateSelectionFragment.isAdded()
                && mTemplateSelectionFragment.isVisible()) {
                isHandleBackPressed = false;
                beginTransaction.remove(mTemplateSelectionFragment);
            }
            beginTransaction.commitAllowingStateLoss();
            mTemplateSelectionFragment = null;
            TemplateDownloadManager.deleteTemplateIfNeed();
            if (!isPlaying) {
                mMomentViewModel.play(mMomentViewModel.getCurrentPlayTime());
            }
        } else {
            // Open mode returns early when a child is already added, so repeated triggers do not
            // stack pages.
            if (mTemplateSelectionFragment != null && mTemplateSelectionFragment.isAdded()) {
                return;
            }
            // The editor state goes into history before the child can switch templates. The
            // selected moment must be non-null here because its scene label is read without a
            // check.
            mMomentViewModel.addSwitchTemplateHistory(mMomentViewModel.getEditor());
            Bundle bundle = new Bundle();
            // "精彩时刻" 场景信息
            bundle.putInt("scene_label", mMomentViewModel.getSelectedGalleryMoment().getHighlightScene());
            // 是否使用云端模板数据
            bundle.putBoolean("IsUseCloudTemplate", isUseCloudTemplate);
            // 传递 templateId
            bundle.putString("TemplateId", mMomentViewModel.getTemplateId());
            // Elements, recommendations, the current selection and cloud templates all go to the
            // child through its arguments.
            bundle.putParcelableArrayList("elements", mElementList);
            bundle.putParcelableArrayList("template_list_data", templateBeanList);
            bundle.putParcelableArrayList("template_select_data", templateRecommendViewModel.getSelectList());
            List<MaterialsCutContent> list = templateRecommendViewModel.getCloudTemplate();
            // Cloud data is added only when it is an ArrayList; otherwise the child gets no cloud
            // key.
            if (list instanceof ArrayList) {
                bundle.putParcelableArrayList("template_cloud_data", (ArrayList<? extends Parcelable>) list);

            }
            // The child is created and added only when the field is null; an existing instance
            // that is not added just gets new arguments.
            if (mTemplateSelectionFragment == null) {
                mTemplateSelectionFragment = TemplateSelectionFragment.newInstance();
                beginTransaction.add(R.id.choice_template_layout, mTemplateSelectionFragment,
                    TEMPLATE_SELECTION_FRAGMENT_FLAG);
            }
            mTemplateSelectionFragment.setArguments(bundle);
            // The page is marked open in the shared model and back presses are claimed before the
            // commit.
            mMomentViewModel.setTemplateSelectionPage(true);
            isHandleBackPressed = true;
            beginTransaction.commitAllowingStateLoss();
        }
    }

    public void setSelectList2TemplateRecommend(ArrayList<MediaData> selectList) {
        // This list becomes the selection that is passed to the next selection page the fragment
        // opens.
        templateRecommendViewModel.setSelectList(selectList);
    }
}
