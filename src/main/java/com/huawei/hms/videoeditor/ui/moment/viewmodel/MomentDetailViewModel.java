/*
 * Drives saving or sharing a finished moment video and prepares the AI-model download state its
 * screen observes. `checkAiModel` turns network state, a stored download flag and the user's
 * cancel choice into LiveData that says whether to show a loading dialog or report success.
 * `exportMoment` pauses the editor, decides whether the cover-lane image can serve as the export
 * cover, and then runs `HVEExportManager` on a background thread with this object as the callback.
 * The export callbacks post progress and an `ExportResult`, and `cancelExport` interrupts
 * whichever manager that background task last stored. After export, `initJumpUri` or `getJumpUri`
 * return the SDK's URI or insert a MediaStore video row to get one.
 */
package com.huawei.hms.videoeditor.ui.moment.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.autotemplate.AiModelManager;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.utils.DeviceProfile;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVEExportManager;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.bean.GalleryMomentBean;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.mediaexport.model.ExportResult;
import com.huawei.hms.videoeditor.ui.utils.TemplateHelper;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class MomentDetailViewModel extends AndroidViewModel implements HVEExportManager.HVEExportVideoCallback {
    private static final String TAG = "MomentDetailViewModel";
    private HVEExportManager mHVEExportManager;

    // Whether the video is exported for sharing
    private boolean isExportForShare = false;
    /**
     * Set to true on the export thread once the cover image has been removed from the timeline for
     * export; callers read or reset it through the accessors.
     */
    private boolean isRemoveCover = false;

    // Video Save Progress
    private final MutableLiveData<Integer> mExportProgress = new MutableLiveData<>();

    /**
     * Receives an `ExportResult` for every outcome: success from `onCompileFinished`, an SDK error
     * code from `onCompileFailed`, and -1 when `exportMoment` finds no editor or timeline.
     */
    private final MutableLiveData<ExportResult> mExportComplete = new MutableLiveData<>();

    // aimodel download result isDownloadAiModelSuccess
    private final MutableLiveData<Boolean> isDownloadAiModelSuccess = new MutableLiveData<>();

    /**
     * Set through `setValue`, so `MyKeyDownCallback` must run on the main thread.
     */
    private MutableLiveData<Boolean> isClickBackButton = new MutableLiveData<>();

    /**
     * True asks the screen to show the AI-model loading dialog, and false asks it to hide it.
     */
    private final MutableLiveData<Boolean> isShowAiLoadingDialog = new MutableLiveData<>();
    // Whether to cancel download ai model
    private boolean dialogIsCancelDownloadAIModel = false;

    public MutableLiveData<Boolean> getIsShowAiLoadingDialog() {
        return isShowAiLoadingDialog;
    }

    public MomentDetailViewModel(@NonNull Application application) {
        super(application);

    }

    /**
     * Checking Download AI Model state
     *
     * @param activity
     */
    public void checkAiModel(Activity activity) {
        // An invalid activity exits without posting anything, so observers keep their previous
        // values.
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        boolean hasNetwork = NetworkUtil.isNetworkConnected();
        LogMessageBuilder2.logBoolean("[isShowAiTipDialog] hasNetwork =", hasNetwork, TAG);
        if (!hasNetwork) {
            // Without a network the result is reported as failure straight away, whatever the
            // stored download flag says.
            isDownloadAiModelSuccess.postValue(false);
            return;
        }
        // The flag is stored in the "AiModelSpName" preferences and defaults to false, so a fresh
        // install takes the not-downloaded branch.
        boolean hasAiModelDownload = SharedPreferenceUtil.get("AiModelSpName").
                getBoolean("HAS_DOWNLOAD_AI_MODEL", false);
        if (!hasAiModelDownload) {
            // If the user already cancelled the dialog, it is not shown again and failure is
            // posted instead.
            if (dialogIsCancelDownloadAIModel) {
                isDownloadAiModelSuccess.postValue(false);
            } else {
                isShowAiLoadingDialog.postValue(true);
            }
        } else {
            isShowAiLoadingDialog.postValue(false);
            // Even with the model on disk, success is reported only when the user has not
            // cancelled, so a cancel always wins.
            isDownloadAiModelSuccess.postValue(!dialogIsCancelDownloadAIModel);
        }
    }

    public void exportMoment(HuaweiVideoEditor editor, GalleryMomentBean bean) {
        // A null editor or timeline ends the export at once with a failure result carrying -1,
        // before any state changes.
        if (editor == null) {
            mExportComplete.postValue(new ExportResult(false, -1));
            SmartLog.w(TAG, "exportMoment HuaweiVideoEditor null return!");
            return;
        }
        editor.setScene("Moment");
        HVETimeLine timeline = editor.getTimeLine();
        if (timeline == null) {
            mExportComplete.postValue(new ExportResult(false, -1));
            SmartLog.w(TAG, "exportMoment timeLine null return!");
            return;
        }

        // Stop Editing Preview
        editor.pauseTimeLine();

        // Cover image path
        String videoPath = "";

        // Take the cover from the video cover lane when the template cover position is valid
        HVEVideoLane videoLane = timeline.getVideoCoverLane();
        // Only the first asset of the cover lane is considered as the cover source.
        HVEAsset asset = (videoLane != null)
                ? videoLane.getAssetByIndex(0)
                : null;
        if (asset != null) {
            videoPath = asset.getPath();
        }
        long coverTimeStamp = getTemplateCoverPosition(bean);
        // The cover path is kept only if the file exists and the template's cover position lies in
        // [0, end time]. For example, a position of 500 with an end time of 10000 keeps it, while
        // -1 (no template data) or 12000 clears it.
        if (!(FileUtil.isFileExist(videoPath) && coverTimeStamp >= 0 && coverTimeStamp <= timeline.getEndTime())) {
            videoPath = "";
        }

        // The output goes to Pictures/VideoEditor/ under a "petal_" name with a time stamp
        // formatted as yyyyMMdd_HHmmss.
        SmartLog.i(TAG, "do running simpleExport");
        // start export video
        String outPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + "VideoEditor" + File.separator + "petal_"
                + TimeUtils.formatTimeByUS(System.currentTimeMillis(),
                "yyyyMMdd_HHmmss")
                + ".mp4";
        // The lambda needs an effectively final copy, because `videoPath` is reassigned above.
        String finalVideoPath = videoPath;
        ThreadPoolUtil.backgroundSubmit(() -> {
            SmartLog.i(TAG, "running export ");
            // Stored in the field so `cancelExport` can interrupt it. Until this line runs,
            // `cancelExport` finds null, or the manager from an earlier export.
            mHVEExportManager = new HVEExportManager();
            editor.unLoadResource();
            HVEVideoProperty property = getHVEVideoProperty();
            // With a usable cover, the timeline's cover image is dropped and its type reset to
            // DEFAULT, and the lane file is passed to the exporter as the export cover instead.
            if (!StringUtil.isEmpty(finalVideoPath)) {
                isRemoveCover = true;
                HistoryRecorder.getInstance(editor).add(11111, 11111);
                timeline.removeCoverImage();
                timeline.setCoverType(HVETimeLine.HVECoverType.DEFAULT);
                property.setExportCoverImagePath(finalVideoPath);
            }
            // Progress, completion and failure come back through the `HVEExportVideoCallback`
            // methods of this class.
            mHVEExportManager.exportVideo(editor, this, property, outPath);
        });
    }

    /**
     * Looks up the template linked to the moment and reads its cover position. Any missing link
     * returns -1, which makes `exportMoment` drop the cover.
     */
    private long getTemplateCoverPosition(GalleryMomentBean bean) {
        String templateId = TemplateHelper.getTemplateNameId(getApplication(), bean);
        if (StringUtil.isEmpty(templateId)) {
            SmartLog.w(TAG, "[getTemplateCoverPosition] templateId is null.");
            return -1;
        }
        MaterialsCutContent materialsCutContent =
                new MaterialsLocalDataManager().queryMaterialsCutContentById(templateId);
        if (StringUtil.isEmpty(materialsCutContent.getContentId())) {
            SmartLog.w(TAG, "[getTemplateCoverPosition] materialsCutContent contentId is null.");
            return -1;
        }
        TemplateResource templateResource = TemplateHelper.getTemplateResourceData(materialsCutContent);
        if (templateResource == null) {
            SmartLog.w(TAG, "[getTemplateCoverPosition] templateResource is null.");
            return -1;
        }
        HVEDataTemplateProperty property = templateResource.getTemplateProperty();
        if (property == null) {
            SmartLog.w(TAG, "input context is null.");
            return -1;
        }
        return property.getTemplateCoverPosition();
    }

    /**
     * H.265 is chosen only when the HEVC encoder reports UHD_4K capability and the device profile
     * does not ask for the soft encoder. Any other case falls back to H.264.
     */
    private HVEVideoProperty getHVEVideoProperty() {
        CodecUtil.Resolution resolution = CodecUtil.hevcEncoderCap();
        HVEVideoProperty.EncodeType encodeType = HVEVideoProperty.EncodeType.ENCODE_H_265;
        if ((resolution != CodecUtil.Resolution.UHD_4K)
                || DeviceProfile.getInstance().isUseSoftEncoder()) {
            encodeType = HVEVideoProperty.EncodeType.ENCODE_H_264;
            SmartLog.i(TAG, "[doExport] videoProperty encodeType set value is ENCODE_H_264");
        }
        // The size comes from the screen height and width, passed in that order, followed by the
        // constant 30.
        return new HVEVideoProperty(ScreenBuilderUtil.getScreenHeight(this.getApplication()),
                ScreenBuilderUtil.getScreenWidth(this.getApplication()), 30, encodeType);
    }

    /**
     * A tracking event for share-cancel or save-cancel is logged first, and the share flag is
     * cleared. This happens even when there is no manager to interrupt.
     */
    public void cancelExport() {
        if (isExportForShare()) {
            setExportForShare(false);
            TrackingManagementData.logEvent("200700000141",
                    "LIB_TIME_DETAIL_SHARE_CANCEL", null);
        } else {
            TrackingManagementData.logEvent("200700000131",
                    "LIB_TIME_DETAIL_SAVE_CANCEL", null);
        }
        // No manager means the export task has not created one, so there is nothing to stop and no
        // toast is shown.
        if (mHVEExportManager == null) {
            SmartLog.i(TAG, "[cancelExport] mHVEExportManager is null.");
            return;
        }

        SmartLog.i(TAG, "[cancelExport] mHVEExportManager interruptVideoExport.");
        mHVEExportManager.interruptVideoExport();
        ToastUtils.getInstance().showToast(getApplication(),
                getApplication().getString(R.string.export_cancel));
    }

    @Override
    public void onCompileFinished(String outputPath, Uri uri) {
        mExportComplete.postValue(new ExportResult(uri, outputPath, true));
    }

    @Override
    public void onCompileFailed(int errorCode, String errorMessage) {
        CommonUtils.logError("onCompileFailed: ", errorMessage, TAG);
        // The share flag is cleared on failure so a later cancel or export is not treated as a
        // share.
        mExportComplete.postValue(new ExportResult(false, errorCode));
        setExportForShare(false);
    }

    @Override
    public void onCompileProgress(long total, long current) {
        // The value is divided by `current`, so a zero is skipped here to avoid division by zero.
        if (current == 0) {
            SmartLog.i(TAG, "duration 0");
            return;
        }
        int progreess = (int) (total * 100 / current);
        // Clamps the posted value so observers never see more than 100.
        if (progreess >= 100) {
            progreess = 100;
        }
        // 0-100, current progress
        mExportProgress.postValue(progreess);
    }

    public MutableLiveData<ExportResult> getExportComplete() {
        return mExportComplete;
    }

    public MutableLiveData<Integer> getExportProgress() {
        return mExportProgress;
    }

    public MutableLiveData<Boolean> getIsClickBackButton() {
        return isClickBackButton;
    }

    public MutableLiveData<Boolean> getIsDownloadAiModelSuccess() {
        return isDownloadAiModelSuccess;
    }

    public boolean isDialogIsCancelDownloadAIModel() {
        return dialogIsCancelDownloadAIModel;
    }

    public boolean isExportForShare() {
        return isExportForShare;
    }

    public void setExportForShare(boolean exportForShare) {
        isExportForShare = exportForShare;
    }

    public boolean isRemoveCover() {
        return isRemoveCover;
    }

    public void setRemoveCover(boolean removeCover) {
        isRemoveCover = removeCover;
    }
    public void setDialogIsCancelDownloadAIModel(boolean dialogIsCancelDownloadAIModel) {
        this.dialogIsCancelDownloadAIModel = dialogIsCancelDownloadAIModel;
    }

    /**
     * Holds the view model only weakly, so the dialog's key listener does not keep it alive. It
     * does nothing once the view model has been collected.
     */
    public static class MyKeyDownCallback implements LoadingDialogUtils.IKeyDownCallback {
        public WeakReference<MomentDetailViewModel> mMomentViewModelWeakReference;

        public MyKeyDownCallback(MomentDetailViewModel momentDetailViewModel) {
            mMomentViewModelWeakReference = new WeakReference<>(momentDetailViewModel);
        }

        @Override
        public void onKeyDownListener() {
            MomentDetailViewModel momentViewModel = mMomentViewModelWeakReference.get();
            if (momentViewModel == null) {
                return;
            }
            // A back-key press counts as a cancel, so later `checkAiModel` calls and download
            // results report failure.
            momentViewModel.dialogIsCancelDownloadAIModel = true;
            momentViewModel.isClickBackButton.setValue(true);
            SmartLog.i(TAG, "[mIKeyDownCallback] click nav back key");
        }
    }

    /**
     * Receives the AI-model download result through a weak reference, in the same way as the key
     * callback.
     */
    public static class AiModelCallBack implements AiModelManager.IAiModelResultListener {
        public WeakReference<MomentDetailViewModel> mMomentViewModelWeakReference;

        public AiModelCallBack(MomentDetailViewModel momentDetailViewModel) {
            mMomentViewModelWeakReference = new WeakReference<>(momentDetailViewModel);
        }

        @Override
        public void onResult(boolean result, boolean isSupport, boolean needUpgrade) {
            MomentDetailViewModel momentViewModel = mMomentViewModelWeakReference.get();
            if (momentViewModel == null) {
                return;
            }
            // Ignore the download result once the user has cancelled the download
            if (!momentViewModel.dialogIsCancelDownloadAIModel) {
                momentViewModel.isDownloadAiModelSuccess.postValue(result);
            }
        }

        /**
         * Cancel download callback
         */
        @Override
        public void onClickCancelButton() {
            MomentDetailViewModel momentViewModel = mMomentViewModelWeakReference.get();
            if (momentViewModel == null) {
                return;
            }
            momentViewModel.dialogIsCancelDownloadAIModel = true;
            momentViewModel.setDialogIsCancelDownloadAIModel(true);
        }
    }
    /**
     * Prefers the URI the SDK returned. Otherwise it inserts a MediaStore video row built from the
     * output file, the canvas size and the timeline duration. It returns null when there is no
     * activity, no output path, or an IOException from resolving the file path.
     */
    public Uri initJumpUri(Activity activity, ExportResult result, HuaweiVideoEditor editor) {
        Uri uri;
        if (result.getUri() != null) {
            uri = result.getUri();
            SmartLog.d(TAG, "uri is not null");
            return uri;
        }
        if (activity == null) {
            return null;
        }
        String outputFile = result.getVideoPath();
        if (TextUtils.isEmpty(outputFile)) {
            SmartLog.d(TAG, "file path is null");
            return null;
        }
        try {
            ContentValues contentValues = generateSaveValue(new File(outputFile), getCanvasWidth(editor),
                    getCanvasHeight(editor), getVideoTime(editor));
            SmartLog.d(TAG, "UI insert params>>> contentValues: " + contentValues.toString());
            uri = FileUtil.insert(activity.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            SmartLog.d(TAG, "sdk callback uri is null, insert to get uri " + uri);

        } catch (IOException e) {
            SmartLog.e(TAG, "saveSuccess: IOException");
            uri = null;
        }
        return uri;
    }

    /**
     * Returns 0 when the editor or its timeline is missing, so the caller can still build a row.
     */
    public long getVideoTime(HuaweiVideoEditor videoEditor) {
        if (videoEditor == null) {
            return 0L;
        }
        HVETimeLine timeLine = videoEditor.getTimeLine();
        if (timeLine == null) {
            return 0L;
        }
        return timeLine.getDuration();
    }

    /**
     * Negative canvas sizes are clamped to 0, and a null editor also gives 0.
     */
    private int getCanvasWidth(HuaweiVideoEditor videoEditor) {
        if (videoEditor == null) {
            return 0;
        }
        int script_width = videoEditor.getCanvasWidth();
        return Math.max(script_width, 0);
    }

    private int getCanvasHeight(HuaweiVideoEditor videoEditor) {
        if (videoEditor == null) {
            return 0;
        }
        int script_height = videoEditor.getCanvasHeight();
        return Math.max(script_height, 0);
    }

    /**
     * TITLE is the text before the first dot, so "clip.final.mp4" gives "clip". DATE_TAKEN is in
     * milliseconds while DATE_MODIFIED is in seconds. DATE_TAKEN and DURATION are added only on
     * Android Q and later, and "resolution" only on Android R and later, as width x height, for
     * example "1080x1920".
     */
    private ContentValues generateSaveValue(File file, int width, int height, long duration) throws IOException {
        ContentValues contentValues = new ContentValues(10);
        String fileName = file.getName();
        String[] fileNameArray = fileName.split("\\.");
        if (fileNameArray.length > 0) {
            contentValues.put(MediaStore.Video.Media.TITLE, fileNameArray[0]);
        }
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        // `getCanonicalPath` is the source of the IOException that callers catch.
        contentValues.put(MediaStore.Video.Media.DATA, file.getCanonicalPath());
        long dateTaken = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        }
        contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, dateTaken / 1000L);
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            contentValues.put("resolution", width + "x" + height);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Video.Media.DURATION, duration);
        }
        contentValues.put(MediaStore.Video.Media.SIZE, file.length());
        return contentValues;
    }

    /**
     * Unlike the overload above, this one always sets DATE_TAKEN and resolution, takes resolution
     * from the activity's screen width x height, and leaves out DURATION when it is 0.
     */
    private ContentValues generateSaveValue(Activity activity, File file, long duration) throws IOException {
        ContentValues contentValues = new ContentValues(10);
        String fileName = file.getName();
        String[] fileNameArray = fileName.split("\\.");
        if (fileNameArray.length > 0) {
            contentValues.put(MediaStore.Video.Media.TITLE, fileNameArray[0]);
        }
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Video.Media.DATA, file.getCanonicalPath());
        long currentTime = System.currentTimeMillis();
        contentValues.put(MediaStore.Video.Media.DATE_TAKEN, currentTime);
        contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, currentTime / 1000L);
        contentValues.put("resolution", ScreenBuilderUtil.getScreenWidth(activity) + "x" + ScreenBuilderUtil.getScreenHeight(activity));
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        if (duration != 0L) {
            contentValues.put(MediaStore.Video.Media.DURATION, duration);
        }
        contentValues.put(MediaStore.Video.Media.SIZE, file.length());
        return contentValues;
    }

    /**
     * Inserts the video into the media store and returns its uri
     */
    public Uri getJumpUri(Activity activity, String outputFile, long duration) {
        Uri uri;
        try {
            // `activity` is dereferenced without a check, so callers must pass a non-null one.
            ContentResolver resolver = activity.getContentResolver();
            uri = FileUtil.insert(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    generateSaveValue(activity, new File(outputFile), duration));
        } catch (IOException e) {
            SmartLog.e(TAG, "saveSuccess: IOException");
            uri = null;
        }
        return uri;
    }
}
