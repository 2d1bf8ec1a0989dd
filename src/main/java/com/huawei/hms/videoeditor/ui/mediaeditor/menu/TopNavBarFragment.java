/*
 * Runs the video editor's top navigation bar: back, about, an auto-template or single-video entry
 * button, and export. The base fragment's init hooks bind the views, create activity-scoped view
 * models and an AiModelManager, then observe the playback time and full-screen state from
 * VideoClipsPlayViewModel. The stored time is later used to update the default cover and to seek
 * the track. Each click starts another activity for a result, and onActivityResult then refreshes
 * the track, records a returned template name id, or finishes the host activity. The host must
 * call setInitStatus after initView, because it writes to the bound views and sets the flags that
 * later clicks and full-screen changes read.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.autotemplate.AiModelManager;
import com.huawei.hms.videoeditor.autotemplate.AutoSynthesisActivity;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11005;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.history.Snapshot;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.Utils;
import com.huawei.hms.videoeditor.ui.common.view.EditorTextView;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaexport.activity.ExportActivity;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.MediaSingleActivity;
import com.huawei.hms.videoeditor.ui.mediatemplate.activity.TemplateRecommendActivity;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MaterialAnalyzeUtils;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MediaAsyncTaskThreadPool;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModelFactory;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageViewModel;
import com.huawei.hms.videoeditor.ui.template.AutoTemplate;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Both onActivityResult and the launch methods below match on the request codes declared here.
 * ACTION_GOTO_NEW_AUTO_SYN_REQUEST_CODE is passed to the host activity's startActivityForResult
 * rather than the fragment's, so its result reaches this fragment only if the activity forwards
 * it.
 */
public class TopNavBarFragment extends BaseUiFragment {
    public static final int ACTION_GOTO_AUTO_SYN_REQUEST_CODE = 1014;
    public static final int ACTION_GOTO_NEW_AUTO_SYN_REQUEST_CODE = 1016;
    public static final int ACTION_EXPORT_REQUEST_CODE = 1010;
    /**
     * Used with Intent.setClassName(Context, String), which resolves the class inside the calling
     * app's own package. If no such activity exists, the ActivityNotFoundException is caught in
     * onAboutClick.
     */
    public static final String ABOUT_ACTIVITY_NAME = "com.huawei.hms.ml.mediacreative.model.AboutActivity";

    public static final int SINGLE_VIDEO_EDITOR_REQUEST_CODE = 1017;

    private static final String TAG = "TopNavBarFragment";

    private RelativeLayout mVideoClipsNavBar;

    private ImageView mIvBack;

    private ImageView mIvSetting;

    private ImageView mIvExport;

    private EditorTextView mTvAutoTemplate;

    private EditorTextView mTvExport;

    private CommonBottomDialog bottomDialog;

    private CoverImageViewModel mCoverImageViewModel;

    private TrackViewModel mTrackViewModel;

    private VideoClipsPlayViewModel mSdkPlayViewModel;

    private TopNavbarViewModel mTopNavbarViewModel;

    private TranslateAnimation mShowAnim;

    private TranslateAnimation mHiddenAnim;

    /**
     * Package-private and created in initObject. onPause checks it for null because it can run
     * before initObject has set it.
     */
    AiModelManager mAiModelManager;

    // 自动合成模板名id
    private int mAutoTemplateNameId;

    // 当前帧时间，用于计算视频封面所在帧所对应的时间
    private long mCurrentTime = 0;

    // 是否是成片入口
    private boolean isShowSingle;

    // 是否是自进入
    private boolean isFromSelf;

    // 是否是自Auto入口
    private boolean isFromAuto;

    /**
     * Sent to the export page as the "from_media_editor" extra.
     */
    private boolean isFromMediaEdit;

    /**
     * Sent to the export page under "source", where it replaces the host intent's source value
     * written earlier in gotoExport.
     */
    private String mSourceFrom;

    // 自动合成是否直接返回即完成返回
    private boolean isAutoTemplateCustomReturn;

    /**
     * Set to true in the template-analysis onFinish callback and reset in onResume, so a second
     * launch is blocked until this fragment resumes again. It is volatile so a write made from the
     * callback is visible to whichever thread reads it.
     */
    volatile boolean isJumpRecommendActivity = false;

    @Override
    public void initData() {
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_top_nav_bar;
    }

    @Override
    public void initView(View rootView) {
        mVideoClipsNavBar = (RelativeLayout) rootView.findViewById(R.id.rl_video_clips_nav_bar);
        mIvBack = rootView.findViewById(R.id.iv_back);
        mIvSetting = rootView.findViewById(R.id.iv_setting);
        mTvAutoTemplate = rootView.findViewById(R.id.tv_auto);
        mTvExport = rootView.findViewById(R.id.tv_save);
        mIvExport = rootView.findViewById(R.id.iv_save);
    }

    @Override
    public void initObject() {
        // The factory receives the activity's hashCode, and the provider is scoped to the
        // activity, so every fragment of the same activity shares this cover view model instance.
        mCoverImageViewModel = new ViewModelProvider(mActivity, new MenuBaseViewModelFactory(mActivity.getApplication(), mActivity.hashCode())).get(
            CoverImageViewModel.class);
        mTrackViewModel = new ViewModelProvider(mActivity).get(TrackViewModel.class);
        mSdkPlayViewModel = new ViewModelProvider(mActivity).get(VideoClipsPlayViewModel.class);
        mTopNavbarViewModel = new ViewModelProvider(mActivity).get(TopNavbarViewModel.class);
        mAiModelManager = new AiModelManager(mActivity);
        // Builds the show and hide animations here, so showNavBar and hideNavBar only work once
        // initObject has run.
        initNavBarAnim();
    }

    @Override
    public void initViewModelObserve() {
        // The activity is the lifecycle owner, so these observers stay attached for the activity's
        // lifetime rather than the fragment view's.
        mSdkPlayViewModel.getCurrentTime().observe(mActivity, this::onCurrentTimeChanged);
        mSdkPlayViewModel.getFullScreenState().observe(mActivity, this::onFullScreenChanged);
    }

    @Override
    public void initEvent() {
        // Each button wraps its handler in OnClickRepeatedListener with its own numeric argument:
        // 100 for back and 1000 for auto-template and export. The about button uses the
        // one-argument constructor.
        mIvBack.setOnClickListener(new OnClickRepeatedListener(this::onBackClick, 100));
        mTvAutoTemplate.setOnClickListener(new OnClickRepeatedListener(this::onSingleOrAutoClick, 1000));
        mTvExport.setOnClickListener(new OnClickRepeatedListener(this::onExportClick, 1000));
        mIvSetting.setOnClickListener(new OnClickRepeatedListener(this::onAboutClick));
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the null-data check, so queued media tasks are cleared however the
        // recommendation flow ends.
        if (ACTION_GOTO_NEW_AUTO_SYN_REQUEST_CODE == requestCode) {
            MediaAsyncTaskThreadPool.getInstance().clear();
        }
        if (data == null) {
            return;
        }
        if (requestCode == ACTION_GOTO_AUTO_SYN_REQUEST_CODE) {
            // Result code 1002 passes the data up to the host's caller and closes the editor. Any
            // other code keeps the editor open, rebuilds the track and seeks back to the last
            // observed playback time.
            if (resultCode == 1002) {
                mActivity.setResult(Activity.RESULT_OK, data);
                mActivity.finish();
            } else {
                if (mTrackViewModel != null) {
                    mTrackViewModel.refreshTrack();
                    mTrackViewModel.seekTimeLine(mCurrentTime);
                }
                int templateNameId = data.getIntExtra("template_name_id", 0);
                // Stores the id only if it is neither CUSTOM nor 0. For example, a returned CUSTOM
                // id leaves mAutoTemplateNameId unchanged, and the "template_index" flag is
                // ignored in that case as well.
                if (templateNameId != AutoTemplate.CUSTOM.getNameResourceId() && templateNameId != 0) {
                    setAutoTemplateNameId(templateNameId);
                    setAutoTemplateCustomReturn(data.getBooleanExtra("template_index", false));
                }
            }
        }
        if (ACTION_GOTO_NEW_AUTO_SYN_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }

        // The export result is always set as the host's result, but the host finishes only when
        // the result code is 200.
        if (requestCode == ACTION_EXPORT_REQUEST_CODE) {
            mActivity.setResult(Activity.RESULT_OK, data);
            if (resultCode == 200) {
                mActivity.finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the bottom dialog is resized only while it is showing. When
        // no dialog was ever created, the field is null and nothing happens.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.reSizeDialog();
        }
    }

    private void initNavBarAnim() {
        // The show animation moves the bar from one full height above its place (-1.0 of its own
        // height) down to 0 over 500 ms. The hide animation makes the reverse move.
        mShowAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f);
        mShowAnim.setDuration(500);

        mHiddenAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAnim.setDuration(500);
    }

    /**
     * Must run after initView, since it reads the bound views directly. The auto-template button
     * stays visible only when the host is neither the same entry (isFromSelf) nor the auto entry
     * (isFromAuto).
     */
    public void setInitStatus(boolean isShowSingle, boolean isFromSelf, boolean isFromAuto, boolean isFromMediaEdit, String sourceFrom) {
        this.isShowSingle = isShowSingle;
        this.isFromSelf = isFromSelf;
        this.isFromAuto = isFromAuto;
        this.isFromMediaEdit = isFromMediaEdit;
        mSourceFrom = sourceFrom;
        mTvAutoTemplate.setText(isShowSingle ? getResources().getString(R.string.single_back)
            : getResources().getString(R.string.auto_template));
        mTvAutoTemplate.setBackgroundResource(
            isShowSingle ? R.drawable.bg_experience_selector : R.drawable.bg_title_grey_selector);

        mTvAutoTemplate.setVisibility(isFromSelf ? View.GONE : View.VISIBLE);
        mIvSetting.setVisibility(isFromSelf ? View.GONE : View.VISIBLE);
        if (isFromAuto) {
            mTvAutoTemplate.setVisibility(View.GONE);
        } else {
            // Outside the auto entry, the template name id resets to NONE's id. From the auto
            // entry, it keeps any value set earlier through setAutoTemplateNameId.
            mAutoTemplateNameId = AutoTemplate.NONE.getNameResourceId();
        }
    }

    public void controlNavBarVisible(boolean isShow) {
        if (isShow) {
            showNavBar(true);
        } else {
            hideNavBar();
        }
    }

    public void showNavBar(boolean hasAnim) {
        // The slide-in plays only when the bar is not already visible, so repeated calls do not
        // replay it. The visibility is set in every case.
        if (hasAnim && mVideoClipsNavBar.getVisibility() != View.VISIBLE) {
            mVideoClipsNavBar.startAnimation(mShowAnim);
        }
        mVideoClipsNavBar.setVisibility(View.VISIBLE);
    }

    public void hideNavBar() {
        // Acts only on a visible bar, so hiding a bar that is already gone does not start the
        // slide-out again.
        if (mVideoClipsNavBar.getVisibility() == View.VISIBLE) {
            mVideoClipsNavBar.startAnimation(mHiddenAnim);
            mVideoClipsNavBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Closes any loading dialog still open, including one left over from the template-analysis
        // flow, before the fragment is torn down.
        LoadingDialogUtils.getInstance().dismiss();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The AI hint dialog is dismissed on pause only when the host is not VideoClipsActivity.
        if (!(mActivity instanceof VideoClipsActivity)) {
            if (mAiModelManager != null) {
                mAiModelManager.dismissAiHintDialog();
            }
        }
    }

    @Override
    public void onResume() {
        // Coming back to this fragment clears the recommendation-launch guard, so the user can
        // open the recommend page again.
        super.onResume();
        // 此处表示跳转过activity了
        isJumpRecommendActivity = false;
    }

    private void jumpAutoSynthesisActivity() {
        // Chooses one of three auto-template paths by device check. The "videoSelection" feature
        // uses AI-model download followed by recommendation. The device-type check sends the
        // main-lane media straight to template analysis. Every other device uses the older
        // AutoSynthesisActivity flow.
        if (SystemUtils.checkIsSupport("videoSelection")) {
            jumpTemplateRecommendActivity();
        } else if (SystemUtils.checkIsDeviceType("productModelForNOVA9")) {
            ArrayList<MediaData> arrayList = new ArrayList<>();
            HVELane hveVideoLane = UIHWEditorManager.getInstance().getFirstVideoLane(mActivity);
            if (hveVideoLane == null) {
                return;
            }
            // Walks only the first video lane. Assets whose path does not yield MediaData are
            // skipped, and each kept entry carries the asset's trim-in and trim-out.
            for (HVEAsset hveAsset : hveVideoLane.getAssets()) {
                MediaData mediaData = Utils.createMediaData(hveAsset.getPath());
                if (mediaData == null) {
                    continue;
                }
                // Type 0 marks image assets; every other asset type gets 1.
                mediaData.setType((hveAsset instanceof HVEImageAsset) ? 0 : 1);
                mediaData.setCutTrimIn(hveAsset.getTrimIn());
                mediaData.setCutTrimOut(hveAsset.getTrimOut());
                arrayList.add(mediaData);
            }
            // Stops without a message when nothing usable was collected, for example when every
            // asset's MediaData creation returned null.
            if (ArrayUtil.isEmpty((Collection<MediaData>) arrayList)) {
                return;
            }
            // More than 30 items shows a plural toast built with quantity 30, and nothing is sent.
            // For example, 31 clips gives the toast and a return, while exactly 30 goes on.
            if (arrayList.size() > 30) {
                Toast.makeText(mActivity, getResources().getQuantityString(
                    R.plurals.media_max_send_images_or_videos_format, 30, 30),
                    Toast.LENGTH_SHORT).show();
                return;
            }
            TrackingManagementData.logEvent("300800007000", "recommend_template", null);
            // Only a VideoClipsActivity host continues to template analysis, which receives the
            // host intent's "source" extra. For any other host, the event above is logged and
            // nothing else happens.
            if (mActivity instanceof VideoClipsActivity) {
                SafeIntent safeIntent = new SafeIntent(mActivity.getIntent());
                MaterialAnalyzeUtils.handlerTemplateDataOld(new WeakReference<>(((VideoClipsActivity) mActivity)),
                    arrayList, safeIntent.getStringExtra("source"));
            }
        } else {
            // 与老板本兼容代码
            handlerOldAuto();
        }
    }

    private void jumpTemplateRecommendActivity() {
        // Clears the cancel flag first, because startTemplateRecommendActivity and its onFinish
        // callback both stop while it is set.
        mAiModelManager.setCancelDownloadAiModel(false);
        // If the preference does not record a finished download and the thread pool reports no
        // model, the AI package dialog is shown first. Otherwise the download is started directly.
        // Both routes report back through mIAiModelResultListener.
        if (!SharedPreferenceUtil.get("AiModelSpName")
            .getBoolean("HAS_DOWNLOAD_AI_MODEL", false) && !MediaAsyncTaskThreadPool.getInstance().isModelExist()) {
            mAiModelManager.showAiPkgDialog(mIAiModelResultListener, true);
        } else {
            mAiModelManager.startDownloadAiModel(mIAiModelResultListener, true);
        }
    }

    /**
     * Only a successful download leads anywhere: it calls startTemplateRecommendActivity. The
     * retry and ok flags are ignored, and a cancel click does nothing here.
     */
    private final AiModelManager.IAiModelResultListener mIAiModelResultListener =
        new AiModelManager.IAiModelResultListener() {

            @Override
            public void onClickCancelButton() {
                // 点击取消按钮
            }

            // 模型下载成功回调
            @Override
            public void onResult(boolean isDownloadSucceed, boolean isRetry, boolean isOk) {
                if (isDownloadSucceed) {
                    SmartLog.i(TAG, "[mIAiModelResultListener] start TemplateRecommendActivity");
                    startTemplateRecommendActivity();
                }

            }
        };

    /**
     * Older auto-synthesis path. It pauses playback, collects main-lane file paths, forwards the
     * caller's extras, saves the project and then starts AutoSynthesisActivity with
     * ACTION_GOTO_AUTO_SYN_REQUEST_CODE.
     */
    private void handlerOldAuto() {
        TrackingManagementData.logEvent("300800006000", "a_key_export", null);
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        if (null == editor) {
            SmartLog.e(TAG, "go to auto syn failed, editor is null");
            return;
        }
        HVETimeLine hveTimeLine = editor.getTimeLine();
        if (null == hveTimeLine) {
            SmartLog.e(TAG, "go to auto syn failed, timeLine is null");
            return;
        }
        editor.pauseTimeLine();
        ArrayList<String> assetUuidList = new ArrayList<>();
        boolean hasTail = false;
        List<HVEVideoLane> videoLaneList = hveTimeLine.getAllVideoLane();
        // Despite its name, assetUuidList holds file paths. A tail asset is not added, but it sets
        // has_tail; assets whose original file is missing are also left out.
        if (!videoLaneList.isEmpty()) {
            for (HVEAsset asset : videoLaneList.get(0).getAssets()) {
                if (asset.isTail()) {
                    hasTail = true;
                    continue;
                }
                if (!asset.isPrimalFileMissed()) {
                    assetUuidList.add(asset.getPath());
                }
            }
        }
        SafeIntent safeIntent = new SafeIntent(mActivity.getIntent());
        final Intent intent = new Intent(mActivity, AutoSynthesisActivity.class);
        intent.putStringArrayListExtra("template_list", assetUuidList);
        intent.putExtra("callingPackage",
            safeIntent.getStringExtra("callingPackage"));
        intent.putExtra("callingAction",
            safeIntent.getStringExtra("callingAction"));
        intent.putExtra("callingClassName",
            safeIntent.getStringExtra("callingClassName"));
        intent.putExtra("LimitTimeLen",
            safeIntent.getLongExtra("LimitTimeLen", 0L));
        intent.putExtra("ToastContent",
            safeIntent.getStringExtra("ToastContent"));
        intent.putExtra("HasCloudTemplate", false);
        intent.putExtra("is_from_preview", false);
        intent.putExtra("editor_uuid", editor.getUuid());
        intent.putExtra("has_tail", hasTail);
        // 进行保存草稿箱的操作
        editor.saveProject();
        int nameId;
        // Any undo history, or a CUSTOM return recorded from the last auto-synthesis result, sends
        // CUSTOM's id as template_name_id. The stored id is still always sent as
        // template_base_name_id.
        if (hasEditedByUser() || isAutoTemplateCustomReturn) {
            SmartLog.d(TAG, "AutoTemplate CUSTOM mAutoTemplateNameId:" + AutoTemplate.CUSTOM.getNameResourceId());
            nameId = AutoTemplate.CUSTOM.getNameResourceId();
        } else {
            nameId = mAutoTemplateNameId;
        }
        intent.putExtra("template_name_id", nameId);
        intent.putExtra("template_base_name_id", mAutoTemplateNameId);
        // The unchecked cast assumes the host put a HashMap under "labelContents". The map is
        // forwarded only when it is non-null and non-empty.
        HashMap<String, Integer> labelContents =
            (HashMap<String, Integer>) safeIntent.getSerializableExtra("labelContents");
        if (labelContents != null && labelContents.size() > 0) {
            intent.putExtra("labelContents", labelContents);
        }
        intent.putExtra("source", safeIntent.getStringExtra("source"));
        startActivityForResult(intent, ACTION_GOTO_AUTO_SYN_REQUEST_CODE);
        // Updates the default cover from mCurrentTime, the last playback time the observer
        // received.
        if (mCoverImageViewModel != null) {
            mCoverImageViewModel.updateDefaultCover(mCurrentTime);
        }
    }

    /**
     * Treats the timeline as user-edited when the history recorder holds any undo snapshot. The
     * snapshot is read without popping it, so the undo stack stays intact. A missing editor counts
     * as unedited.
     */
    private boolean hasEditedByUser() {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        if (editor == null) {
            return false;
        }
        Snapshot snapshot = HistoryRecorder.getInstance(editor).getLastUndoSnapshotWithoutPop();
        if (snapshot != null) {
            SmartLog.d(TAG, "AutoTemplate Action mAutoTemplateNameId:" + snapshot.getActionId());
            return true;
        }
        return false;
    }

    private void onCurrentTimeChanged(Long time) {
        // Keeps the latest playback time for cover updates and for seeking after auto-synthesis
        // returns.
        mCurrentTime = time;
    }

    private void onFullScreenChanged(Boolean isFullScreen) {
        // Full screen hides the bar, the export text and the auto-template button. Leaving full
        // screen shows the bar without animation and applies the same auto-template visibility
        // rule as setInitStatus.
        if (isFullScreen) {
            mIvBack.setVisibility(View.VISIBLE);
            mTvExport.setVisibility(View.GONE);
            mVideoClipsNavBar.setVisibility(View.GONE);
            mTvAutoTemplate.setVisibility(View.GONE);
        } else {
            showNavBar(false);
            mIvBack.setVisibility(View.VISIBLE);
            mIvExport.setVisibility(View.GONE);
            mTvExport.setVisibility(View.VISIBLE);
            mTvAutoTemplate.setVisibility(isFromSelf ? View.GONE : View.VISIBLE);
            if (isFromAuto) {
                mTvAutoTemplate.setVisibility(View.GONE);
            }

        }
    }

    private void onExportClick(View view) {
        gotoExport();
    }

    private void onSingleOrAutoClick(View it) {
        // In single mode this button leads to the single-video page; otherwise it starts the
        // auto-template flow.
        if (isShowSingle) {
            TrackingManagementData.logEventIn("300000000004", "rough_cut_original", null);
            HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
            if (editor == null) {
                return;
            }
            // The confirmation dialog appears only when undo history exists and the user has not
            // confirmed before. Confirming stores "dialog_go_back", so later clicks skip the
            // dialog.
            if (HistoryRecorder.getInstance(editor).getUndoList().size() > 0 && !SharedPreferenceUtil.get("media_experience")
                .getBoolean("dialog_go_back", false)) {
                bottomDialog = new CommonBottomDialog(mActivity);
                bottomDialog.show(getResources().getString(R.string.dialog_single_back),
                    getResources().getString(R.string.app_confirm), getResources().getString(R.string.app_cancel));
                bottomDialog.show();
                bottomDialog.setOnDialogClickLister(new OnDialogClickLister() {
                    @Override
                    public void onAllowClick() {
                        TrackingManagementData.logEventIn("300000000006", "rough_cut_original_confirm", null);
                        SharedPreferenceUtil.get("media_experience")
                            .put("dialog_go_back", true);
                        // Both the confirm path and the direct path write 1 to "single_jump_key"
                        // before opening the single-video page.
                        SharedPreferenceUtil.get("sp_jump_key").put("single_jump_key", 1);
                        gotoSingleVideoActivity(false);
                    }

                    @Override
                    public void onCancelClick() {
                        TrackingManagementData.logEventIn("300000000005", "rough_cut_original_cancel", null);
                    }
                });
            } else {
                SharedPreferenceUtil.get("sp_jump_key").put("single_jump_key", 1);
                gotoSingleVideoActivity(false);
            }
        } else {
            jumpAutoSynthesisActivity();
        }
    }

    /**
     * Passes its parameter, not the field of the same name. This fragment's own button always
     * passes false. The call does nothing if the host activity is not valid.
     */
    public void gotoSingleVideoActivity(boolean isFromSelf) {
        SmartLog.i(TAG, "[gotoSingleVideoActivity] isFromSelf is " + isFromSelf);
        if (!isValidActivity()) {
            return;
        }
        MediaSingleActivity.gotoSingleVideoActivity(mActivity, isFromSelf);
    }

    private void onBackClick(View it) {
        // Back is handed to the activity's own back handling, so the host decides what leaving the
        // editor means.
        if (isValidActivity()) {
            mActivity.onBackPressed();
        }
    }

    /**
     * Updates the default cover at the current playback time and logs how long that took. It then
     * builds an export intent from the caller's extras and the cover path, and adds the
     * single-source path when there is one.
     */
    private void gotoExport() {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        if (editor == null) {
            SmartLog.e(TAG, "[mTvExport.gotoExport] mEditor is null");
            return;
        }

        HVETimeLine timeLine = UIHWEditorManager.getInstance().getHVETimeLine(mActivity);
        long startTime = System.currentTimeMillis();
        // 更新封面图片
        if (mCoverImageViewModel != null) {
            mCoverImageViewModel.updateDefaultCover(mCurrentTime);
        }
        SmartLog.i(TAG, "updateDefaultCover cost " + (System.currentTimeMillis() - startTime));
        SafeIntent exportIntent = new SafeIntent(mActivity.getIntent());
        String source = exportIntent.getStringExtra("source");
        // The host intent's source picks which tracking event is logged: "highlight" gets its own
        // event, and every other value, including null, gets the generic export event.
        if ("highlight".equals(source)) {
            TrackingManagementData.logEvent("200700000165", "LIB_TIME_TEMPLATE_SELECT_EDIT_DRAFT_EXPORT", null);
        } else {
            TrackingManagementData.logEvent("300800000000", "export", null);
        }
        HianalyticsEvent11005.postEvent(" Preview area", "Export", null, null);
        Intent intent = new Intent(mActivity, ExportActivity.class);
        intent.putExtra("editor_uuid", editor.getUuid());
        // The cover path is attached only when the cover lane has at least one asset and the cover
        // type is not NO_COVER. Only the first cover asset is used.
        if (timeLine != null && timeLine.getVideoCoverLane() != null && timeLine.getVideoCoverLane()
            .getAssets() != null && timeLine.getVideoCoverLane().getAssets().size() > 0) {
            HVEAsset asset = timeLine.getVideoCoverLane().getAssets().get(0);
            if (asset != null && (timeLine.getCoverType() != HVETimeLine.HVECoverType.NO_COVER)) {
                intent.putExtra("coverUrl", asset.getPath());
            }
        }
        intent.putExtra("source", source);
        intent.putExtra("callingPackage",
            exportIntent.getStringExtra("callingPackage"));
        intent.putExtra("callingAction",
            exportIntent.getStringExtra("callingAction"));
        intent.putExtra("callingClassName",
            exportIntent.getStringExtra("callingClassName"));
        intent.putExtra("LimitTimeLen",
            exportIntent.getLongExtra("LimitTimeLen", 0L));
        intent.putExtra("ToastContent",
            exportIntent.getStringExtra("ToastContent"));
        intent.putExtra("clipsCover", true);
        intent.putExtra("export_o&m_type", "1");
        intent.putExtra("from_media_editor", isFromMediaEdit);
        intent.putExtra("source", mSourceFrom);
        if (isFromAuto) {
            intent.putExtra("exportType", 102);
        }
        HVETimeLine hveTimeLine = editor.getTimeLine();
        // This null check comes after the intent has been built, so a missing timeline returns
        // without starting the export page.
        if (hveTimeLine == null) {
            SmartLog.e(TAG, "[mTvExport.setOnClickListener] hveTimeLine is null");
            return;
        }
        List<HVEVideoLane> videoLaneList = hveTimeLine.getAllVideoLane();
        // 收集主轨视频的原始路径，只有一个时传给导出页
        HashSet<String> assetUuidSet = new HashSet<>();
        if (videoLaneList.size() > 0) {
            for (HVEAsset asset : videoLaneList.get(0).getAssets()) {
                String path = getOriginVideoPath(asset);
                if (path != null) {
                    assetUuidSet.add(path);
                }
            }
        }

        // single_video_path is added only when exactly one distinct, non-blank original path
        // exists. A timeline made only of images gives an empty set and adds nothing.
        if (assetUuidSet.size() == 1) {
            Iterator<String> iterator = assetUuidSet.iterator();
            if (iterator.hasNext()) {
                String path = iterator.next();
                if (path != null && !path.trim().isEmpty()) {
                    intent.putExtra("single_video_path", path);
                }
            }
        }
        startActivityForResult(intent, ACTION_EXPORT_REQUEST_CODE);
    }
    
    private String getOriginVideoPath(HVEAsset asset) {
        // Non-video assets return null, so they never count toward the single-source check in
        // gotoExport.
        if (!(asset instanceof HVEVideoAsset)) {
            return null;
        }
        // 优先使用去水印前的路径，倒放视频使用倒放前的路径
        HVEVideoAsset hveVideoAsset = ((HVEVideoAsset) asset);
        String waterWalkOldPath = hveVideoAsset.getWaterWalkOldPath();
        if (waterWalkOldPath != null && !waterWalkOldPath.trim().isEmpty()) {
            return waterWalkOldPath;
        }
        if (hveVideoAsset.isVideoReverse()) {
            return hveVideoAsset.getOriReversePath();
        } else {
            return asset.getPath();
        }
    }

    private void onAboutClick(View it) {
        // The about page is opened by class name only. If it is missing, only a debug log records
        // the failure.
        try {
            TrackingManagementData.logEvent("300800005000", "picture_to_about_page", null);
            Intent openLinkIntent = new Intent();
            openLinkIntent.setClassName(mActivity, ABOUT_ACTIVITY_NAME);
            startActivity(openLinkIntent);
        } catch (ActivityNotFoundException e) {
            SmartLog.d(TAG, "AboutActivity is not found");
        }
    }

    public void setAutoTemplateNameId(int templateNameId) {
        // Set from onActivityResult after auto-synthesis returns. handlerOldAuto reads it as the
        // base template id.
        this.mAutoTemplateNameId = templateNameId;
    }

    public void setAutoTemplateCustomReturn(boolean autoTemplateCustomReturn) {
        // When true, the next auto-synthesis launch sends CUSTOM's id even if there is no undo
        // history.
        this.isAutoTemplateCustomReturn = autoTemplateCustomReturn;
    }

    private void startTemplateRecommendActivity() {
        // Stops if the user cancelled the model download or a recommend page launch is already in
        // progress.
        if (mAiModelManager.isCancelDownloadAiModel() || isJumpRecommendActivity) {
            return;
        }
        //进行跳转
        boolean isNetwork = NetworkUtil.isNetworkConnected();
        // Without a network connection, a toast is shown (only if the activity is still valid) and
        // no analysis starts.
        if (!isNetwork) {
            if (!isValidActivity()) {
                SmartLog.w(TAG, "showToast, mActivity is null,or not exist");
                return;
            }
            ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.result_illegal),
                Toast.LENGTH_SHORT);
            return;
        }
        // The same main-lane list is queued in the thread pool, passed to template analysis, and
        // later sent to the recommend page as "select_result".
        ArrayList<MediaData> selectList = mTopNavbarViewModel.getMainAssetMediaDataList(mActivity);
        MediaAsyncTaskThreadPool.getInstance()
            .addMediaDataArrayList(selectList);
        if (mActivity != null) {
            // Media tasks are submitted with the application context, so they do not hold on to
            // this activity.
            MediaAsyncTaskThreadPool.getInstance().submitMediaDataTaskListAfterDownload(
                mActivity.getApplicationContext());
        }
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        // The activity is held through a WeakReference so the analysis does not keep it alive.
        // Results arrive through the three callbacks below.
        MaterialAnalyzeUtils.handlerTemplateData(new WeakReference<AppCompatActivity>(activity), selectList, 0,
            "PHOTO_LIB_TIME", true, new MaterialAnalyzeUtils.TemplateCallBackListener() {
                @Override
                public void onFinish(List<MaterialsCutContent> autoTemplateList, long startTime) {
                    // Checks the cancel flag again because the user may cancel while analysis is
                    // still running.
                    if (mAiModelManager.isCancelDownloadAiModel()) {
                        return;
                    }
                    if (!ActivityUtils.isValid(activity)) {
                        return;
                    }
                    // The guard is set before the validity check below, so if the activity turns
                    // invalid here, the guard stays true until the next onResume.
                    isJumpRecommendActivity = true;
                    Intent intent = new Intent();
                    intent.setClass(activity, TemplateRecommendActivity.class);
                    if (!isValidActivity()) {
                        SmartLog.w(TAG, "start to TemplateRecommendActivity, mActivity is null");
                        return;
                    }
                    // All of the host intent's extras are copied into the recommend intent, with
                    // an empty Bundle used when the host has none.
                    Bundle bundle = mActivity.getIntent().getExtras();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    intent.putExtras(bundle);
                    intent.putExtra("source", intent.getStringExtra("source"));
                    intent.putParcelableArrayListExtra("select_result", selectList);
                    // The cast needs the callback's list to be an ArrayList at runtime; any other
                    // List implementation throws ClassCastException.
                    intent.putParcelableArrayListExtra("HVEAutoTemplateList",
                        (ArrayList<? extends Parcelable>) autoTemplateList);
                    intent.putExtra("AIStartTime", startTime);
                    intent.putExtra("activity_page_source",
                        "video_clip_auto_crate");
                    intent.putExtra("template_detail_entrance", 3003);
                    // Started through the host activity, so the result goes to the activity's
                    // onActivityResult first.
                    mActivity.startActivityForResult(intent, ACTION_GOTO_NEW_AUTO_SYN_REQUEST_CODE);
                    TrackingManagementData.logEvent("300800007000", "recommend_template", TemplateDotManager.getBaseABJsonData());
                }

                @Override
                public void onError(Exception exception) {
                    // Validity is checked both before posting and inside the posted runnable,
                    // since the activity can end in between. The loading dialog is closed before
                    // the error toast.
                    if (!isValidActivity()) {
                        return;
                    }
                    mActivity.runOnUiThread(() -> {
                        LoadingDialogUtils.getInstance().dismiss();
                        if (!isValidActivity()) {
                            return;
                        }
                        ToastUtils.getInstance().showToast(mActivity, getString(R.string.result_illegal),
                            Toast.LENGTH_SHORT);
                    });
                }

                @Override
                public void onEmpty() {
                    // No templates were found: the same two-step validity check applies before a
                    // "recommendation failed" toast is shown on the UI thread.
                    if (!isValidActivity()) {
                        return;
                    }
                    mActivity.runOnUiThread(() -> {
                        if (!isValidActivity()) {
                            return;
                        }
                        ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.tempalte_recommend_faid));
                    });
                }

            });
    }


}
