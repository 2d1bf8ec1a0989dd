/*
 * Lets the user switch the template applied to a moment's gallery selection, preview the result,
 * and then save or roll back the change. Local templates are synthesized at once through
 * TemplateSelectionViewModel. Cloud templates take a longer path: onTemplateItemClick, then
 * initCloudTemplateResource, onTemplateResourceData, onTemplatePropertyReady and
 * prepareTemplateResource, then two downloads whose status handlers both lead to refreshingPreview
 * and a synthesis that ends in end(). The two download percentages are shared fields, each
 * counting for half of the progress shown in the compose dialog. A main-looper handler opens and
 * closes that dialog and feeds it simulated progress until real values arrive.
 */
package com.huawei.hms.videoeditor.ui.moment.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.autotemplate.LoadingDialog;
import com.huawei.hms.videoeditor.common.network.http.ability.util.network.NetworkStartup;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SafeRandom;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.materials.network.request.DownloadTemplateResourcesEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.bean.TemplateBean;
import com.huawei.hms.videoeditor.ui.bean.TemplateDownStatus;
import com.huawei.hms.videoeditor.ui.bean.TemplateDownStatusBean;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.tools.CropDataHelper;
import com.huawei.hms.videoeditor.ui.common.tools.Views;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.interfaces.SynthesisCallback;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MaterialAnalyzeUtils;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MediaAsyncTaskThreadPool;
import com.huawei.hms.videoeditor.ui.moment.activity.MomentActivity;
import com.huawei.hms.videoeditor.ui.moment.adapter.TemplateSelectionAdapter;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.MomentViewModel;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.TemplateDownloadViewModel;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.TemplateSelectionViewModel;
import com.huawei.hms.videoeditor.ui.template.PreloadTemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.TemplateUtils;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateResourceData;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateCloudDataUtils;
import com.huawei.hms.videoeditor.ui.template.view.dialog.ModuleComposeDialog;
import com.huawei.hms.videoeditor.ui.utils.TemplateHelper;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;
import com.huawei.videoeditor.ha.datainfo.bean.LibTimeJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 模板选择界面
 */
public class TemplateSelectionFragment extends MomentBaseFragment implements SynthesisCallback {
    private static final String TAG = "TemplateSelectionFragment";

    /**
     * Argument key for the TemplateBean list shown in the strip; initObject adds it to
     * mTemplateBeans.
     */
    public static final String TEMPLATE_LIST_DATA = "template_list_data";

    /**
     * Argument key for the MaterialsCutContent list that cloud beans are matched against by id and
     * that seeds preloading.
     */
    public static final String TEMPLATE_CLOUD_DATA = "template_cloud_data";

    /**
     * Argument key for the MediaData list handed unchanged to every synthesis call.
     */
    public static final String TEMPLATE_SELECT_DATA = "template_select_data";

    /**
     * Intent extra key that carries the chosen template id to VideoClipsActivity.
     */
    public static final String TEMPLATE_NAME_ID = "template_name_id";

    public static final String SP_NAME = "selected_cloud_template";

    public static final String SP_NAME_TAG = "selected_cloud_template_tag";

    /**
     * 模拟模板下载及合成时的进度数据变化
     */
    public static final int MSG_WHAT_SHOW_DOWNLOADING = 110;

    /**
     * 取消进度显示
     */
    private static final int MSG_WHAT_CLOSE_DOWNLOADING = 120;

    /**
     * Handler message that raises the simulated progress by a small random step and reposts itself
     * every 800 ms while it is allowed to continue.
     */
    private static final int SELF_REFRESH = 65538;

    public static final int DISMISS_LOADING = 1001;

    /**
     * Argument key for the elements that are copied into mElementList, which cancelTemplateUse
     * posts back when it restores the opening template.
     */
    public static final String TEMPLATE_ELEMENTS = "elements";

    /**
     * Argument key for the template id in use when the fragment opened; it is stored in
     * passTemplateId and is the baseline for save and cancel.
     */
    public static final String TEMPLATE_ID = "TemplateId";

    /**
     * Request code used to recognise the return from VideoClipsActivity in onActivityResult.
     */
    public static final int ACTION_GOTO_VIDEO_CLIP_REQUEST_CODE = 2001;

    public static final String SCENE_LABEL = "scene_label";

    public static final String IS_USE_CLOUD_TEMPLATE = "IsUseCloudTemplate";

    private ImageView mIvCancel;

    private ImageView mIvSave;

    private RecyclerView mTemplateRecyclerView;

    private TextView mEditDraftView;

    private ImageView mIvTemplateSectionPlay;

    private FrameLayout mFlPreviewVideo;

    /**
     * Media list from the arguments; it is only forwarded to synthesis and never modified here.
     */
    private ArrayList<MediaData> mSelectDataList;

    /**
     * True while the SELF_REFRESH loop may keep adding fake progress; the two-argument
     * updateProgress clears it, so the first real value stops the loop.
     */
    private boolean isKeepingIncreasing = false;

    /**
     * Percent (0 to 100) of the template detail download; half of it, by integer division, counts
     * toward the dialog total.
     */
    int mTemplateDownloadProgress = 0;

    /**
     * Percent (0 to 100) of the template resource download or asset preparation; it makes up the
     * other half of the dialog total.
     */
    int mResourceDownloadProgress = 0;

    /**
     * Set when the user backs out of the compose dialog before 100 percent; while it is set, later
     * success and failure events return early without refreshing the preview or showing a toast.
     */
    private boolean mIsClickBackPressed = false;

    /**
     * Storage permissions that checkPermission requires before the clip editor is opened.
     */
    public final String[] mReqPermissions = new String[] {
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

    /**
     * Computes which template items are visible for the dotting reports; dottingTemplate and
     * onResume drive it.
     */
    private TemplateDotManager<TemplateBean> mTemplateDotManager;

    /**
     * Last playback time observed from MomentViewModel, used to resume playback after returning
     * from the clip editor.
     */
    private long mCurrentTime = 0L;

    /**
     * Rolls back any template switched during this session, then hides the fragment through its
     * parent.
     */
    private void onCancelClick(View view) {
        cancelTemplateUse();
        closeFragment();
    }

    private ModuleComposeDialog mComposeProgressDialog;

    /**
     * Beans shown in the strip; adapter positions, currentPos and oldSelectPosition all index into
     * this list.
     */
    private final List<TemplateBean> mTemplateBeans = new ArrayList<>();

    /**
     * Cloud template contents; they are filled from the arguments and then from the view model,
     * searched by bean id, and used as the preload queue.
     */
    private final List<MaterialsCutContent> mCloudTemplateList = new ArrayList<>();

    TemplateSelectionViewModel mTemplateSelectionViewModel;

    MomentViewModel mMomentViewModel;

    TemplateDownloadViewModel mTemplateDownloadViewModel;

    TemplateSelectionAdapter mTemplateSelectionAdapter;

    private LoadingDialog mLoadingDialog;

    private TemplateSelectionHandler mTemplateSelectionHandler;

    private TemplateManager mTemplateManager;

    /**
     * Project id of the selected gallery moment; saveTemplate2Moment writes project info only when
     * it is non-empty.
     */
    private String mHighlightProjectId;

    /**
     * Template id the fragment opened with; save skips applying, and cancel skips restoring, when
     * the current id still equals it.
     */
    private String passTemplateId;

    /**
     * Position of the template whose synthesis last finished, or -1 until refreshRecyclerView
     * finds the initial one; failure handlers reselect it.
     */
    private int currentPos = -1;

    /**
     * Deep copies of the passed elements, filled on a background thread by copyPassedElements.
     */
    private final List<MediaData> mElementList = new ArrayList<>();

    /**
     * Becomes true on the first onResume; before that, play-state changes leave the play button
     * alone.
     */
    private boolean isAlreadyOpen = false;

    /**
     * True from an item click until end() or a download failure; it suppresses play-button updates
     * during the switch.
     */
    private boolean isClickSwitchTemplate = false;

    /**
     * First resource from the latest resource data; an empty later list leaves the previous value
     * in place.
     */
    TemplateResource mTemplateResource;

    /**
     * end() copies currentPos here before advancing it, and the failure handlers reselect
     * currentPos only when it differs from this value.
     */
    private int oldSelectPosition = 0; // 记录点击下载失败即之前的模板位置

    /**
     * The template is applied to the moment only if it differs from the opening one; the fragment
     * closes in both cases.
     */
    private void onSaveClick(View view) {
        TrackingManagementData.logEvent("200700000162", "LIB_TIME_TEMPLATE_SELECT_SAVE",
            new LibTimeJsonData(mMomentViewModel.getSelectListSize()));
        if (!passTemplateId.equals(mTemplateSelectionViewModel.getTemplateId())) {
            saveTemplate2Moment();
        }
        closeFragment();
    }

    /**
     * Acts only when the parent is a MomentDetailFragment: it calls showTemplateSelectionFragment
     * with true and an empty list, then stops every preload task.
     */
    private void closeFragment() {
        final Fragment fragment = getParentFragment();
        if (!(fragment instanceof MomentDetailFragment)) {
            return;
        }
        ((MomentDetailFragment) fragment).showTemplateSelectionFragment(true, new ArrayList<>());
        PreloadTemplateDownloadManager.getInstance().stopAndRemoveAllPreloadTask();
    }

    /**
     * Re-clicking the current template does nothing. A local template is synthesized right away. A
     * cloud template first records its id with TemplateDownloadManager and then starts the
     * resource fetch, which continues asynchronously through the observers.
     */
    private void onTemplateItemClick(int position, TemplateBean templateBean) {
        TrackingManagementData.logEvent("200700000161", "LIB_TIME_TEMPLATE_SECTION", null);
        if (position == currentPos) {
            return;
        }
        // 当选择一个新的合成模板时，隐藏播放按钮
        if (mIvTemplateSectionPlay.getVisibility() == View.VISIBLE) {
            mIvTemplateSectionPlay.setVisibility(View.GONE);
        }
        isClickSwitchTemplate = true;
        mEditDraftView.setVisibility(templateBean.isLocal() ? View.GONE : View.VISIBLE);
        // Resets the download manager's cancel flag before a new download can start.
        TemplateDownloadManager.setCancel(false);
        PreloadTemplateDownloadManager.getInstance().stopAndRemoveAllPreloadTask();
        if (!mCloudTemplateList.isEmpty()) {
            // Preloading restarts around the chosen cloud template's index in mCloudTemplateList;
            // a local bean restarts it from index 0.
            int cloudTemplateListPos = !templateBean.isLocal() ? mTemplateSelectionViewModel.getCloudTemplateListPosition(templateBean, mCloudTemplateList) : 0;
            PreloadTemplateDownloadManager.getInstance().preparePreloadTask(cloudTemplateListPos, mCloudTemplateList);
        }
        if (templateBean.isLocal()) {
            mTemplateSelectionViewModel.synthesis(templateBean.isLocal(), templateBean.getId(), this, mSelectDataList);
        } else {
            TemplateDownloadManager.setTemplateId(templateBean.getId());
            initCloudTemplateResource(position);
        }
    }

    /**
     * Opens the clip editor for the current template, subject to the storage permission check in
     * jump2ClipActivity.
     */
    private void onEditDraftClick(View view) {
        jump2ClipActivity();
    }

    /**
     * Boolean.FALSE.equals treats a null playing state as "do nothing". Playback resumes from the
     * last observed time, or from 0 when none is known.
     */
    private void onPlayClick(View view) {
        if (Boolean.FALSE.equals(mMomentViewModel.isPlaying().getValue())) {
            Long value = mMomentViewModel.getCurrentTime().getValue();
            mMomentViewModel.play(value == null ? 0L : value);
            mIvTemplateSectionPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the preview only pauses; a null playing state is treated as not playing.
     */
    private void onPreviewClick(View view) {
        if (Boolean.TRUE.equals(mMomentViewModel.isPlaying().getValue())) {
            mMomentViewModel.pause();
        }
    }

    private void setCurrentTime(Long current) {
        mCurrentTime = current;
    }

    /**
     * A false support flag shows a not-supported toast, as long as the fragment still has an
     * activity.
     */
    private void onTemplateSupportChanged(Boolean state) {
        if (!state && mActivity != null) {
            ToastWrapper.makeText(mActivity, getString(R.string.template_not_support)).show();
        }
    }

    /**
     * Empty messages are only logged. A real message closes the progress dialogs through the
     * handler and is shown as a 700 ms toast.
     */
    private void onErrorMessage(String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            SmartLog.e(TAG, "return error msg is null");
            return;
        }
        mTemplateSelectionHandler.sendEmptyMessage(MSG_WHAT_CLOSE_DOWNLOADING);
        ToastUtils.getInstance().showToast(mActivity, errorMessage, 700);
    }

    /**
     * Runs on a background thread submitted by onTemplateResourceData. It arranges a copy of the
     * gallery selection against the template's editable elements. On success it continues with the
     * current adapter selection; otherwise it closes the dialog through the main-looper handler.
     */
    private void onTemplatePropertyReady(HVEDataTemplateProperty templateProperty) {
        boolean arrange = MaterialAnalyzeUtils.arrangeMaterialsByTemplate(
            new ArrayList<>(mMomentViewModel.getSelectedGalleryMoment().getSelectedList()), templateProperty);
        if (arrange) {
            SmartLog.i(TAG, "getTemplateResources.observe:cloudTemplateSynthesis start");
            prepareTemplateResource(mTemplateSelectionAdapter.getSelectedPosition());
        } else {
            SmartLog.i(TAG, "isArrange value is false.");
            SmartLog.i(TAG, "templateResource value is : " + mTemplateResource);
            if (mTemplateSelectionHandler != null) {
                mTemplateSelectionHandler.sendEmptyMessage(MSG_WHAT_CLOSE_DOWNLOADING);
            }
        }
    }

    /**
     * Observer for resource data. It keeps the first resource and hands it to the view model, but
     * it stops if no resource is known or if the template has no editable elements; in either case
     * the arrangement step never runs.
     */
    private void onTemplateResourceData(TemplateResourceData resourceData) {
        SmartLog.i(TAG, "getTemplateResources.observe");
        List<TemplateResource> resources = resourceData.getTemplateResourceList();
        if (resources.size() > 0) {
            mTemplateResource = resources.get(0);
        }
        if (mTemplateResource == null) {
            SmartLog.e(TAG, "getTemplateResources.observe:mTemplateResource is null");
            return;
        }
        mTemplateResource.correctWithTime();
        mTemplateSelectionViewModel.setTemplateResource(mTemplateResource);
        HVEDataTemplateProperty templateProperty = mTemplateResource.getTemplateProperty();
        if (templateProperty == null || ArrayUtil.isEmpty(templateProperty.getEditableElements())) {
            SmartLog.e(TAG, "getTemplateResources.observe:templateProperty is null");
            return;
        }
        // Material arrangement is moved off the main thread; the UI effects that follow it go
        // through the handler.
        ThreadPoolUtil.backgroundSubmit(() -> onTemplatePropertyReady(templateProperty));
    }

    /**
     * Posted through the main-looper handler by showMobileConToast.
     */
    private void showNoWifiToast() {
        ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.no_wifi), Toast.LENGTH_SHORT);
    }

    /**
     * Entry point for real progress: it clears isKeepingIncreasing first, so the SELF_REFRESH loop
     * stops overwriting the value with fake increments.
     */
    final void updateProgress(String title, int progress)
    {
        SmartLog.i("TemplateSelectionFragment", "[updateProgress] progress =" + progress);
        this.isKeepingIncreasing = false;
        updateProgress(title, progress, false);
    }

    /**
     * Writes to the dialog only when it exists and is showing, and only for values up to 100;
     * larger values are dropped, not clamped.
     */
    private void updateProgress(String title, int progress, boolean isSelfRefresh)
    {
        SmartLog.i("TemplateSelectionFragment", "[updateProgress] fromSelf=" + isSelfRefresh + "; progress =" + progress);
        if (this.mComposeProgressDialog != null && this.mComposeProgressDialog.isShowing() && progress <= 100)
        {
            this.mComposeProgressDialog.updateMessage(title, progress);
        }
    }

    /**
     * Resets both progress halves to 0 so the combined total starts from zero for the new
     * template. It returns without downloading when no cloud templates are known or no content
     * matches the bean id. Otherwise it pauses playback and starts resource loading with false as
     * the flag; prepareTemplateResource later calls the same method with true.
     */
    private void initCloudTemplateResource(int position)
    {
        this.mTemplateDownloadProgress = 0;
        this.mResourceDownloadProgress = 0;
        if ((this.mCloudTemplateList.isEmpty()) || (this.mTemplateBeans.size() < position))
        {
            SmartLog.i("TemplateSelectionFragment", "[initCloudTemplateResource]no run download template resource");
            return;
        }
        MaterialsCutContent templateCutContent = TemplateHelper.getMaterialCutContent(this.mCloudTemplateList, this.mTemplateBeans.get(position).getId());
        if (templateCutContent == null)
        {
            SmartLog.w("TemplateSelectionFragment", "[initCloudTemplateResource] templateCutContent is null");
            return;
        }
        this.mMomentViewModel.pause();
        SmartLog.i("TemplateSelectionFragment", "[initCloudTemplateResource] initTemplateResourceLiveData");
        this.mTemplateDownloadViewModel.initTemplateResourceData(templateCutContent, false);
    }

    /**
     * SynthesisCallback completion. It records the switch history, publishes the new duration and
     * elements, restarts preloading and refreshes the strip. The order matters: oldSelectPosition
     * must take currentPos before currentPos moves to the adapter selection, because the failure
     * handlers compare the two. A local template closes the dialog here and plays from 0 to its
     * duration. A cloud template calls initCover instead, and closeDownloadingOnFlag closes the
     * dialog once isAddCoverFinish reports true.
     */
    @Override
    public void end(boolean isLocalTemplate, String id, long duration, List<MediaData> list)
    {
        this.mMomentViewModel.addSwitchTemplateHistory(this.mMomentViewModel.getEditor());
        this.mMomentViewModel.setLocalOrNoTemplate(isLocalTemplate);
        this.mMomentViewModel.postTotalTime(duration);
        this.mMomentViewModel.postElementMediaList(id, list);
        PreloadTemplateDownloadManager.getInstance().startPreloadTask();
        this.mTemplateSelectionAdapter.notifyAllItem();
        dottingTemplate();
        this.isClickSwitchTemplate = false;
        this.oldSelectPosition = this.currentPos;
        this.mTemplateSelectionViewModel.setTemplateId(id);
        this.currentPos = this.mTemplateSelectionAdapter.getSelectedPosition();
        if (isLocalTemplate)
        {
            this.mTemplateSelectionHandler.sendEmptyMessage(MSG_WHAT_CLOSE_DOWNLOADING);
            this.mMomentViewModel.seekAndPlay(0L, duration, false);
        }
        else
        {
            this.mMomentViewModel.initCover();
        }
    }

    /**
     * SynthesisCallback start. The loading dialog appears only when the selected position is
     * inside mTemplateBeans and that bean is local; cloud templates use the compose progress
     * dialog instead.
     */
    @Override
    public void start()
    {
        int size = this.mTemplateBeans.size();
        int selectedPosition = this.mTemplateSelectionAdapter.getSelectedPosition();
        if (this.mLoadingDialog != null && selectedPosition >= 0 && selectedPosition < size)
        {
            if (this.mTemplateBeans.get(selectedPosition).isLocal())
            {
                this.mLoadingDialog.show();
            }
        }
    }

    /**
     * Goes through the two-argument updateProgress, so it also stops the simulated loop.
     */
    private void updateTotalProgress(int progress)
    {
        updateProgress(getString(R.string.module_compose), progress);
        SmartLog.i("TemplateSelectionFragment", "onDownloading total progress value is : " + progress + ", mTemplateDownloadProgress: " + this.mTemplateDownloadProgress + ", mResourceDownloadProgress: " + this.mResourceDownloadProgress);
    }

    /**
     * The map is keyed by template id, and only the entry for the selected bean is read; a missing
     * entry keeps the previous template percent. The total is computed before posting, so the
     * posted lambda shows that snapshot even if the fields change in the meantime.
     */
    private void onDownloadProgressMap(Map progressMap)
    {
        Object percent = progressMap.get(this.mTemplateBeans.get(this.mTemplateSelectionAdapter.getSelectedPosition()).getId());
        if (percent != null)
        {
            this.mTemplateDownloadProgress = ((Integer) percent);
        }
        // Each half is divided separately, for example 75 and 40 give 37 + 20 = 57; 100 and 100
        // give exactly 100.
        int total = this.mTemplateDownloadProgress / 2 + this.mResourceDownloadProgress / 2;
        this.mTemplateSelectionHandler.post(() -> updateTotalProgress(total));
    }

    /**
     * When the activity is valid, the playing state is passed to
     * ActivityUtils.isKeepScreenLongLight.
     */
    private void onKeepScreenChanged(Boolean isKeep)
    {
        if (ActivityUtils.isValid(this.mActivity))
        {
            ActivityUtils.isKeepScreenLongLight(this.mActivity, isKeep, "TemplateSelectionFragment");
        }
        // isKeep is the playing state. The play button hides while playing and shows when
        // paused. This happens only after the first onResume and
        // not while a template switch is running.
        if (this.isAlreadyOpen && !this.isClickSwitchTemplate)
        {
            this.mIvTemplateSectionPlay.setVisibility(isKeep ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Only true closes the dialogs; false and later repeats of false are ignored.
     */
    private void closeDownloadingOnFlag(Boolean isClose)
    {
        if (isClose)
        {
            this.mTemplateSelectionHandler.sendEmptyMessage(MSG_WHAT_CLOSE_DOWNLOADING);
        }
    }

    /**
     * Called from initData. It appends the view model's cloud templates to those taken from the
     * arguments and locates the initial template by id. If no valid position is found, it returns
     * before selection, scrolling or playback happen. Otherwise it selects and scrolls to that
     * item, resumes playback from the last observed time, and re-aims preloading around the
     * selected template.
     */
    private void refreshRecyclerView()
    {
        this.mCloudTemplateList.addAll(this.mTemplateSelectionViewModel.getCloudTemplate());
        int pos = TemplateHelper.getInitTemplatePos(this.mTemplateBeans, this.mTemplateSelectionViewModel.getTemplateId());
        if (pos < 0 || pos >= this.mTemplateBeans.size())
        {
            SmartLog.e("TemplateSelectionFragment", "[refreshRecyclerView] pos is unValid");
            return;
        }
        this.currentPos = pos;
        this.mTemplateSelectionAdapter.notifyAllItem(pos);
        dottingTemplate();
        this.mTemplateRecyclerView.scrollToPosition(pos);
        this.mTemplateSelectionHandler.sendEmptyMessage(1001);
        Long mCurrent = this.mMomentViewModel.getCurrentTime().getValue();
        long value = mCurrent == null ? 0L : mCurrent;
        this.mMomentViewModel.play(value);
        // When no cloud templates exist, preloading is not started at all.
        if (this.mCloudTemplateList.isEmpty())
        {
            return;
        }
        PreloadTemplateDownloadManager.getInstance().stopAndRemoveAllPreloadTask();
        TemplateBean templateBean = this.mTemplateBeans.get(this.currentPos);
        int cloudTemplateListPos = !templateBean.isLocal() ? mTemplateSelectionViewModel.getCloudTemplateListPosition(templateBean, mCloudTemplateList) : 0;
        PreloadTemplateDownloadManager.getInstance().preparePreloadTask(cloudTemplateListPos, mCloudTemplateList);
        PreloadTemplateDownloadManager.getInstance().startPreloadTask();
    }

    /**
     * Both the detail download and the resource download must be at 100; each success handler
     * calls this method, and whichever finishes second gets past the gate. Element paths are
     * written into the project before synthesis, so the synthesis that follows sees them.
     */
    private void refreshingPreview(int templateProgress, int templateResProgress)
    {
        if (templateProgress != 100 || templateResProgress != 100)
        {
            SmartLog.i("TemplateSelectionFragment", "[refreshingPreview] templateProgress!=100 || templateResProgress!=100");
            return;
        }
        SmartLog.i("TemplateSelectionFragment", "[refreshingPreview] start invoke after download template");
        if (this.mTemplateResource != null && this.mTemplateResource.getProject() != null)
        {
            TemplateCloudDataUtils.writeElementPathToProject(HVEUtil.getDataProjectResourceId(this.mTemplateResource.getProject()), this.mTemplateResource, null);
        }
        // With no cloud templates there is nothing to synthesize from, so the method stops after
        // writing the paths.
        if (ArrayUtil.isEmpty((Collection)this.mCloudTemplateList))
        {
            return;
        }
        MediaAsyncTaskThreadPool.getInstance().setElementsTrimInAndOut();
        this.mTemplateSelectionViewModel.synthesis(false, this.mTemplateSelectionAdapter.getSelectContentId(), this, this.mSelectDataList);
    }

    /**
     * Null or empty lists leave mElementList empty; otherwise the copy runs on a background
     * thread.
     */
    private void handlePassElement(ArrayList<MediaData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        ThreadPoolUtil.backgroundSubmit(() -> copyPassedElements(list));
    }

    /**
     * Horizontal strip backed directly by mTemplateBeans, so changes to that list show after the
     * adapter is notified.
     */
    private void initAdapter() {
        mTemplateSelectionAdapter = new TemplateSelectionAdapter(mActivity, mTemplateBeans);
        mTemplateRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mTemplateRecyclerView.setAdapter(mTemplateSelectionAdapter);
    }

    /**
     * Clears the list first so a repeated call does not duplicate entries; each element is copied
     * with copy() rather than shared.
     */
    private void copyPassedElements(ArrayList<MediaData> list) {
        mElementList.clear();
        for (MediaData data : list) {
            mElementList.add(data.copy());
        }
    }

    /**
     * Runs on the background thread from onTemplatePropertyReady. It stops when there is no
     * resource, when the gallery selection converts to no material data, or when the selected bean
     * has no cloud content. Otherwise it starts the second resource load and prepares assets for
     * the editable elements; the callback updates the resource half of the progress, or rolls back
     * the template on error and on cancel.
     */
    private void prepareTemplateResource(int selectedPosition) {
        if (mTemplateResource == null) {
            return;
        }
        HVEDataTemplateProperty templateProperty = mTemplateResource.getTemplateProperty();
        if (CropDataHelper.convertMediaDataToMaterialData(
            mMomentViewModel.getSelectedGalleryMoment().getSelectedList()).size() <= 0) {
            SmartLog.e(TAG, "[cloudTemplateSynthesis] resource path is null, ");
            return;
        }
        MaterialsCutContent cutContent = TemplateHelper.getMaterialCutContent(mCloudTemplateList, mTemplateBeans.get(selectedPosition).getId());
        if (cutContent == null) {
            SmartLog.e(TAG, "[cloudTemplateSynthesis] templateCutContent is null, ");
            return;
        }
        SmartLog.e(TAG, "[cloudTemplateSynthesis] mTemplateDownloadViewModel.initTemplateResourceData start");
        mTemplateDownloadViewModel.initTemplateResourceData(cutContent, true);
        SmartLog.i(TAG, "prepareAsset start");
        // prepareAsset reports through the callback below; onFinish is where the resource download
        // for the selected content starts.
        mTemplateManager.prepareAsset(mActivity, null, templateProperty.getEditableElements(),
            mTemplateResource, new TemplateManager.UpdateVideoEditorCallback() {
                @Override
                public void onProgress(int progress) {
                    SmartLog.i(TAG, "[prepareAsset] onProgress =" + progress);
                    mResourceDownloadProgress = progress;
                    int current = (mTemplateDownloadProgress / 2) + (mResourceDownloadProgress / 2);
                    super.onProgress(progress);
                    updateProgress(getString(R.string.module_compose), current);
                }

                @Override
                public void onError(String assetId, String msg) {
                    SmartLog.i(TAG, "prepareAsset onError");
                    mTemplateSelectionViewModel.restoreOldSelectedTemplate(mMomentViewModel.getEditor());
                    mActivity.runOnUiThread(() -> {
                        ToastUtils.getInstance().showToast(mActivity,
                            getString(R.string.template_resource_generate_error));
                    });
                }

                @Override
                public void onCancel(String assetId, String msg) {
                    SmartLog.i(TAG, "prepareAsset onCancel");
                    mTemplateSelectionViewModel.restoreOldSelectedTemplate(mMomentViewModel.getEditor());
                }

                @Override
                public void onFinish(Object o) {
                    DownloadTemplateResourcesEvent event = new DownloadTemplateResourcesEvent();
                    event.setContext(mActivity.getBaseContext());
                    // For type 3 templates the project is replaced before setHveDataProject reads
                    // it, so the event carries the adjusted project.
                    if (templateProperty.getType() == 3) {
                        mTemplateResource.setProject(TemplateCloudDataUtils.setEmptyCloudIdToAsset(
                            mTemplateResource.getProject()));
                    }
                    event.setHveDataProject(mTemplateResource.getProject());
                    SmartLog.i(TAG, "prepareAsset onFinish");
                    String contentId = mTemplateSelectionAdapter.getSelectContentId();
                    showMobileConToast(mTemplateResource);
                    mTemplateDownloadViewModel.downloadResource(TextUtils.isEmpty(contentId) ? "" : contentId, event);
                }
            });
    }

    /**
     * Back from the compose dialog. Download tasks are cancelled either way. Below 100 percent the
     * flag stays set, so later status events are ignored, and the selected template id is written
     * back to TemplateDownloadManager. At 100 or more the flag is cleared again. Playback restarts
     * from 0 before the dialog is dismissed.
     */
    private void progressBack() {
        mIsClickBackPressed = true;
        TemplateDownloadManager.cancelDownLoadTask();
        if (mComposeProgressDialog != null && mComposeProgressDialog.getProgress() < 100) {
            SmartLog.i(TAG, "[progressBack] mComposeProgressDialog.getProgress() < 100");
            TemplateDownloadManager.setTemplateId(mTemplateBeans.get(mTemplateSelectionAdapter.getSelectedPosition()).getId());
        } else {
            SmartLog.i(TAG, "[progressBack] mComposeProgressDialog.getProgress() >= 100");
            mIsClickBackPressed = false;
        }
        mMomentViewModel.play(0);
        if (mComposeProgressDialog == null) {
            return;
        }
        mComposeProgressDialog.dismiss();
    }

    /**
     * Does nothing if the activity is no longer valid; otherwise it dismisses whichever of the two
     * dialogs is showing.
     */
    private void completeCompose() {
        if (!isValidActivity()) {
            return;
        }
        if (mComposeProgressDialog != null && mComposeProgressDialog.isShowing()) {
            SmartLog.i(TAG, "project is ready");
            mComposeProgressDialog.dismiss();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Status of the template detail download. START pauses playback and opens the dialog with
     * simulated progress. PROGRESS only records the value. FAILED rolls the selection back to the
     * last applied template and replays from 0. SUCCESS marks 100 and refreshes the preview only
     * if resources are also complete.
     */
    private void handleTemplateStatus(TemplateDownStatusBean templateDownStatusBean) {
        if (templateDownStatusBean == null) {
            SmartLog.e(TAG, "[handleTemplateStatus] templateDownStatusBean =null");
            return;
        }
        switch (templateDownStatusBean.getDownStatus()) {
            case TemplateDownStatus.DOWNLOAD_STATUS_START:
                SmartLog.i(TAG, "[handleTemplateStatus] DOWNLOAD_STATUS_START");
                mMomentViewModel.pause();
                if (mTemplateSelectionHandler != null) {
                    mTemplateSelectionHandler.sendEmptyMessage(MSG_WHAT_SHOW_DOWNLOADING);
                }
                // A new download start clears any earlier back-press, so its results are handled
                // again.
                mIsClickBackPressed = false;
                break;
            case TemplateDownStatus.DOWNLOAD_STATUS_PROGRESS:
                SmartLog.i(TAG, "[handleTemplateStatus] DOWNLOAD_STATUS_PROGRESS");
                mTemplateDownloadProgress = templateDownStatusBean.getProgress();
                break;
            case TemplateDownStatus.DOWNLOAD_STATUS_FAILED:
                SmartLog.i(TAG, "[handleTemplateStatus] DOWNLOAD_STATUS_FAILED");
                SmartLog.i(TAG, "[handleTemplateStatus] error info : " + templateDownStatusBean.getException().getMessage());
                if (mTemplateSelectionHandler != null) {
                    mTemplateSelectionHandler.sendEmptyMessage(MSG_WHAT_CLOSE_DOWNLOADING);
                }
                // currentPos still holds the last successfully applied template, so this puts the
                // strip selection back on it.
                if (currentPos != oldSelectPosition) {
                    mTemplateSelectionAdapter.setSelectedPosition(currentPos);
                }
                isClickSwitchTemplate = false;
                mMomentViewModel.play(0);
                // After a back-press the dialog was already dismissed by progressBack, so neither
                // completeCompose nor the toast is needed.
                if (mIsClickBackPressed) {
                    SmartLog.i(TAG, "[Template][onDownloadFailed] mIsClickBackPressed : true");
                    return;
                }
                completeCompose();
                ToastUtils.getInstance().showToast(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT);
                break;
            case TemplateDownStatus.DOWNLOAD_STATUS_SUCCESS:
                SmartLog.i(TAG, "[handleTemplateStatus] DOWNLOAD_STATUS_SUCCESS");
                mTemplateDownloadProgress = 100;
                if (mIsClickBackPressed) {
                    return;
                }
                // The success must belong to the currently selected cloud template; a late success
                // from an earlier selection fails the content id check below.
                MaterialsCutContent cloudMaterial = TemplateHelper.getMaterialCutContent(mCloudTemplateList, mTemplateBeans.get(mTemplateSelectionAdapter.getSelectedPosition()).getId());
                if (cloudMaterial == null) {
                    return;
                }
                String onSuccessContentId = templateDownStatusBean.getData().getContentId();
                // If resources are not yet at 100, handleTemplateResourceStatus triggers the
                // preview once they finish.
                if (TextUtils.equals(cloudMaterial.getContentId(), onSuccessContentId) && mResourceDownloadProgress == 100) {
                    refreshingPreview(mTemplateDownloadProgress, mResourceDownloadProgress);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Status of the resource download. It follows the same pattern as handleTemplateStatus, but
     * PROGRESS also redraws the combined total. On FAILED the dialog closes through
     * completeCompose rather than a handler message, and this is skipped after a back-press.
     */
    private void handleTemplateResourceStatus(TemplateDownStatusBean templateDownStatusBean) {
        if (templateDownStatusBean == null) {
            SmartLog.e(TAG, "[handleTemplateResourceStatus] templateDownStatusBean =null");
            return;
        }
        switch (templateDownStatusBean.getDownStatus()) {
            case TemplateDownStatus.DOWNLOAD_STATUS_START:
                SmartLog.i(TAG, "[handleTemplateResourceStatus] DOWNLOAD_STATUS_START");
                mIsClickBackPressed = false;
                break;
            case TemplateDownStatus.DOWNLOAD_STATUS_PROGRESS:
                SmartLog.i(TAG, "[handleTemplateResourceStatus] DOWNLOAD_STATUS_PROGRESS");
                mResourceDownloadProgress = templateDownStatusBean.getProgress();
                // For example, template 100 and resources 30 give 50 + 15 = 65.
                int current = (mTemplateDownloadProgress / 2) + (mResourceDownloadProgress / 2);
                updateProgress(getString(R.string.module_compose), current);
                SmartLog.i(TAG, "onDownloading progress value is : " + current + ", mTemplateDownloadProgress: "
                    + mTemplateDownloadProgress + ", mResourceDownloadProgress: " + mResourceDownloadProgress);
                break;

            case TemplateDownStatus.DOWNLOAD_STATUS_FAILED:
                SmartLog.i(TAG, "[handleTemplateResourceStatus] DOWNLOAD_STATUS_FAILED");
                if (currentPos != oldSelectPosition) {
                    mTemplateSelectionAdapter.setSelectedPosition(currentPos);
                }
                isClickSwitchTemplate = false;
                mMomentViewModel.play(0);
                if (mIsClickBackPressed) {
                    SmartLog.i(TAG, "[TemplateResource][onDownloadFailed] mIsClickBackPressed : true");
                    return;
                }
                completeCompose();
                ToastUtils.getInstance().showToast(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT);
                break;
            case TemplateDownStatus.DOWNLOAD_STATUS_SUCCESS:
                SmartLog.i(TAG, "[handleTemplateResourceStatus] DOWNLOAD_STATUS_SUCCESS");
                mResourceDownloadProgress = 100;
                if (mIsClickBackPressed) {
                    return;
                }
                // The finished content is stored locally before the preview is rebuilt; the
                // preview then needs the template half at 100 as well.
                MaterialsLocalDataManager localDataManager = new MaterialsLocalDataManager();
                localDataManager.updateMaterialsCutContent(templateDownStatusBean.getData());
                if (this.mTemplateDownloadProgress == 100) {
                    refreshingPreview(mTemplateDownloadProgress, mResourceDownloadProgress);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies the selected template to the moment. It returns if there is no editor or the
     * selection is outside mTemplateBeans. Only with a highlight project id is project info
     * written and the project saved. In every other case that passes the checks, only the moment's
     * template id is set.
     */
    private void saveTemplate2Moment() {
        HuaweiVideoEditor editor = mMomentViewModel.getEditor();
        if (editor == null) {
            SmartLog.e(TAG, "[saveTemplate2Moment] editor is null");
            return;
        }
        if (mTemplateBeans.isEmpty() || mTemplateBeans.size() <= mTemplateSelectionAdapter.getSelectedPosition()) {
            SmartLog.e(TAG, "[saveTemplate2Moment] mTemplateBeans is null or mTemplateBeans <=adapter.getSelectedPosition()");
            return;
        }
        TemplateBean bean = mTemplateBeans.get(mTemplateSelectionAdapter.getSelectedPosition());
        // 确定是否有精彩集ID传入
        if (!TextUtils.isEmpty(mHighlightProjectId)) {
            String curTemplateId = bean.getId();
            SmartLog.i(TAG, "[saveTemplate2Moment] mHighlightProjectId =" + mHighlightProjectId +
                "; TemplateId=" + curTemplateId);
            if (bean.isLocal()) {
                // Local bean ids must be numeric strings, because Integer.parseInt is applied
                // before the name key is looked up.
                int localTemplate = Integer.parseInt(bean.getId());
                TemplateUtils.updateProjectInfoByHighLightId(mActivity, mHighlightProjectId, TemplateUtils.getTemplateNameKey(localTemplate));
            } else {
                TemplateUtils.updateProjectInfoByHighLightId(mActivity, mHighlightProjectId, bean.getId());
                // 获取照片总时间
                String photoTime = TemplateHelper.getSegmentDurations(mCloudTemplateList, curTemplateId);
                // Segment durations for a cloud template are stored in the PhotoTimeSpName
                // preferences under its template id.
                SharedPreferenceUtil util = SharedPreferenceUtil.get("PhotoTimeSpName");
                util.put(curTemplateId, photoTime);
            }
            editor.saveProject();
        }
        mMomentViewModel.setTemplateId(bean.getId());
    }

    /**
     * Each call dismisses any showing dialog and creates a new one, so only the newest dialog
     * receives progress. The window is stretched to full width. Its back action goes to
     * progressBack, while its cancel action only logs.
     */
    private void showComposeDialog() {
        if (!isValidActivity()) {
            return;
        }

        if (mComposeProgressDialog != null && mComposeProgressDialog.isShowing()) {
            mComposeProgressDialog.dismiss();
        }

        // The Chinese locale appends an ellipsis to the title; other locales use the plain string.
        String composeTile = LanguageUtils.isZh() ? (getString(R.string.module_compose) + "...") : getString(R.string.module_compose);
        mComposeProgressDialog = new ModuleComposeDialog(mActivity, composeTile);
        mComposeProgressDialog.setCanceledOnTouchOutside(false); // 不能取消
        ActivityUtils.isKeepScreenLongLight(mActivity, true, "showComposeDialog"); // 不息屏
        if (!mComposeProgressDialog.isShowing()) {
            mComposeProgressDialog.show();
            mComposeProgressDialog.showLoading();
        }
        if (mComposeProgressDialog.getWindow() != null) {
            WindowManager.LayoutParams params = mComposeProgressDialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mComposeProgressDialog.getWindow().setAttributes(params);
            mComposeProgressDialog.setOnCancelClickListener(new ModuleComposeDialog.OnCancelClickListener() {
                @Override
                public void onCancelClick() {
                    SmartLog.i(TAG, "onCancelClick onBack.");
                }

                @Override
                public void onBack() {
                    SmartLog.i(TAG, "onBack onBack.");
                    progressBack();
                }
            });
        }
    }

    /**
     * The visibility calculation runs 200 ms later on a Handler tied to the calling thread's
     * looper, over the whole mTemplateBeans list, under the TEMPLATE_MOMENT key.
     */
    private void dottingTemplate() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTemplateDotManager.calculateItemVisiblePercent(
                    mTemplateRecyclerView, "TEMPLATE_MOMENT", mTemplateBeans);
            }
        }, 200);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_template_selection;
    }

    /**
     * The bundle starts empty; the caller must put the TEMPLATE_* keys into it, because initObject
     * reads them from the arguments.
     */
    public static TemplateSelectionFragment newInstance() {
        TemplateSelectionFragment fragment = new TemplateSelectionFragment();
        Bundle arg = new Bundle();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Undoes the session's switch. Nothing happens when the view model is missing or the template
     * is unchanged. Otherwise the opening id and template are restored and saved. If that id is
     * not a cloud id, the cover is reset to the default. The restored duration, local flag and
     * copied elements are then published so the preview follows.
     */
    public void cancelTemplateUse() {
        if (mMomentViewModel == null) {
            SmartLog.e(TAG, "[cancelTemplateUse] mMomentViewModel is null");
            return;
        }
        if (passTemplateId.equals(mTemplateSelectionViewModel.getTemplateId())) {
            SmartLog.i(TAG, "[mIvCancel] no change close fragment");
            return;
        }
        mMomentViewModel.pause();
        mMomentViewModel.setTemplateId(passTemplateId);
        HuaweiVideoEditor editor = mMomentViewModel.getEditor();
        if (editor == null) {
            SmartLog.e(TAG, "[cancelTemplateUse] restoreInitSelectedTemplate editor is null");
            return;
        }
        mTemplateSelectionViewModel.restoreInitSelectedTemplate(editor);
        editor.saveProject();
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            SmartLog.e(TAG, "[cancelTemplateUse] restoreInitSelectedTemplate timeLine is null");
            return;
        }
        // Cover removal and the DEFAULT cover type apply only when the opening id is not
        // recognised as a cloud id.
        if (!TemplateHelper.isTemplateIdFromCloud(passTemplateId)) {
            SmartLog.e(TAG, "[cancelTemplateUse] removeCoverImage for cloud");
            timeLine.removeCoverImage();
            timeLine.setCoverType(HVETimeLine.HVECoverType.DEFAULT);
        }
        long duration = timeLine.getDuration();
        boolean isFromCloud = TemplateHelper.isTemplateIdFromCloud(passTemplateId);
        mMomentViewModel.setLocalOrNoTemplate(!isFromCloud);
        mMomentViewModel.postTotalTime(duration);
        mMomentViewModel.postElementMediaList(passTemplateId, mElementList);
    }

    /**
     * Shows the edit-draft entry when the opening template is a cloud one, then selects the
     * initial item and starts playback.
     */
    @Override
    public void initData() {
        if (TemplateHelper.isTemplateIdFromCloud(passTemplateId)) {
            mEditDraftView.setVisibility(View.VISIBLE);
        }
        refreshRecyclerView();
    }

    /**
     * Wires the click handlers and recomputes item visibility whenever the strip's scroll state
     * changes.
     */
    @Override
    public void initEvent() {
        Views.setOnClickListener(mIvCancel, new OnClickRepeatedListener(this::onCancelClick));
        Views.setOnClickListener(mIvSave, new OnClickRepeatedListener(this::onSaveClick));
        mTemplateSelectionAdapter.setOnItemClickListener(this::onTemplateItemClick);
        mEditDraftView.setOnClickListener(new OnClickRepeatedListener(this::onEditDraftClick));
        mIvTemplateSectionPlay.setOnClickListener(new OnClickRepeatedListener(this::onPlayClick));
        mFlPreviewVideo.setOnClickListener(new OnClickRepeatedListener(this::onPreviewClick));
        mTemplateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                dottingTemplate();
            }
        });
    }

    /**
     * The selection and moment view models are scoped to the activity, so their state is shared
     * with anything else using that activity's scope. The download view model is scoped to this
     * fragment. The handler created here is used by the observers and click paths, so those must
     * not run before this method.
     */
    @Override
    public void initObject() {
        mTemplateSelectionViewModel = new ViewModelProvider(mActivity, mFactory).get(TemplateSelectionViewModel.class);
        mMomentViewModel = new ViewModelProvider(mActivity, mFactory).get(MomentViewModel.class);
        // Fragment scope gives each instance of this fragment its own download LiveData.
        mTemplateDownloadViewModel = new ViewModelProvider(this, mFactory).get(TemplateDownloadViewModel.class);
        mTemplateSelectionHandler = new TemplateSelectionHandler();
        mTemplateManager = TemplateManager.getInstance();
        mTemplateSelectionViewModel.init(mMomentViewModel.getEditor(), mMomentViewModel.getSelectedGalleryMoment());
        mHighlightProjectId = mMomentViewModel.getSelectedGalleryMoment().getProjectID();
        Bundle arguments = getArguments();
        if (arguments != null) {
            passTemplateId = arguments.getString(TEMPLATE_ID);
            ArrayList<MediaData> elements = arguments.getParcelableArrayList(TEMPLATE_ELEMENTS);
            // Arguments come straight from the bundle prepared after newInstance; the beans and
            // cloud contents are appended, not replaced.
            mTemplateBeans.addAll(arguments.getParcelableArrayList(TEMPLATE_LIST_DATA));
            mCloudTemplateList.addAll(arguments.getParcelableArrayList(TEMPLATE_CLOUD_DATA));
            mSelectDataList = arguments.getParcelableArrayList(TEMPLATE_SELECT_DATA);
            handlePassElement(elements);
            mTemplateSelectionViewModel.setTemplateId(passTemplateId);
        }
    }

    /**
     * Finds the views and creates the loading dialog, the dot manager and the adapter; initEvent
     * depends on the adapter created here.
     */
    @Override
    public void initView(View view) {
        mIvCancel = view.findViewById(R.id.iv_moment_template_selection_cancel);
        mIvSave = view.findViewById(R.id.iv_moment_template_selection_save);
        mTemplateRecyclerView = view.findViewById(R.id.rl_template_list);
        mEditDraftView = view.findViewById(R.id.tv_template_section_edit);
        mIvTemplateSectionPlay = view.findViewById(R.id.iv_template_section_play);
        mFlPreviewVideo = view.findViewById(R.id.fl_preview_video);
        mLoadingDialog = new LoadingDialog(mActivity);
        mTemplateDotManager = new TemplateDotManager<>();
        initAdapter();
    }

    /**
     * All observers use the fragment as lifecycle owner, so they stop delivering when the fragment
     * is destroyed.
     */
    @Override
    public void initViewModelObserve() {
        mMomentViewModel.getCurrentTime().observe(this, this::setCurrentTime);
        mTemplateDownloadViewModel.getTemplateSupport().observe(this, this::onTemplateSupportChanged);
        mTemplateDownloadViewModel.getLiveErrorString().observe(this, this::onErrorMessage);
        mTemplateDownloadViewModel.getTemplateResources().observe(this, this::onTemplateResourceData);
        mTemplateDownloadViewModel.getTemplateResourcesProgress().observe(this, this::onDownloadProgressMap);
        mTemplateDownloadViewModel.getTemplateDetailLive().observe(this, this::handleTemplateStatus);
        mTemplateDownloadViewModel.getTemplateResourceLive().observe(this, this::handleTemplateResourceStatus);
        mMomentViewModel.isPlaying().observe(this, this::onKeepScreenChanged);
        mMomentViewModel.isAddCoverFinish().observe(this, this::closeDownloadingOnFlag);
    }

    /**
     * On return from the clip editor, playback resumes at the last observed time unless the editor
     * reported EXPORT_CLICK_COMPLETE as true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_GOTO_VIDEO_CLIP_REQUEST_CODE) {
            TrackingManagementData.logEvent("200700000164", "LIB_TIME_TEMPLATE_SELECT_EDIT_DRAFT_BACK", null);
            if (data != null && data.getBooleanExtra("EXPORT_CLICK_COMPLETE", false)) {
                return;
            }
            mMomentViewModel.play(mCurrentTime);
        }
    }

    /**
     * Removes all pending handler messages, including the SELF_REFRESH loop, before dropping the
     * handler. It then marks the page as closed and clears the switch history kept in the editor.
     */
    @Override
    public void onDestroyView() {
        if (mTemplateSelectionHandler != null) {
            mTemplateSelectionHandler.removeCallbacksAndMessages(null);
            mTemplateSelectionHandler = null;
        }
        if (mTemplateDotManager != null) {
            mTemplateDotManager.removeAllHandlerRunnable();
        }
        mMomentViewModel.setTemplateSelectionPage(false);
        mTemplateSelectionViewModel.clearSwitchTemplateHistory(mMomentViewModel.getEditor());
        super.onDestroyView();
    }

    /**
     * Marks the fragment as opened, which enables the play-button updates, and clears the recorded
     * template ids so visible items are counted again.
     */
    @Override
    public void onResume() {
        super.onResume();
        isAlreadyOpen = true;
        if (mTemplateDotManager != null) {
            mTemplateDotManager.clearExistTemplateIdLists();
        }
        dottingTemplate();
    }

    /**
     * The warning appears only on a mobile-only connection when the prepared project still has
     * resources that have not been downloaded; the toast is posted through the main-looper
     * handler.
     */
    public void showMobileConToast(TemplateResource resource) {
        if (NetworkStartup.isOnlyMobileConn()) {
            List<String> notDownloadResource = TemplateManager.getInstance()
                .getNotDownloadResource(HVEUtil.getDataProjectResourceId(resource.getProject()));
            SmartLog.i(TAG, "isShowMobileConToast notDownload size=" + notDownloadResource.size());
            if (ArrayUtil.isNotEmpty(notDownloadResource)) {
                SmartLog.i(TAG, "MobileConn");
                mTemplateSelectionHandler.post(this::showNoWifiToast);
            }
        }
    }

    /**
     * Returns true when both storage permissions are granted. Otherwise it starts a request and
     * returns false, and the callback decides what happens next; a null callback becomes a no-op.
     */
    public boolean checkPermission(RequestCallback callback) {
        if (!EasyPermission.isGranted(mActivity, new ArrayList<>(Arrays.asList(mReqPermissions)))) {
            if (callback == null) {
                // 调用方不关心授权结果
                callback = (allGranted, grantedList, deniedList) -> {
                };
            }
            EasyPermission.init(this).request(Arrays.asList(mReqPermissions), callback);
            return false;
        }
        return true;
    }

    /**
     * Retries opening the editor only when every requested permission was granted.
     */
    private void onPermissionResultJump(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            jump2ClipActivity();
        }
    }

    /**
     * When a permission request is needed, this call returns early and resumes through
     * onPermissionResultJump. A changed template is saved before leaving. Preloading stops, the
     * activity's own extras are copied into the new intent, and the editor gets the entry mode,
     * template id and project id.
     */
    private void jump2ClipActivity() {
        TrackingManagementData.logEvent("200700000163", "LIB_TIME_TEMPLATE_SELECT_EDIT_DRAFT", null);
        if (mActivity == null) {
            return;
        }
        boolean isPermission = checkPermission(this::onPermissionResultJump);
        if (!isPermission) {
            return;
        }
        int templateSize = mTemplateBeans.size();
        // currentPos is -1 until an initial template is found, so the editor cannot open before
        // that.
        if (currentPos < 0 || currentPos >= templateSize) {
            SmartLog.e(TAG, "[jump2ClipActivity] currentPos<0 || currentPos>templateSize");
            return;
        }
        String templateId = mTemplateBeans.get(currentPos).getId();
        if (!TextUtils.isEmpty(passTemplateId) && !passTemplateId.equals(templateId)) {
            mMomentViewModel.getEditor().saveProject();
        }
        if (mActivity instanceof MomentActivity) {
            ((MomentActivity) mActivity).setJumpOtherActivity(true);
        }
        PreloadTemplateDownloadManager.getInstance().stopAndRemoveAllPreloadTask();
        // SafeIntent wraps the activity's intent; a null extras bundle is replaced by an empty one
        // before the entry mode is added.
        SafeIntent selfIntent = new SafeIntent(mActivity.getIntent());
        Intent intent = new Intent();
        Bundle safeBundle = selfIntent.getExtras();
        if (safeBundle == null) {
            safeBundle = new Bundle();
        }
        safeBundle.putParcelable("clips_entry_mode", EntryMode.IMAGE_LIB_ENTER);
        intent.putExtras(safeBundle);
        intent.setClass(mActivity, VideoClipsActivity.class);
        intent.putExtra(TEMPLATE_NAME_ID, templateId);
        intent.putExtra("projectId", mMomentViewModel.getEditor().getProjectId());
        startActivityForResult(intent, ACTION_GOTO_VIDEO_CLIP_REQUEST_CODE);
    }

    /**
     * Runs on the main looper, so dialog work posted from observers or background threads reaches
     * the UI thread. It also holds the simulated progress counter.
     */
    public class TemplateSelectionHandler extends Handler {
        /**
         * Fake progress value, reset to 0 each time the dialog opens.
         */
        private int mIncreaseProcess = 0;

        public TemplateSelectionHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_SHOW_DOWNLOADING:
                    // Opens a new dialog at 0 and starts the SELF_REFRESH loop, which runs until
                    // real progress arrives.
                    TemplateSelectionFragment.this.showComposeDialog();
                    updateProgress(getString(R.string.module_compose), 0, true);
                    mIncreaseProcess = 0;
                    isKeepingIncreasing = true;
                    mTemplateSelectionHandler.sendEmptyMessageDelayed(SELF_REFRESH, 800);
                    break;
                case MSG_WHAT_CLOSE_DOWNLOADING:
                    completeCompose();
                    break;
                case SELF_REFRESH:
                    // Each tick adds 3 plus round(r * 2) with r in [0, 1), which is 3 to 5 every
                    // 800 ms. The loop stops once the value reaches 50 or real progress clears
                    // isKeepingIncreasing; from 49 it can still reach 54.
                    if (isKeepingIncreasing && mIncreaseProcess < 50) {
                        mIncreaseProcess += 3;
                        mIncreaseProcess += (int) Math.round(SafeRandom.nextDouble() * 2.0);
                        updateProgress(getString(R.string.module_compose), mIncreaseProcess, true);
                        mTemplateSelectionHandler.sendEmptyMessageDelayed(SELF_REFRESH, 800);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
