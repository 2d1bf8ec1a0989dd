/*
 * Previews a highlight video built from the media passed in the launching intent, lets the user
 * play and seek it, hands it to AutoSynthesisActivity for template changes, and exports it as an
 * MP4. onCreate starts mRunnable on a background thread and then, on the UI thread, initView and
 * initEditor create the editor. mRunnable reads the intent, waits on mEditorPrepareLatch until
 * initEditor has released it, and then either generates a new project from a scene template or
 * restores the saved one recorded for the highlight id. Playback starts through
 * playOrParseActionOfFullScreen, and prepared2Play dismisses the loading dialog. Export runs on a
 * background thread and reports back through the onCompile callbacks, which hand their view work
 * to runOnUiThread.
 */
package com.huawei.hms.videoeditor.autotemplate;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.utils.DeviceProfile;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.PetalLogUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVEExportManager;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEditorProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.common.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.common.viewmodel.DraftProjectLoader;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.FullScreenPlayControlView;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MaterialAnalyzeUtils;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MediaAsyncTaskThreadPool;
import com.huawei.hms.videoeditor.ui.template.AutoTemplate;
import com.huawei.hms.videoeditor.ui.template.AutoTemplateProjectInfo;
import com.huawei.hms.videoeditor.ui.template.GalleryLabelInfo;
import com.huawei.hms.videoeditor.ui.template.Material;
import com.huawei.hms.videoeditor.ui.template.MovieScriptAdapter;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.TemplateUtils;
import com.huawei.hms.videoeditor.ui.template.TextTemplateInfo;
import com.huawei.hms.videoeditor.ui.template.constant.DefaultSetMaterialsConstantsManager;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.datainfo.bean.DurationJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.ExportJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Serves as both the editor's play callback and its export callback. Most callbacks pass their
 * view changes to runOnUiThread rather than touching views directly, while onPlayProgress stores
 * the playhead in its own thread before posting.
 */
public class AutoPreviewActivity extends BaseUiActivity implements HuaweiVideoEditor.PlayCallback, HVEExportManager.HVEExportVideoCallback {
    /**
     * A stored template name key containing this substring is read as a cloud template id and goes
     * into mCloudTemplateId; any other key is resolved to a preset name resource id.
     * updateTemplateNameId and restoreEditorContent both test for it.
     */
    public static final String CLOUD_TEMPLATE_KEYWORD = "_template";
    public static final int RESULT_CODE_UNCHANGE_TEMPLATE = 999;
    private static final String TAG = "AutoPreviewActivity";
    /**
     * Request code for AutoSynthesisActivity; onActivityResult finishes this activity for any
     * other request code.
     */
    private static final int ACTION_GOTO_AUTO_SYN_REQUEST_CODE = 1001;
    public static final String ONE_CREATE = "ONE_CREATE";
    /**
     * Minimum spacing, in milliseconds, between applied seeks; seekTimeLine delays a seek that
     * falls inside this window.
     */
    private static final long SEEK_INTERVAL = 100;
    /**
     * Only receivers holding this permission get the media scan broadcast sent by
     * judgeGoToPhotoBrowser.
     */
    private static final String MEDIA_SCANNER_SCAN_FILE = "com.huawei.videoeditor.permission.MEDIA_SCANNER_SCAN_FILE";
    FullScreenPlayControlView mFullScreenPlayControlView;
    HuaweiVideoEditor mHuaweiVideoEditor;
    LinearLayout mSdkPreviewContainer;
    SafeIntent mSafeIntent;
    /**
     * Label info keyed by file path. It stays null when the intent carries no labels, and it is
     * passed to getMaterialsFromMediaData whenever materials are built.
     */
    HashMap<String, GalleryLabelInfo> mLabelInfoHashMap;
    /**
     * Last known playhead position, in the timeline's units. onPlayProgress and the seek bar
     * update it, and play, pause and restore all resume from it.
     */
    long mCurrentTime = 0L;
    boolean isPlayState = false;
    /**
     * Both the seek-complete callback and the draw callback call prepared2Play. This flag lets the
     * first of them start playback and makes the second return early.
     */
    boolean isPrepare2Play = false;
    /**
     * Starts empty and is replaced on the background thread by the "select_result" extra when
     * present, so iterations over it never meet null.
     */
    ArrayList<MediaData> mList = new ArrayList<>();
    /**
     * Set in onCreate and used only to log how long preparation and the first play took.
     */
    long prepareTime = 0L;
    /**
     * One-shot latch with count 1. mRunnable waits on it so template content is built only after
     * initEditor has created the editor on the UI thread. Once counted down, later awaits return
     * at once.
     */
    CountDownLatch mEditorPrepareLatch = new CountDownLatch(1);
    /**
     * Start of the current export. Every tracking event computes (now - start) / 1000, i.e. whole
     * seconds.
     */
    private long mExportStartTime = 0L;
    private CommonProgressDialog cCommonProgressDialog;
    private LoadingDialog mLoadingDialog;
    private int mScreenWidth;
    private int mScreenHeight;
    private HVEExportManager exportManager;
    /**
     * Null means a new project is generated from a template, and non-null means the saved project
     * is restored. updateTemplateNameId sets it, and the restore paths reset it to null when the
     * saved project has no timeline, which makes initTemplateContent take the new-project branch.
     */
    private String mEditProjectId = null;
    /**
     * String resource id of the preset template, 0 until a template is chosen or read back. It is
     * compared against AutoTemplate.CUSTOM and AutoTemplate.NONE when restoring.
     */
    private int mAutoTemplateNameId = 0;
    /**
     * Read from the "project_id" extra; it keys the stored mapping to the editor project and
     * template name.
     */
    private String highLightProjectId;
    private Handler seekHandler;
    /**
     * Wall-clock milliseconds of the last applied seek. It starts at 0, so the first seek is far
     * outside the window and runs at once.
     */
    private long lastSeeKTime;
    private ExportJsonData mExportJsonData;
    private AiModelManager mAiModelManager;
    private TextTemplateInfo mTextTemplateInfo;
    /**
     * Set only for template keys containing CLOUD_TEMPLATE_KEYWORD, or from the synthesis screen's
     * result; restoreEditorContent picks the cloud path when it is non-empty and contains the
     * keyword.
     */
    private String mCloudTemplateId;
    private boolean isDownloadError = false;
    /**
     * True when the model is already recorded as downloaded or the download dialog reports
     * success. It is forwarded as "HasCloudTemplate" only while the user has not cancelled the
     * dialog.
     */
    private boolean isModelDownload = false;
    /**
     * Result from the AI model dialog. It records both flags and then opens the synthesis screen,
     * which does nothing unless the timeline already has assets.
     */
    private final AiModelManager.IAiModelResultListener mIAiModelResultListener = new AiModelManager.IAiModelResultListener() {
        @Override
        public void onResult(boolean resultSuccess, boolean downloadSuccess, boolean isGuideAiPkg) {
            isModelDownload = resultSuccess;
            isDownloadError = downloadSuccess;
            jumpAutoSynthesisActivity();
        }

        @Override
        public void onClickCancelButton() {
            // Remembered for the life of this activity, so later template taps skip the dialog.
            dialogIsCancelDownloadAIModel = true;
        }
    };
    /**
     * Once true, onAutoTemplateClick goes straight to the synthesis screen without showing the
     * dialog again, and "HasCloudTemplate" is sent as false.
     */
    private boolean dialogIsCancelDownloadAIModel = false;

    /**
     * Runs on the background thread submitted in onCreate. It does the intent parsing and material
     * conversion before waiting on the latch, so that work overlaps with editor creation on the UI
     * thread. It then fills the timeline and, on the UI thread, sets the total time and starts
     * playback.
     */
    public Runnable mRunnable = () -> {
        SmartLog.i(TAG, "prepare mRunnable in cost " + (System.currentTimeMillis() - prepareTime) + "ms");
        ArrayList<MediaData> mediaDataArrayList = mSafeIntent.getParcelableArrayListExtra("select_result");
        if (mediaDataArrayList != null) {
            mList = mediaDataArrayList;
        }

        // Both calls must come first: template generation reads mTextTemplateInfo, and
        // getMaterialsFromMediaData reads mLabelInfoHashMap.
        getTextTemplate(mSafeIntent);
        getHighLightVideoInfo(mSafeIntent);
        // The list is handed to MediaAsyncTaskThreadPool, which onDestroy clears when
        // "videoSelection" is supported.
        MediaAsyncTaskThreadPool.getInstance().addMediaDataArrayList(mList);
        List<Material> materials = MovieScriptAdapter.getMaterialsFromMediaData(mList, mLabelInfoHashMap);
        try {
            // An interrupt is only logged. Content building still proceeds, and
            // initTemplateContent returns early if the editor does not exist yet.
            mEditorPrepareLatch.await();
        } catch (InterruptedException e) {
            SmartLog.w(TAG, "mRunnable  prepareLatch error!");
        }
        initTemplateContent(materials);

        runOnUiThread(() -> {
            // The editor may have been nulled by destroyEditor while the background work ran, so
            // it is checked again here before use.
            if (mHuaweiVideoEditor == null) {
                return;
            }
            HVETimeLine timeLine = mHuaweiVideoEditor.getTimeLine();
            if (timeLine == null) {
                return;
            }
            mFullScreenPlayControlView.setTotalTime(timeLine.getDuration());
            playOrParseActionOfFullScreen(true);
        });
    };
    /**
     * Given to MovieScriptAdapter; when the adapter reports it is prepared, the display is rebound
     * to the preview container on the UI thread, provided both still exist.
     */
    private MovieScriptAdapter.PrepareCallback mPrepareCallback = new MovieScriptAdapter.PrepareCallback() {
        @Override
        public void onPrepared() {
            runOnUiThread(() -> {
                if (mHuaweiVideoEditor == null || mSdkPreviewContainer == null) {
                    return;
                }
                mHuaweiVideoEditor.setDisplay(mSdkPreviewContainer);
            });
        }
    };

    /**
     * Interrupts any running export before stopping the editor, then nulls the field so the null
     * checks in callbacks, background tasks and prepared2Play bail out. onDestroy calls it after
     * super.onDestroy.
     */
    private void destroyEditor() {
        SmartLog.i(TAG, "destroyEditor");
        if (mHuaweiVideoEditor == null) {
            return;
        }
        if (exportManager != null) {
            // stop export
            exportManager.interruptVideoExport();
        }
        mHuaweiVideoEditor.stopEditor();
        mHuaweiVideoEditor = null;
    }

    /**
     * Runs on a background thread after a new template project is generated. It stores the mapping
     * from highlight id to editor project id and template name key, so the next launch with the
     * same highlight id restores this project through updateTemplateNameId. It then saves the
     * project and renames it.
     */
    private void editorPostProcessing() {
        if (TextUtils.isEmpty(highLightProjectId)) {
            SmartLog.e(TAG, "[editorPostProcessing] highLightProjectId is null");
            return;
        }
        if (mHuaweiVideoEditor == null) {
            SmartLog.e(TAG, "[editorPostProcessing] VideoEditor is null");
            return;
        }
        TemplateUtils.insertProjectInfo(this, highLightProjectId, mHuaweiVideoEditor.getProjectId(), TemplateUtils.getTemplateNameKey(mAutoTemplateNameId));
        SmartLog.i(TAG, "run mHuaweiVideoEditor.saveProject();");
        mHuaweiVideoEditor.saveProject();

        String projectName;
        // The first text item is the "highlight-name" extra when given, otherwise the formatted
        // start date from getTextTemplate. When the text list is empty, the highlight id ends the
        // name instead.
        if (mTextTemplateInfo != null && mTextTemplateInfo.getTextList() != null && !mTextTemplateInfo.getTextList().isEmpty()) {
            projectName = getString(R.string.auto_template_galley) + "-" + getString(R.string.auto_template_highlight) + "-" + mTextTemplateInfo.getTextList().get(0);
        } else {
            projectName = getString(R.string.auto_template_galley) + "-" + getString(R.string.auto_template_highlight) + "-" + highLightProjectId;
        }
        HVEProjectManager.updateProjectName(mHuaweiVideoEditor.getProjectId(), projectName);
    }

    /**
     * Builds the MediaStore row for an exported file. DATE_TAKEN is stored in milliseconds and
     * DATE_MODIFIED in seconds, e.g. 1,700,000,000,123 ms gives 1,700,000,000. The resolution
     * string uses the screen size recorded in initView. getCanonicalPath can throw IOException,
     * which getJumpUri catches.
     */
    private ContentValues generateSaveValue(File file) throws IOException {
        ContentValues values = new ContentValues(10);
        String name = file.getName();
        // split takes a regex, so the dot is escaped. "clip.mp4" gives the title "clip", and
        // ".mp4" gives an empty title.
        String[] splitName = name.split("\\.");
        if (splitName.length > 0) {
            values.put(MediaStore.MediaColumns.TITLE, splitName[0]);
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.DATA, file.getCanonicalPath());
        long dateSeconds = System.currentTimeMillis();
        values.put(MediaStore.MediaColumns.DATE_TAKEN, dateSeconds);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateSeconds / 1000);
        values.put("resolution", mScreenWidth + "x" + mScreenHeight);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        // Duration is added only while the editor exists.
        if (mHuaweiVideoEditor != null)
            values.put(MediaStore.MediaColumns.DURATION, mHuaweiVideoEditor.getTimeLine().getDuration());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return values;
    }

    /**
     * Entries are keyed by the Uri's path, the file path the materials look their labels up by.
     * Null keys and empty JSON are skipped. The map stays null when the extra is missing or empty.
     */
    final void getHighLightVideoInfo(SafeIntent safeIntent) {
        // The extra is read as a raw map whose keys are cast to Uri and whose values to JSON
        // strings.
        HashMap map = (HashMap) safeIntent.getSerializableExtra("labelContents");
        if (map != null && map.size() > 0) {
            SmartLog.i(TAG, CommonUtils.newBuilderWith("labelContents map size:").append(map.size()).toString());
            mLabelInfoHashMap = new HashMap<>();
            for (Object item : map.entrySet()) {
                Map.Entry<Uri, String> entry = (Map.Entry) item;
                String content = entry.getValue();
                if (entry.getKey() == null || TextUtils.isEmpty(content)) {
                    continue;
                }
                GalleryLabelInfo galleryLabelInfo = GsonUtils.fromJson(content, GalleryLabelInfo.class);
                // Entries are keyed by the Uri's path, so two Uris with the same path leave only
                // the later entry.
                mLabelInfoHashMap.put(entry.getKey().getPath(), galleryLabelInfo);
            }
        }
    }

    /**
     * Inserts the file into the external video table and returns the new Uri. The result is null
     * when building the values throws IOException, and judgeGoToPhotoBrowser then falls back to a
     * scan broadcast.
     */
    private Uri getJumpUri(String outputPath) {
        Uri uri = null;
        try {
            uri = FileUtil.insert(getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, generateSaveValue(new File(outputPath)));
        } catch (IOException e) {
            SmartLog.e(TAG, "saveSuccess: IOException");
        }
        return uri;
    }

    /**
     * Parses a bracketed list, so "[1000, 2000,3000]" gives {1000, 2000, 3000}. Empty input gives
     * an empty array. A non-numeric entry ends parsing and gives an empty array.
     */
    private long[] getLongSegmentDurations(String timeString) {
        if (TextUtils.isEmpty(timeString)) {
            return new long[0];
        }
        // With only the brackets removed, "[]" becomes "", which split turns into one empty entry;
        // parseLong then throws, and the method returns an empty array.
        timeString = timeString.replace("[", "").replace("]", "");
        String[] times = timeString.split(",");
        if (times.length == 0) {
            return new long[0];
        }
        long[] segments = new long[times.length];
        try {
            for (int i = 0; i < times.length; i++) {
                segments[i] = Long.parseLong(times[i].trim());
            }
        } catch (NumberFormatException e) {
            SmartLog.e(TAG, e.getMessage());
            return new long[0];
        }
        return segments;
    }

    /**
     * Reads template.json from the material's local folder, then the project file named by its
     * JSON url in the same folder. Without template.json the result has neither property nor
     * project, and without the project file it has the property only. restoreCloudTemplate reads
     * the property from the result.
     */
    private TemplateResource getTemplateResource(MaterialsCutContent materialsCutContent) {
        String json = null;
        String path = materialsCutContent.getLocalPath() + File.separator + "template.json";
        if (LogUtils.isFile2(path) && CommonUtils.fileExists(path)) {
            json = com.huawei.hms.videoeditor.sdk.util.FileUtil.readJsonFile(path);
        }

        TemplateResource templateResource = new TemplateResource();
        if (!TextUtils.isEmpty(json)) {
            HVEDataTemplateProperty templateProperty = LogUtils.fromJson(json, HVEDataTemplateProperty.class);
            templateResource.setTemplateProperty(templateProperty);
            String projectPath = materialsCutContent.getLocalPath() + File.separator + templateProperty.getJsonUrl();
            if (CommonUtils.fileExists(projectPath) && LogUtils.isFile2(projectPath)) {
                String projectJson = com.huawei.hms.videoeditor.sdk.util.FileUtil.readJsonFile(projectPath);
                templateResource.setProject(LogUtils.fromJson(projectJson, HVEDataProject.class));
            } else {
                SmartLog.i(TAG, "project path is not exit.");
            }
        }
        return templateResource;
    }

    /**
     * Builds up to two text items: the highlight name, then the start time, parsed as epoch
     * milliseconds and formatted "yyyy / MM / dd". A non-numeric start is logged and skipped. The
     * text template path comes from the "text_template_tea" entry of the preset materials.
     */
    final void getTextTemplate(SafeIntent safeIntent) {
        ArrayList<String> textList = new ArrayList<>();
        if (!TextUtils.isEmpty(safeIntent.getStringExtra("highlight-name"))) {
            textList.add(safeIntent.getStringExtra("highlight-name"));
        }
        String time = safeIntent.getStringExtra("highlight-start");
        if (!TextUtils.isEmpty(time)) {
            // Runs on mRunnable's background thread; the formatter is local because
            // SimpleDateFormat instances are not thread-safe.
            DateFormat df = new SimpleDateFormat("yyyy / MM / dd", Locale.CHINA);
            try {
                textList.add(df.format(new Date(Long.parseLong(time))));
            } catch (NumberFormatException e) {
                SmartLog.e(TAG, "highlight-start time " + time + " " + e.getMessage());
            }
        }
        String templatePath = DefaultSetMaterialsConstantsManager.getAutoTemplateMaterialsPath().get("text_template_tea");
        mTextTemplateInfo = new TextTemplateInfo(templatePath, textList, 0L, 3000L);
    }

    /**
     * Runs on the UI thread from onCreate. updateTemplateNameId runs before create, so the editor
     * opens the stored project when one is recorded for this highlight and a new one when
     * mEditProjectId is null. countDown then releases mRunnable, which may build content from this
     * point on.
     */
    private void initEditor() {
        highLightProjectId = mSafeIntent.getStringExtra("project_id");
        EditorUtils.logInfoAppended(CommonUtils.newBuilderWith("Load template with  HighLightProjectId "), highLightProjectId, TAG);
        updateTemplateNameId();
        mHuaweiVideoEditor = HuaweiVideoEditor.create(AutoPreviewActivity.this, mEditProjectId);
        mHuaweiVideoEditor.initEnvironment();
        mHuaweiVideoEditor.setDisplay(mSdkPreviewContainer);
        mHuaweiVideoEditor.setCanvasRational(new HVERational(mScreenWidth, mScreenHeight));
        mEditorPrepareLatch.countDown();
        mHuaweiVideoEditor.setPlayCallback(AutoPreviewActivity.this);
    }

    /**
     * Clears all editor resources, then either generates a new project from the scene template or
     * restores the saved one. The restore fallbacks call it again after setting mEditProjectId to
     * null, so the second call takes the generate branch and does not recurse further.
     */
    final void initTemplateContent(List<Material> materialList) {
        if (mHuaweiVideoEditor == null || mList == null) {
            return;
        }
        mHuaweiVideoEditor.removeAllResource();
        if (TextUtils.isEmpty(mEditProjectId)) {
            SmartLog.i(TAG, "mEditProjectId is null");
            MovieScriptAdapter autoTemplate = new MovieScriptAdapter(this, mPrepareCallback);
            // A missing "scenes" extra gives 1000, the same default jumpAutoSynthesisActivity
            // forwards as "scene_label".
            int scene = mSafeIntent.getIntExtra("scenes", 1000);
            SmartLog.i(TAG, "Load template with  scene " + scene);
            SmartLog.i(TAG, "Load template with  highlightType " + mSafeIntent.getStringExtra("highlight-type"));
            AutoTemplate template = MovieScriptAdapter.getAutoTemplatesByScene(scene);
            // Recorded so editorPostProcessing stores the matching name key and
            // jumpAutoSynthesisActivity forwards it.
            mAutoTemplateNameId = template.getNameResourceId();
            autoTemplate.generateAutoTemplate(mHuaweiVideoEditor, template, materialList, mTextTemplateInfo);
            // Saving and renaming run on a separate background task after generation has returned.
            ThreadPoolUtil.backgroundSubmit(() -> editorPostProcessing());
        } else {
            restoreEditorContent(materialList);
        }
    }

    /**
     * seekHandler is created here on the UI thread, so delayed seeks run on the main looper. The
     * screen size read here sets the canvas ratio and the MediaStore resolution string.
     */
    private void initView() {
        seekHandler  = new Handler();
        mSdkPreviewContainer = findViewById(R.id.video_content_layout);
        mFullScreenPlayControlView = findViewById(R.id.bottom_play_control_view);
        findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.iv_save).setOnClickListener(new OnClickRepeatedListener(v -> simpleExport()));

        // reset play ui
        mFullScreenPlayControlView.setVideoPlaying(false);
        mFullScreenPlayControlView.setShowEditIcon(true);
        mScreenWidth = ScreenBuilderUtil.getScreenWidth(this);
        mScreenHeight = ScreenBuilderUtil.getScreenHeight(this);
        mLoadingDialog = new LoadingDialog(this);
        mExportJsonData = new ExportJsonData();
    }

    /**
     * Opens the viewer for a MediaStore Uri. Without one, the file is announced through a scan
     * broadcast limited to receivers holding MEDIA_SCANNER_SCAN_FILE.
     */
    private void judgeGoToPhotoBrowser(File file, Uri exported) {
        if (exported != null) {
            FileUtil.goToPhotoBrowser(AutoPreviewActivity.this, exported);
        } else {
            Intent albumScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(file);
            albumScanIntent.setData(uri);
            sendBroadcast(albumScanIntent, MEDIA_SCANNER_SCAN_FILE);
        }
    }

    /**
     * Does nothing unless the timeline has at least one video lane and its first lane has assets.
     * It pauses playback, copies every extra of the launching intent, and adds the media paths,
     * scene, text template, template ids, AI flag and the editor's uuid. The result comes back in
     * onActivityResult.
     */
    private void jumpAutoSynthesisActivity() {
        if (mHuaweiVideoEditor == null || mHuaweiVideoEditor.getTimeLine() == null
                || mHuaweiVideoEditor.getTimeLine().getAllVideoLane().size() <= 0
                || mHuaweiVideoEditor.getTimeLine().getVideoLane(0).getAssets().size() == 0) {
            return;
        }
        mHuaweiVideoEditor.pauseTimeLine();
        SafeIntent safeIntent = new SafeIntent(getIntent());
        Intent autoSyntheticIntent = new Intent(AutoPreviewActivity.this, AutoSynthesisActivity.class);
        Bundle bundle = safeIntent.getExtras();
        if (bundle != null) {
            autoSyntheticIntent.putExtras(bundle);
        }
        ArrayList<String> fileList = new ArrayList<String>();
        for (MediaData mediaData : mList) {
            fileList.add(mediaData.getPath());
        }
        autoSyntheticIntent.putStringArrayListExtra("template_list", fileList);
        autoSyntheticIntent.putExtra("is_from_preview", true);
        autoSyntheticIntent.putExtra("scene_label", mSafeIntent.getIntExtra("scenes", 1000));
        autoSyntheticIntent.putExtra("text_template", mTextTemplateInfo);
        autoSyntheticIntent.putExtra("template_name_id", mAutoTemplateNameId);
        autoSyntheticIntent.putExtra("cloud_template_name_id", mCloudTemplateId);
        autoSyntheticIntent.putExtra("highlight_project_id", safeIntent.getStringExtra("project_id"));
        // True only when the model is known to be downloaded and the user has not cancelled the
        // download dialog.
        autoSyntheticIntent.putExtra("HasCloudTemplate", isModelDownload && !dialogIsCancelDownloadAIModel);
        autoSyntheticIntent.putExtra("editor_uuid", mHuaweiVideoEditor.getUuid());
        startActivityForResult(autoSyntheticIntent, ACTION_GOTO_AUTO_SYN_REQUEST_CODE);
    }

    /**
     * Pauses playback, builds a timestamped .mp4 path under the public Pictures folder in
     * "VideoEditor", and exports on a background thread. The progress dialog is created once and
     * reused; its cancel action interrupts the export, shows a toast, dismisses the dialog and
     * logs a tracking event with result 1.
     */
    private void simpleExport() {
        if (mHuaweiVideoEditor == null) {
            SmartLog.w(TAG, "simpleExport HuaweiVideoEditor null return!");
            return;
        }
        SmartLog.i(TAG, "do running simpleExport");
        playOrParseActionOfFullScreen(false);
        String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "VideoEditor" + File.separator + "petal_" + TimeUtils.formatTimeByUS(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".mp4";
        ThreadPoolUtil.backgroundSubmit(() -> exportVideoTo(rootPath));
        mExportStartTime = System.currentTimeMillis();
        if (cCommonProgressDialog == null) {
            cCommonProgressDialog = new CommonProgressDialog(this, () -> {
                if (exportManager != null) {
                    exportManager.interruptVideoExport();
                }
                ToastWrapper.makeText(AutoPreviewActivity.this, getString(R.string.export_cancel)).show();

                if (cCommonProgressDialog != null && cCommonProgressDialog.isShowing() && !isDestroyed() && !isFinishing()) {
                    cCommonProgressDialog.dismiss();
                    cCommonProgressDialog = null;
                }

                // Whole seconds since the export started; for example, 12,500 ms elapsed gives
                // "12".
                long exportDuration = (System.currentTimeMillis() - mExportStartTime) / 1000;
                mExportJsonData.setExportTime(String.valueOf(exportDuration));
                TrackingManagementData.logResultEvent("300800000002", "export", mExportJsonData, 1);
            });
            cCommonProgressDialog.reSizeDialog();
        }
        // A reused dialog is reset to 1 so it does not show the last export's progress.
        cCommonProgressDialog.updateProgress(1);
        cCommonProgressDialog.setCanceledOnTouchOutside(false);
        cCommonProgressDialog.show();
    }

    /**
     * Looks up the stored record for the highlight id. When it has an editor project id, that id
     * becomes mEditProjectId, and its name key goes to mCloudTemplateId if it contains
     * "_template", otherwise to mAutoTemplateNameId via TemplateUtils. A missing record leaves all
     * three fields unchanged.
     */
    private void updateTemplateNameId() {
        AutoTemplateProjectInfo autoTemplateProjectInfo = TemplateUtils.getProjectInfoByHighLightId(this, highLightProjectId);
        if (autoTemplateProjectInfo != null) {
            SmartLog.d(TAG, CommonUtils.newBuilderWith("AutoTemplateProjectInfo read").append(autoTemplateProjectInfo.toString()).toString());
        }
        if (autoTemplateProjectInfo != null && !TextUtils.isEmpty(autoTemplateProjectInfo.getEditorProjectId())) {
            mEditProjectId = autoTemplateProjectInfo.getEditorProjectId();
            if (autoTemplateProjectInfo.getTemplateNameKey().contains(CLOUD_TEMPLATE_KEYWORD)) {
                mCloudTemplateId = autoTemplateProjectInfo.getTemplateNameKey();
            } else {
                mAutoTemplateNameId = TemplateUtils.getTemplateNameId(autoTemplateProjectInfo.getTemplateNameKey());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SmartLog.d(TAG, "------------ onActivityResult  requestCode:" + requestCode + "  resultCode:" + resultCode);
        if (ACTION_GOTO_AUTO_SYN_REQUEST_CODE == requestCode) {
            if (resultCode != 1002 && resultCode != Activity.RESULT_OK) {
                if (mHuaweiVideoEditor == null || mHuaweiVideoEditor.getTimeLine() == null) {
                    return;
                }
                if (data != null) {
                    // A missing extra leaves the id null; updateTemplateNameId then overwrites it
                    // when the stored key contains the cloud keyword.
                    mCloudTemplateId = data.getStringExtra("cloud_template_name_id");
                }

                updateTemplateNameId();
                mCurrentTime = mHuaweiVideoEditor.getTimeLine().getCurrentTime();
                mHuaweiVideoEditor.setPlayCallback(this);
                mHuaweiVideoEditor.setDisplay(mSdkPreviewContainer);
                mFullScreenPlayControlView.setTotalTime(mHuaweiVideoEditor.getTimeLine().getDuration());
                EditorUtils.logInfoAppended(new StringBuilder().append("[onActivityResult] mCloudTemplateId="), mCloudTemplateId, TAG);
                // The canvas is reset to the screen ratio only when no cloud template is in use.
                if (TextUtils.isEmpty(mCloudTemplateId)) {
                    mHuaweiVideoEditor.setCanvasRational(new HVERational(mScreenWidth, mScreenHeight));
                }

                playOrParseActionOfFullScreen(true);
            } else {
                if (data != null) {
                    setResult(Activity.RESULT_OK, data);
                } else {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Logs the session length in whole seconds since PetalLogUtils.startTime, after the
        // default back handling.
        super.onBackPressed();
        long exitTime = (System.currentTimeMillis() - PetalLogUtils.startTime) / 1000;
        TrackingManagementData.logEventOut("200300000000", "exit_app", new DurationJsonData(String.valueOf(exitTime)));
    }

    @Override
    public void onCompileFailed(int taskId, String errorCode) {
        SmartLog.i(TAG, "onCompileFailed: " + errorCode);
        long exportDuration = (System.currentTimeMillis() - mExportStartTime) / 1000;
        mExportJsonData.setExportTime(String.valueOf(exportDuration));
        TrackingManagementData.logResultEvent("300800000002", "export", mExportJsonData, 1);
        runOnUiThread(() -> dismissFailedDialog(taskId));
    }

    @Override
    public void onCompileFinished(String outputPath, Uri exported) {
        long exportDuration = (System.currentTimeMillis() - mExportStartTime) / 1000;
        mExportJsonData.setExportTime(String.valueOf(exportDuration));
        TrackingManagementData.logResultEvent("300800000002", "export", mExportJsonData, 0);
        runOnUiThread(() -> {
            ToastWrapper.makeText(AutoPreviewActivity.this, CommonUtils.newBuilderWith(" ").append(getString(R.string.export_toast_tips)).append(" ").toString()).show();
            if (cCommonProgressDialog != null && cCommonProgressDialog.isShowing() && !isFinishing() && !isDestroyed()) {
                cCommonProgressDialog.dismiss();
                cCommonProgressDialog = null;
            }
            Uri jumpUri = exported == null ? getJumpUri(outputPath) : exported;
            judgeGoToPhotoBrowser(new File(outputPath), jumpUri);
            finish();
        });
    }

    @Override
    public void onCompileProgress(long progressAmount, long totalAmount) {
        if (0 != totalAmount) {
            int size = (int) ((progressAmount * 100L) / totalAmount);
            if (size > 100) {
                size = 100;
            }
            int progress = size;
            if (progress > 0) {
                runOnUiThread(() -> updateProgressDialog(progress));
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The progress dialog is resized after a rotation so it fits the new screen size.
        if (cCommonProgressDialog != null && cCommonProgressDialog.isShowing()) {
            cCommonProgressDialog.reSizeDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        navigationBarColor = R.color.color_20;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_preview, R.id.root_content);

        //add shortcut
        if(ShortcutUtils.getInstance().isCreatShortcut){
            ShortcutUtils.addShortCut(this);
        }
        prepareTime = System.currentTimeMillis();
        mSafeIntent = new SafeIntent(getIntent());
        mAiModelManager = new AiModelManager(this);
        ThreadPoolUtil.submitInner(mRunnable, Thread.MIN_PRIORITY, "AutoPreview-prepare");
        initView();
        initEditor();
        initEvent();
        mLoadingDialog.show();
    }

    @Override
    public void onDestroy() {
        LoadingDialogUtils.getInstance().dismiss();
        TermsUserManager.destroyUpdateSignInfo();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (cCommonProgressDialog != null && cCommonProgressDialog.isShowing()) {
            cCommonProgressDialog.dismiss();
        }
        if (SystemUtils.checkIsSupport("videoSelection")) {
            MediaAsyncTaskThreadPool.getInstance().clear();
        }
        super.onDestroy();
        destroyEditor();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHuaweiVideoEditor.pauseTimeLine();
        isPlayState = false;
        mHuaweiVideoEditor.seekTimeLine(mCurrentTime, () -> schedulePauseCallback());
    }

    @Override
    public void onPlayFailed() {}

    @Override
    public void onPlayFinished() {
        if (mHuaweiVideoEditor == null) {
            return;
        }
        mHuaweiVideoEditor.seekTimeLine(0, () -> runOnUiThread(() -> resetPlaybackUi()));
    }

    @Override
    public void onPlayProgress(long timeStamp) {
        mCurrentTime = timeStamp;
        runOnUiThread(() -> {
            mFullScreenPlayControlView.updateRunningTime(timeStamp);
            if (!mFullScreenPlayControlView.isVideoPlaying) {
                mFullScreenPlayControlView.setVideoPlaying(true);
            }
        });
    }

    @Override
    public void onPlayStopped() {
        // The play icon is cleared on the UI thread only while isValidActivity holds.
        if (isValidActivity()) {
            runOnUiThread(() -> hidePlayingState());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        TermsUserManager.checkUpdateTerms(this);
    }

    /**
     * Throttles seeks from the seek bar. If the last applied seek was less than SEEK_INTERVAL ago,
     * queued seeks are dropped and this one is delayed until SEEK_INTERVAL has passed since then. For
     * example, 30 ms after a seek the next one waits 70 ms. Outside the window it runs at once and
     * earlier queued seeks stay queued.
     */
    public void seekTimeLine(long currentTime) {
        SmartLog.d(TAG, "seekTimeLine:" + currentTime);
        long delayTime = 0;
        long currentTimeStamp = System.currentTimeMillis();
        if (currentTimeStamp - lastSeeKTime < SEEK_INTERVAL) {
            // Clears every pending runnable on this handler; only seeks are posted to it, so this
            // drops queued seeks.
            seekHandler.removeCallbacksAndMessages(null);
            delayTime = SEEK_INTERVAL - (currentTimeStamp - lastSeeKTime);
        }

        // Perform seek method with a delay
        seekHandler.postDelayed(() -> applySeek(currentTime), delayTime);
    }

    /**
     * Wires the play controls. Play and seek both work from mCurrentTime, so a seek made while
     * paused sets where the next play starts.
     */
    private void initEvent() {
        mFullScreenPlayControlView.setOnPlayControlListener(new FullScreenPlayControlView.OnPlayControlClickListener() {
            @Override
            public void onPlayStateChange(boolean isPlay) {
                isPlayState = isPlay;
                mFullScreenPlayControlView.setVideoPlaying(isPlay);
                if (mHuaweiVideoEditor == null) {
                    SmartLog.e(TAG, "[onPlayStateChange] mHuaweiVideoEditor=null");
                    return;
                }
                HVETimeLine timeLine = mHuaweiVideoEditor.getTimeLine();
                if (timeLine == null) {
                    SmartLog.e(TAG, "[onPlayStateChange] timeLine=null");
                    return;
                }
                // A playhead exactly at the end restarts from 0.
                if (mCurrentTime == timeLine.getDuration()) {
                    mCurrentTime = 0L;
                }
                if (isPlay) {
                    // Plays from mCurrentTime to the end and cancels pending throttled seeks, so a
                    // late seek cannot move the playhead after play starts.
                    mHuaweiVideoEditor.playCheckTimeLine(mCurrentTime, timeLine.getDuration());
                    if (seekHandler != null) {
                        seekHandler.removeCallbacksAndMessages(null);
                    }
                } else {
                    mHuaweiVideoEditor.pauseTimeLine();
                }
            }

            @Override
            public void onSeekChange(int seekSize) {
                // Stored at once, so a play tapped before the throttled seek runs still starts at
                // the new position.
                mCurrentTime = seekSize;
                seekTimeLine(seekSize);
            }

            @Override
            public void onVoiceStateChange(boolean isVoice) {
                if (mHuaweiVideoEditor == null) {
                    return;
                }
                // The control's voice flag is passed through directly as the global mute state.
                mHuaweiVideoEditor.setGlobalMuteState(isVoice);
            }

            @Override
            public void onSmallScreenClick() {
                // Not use
            }

            @Override
            public void onAutoTemplateClick() {
                boolean hasNetwork = NetworkUtil.isNetworkConnected();

                FrameworkDrmFactory.logInfoBoolean("[isShowAiTipDialog] hasNetwork =", hasNetwork, TAG);
                if (hasNetwork) {
                    if (SharedPreferenceUtil.get("AiModelSpName").getBoolean("HAS_DOWNLOAD_AI_MODEL", false)) {
                        isModelDownload = true;
                        mAiModelManager.startDownloadAiModel(null, false);
                        jumpAutoSynthesisActivity();
                    } else {
                        if (dialogIsCancelDownloadAIModel) {
                            jumpAutoSynthesisActivity();
                        } else {
                            mAiModelManager.showAiPkgDialog(mIAiModelResultListener, false);
                        }
                    }
                } else {
                    jumpAutoSynthesisActivity();
                }
            }
        });
    }

    /**
     * Dismisses the progress dialog only while the activity is alive; taskId 5001 skips the
     * failure toast.
     */
    private void dismissFailedDialog(int taskId) {
        if (cCommonProgressDialog != null && cCommonProgressDialog.isShowing() && !isDestroyed() && !isFinishing()) {
            cCommonProgressDialog.dismiss();
            cCommonProgressDialog = null;
        }
        if (taskId != 5001) {
            ToastWrapper.makeText(AutoPreviewActivity.this, getString(R.string.export_fail_simple)).show();
        }
    }

    /**
     * The dialog is null after finish, cancel or failure, so late progress posts are ignored.
     */
    private void updateProgressDialog(int size) {
        if (cCommonProgressDialog != null) {
            cCommonProgressDialog.updateProgress(size);
        }
    }

    /**
     * Returns the controls to the start after play finishes.
     */
    private void resetPlaybackUi() {
        mFullScreenPlayControlView.setVideoPlaying(false);
        mCurrentTime = 0L;
        mFullScreenPlayControlView.updateRunningTime(0L);
    }

    /**
     * Shows the paused state at the position restored in onPause.
     */
    private void updatePausedUi() {
        mFullScreenPlayControlView.setVideoPlaying(false);
        mFullScreenPlayControlView.updateRunningTime(mCurrentTime);
    }

    private void schedulePauseCallback() {
        runOnUiThread(() -> updatePausedUi());
    }

    /**
     * Clears the play icon while the control view exists.
     */
    private void hidePlayingState() {
        if (mFullScreenPlayControlView != null) {
            mFullScreenPlayControlView.setVideoPlaying(false);
        }
    }

    /**
     * The time is recorded before the editor check, so the throttle window also starts when the
     * editor is gone.
     */
    private void applySeek(long currentTime) {
        lastSeeKTime = System.currentTimeMillis();
        if (mHuaweiVideoEditor == null) {
            return;
        }
        mHuaweiVideoEditor.seekTimeLine(currentTime);
    }

    /**
     * Runs on a background thread. It unloads editor resources, then picks H.265 only when the
     * HEVC encoder reaches UHD 4K and the device does not use a soft encoder; otherwise it picks
     * H.264. The video property is built from the screen height and width, in that argument order,
     * at 30 frames per second. Tracking data is filled after exportVideo is called.
     */
    private void exportVideoTo(String exportPath) {
        SmartLog.i(TAG, "running export ");
        exportManager = new HVEExportManager();
        mHuaweiVideoEditor.unLoadResource(); // release resource
        HVEVideoProperty.EncodeType encodeType = HVEVideoProperty.EncodeType.ENCODE_H_265;
        if (CodecUtil.hevcEncoderCap() != CodecUtil.Resolution.UHD_4K || DeviceProfile.getInstance().isUseSoftEncoder()) {
            encodeType = HVEVideoProperty.EncodeType.ENCODE_H_264;
            SmartLog.i(TAG, "[doExport] videoProperty encodeType set value is ENCODE_H_264");
        }
        HVEVideoProperty videoProperty = new HVEVideoProperty(ScreenBuilderUtil.getScreenHeight(this),
                ScreenBuilderUtil.getScreenWidth(this),
                30, encodeType);
        exportManager.exportVideo(mHuaweiVideoEditor, this, videoProperty, exportPath);
        // The tracked resolution string is the property's height, then "x", then its width.
        mExportJsonData.setExportResultion(videoProperty.getHeight() + "x" + videoProperty.getWidth());
        mExportJsonData.setExportFPS(videoProperty.getFrameRate() + "");
        mExportJsonData.setExportEncode(videoProperty.getEncodeType().toString());
        mExportJsonData.setExportType("3");
        mExportJsonData.setExportMaterialList(PetalLogUtils.listToString(HVEUtil.getDataProjectResourceId(mHuaweiVideoEditor.createDataProject())));
    }

    /**
     * Plays or pauses the full-screen preview.
     *
     * @param isPlay whether to play
     */
    final void playOrParseActionOfFullScreen(final boolean isPlay) {
        if (mHuaweiVideoEditor == null) {
            return;
        }

        // Posted to the UI thread because mRunnable and simpleExport both call this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isPlayState = isPlay;
                if (!isPlayState) {
                    mHuaweiVideoEditor.pauseTimeLine();
                } else if (mHuaweiVideoEditor != null && mHuaweiVideoEditor.getTimeLine() != null) {
                    // If time seek to end point, ensure set 0 to avoid seek to end point.
                    if (mHuaweiVideoEditor.getTimeLine().getDuration() - mCurrentTime < 33) {
                        // For example, a duration of 10000 and a playhead at 9980 leave 20, under
                        // 33, so play restarts from 0.
                        mCurrentTime = 0L;
                    }

                    // Reset before the seek so the seek-complete callback or the draw callback,
                    // whichever fires first, starts playback.
                    isPrepare2Play = false;
                    mHuaweiVideoEditor.seekTimeLine(mCurrentTime, true, () -> prepared2Play());
                    mHuaweiVideoEditor.setDrawTimeLineCallback(editor -> prepared2Play());
                }

                mFullScreenPlayControlView.setVideoPlaying(isPlay);
            }
        });
    }

    /**
     * Only the first call per play request passes the guard. It dismisses the loading dialog, then
     * plays from mCurrentTime to the end. The editor is read into a local once so the null check
     * and the calls use the same reference.
     */
    final void prepared2Play() {
        if (isPrepare2Play) {
            return;
        }
        isPrepare2Play = true;
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            mLoadingDialog.dismiss();
        }

        HuaweiVideoEditor videoEditor = mHuaweiVideoEditor;
        if (videoEditor == null) {
            return;
        }
        HVETimeLine timeLineArrange = videoEditor.getTimeLine();
        if (timeLineArrange == null) {
            SmartLog.e(TAG, "seekTimeLine failed, timeLine is null.");
            return;
        }

        SmartLog.i(TAG, CommonUtils.newBuilderWith("prepare to play cost ").append(System.currentTimeMillis() - prepareTime ).append("ms").toString());
        videoEditor.playCheckTimeLine(mCurrentTime, timeLineArrange.getDuration());
    }

    /**
     * Loads the saved project. Without a timeline, it clears mEditProjectId and rebuilds from
     * scratch through initTemplateContent. Otherwise it looks up the cloud material, sets its
     * segment durations from the "PhotoTimeSpName" preferences and checks it against mList. When
     * the media count fits and arranging succeeds, it loads the saved project and updates its
     * editable resources; otherwise it falls back to the preset restore. The saved canvas ratio is
     * applied in either case.
     */
    private void restoreCloudTemplate(List<Material> materialList) {
        SmartLog.i(TAG, "cloud template with  HVEDataProject ");
        DraftProjectLoader draftCreationProjectLoader = new DraftProjectLoader();
        HVEDataProject dataProject = HVEProjectManager.getProjectData(this.mEditProjectId);
        if (dataProject.getTimeline() == null) {
            mEditProjectId = null;
            SmartLog.i(TAG, "dataProject.getTimeline() = null");
            materialList = MovieScriptAdapter.getMaterialsFromMediaData(mList, mLabelInfoHashMap);
            initTemplateContent(materialList);
        } else {
            MaterialsLocalDataManager dataManager = new MaterialsLocalDataManager();
            MaterialsCutContent cutContent = dataManager.queryMaterialsCutContentById(mCloudTemplateId);
            // Durations are stored per template id as a bracketed list; a missing entry gives "",
            // which parses to an empty array.
            cutContent.setSegmentDurations(getLongSegmentDurations(SharedPreferenceUtil.get("PhotoTimeSpName").getString(mCloudTemplateId, "")));
            boolean fitCount = MaterialAnalyzeUtils.isTemplateValid(mList, cutContent);
            TemplateResource templateResource = getTemplateResource(cutContent);
            boolean arranged = MaterialAnalyzeUtils.arrangeMaterialsByTemplate(mList, templateResource.getTemplateProperty());
            if (fitCount && arranged) {
                SmartLog.i(TAG, "[restoreEditorContent] invoke loadProjectByEditor");
                draftCreationProjectLoader.loadProjectByEditor(mHuaweiVideoEditor, dataProject);
                TemplateManager.getInstance().updateTemplateResources(mHuaweiVideoEditor.getTimeLine(), TemplateUtils.getVideoImageEditableElement(templateResource));
            } else {
                SmartLog.i(TAG, "[restoreEditorContent] invoke restorePresetTemplate(materials)");
                restorePresetTemplate(materialList);
            }
            //The dynamic template restores the editProperty.Rational
            HVEDataEditorProperty editorProperty = dataProject.getEditorProperty();
            if (editorProperty != null) {
                SmartLog.i(TAG, CommonUtils.newBuilderWith("editorProperty.getRational() = ").append(editorProperty.getRational().toString()).toString());
                mHuaweiVideoEditor.setRationalImpl(editorProperty.getRational());
            }
        }
    }

    /**
     * Applies the saved voice setting first, then takes the cloud path when the template id
     * contains CLOUD_TEMPLATE_KEYWORD and the preset path otherwise.
     */
    private void restoreEditorContent(List<Material> materialList) {
        updateTemplateNameId();
        if (mHuaweiVideoEditor != null) {
            mHuaweiVideoEditor.setGlobalMuteState(InfoStateUtil.getInstance().getVoiceSetting());
        }

        if (!StringUtil.isEmpty(mCloudTemplateId) && mCloudTemplateId.contains(CLOUD_TEMPLATE_KEYWORD)) {
            restoreCloudTemplate(materialList);
        } else {
            restorePresetTemplate(materialList);
        }
    }

    /**
     * A CUSTOM template loads the saved project, or rebuilds from scratch when it has no timeline.
     * NONE places the materials in order on one new lane. Any other id regenerates that preset
     * template from the materials.
     */
    private void restorePresetTemplate(List<Material> materialList) {
        SmartLog.i(TAG, "[restoreEditorContent] restore local template");
        if (mAutoTemplateNameId == AutoTemplate.CUSTOM.getNameResourceId()) {
            SmartLog.i(TAG, "Load template with  HVEDataProject ");
            DraftProjectLoader draftCreationProjectLoader = new DraftProjectLoader();
            HVEDataProject dataProject = HVEProjectManager.getProjectData(mEditProjectId);
            if (dataProject.getTimeline() == null) {
                mEditProjectId = null;
                materialList = MovieScriptAdapter.getMaterialsFromMediaData(mList, mLabelInfoHashMap);
                initTemplateContent(materialList);
            } else {
                draftCreationProjectLoader.loadProjectByEditor(mHuaweiVideoEditor, dataProject);

            }
        } else if (mAutoTemplateNameId == AutoTemplate.NONE.getNameResourceId()) {
            if (mHuaweiVideoEditor == null || mHuaweiVideoEditor.getTimeLine() == null) {
                return;
            }
            SmartLog.i(TAG, "Load template with  AutoTemplate.NONE ");
            HVEVideoLane videoLane = mHuaweiVideoEditor.getTimeLine().appendVideoLane();
            for (Material material : materialList) {
                if ("video".equals(material.getType())) {
                    // Video durations are divided by 1000, e.g. 5,000,000 gives 5000; every image
                    // gets a fixed 3000.
                    videoLane.appendVideoAsset(material.getId(), material.getDuration() / 1000, material.getWidth(), material.getHeight());
                } else {
                    videoLane.appendImageAsset(material.getId(), 3000L, material.getWidth(), material.getHeight());
                }
            }
        } else {
            SmartLog.i(TAG, "Load template with  AutoTemplate");
            MovieScriptAdapter autoTemplate = new MovieScriptAdapter(AutoPreviewActivity.this, mPrepareCallback);
            AutoTemplate template = MovieScriptAdapter.getAutoTemplatesByNameId(mAutoTemplateNameId);
            autoTemplate.generateAutoTemplate(mHuaweiVideoEditor, template, materialList, mTextTemplateInfo);
        }
    }
}
