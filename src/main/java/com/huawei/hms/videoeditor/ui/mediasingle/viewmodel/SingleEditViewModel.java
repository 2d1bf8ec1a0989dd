/*
 * Backs a single-clip edit screen. It creates an editor and adds the chosen media file to the
 * first video lane. The screen can then trim, crop, rotate and mirror the clip while a preview
 * plays. Play, seek and surface callbacks from the editor become LiveData values (current time,
 * duration, play state, export progress) that the screen observes. Export takes one of two paths:
 * a full re-encode through the export manager, or a direct clip of the source file that falls back
 * to the re-encode if it fails. initEditor must run before setDisplay and initAsset, and
 * initMediaData before initAsset, because those methods use the editor and the media data.
 */
package com.huawei.hms.videoeditor.ui.mediasingle.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.common.utils.ColorSpaceHelper;
import com.huawei.hms.videoeditor.common.utils.DeviceProfile;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.PetalLogUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVEExportManager;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVEColor;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.engine.recoder.MediaClip;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.sdk.util.ImageUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.MediaSingleActivity;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.crop.SingleCropView;
import com.huawei.hms.videoeditor.ui.menu.edit.crop.view.CropView;
import com.huawei.videoeditor.ha.datainfo.bean.ExportJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the editor's play, surface and export callbacks itself, so each progress, stop and
 * compile event lands in the fields and LiveData below. The activity is reached only through a
 * weak reference.
 */
public class SingleEditViewModel extends AndroidViewModel implements HuaweiVideoEditor.PlayCallback, HuaweiVideoEditor.SurfaceCallback, HVEExportManager.HVEExportVideoCallback {
    private static final String TAG = "SingleEditViewModel";
    /**
     * Property key read from the first asset in resetSizeCanvas(Activity, float). When its value
     * parses as true, the canvas is not resized.
     */
    public static final String PREVIEW_ASSET_IS_SCALE_ROTATION = "preview_asset_is_scale_rotation";
    // compile failed progress
    private int failedProgress = 0;
    // Display the timeline time of videos in the lane.
    private final MutableLiveData<Long> currentTime = new MutableLiveData<>();

    /**
     * Set to true when playback is started. Set to false when playback stops, fails or finishes,
     * but only while the crop fragment is not active.
     */
    private final MutableLiveData<Boolean> isPlaying = new MutableLiveData<>();

    /**
     * Timeline duration. It is posted again after each trim and reset, because those change it.
     */
    private final MutableLiveData<Long> duration = new MutableLiveData<>();

    // Used to display the video cropping parameters.
    private final MutableLiveData<HVEVideoAsset> asset = new MutableLiveData<>();

    /**
     * Export percentage from 1 to 100. Computed values of 0 or below are not posted, and an
     * interrupt posts 1.
     */
    private MutableLiveData<Integer> exportProgress = new MutableLiveData<>();

    /**
     * Source dimensions read once in initAsset and passed to the export as origin width and
     * height. Unlike originWidth/originHeight, setOriginResolution does not change them.
     */
    private int oriWidth;
    private int oriHeight;

    /**
     * Source dimensions used by the rounded getters and by getSupportedSize. setOriginResolution
     * can overwrite them.
     */
    private int originWidth;
    private int originHeight;

    /**
     * hasAction is set by compareCutData when the crop, rotation or mirror differs from the
     * default. It forces the full re-encode path, as does hasChangeResolution. mAssetWidth/Height
     * hold the asset size recorded after the seek in initAsset.
     */
    private boolean hasAction = false;
    private boolean hasChangeResolution = false;
    private float mAssetWidth;
    private float mAssetHeight;

    /**
     * Bounds passed to the crop view when setRotation re-initializes it.
     */
    public RectF mRectVideoClipBound;
    public RectF mCurDefaultClipBound;

    private HVETimeLine mHVETimeLine;

    private HVEVideoAsset mHveAsset;

    /**
     * Resolution choice kept for the screen. onReset sets it back to 0.
     */
    private int mResolutionMode = 0;

    /**
     * Direct clipper for the fast export path. It is stopped before a new clip starts and on
     * interrupt.
     */
    private MediaClip mediaClip;

    /** The start time of the export interface. */
    private long mExportStartTime = 0;

    /**
     * Export statistics. Each export call creates a new record, and the finish, fail and interrupt
     * handlers fill in the elapsed time.
     */
    private ExportJsonData mExportJsonData;

    public RectF getRectVideoClipBound() {
        return mRectVideoClipBound;
    }

    public RectF getCurDefaultClipBound() {
        return mCurDefaultClipBound;
    }

    public void setRectVideoClipBound(RectF rectVideoClipBound) {
        mRectVideoClipBound = rectVideoClipBound;
    }

    public void setCurDefaultClipBound(RectF curDefaultClipBound) {
        mCurDefaultClipBound = curDefaultClipBound;
    }

    /**
     * First video lane, holding the edited asset. It is set in initAsset and reInitAsset and
     * cleared by release.
     */
    private HVEVideoLane mVideoLane;


    // Export class.
    private HVEExportManager exportManager;

    // Construction class.
    private HuaweiVideoEditor mEditor;

    /**
     * compareCutData only evaluates edits while this is non-null.
     */
    private MediaData oldCutData;

    // Media data being edited.
    private MediaData mediaData;

    // Width for exporting videos (pixel).
    private int width = 0;
    // Height for exporting videos (pixel).
    private int height = 0;

    /**
     * Export frame rate taken from the source. It defaults to 30 when the source reports zero or
     * less.
     */
    private int frameRate;

    /**
     * Source bit rate passed as the origin bit rate of the export. It stays -1 until initAsset
     * reads the source.
     */
    private int bitRate = -1;

    /**
     * Receives true instead of the play state when playback finishes while the crop fragment is
     * active.
     */
    private final MutableLiveData<Boolean> isPlayFinishedCrop = new MutableLiveData<>();

    /**
     * While true, stop and failure callbacks leave the play state alone, and a finish goes to
     * isPlayFinishedCrop instead. pauseTimeLineCrop sets it to true.
     */
    private boolean isCropFragment = false;

    public boolean isCropFragment() {
        return isCropFragment;
    }

    public void setCropFragment(boolean cropFragment) {
        isCropFragment = cropFragment;
    }

    /**
     * Held weakly so the view model does not keep the activity alive. Export results are dropped
     * when the activity has already been collected.
     */
    private WeakReference<MediaSingleActivity> mediaSingleActivityWeakReference;

    public SingleEditViewModel(@NonNull Application application) {
        super(application);
    }

    // Corrected screen size used for assets rotated by 90 or 270 degrees.
    private float hScreenWidth;

    public float gethScreenWidth() {
        return hScreenWidth;
    }

    public void sethScreenWidth(float hScreenWidth) {
        this.hScreenWidth = hScreenWidth;
    }


    public float gethScreenHeight() {
        return hScreenHeight;
    }

    public void sethScreenHeight(float hScreenHeight) {
        this.hScreenHeight = hScreenHeight;
    }

    /**
     * Computed lazily in setRotation when either this value or hScreenWidth is still zero.
     */
    private float hScreenHeight;

    // Create the editor and initialize its environment.
    public void initEditor(MediaSingleActivity mediaSingleActivity) {
        mediaSingleActivityWeakReference = new WeakReference<>(mediaSingleActivity);
        // The editor is created with an empty second argument, and initEnvironment is called right
        // away, before setDisplay or initAsset use the editor.
        mEditor = HuaweiVideoEditor.create(getApplication(), "");

        mEditor.initEnvironment();
    }

    /**
     * Sets the right-top crop corner to (1, 1) so the crop starts as the full frame.
     * compareCutData and isNeverOperated treat the full frame as untouched. A null value is stored
     * as it is.
     */
    public void initMediaData(MediaData mediaData) {
        if (mediaData != null) {
            mediaData.setGlRightTopX(1.0F);
            mediaData.setGlRightTopY(1.0F);
        }
        this.mediaData = mediaData;
    }

    /**
     * Registers this object as both play callback and surface callback while attaching the
     * preview. With a null layout nothing is registered, so no progress is reported.
     */
    public void setDisplay(ViewGroup displayLayout) {
        // set play callback
        if (displayLayout == null) {
            SmartLog.i(TAG, "[setDisplay] mPreview is null");
            return;
        }
        mEditor.setPlayCallback(this);
        mEditor.setDisplay(displayLayout, this);
    }

    public MutableLiveData<Long> getCurrentTime() {
        return currentTime;
    }

    public MutableLiveData<Long> getDuration() {
        return duration;
    }

    public MutableLiveData<HVEVideoAsset> getAsset() {
        return asset;
    }

    public MutableLiveData<Boolean> getPlayState() {
        return isPlaying;
    }

    public HuaweiVideoEditor getEditor() {
        return mEditor;
    }

    /**
     * Plays from the current position to the timeline end. If the position sits exactly at the
     * end, playback restarts from 0; for example, end 10000 and current 10000 plays 0 to 10000.
     * The play state is posted only when isStart is true.
     */
    public void playTimeLine(boolean isStart) {
        if (mEditor != null && mHVETimeLine != null) {
            long currentPosition = mHVETimeLine.getCurrentTime();
            if (currentPosition == mHVETimeLine.getEndTime()) {
                currentPosition = 0;
            }
            mEditor.playCheckTimeLine(currentPosition, mHVETimeLine.getEndTime());
            if (isStart) {
                isPlaying.postValue(true);
            }
        }
    }

    /**
     * After a trim-in change, the editor first seeks to 0 and starts playback in the seek callback
     * through restartTimeLine. Other cut types play from 0 right away. In both cases the play
     * state is posted as true without waiting for playback to begin.
     */
    public void rePlay(SingleCropView.CutType cutType) {
        if (cutType == SingleCropView.CutType.TRIM_IN) {
            mEditor.seekTimeLine(0L, this::restartTimeLine);
        } else {
            mEditor.playCheckTimeLine(0L, mHVETimeLine.getEndTime());
        }
        isPlaying.postValue(true);
    }

    /**
     * Passes false as the second seek argument and posts the requested time from the seek
     * callback, so the time is reported only after the seek completes.
     */
    public void seekTime(long time) {
        HuaweiVideoEditor editor = mEditor;
        if (editor == null) {
            return;
        }
        editor.seekTimeLine(time, false, () -> currentTime.postValue(time));
    }

    /**
     * Forwards seek completion to the given callback, which may be null. Nothing is called when
     * the editor is gone.
     */
    public void seekTime(long time, HuaweiVideoEditor.SeekCallback callback) {
        HuaweiVideoEditor editor = mEditor;
        if (editor == null) {
            return;
        }
        editor.seekTimeLine(time, () -> SingleEditViewModel.notifySeekFinished(callback));
    }

    private static void notifySeekFinished(HuaweiVideoEditor.SeekCallback callback) {
        if (callback != null) {
            callback.onSeekFinished();
        }
    }

    // Obtains the progress when the playTimeline method is called.
    @Override
    public void onPlayProgress(long timestamp) {
        currentTime.postValue(timestamp);
    }

    // Callback function when the preview play is stopped.
    @Override
    public void onPlayStopped() {
        if (isCropFragment) {
            return;
        }
        isPlaying.postValue(false);
    }

    /**
     * Playback failure callback
     */
    @Override
    public void onPlayFailed() {
        if (isCropFragment) {
            return;
        }
        isPlaying.postValue(false);
    }

    // Callback function when the preview play is complete.
    @Override
    public void onPlayFinished() {
        if (isCropFragment) {
            isPlayFinishedCrop.postValue(true);
            return;
        }
        isPlaying.postValue(false);
    }

    // Export video progress information.
    @Override
    public void onCompileProgress(long timestamp, long duration) {
        SmartLog.i(TAG, "onCompileProgress  time:" + timestamp + "  duration: " + duration);
        // A zero duration returns early, so the division below never divides by zero.
        if (duration == 0) {
            return;
        }
        // Scales the timestamp into the range left above any progress already reached by a failed
        // direct clip. For example, with failedProgress 40, timestamp 500 of duration 1000 gives
        // 500*60/1000+40 = 70. The result is capped at 100.
        int baseProgress = (int) (timestamp * (100 - failedProgress) / duration) + failedProgress;
        if (baseProgress > 100) {
            baseProgress = 100;
        }
        // A computed 0 is not posted, so an export that just started does not show 0.
        if (baseProgress > 0) {
            exportProgress.postValue(baseProgress);
        }
    }

    // Callback function when the video editing is complete.
    @Override
    public void onCompileFinished(String outputPath, Uri uri) {
        // Get the current time
        long endTime = System.currentTimeMillis();
        // Elapsed whole seconds since the export started, truncated by integer division; for
        // example, 4500 ms gives 4.
        long exportTime = (endTime - mExportStartTime) / 1000;
        // Calculate the time consumption
        mExportJsonData.setExportTime(String.valueOf(exportTime));
        TrackingManagementData.logResultEvent("300101226008", "rough_cut_save_complete", mExportJsonData, 0);

        // The activity may already be gone, in which case the result is only logged.
        MediaSingleActivity mediaSingleActivity = mediaSingleActivityWeakReference.get();
        if (mediaSingleActivity != null) {
            mediaSingleActivity.exportFinish(outputPath, uri);
        }
        // reset failed progress
        failedProgress = 0;
    }

    // Callback function when the video editing fails.
    @Override
    public void onCompileFailed(int errCode, String errMsg) {
        // exportSingleVideoData also calls this method directly when free disk space is too low.
        SmartLog.e(TAG, "onCompileFailed: " + errMsg);
        //Get the current time
        long endTime = System.currentTimeMillis();
        long exportTime = (endTime - mExportStartTime)/1000;
        //Calculate the time consumption
        mExportJsonData.setExportTime(String.valueOf(exportTime));
        TrackingManagementData.logResultEvent("300101226010", "rough_cut_save_exception", mExportJsonData, 1);

        MediaSingleActivity mediaSingleActivity = mediaSingleActivityWeakReference.get();
        if (mediaSingleActivity != null) {
            mediaSingleActivity.exportFailed(errCode, errMsg);
        }
        // reset failed progress
        failedProgress = 0;
    }

    /**
     * Whether the export goes through the export manager instead of clipping the source file directly
     */
    private boolean isNormalExport = true;

    public boolean isNormalExport() {
        return isNormalExport;
    }

    public void setNormalExport(boolean normalExport) {
        isNormalExport = normalExport;
    }

    //Export video.
    public void export() {
        // Each export starts a new statistics record.
        mExportJsonData = new ExportJsonData();
        TrackingManagementData.logEventIn("300101226007", "rough_cut_save", null);
        // The properties use width and height (the source's longer and shorter side unless
        // setSelectResolution changed them), the source frame rate and H.264. They also carry the
        // source's own size and bit rate.
        HVEVideoProperty properties = new HVEVideoProperty(width, height, frameRate, HVEVideoProperty.EncodeType.ENCODE_H_264);
        properties.setOriginHeight(oriHeight);
        properties.setOriginWidth(oriWidth);
        properties.setOriginBitRate(bitRate);
        MediaData entryMediaData = mediaData;
        boolean isExportHdrVideo = false;
        if (entryMediaData == null) {
            SmartLog.w(TAG, "Single edit export mediaData is null.");
            return;
        }
        // HDR output is used only when the source file is HDR and the device supports that HDR
        // mode. It turns encode color mode on, switches to H.265 and adds hdr_ to the file name.
        if (ColorSpaceHelper.isHdrVideoFile(entryMediaData.getPath()) && DeviceProfile.isSupportCuvaHdr()) {
            isExportHdrVideo = true;
        }

        // Output goes to a VideoEditor folder under the public Pictures directory. The name is a
        // fixed prefix, an optional hdr_ part, the current time as yyyyMMdd_HHmmss and the .mp4
        // extension.
        String fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + "VideoEditor" + File.separator + "petal_" + (isExportHdrVideo ? ("hdr_") : "")
                + TimeUtils.formatTimeByUS(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".mp4";

        if (isExportHdrVideo) {
            properties.setEncodeColorMode(true);
            properties.setEncodeType(HVEVideoProperty.EncodeType.ENCODE_H_265);
            SmartLog.i(TAG, "Single Edit view export cuva hdr video");
        }
        exportManager = new HVEExportManager();
        if (mEditor != null && !TextUtils.isEmpty(fileName)) {
            mEditor.setScene("SingleClip");
            // Duration in ms divided by 1000, kept to one decimal place. Its ceiling decides a
            // short clip: 4300 ms gives 4.3, ceiling 5, short; 5100 ms gives 5.1, ceiling 6, not
            // short.
            BigDecimal bigDecimal = BigDecimalUtil.div(String.valueOf(getDuration().getValue()), String.valueOf(1000), 1);
            SmartLog.d(TAG, "Export video time is : " + bigDecimal.doubleValue() + "s");
            boolean durationLessThanFiveSeconds = Math.ceil(bigDecimal.floatValue()) <= 5;
            // Edits, a changed resolution or a short clip need the full re-encode through the
            // export manager. Otherwise the source is clipped directly, and that path falls back
            // to the export manager if it fails.
            if (isHasAction() || isHasChangeResolution() || durationLessThanFiveSeconds) {
                setNormalExport(true);
                exportManager.exportVideo(mEditor, this, properties, fileName);
            } else {
                setNormalExport(false);
                exportSingleVideoData(mEditor, properties, fileName);
            }
            // Statistics are filled in after the export has been launched, and the timer starts
            // last.
            mExportJsonData.setExportResultion(properties.getHeight() + "x" + properties.getWidth());
            mExportJsonData.setExportFPS(properties.getFrameRate() + "");
            mExportJsonData.setExportEncode(properties.getEncodeType().toString());
            mExportJsonData.setExportType("1");
            mExportJsonData.setExportMaterialList(
                    PetalLogUtils.listToString(HVEUtil.getDataProjectResourceId(mEditor.createDataProject())));
            // Timing starts
            mExportStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Suspend video export
     *
     * @param clickOk    Ok button statistics, true Ok button click, false Cancel button click
     */
    public void interruptVideoExport(boolean clickOk) {
        // Stops the export manager when one exists and the direct clipper when one exists. The
        // interrupt event is logged only when clickOk is true. Progress is then reset to 1 and the
        // failed-progress base to 0.
        if (exportManager != null) {
            // Suspend video export
            exportManager.interruptVideoExport();
            if (clickOk){
                //Get the current time
                long endTime = System.currentTimeMillis();
                long exportTime = (endTime - mExportStartTime)/1000;
                //Calculate the time consumption
                mExportJsonData.setExportTime(String.valueOf(exportTime));
                TrackingManagementData.logResultEvent("300101226009",
                        "rough_cut_save_interrupt", mExportJsonData, 1);
            }
        }
        if (mediaClip != null) {
            mediaClip.stop();
        }
        // reset failed progress
        failedProgress = 0;
        // Update the status
        if (exportProgress != null) {
            exportProgress.postValue(1);
        }
    }

    /**
     * Rotates the first asset of lane 0. At 90 and 270 degrees the asset is sized to the corrected
     * screen size, at other angles to the size recorded in initAsset. The crop view is then
     * re-initialized with the negated rotation, and the preview is redrawn at the current time.
     */
    public void setRotation(int rotation, CropView cropView) {
        if (mHVETimeLine == null) {
            return;
        }
        HVELane lane = mHVETimeLine.getVideoLane(0);
        if (lane == null) {
            return;
        }
        List<HVEAsset> laneAssets = lane.getAssets();
        if (laneAssets == null || laneAssets.isEmpty()) {
            return;
        }
        HVEAsset lanaAsset = laneAssets.get(0);
        // The corrected size is computed on first use from the canvas height and width (passed in
        // that order) and the recorded asset size. Later calls reuse it until the setters change
        // it.
        if (this.hScreenWidth == 0f || this.hScreenHeight == 0f) {
            float[] wh = ImageUtil.correctionWH(mEditor.getCanvasHeight(), mEditor.getCanvasWidth(), this.mAssetWidth, this.mAssetHeight);
            this.hScreenWidth = wh[0];
            this.hScreenHeight = wh[1];
        }
        ((HVEVisibleAsset) lanaAsset).setRotation(rotation);

        if (rotation == 90 || rotation == 270) {
            ((HVEVisibleAsset) lanaAsset).setSize(hScreenWidth, hScreenHeight);
        } else {
            ((HVEVisibleAsset) lanaAsset).setSize(mAssetWidth, mAssetHeight);
        }

        SmartLog.i("CropView", "[setRotation] here.");
        cropView.initialize(cropView.getCrop(), mRectVideoClipBound, -rotation);

        mEditor.refresh(mHVETimeLine.getCurrentTime());
    }

    // Initialize asset information.
    public void initAsset() {
        // Returns early without setting duration or export settings when the editor, its timeline
        // or mediaData is missing.
        SmartLog.i(TAG, "[initAsset] run initAsset");

        if (mEditor == null) {
            SmartLog.i(TAG, "[initAsset] mEditor is null");
            return;
        }

        mHVETimeLine = mEditor.getTimeLine();
        if (mHVETimeLine == null) {
            SmartLog.i(TAG, "[initAsset] mHVETimeLane is null");
            return;
        }

        if (mediaData == null) {
            SmartLog.i(TAG, "[initAsset] path is empty!");
            return;
        }

        // Reuses the first video lane if one exists, otherwise creates it. The source is then
        // appended with its known duration and size.
        mVideoLane = mHVETimeLine.getVideoLane(0);
        if (mVideoLane == null) {
            mVideoLane = mHVETimeLine.appendVideoLane();
        }
        mHveAsset = mVideoLane.appendVideoAsset(mediaData.getPath(), mediaData.getDuration(),
                mediaData.getWidth(), mediaData.getHeight());

        // Posted before the null check, so observers can receive null.
        asset.postValue(mHveAsset);
        if (mHveAsset == null) {
            SmartLog.e(TAG, "[initAsset] mHveAsset is null");
            return;
        }
        mHveAsset.setCanvas(new HVECanvas(new HVEColor(26f, 26f, 26f, 255f)));

        mEditor.setBackgroundColor(Color.parseColor("#00181818"));

        // Applies the stored trim-in and trim-out so a rebuilt asset keeps the earlier cut.
        // onReset relies on this when it keeps the cut.
        mVideoLane.cutAsset(mHveAsset.getIndex(), mediaData.getCutTrimIn(), HVELane.HVETrimType.TRIM_IN);
        mVideoLane.cutAsset(mHveAsset.getIndex(), mediaData.getCutTrimOut(), HVELane.HVETrimType.TRIM_OUT);

        long currentPosition = mediaData.getCutTrimIn();
        // Seek to the trim-in point, then apply the rotation and record the asset size.
        mEditor.seekTimeLine(currentPosition, new HuaweiVideoEditor.SeekCallback() {
            @Override
            public void onSeekFinished() {
                // Rotation and asset size are applied in the seek callback, so mAssetWidth/Height
                // keep their old values until the seek finishes.
                if (mHveAsset != null && mediaData != null) {
                    mHveAsset.setRotation(mediaData.getRotation());
                    HVESize size = mHveAsset.getSize();
                    if (size != null) {
                        setAssetWidth(size.width);
                        setAssetHeight(size.height);
                    }
                }
            }
        });

        // Obtain the total duration of the current assets in the timeline.
        duration.postValue(mHVETimeLine.getDuration());

        // Export settings come from the source: width is the longer side and height the shorter.
        // For example, a 1080x1920 source gives width 1920 and height 1080.
        HVEVisibleFormatBean videoProperty = HVEUtil.getSingleVideoProperty(mediaData.getPath());
        if (videoProperty == null) {
            SmartLog.e(TAG, "videoProperty is null");
            return;
        }
        originWidth = videoProperty.getWidth();
        originHeight = videoProperty.getHeight();
        width = Math.max(originWidth, originHeight);
        height = Math.min(originWidth, originHeight);
        frameRate = videoProperty.getFrameRate() <= 0 ? 30 : videoProperty.getFrameRate();
        oriWidth = originWidth;
        oriHeight = originHeight;
        bitRate = videoProperty.getBitRate();
    }

    // Width rounded up to a multiple of 4.
    public int getOriginWidth() {
        // Rounds up to a multiple of 4; for example, 1078 % 4 = 2, so 1078 + 2 = 1080. A width of
        // 1080 is returned unchanged.
        if (originWidth % 4 != 0) {
            return originWidth + (4 - (originWidth % 4));
        }
        return originWidth;
    }

    // Height rounded up to a multiple of 4.
    public int getOriginHeight() {
        // Same rounding as the width; for example, 718 becomes 720.
        if (originHeight % 4 != 0) {
            return originHeight + (4 - (originHeight % 4));
        }
        return originHeight;
    }

    /**
     * Changes only the values behind the rounded getters and getSupportedSize. The origin size
     * used by export, set in initAsset, stays as it is.
     */
    public void setOriginResolution(int originWidth, int originHeight) {
        this.originWidth = originWidth;
        this.originHeight = originHeight;
    }

    public void compareCutData() {
        compareCutData(mediaData);
    }

    /**
     * Marks an edit when the crop corners differ from (0,0)-(1,1), when HVE width, height or
     * rotation is non-zero, or when either mirror flag is set. Nothing changes if oldCutData or
     * cutData is null. hasAction then drives the export path and the size estimate.
     */
    public void compareCutData(MediaData cutData) {
        if (oldCutData != null && cutData != null) {
            boolean isTrim = false;
            if (0f != cutData.getGlLeftBottomX() || 0f != cutData.getGlLeftBottomY()) {
                isTrim = true;
            }
            if (1f != cutData.getGlRightTopX() || 1f != cutData.getGlRightTopY()) {
                isTrim = true;
            }
            boolean isRotate = false;
            if (0f != cutData.getHVEWidth() || 0f != cutData.getHVEHeight() || 0f != cutData.getRotation()) {
                isRotate = true;
            }
            boolean isMirrored = false;
            if (cutData.isMirrorStatus() || cutData.isVerticalMirrorStatus()) {
                isMirrored = true;
            }
            setHasAction(isRotate || isMirrored || isTrim);
        }
    }

    public MediaData getOldCutData() {
        return oldCutData;
    }

    public void setOldCutData(MediaData oldCutData) {
        this.oldCutData = oldCutData;
    }

    public HVETimeLine getHVETimeLine() {
        return mHVETimeLine;
    }

    public MediaData getMediaData() {
        return mediaData;
    }

    /**
     * Clears the edit flag and both mirrors on the asset, and replaces mediaData with a fresh copy
     * from the source that keeps the trim points. The asset on the lane is not rebuilt.
     */
    public void onlyResetCrop() {
        setHasAction(false);
        failedProgress = 0;
        if (mHveAsset != null) {
            mHveAsset.setMirrorStateWithAction(false);
            mHveAsset.setVerticalMirrorState(false);
        }
        mediaData = resetMediaData(true);
    }

    /**
     * Runs the same crop and rotation tests as compareCutData but ignores mirroring. mediaData
     * must be non-null.
     */
    public boolean isNeverOperated() {
        boolean isTrim = false;
        if (0f != mediaData.getGlLeftBottomX() || 0f != mediaData.getGlLeftBottomY()) {
            isTrim = true;
        }
        if (1f != mediaData.getGlRightTopX() || 1f != mediaData.getGlRightTopY()) {
            isTrim = true;
        }
        boolean isRotate = false;
        if (0f != mediaData.getHVEWidth() || 0f != mediaData.getHVEHeight() || 0f != mediaData.getRotation()) {
            isRotate = true;
        }
        return !isRotate && !isTrim;
    }

    /**
     * Removes the asset and rebuilds it through initAsset from fresh media data. With isCutReset
     * true, the trim points are kept and the current time is not touched. With false, both are
     * dropped and the time goes to 0.
     */
    public void onReset(boolean isCutReset) {
        setHasAction(false);
        setHasChangeResolution(false);
        setResolutionMode(0);
        failedProgress = 0;
        long timeStamp = 0;
        if (mHveAsset != null && mVideoLane != null) {
            mVideoLane.removeAsset(mHveAsset.getIndex());
        }
        if (!isCutReset) {
            // setValue, unlike postValue, must be called on the main thread.
            currentTime.setValue(timeStamp);
        }
        mediaData = resetMediaData(isCutReset);
        initAsset();
        // A canvas resize with rotation 0 happens only when lane 0 holds exactly one asset.
        resetSizeCanvas(0);
        // duration maybe change
        duration.postValue(mHVETimeLine.getDuration());
    }

    /**
     * Seek callback used by rePlay. It plays the whole timeline from 0, whereas playTimeLine
     * resumes from the current position.
     */
    private void restartTimeLine() {
        if (mEditor != null && mHVETimeLine != null) {
            mEditor.playTimeLine(0L, mHVETimeLine.getEndTime());
        }
    }

    public void setCutData(MediaData mediaData) {
        this.mediaData = mediaData;
    }

    /**
     * Builds new media data from the current path and a fresh read of the source properties. Both
     * mirrors are off, and crop and rotation are not copied. Trim points are copied only when
     * isCutReset is true. If mediaData is null, an empty object is returned; if the properties
     * cannot be read, only the path is set.
     */
    public MediaData resetMediaData(boolean isCutReset) {
        MediaData entryMediaData = new MediaData();
        if (mediaData == null) {
            return entryMediaData;
        }
        entryMediaData.setPath(mediaData.getPath());
        HVEVisibleFormatBean videoProperty = HVEUtil.getVideoProperty(mediaData.getPath());
        if (videoProperty == null) {
            return entryMediaData;
        }
        entryMediaData.setType(1);
        entryMediaData.setWidth(videoProperty.getWidth());
        entryMediaData.setHeight(videoProperty.getHeight());
        entryMediaData.setDuration(videoProperty.getDuration());
        entryMediaData.setFrameRate(videoProperty.getFrameRate());
        entryMediaData.setBitRate(videoProperty.getBitRate());
        entryMediaData.setSampleRate(videoProperty.getSampleRate());
        entryMediaData.setChannelCount(videoProperty.getChannelCount());
        entryMediaData.setBitDepth(videoProperty.getBitDepth());
        entryMediaData.setMime(videoProperty.getMime());
        entryMediaData.setVideoFormat(videoProperty.getVideoFormat());
        entryMediaData.setMirrorStatus(false);
        entryMediaData.setVerticalMirrorStatus(false);
        if (isCutReset) {
            entryMediaData.setCutTrimIn(mediaData.getCutTrimIn());
            entryMediaData.setCutTrimOut(mediaData.getCutTrimOut());
        }
        return entryMediaData;
    }

    // Processing Logic of the Back Button.
    public void onBackToUndoMirror() {
        // For each axis, when the current flag and the mirror flag differ, both the mirror flag
        // and the asset are set to the current flag. For example, current true and mirror false
        // makes both true. Equal flags leave the asset alone. The redraw runs only if the editor
        // still exists.
        if (mHveAsset == null) {
            SmartLog.w(TAG, "[onBackToUndoMirror] : mHveAsset is null.");
            return;
        }
        // Restore the mirror state of the last operation of the asset.
        if (isHorizontalCurrentStatus() && !isHorizontalMirrorStatus()) {
            setHorizontalMirrorStatus(isHorizontalCurrentStatus());
            mHveAsset.setMirrorStateWithAction(isHorizontalCurrentStatus());
        } else if (!isHorizontalCurrentStatus() && isHorizontalMirrorStatus()) {
            setHorizontalMirrorStatus(isHorizontalCurrentStatus());
            mHveAsset.setMirrorStateWithAction(isHorizontalCurrentStatus());
        }

        if (isVerticalCurrentStatus() && !isVerticalMirrorStatus()) {
            setVerticalMirrorStatus(isVerticalCurrentStatus());
            mHveAsset.setVerticalMirrorState(isVerticalCurrentStatus());
        } else if (!isVerticalCurrentStatus() && isVerticalMirrorStatus()) {
            setVerticalMirrorStatus(isVerticalCurrentStatus());
            mHveAsset.setVerticalMirrorState(isVerticalCurrentStatus());
        }
        if (mEditor == null) {
            SmartLog.w(TAG, "[onBackToUndoMirror] : mEditor is null.");
            return;
        }
        mEditor.refresh(mHveAsset.getStartTime());
    }

    /**
     * Replaces the asset with the file at path but keeps its trim-in and trim-out, which are read
     * before the removal. The new asset is appended without a known duration or size. The rational
     * is then set to (0, 0), and the preview seeks to the current time.
     */
    public void reInitAsset(String path) {
        if (mediaData == null || TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "[reInitAsset] mediaData == null || TextUtils.isEmpty(path)");
            return;
        }
        if (mHveAsset == null) {
            SmartLog.e(TAG, "[reInitAsset] mHveAsset == null");
            return;
        }
        long trimIn = mHveAsset.getTrimIn();
        long trimOut = mHveAsset.getTrimOut();
        // Index 0 is where initAsset placed the asset in this lane.
        mVideoLane.removeAsset(0);
        mVideoLane = mHVETimeLine.getVideoLane(0);
        if (mVideoLane == null) {
            mVideoLane = mHVETimeLine.appendVideoLane();
        }
        mHveAsset = mVideoLane.appendVideoAsset(path);
        asset.postValue(mHveAsset);
        mEditor.setRationalImpl(new HVERational(0, 0));

        if (mHveAsset != null) {
            mHveAsset.setCanvas(new HVECanvas(new HVEColor(26f, 26f, 26f, 255f)));
        }

        mVideoLane.cutAsset(0, trimIn, HVELane.HVETrimType.TRIM_IN);
        mVideoLane.cutAsset(0, trimOut, HVELane.HVETrimType.TRIM_OUT);

        long currentPosition = mHVETimeLine.getCurrentTime();

        mEditor.seekTimeLine(currentPosition);
    }

    // single export
    private void exportSingleVideoData(HuaweiVideoEditor editor, HVEVideoProperty properties, String mPath) {
        if (mHveAsset == null) {
            return;
        }

        // A space failure is reported through onCompileFailed with code 5003, and no clip starts.
        if (!MediaClip.isRemainSpaceEnough(mHveAsset)) {
            onCompileFailed(5003, "insufficient disk space");
            return;
        }
        // A clip still running from an earlier call is stopped first.
        if (mediaClip != null) {
            mediaClip.stop();
        }
        MediaClip.ProgressCallback progressCallback = new MediaClip.ProgressCallback() {

            @Override
            public void onProgress(int percentage) {
                SmartLog.i(TAG, "media clip progress=" + percentage);
                // The clipper reports a percentage, so it is fed to onCompileProgress against a
                // duration of 100.
                long timestamp = percentage;
                onCompileProgress(timestamp, 100L);
            }

            @Override
            public void onSucceed(long durationMs) {
                // Registers the output file with the export size and the clip's duration to get
                // its Uri, then reports 100 and the finish.
                Uri uri = FileUtil.notifyVideoFile(mPath, properties.getWidth(), properties.getHeight(), durationMs);
                onCompileProgress(100L, 100L);
                onCompileFinished(mPath, uri);
                failedProgress = 0;
            }

            @Override
            public void onFailed() {
                SmartLog.i(TAG, "media clip failed");
                // Keeps the progress already shown as the base for the export manager run.
                // onCompileProgress scales the new run into the remaining range, so the bar
                // continues instead of restarting.
                Integer baseProgress = exportProgress.getValue();
                if (baseProgress != null) {
                    failedProgress = baseProgress;
                }
                exportManager.exportVideo(editor, SingleEditViewModel.this, properties, mPath);
            }

            @Override
            public void onInterrupted() {
                // An interrupt is only logged; interruptVideoExport already resets the progress.
                SmartLog.i(TAG, "media clip interrupted");
            }
        };
        mediaClip = new MediaClip(editor, properties, mediaData.getPath(), mPath, progressCallback);
        // Clips from trim-in to trim-in plus duration, converted from ms to µs by multiplying by
        // 1000. For example, trim-in 2000 and duration 3000 give 2,000,000 to 5,000,000.
        long trimIn = mHveAsset.getTrimIn();
        long trimOut = mHveAsset.getTrimIn() + mHveAsset.getDuration();
        mediaClip.setBeginPts(trimIn * 1000);
        mediaClip.setEndPts(trimOut * 1000);
        mediaClip.start();
    }

    public List<String> getListName() {
        return listName;
    }

    public void setListName(List<String> listName) {
        this.listName = listName;
    }

    /**
     * Returns null for an index outside the list or when the list was never built.
     */
    public String getListName(int enumPos) {
        return listName != null && enumPos < listName.size() && enumPos >= 0 ? listName.get(enumPos) : null;
    }

    /**
     * An empty or unknown name maps to index 0, the first entry.
     */
    public int getListNameIndex(String styleName) {
        if (StringUtil.isEmpty(styleName)) {
            return 0;
        }
        if (listName.contains(styleName)) {
            return listName.indexOf(styleName);
        }
        return 0;
    }

    private List<String> listName;

    // style name
    public List<String> getStyleSpecName() {

        // Labels use the default locale's number format, so digits and the decimal separator
        // follow the locale.
        String one = NumberFormat.getInstance().format(1);
        String three = NumberFormat.getInstance().format(3);
        String four = NumberFormat.getInstance().format(4);
        String nine = NumberFormat.getInstance().format(9);
        String sixteen = NumberFormat.getInstance().format(16);
        String twentyOne = NumberFormat.getInstance().format(21);

        // Replaces listName, so getListName and getListNameIndex use this list afterwards. The
        // order must match getStyleSpecImg entry by entry.
        listName = new ArrayList<>();
        listName.add(getApplication().getString(R.string.free));
        listName.add(getApplication().getString(R.string.full));
        listName.add(nine + ":" + sixteen);
        listName.add(sixteen + ":" + nine);
        listName.add(one + ":" + one);
        listName.add(four + ":" + three);
        listName.add(three + ":" + four);
        listName.add(NumberFormat.getInstance().format(2.35) + ":" + one);
        listName.add(nine + ":" + twentyOne);
        listName.add(twentyOne + ":" + nine);

        return listName;
    }

    // style img
    public List<Integer> getStyleSpecImg() {
        // Drawables in the same order as the labels from getStyleSpecName.
        List<Integer> stringList = new ArrayList<>();

        stringList.add(R.drawable.crop_free);
        stringList.add(R.drawable.crop_full);
        stringList.add(R.drawable.crop_9_16);
        stringList.add(R.drawable.crop_16_9);
        stringList.add(R.drawable.crop_1_1);
        stringList.add(R.drawable.crop_4_3);
        stringList.add(R.drawable.crop_3_4);
        stringList.add(R.drawable.crop_2_35_1);
        stringList.add(R.drawable.crop_9_21);
        stringList.add(R.drawable.crop_21_9);

        return stringList;
    }

    /**
     * Tiers by the source's longer and shorter side: above 1920x1080 gives 3, above 1280x720 gives
     * 2, above 856x480 gives 1, otherwise 0. Both sides must exceed a tier; for example, 1920x1080
     * gives 2, and 2560x700 gives 1.
     */
    public int getSupportedSize() {
        int w = Math.max(originWidth, originHeight);
        int h = Math.min(originWidth, originHeight);

        if (w > 1920 && h > 1080) {
            return 3;
        } else if (w > 1280 && h > 720) {
            return 2;
        } else if (w > 856 && h > 480) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * With edits, the size is estimated from resolution, frame rate and timeline end. Without
     * edits, it uses the direct-clip estimate for the source between the trim points in µs. The
     * formula is the fallback when there is no asset or that estimate is 0 or less.
     */
    public long getOriginSize(int resolutionWidth, int resolutionHeight) {
        if (isHasAction()) {
            return CodecUtil.getEstimatesExportVideoBytes(resolutionWidth, resolutionHeight, frameRate, mHVETimeLine.getEndTime(), false);
        }
        long videoSize = 0;
        HVEAsset baseAsset = mHveAsset;
        if (baseAsset != null) {
            videoSize = MediaClip.estimateSize(baseAsset.getTrimIn() * 1000, (baseAsset.getDuration() + baseAsset.getTrimIn()) * 1000, mediaData.getPath());
        }
        return videoSize > 0 ? videoSize : CodecUtil.getEstimatesExportVideoBytes(resolutionWidth, resolutionHeight, frameRate, mHVETimeLine.getEndTime(), false);
    }

    /**
     * Uses the codec-based estimate for the timeline end whether or not there are edits.
     */
    public long getExportSize(int resolutionWidth, int resolutionHeight) {
        return CodecUtil.getEstimatesExportVideoBytes(resolutionWidth, resolutionHeight, frameRate, mHVETimeLine.getEndTime(), false);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Export size used by the next export call. initAsset overwrites it with the source size.
     */
    public void setSelectResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public MutableLiveData<Integer> getExportProgress() {
        return exportProgress;
    }

    public boolean isHasAction() {
        return hasAction;
    }

    public void setHasAction(boolean hasAction) {
        this.hasAction = hasAction;
    }

    public void setAssetWidth(float WH) {
        this.mAssetWidth = WH;
    }

    public void setAssetHeight(float WH) {
        this.mAssetHeight = WH;
    }

    public float getAssetHeight() {
        return mAssetHeight;
    }

    public float getAssetWidth() {
        return mAssetWidth;
    }

    public HVEVideoAsset getHveAsset() {
        return mHveAsset;
    }

    /**
     * The MirrorStatus pair follows the state applied to the asset. onBackToUndoMirror restores
     * the asset to the CurrentStatus pair.
     */
    private boolean mHorizontalMirrorStatus;

    private boolean mHorizontalCurrentStatus;

    private boolean mVerticalMirrorStatus;

    private boolean mVerticalCurrentStatus;

    public boolean isHorizontalMirrorStatus() {
        return mHorizontalMirrorStatus;
    }

    public void setHorizontalMirrorStatus(boolean mHorizontalMirrorStatus) {
        this.mHorizontalMirrorStatus = mHorizontalMirrorStatus;
    }

    public boolean isVerticalMirrorStatus() {
        return mVerticalMirrorStatus;
    }

    public void setVerticalMirrorStatus(boolean mVerticalMirrorStatus) {
        this.mVerticalMirrorStatus = mVerticalMirrorStatus;
    }

    public boolean isHorizontalCurrentStatus() {
        return mHorizontalCurrentStatus;
    }

    public void setHorizontalCurrentStatus(boolean mHorizontalCurrentStatus) {
        this.mHorizontalCurrentStatus = mHorizontalCurrentStatus;
    }

    public boolean isVerticalCurrentStatus() {
        return mVerticalCurrentStatus;
    }

    public void setVerticalCurrentStatus(boolean mVerticalCurrentStatus) {
        this.mVerticalCurrentStatus = mVerticalCurrentStatus;
    }

    public int getResolutionMode() {
        return mResolutionMode;
    }

    public void setResolutionMode(int mResolutionMode) {
        this.mResolutionMode = mResolutionMode;
    }

    public boolean isHasChangeResolution() {
        return hasChangeResolution;
    }

    public void setHasChangeResolution(boolean hasChangeResolution) {
        this.hasChangeResolution = hasChangeResolution;
    }

    /**
     * assetOffset is a signed change to the trim. A negative value is clamped so it cannot remove
     * more than the current trim; for example, trim-in 1500 with offset -2000 becomes -1500.
     * Trim-in moves to the asset start and trim-out to its end. The new trims are then copied into
     * mediaData, and the duration is posted again.
     */
    public void cutAsset(long assetOffset, SingleCropView.CutType cutType) {
        if (mHveAsset == null) {
            return;
        }
        long currentTimeLine = 0;
        switch (cutType) {
            case TRIM_IN:
                if (-assetOffset > mHveAsset.getTrimIn()) {
                    assetOffset = -mHveAsset.getTrimIn();
                }
                mVideoLane.cutAsset(0, assetOffset, HVELane.HVETrimType.TRIM_IN);
                currentTimeLine = mHveAsset.getStartTime();
                seekTime(mHveAsset.getStartTime());
                break;
            case TRIM_OUT:
                if (-assetOffset > mHveAsset.getTrimOut()) {
                    assetOffset = -mHveAsset.getTrimOut();
                }
                mVideoLane.cutAsset(0, assetOffset, HVELane.HVETrimType.TRIM_OUT);
                currentTimeLine = mHveAsset.getEndTime();
                break;
            default:
                break;
        }
        if (mEditor != null) {
            currentTime.postValue(currentTimeLine);
            mEditor.seekTimeLine(currentTimeLine);
        }

        // Copying the asset's trims back lets initAsset reapply them after a reset that keeps the
        // cut.
        mediaData.setCutTrimIn(mHveAsset.getTrimIn());
        mediaData.setCutTrimOut(mHveAsset.getTrimOut());
        duration.postValue(mHVETimeLine.getDuration());
    }

    /**
     * Toggles from the asset's own mirror state rather than the stored flag, shows an on or off
     * toast and redraws at the asset start.
     */
    public void onHMirror(Activity activity) {
        if (mHveAsset == null) {
            return;
        }
        setHorizontalMirrorStatus(!mHveAsset.getHorizontalMirrorState());
        mHveAsset.setMirrorStateWithAction(isHorizontalMirrorStatus());
        String tip = isHorizontalMirrorStatus() ? activity.getString(R.string.openmirror) : activity.getString(R.string.closemirror);
        ToastUtils.getInstance().showToast(activity, tip, Toast.LENGTH_SHORT);

        mEditor.refresh(mHveAsset.getStartTime());
    }

    /**
     * Vertical counterpart of onHMirror, with the same toggle, toast and redraw.
     */
    public void onVMirror(Activity activity) {
        if (mHveAsset == null) {
            return;
        }
        setVerticalMirrorStatus(!mHveAsset.getVerticalMirrorState());
        mHveAsset.setVerticalMirrorState(isVerticalMirrorStatus());
        String tip = isVerticalMirrorStatus() ? activity.getString(R.string.openmirror) : activity.getString(R.string.closemirror);
        ToastUtils.getInstance().showToast(activity, tip, Toast.LENGTH_SHORT);

        mEditor.refresh(mHveAsset.getStartTime());
    }

    public void pauseTimeLine() {
        // The paused state is posted here directly, independent of onPlayStopped.
        mEditor.pauseTimeLine();
        isPlaying.postValue(false);
    }

    public void pauseTimeLineCrop() {
        // The crop flag is set before pausing, so a stop callback that arrives afterwards leaves
        // the play state alone.
        isCropFragment = true;
        mEditor.pauseTimeLine();
    }

    @Override
    public void surfaceChanged(int width, int height) {
        // Sets the preview ratio from the crop's HVE size, or (0, 0) without media data. It then
        // seeks again to the current time, clamped at 0, so the frame is redrawn.
        if (mEditor == null || mHVETimeLine == null) {
            return;
        }
        MediaData cropMediaData = getMediaData();
        if (cropMediaData == null) {
            mEditor.setRationalImpl(new HVERational(0, 0));
        } else {
            mEditor.setRationalImpl(new HVERational((int) cropMediaData.getHVEWidth(), (int) cropMediaData.getHVEHeight()));
        }
        long seekptss = mHVETimeLine.getCurrentTime();
        if (seekptss < 0) {
            seekptss = 0;
        }
        mEditor.seekTimeLine(seekptss);
    }

    public void endCut() {
        // Hands exitCutMode to the editor as its draw callback instead of leaving cut mode at
        // once.
        mEditor.setDrawTimeLineCallback(SingleEditViewModel::exitCutMode);
    }

    public void startCut() {
        // Enters cut mode for the video lane type, with 0 for both index arguments.
        mEditor.enterLaneAssetCutMode(HVELane.HVELaneType.VIDEO, 0, 0);
    }

    private static void exitCutMode(HuaweiVideoEditor editor) {
        if (editor == null) {
            return;
        }
        editor.exitLaneAssetCutMode(HVELane.HVELaneType.VIDEO);
    }

    public HVEVideoLane getVideoLane() {
        return mVideoLane;
    }

    public void setVideoLane(HVEVideoLane videoLane) {
        this.mVideoLane = videoLane;
    }

    public HVETimeLine getHveTimeLine() {
        return mHVETimeLine;
    }

    public MutableLiveData<Boolean> getIsPlayFinishedCrop() {
        return isPlayFinishedCrop;
    }

    public void onRotate(int rotation, CropView cropView) {
        setRotation(rotation, cropView);
    }

    public void refreshAfterCrop() {
        // Applies mediaData's cut range to the asset at its current rotation, resizes the canvas
        // for that rotation and redraws at the current time. A missing asset, media data or cut,
        // or a rejected cut, is logged and stops the update.
        MediaData cropMediaData = getMediaData();
        HVEVisibleAsset cropAsset = getHveAsset();
        if (cropAsset == null) {
            SmartLog.e(TAG, "invalid selected asset");
            return;
        }
        if (cropMediaData == null) {
            SmartLog.e(TAG, "invalid media data");
            return;
        }
        HVECut cutRange = mediaData.getCut();
        if (cutRange == null) {
            SmartLog.e(TAG, "no cut");
            return;
        }
        float roatation = cropAsset.getRotation();
        if (!cropAsset.setHVECut(cutRange, roatation)) {
            SmartLog.e(TAG, "set cut failed");
            return;
        }
        resetSizeCanvas(roatation);
        mEditor.seekTimeLine(mHVETimeLine.getCurrentTime());
    }

    public void resetSizeCanvas(float rotation) {
        // Resizes only when lane 0 exists and holds exactly one asset. An empty lane or a lane
        // with more than one asset is left as it is.
        if (mHVETimeLine == null) {
            return;
        }
        List<HVEVideoLane> allLanes = mHVETimeLine.getAllVideoLane();
        if (allLanes.size() == 0) {
            return;
        }
        HVEVideoLane mainLane = allLanes.get(0);
        if (mainLane == null) {
            return;
        }
        if (ArrayUtil.isEmpty(mainLane.getAssets())) {
            return;
        }
        if (mainLane.getAssets().size() > 1) {
            return;
        }
        mEditor.reSizeCanvas(rotation, 0, 0);
    }

    public void resetSizeCanvas(Activity activity, float rotation) {
        // Uses the editor and first lane looked up for the activity, not this view model's own.
        // The resize is skipped when the first asset's scale-rotation property is true.
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(activity);
        if (editor == null) {
            SmartLog.e(TAG, "reSizeCanvas editor is null");
            return;
        }
        HVELane mainLane = UIHWEditorManager.getInstance().getFirstVideoLane(activity);
        if (mainLane == null) {
            SmartLog.e(TAG, "reSizeCanvas mainLane is null");
            return;
        }
        if (ArrayUtil.isEmpty(mainLane.getAssets())) {
            return;
        }
        String isScaleRotation = mainLane.getAssets().get(0).
                getPropertiesVal(SingleEditViewModel.PREVIEW_ASSET_IS_SCALE_ROTATION);
        if (Boolean.parseBoolean(isScaleRotation)) {
            return;
        }
        editor.reSizeCanvas(rotation, 0, 0);
    }

    public void refreshPreview() {
        if (mHVETimeLine == null) {
            return;
        }
        // Redraws at the current time without moving the play position.
        mEditor.refresh(mHVETimeLine.getCurrentTime());
    }

    public void release() {
        // Pauses, stops the renderer, stops the editor and drops the references, in that order.
        // Methods that check mEditor for null then do nothing, and a second call does nothing.
        if (mEditor != null) {
            mEditor.pauseTimeLine();
            mEditor.stopRenderer();
            mEditor.stopEditor();
            mEditor = null;
            mVideoLane = null;
        }
    }

    /**
     * Nothing to do on creation; surfaceChanged sets up the preview.
     */
    @Override
    public void surfaceCreated() {

    }

    @Override
    public void surfaceDestroyed() {

    }
}
