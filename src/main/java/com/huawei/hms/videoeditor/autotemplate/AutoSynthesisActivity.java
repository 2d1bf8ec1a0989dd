/*
 * Previews the user's selected media composed into one template at a time and lets the user switch
 * templates, edit, export or go back with the chosen template id. Local preset templates are
 * generated on the device by a single worker thread. A cloud template goes through two downloads,
 * first its package and then its resources. The download callbacks each write their own progress
 * field, and refreshingPreview starts playback once both fields reach 100. Work on background
 * threads goes back to the UI through runOnUiThread or the main-looper AutoSynthesisHandler.
 * Leaving by back, save, export or cancel sets a result code and, usually, extras with the
 * template ids.
 */
package com.huawei.hms.videoeditor.autotemplate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.autotemplate.bean.AutoSynthesisBean;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.util.network.NetworkStartup;
import com.huawei.hms.videoeditor.commonutils.ActivityStackUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.thread.HveThreadFactory;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVETailParams;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.tools.CropDataHelper;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.ui.common.viewmodel.DraftProjectLoader;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.mediaexport.activity.ExportActivity;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MaterialAnalyzeUtils;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MediaAsyncTaskThreadPool;
import com.huawei.hms.videoeditor.ui.mediatemplate.viewmodel.TemplateBySViewModel;
import com.huawei.hms.videoeditor.ui.template.AutoTemplate;
import com.huawei.hms.videoeditor.ui.template.GalleryLabelInfo;
import com.huawei.hms.videoeditor.ui.template.Material;
import com.huawei.hms.videoeditor.ui.template.MovieScriptAdapter;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadListener;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.TemplateUtils;
import com.huawei.hms.videoeditor.ui.template.TextTemplateInfo;
import com.huawei.hms.videoeditor.ui.template.bean.MaterialData;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateCloudDataUtils;
import com.huawei.hms.videoeditor.ui.template.view.dialog.ModuleComposeDialog;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.huawei.hms.videoeditor.sdk.materials.network.request.DownloadTemplateResourcesEvent;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;

/**
 * As PlayCallback it keeps the seek bar and time label in step with playback and pauses on stop or
 * finish. As the cover listener it closes the compose dialog and starts playback once a cloud
 * template's cover has been made, whether that succeeded or failed.
 */
public class AutoSynthesisActivity extends BaseUiActivity implements HuaweiVideoEditor.PlayCallback,
    AutoSynthesisViewModel.OnCoverCallbackListener {
    public static final String IS_AUTO_SUCCESS = "is_success";

    /**
     * Result code sent when the user confirms saving in the give-up dialog; saveTemplate2HighLight
     * attaches the chosen local or cloud template id to it.
     */
    public static final int ACTION_BACK_AUTO_PLAY_RESULT_CODE = 1001;

    /**
     * Returned when the export screen comes back with result 200; the export screen's data intent
     * is passed on as it is.
     */
    public static final int ACTION_BACK_AUTO_BACK_RESULT_CODE = 1002;

    /**
     * String list of media paths read in initData; it is turned into cached Material objects the
     * first time a local template is built.
     */
    public static final String TEMPLATE_PATH_LIST = "template_list";

    /**
     * Read in initData; a tail is appended only when the NONE template is rebuilt while giving up
     * an edit, never for recommended templates.
     */
    public static final String HAS_TAIL = "has_tail";

    /**
     * Read as a serializable TextTemplateInfo; its texts go into local template generation, and
     * its first text names a saved highlight project when the custom template is kept.
     */
    public static final String TEMPLATE_TEXT = "text_template"; // 推荐模板导出的文本模板数据

    public static final String TEMPLATE_NAME_ID = "template_name_id"; // 入参模板id

    /**
     * When this extra equals the NONE template's name id and the screen is not opened from
     * preview, the landscape template is preselected and generated instead of showing the editor's
     * content.
     */
    public static final String TEMPLATE_BASE_NAME_ID = "template_base_name_id";

    public static final String CLOUD_TEMPLATE_NAME_ID = "cloud_template_name_id"; // 云端模板id

    /**
     * Boolean result extra telling the caller whether the custom template was the selection when
     * this screen closed.
     */
    public static final String TEMPLATE_CUSTOM = "template_index";

    public static final String EDITOR_UUID = "editor_uuid"; // 传递编辑器uuid

    public static final String HIGH_LIGHT_VIDEO_LABEL = "labelContents"; // 记录自动审片的标签结果

    public static final String IS_FROM_PREVIEW = "is_from_preview"; // 是否从预览页进入

    public static final String SCENE_LABEL = "scene_label"; // 自动审片的场景label

    public static final String HIGH_LIGHT_PROJECT_ID = "highlight_project_id"; // 精彩集锦进入的工程id,代号

    /**
     * Cloud recommendations are requested only when this extra is true, the AI model preference
     * flag is set and the network is connected.
     */
    public static final String HAS_CLOUD_TEMPLATE = "HasCloudTemplate"; // 是否有云端的模板

    /**
     * Fallback for SCENE_LABEL; the same number is also the default for the "scenes" extra read
     * into mScene.
     */
    public static final int DEFAULT_SCENE_LABEL = 1000;

    private static final String TAG = "AutoSynthesisActivity";

    /**
     * Request code for VideoClipsActivity; onActivityResult uses it to decide whether the custom
     * template entry is added back or removed.
     */
    public static final int ACTION_GOTO_VIDEO_CLIP_REQUEST_CODE = 2001; // 精细化

    /**
     * What codes handled by AutoSynthesisHandler. TemplateDownloadCallback sends 110 and 120 as
     * literal numbers and TemplateListCallBack sends 140 the same way, so these values and those
     * call sites must change together.
     */
    private static final int MSG_WHAT_DOWNLOADING = 110; // 显示正在模板下载

    private static final int MSG_WHAT_CLOSE_DOWNLOADING = 120; // 关闭模板下载弹窗

    private static final int MSG_WHAT_SYNTHESIS = 130;

    private static final int MSG_WHAT_REFRESH_RECYCLER_VIEW = 140; // 点击某一个模板，刷新recyclerview，使点击的item保持可见

    private static final int MSG_WHAT_RESET_EDITOR_DISPLAY = 150; // 放弃编辑，恢复到视频开始播放

    private static final int MSG_WHAT_UPDATE_SELECTED_STATE = 160; // 模板下载失败，还原选中状态

    /**
     * Self-posted tick that raises the compose dialog's shown progress by a few points every 800
     * ms until real progress arrives.
     */
    private static final int SELF_REFRESH = 0x10002;

    /**
     * Receives the cloud recommendation list requested in initData; the callback holds the
     * activity directly and writes its fields.
     */
    private final MaterialAnalyzeUtils.TemplateCallBackListener mTemplateCallBackListener =
        new TemplateListCallBack(this);

    /**
     * First download stage, the template package itself; reInitCloudTemplateResource and
     * cloudTemplateSynthesis both pass it to the template view model.
     */
    private final TemplateDownloadListener templateDownloadListener = new TemplateDownloadCallback(this);

    /**
     * Second download stage, the template's resources; PrepareAssetCallback.onFinish hands this
     * listener to TemplateDownloadManager.downloadResource, so it must be reachable from that
     * static nested class.
     */
    public TemplateDownloadListener templateResDownloadListener = new ResourceDownloadCallback(this);

    /**
     * Runs template generation and switching one task at a time off the UI thread. It stays null
     * when no editor uuid was passed and is shut down and cleared in onDestroy, so each caller
     * checks for null first.
     */
    private ExecutorService mSingleThreadExecutor;

    /**
     * Main-looper handler through which download and worker threads hand UI work back to the main
     * thread; it is set to null in onDestroy, so senders test it before use.
     */
    AutoSynthesisHandler mAutoSynthesisHandler;

    /**
     * Set when ExportActivity is launched and cleared in onResume; onStop unloads the editor's
     * resources only while it is true.
     */
    private boolean isJump2Export = false;

    private ImageView ivSetting;

    ImageView ivPlay;

    private RecyclerView recyclerView;

    private LinearLayout preview;

    private TextView manualEditor;

    private SeekBar videoSeekBarPre;

    TextView currentTimePre;

    private TextView totalTimePre;

    /**
     * Editor shared with the calling screen through EDITOR_UUID; playCloudVideo creates a new one
     * from the template project if this one has no timeline.
     */
    HuaweiVideoEditor mHuaWeiVideoEditor;

    AutoSynthesisAdapter adapter;

    /**
     * The compose dialog shows the average of both stages, each halved with integer division
     * first: template 55 and resources 100 give 27 + 50 = 77, and only 100 with 100 reaches 100.
     */
    int mResourceDownloadProgress = 0; // 资源下载进度，最大值：100

    int mTemplateDownloadProgress = 0; // 模板下载进度，最大值：100

    /**
     * Set when the user backs out of the compose dialog; while true, the download success
     * callbacks stop before refreshing the preview and MySurfaceCallback skips its seek and
     * autoplay.
     */
    boolean mIsClickBackPressed = false;

    private TextView tvExport;

    private TextTemplateInfo mTextTemplateInfo;

    private boolean hasTail;

    AutoSynthesisViewModel mAutoSynthesisViewModel;

    private ImageView ivBack;

    /**
     * Saved project read from HVEProjectManager; the custom template and the cloud give-up path
     * reload the editor from it through DraftProjectLoader, so it is read again after each save.
     */
    private HVEDataProject mDataProject;

    /**
     * Read from IS_FROM_PREVIEW; it decides whether back asks before discarding a change, whether
     * the editor is cleared on create and which result code is returned.
     */
    private boolean isFromPreview = false;

    /**
     * Scene from the "scenes" extra, passed to supplementsPresetTemplate when cloud results are
     * topped up with presets.
     */
    int mScene;

    /**
     * Index of the current selection; toClipActivity and onActivityResult use it to index
     * mDataList, onBackPressed to index mAutoSynthesisBeanList.
     */
    private int mTemplateIndex = 0;

    /**
     * Name id of the template chosen before the custom entry took over; returning from the clip
     * editor without edits selects it again.
     */
    private int mTemplateBaseNameId = 0;

    /**
     * Playback position in timeline units, shared by the seek bar, the play callback and
     * playVideo, which restarts from 0 when it equals the timeline duration.
     */
    long mCurrentTime = 0;

    /**
     * Id of the cloud template being synthesized, used for the resource download and for cover
     * creation; resolved in cloudTemplateSynthesis.
     */
    String mTemplateId;

    /**
     * Cloud template id from the intent, replaced by the selected cloud id on save; an empty value
     * means a local template is in play.
     */
    String mCloudComeInNameId;

    /**
     * Cloud template records, filled by TemplateListCallBack or by getLocalCloudTemplates from the
     * local store; getMaterialCutContent looks up the selected id here.
     */
    List<MaterialsCutContent> mCloudTemplate;

    /**
     * Resource of the cloud template being shown, taken from the first entry that
     * getTemplateResources delivers; an empty delivery keeps the previous value.
     */
    TemplateResource mTemplateResource;

    private LoadingDialog mLoadingDialog;

    private ModuleComposeDialog mComposeProgressDialog;

    private CommonBottomDialog commonBottomDialog;

    /**
     * True from playCheckTimeLine until the next pauseVideo; pauseVideo only pauses the editor
     * when it is set, and the download failure callbacks skip their fallback while it is set.
     */
    boolean isPlay = false;

    private TemplateBySViewModel mTemplateLoadViewModel;

    /**
     * Scene label passed to the cloud recommendation request; DEFAULT_SCENE_LABEL when the extra
     * is absent.
     */
    private int sceneLabel;

    /**
     * Makes only the first surfaceChanged after onCreate call initVideoData; later size changes do
     * nothing.
     */
    private boolean isOnCreate = true;

    /**
     * Media the user picked ("select_result"); converted into mMaterialDataList and arranged
     * against a cloud template's editable elements.
     */
    private ArrayList<MediaData> mSelectList;

    private List<MaterialData> mMaterialDataList;

    private boolean mIsUseCloudTemplate;

    private List<MaterialData> materialData;

    /**
     * Built lazily from pathList and labelInfoHashMap on the first local generation and reused for
     * each later switch.
     */
    private List<Material> mMaterials;

    /**
     * 列表
     */
    private List<AutoTemplate> mDataList = new ArrayList<>();

    /**
     * Backing list passed to the adapter; code that changes it calls notifyDataSetChanged on the
     * UI thread afterwards.
     */
    List<AutoSynthesisBean> mAutoSynthesisBeanList = new ArrayList<>();

    private List<String> pathList = new ArrayList<>();

    /**
     * Label info keyed by the media Uri's path, filled by getHighLightVideoInfo and used when
     * materials are built.
     */
    private HashMap<String, GalleryLabelInfo> labelInfoHashMap = new HashMap<>();

    /**
     * Position of the selected item; a tap on this position is ignored, and it is updated before
     * any asynchronous switch begins.
     */
    private int mPosition = 0;

    /**
     * Local template name id from the intent; a saved cloud choice sets it to -1.
     */
    private int mComeInNameId;

    /**
     * Base template id from the intent; NONE's name id means landscape is preselected and
     * generated.
     */
    private int mComeInBaseNameId;

    /**
     * True while SELF_REFRESH ticks should keep raising the fake progress; the two-argument
     * updateProgress clears it, so the first real value stops the ticks.
     */
    private boolean isKeepingIncreasing = false;

    private String mHighlightProjectId;

    /**
     * Shared-preference flag read in initData; without it no cloud recommendation is requested.
     */
    private boolean isModelDownload;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SmartLog.d(TAG, "------------ onActivityResult  requestCode:" + requestCode + "  resultCode:" + resultCode);
        // Any OK result from the clip editor or the export screen is passed on, with its data when
        // present, and this screen closes at once.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                setResult(Activity.RESULT_OK, data);
            } else {
                setResult(Activity.RESULT_OK);
            }
            finish();
        } else if (requestCode == ACTION_GOTO_VIDEO_CLIP_REQUEST_CODE) {
            // Back from the clip editor: this activity takes the play callback again before the
            // display is reset at the end of this branch.
            mHuaWeiVideoEditor.setPlayCallback(this);
            // Read before the list changes; if it is not the custom entry it becomes the base
            // template that an unedited return falls back to.
            int currentNameId = mDataList.get(mTemplateIndex).getNameResourceId();

            // 由定制化跳转回来
            if (mAutoSynthesisViewModel.hasEditedByUser(mHuaWeiVideoEditor)) {
                // 编辑过
                pauseVideo();

                // 移除定制化
                removeCustomItem();

                // 添加定制化到列表并设置为选中项
                mDataList.add(1, AutoTemplate.CUSTOM);

                // The custom entry was removed and put back at index 1 of mDataList, so only one
                // copy exists; its position is then looked up in mAutoSynthesisBeanList by its
                // name id.
                int index0 = mAutoSynthesisViewModel.getTemplateIndex(AutoTemplate.CUSTOM.getNameResourceId()
                    , mAutoSynthesisBeanList);

                // 如果当前选中的是定制化不用取
                if (currentNameId != AutoTemplate.CUSTOM.getNameResourceId()) {
                    // 当前是否选择的是非自定义项目
                    mTemplateBaseNameId = currentNameId;
                }

                mTemplateIndex = index0;
                setSelectedPosition(index0);
                recyclerView.smoothScrollToPosition(mTemplateIndex);
                adapter.notifyDataSetChanged();

                // Saving and then reading mDataProject again lets a later switch to the custom
                // template reload the user's edits.
                mHuaWeiVideoEditor.saveProject();

                // 工程已保存，获取最新的工程
                mDataProject = HVEProjectManager.getProjectData(mHuaWeiVideoEditor.getProjectId());
            } else {
                // 未编辑，回原来模板
                if (currentNameId == AutoTemplate.CUSTOM.getNameResourceId()) {
                    // 移除定制化
                    removeCustomItem();

                    // The custom entry is dropped; if the base id is itself custom it is put back
                    // and the project read again, so selection lands on custom, otherwise on the
                    // base template.
                    mHuaWeiVideoEditor.saveProject();
                    if (mTemplateBaseNameId == AutoTemplate.CUSTOM.getNameResourceId()) {
                        mDataList.add(1, AutoTemplate.CUSTOM);
                        mDataProject = HVEProjectManager.getProjectData(mHuaWeiVideoEditor.getProjectId());
                    }

                    int index1 = mAutoSynthesisViewModel.getTemplateIndex(mTemplateBaseNameId, mAutoSynthesisBeanList);
                    mTemplateIndex = index1;
                    setSelectedPosition(index1);
                    recyclerView.smoothScrollToPosition(mTemplateIndex);
                    adapter.notifyDataSetChanged();
                }
            }
            // The new display's MySurfaceCallback seeks to this time and resumes playback once the
            // surface reports a size.
            setEditorDisplay(mHuaWeiVideoEditor.getTimeLine().getCurrentTime());
        }

        // 1010 is the request code used by startExportActivity; a RESULT_OK from export has
        // already closed the screen above.
        if (requestCode == 1010) {
            // 导出页面返回
            if (resultCode == 200) {
                // Result 200 closes with the back result code; any other result rewinds to 0 and
                // plays again.
                setResult(AutoSynthesisActivity.ACTION_BACK_AUTO_BACK_RESULT_CODE, data);
                finish();
            } else {
                mCurrentTime = 0;
                playVideo();
            }
        }
    }

    /**
     * 保存模板到highlight
     *
     * @param resultCode resultCode
     */
    private void saveTemplate2HighLight(int resultCode) {
        if (mHuaWeiVideoEditor == null) {
            return;
        }
        // Returns without setting a result or closing when the selected position is out of range,
        // for example list size 3 with selected position 3.
        if (mAutoSynthesisBeanList.isEmpty() || mAutoSynthesisBeanList.size() <= adapter.getSelectedPosition()) {
            SmartLog.e(TAG, "[saveTemplate2HighLight] mAutoSynthesisBeanList is null or size <=adapter."
                + "getSelectedPosition()");
            return;
        }

        // Only a highlight entry writes records: a local choice updates the highlight row with its
        // template name key, a cloud choice inserts a project row and stores the template's
        // segment durations.
        if (!TextUtils.isEmpty(mHighlightProjectId)) {
            mHuaWeiVideoEditor.saveProject();
            // Stays 0 for a cloud choice, so the renaming below runs only for a local selection
            // whose id is the custom template's.
            int nameResourceId = 0;
            // 插入精彩集锦模板表和工程表
            if (mAutoSynthesisBeanList.get(adapter.getSelectedPosition()).isLocal()) {
                // 本地模板
                nameResourceId = Integer.parseInt(mAutoSynthesisBeanList.get(adapter.getSelectedPosition()).getId());
                TemplateUtils.updateProjectInfoByHighLightId(this, mHighlightProjectId,
                        TemplateUtils.getTemplateNameKey(nameResourceId));
                mComeInNameId = Integer.parseInt(mAutoSynthesisBeanList.get(
                    adapter.getSelectedPosition()).getId());
            } else {
                // 云侧模板
                TemplateUtils.insertProjectInfo(this, mHighlightProjectId,
                        mHuaWeiVideoEditor.getProjectId(),
                        TemplateUtils.getTemplateNameKey(mComeInNameId));
                TemplateUtils.updateProjectInfoByHighLightId(this, mHighlightProjectId,
                    mAutoSynthesisBeanList.get(adapter.getSelectedPosition()).getId());
                mCloudComeInNameId = mAutoSynthesisBeanList.get(adapter.getSelectedPosition()).getId();

                // 保存云侧模板分片数据
                String segments =
                    mAutoSynthesisViewModel.getSegmentDurations(mCloudTemplate, mCloudComeInNameId);
                // Segment durations go to the "PhotoTimeSpName" preference file, keyed by the
                // cloud template id.
                SharedPreferenceUtil.get("PhotoTimeSpName")
                    .put(mCloudComeInNameId, segments);
            }

            // 获取文本名称
            if (nameResourceId == AutoTemplate.CUSTOM.getNameResourceId()) {
                // The name joins the gallery label, the highlight label and either the first text
                // of the text template or, when there is none, the highlight project id.
                String projectName;
                if (mTextTemplateInfo == null || mTextTemplateInfo.getTextList() == null || mTextTemplateInfo.getTextList().isEmpty()) {
                    projectName = getString(R.string.auto_template_galley) + "-"
                        + getString(R.string.auto_template_highlight) + "-" + mHighlightProjectId;

                } else {
                    projectName = getString(R.string.auto_template_galley) + "-"
                        + getString(R.string.auto_template_highlight) + "-" + mTextTemplateInfo.getTextList().get(0);
                }
                HVEProjectManager.updateProjectName(mHuaWeiVideoEditor.getProjectId(), projectName);
            }
        }
        // The result always carries both ids: a local choice sends its integer id and an empty
        // cloud id, a cloud choice sends -1 and its content id.
        AutoSynthesisBean autoSynthesisBean = mAutoSynthesisBeanList.get(adapter.getSelectedPosition());
        if (autoSynthesisBean.isLocal()) {
            mComeInNameId = Integer.parseInt(autoSynthesisBean.getId());
            mCloudComeInNameId = "";
        } else {
            mComeInNameId = -1;
            mCloudComeInNameId = autoSynthesisBean.getId();
        }
        Intent intent = new Intent();
        intent.putExtra(TEMPLATE_NAME_ID, mComeInNameId);
        intent.putExtra(CLOUD_TEMPLATE_NAME_ID, mCloudComeInNameId);
        setResult(resultCode, intent);
        // The screen closes directly so the result set above reaches the caller.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Three outcomes: from preview with a changed template a confirm dialog opens; not from
        // preview the screen returns 123 if nothing changed or switches back to the entry
        // template; from preview without change it returns 999.
        pauseVideo();
        // 判断是否改变
        if (isFromPreview && isTemplateChanged()) {
            showGiveUpDialog();
        } else if (!isFromPreview) {
            // 根据模板id判断是否切换模板
            if (String.valueOf(mComeInNameId).equals(mAutoSynthesisBeanList.get(mTemplateIndex).getId())) {
                // 未改变
                Intent intent = new Intent();
                // Tells the previous screen the custom entry is still the selection.
                if (mComeInNameId == AutoTemplate.CUSTOM.getNameResourceId()) {
                    // 把定制化选中状态标记给上个页面
                    intent.putExtra(TEMPLATE_CUSTOM, true);
                }
                setResult(123, intent);
                finish();
            } else {
                // processCancel switches back on the worker thread; when that switch runs,
                // closeActivity finishes the screen.
                processCancel(false);
            }
        } else {
            // 放弃本次编辑
            if (isValidActivity() && mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
            // 返回详情页后
            Intent intent = new Intent();
            SmartLog.i(TAG,"mCloudComeInNameId =" + mCloudComeInNameId);
            // A cloud id is added to the 999 result only when one came in.
            if (!TextUtils.isEmpty(mCloudComeInNameId)) {
                intent.putExtra(CLOUD_TEMPLATE_NAME_ID, mCloudComeInNameId);
            }
            setResult(999, intent);
            super.onBackPressed();
        }
    }

    @Override
    public void onPlayProgress(long currentTime) {
        // The time is stored at once while the UI updates go through runOnUiThread; calling
        // completeCompose here means the first progress report of a ready template closes the
        // compose dialog.
        this.mCurrentTime = currentTime;
        runOnUiThread(() -> {
            completeCompose();
            videoSeekBarPre.setProgress((int) mCurrentTime);
            currentTimePre.setText(TimeUtils.makeTimeString(this, mCurrentTime));
        });
    }

    @Override
    public void onPlayFinished() {
        // Pauses and seeks back to 0 without autoplay, so the next play starts at the beginning.
        runOnUiThread(() -> {
            pauseVideo();
            updateView(0, false);
        });
    }

    @Override
    public void onPlayFailed() {
    }

    @Override
    public void onPlayStopped() {
        pauseVideo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView creates the view models and adapter that initObject wires,
        // initObject fetches the editor initData needs, and setRecyclerViewSelected needs the bean
        // list initData builds.
        setContentView(R.layout.activity_auto_synthesis, R.id.root_content);
        SmartLog.i(TAG, "onCreate");
        ActivityStackUtil.getInstance().add(this);
        initView();
        initObject();
        initObserver();
        initData();
        setRecyclerViewSelected();
        isOnCreate = true;
        // Without a valid editor uuid there is no editor, so the screen closes before the surface
        // is touched.
        if (mHuaWeiVideoEditor == null) {
            SmartLog.e(TAG, "Editor null return");
            finish();
            return;
        }

        // 编辑保存的数据移除干净。（直接进入，不是重新上次编辑流程的）
        if (!isFromPreview) {
            // A fresh entry clears the editor's resources so template generation starts from an
            // empty timeline; from preview the existing content is kept and shown.
            mHuaWeiVideoEditor.removeAllResource();
        }

        // 监听surfaceview加在完值以后才进行视频处理相关逻辑工作
        mHuaWeiVideoEditor.setDisplay(preview, new HuaweiVideoEditor.SurfaceCallback() {
            @Override
            public void surfaceCreated() {
            }

            @Override
            public void surfaceChanged(int width, int height) {
                if (isOnCreate) {
                    initVideoData();
                    isOnCreate = false;
                }
            }

            @Override
            public void surfaceDestroyed() {
            }
        });
    }

    private void initVideoData() {
        // 非精彩集锦和非云侧模板
        if ((isFromPreview
            || mComeInBaseNameId != AutoTemplate.NONE.getNameResourceId())
            && (mAutoSynthesisViewModel.isTemplateNameId(mComeInNameId)
            || !TextUtils.isEmpty(mCloudComeInNameId))) {
            updateView();
        } else {
            showLoadingDialog();
            // Without a worker thread, which happens when no editor uuid was passed, the loading
            // dialog is closed and nothing is generated.
            if (mSingleThreadExecutor == null) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                SmartLog.w(TAG, "initVideoData SingleThreadExecutor null return");
                return;
            }
            mSingleThreadExecutor.execute(() -> {
                generate(adapter.getSelectedPosition());
                updateView();
            });
        }
    }

    private void initData() {
        if (mHuaWeiVideoEditor == null) {
            return;
        }
        // Resets the static download manager so an id or cancel flag left from an earlier screen
        // does not affect downloads here.
        TemplateDownloadManager.setTemplateId(null);
        TemplateDownloadManager.setCancel(false);

        SafeIntent intent = new SafeIntent(getIntent());
        // 获取选中的路径列表
        pathList = intent.getStringArrayListExtra(TEMPLATE_PATH_LIST);

        hasTail = intent.getBooleanExtra(HAS_TAIL, false) ? true : false;

        // 是否有云端推荐结果
        mIsUseCloudTemplate = intent.getBooleanExtra(HAS_CLOUD_TEMPLATE, false);

        // 云端模板ID
        mCloudComeInNameId = intent.getStringExtra(CLOUD_TEMPLATE_NAME_ID);

        // 文本模板信息，包含文本列表和文本模板
        mTextTemplateInfo = (TextTemplateInfo) intent.getSerializableExtra(TEMPLATE_TEXT);

        // 获取入参模板id，模板处于选择状态
        mComeInNameId = intent.getIntExtra(TEMPLATE_NAME_ID, 0);

        // 非精彩集锦的入参baseID
        mComeInBaseNameId = intent.getIntExtra(TEMPLATE_BASE_NAME_ID, AutoTemplate.LANDSCAPE
            .getNameResourceId());

        mHighlightProjectId = intent.getStringExtra(AutoSynthesisActivity.HIGH_LIGHT_PROJECT_ID);

        mScene = intent.getIntExtra("scenes", 1000);

        // Runs after mIsUseCloudTemplate, mCloudComeInNameId and mComeInNameId are read, since the
        // list it builds depends on all three.
        getAutoTemplateList(false);

        getHighLightVideoInfo(intent);

        // 是否从预览页进入
        isFromPreview = intent.getBooleanExtra(AutoSynthesisActivity.IS_FROM_PREVIEW, false);

        // 获取标签结果，作为入参请求推荐模板
        sceneLabel =
            intent.getIntExtra(AutoSynthesisActivity.SCENE_LABEL, DEFAULT_SCENE_LABEL);

        // Flag meaning an AI model was downloaded; with HAS_CLOUD_TEMPLATE and a connection it
        // allows the cloud recommendation request.
        isModelDownload = SharedPreferenceUtil.get("AiModelSpName")
            .getBoolean("HAS_DOWNLOAD_AI_MODEL",false);

        // The request is asynchronous; TemplateListCallBack later adds cloud entries and tops the
        // list up with presets.
        if (mIsUseCloudTemplate && isModelDownload && NetworkUtil.isNetworkConnected()) {
            WeakReference<AppCompatActivity> reference = new WeakReference<>(AutoSynthesisActivity.this);
            MaterialAnalyzeUtils.handlerTemplateData(reference, mSelectList,
                sceneLabel, "PHOTO_LIB_TIME",
                false,
                mTemplateCallBackListener);
        }

        // 暂不提供手动编辑
        manualEditor.setVisibility(View.GONE);

        SmartLog.i(TAG, "AutoTemplate name id:" + mComeInNameId);
        SmartLog.i(TAG, "projectid:" + mHuaWeiVideoEditor.getProjectId());
        SmartLog.i(TAG, "mHighlightProjectId:" + mHighlightProjectId);
        // The custom entry is kept only when the entry id is the custom template's and a cloud id
        // is also present.
        if (mComeInNameId != AutoTemplate.CUSTOM.getNameResourceId()
            || TextUtils.isEmpty(mCloudComeInNameId)) {
            removeCustomItem();
        }

        mDataProject = HVEProjectManager.getProjectData(mHuaWeiVideoEditor.getProjectId());
        // From preview the entry id is selected; otherwise a NONE base selects landscape and any
        // other base selects the entry id.
        if (isFromPreview) {
            mTemplateIndex = mAutoSynthesisViewModel.getTemplateIndex(mComeInNameId, mAutoSynthesisBeanList);
        } else {
            if (mComeInBaseNameId == AutoTemplate.NONE.getNameResourceId()) {
                mTemplateIndex =
                    mAutoSynthesisViewModel.getTemplateIndex(AutoTemplate.LANDSCAPE.getNameResourceId(),
                        mAutoSynthesisBeanList);
            } else {
                mTemplateIndex = mAutoSynthesisViewModel.getTemplateIndex(mComeInNameId, mAutoSynthesisBeanList);
            }
        }
        // Remembers the starting template so an unedited return from the clip editor can go back
        // to it.
        mTemplateBaseNameId = mDataList.get(mTemplateIndex).getNameResourceId();
    }

    private void initObject() {
        // Created before the uuid check so the handler exists even when the screen then closes.
        mAutoSynthesisHandler = new AutoSynthesisHandler();
        SafeIntent intent = new SafeIntent(getIntent());
        String uuid = intent.getStringExtra(EDITOR_UUID);
        // A missing uuid leaves the editor, the worker thread and every click listener unset;
        // onCreate then finishes the screen.
        if (TextUtils.isEmpty(uuid)) {
            SmartLog.e(TAG, "AutoSynthesisActivity initObject editorUuid is null");
            return;
        }
        mSelectList = intent.getParcelableArrayListExtra("select_result");

        mMaterialDataList = new ArrayList<>();
        // Material data from the picked media; cloudTemplateSynthesis matches it to template
        // elements by path.
        mMaterialDataList = CropDataHelper.convertMediaDataToMaterialData(mSelectList);
        mHuaWeiVideoEditor = HuaweiVideoEditor.getInstance(uuid);
        if (mHuaWeiVideoEditor == null) {
            return;
        }

        // 初始化编辑环境
        mHuaWeiVideoEditor.initEnvironment();
        // One worker thread keeps template switches in the order they were requested.
        mSingleThreadExecutor = Executors.newSingleThreadExecutor(new HveThreadFactory("AutoSyn"));

        // 导出按钮
        tvExport.setOnClickListener(new OnClickRepeatedListener(view -> startExportFromClick(intent, view)));

        // A tap on the current item is ignored and a mobile-only connection just shows a warning;
        // a cloud item records its id in the download manager and starts downloading, a local item
        // switches directly.
        adapter.setOnItemClickListener(position -> {
            mIsClickBackPressed = false;

            // 当前点击的位置即已经选中的位置
            if (position == mPosition) {
                return;
            }
            if (NetworkStartup.isOnlyMobileConn()) {
                SmartLog.i(TAG, "MobileConn");
                ToastWrapper.makeText(this, getString(R.string.no_wifi), Toast.LENGTH_SHORT).show();
            }
            TemplateDownloadManager.setCancel(false);
            if (!mAutoSynthesisBeanList.get(position).isLocal()) {
                SmartLog.i(TAG, "!autoSynthesisBeanList.get(position).isLocal()");
                TemplateDownloadManager.setTemplateId(mAutoSynthesisBeanList.get(position).getId());
                // 进度清零
                reInitCloudTemplateResource(position);
            } else {
                SmartLog.i(TAG, "autoSynthesisBeanList.get(position).isLocal()");
                processSwitchTemplate(position, false, false);
            }
        });

        // 返回
        ivBack.setOnClickListener(v -> onBackPressed());

        // 手动编辑
        manualEditor.setOnClickListener(v -> {
            // From preview the clip editor opens; otherwise result 402 is set and the back path
            // runs.
            pauseVideo();
            if (isFromPreview) {
                toClipActivity(this);
            } else {
                setResult(402);
                onBackPressed();
            }
        });

        /* 调整播放进度时间*/
        videoSeekBarPre.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; setProgress calls made during playback also reach this
                // method and are ignored here.
                if (fromUser) {
                    mCurrentTime = progress;
                    currentTimePre.setText(TimeUtils.makeTimeString(AutoSynthesisActivity.this,
                            progress));
                    mHuaWeiVideoEditor.seekTimeLine(mCurrentTime);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging pauses playback and releasing resumes it from the dragged time through
                // playVideo.
                pauseVideo();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playVideo();
            }
        });

        // 播放暂停
        ivPlay.setOnClickListener(v -> refreshButtonState());

        ivSetting.setOnClickListener(new OnClickRepeatedListener(v -> {
            try {
                // The about screen is launched by class name; if it is absent only a debug log is
                // written.
                Intent aboutIntent = new Intent();
                aboutIntent.setClassName(this, "com.huawei.hms.ml.mediacreative.model.AboutActivity");
                startActivity(aboutIntent);
            } catch (ActivityNotFoundException e) {
                SmartLog.d(TAG, "AboutActivity is not found");
            }
        }));
    }


    /**
     * 获取模板列表
     *
     * @param isPreLoad isPreLoad
     */
    final void getAutoTemplateList(boolean isPreLoad) {
        // Both lists are rebuilt from the preset list on each call, so earlier cloud entries are
        // dropped.
        mDataList.clear();
        // 获取本地列表
        mDataList.addAll(MovieScriptAdapter.getAutoTemplatesList());
        mAutoSynthesisBeanList.clear();

        // 云端模板优先;
        if (NetworkUtil.isNetworkConnected() && mIsUseCloudTemplate && !isPreLoad) {
            if (TextUtils.isEmpty(mCloudComeInNameId)) {
                for (int i = 0, size = mDataList.size(); i < size; i++) {
                    if (mComeInNameId == mDataList.get(i).getNameResourceId()) {
                        mAutoSynthesisBeanList.add(new AutoSynthesisBean(getString(mDataList
                            .get(i).getNameResourceId()), mDataList.get(i).getDrawableResourceId(),
                            mDataList.get(i).getNameResourceId() + ""));
                        break;
                    } else if (mComeInNameId != mDataList.get(i).getNameResourceId()) {
                        if (i == size - 1) {
                            mAutoSynthesisBeanList.add(new AutoSynthesisBean(getString(mDataList
                                .get(2).getNameResourceId()), mDataList.get(2).getDrawableResourceId(),
                                mDataList.get(2).getNameResourceId() + ""));
                        }
                    }
                }
            }
        } else {
            // Offline, when preloading or without cloud use, each preset becomes an entry whose id
            // is its name id as text.
            for (int i = 0, size = mDataList.size(); i < size; i++) {
                // 设置local
                mAutoSynthesisBeanList.add(new AutoSynthesisBean(getString(mDataList
                    .get(i).getNameResourceId()), mDataList.get(i).getDrawableResourceId(),
                    mDataList.get(i).getNameResourceId() + ""));
            }
        }

        // 从数据库读取
        if (!TextUtils.isEmpty(mCloudComeInNameId)) {
            // A cloud entry id adds that template from the local store when its files exist.
            getLocalCloudTemplates(mCloudComeInNameId);
        }
    }

    private void getHighLightVideoInfo(SafeIntent intent) {
        // Label JSON per media Uri; entries with a null key or empty value are skipped, and an
        // absent or empty map leaves the current map unchanged.
        HashMap<Uri, String> mediaGalleryResultLabelMap =
            (HashMap<Uri, String>) intent.getSerializableExtra(HIGH_LIGHT_VIDEO_LABEL);
        if (mediaGalleryResultLabelMap != null && mediaGalleryResultLabelMap.size() > 0) {
            SmartLog.i(TAG, "labelContents map size:" + mediaGalleryResultLabelMap.size());
            labelInfoHashMap = new HashMap<>();
            for (Map.Entry<Uri, String> entry : mediaGalleryResultLabelMap.entrySet()) {
                String value = entry.getValue();
                if (entry.getKey() == null || TextUtils.isEmpty(value)) {
                    continue;
                }
                GalleryLabelInfo item = GsonUtils.fromJson(value, GalleryLabelInfo.class);
                labelInfoHashMap.put(entry.getKey().getPath(), item);
            }
        }
    }

    private void getLocalCloudTemplates(String contentId) {
        MaterialsLocalDataManager fileManager = new MaterialsLocalDataManager();
        // The entry is added, marked downloaded, only when the stored content has an existing
        // local path; its record also goes into mCloudTemplate so later lookups by id find it.
        MaterialsCutContent cutContent = fileManager.queryMaterialsCutContentById(contentId);
        if (mAutoSynthesisBeanList != null) {
            AutoSynthesisBean templateBean = new AutoSynthesisBean(cutContent.getContentName(),
                cutContent.getPreviewImageUrl(), cutContent.getContentId());
            if (!TextUtils.isEmpty(cutContent.getLocalPath()) && FileUtil.isPathExist(cutContent.getLocalPath())) {
                SmartLog.i(TAG, "[getLocalCloudTemplates]  ContentId= " + cutContent.getContentId());
                templateBean.setDownLoaded(true);
                mAutoSynthesisBeanList.add(templateBean);
                if (mCloudTemplate == null) {
                    mCloudTemplate = new ArrayList<>();
                }
                mCloudTemplate.add(cutContent);
            }
        }
    }

    private void initObserver() {
        // 模板支持性检测
        mTemplateLoadViewModel.getTemplateSupport().observe(this, isTemplateSupport -> {
            SmartLog.i(TAG, "mTemplateLoadViewModel.getTemplateSupport().observe");
            // An unsupported template only triggers a toast; nothing else is stopped here.
            if (!isTemplateSupport) {
                runOnUiThread(() -> ToastWrapper.makeText(getApplicationContext(),
                    getString(R.string.template_not_support)).show());
            }
        });

        // 获取模板文件
        mTemplateLoadViewModel.getTemplateResources().observe(this, scriptResourceList -> {
            SmartLog.i(TAG, "getTemplateResources.observe");
            // Only the first resource is used, after correcting it with time; an empty delivery
            // keeps the previous mTemplateResource.
            if (scriptResourceList.getTemplateResourceList().size() > 0) {
                mTemplateResource = scriptResourceList.getTemplateResourceList().get(0);
                mTemplateResource.correctWithTime();
            }
            if (mTemplateResource == null) {
                SmartLog.e(TAG, "mTemplateResource is null");
                return;
            }
            HVEDataTemplateProperty templateProperty = mTemplateResource.getTemplateProperty();
            if (templateProperty == null || ArrayUtil.isEmpty(templateProperty.getEditableElements())) {
                SmartLog.e(TAG, "templateProperty is null");
                return;
            }
            // Materials are arranged on a background pool, and synthesis continues from that
            // thread.
            ThreadPoolUtil.backgroundSubmit(() -> onTemplatePropertyArranged(templateProperty));
        });

        // 获取模板下载进度
        mTemplateLoadViewModel.getTemplateResourcesProgress().observe(this, progressMap -> {
            // The progress map is keyed by template id; the selected entry's value becomes the
            // template stage, and the averaged value is posted to the handler for the dialog.
            Object mTemplateId = progressMap.get(mAutoSynthesisBeanList.get(adapter.getSelectedPosition()).getId());
            if (mTemplateId != null) {
                mTemplateDownloadProgress = (Integer) mTemplateId;
            }
            int mProgress = mTemplateDownloadProgress / 2 + mResourceDownloadProgress / 2;
            mAutoSynthesisHandler.post(() -> updateDownloadProgress(mProgress));
        });
    }

    private void initView() {
        preview = findViewById(R.id.preview_layout_pre_crop);
        recyclerView = findViewById(R.id.list);

        // 播放按钮
        ivPlay = findViewById(R.id.preview_video_state_pre_crop);

        // 返回
        ivBack = findViewById(R.id.iv_back_pre_crop);

        // 播放进度条
        videoSeekBarPre = findViewById(R.id.video_seek_bar_time_pre_crop);

        // 当前进度时间
        currentTimePre = findViewById(R.id.tv_current_time_pre_crop);

        // 播放总时间
        totalTimePre = findViewById(R.id.tv_total_time_pre_crop);

        // 手动编辑
        manualEditor = findViewById(R.id.tv_manual);

        // 导出
        tvExport = findViewById(R.id.tv_save);

        // 关于按钮
        ivSetting = findViewById(R.id.iv_setting);
        ivSetting.setVisibility(View.VISIBLE);

        mTemplateLoadViewModel = new ViewModelProvider(this, factory).get(TemplateBySViewModel.class);
        mAutoSynthesisViewModel = new ViewModelProvider(this, factory).get(AutoSynthesisViewModel.class);
        FilterLinearLayoutManager linearLayoutManager = new FilterLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter shows mAutoSynthesisBeanList; code that changes that list notifies this
        // adapter.
        adapter = new AutoSynthesisAdapter(this, mAutoSynthesisBeanList);
        recyclerView.setAdapter(adapter);
        mLoadingDialog = new LoadingDialog(this);
    }

    final void removeCustomItem() {
        // Removes the custom entry from the local list and the first bean with its drawable; the
        // break right after removing avoids the ConcurrentModificationException that continued
        // iteration would raise.
        mDataList.remove(AutoTemplate.CUSTOM);
        for (AutoSynthesisBean item : mAutoSynthesisBeanList) {
            if (item.getLocalDrawableResourceId() == AutoTemplate.CUSTOM.getDrawableResourceId()) {
                mAutoSynthesisBeanList.remove(item);
                break;
            }
        }
    }

    private void reInitCloudTemplateResource(int position) {
        // Selection and progress are reset before the checks below, so even without a matching
        // record mPosition and mTemplateIndex move to the tapped item.
        mPosition = position;
        // 重置两个进度值，对应弹框的百分比值
        mTemplateDownloadProgress = 0;
        mResourceDownloadProgress = 0;

        mTemplateIndex = position;
        // No download starts when there are no cloud records or none with the selected id.
        if (mCloudTemplate == null || mCloudTemplate.isEmpty() || mAutoSynthesisBeanList.size() < position) {
            return;
        }
        MaterialsCutContent materialsCutContent =
            mAutoSynthesisViewModel.getMaterialCutContent(mCloudTemplate,
                mAutoSynthesisBeanList.get(position).getId());
        if (materialsCutContent == null) {
            return;
        }
        // Playback stops and the bar shows 0 so the old template does not keep running during the
        // download.
        if (mHuaWeiVideoEditor != null) {
            mHuaWeiVideoEditor.pauseTimeLine();
            isPlay = false;
            SmartLog.i(TAG, "initTemplateResource pauseTimeLine");
            mCurrentTime = 0;
        }
        if (videoSeekBarPre != null) {
            videoSeekBarPre.setProgress(0);
            currentTimePre.setText(TimeUtils.makeTimeString(this, 0));
            SmartLog.i(TAG, "reset progress 0 current Time 00:00");
        }
        SmartLog.i(TAG, "initTemplateResource initTemplateResourceLiveData");
        // Starts the template package download; progress and completion arrive at
        // templateDownloadListener.
        mTemplateLoadViewModel.initTemplateResourceLiveData(materialsCutContent,
            templateDownloadListener, false);
    }

    private void cloudTemplateSynthesis(int selectedPosition) {
        // The id is taken in this order: the selected entry's id, else the template project's id,
        // else a random UUID.
        mTemplateId = mAutoSynthesisBeanList.get(selectedPosition).getId();
        if (TextUtils.isEmpty(mTemplateId) && mTemplateResource != null
            && mTemplateResource.getProject() != null) {
            mTemplateId = mTemplateResource.getProject().getTemplateId();
        }
        if (TextUtils.isEmpty(mTemplateId)) {
            mTemplateId = UUID.randomUUID().toString();
        }
        if (mTemplateResource == null) {
            return;
        }

        HVEDataTemplateProperty templateProperty = mTemplateResource.getTemplateProperty();
        // Synthesis needs the user's media; without it nothing is prepared and the compose dialog
        // stays as it is.
        if (mMaterialDataList == null || mMaterialDataList.size() <= 0) {
            SmartLog.e(TAG, "resource path is null, ");
            return;
        }

        List<MaterialData> updateList = mMaterialDataList;
        // Trimmed copies of the user's media are matched to the template's editable elements
        // before assets are prepared.
        updateMaterialDataList(updateList, mTemplateResource);
        MaterialsCutContent materialsCutContent =
            mAutoSynthesisViewModel.getMaterialCutContent(mCloudTemplate,
                mAutoSynthesisBeanList.get(selectedPosition).getId());
        mTemplateLoadViewModel.initTemplateResourceLiveData(materialsCutContent, templateDownloadListener,
            true);
        SmartLog.i(TAG, "prepareAsset start");
        // prepareAsset reports to PrepareAssetCallback, whose onFinish starts the resource
        // download and whose onProgress feeds the dialog.
        mAutoSynthesisViewModel.getTemplateManager()
            .prepareAsset(this, null, templateProperty.getEditableElements(),
                mTemplateResource, new PrepareAssetCallback(this, templateProperty));
    }

    public void playCloudVideo() {
        SmartLog.i(TAG, "[playCloudVideo] start invoke and play");
        TemplateManager aTemplateManager = TemplateManager.getInstance();
        if (mTemplateResource == null) {
            SmartLog.i(TAG, "[playCloudVideo] aTemplateManager is null");
            return;
        }
        // The project and timeline are read before setProject below, so restoreProject and the end
        // time use these earlier objects.
        HVEDataProject dataProject = mTemplateResource.getProject();
        if (dataProject == null) {
            SmartLog.e(TAG, "playCloudVideo dataProject is null");
            return;
        }
        HVEDataTimeline dataTimeline = dataProject.getTimeline();
        if (dataTimeline == null) {
            SmartLog.e(TAG, "playCloudVideo dataTimeline is null");
            return;
        }
        mTemplateResource.setProject(aTemplateManager.getDataProjectData(mTemplateResource));
        // Without a usable editor a new one is built from the template project; otherwise the
        // current one is paused and emptied so the template replaces its content.
        if (mHuaWeiVideoEditor == null || mHuaWeiVideoEditor.getTimeLine() == null) {
            mHuaWeiVideoEditor = HuaweiVideoEditor.create(getApplication(), mTemplateResource.getProject());

            mHuaWeiVideoEditor.initEnvironment();
        } else {
            // 删除已有资源
            mHuaWeiVideoEditor.pauseTimeLine();
            mHuaWeiVideoEditor.removeAllResource();
        }
        mHuaWeiVideoEditor.restoreProject(dataProject);

        HVETimeLine mTimeline = mHuaWeiVideoEditor.getTimeLine();
        if (mTimeline == null) {
            SmartLog.e(TAG, "playCloudVideo run mEditor null return");
            return;
        }
        HVEDataTemplateProperty property = mTemplateResource.getTemplateProperty();
        if (property == null) {
            SmartLog.e(TAG, "playCloudVideo run templateProperty null return");
            return;
        }
        // Applies the template's editable elements to the restored timeline.
        mAutoSynthesisViewModel.getTemplateManager()
            .updateTemplateResources(mTimeline, property.getEditableElements());
        // The end time comes from the template's own timeline, and playback starts from 0.
        mTimeline.setEndTime(dataTimeline.getEndTime());
        mTimeline.setCurrentTime(0);
        final long currentTime = mTimeline.getCurrentTime();
        final long duration = mTimeline.getDuration();
        // UI work runs on the main thread; the display set here triggers MySurfaceCallback, which
        // seeks, plays and makes the cover for a cloud selection.
        runOnUiThread(() -> {
            videoSeekBarPre.setProgress(0);
            mHuaWeiVideoEditor.setPlayCallback(this);
            setEditorDisplay(currentTime);
            videoSeekBarPre.setMax((int) duration);
            totalTimePre.setText(TimeUtils.makeTimeString(this,
                duration));
        });
        SmartLog.d(TAG, "initCoverPath start. isTimelinePlaying value is : " + isPlay);
    }

    private void startExportFromClick(SafeIntent intent, View v) {
        SmartLog.i(TAG, "AutoSynthesisActivity going to jump VideoExportActivity");
        startExportActivity(intent);
    }

    private void setPlayButtonSelected() {
        ivPlay.setSelected(true);
    }

    private void startExportActivity(SafeIntent intent) {
        TrackingManagementData.logEvent("300800006005", "a_key_export", null);
        // Caller package, action, class, time limit and toast text from this screen's intent are
        // passed on unchanged.
        Intent intentExport = new Intent(this, ExportActivity.class);
        intentExport.putExtra(EDITOR_UUID, mHuaWeiVideoEditor.getUuid());
        intentExport.putExtra("callingPackage", intent.getStringExtra("callingPackage"));
        intentExport.putExtra("callingAction", intent.getStringExtra("callingAction"));
        intentExport.putExtra("callingClassName", intent.getStringExtra("callingClassName"));
        intentExport.putExtra("LimitTimeLen", intent.getLongExtra("LimitTimeLen", 0));
        intentExport.putExtra("ToastContent", intent.getStringExtra("ToastContent"));
        intentExport.putExtra("exportType", 102);
        intentExport.putExtra("export_o&m_type", "3");
        HVETimeLine timeline = mHuaWeiVideoEditor.getTimeLine();
        // A cover path is sent only when the cover lane has a first asset and the cover type is
        // not NO_COVER.
        if (timeline != null && timeline.getVideoCoverLane() != null
            && timeline.getVideoCoverLane().getAssets() != null
            && timeline.getVideoCoverLane().getAssets().size() > 0) {
            HVEAsset asset = timeline.getVideoCoverLane().getAssets().get(0);
            if (asset != null && timeline.getCoverType() != HVETimeLine.HVECoverType.NO_COVER) {
                intentExport.putExtra("coverUrl", asset.getPath());
            }
        }

        String sourcePackageName = intent.getStringExtra("source");
        ActivityUtils.addActivity(sourcePackageName, this);
        // Lets onStop unload editor resources once the export screen covers this one.
        isJump2Export = true;
        intentExport.putExtra("source", sourcePackageName);
        // 1010 is the request code onActivityResult checks for the export result.
        startActivityForResult(intentExport, 1010);
    }

    private void processCancel(boolean backToGuide) {
        // 如果是本地模板
        if (!mAutoSynthesisBeanList.get(adapter.getSelectedPosition()).isLocal()) {
            SmartLog.i(TAG, "now template is cloud");
            processSwitchTemplate(adapter.getOldSelectPosition(), true, backToGuide);
        } else {
            int index0 = -1;
            for (int i = 0; i < mDataList.size(); ++i) {
                if (mDataList.get(i).getNameResourceId() == mComeInNameId) {
                    index0 = i;
                    break;
                }
            }
            if (index0 >= 0) {
                processSwitchTemplate(index0, true, backToGuide);
            }
        }
    }

    /**
     * 模板切换处理
     *
     * @param index             index
     * @param isGiveUpEditState isGiveUpEditState
     */
    final void processSwitchTemplate(int index, boolean isGiveUpEditState, boolean backToGuide) {
        // Index stored before the asynchronous work so taps and lookups see the new selection at
        // once.
        mTemplateIndex = index;
        mPosition = index;
        if (!backToGuide) {
            // The loading dialog is skipped when returning to the guide.
            showLoadingDialog();
        }
        if (mSingleThreadExecutor == null) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            SmartLog.w(TAG, "processSwitchTemplate SingleThreadExecutor null return");
            return;
        }
        // The switch runs on the worker thread; it pauses, rebuilds the timeline and then closes
        // or replays.
        mSingleThreadExecutor.execute(() -> processTemplateChange(isGiveUpEditState, backToGuide, index));
    }

    /**
     * 模板切换
     *
     * @param isGiveUpEditState isGiveUpEditState
     * @param index             index
     */
    private void processTemplateChange(boolean isGiveUpEditState, boolean backToGuide, int index) {
        boolean isCustomSwitch = false;
        // Returns without closing or replaying when the editor has no timeline.
        if (mHuaWeiVideoEditor.getTimeLine() == null) {
            return;
        }
        pauseVideo();
        if (!mAutoSynthesisBeanList.get(index).isLocal()) {
            SmartLog.i(TAG, "[processTemplateChange] cloud template synthesis");
            // A cloud entry either reloads the saved draft when returning to the guide or starts
            // synthesis, which continues through downloads and callbacks.
            if (backToGuide) {
                // 重新加载草稿工程
                mHuaWeiVideoEditor.removeAllResource();
                DraftProjectLoader loader = new DraftProjectLoader();
                loader.loadProjectByEditor(mHuaWeiVideoEditor, mDataProject);
            } else {
                // 云侧模板合成
                cloudTemplateSynthesis(index);
            }
        } else {
            SmartLog.i(TAG, "[processTemplateChange] local template synthesis");
            // NONE template: one video lane with each material in order; a video's length is its
            // duration divided by 1000 (12000000 gives 12000), an image gets a fixed 3000.
            if (mAutoSynthesisBeanList.get(index).getId().equals(String.valueOf(AutoTemplate.NONE.getNameResourceId()))) {
                mHuaWeiVideoEditor.removeAllResource();
                HVETimeLine timeLine = mHuaWeiVideoEditor.getTimeLine();
                HVEVideoLane videoLane = null;

                // 添加横向的基础轨道
                if (timeLine != null) {
                    videoLane = timeLine.appendVideoLane();
                }

                if (mMaterials == null) {
                    mMaterials = MovieScriptAdapter.getMaterialsFromPaths(pathList,
                        labelInfoHashMap);
                }

                // 添加素材
                for (Material material : mMaterials) {
                    // Without a timeline there is no lane, so no material is added.
                    if (videoLane == null) {
                        break;
                    }
                    String type = material.getType();

                    // 添加视频
                    if ("video".equals(type)) {
                        long length = material.getDuration() / 1000;
                        videoLane.appendVideoAsset(material.getId(), length,
                            material.getWidth(), material.getHeight());
                    } else {

                        // 图片添加
                        videoLane.appendImageAsset(material.getId(),
                            3000L, material.getWidth(),
                            material.getHeight());
                    }
                }

                // 添加片尾
                if (isGiveUpEditState && hasTail && timeLine != null) {
                    // Tail text template and animation differ for Chinese; the main name is the
                    // localized app name for Chinese, French, Spanish, German and Russian, and
                    // English otherwise, with an English minor name only for Chinese.
                    String backPath = getFilesDir().toString() + "/tail/background.png";
                    String path = MaterialsConstant.DEFAULT_PATH + File.separator;
                    if (LanguageUtils.isZh()) {
                        path += "text_template_tail2";
                    } else {
                        path += "text_template_tail1";
                    }
                    HVETailParams params = new HVETailParams();
                    String main = "";
                    if (LanguageUtils.isZh()) {
                        main = getApplication().getString(R.string.app_name);
                        params.setMinorName(
                            LanguageUtils.getStringToEnglish(getApplication(), R.string.app_name));
                    } else if (LanguageUtils.isFR() || LanguageUtils.isES() || LanguageUtils.isDE() || LanguageUtils.isRU()) {
                        main = getApplication().getString(R.string.app_name);
                    } else {
                        main = LanguageUtils.getStringToEnglish(getApplication(), R.string.app_name);
                    }
                    // The tail lasts 3000, the same as an image clip.
                    params.setBackPath(backPath)
                        .setTextTemplatePath(path)
                        .setAnimationPath(path + "/configs/fade_in")
                        .setDuration(3000L)
                        .setMainName(main)
                        .setEditableText(getApplication().getString(R.string.edit_tail));
                    timeLine.autoAppendTail(params);
                }
            } else if (mAutoSynthesisBeanList.get(index).getId().equals(String.valueOf(AutoTemplate.CUSTOM.getNameResourceId()))) {
                // 定制化模板
                SmartLog.d(TAG, "mDataProject:" + mDataProject);
                // Custom entry: the editor is emptied and reloaded from the saved project; with no
                // saved project it stays empty.
                pauseVideo();
                mHuaWeiVideoEditor.removeAllResource();
                final long startTime = System.currentTimeMillis();
                if (mDataProject != null) {
                    DraftProjectLoader loader = new DraftProjectLoader();
                    loader.loadProjectByEditor(mHuaWeiVideoEditor, mDataProject);
                }
                SmartLog.i(TAG, "spend time loadProjectByEditor "
                    + (System.currentTimeMillis() - startTime));
                // Passed to closeActivity as the TEMPLATE_CUSTOM flag when giving up.
                isCustomSwitch = true;
            } else {
                // 推荐模板
                pauseVideo();

                // 通过message添加是为了保证，UI线程里进行恢复操作，避免多线程操作内部对象
                if (mIsClickBackPressed && mAutoSynthesisHandler != null) {
                    // After backing out of a cloud download, the display reset is sent to the main
                    // thread through the handler.
                    mAutoSynthesisHandler.sendEmptyMessage(MSG_WHAT_RESET_EDITOR_DISPLAY);
                }
                // This runs on the worker thread, so the list refresh and scroll go through
                // runOnUiThread.
                setSelectedPosition(index, true);
                generate(index);
            }
        }
        // Giving up closes the screen; otherwise the timeline is sought to 0 and played.
        if (isGiveUpEditState) {
            closeActivity(isCustomSwitch);
        } else {
            updateView();
        }
    }

    private void closeActivity(boolean backToGuide) {

        if (isValidActivity() && mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // From preview the result is 123 without extras; otherwise 123 carries the custom flag.
        if (isFromPreview) {
            setResult(123);
        } else {
            Intent resultIntent = new Intent();

            // 定制化模板返回回去
            resultIntent.putExtra(TEMPLATE_CUSTOM, backToGuide);
            setResult(123, resultIntent);
        }
        finish();
    }

    final void pauseVideo() {
        if (!isValidActivity()) {
            SmartLog.e(TAG, "[pauseVideo] isValidActivity = false");
            return;
        }
        // The editor is paused only when playing, but the flag and button are always cleared; the
        // button goes through runOnUiThread so this can be called from the worker thread.
        if (isPlay && mHuaWeiVideoEditor != null) {
            mHuaWeiVideoEditor.pauseTimeLine();
        }
        isPlay = false;
        if (ivPlay != null) {
            runOnUiThread(() -> ivPlay.setSelected(false));
        }
    }

    final void playVideo() {
        // Any start of playback closes the loading dialog.
        if (isValidActivity() && mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (!isPlay) {
            if (mHuaWeiVideoEditor == null) {
                SmartLog.i(TAG, "[playVideo] mHuaWeiVideoEditor is null");
                return;
            }
            HVETimeLine timeLine = mHuaWeiVideoEditor.getTimeLine();
            if (timeLine == null) {
                SmartLog.i(TAG, "[playVideo] timeLine is null");
                return;
            }
            // At the end of the timeline playback rewinds to 0 before starting.
            if (mCurrentTime == timeLine.getDuration()) {
                mCurrentTime = 0;
                videoSeekBarPre.setProgress(0);
            }
            // From preview with a local selection the canvas takes the screen's width to height
            // ratio.
            if (isFromPreview && mAutoSynthesisBeanList.size() > adapter.getSelectedPosition()
                && mAutoSynthesisBeanList.get(adapter.getSelectedPosition()).isLocal()) {

                // 预览页返回时按屏幕宽高设置画布比例
                mHuaWeiVideoEditor.setCanvasRational(new HVERational(ScreenBuilderUtil.getScreenWidth(),
                    ScreenBuilderUtil.getScreenHeight()));
            }
            // Plays from mCurrentTime to the timeline's duration.
            mHuaWeiVideoEditor.playCheckTimeLine(mCurrentTime, timeLine.getDuration());
            isPlay = true;
        }
        if (isValidActivity()) {
            runOnUiThread(() -> setPlayButtonSelected());
        }
    }

    private void refreshButtonState() {
        // Toggles between pause and play, logging a different event for each.
        if (isPlay) {
            TrackingManagementData.logEvent("300800006004", "a_key_export", null);
            pauseVideo();
        } else {
            TrackingManagementData.logEvent("300800006003", "a_key_export", null);
            playVideo();
        }
    }


    private boolean isTemplateChanged() {
        boolean isTemplateChanged;
        // A local selection is compared with the entry id's text; a cloud one counts as changed
        // when no cloud id came in, else it is compared with that id.
        if (mAutoSynthesisBeanList.get(adapter.getSelectedPosition()).isLocal()) {
            isTemplateChanged = !String.valueOf(mComeInNameId).equals(
                    mAutoSynthesisBeanList.get(adapter.getSelectedPosition()).getId());
        } else {
            if (TextUtils.isEmpty(mCloudComeInNameId)) {
                isTemplateChanged = true;
            } else {
                isTemplateChanged =
                        !mAutoSynthesisBeanList.get(adapter.getSelectedPosition()).getId().equals(mCloudComeInNameId);
            }
        }
        return isTemplateChanged;
    }

    private void setRecyclerViewSelected() {
        // Selects and scrolls to the starting entry chosen by getInitTemplatePos.
        int selectPosition = getInitTemplatePos();
        adapter.setSelectedPosition(selectPosition);
        recyclerView.smoothScrollToPosition(selectPosition);
    }

    final void setSelectedPosition(int position) {
        setSelectedPosition(position, false);
    }

    /**
     * Only the adapter's selected index changes; with refreshOnUiThread the list also refreshes
     * and scrolls on the UI thread, otherwise the caller must notify.
     */
    private void setSelectedPosition(int position, boolean refreshOnUiThread) {
        mPosition = position;
        adapter.setSelectedPosition(mPosition);
        if (refreshOnUiThread) {
            runOnUiThread(() -> notifySelectionChanged(position));
        }
    }

    private void notifySelectionChanged(int scrollToPos) {
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(scrollToPos);
    }


    private void updateDownloadProgress(int progress) {
        updateProgress(getString(R.string.module_compose), progress);
        SmartLog.i(TAG,
            "onDownloading total progress value is : " + progress + ", mTemplateDownloadProgress: "
                + mTemplateDownloadProgress + ", mResourceDownloadProgress: " + mResourceDownloadProgress);
    }

    /**
     * 按模板整理素材，成功后进行云侧模板合成
     *
     * @param templateProperty Property
     */
    private void onTemplatePropertyArranged(HVEDataTemplateProperty templateProperty) {
        // Runs on the background pool; if the media cannot be arranged for the template, the
        // compose dialog is closed through the handler.
        boolean isArrange = MaterialAnalyzeUtils
            .arrangeMaterialsByTemplate(mSelectList, templateProperty);
        if (isArrange) {
            cloudTemplateSynthesis(adapter.getSelectedPosition());
        } else {
            if (mAutoSynthesisHandler != null) {
                mAutoSynthesisHandler.sendEmptyMessage(MSG_WHAT_CLOSE_DOWNLOADING);
            }
            SmartLog.i(TAG, "isArrange value is : " + isArrange);
            SmartLog.i(TAG, "templateResource value is : " + mTemplateResource);
        }
    }

    final void refreshingPreview(int templateProgress, int templateResProgress) {

        // Called by whichever stage finishes second and only acts when both are 100; template 100
        // with resources 80 only logs.
        if (templateProgress == 100 && templateResProgress == 100) {
            SmartLog.i(TAG, "[refreshingPreview] start invoke after download template");
            if (mTemplateResource != null && mTemplateResource.getProject() != null) {
                // Element paths are written into the project before playback starts.
                TemplateCloudDataUtils.writeElementPathToProject(
                    HVEUtil.getDataProjectResourceId(mTemplateResource.getProject()),
                    mTemplateResource, null);
            }
            // Without cloud records nothing is played.
            if (ArrayUtil.isEmpty(mCloudTemplate)) {
                return;
            }
            MediaAsyncTaskThreadPool.getInstance().setElementsTrimInAndOut();
            playCloudVideo();
            mAutoSynthesisViewModel.initCanvas(mHuaWeiVideoEditor);
            return;
        }
        SmartLog.i(TAG, "[refreshingPreview] templateProgress!=100 || templateResProgress!=100");
    }

    private void showComposeDialog() {
        // A new dialog is built for each download so no stale progress is shown.
        if (mComposeProgressDialog != null && mComposeProgressDialog.isShowing()) {
            mComposeProgressDialog.dismiss();
        }
        String message = getString(R.string.module_compose);
        // The ellipsis is added only for Chinese text.
        if (LanguageUtils.isZh()) {
            message += "...";
        }
        mComposeProgressDialog = new ModuleComposeDialog(this,
            message);
        mComposeProgressDialog.setCanceledOnTouchOutside(false);
        if (!mComposeProgressDialog.isShowing() && !isFinishing()) {
            mComposeProgressDialog.show();
            mComposeProgressDialog.showLoading();
        }
        // The dialog spans the full width and wraps its content height.
        if (mComposeProgressDialog.getWindow() != null) {
            WindowManager.LayoutParams lp = mComposeProgressDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mComposeProgressDialog.getWindow().setAttributes(lp);
        }
        // Back on the dialog sets mIsClickBackPressed so pending success callbacks stop. A local
        // previous selection is switched back to; a cloud one cancels downloads and, below 100,
        // restores selection and resumes playback, otherwise clears the flag.
        mComposeProgressDialog.setOnCancelClickListener(new ModuleComposeDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                SmartLog.i(TAG, "onCancelClick onBack.");
            }

            @Override
            public void onBack() {
                SmartLog.i(TAG, "onBack onBack.");
                mComposeProgressDialog.dismiss();
                mIsClickBackPressed = true;
                if (mAutoSynthesisBeanList.get(adapter.getOldSelectPosition()).isLocal()) {
                    SmartLog.i(TAG, "setOnCancelClickListener：restore old local template");
                    processSwitchTemplate(adapter.getOldSelectPosition(), false, false);
                } else {
                    SmartLog.i(TAG, "setOnCancelClickListener：restore old cloud template; old pos="
                        + adapter.getOldSelectPosition());
                    // 停止模板资源的下载
                    TemplateDownloadManager.cancelDownLoadTask();
                    mComposeProgressDialog.dismiss();

                    if (mComposeProgressDialog.getProgress() < 100) {
                        // 恢复之前选中的模板
                        setSelectedPosition(adapter.getOldSelectPosition());
                        adapter.notifyDataSetChanged();

                        mPosition = adapter.getSelectedPosition();
                        TemplateDownloadManager.setTemplateId(mAutoSynthesisBeanList.get(mPosition).getId());

                        playVideo();
                    } else {
                        mIsClickBackPressed = false;
                    }

                }
            }
        });
    }

    private void showLoadingDialog() {
        // Nothing is shown while finishing or when the dialog is already visible.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        Window window = mLoadingDialog.getWindow();
        window.setGravity(Gravity.TOP);
        // With TOP gravity, y is the offset from the top: preview middle minus half the dp_76
        // size; top 200, height 1000 and dp_76 at 228 px give 200 + 500 - 114 = 586.
        WindowManager.LayoutParams lp = window.getAttributes();

        // 弹框显示在预览区域的垂直中间
        lp.y = preview.getTop() + preview.getHeight() / 2
            - getResources().getDimensionPixelOffset(R.dimen.dp_76) / 2;
        window.setAttributes(lp);
        mLoadingDialog.show();
    }

    private void setEditorDisplay(long currentTime) {
        // Each call installs a new MySurfaceCallback, so its seek and autoplay happen once per
        // call.
        if (mHuaWeiVideoEditor != null) {
            mHuaWeiVideoEditor.setDisplay(preview, new MySurfaceCallback(currentTime));
        }
    }

    final void updateProgress(final String message, final int progressValue) {
        // Real progress stops the fake SELF_REFRESH ticks before the dialog is updated.
        isKeepingIncreasing = false;
        updateProgress(message, progressValue, false);
    }

    private void toClipActivityOnPermission(Context context, boolean allGranted, List<String> grantedList,
                                            List<String> deniedList) {
        // Re-entered from the permission callback; the clip editor opens only when all permissions
        // were granted.
        if (allGranted) {
            toClipActivity(context);
        }
    }

    private void toClipActivity(Context context) {
        // When permissions are missing they are requested and this call returns; the callback
        // calls back in once granted.
        boolean hasPermission = checkPermission((allGranted, grantedList, deniedList) ->
            toClipActivityOnPermission(context, allGranted, grantedList, deniedList));

        if (!hasPermission) {
            return;
        }
        // The renderer stops before the clip editor takes over the same editor.
        mHuaWeiVideoEditor.stopRenderer();
        SafeIntent intent = new SafeIntent(getIntent());
        Intent clipIntent = new Intent();
        // All extras of this screen are passed on, plus entry mode, the mDataList name id at
        // mTemplateIndex and the editor uuid.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("clips_entry_mode", EntryMode.IMAGE_LIB_ENTER);
        clipIntent.putExtras(bundle);
        clipIntent.setClass(context, VideoClipsActivity.class);
        clipIntent.putExtra(AutoSynthesisActivity.TEMPLATE_NAME_ID,
            mDataList.get(mTemplateIndex).getNameResourceId());
        clipIntent.putExtra(AutoSynthesisActivity.EDITOR_UUID, mHuaWeiVideoEditor.getUuid());
        startActivityForResult(clipIntent, ACTION_GOTO_VIDEO_CLIP_REQUEST_CODE);
    }

    private void updateMaterialDataList(List<MaterialData> justCutList, TemplateResource resource) {
        if (justCutList == null || resource == null) {
            SmartLog.i(TAG, "[initMaterialDataList] mMaterialDataList or mTemplateResource is null");
            return;
        }
        HVEDataTemplateProperty hveDataTemplateProperty = resource.getTemplateProperty();
        if (hveDataTemplateProperty == null) {
            SmartLog.i(TAG, "[initMaterialDataList] hveDataTemplateProperty is null");
            return;
        }
        List<HVEEditableElement> hveEditableElements = hveDataTemplateProperty.getEditableElements();
        if (hveEditableElements == null || hveEditableElements.isEmpty()) {
            SmartLog.i(TAG, "[initMaterialDataList] hveEditableElements no data");
            return;
        }
        // A new list is built on each call.
        materialData = new ArrayList<>();

        for (int i = 0; i < hveEditableElements.size(); i++) {
            HVEEditableElement editableElement = hveEditableElements.get(i);
            if (editableElement == null) {
                continue;
            }
            String elementUrl = editableElement.getUrl();
            // Duplicates are removed again for each element; each material whose path equals the
            // element url becomes a clone with that element's duration and trims.
            List<MaterialData>  materialDataList = mTemplateLoadViewModel.removeDuplicate(justCutList);
            for (int j = 0; j < materialDataList.size(); j++) {
                if (elementUrl.equals(materialDataList.get(j).getPath())) {
                    MaterialData materialDataTemp = (MaterialData) materialDataList.get(j).clone();
                    materialDataTemp.setValidDuration(editableElement.getDuration());
                    materialDataTemp.setCutTrimIn(editableElement.getTrimIn());
                    materialDataTemp.setCutTrimOut(editableElement.getTrimOut());
                    materialData.add(materialDataTemp);
                }
            }
        }
    }

    final int getInitTemplatePos() {
        int templatePos = 0;
        // From preview or with a non-NONE base, the first entry matching the cloud id, or the
        // entry id when there is no cloud id, is chosen; no match gives 0. An entry id found at
        // index 2 gives 2.
        if (isFromPreview || mComeInBaseNameId != AutoTemplate.NONE.getNameResourceId()) {
            int size = mAutoSynthesisBeanList.size();
            for (int i = 0; i < size; i++) {
                // 非精彩集锦和云侧模板
                if ((TextUtils.isEmpty(mCloudComeInNameId)
                    && mComeInNameId == Integer.parseInt(mAutoSynthesisBeanList.get(i).getId()))
                    || (!TextUtils.isEmpty(mCloudComeInNameId)
                    && mCloudComeInNameId.equals(mAutoSynthesisBeanList.get(i).getId()))) {
                    templatePos = i;
                    break;
                }
            }
            // Only this branch updates mPosition; the landscape branch leaves it as it was.
            mPosition = templatePos;
        } else {
            // 初始化时选中横屏模板
            templatePos = mAutoSynthesisViewModel.getTemplateIndex(AutoTemplate.LANDSCAPE.getNameResourceId()
                , mAutoSynthesisBeanList);
        }
        return templatePos;
    }

    private void updateView() {
        updateView(0, true);
    }

    private void updateView(long currentTime, boolean isPlayer) {
        // Seeks first; once the seek finishes, the UI reset is posted to the list view's thread
        // and playback starts if asked.
        mCurrentTime = currentTime;
        final long time = System.currentTimeMillis();
        mHuaWeiVideoEditor.seekTimeLine(mCurrentTime, new HuaweiVideoEditor.SeekCallback() {
            @Override
            public void onSeekFinished() {
                SmartLog.d(TAG, "spend time  seekTimeLine:" + (System.currentTimeMillis() - time));
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isValidActivity() && mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        if (mHuaWeiVideoEditor.getTimeLine() == null) {
                            return;
                        }
                        // The bar's maximum is the timeline duration and its progress is reset to
                        // 0 whatever time was sought.
                        videoSeekBarPre.setMax((int) mHuaWeiVideoEditor.getTimeLine().getDuration());
                        videoSeekBarPre.setProgress(0);
                        currentTimePre.setText(TimeUtils.makeTimeString(AutoSynthesisActivity.this,
                            0));
                        totalTimePre.setText(TimeUtils.makeTimeString(AutoSynthesisActivity.this,
                            mHuaWeiVideoEditor.getTimeLine().getDuration()));
                    }
                });
                // playVideo runs in the seek callback; its UI parts go through runOnUiThread.
                if (isPlayer) {
                    playVideo();
                }
            }
        });
    }

    final void restoreLastSelectedDownloadFailed() {
        // Posts the restore to the main thread so download threads can call this.
        if (mAutoSynthesisHandler != null) {
            mAutoSynthesisHandler.sendEmptyMessage(MSG_WHAT_UPDATE_SELECTED_STATE);
        }
    }

    private void updateProgress(final String message, final int progressValue, boolean download) {
        // Only a visible dialog is updated, and only with values up to 100.
        if (mComposeProgressDialog != null && mComposeProgressDialog.isShowing()
            && progressValue <= 100) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mComposeProgressDialog.updateMessage(message, progressValue);
                }
            });
        }
    }

    private void addCoverForTemplate() {
        // The result comes back through onCoverSuccess or onCoverFail.
        mAutoSynthesisViewModel.initCover(100L, mHuaWeiVideoEditor, this, mTemplateId, this);
    }

    @Override
    public void onCoverSuccess() {
        // Both outcomes close the compose dialog and start playback.
        SmartLog.i(TAG, "onCoverSuccess");
        if (mAutoSynthesisHandler != null) {
            mAutoSynthesisHandler.sendEmptyMessage(MSG_WHAT_CLOSE_DOWNLOADING);
        }
        playVideo();
    }

    @Override
    public void onCoverFail() {
        SmartLog.i(TAG, "onCoverFail");
        if (mAutoSynthesisHandler != null) {
            mAutoSynthesisHandler.sendEmptyMessage(MSG_WHAT_CLOSE_DOWNLOADING);
        }
        playVideo();
    }


    private boolean generate(int position) {
        // Uses the local template whose name id matches the entry's id, else LANDSCAPE, which also
        // covers a cloud entry.
        MovieScriptAdapter movieScriptAdapter = new MovieScriptAdapter(this, null);

        AutoTemplate template = AutoTemplate.LANDSCAPE;
        if (!mAutoSynthesisBeanList.isEmpty()
            && (position >= 0 && position < mAutoSynthesisBeanList.size())) {
            AutoSynthesisBean bean = mAutoSynthesisBeanList.get(position);
            // 生成本地模板
            for (int i = 0, size = mDataList.size(); i < size; i++) {
                if (bean.isLocal()) {
                    int mId = Integer.parseInt(bean.getId());
                    if (mId == mDataList.get(i).getNameResourceId()) {
                        template = mDataList.get(i);
                        break;
                    }
                }
            }
            // Materials are built once and reused.
            if (mMaterials == null) {
                mMaterials = MovieScriptAdapter.getMaterialsFromPaths(pathList,
                    labelInfoHashMap);
            }
            // Returns the generator's result; an empty list or out-of-range position returns
            // false.
            return movieScriptAdapter.generateAutoTemplate(mHuaWeiVideoEditor, template, mMaterials,
                mTextTemplateInfo);

        } else {
            SmartLog.i(TAG, "[generate] local template generate failed");
            return false;
        }
    }

    private void showGiveUpDialog() {
        if (isFinishing()) {
            return;
        }
        commonBottomDialog = new CommonBottomDialog(this);
        // English button labels are uppercased with Locale.ENGLISH.
        commonBottomDialog.show(getString(R.string.auto_template_back_tip),
            LanguageUtils.isEn() ? getString(R.string.auto_template_back_po).toUpperCase(Locale.ENGLISH)
                : getString(R.string.auto_template_back_po),
            LanguageUtils.isEn() ? getString(R.string.auto_template_back_na).toUpperCase(Locale.ENGLISH)
                : getString(R.string.auto_template_back_na));
        // Confirming saves and closes with ACTION_BACK_AUTO_PLAY_RESULT_CODE; cancelling discards
        // through processCancel, which for a cloud entry reloads the draft.
        commonBottomDialog.setOnDialogClickLister(new OnDialogClickLister() {
            @Override
            public void onAllowClick() {
                // 保存
                saveTemplate2HighLight(ACTION_BACK_AUTO_PLAY_RESULT_CODE);
            }

            @Override
            public void onCancelClick() {
                // 放弃本次编辑
                if (!mAutoSynthesisBeanList.get(adapter.getSelectedPosition()).isLocal()) {
                    // 云侧模板重新编辑
                    processCancel(true);
                } else {
                    // 放弃本次编辑
                    processCancel(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back, including from export, clears the export flag and takes the play callback
        // again.
        isJump2Export = false;
        mHuaWeiVideoEditor.setPlayCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only after launching export is the editor's resource unloaded, on a background pool.
        if (!isJump2Export) {
            return;
        }
        ThreadPoolUtil.backgroundSubmit(() -> unloadResourceOnStop());
    }

    @Override
    public void onDestroy() {
        // The event is logged only outside preview mode.
        if (!isFromPreview) {
            // 埋点
            TrackingManagementData.logEvent("300800006008", "a_key_export", null);
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // shutdown lets already queued switches finish but accepts no new ones.
        if (mSingleThreadExecutor != null) {
            mSingleThreadExecutor.shutdown();
            mSingleThreadExecutor = null;
        }
        // Pending handler messages, such as SELF_REFRESH ticks, are dropped.
        if (mAutoSynthesisHandler != null) {
            mAutoSynthesisHandler.removeCallbacksAndMessages(null);
            mAutoSynthesisHandler = null;
        }
        // Static download state is reset so the next screen starts clean.
        TemplateDownloadManager.setTemplateId(null);
        TemplateDownloadManager.setCancel(false);
        super.onDestroy();
        ActivityStackUtil.getInstance().closeActivity(this);
    }

    private void unloadResourceOnStop() {
        SmartLog.i(TAG, "before unLoadResource");
        mHuaWeiVideoEditor.unLoadResource();
        SmartLog.i(TAG, "after unLoadResource");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The give-up dialog is resized after a rotation or other configuration change.
        if (commonBottomDialog != null && commonBottomDialog.isShowing()) {
            commonBottomDialog.reSizeDialog();
        }
    }

    /**
     * Seeks once to a given time and plays when the preview surface first reports its size, unless
     * the user backed out of a download; for a cloud selection each size report also requests a
     * cover.
     */
    public class MySurfaceCallback implements HuaweiVideoEditor.SurfaceCallback {
        /**
         * Defaults to true, so the one-argument constructor always autoplays.
         */
        private boolean isStartPlay = true;

        private boolean isSetOK = false;

        private long seekTime;

        public MySurfaceCallback(long seekTime) {
            this.seekTime = seekTime;
        }

        public MySurfaceCallback(long seekTime, boolean startPlay) {
            this.seekTime = seekTime;
            this.isStartPlay = startPlay;
        }

        @Override
        public void surfaceCreated() {
        }

        @Override
        public void surfaceChanged(int width, int height) {
            // isSetOK limits the seek and autoplay to the first size report.
            if (!isSetOK && !mIsClickBackPressed) {
                updateView(seekTime, isStartPlay);
                isSetOK = true;
            }
            // A local selection needs no cover.
            if (mAutoSynthesisBeanList.get(adapter.getSelectedPosition()).isLocal()) {
                return;
            }
            addCoverForTemplate();
        }

        @Override
        public void surfaceDestroyed() {
        }
    }


    /**
     * Runs on the main looper so UI work requested from download and worker threads happens in
     * order on the main thread.
     */
    public class AutoSynthesisHandler extends Handler {
        /**
         * Fake progress shown before real download progress arrives; reset to 0 whenever the
         * dialog opens.
         */
        private int mIncreaseProcess;

        public AutoSynthesisHandler() {
            super(Looper.getMainLooper());
            mIncreaseProcess = 0;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_SYNTHESIS:
                    cloudTemplateSynthesis(adapter.getSelectedPosition());
                    break;
                case MSG_WHAT_DOWNLOADING:
                    // Opens the dialog at 0, then starts ticks 800 ms apart.
                    showComposeDialog();
                    updateProgress(getString(R.string.module_compose), 0, true);
                    this.mIncreaseProcess = 0;
                    isKeepingIncreasing = true;
                    AutoSynthesisActivity.this.mAutoSynthesisHandler.sendEmptyMessageDelayed(SELF_REFRESH, 800L);
                    break;
                case SELF_REFRESH:
                    // Each tick adds 3 plus Math.round of a random value up to 2, so 3 to 5
                    // points; ticks stop once the value reaches 50 or real progress arrives.
                    if (isKeepingIncreasing && this.mIncreaseProcess < 50) {
                        this.mIncreaseProcess += 3;
                        this.mIncreaseProcess += (int) Math.round(Math.random() * 2.0D);
                        updateProgress(getString(R.string.module_compose), this.mIncreaseProcess, true);
                        AutoSynthesisActivity.this.mAutoSynthesisHandler.sendEmptyMessageDelayed(SELF_REFRESH, 800L);
                    }
                    break;
                case MSG_WHAT_CLOSE_DOWNLOADING:
                    completeCompose();
                    break;
                case MSG_WHAT_REFRESH_RECYCLER_VIEW:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // Scrolls to the position TemplateListCallBack put under "ScrollToPos",
                        // defaulting to 0.
                        int scrollToPos = bundle.getInt("ScrollToPos", 0);
                        notifySelectionChanged(scrollToPos);
                    }
                    break;
                case MSG_WHAT_RESET_EDITOR_DISPLAY:
                    setEditorDisplay(0);
                    break;
                case MSG_WHAT_UPDATE_SELECTED_STATE:
                    // Puts the selection back on the adapter's previous item after a failed
                    // download.
                    adapter.setSelectedPosition(adapter.getOldSelectPosition());
                    adapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(adapter.getOldSelectPosition());
                    break;
                default:
                    break;
            }
        }
    }

    private void completeCompose() {
        // Does nothing when no dialog was created or the screen is finishing.
        if (mComposeProgressDialog == null || this.isFinishing()) {
            return;
        }
        SmartLog.i(TAG, "project is ready");
        mComposeProgressDialog.dismiss();
    }

    /**
     * Receives prepareAsset results for one cloud template and holds the activity and the template
     * property strongly.
     */
    static class PrepareAssetCallback extends TemplateManager.UpdateVideoEditorCallback {
        /**
         *  Property of the template being prepared
         */
        public final HVEDataTemplateProperty templateProperty;

        /**
         * The property is kept so onFinish can check its type.
         */
        public PrepareAssetCallback(final AutoSynthesisActivity activity,
            final HVEDataTemplateProperty hveDataTemplateProperty) {
            this.autoSynthesisActivity = activity;
            this.templateProperty = hveDataTemplateProperty;
        }

        public final AutoSynthesisActivity autoSynthesisActivity;

        /**
         * The download template project file descriptor operation is cancelled.
         *
         * @param filePath    The local path corresponding to the template.
         * @param packageUrl  template address
         */
        @Override
        public void onCancel(String filePath, String packageUrl) {
            SmartLog.i("AutoSynthesisActivity", "prepareAsset onCancel");
            // A cancelled preparation puts back the previous selection through the handler.
            autoSynthesisActivity.restoreLastSelectedDownloadFailed();
        }

        /**
         * Fail to download the template project file descriptor
         *
         * @param filePath   The local path corresponding to the template.
         * @param packageUrl template address
         */
        @Override
        public void onError(String filePath, String packageUrl) {
            SmartLog.i("AutoSynthesisActivity", "prepareAsset onError");
            autoSynthesisActivity.restoreLastSelectedDownloadFailed();
            // The toast runs on the UI thread after the selection is put back.
            autoSynthesisActivity.runOnUiThread(() -> showErrorToast(this));
        }

        /**
         * The template project is prepared; starts downloading its resources
         *
         * @param object result of the preparation
         */
        @Override
        public void onFinish(Object object) {
            DownloadTemplateResourcesEvent event = new DownloadTemplateResourcesEvent();
            event.setContext(autoSynthesisActivity.getBaseContext());
            // For a property of type 3 the project's assets get empty cloud ids before the
            // resource download.
            if (templateProperty.getType() == 3) {
                autoSynthesisActivity.mTemplateResource.setProject(TemplateCloudDataUtils.setEmptyCloudIdToAsset(
                    autoSynthesisActivity.mTemplateResource.getProject()));
            }
            event.setHveDataProject(autoSynthesisActivity.mTemplateResource.getProject());
            SmartLog.i("AutoSynthesisActivity", "prepareAsset onFinish");
            // An empty download id is used when no template id is set.
            String downloadId = TextUtils.isEmpty(autoSynthesisActivity.mTemplateId) ? "" : autoSynthesisActivity.mTemplateId;
            TemplateDownloadManager.downloadResource(downloadId, event, autoSynthesisActivity.templateResDownloadListener);
        }

        /**
         * Download progress
         *
         * @param progress Download progress
         */
        @Override
        public void onProgress(int progress) {
            // Stores the resource stage, then shows the average of both stages, each halved:
            // template 100 and resources 40 give 70.
            autoSynthesisActivity.mResourceDownloadProgress = progress;
            // Then take the average and show it
            int downloadValue = autoSynthesisActivity.mTemplateDownloadProgress / 2 + autoSynthesisActivity.mResourceDownloadProgress / 2;
            super.onProgress(progress);
            autoSynthesisActivity.updateProgress(autoSynthesisActivity.getString(R.string.module_compose), downloadValue);
            SmartLog.d("AutoSynthesisActivity",
                    "onDownloading asset progress value is : " + downloadValue + ", mTemplateDownloadProgress: "
                            + autoSynthesisActivity.mTemplateDownloadProgress + ", mResourceDownloadProgress: "
                            + autoSynthesisActivity.mResourceDownloadProgress);
        }

        public static void showErrorToast(PrepareAssetCallback listener) {
            listener.showErrorToastMessage();
        }

        private void showErrorToastMessage() {
            ToastUtils.getInstance().showToast(autoSynthesisActivity, autoSynthesisActivity.getString(R.string.template_resource_generate_error));
        }
    }

    /**
     * Receives the cloud recommendation list and merges it into the activity's template entries.
     */
    static class TemplateListCallBack implements MaterialAnalyzeUtils.TemplateCallBackListener {
        public TemplateListCallBack(final AutoSynthesisActivity activity) {
            this.autoSynthesisActivity = activity;
        }

        public final AutoSynthesisActivity autoSynthesisActivity;

        /**
         * The template caches the success callback
         *
         * @param records Sample template cache record list
         *
         * @param requestTime Record the time to request data
         */
        @Override
        public void onFinish(final List<MaterialsCutContent> records, final long requestTime) {
            // Replaces the cloud records, then adds an entry for each record not already in the
            // list, marking whether it is downloaded.
            autoSynthesisActivity.mCloudTemplate = records;
            for (MaterialsCutContent materialsCutContent : records) {
                final AutoSynthesisBean autoSynthesisBean = new AutoSynthesisBean(materialsCutContent.getContentName(),
                    materialsCutContent.getPreviewImageUrl(), materialsCutContent.getContentId());
                boolean downLoaded =
                    autoSynthesisActivity.mAutoSynthesisViewModel.isExistTemplateDownload(materialsCutContent.getContentId());
                SmartLog.i("AutoSynthesisActivity",
                    "[mTemplateCallBackListener]" + " " + " ContentId= " + materialsCutContent.getContentId() + ";"
                        + downLoaded);
                autoSynthesisBean.setDownLoaded(downLoaded);
                if (!autoSynthesisActivity.mAutoSynthesisBeanList.contains(autoSynthesisBean)
                    ) {
                    autoSynthesisActivity.mAutoSynthesisBeanList.add(autoSynthesisBean);
                }
            }
                // Top up with preset templates so that at least four are shown
                if (autoSynthesisActivity.mAutoSynthesisBeanList.size() < 4
                ) {
                    // Tops the list up with presets to four: one local and two cloud entries need
                    // one preset.
                    int needAddCount = 4
                    - autoSynthesisActivity.mAutoSynthesisBeanList.size();
                    List<AutoSynthesisBean> autoSynthesisBeanList = autoSynthesisActivity.mAutoSynthesisViewModel.supplementsPresetTemplate(
                        autoSynthesisActivity.mScene, needAddCount,
                        autoSynthesisActivity.mAutoSynthesisBeanList);
                    autoSynthesisActivity.mAutoSynthesisBeanList.addAll(autoSynthesisBeanList);
                }
            // Selects the entry matching the cloud entry id; position stays 0 when there is none.
            int position = 0;
            for (int i = 0; i < autoSynthesisActivity.mAutoSynthesisBeanList.size(); i++) {
                if (!TextUtils.isEmpty(autoSynthesisActivity.mCloudComeInNameId)) {
                    if ((autoSynthesisActivity.mCloudComeInNameId).equals(autoSynthesisActivity.mAutoSynthesisBeanList.get(
                        i).getId())) {
                        autoSynthesisActivity.setSelectedPosition(i);
                        position = i;
                        break;
                    }
                }
            }
            if (autoSynthesisActivity.mAutoSynthesisHandler != null) {
                // 140 is MSG_WHAT_REFRESH_RECYCLER_VIEW; the handler refreshes the list and
                // scrolls to the given position on the main thread.
                Message message = autoSynthesisActivity.mAutoSynthesisHandler.obtainMessage(140);
                Bundle bundle = new Bundle();
                bundle.putInt("ScrollToPos", position);
                message.setData(bundle);
                autoSynthesisActivity.mAutoSynthesisHandler.sendMessage(message);
            }
        }

        /**
         * The template cache data is empty
         *
         */
        @Override
        public void onEmpty() {
            // No cloud results: the list is rebuilt with every preset because preload is true, the
            // custom entry is removed and the starting entry selected.
            autoSynthesisActivity.mAutoSynthesisBeanList.clear();
            autoSynthesisActivity.getAutoTemplateList(true);
            autoSynthesisActivity.removeCustomItem();
            int position = autoSynthesisActivity.getInitTemplatePos();
            autoSynthesisActivity.adapter.setSelectedPosition(position);
            autoSynthesisActivity.runOnUiThread(() -> notifyAdapterChanged(this));
        }

        /**
         * Template cache data exception callback
         *
         * @param exception Record the exception encountered
         */
        @Override
        public void onError(final Exception exception) {
            SmartLog.e("AutoSynthesisActivity", exception.getMessage());
            // On error the same rebuild happens, then selection is restored and the shared loading
            // dialog dismissed on the UI thread.
            autoSynthesisActivity.getAutoTemplateList(true);
            autoSynthesisActivity.removeCustomItem();
            autoSynthesisActivity.runOnUiThread(() -> restoreSelectionAndDismiss(this));
        }

        public static void notifyAdapterChanged(TemplateListCallBack listener) {
            listener.notifyAdapter();
        }

        private void notifyAdapter() {
            this.autoSynthesisActivity.adapter.notifyDataSetChanged();
        }

        public static void restoreSelectionAndDismiss(TemplateListCallBack listener) {
            listener.restoreSelection();
        }

        private void restoreSelection() {
            int position = autoSynthesisActivity.getInitTemplatePos();
            this.autoSynthesisActivity.adapter.setSelectedPosition(position);
            this.autoSynthesisActivity.adapter.notifyDataSetChanged();
            LoadingDialogUtils.getInstance().dismiss();
        }
    }

    /**
     * Receives the template package download for the selected cloud entry and starts the preview
     * once both stages are done.
     */
    static class TemplateDownloadCallback implements TemplateDownloadListener {
        public TemplateDownloadCallback(final AutoSynthesisActivity activity) {
            this.autoSynthesisActivity = activity;
        }

        public final AutoSynthesisActivity autoSynthesisActivity;

        /**
         * Start downloading
         *
         */
        @Override
        public void onStartDownload() {
            // Pauses playback, marks the button and opens the compose dialog through the handler
            // (110 is MSG_WHAT_DOWNLOADING).
            SmartLog.i("AutoSynthesisActivity", "onStartDownload");
            if (null != autoSynthesisActivity.mHuaWeiVideoEditor) {
                autoSynthesisActivity.mHuaWeiVideoEditor.pauseTimeLine();
                autoSynthesisActivity.ivPlay.setSelected(true);
            }
            if (autoSynthesisActivity.mAutoSynthesisHandler != null) {
                autoSynthesisActivity.mAutoSynthesisHandler.sendEmptyMessage(110);
            }
            autoSynthesisActivity.mIsClickBackPressed = false;
        }

        /**
         * Downloading
         *
         * @param progress Download progress
         */
        @Override
        public void onDownloading(int progress) {
            // Only stored; the shown value is computed when resource progress or the view model's
            // map changes.
            autoSynthesisActivity.mTemplateDownloadProgress = progress;
        }

        /**
         * Download successful
         *
         * @param result Record the returned data
         */
        @Override
        public void onDownloadSuccess(Object result) {
            // Set before the early return so refreshingPreview sees the stage done even if the
            // user backed out.
            autoSynthesisActivity.mTemplateDownloadProgress = 100;
            SmartLog.i("AutoSynthesisActivity", "template asset onDownloadSuccess " + result.toString());
            if (autoSynthesisActivity.mIsClickBackPressed) {
                return;
            }
            // Marks the selected entry downloaded on the UI thread.
            autoSynthesisActivity.runOnUiThread(() -> markDownloadedAndRefresh(this));
            if (result instanceof MaterialsCutContent) {
                MaterialsCutContent dataContent = autoSynthesisActivity.mAutoSynthesisViewModel.getMaterialCutContent(
                    autoSynthesisActivity.mCloudTemplate, (autoSynthesisActivity.mAutoSynthesisBeanList.get(
                        autoSynthesisActivity.adapter.getSelectedPosition())).getId());
                if (dataContent == null) {
                    return;
                }
                String id = ((MaterialsCutContent) result).getContentId();
                // Preview starts here only if the finished content is the selected one and
                // resources already reached 100; otherwise ResourceDownloadCallback starts it.
                if (TextUtils.equals(dataContent.getContentId(), id)
                        && autoSynthesisActivity.mResourceDownloadProgress == 100) {
                    autoSynthesisActivity.refreshingPreview(autoSynthesisActivity.mTemplateDownloadProgress,
                            autoSynthesisActivity.mResourceDownloadProgress);
                }
            }
        }

        /**
         * The template has already been downloaded
         *
         * @param result downloaded content
         */
        @Override
        public void onDownloadExists(Object result) {
            SmartLog.i("AutoSynthesisActivity", "onDownloadExists");
            // An existing package counts as complete; refreshingPreview still waits for resources.
            autoSynthesisActivity.mTemplateDownloadProgress = 100;
            if (result instanceof MaterialsCutContent) {
                MaterialsCutContent dataContent = autoSynthesisActivity.mAutoSynthesisViewModel.getMaterialCutContent(
                    autoSynthesisActivity.mCloudTemplate, (autoSynthesisActivity.mAutoSynthesisBeanList.get(
                        autoSynthesisActivity.adapter.getSelectedPosition())).getId());
                if (dataContent == null) {
                    return;
                }
                String id = ((MaterialsCutContent) result).getContentId();
                if (TextUtils.equals(dataContent.getContentId(), id)) {
                    SmartLog.i("AutoSynthesisActivity", "[onDownloadExists] invoke refreshingPreview");
                    autoSynthesisActivity.refreshingPreview(autoSynthesisActivity.mTemplateDownloadProgress,
                            autoSynthesisActivity.mResourceDownloadProgress);
                }
            }
        }

        /**
         * Download failed
         *
         * @param exception Abnormal information
         */
        @Override
        public void onDownloadFailed(MaterialsException exception) {
            SmartLog.i("AutoSynthesisActivity", "[Template] " + "onDownloadFailed" + " " + "value is : " + exception.getMaterialErrorMessage());
            if (autoSynthesisActivity.mAutoSynthesisHandler != null) {
                // 120 is MSG_WHAT_CLOSE_DOWNLOADING; the dialog closes and the previous selection
                // comes back.
                autoSynthesisActivity.mAutoSynthesisHandler.sendEmptyMessage(120);
            }
            autoSynthesisActivity.restoreLastSelectedDownloadFailed();
            // While playing nothing more is done; otherwise the previous template is switched back
            // to and a toast shown unless the user backed out.
            if (autoSynthesisActivity.isPlay) {
                return;
            }
            autoSynthesisActivity.runOnUiThread(() -> handleDownloadFailure(this));
        }

        /**
         * Unzip the successful callback
         *
         * @param folderPath folder path
         */
        @Override
        public void onDecompressionSuccess(String folderPath) {
            SmartLog.i("AutoSynthesisActivity", "onDecompressionSuccess");
        }

        public static void markDownloadedAndRefresh(TemplateDownloadCallback listener) {
            listener.markSelectedDownloaded();
        }

        private void markSelectedDownloaded() {
            autoSynthesisActivity.mAutoSynthesisBeanList.get(autoSynthesisActivity.adapter.getSelectedPosition())
                .setDownLoaded(true);
            autoSynthesisActivity.adapter.notifyDataSetChanged();
        }

        public static void handleDownloadFailure(TemplateDownloadCallback listener) {
            listener.processFailedDownload();
        }

        private void processFailedDownload() {
            autoSynthesisActivity.processSwitchTemplate(autoSynthesisActivity.adapter.getOldSelectPosition(), false, false);
            if (autoSynthesisActivity.mIsClickBackPressed) {
                SmartLog.i("AutoSynthesisActivity", "[Template][onDownloadFailed] mIsClickBackPressed : true");
                return;
            }
            ToastUtils.getInstance().showToast(autoSynthesisActivity, autoSynthesisActivity.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Receives the resource download started by PrepareAssetCallback.onFinish and starts the
     * preview when the package stage is also done.
     */
    static class ResourceDownloadCallback implements TemplateDownloadListener {
        @Override
        public void onStartDownload() {
            SmartLog.i("AutoSynthesisActivity", "templateResDownloadListener onStartDownload");
            autoSynthesisActivity.mIsClickBackPressed = false;
        }

        @Override
        public void onDownloading(int progress) {
            // Stores the resource stage and posts the averaged value to the dialog through the
            // handler.
            autoSynthesisActivity.mResourceDownloadProgress = progress;
            int downloadValue = autoSynthesisActivity.mTemplateDownloadProgress / 2 + autoSynthesisActivity.mResourceDownloadProgress / 2;

           if (autoSynthesisActivity.mAutoSynthesisHandler != null) {
                autoSynthesisActivity.mAutoSynthesisHandler.post(() -> showDownloadProgress(downloadValue));
            }
        }

        @Override
        public void onDownloadSuccess(Object result) {
            // Set before the early return so a finished stage is recorded even if the user backed
            // out.
            autoSynthesisActivity.mResourceDownloadProgress = 100;
            if (autoSynthesisActivity.mIsClickBackPressed) {
                return;
            }
            if (result instanceof MaterialsCutContent) {
                // The downloaded content record is saved to the local store.
                new MaterialsLocalDataManager().updateMaterialsCutContent((MaterialsCutContent) result);
            }
            // Preview starts only once the template stage is also at 100.
            if (autoSynthesisActivity.mTemplateDownloadProgress == 100) {
                autoSynthesisActivity.refreshingPreview(autoSynthesisActivity.mTemplateDownloadProgress,
                        autoSynthesisActivity.mResourceDownloadProgress);
            }
        }

        @Override
        public void onDownloadExists(Object result) {
            SmartLog.i("AutoSynthesisActivity", "onDownloadExists");
            // Existing resources count as complete and the preview is tried at once.
            autoSynthesisActivity.mResourceDownloadProgress = 100;
            SmartLog.i("AutoSynthesisActivity", "[onDownloadExists222] invoke refreshingPreview");
            autoSynthesisActivity.refreshingPreview(autoSynthesisActivity.mTemplateDownloadProgress,
                    autoSynthesisActivity.mResourceDownloadProgress);
        }

        @Override
        public void onDownloadFailed(MaterialsException exception) {
            SmartLog.i("AutoSynthesisActivity", "[TemplateResource] " + "onDownloadFailed" + " " + "value is : " + exception.getMaterialErrorMessage());
            // Puts back the previous selection; the toast is skipped while playing or after the
            // user backed out.
            autoSynthesisActivity.restoreLastSelectedDownloadFailed();
            if (autoSynthesisActivity.isPlay) {
                return;
            }
            autoSynthesisActivity.runOnUiThread(() -> showDownloadFailedToast(this));
        }

        @Override
        public void onDecompressionSuccess(String folderPath) {
            SmartLog.i("AutoSynthesisActivity", "onDecompressionSuccess");
        }

        private void showDownloadProgress(int progress) {
            autoSynthesisActivity.updateProgress(autoSynthesisActivity.getString(R.string.module_compose), progress);
            SmartLog.i("AutoSynthesisActivity",
                    "onDownloading progress value is : " + progress + ", mTemplateDownloadProgress: "
                            + autoSynthesisActivity.mTemplateDownloadProgress + ", mResourceDownloadProgress: "
                            + autoSynthesisActivity.mResourceDownloadProgress);
        }

        public static void showDownloadFailedToast(ResourceDownloadCallback listener) {
            listener.showDownloadFailedMessage();
        }

        private void showDownloadFailedMessage() {
            if (autoSynthesisActivity.mIsClickBackPressed) {
                SmartLog.i("AutoSynthesisActivity", "[TemplateResource][onDownloadFailed] mIsClickBackPressed : true");
                return;
            }
            ToastUtils.getInstance().showToast(autoSynthesisActivity, autoSynthesisActivity.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
        }

        public ResourceDownloadCallback(final AutoSynthesisActivity activity) {
            this.autoSynthesisActivity = activity;
        }

        public final AutoSynthesisActivity autoSynthesisActivity;
    }
}
