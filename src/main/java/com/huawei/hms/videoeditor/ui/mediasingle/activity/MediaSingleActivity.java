/*
 * Runs a single-video rough-cut screen. A static entry point builds a MediaData for either the
 * editor's first entry file or the main-lane video and starts this activity with it. onCreate then
 * runs initView, initObject and initEvent in that order: views and the view model first, then the
 * intent extras and editor setup, then LiveData observers and listeners. The observers route
 * playback time, play state, duration, export progress and the loaded asset into the views.
 * Trimming, resolution choice, cropping, reset and export all go through SingleEditViewModel, and
 * export results come back through exportFinish and exportFailed on the UI thread.
 */
package com.huawei.hms.videoeditor.ui.mediasingle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.common.BaseActivity;
import com.huawei.hms.videoeditor.commonutils.ActivityStackUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaInfo;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.VideoEditorApplication;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.listener.MineMediaScanner;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryInfoManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.crop.CropFragment;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.crop.CropTimeLine;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.crop.SingleCropView;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.crop.SingleTrackView;
import com.huawei.hms.videoeditor.ui.mediasingle.dialog.ResolutionDialog;
import com.huawei.hms.videoeditor.ui.mediasingle.viewmodel.SingleEditViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 视频编辑界面
 **/
public class MediaSingleActivity extends BaseActivity {
    /**
     * Intent extra key for the Parcelable MediaData read in initObject; gotoSingleVideoActivity
     * writes the same literal instead of this constant.
     */
    public static final String MEDIA_DATA = "media_data";

    /**
     * Boolean extra, and also the SharedPreferences file name used by the experience dialog. The
     * launcher sets the extra to true when it was not called with isFromSelf, and initObject
     * copies it into isFromGallery.
     */
    public static final String MEDIA_EXPERIENCE = "media_experience";

    /**
     * SharedPreferences file that toClipActivity writes JUMP_CLIPS into under JUMP_KEY.
     */
    public static final String SP_JUMP_KEY = "sp_jump_key";

    public static final String JUMP_KEY = "single_jump_key";

    /**
     * Key inside the MEDIA_EXPERIENCE preferences; once it is set to true, later experience clicks
     * skip the confirmation dialog.
     */
    public static final String DIALOG_EXPERIENCE = "dialog_experience";

    public static final String DIALOG_GO_BACK = "dialog_go_back";

    /**
     * Values stored under JUMP_KEY; only JUMP_CLIPS is written by this class.
     */
    public static final int JUMP_SINGLE = 1;

    public static final int JUMP_CLIPS = 2;

    private static final String TAG = "MediaSingleActivity";

    /**
     * Permission passed to sendBroadcast, so only receivers holding it get the scan-file
     * broadcast.
     */
    private static final String MEDIA_SCANNER_SCAN_FILE = "com.huawei.videoeditor.permission.MEDIA_SCANNER_SCAN_FILE";

    /**
     * Owns the editor, timeline, asset, resolution state and export. It is created first in
     * initView because initObject and initEvent both use it.
     */
    private SingleEditViewModel mSingleEditViewModel;

    /**
     * Container the editor renders into. setDisplay re-attaches it on every resume and
     * configuration change, and clicking it toggles playback.
     */
    private FrameLayout mPreview;

    private TextView mVideoTime;

    /**
     * Play icon, shown only while playback is paused or the crop fragment has just closed.
     */
    private ImageView mImagePlay;

    private ConstraintLayout mResetView;

    private ConstraintLayout mResolutionView;

    private ConstraintLayout mCropView;

    /**
     * Thumbnail track and trimming view; handleAsset gives both the same asset once the view model
     * publishes it.
     */
    private SingleTrackView mVideoTrackView;

    private SingleCropView mVideoCropView;

    private TextView mExport;

    /**
     * Created lazily on the first export and set to null whenever it is dismissed, so a later
     * export builds a fresh dialog.
     */
    private CommonProgressDialog mExportDialog;

    private TextView mExperience;

    private ImageView mImageAbout;

    private ImageView mImageBack;

    /**
     * Cursor over the track, placed by a fraction of the asset's original length plus a stored
     * time point.
     */
    private CropTimeLine mCropTime;

    /**
     * True when the launch extra MEDIA_EXPERIENCE was set; it shows the about and experience
     * buttons and turns off the back confirmation.
     */
    private boolean isFromGallery;

    private FrameLayout mFlContainer;

    /**
     * Created on first use and reused; showFragment adds it to fl_container and dismissFragment
     * removes it.
     */
    private CropFragment mCropFragment;

    private FragmentManager mFragmentManager;

    private ResolutionDialog mResolutionDialog;

    /**
     * Last play state reported by the view model. It decides whether a preview click pauses or
     * plays, and showFragment forces it to false.
     */
    private boolean isPlay;

    /**
     * Read from the "baseService" extra; it selects the give-up wording of the back confirmation
     * dialog.
     */
    private boolean isBaseService = false;

    /**
     * 跳转到该页面
     *
     * @param activity 调转到该页面的 发起者
     * @param isFromSelf true时使用主轨道素材，且不关闭发起者
     */
    public static void gotoSingleVideoActivity(Activity activity, boolean isFromSelf) {
        SmartLog.d(TAG, "[gotoSingleVideoActivity] isFromSelf is " + isFromSelf);
        if (!ActivityUtils.isValid(activity)) {
            SmartLog.e(TAG, "gotoSingleVideoActivity activity is unValid ！");
            return;
        }
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(activity);
        if (editor == null) {
            SmartLog.e(TAG, "gotoSingleVideoActivity editor is null ！");
            return;
        }
        if (editor.getTimeLine() == null) {
            SmartLog.e(TAG, "gotoSingleVideoActivity timeLine is null ！");
            return;
        }
        // The path comes from the first entry media if there is one, otherwise from the main-lane
        // asset of the calling activity.
        String path = "";
        List<MediaData> MediaDataList = EntryInfoManager.getInstance().getMediaDataList(activity);
        if (!MediaDataList.isEmpty()) {
            path = MediaDataList.get(0).getPath();
        }
        Intent intent = new Intent(activity, MediaSingleActivity.class);
        MediaData mediaData = new MediaData();
        // isFromSelf always uses the main lane, even when an entry path exists; a non-video main
        // asset aborts the jump.
        if (isFromSelf || StringUtil.isEmpty(path)) {
            HVEAsset asset = UIHWEditorManager.getInstance().getMainLaneAsset(activity.hashCode());
            if (!(asset instanceof HVEVideoAsset)) {
                SmartLog.e(TAG, "gotoSingleVideoActivity error: asset is invalid ！");
                return;
            }
            path = asset.getPath();
        }
        // A null property bean means the file could not be probed, so the method returns without
        // starting anything.
        HVEVisibleFormatBean visibleFormatBean = HVEUtil.getSingleVideoProperty(path);
        if(visibleFormatBean == null){
            return;
        }
        mediaData.setPath(path);
        mediaData.setWidth(visibleFormatBean.getWidth());
        mediaData.setHeight(visibleFormatBean.getHeight());
        mediaData.setType(1);
        mediaData.setDuration(visibleFormatBean.getDuration());
        // These literal keys must stay equal to MEDIA_DATA and MEDIA_EXPERIENCE, which initObject
        // reads.
        intent.putExtra("media_data", mediaData);
        intent.putExtra("media_experience", !isFromSelf);
        activity.startActivityForResult(intent, 1017);
        // When the launch is not from self, the caller is closed and this screen replaces it;
        // otherwise the caller stays to receive the result.
        if (!isFromSelf) {
            activity.finish();
        }
    }

    /**
     * Binds every view-model LiveData to this activity's lifecycle and attaches the view
     * listeners. It must run after initView, because all these fields are assigned there.
     */
    @SuppressLint({"ClickableViewAccessibility", "StringFormatMatches"})
    private void initEvent() {
        mSingleEditViewModel.getCurrentTime()
                .observe(this, currentTime -> handleCurrentTime(currentTime));

        mSingleEditViewModel.getPlayState()
                .observe(this, isPlaying -> handlePlayState(isPlaying));

        mSingleEditViewModel.getDuration()
                .observe(this, duration -> handleDuration(duration));

        mSingleEditViewModel.getExportProgress()
                .observe(this, progress -> handleExportProgress(progress));

        mSingleEditViewModel.getAsset().observe(this, videoAsset -> handleAsset(videoAsset));
        mImageBack.setOnClickListener(new OnClickRepeatedListener(v -> handleBackClick(v)));
        mImageAbout.setOnClickListener(new OnClickRepeatedListener(v -> handleAboutClick(v)));
        mExperience.setOnClickListener(new OnClickRepeatedListener(v -> handleExperienceClick(v)));
        mExport.setOnClickListener(new OnClickRepeatedListener(v -> handleExportClick(v)));
        mResolutionView.setOnClickListener(new OnClickRepeatedListener(v -> handleResolutionClick(v)));
        mResetView.setOnClickListener(new OnClickRepeatedListener(v -> handleResetClick(v)));
        mCropView.setOnClickListener(new OnClickRepeatedListener(v -> handleCropClick(v)));
        // Trim protocol: isInCut pauses and, for the right handle, calls startCut; cut forwards
        // each drag point; cutComplete calls endCut for the right handle and then replays.
        // startCut and endCut are paired only for TRIM_OUT.
        mVideoCropView.setCutVideoListener(new SingleCropView.CutVideoResult() {
            @Override
            public void cutComplete(SingleCropView.CutType type) {
                if (type == SingleCropView.CutType.TRIM_IN) {
                    TrackingManagementData.logEventIn("300101226005", "rough_cut_slide_left", null);
                }
                if (type == SingleCropView.CutType.TRIM_OUT) {
                    TrackingManagementData.logEventIn("300101226006", "rough_cut_slide_right", null);
                    mSingleEditViewModel.endCut();
                }
                // Replays for both handle types after logging.
                mSingleEditViewModel.rePlay(type);
            }

            @Override
            public void isInCut(SingleCropView.CutType type) {
                mSingleEditViewModel.pauseTimeLine();
                if (type == SingleCropView.CutType.TRIM_OUT) {
                    mSingleEditViewModel.startCut();
                }
            }

            @Override
            public void cut(long point, SingleCropView.CutType type) {
                mSingleEditViewModel.cutAsset(point, type);
            }
        });
        mPreview.setOnClickListener(v -> handlePlayClick(v));
        // The play icon does not consume touches, they reach the preview below
        mImagePlay.setOnTouchListener((view, event) -> false);
    }

    /**
     * Reads the launch intent once the view model exists. It then feeds the view model in order:
     * media data, then an editor bound to this activity, then the asset. If the asset is already
     * set, the observer added later in initEvent still receives it, because LiveData gives its
     * latest value to new active observers.
     */
    private void initObject() {
        if (ShortcutUtils.getInstance().isCreatShortcut) {
            ShortcutUtils.addShortCut(this);
        }
        SafeIntent intent = new SafeIntent(getIntent());
        isBaseService = intent.getBooleanExtra("baseService", false);
        isFromGallery = intent.getBooleanExtra(MEDIA_EXPERIENCE, false);
        // The about icon and the experience button exist only on the gallery launch path.
        mImageAbout.setVisibility(isFromGallery ? View.VISIBLE : View.GONE);
        mExperience.setVisibility(isFromGallery ? View.VISIBLE : View.GONE);
        mExperience.requestFocus();

        mSingleEditViewModel.initMediaData(intent.getParcelableExtra(MEDIA_DATA));
        mSingleEditViewModel.initEditor(this);
        mSingleEditViewModel.initAsset();
    }

    /**
     * Finds all views and creates the view model scoped to this activity through an
     * application-backed factory, so it survives configuration changes. It also gives the three
     * tool buttons one shared square size.
     */
    private void initView() {
        ViewModelProvider.AndroidViewModelFactory factory =
            new ViewModelProvider.AndroidViewModelFactory(getApplication());
        mSingleEditViewModel = new ViewModelProvider(this, factory).get(SingleEditViewModel.class);

        mImageBack = findViewById(R.id.iv_back);
        mImageAbout = findViewById(R.id.iv_about);
        mExperience = findViewById(R.id.tv_experience);
        mExport = findViewById(R.id.tv_save);
        mPreview = findViewById(R.id.preview_layout);
        mImagePlay = findViewById(R.id.ifv_play);
        mResetView = findViewById(R.id.reset_view);
        mResolutionView = findViewById(R.id.resolution_view);
        mCropView = findViewById(R.id.crop_view);
        mFlContainer = findViewById(R.id.fl_container);

        // One LayoutParams object is shared by the reset, resolution and crop buttons, so all
        // three always have the same size and margins.
        LinearLayout.LayoutParams constraintLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Big views use 72dp in every language; otherwise Chinese uses 56dp and other languages
        // 64dp. For example, 64dp at density 3 gives 192px.
        int waitDP;
        if (LanguageUtils.isZh()) {
            if (PadUtil.isBigView(this)) {
                waitDP = SizeUtils.dp2Px(this, 72);
            } else {
                waitDP = SizeUtils.dp2Px(this, 56);
            }
        } else {
            if (PadUtil.isBigView(this)) {
                waitDP = SizeUtils.dp2Px(this, 72);
            } else {
                waitDP = SizeUtils.dp2Px(this, 64);
            }
        }
        // On big views the pixel size is passed through bigViewValue again for both width and
        // height.
        constraintLayout.width = (PadUtil.isBigView(this)) ? PadUtil.bigViewValue(this, waitDP) : waitDP;
        constraintLayout.height = (PadUtil.isBigView(this)) ? PadUtil.bigViewValue(this, waitDP) : waitDP;
        constraintLayout.setMarginStart(SizeUtils.dp2Px(this, 2));
        constraintLayout.setMarginEnd(SizeUtils.dp2Px(this, 2));
        mResetView.setLayoutParams(constraintLayout);
        mResolutionView.setLayoutParams(constraintLayout);
        mCropView.setLayoutParams(constraintLayout);
        mVideoTrackView = findViewById(R.id.normal_videoTrackView);
        mVideoCropView = findViewById(R.id.crop_video_view);
        mVideoTime = findViewById(R.id.tv_video_time);
        mCropTime = findViewById(R.id.crop_timeline);
    }

    /**
     * With a MediaStore Uri it opens the gallery on that Uri; without one it broadcasts a scan
     * request for the file. In both cases it then closes every activity tracked by
     * ActivityStackUtil.
     */
    private void judgeGoToPhotoBrowser(File file, Uri insertUri) {
        if (insertUri != null) {
            FileUtil.goToPhotoBrowser(this, insertUri);
        } else {
            final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent, MEDIA_SCANNER_SCAN_FILE);
        }
        ActivityStackUtil.getInstance().finishAllActivity();
    }

    /**
     * Closes the progress dialog only while the activity is still alive, and clears it for the
     * next export. Error code 5001 produces no failure toast; every other code does.
     */
    private void handleExportFailed(int errorCode) {
        if (mExportDialog != null && mExportDialog.isShowing() && !isDestroyed() && !isFinishing()) {
            mExportDialog.dismiss();
            mExportDialog = null;
        }
        if (errorCode != 5001) {
            ToastWrapper.makeText(this, getResources().getString(R.string.save_fail_simple)).show();
        }
    }

    /**
     * Runs on the UI thread after a successful export: it shows a toast, closes the dialog, makes
     * sure the file is indexed and then opens it in the gallery.
     */
    private void handleExportFinish(String outputPath, Uri insertUri) {
        ToastWrapper.makeText(this,
                new StringBuilder(" ")
                        .append(getResources().getString(R.string.export_toast_tips))
                        .append(" ").toString()).show();
        if (mExportDialog != null && mExportDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            mExportDialog.dismiss();
            mExportDialog = null;
        }
        // With no path reported, it assumes Pictures/VideoEditor/petal_ followed by a
        // yyyyMMdd_HHmmss timestamp and .mp4.
        if (outputPath == null) {
            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    + File.separator + "VideoEditor"
                    + File.separator + "petal_"
                    + TimeUtils.formatTimeByUS(System.currentTimeMillis(),"yyyyMMdd_HHmmss") + ".mp4";
        }
        if (!TextUtils.isEmpty(outputPath)) {
            // The scanner gets the application context, so it does not hold on to this activity.
            new MineMediaScanner(this.getApplicationContext(), outputPath, null);
        }
        // Only when the exporter gave no Uri is the file inserted into MediaStore. The export
        // callback also fires only in this branch, and only when both the editor and the callback
        // exist.
        if (insertUri == null) {
            try {
                insertUri = FileUtil.insert(getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        generateSaveValue(new File(outputPath)));
            } catch (IOException e) {
                SmartLog.e(TAG, "saveSuccess: IOException");
                insertUri = null;
            }
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.setMediaPath(outputPath);
            if (mSingleEditViewModel.getEditor() != null
                    && VideoEditorApplication.getInstance().getMediaExportCallBack() != null) {
                VideoEditorApplication.getInstance().getMediaExportCallBack()
                        .onMediaExportSuccess(mediaInfo);
            }
        }
        // Without a Uri the screen stays open and the gallery is not opened.
        if (insertUri == null) {
            return;
        }
        judgeGoToPhotoBrowser(new File(outputPath), insertUri);
    }

    /**
     * Builds the MediaStore row for an exported video. It throws IOException only from resolving
     * the canonical path.
     */
    private ContentValues generateSaveValue(File file) throws IOException {
        ContentValues values = new ContentValues(10);
        String fileName = file.getName();
        // The title is the text before the first dot, so "clip.final.mp4" gives "clip". A name
        // that starts with a dot gives an empty first element.
        String[] displayName = fileName.split("\\.");
        if (displayName.length > 0) {
            values.put(MediaStore.Video.Media.TITLE, displayName[0]);
        }
        values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.Media.DATA, file.getCanonicalPath());
        long dateTaken = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        // DATE_TAKEN is stored in milliseconds and DATE_MODIFIED in seconds, so the same instant
        // is divided by 1000 here.
        values.put(MediaStore.Video.Media.DATE_MODIFIED, dateTaken / 1000);
        // Written as width x height from the view model's chosen output size, for example
        // "1280x720".
        values.put(MediaStore.Video.Media.RESOLUTION, mSingleEditViewModel.getWidth() + "x" + mSingleEditViewModel.getHeight());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        HuaweiVideoEditor editor = mSingleEditViewModel.getEditor();
        if (editor != null && editor.getTimeLine() != null) {
            // Duration is added only when an editor with a timeline exists; otherwise the column
            // is left out.
            values.put(MediaStore.Video.Media.DURATION, editor.getTimeLine().getDuration());
        }
        values.put(MediaStore.Video.Media.SIZE, file.length());

        return values;
    }

    /**
     * currentTime is relative to the trimmed start, so trimIn is added to get the source position,
     * which is then divided by the original length. For example, trimIn 2000, current 1000 and
     * length 10000 give 0.3. The raw current time is also stored as the time point for later
     * recomputation.
     */
    private void handleCurrentTime(Long currentTime) {
        HVEAsset hveAsset = mSingleEditViewModel.getHveAsset();
        if (mCropTime != null && hveAsset != null) {
            float seek = BigDecimalUtil.div(hveAsset.getTrimIn() + currentTime, hveAsset.getOriginLength());
            mCropTime.setTimeLine(seek);
            mCropTime.setTimePoint(currentTime);
        }
    }

    /**
     * Records the state for handlePlayClick and shows the play icon only when paused.
     */
    private void handlePlayState(Boolean isPlaying) {
        isPlay = isPlaying;
        setPlayViewVisibility(isPlaying, false);
    }

    private void handleBackClick(View v) {
        onBackPressed();
    }

    /**
     * Opens the resolution dialog. Each option stores the long side first, a mode from 0 to 3, and
     * whether the resolution differs from the original. For example, original 1080x1920 becomes
     * setSelectResolution(1920, 1080) with mode 0. The original size is read once, when the dialog
     * is built.
     */
    private void handleResolutionClick(View v) {
        TrackingManagementData.logEventIn("300101226003", "rough_cut_resolution", null);
        int originWidth = mSingleEditViewModel.getOriginWidth();
        int originHeight = mSingleEditViewModel.getOriginHeight();
        mResolutionDialog = new ResolutionDialog(this,
                mSingleEditViewModel.getSupportedSize(),
                mSingleEditViewModel.getResolutionMode(),
                new ResolutionDialog.OnResolutionClickListener() {
                    @Override
                    public void onOriginal() {
                        SmartLog.i(TAG, "onOriginal");
                        mSingleEditViewModel.setSelectResolution(Math.max(originWidth, originHeight),
                                Math.min(originWidth, originHeight));
                        mSingleEditViewModel.setResolutionMode(0);
                        mSingleEditViewModel.setHasChangeResolution(false);
                    }

                    @Override
                    public void onMedium() {
                        SmartLog.i(TAG, "onMedium");
                        mSingleEditViewModel.setSelectResolution(856, 480);
                        mSingleEditViewModel.setResolutionMode(1);
                        mSingleEditViewModel.setHasChangeResolution(true);
                    }

                    @Override
                    public void onHigh() {
                        SmartLog.i(TAG, "onHigh");
                        mSingleEditViewModel.setSelectResolution(1280, 720);
                        mSingleEditViewModel.setResolutionMode(2);
                        mSingleEditViewModel.setHasChangeResolution(true);
                    }

                    @Override
                    public void onFullHigh() {
                        SmartLog.i(TAG, "onFullHigh");
                        mSingleEditViewModel.setSelectResolution(1920, 1080);
                        mSingleEditViewModel.setResolutionMode(3);
                        mSingleEditViewModel.setHasChangeResolution(true);
                    }

                    // Confirming writes back the values the option callbacks already set.
                    @Override
                    public void onSure() {
                        SmartLog.i(TAG, "onSure");
                        mSingleEditViewModel.setResolutionMode(mSingleEditViewModel.getResolutionMode());
                        mSingleEditViewModel.setHasChangeResolution(mSingleEditViewModel.isHasChangeResolution());
                    }
                });
        // The width is rounded down to a multiple of 4 for display while the height is shown as
        // is, so 1082x1920 shows as 1080x1920. The label says "current" instead of "original" once
        // edits exist, and the line is skipped when either dimension is zero or less.
        DecimalFormat diggitformat = new DecimalFormat("#");
        if (originHeight > 0 && originWidth > 0) {
            mResolutionDialog.setOriginalText(String.format(Locale.getDefault(),
                    getResources().getString(mSingleEditViewModel.isHasAction() ? R.string.current_size_single : R.string.original_size_single),
                    diggitformat.format(originWidth - originWidth % 4),
                    diggitformat.format(originHeight)));
        }
        // Each preset label picks the plural form by its own height count and also formats that
        // number into the string.
        String fullHighStr = String.format(Locale.getDefault(),
                getResources().getQuantityString(R.plurals.resolution_level, 1080), 1080);
        mResolutionDialog.setFullHighText(String.format(Locale.getDefault(),
                getResources().getString(R.string.full_high_size_single), fullHighStr));

        String highStr = String.format(Locale.getDefault(),
                getResources().getQuantityString(R.plurals.resolution_level, 720), 720);
        mResolutionDialog.setHighText(String.format(Locale.getDefault(),
                getResources().getString(R.string.high_size_single), highStr));

        String mediumStr = String.format(Locale.getDefault(),
                getResources().getQuantityString(R.plurals.resolution_level, 480), 480);
        mResolutionDialog.setMediumText(String.format(Locale.getDefault(),
                getResources().getString(R.string.medium_size_single), mediumStr));

        // Preselects the stored mode and the confirm state before showing.
        mResolutionDialog.setResolutionMode(mSingleEditViewModel.getResolutionMode());
        mResolutionDialog.setSure(mSingleEditViewModel.isHasChangeResolution());
        mResolutionDialog.show();
    }

    /**
     * Asks the view model to reset without a flag, then moves the cursor back to the start. This
     * is posted to the cursor view's queue, so it runs after the current UI work and reads the
     * asset as it is then.
     */
    private void handleResetClick(View v) {
        TrackingManagementData.logEventIn("300101226002", "rough_cut_reset", null);
        mSingleEditViewModel.onReset(false);
        if (mCropTime != null) {
            mCropTime.post(new Runnable() {
                @Override
                public void run() {
                    HVEVideoAsset videoAsset =
                            mSingleEditViewModel.getAsset().getValue();
                    if(videoAsset != null){
                        // A zero numerator makes the fraction 0 for any nonzero length, which puts
                        // the cursor at the start of the track.
                        float seek = BigDecimalUtil.div(0f, videoAsset.getOriginLength());
                        mCropTime.setTimeLine(seek);
                        mCropTime.setTimePoint(0L);
                    }
                }
            });
        }
    }

    private void handleCropClick(View v) {
        TrackingManagementData.logEventIn("300101226004", "rough_cut_crop", null);
        showFragment();
    }

    /**
     * Toggles playback from isPlay, which the play-state observer keeps in step.
     */
    private void handlePlayClick(View v) {
        if (isPlay) {
            mSingleEditViewModel.pauseTimeLine();
        } else {
            mSingleEditViewModel.playTimeLine(true);
        }
    }

    /**
     * Shows the selected length in whole seconds. Milliseconds become seconds with one decimal;
     * values strictly between 1 and 2 are rounded, and all others are rounded up. For example,
     * 2300 ms gives 2.3 and then 3, and 800 ms gives 0.8 and then 1. The count also picks the
     * plural form of the label.
     */
    private void handleDuration(Long durationMs) {
        BigDecimal bigDecimal = BigDecimalUtil.div(String.valueOf(durationMs), String.valueOf(1000), 1);
        int duration;
        if (bigDecimal.floatValue() > 1.0F
                && bigDecimal.floatValue() < 2.0F) {
            duration = (int) BigDecimalUtil.round(bigDecimal.floatValue(), 0);
        } else {
            duration = (int) Math.ceil(bigDecimal.floatValue());
        }
        mVideoTime.setText(getResources().getQuantityString(R.plurals.crop_select, duration,
                NumberFormat.getInstance().format(duration)));
    }

    /**
     * Progress that arrives before a dialog exists, or after it is cleared, is dropped.
     */
    private void handleExportProgress(Integer progress) {
        if (mExportDialog != null) {
            mExportDialog.updateProgress(progress);
        }
    }

    /**
     * A null asset leaves both views unchanged.
     */
    private void handleAsset(HVEVideoAsset videoAsset) {
        if (videoAsset != null) {
            mVideoTrackView.setVideoAsset(videoAsset);
            mVideoCropView.init(videoAsset);
        }
    }

    /**
     * Started by class name, so that class must exist in this app at runtime, or startActivity
     * throws ActivityNotFoundException.
     */
    private void handleAboutClick(View v) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.huawei.hms.ml.mediacreative.model.AboutActivity");
        startActivity(intent);
    }

    /**
     * Confirms once before moving to the full editor. After a confirm, the flag in the
     * MEDIA_EXPERIENCE preferences makes later clicks go straight to toClipActivity. Cancel only
     * logs.
     */
    private void handleExperienceClick(View v) {
        TrackingManagementData.logEventIn("300000000001", "rough_cut_experience", null);
        boolean dialogShowed = SharedPreferenceUtil.get(MEDIA_EXPERIENCE).getBoolean(DIALOG_EXPERIENCE, false);
        if (dialogShowed) {
            toClipActivity();
        } else {
            CommonBottomDialog dialog = new CommonBottomDialog(this);
            dialog.show(getResources().getString(R.string.dialog_single_experience),
                    getResources().getString(R.string.app_confirm),
                    getResources().getString(R.string.app_cancel));
            dialog.setOnDialogClickLister(new OnDialogClickLister() {
                @Override
                public void onAllowClick() {
                    TrackingManagementData.logEventIn("300000000003", "rough_cut_experience_confirm", null);
                    SharedPreferenceUtil.get(MEDIA_EXPERIENCE).put(DIALOG_EXPERIENCE, true);
                    toClipActivity();
                }

                @Override
                public void onCancelClick() {
                    TrackingManagementData.logEventIn("300000000002", "rough_cut_experience_cancel", null);
                }
            });
        }
    }

    /**
     * Hands the current video to VideoClipsActivity as a one-item selection in image-simple entry
     * mode, then closes this screen. JUMP_CLIPS is stored before the media check, so it stays
     * stored even when the method returns early.
     */
    private void toClipActivity() {
        SharedPreferenceUtil.get(SP_JUMP_KEY).put(JUMP_KEY, JUMP_CLIPS);
        Intent intent = new Intent(this, VideoClipsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("clips_entry_mode", EntryMode.IMAGE_SIMPLE_ENTER);
        intent.putExtras(bundle);
        ArrayList<MediaData> list = new ArrayList<>();
        MediaData mediaData = mSingleEditViewModel.getMediaData();
        if (mediaData == null || StringUtil.isEmpty(mediaData.getPath())) {
            SmartLog.e(TAG, "toClipActivity mediaData error ！");
            return;
        }
        // Works on a copy, so the audio and GL fields changed below do not alter the view model's
        // MediaData.
        MediaData data = mediaData.copy();
        // Audio properties are probed only when all five fields are zero or empty. If any one is
        // known, the others are left as they are.
        boolean noAudioRate = data.getBitRate() == 0 && data.getSampleRate() == 0;
        boolean noAudioFormat = data.getChannelCount() == 0 && data.getBitDepth() == 0
                && TextUtils.isEmpty(data.getMime());
        // Fill in the audio properties when none are known yet
        if (noAudioRate && noAudioFormat) {
            HVEVisibleFormatBean audioProperty = HVEUtil.getSingleAudioProperty(data.getPath());
            if (audioProperty != null) {
                data.setBitRate(audioProperty.getBitRate());
                data.setSampleRate(audioProperty.getSampleRate());
                data.setChannelCount(audioProperty.getChannelCount());
                data.setBitDepth(audioProperty.getBitDepth());
                data.setMime(audioProperty.getMime());
            }
        }
        // All four GL corner coordinates are cleared on the copy before it is passed on.
        data.setGlLeftBottomX(0.0F);
        data.setGlLeftBottomY(0.0F);
        data.setGlRightTopX(0.0F);
        data.setGlRightTopY(0.0F);
        list.add(data);
        intent.putParcelableArrayListExtra("select_result", list);
        intent.putExtra("media_experience", true);
        intent.putExtra("source", "SingleVideoEditor");
        startActivity(intent);
        finish();
    }

    /**
     * Called from the progress dialog's cancel action. It interrupts with true, while onDestroy
     * interrupts with false, then shows a toast and closes the dialog.
     */
    private void handleExportCancel() {
        mSingleEditViewModel.interruptVideoExport(true);
        ToastWrapper.makeText(this, getResources().getString(R.string.videoedit_cancel_save)).show();
        if (mExportDialog != null && mExportDialog.isShowing() && !isDestroyed() && !isFinishing()) {
            mExportDialog.dismiss();
            mExportDialog = null;
        }
    }

    /**
     * Starts the export, then shows the progress dialog. The dialog is reused if it still exists,
     * and its progress starts at 1 only when it is newly created.
     */
    private void handleExportClick(View v) {
        mSingleEditViewModel.export();
        if (mExportDialog == null) {
            mExportDialog = new CommonProgressDialog(this, () -> handleExportCancel());
            mExportDialog.reSizeDialog();
            mExportDialog.updateProgress(1);
        }
        mExportDialog.reSizeDialog();
        mExportDialog.setTitleValue(getResources().getString(R.string.save_loading));
        mExportDialog.setCanceledOnTouchOutside(false);
        mExportDialog.show();
    }

    /**
     * Resizes only a visible dialog; onConfigurationChanged calls this after a rotation.
     */
    private void resizeExportDialog() {
        if (mExportDialog != null && mExportDialog.isShowing()) {
            mExportDialog.reSizeDialog();
        }
    }

    /**
     * Posts to the UI thread so the dialog and toast work runs on the main thread whatever thread
     * calls it; only the error code is used.
     */
    public void exportFailed(int errorCode, String message) {
        runOnUiThread(() -> handleExportFailed(errorCode));
    }

    /**
     * Posts to the UI thread so the file indexing and gallery jump run on the main thread.
     */
    public void exportFinish(String outputPath, Uri insertUri) {
        runOnUiThread(() -> handleExportFinish(outputPath, insertUri));
    }

    /**
     * Back has three outcomes. With the crop fragment visible, it undoes the crop mirror,
     * refreshes and closes the fragment. With a resolution change or another edit on a non-gallery
     * launch, it asks before leaving. Otherwise it leaves normally.
     */
    @Override
    public void onBackPressed() {
        if (mCropFragment != null && mCropFragment.isAdded() && mCropFragment.isVisible()) {
            mSingleEditViewModel.onBackToUndoMirror();
            mSingleEditViewModel.refreshAfterCrop();
            dismissFragment(mCropFragment);
        } else {
            if ((mSingleEditViewModel.isHasChangeResolution()
                    || mSingleEditViewModel.isHasAction()) && !isFromGallery) {
                if (isBaseService) {
                    showCommonBottomDialog(getResources().getString(R.string.is_give_up_edit),
                            getResources().getString(R.string.is_give_up_yes_t),
                            getResources().getString(R.string.app_cancel));
                } else {
                    showCommonBottomDialog(getResources().getString(R.string.dialog_edit_back));
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Empty button texts make the overload use the default confirm and cancel labels.
     */
    private void showCommonBottomDialog(String title) {
        showCommonBottomDialog(title, "", "");
    }

    /**
     * Confirm finishes this activity and cancel does nothing; empty texts are replaced by the
     * standard labels.
     */
    private void showCommonBottomDialog(String title, String rightStr, String leftStr) {
        CommonBottomDialog dialog = new CommonBottomDialog(this);
        dialog.show(title, TextUtils.isEmpty(rightStr)
                ? getResources().getString(R.string.app_confirm) : rightStr,
                TextUtils.isEmpty(leftStr) ? getResources().getString(R.string.app_cancel) : leftStr);
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setOnDialogClickLister(new OnDialogClickLister() {
            @Override
            public void onAllowClick() {
                finish();
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * A touch always hides the icon; otherwise the icon shows only while paused.
     */
    public void setPlayViewVisibility(boolean isPlay, boolean isTouch) {
        if (isTouch) {
            mImagePlay.setVisibility(View.GONE);
        } else {
            mImagePlay.setVisibility(isPlay ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Adds the crop fragment unless it is already added, passing the timeline's current time as
     * "EditorCurrentTime". commitNowAllowingStateLoss applies it at once even after the state is
     * saved. Playback is then paused for cropping and the play icon hidden.
     */
    public void showFragment() {
        if(mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mCropFragment == null) {
            mCropFragment = new CropFragment();
        }
        if (mCropFragment.isAdded()) {
            return;
        }
        Bundle bundle = new Bundle();
        // The view model's timeline must be non-null here, because its current time is read
        // without a check.
        bundle.putLong("EditorCurrentTime", mSingleEditViewModel.getHveTimeLine().getCurrentTime());
        mCropFragment.setArguments(bundle);
        transaction.add(R.id.fl_container, mCropFragment).show(mCropFragment).commitNowAllowingStateLoss();
        mSingleEditViewModel.pauseTimeLineCrop();
        isPlay = false;
        mImagePlay.setVisibility(View.GONE);
    }

    /**
     * Only a CropFragment argument does anything, and it is the mCropFragment field that gets
     * removed. The view model's crop flag is cleared so that onPause pauses playback again.
     */
    public void dismissFragment(Fragment fragment) {
        if(mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (fragment instanceof CropFragment) {
            if (mCropFragment != null) {
                mSingleEditViewModel.setCropFragment(false);
                mImagePlay.setVisibility(View.VISIBLE);
                transaction.remove(mCropFragment).commitNowAllowingStateLoss();
            }
        }
    }

    /**
     * Takes the first asset of video lane 0 and, if it is a video, uses its size after cropping as
     * both the original and the selected resolution, long side first. For example, a cut of
     * 720x1280 gives setSelectResolution(1280, 720).
     */
    public void exportByCutSize(HVETimeLine timeLine) {
        HVEAsset asset = timeLine.getVideoLane(0).getAssetByIndex(0);
        if (asset instanceof HVEVideoAsset) {
            HVEVideoAsset videoAsset = (HVEVideoAsset) asset;
            int[] res = videoAsset.getAssetResByCut();
            int width = res[0];
            int height = res[1];
            mSingleEditViewModel.setOriginResolution(width, height);
            mSingleEditViewModel.setSelectResolution(Math.max(width, height), Math.min(width, height));
        }
    }

    /**
     * Re-attaches the preview and refreshes the track, crop and cursor views for the new
     * configuration. The cursor fraction is then recomputed from the stored time point with the
     * same trimIn formula as handleCurrentTime. Dialog resizing is posted so it runs after this
     * callback returns.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSingleEditViewModel.setDisplay(mPreview);
        if (mVideoTrackView != null) {
            mVideoTrackView.onRefreshTrackView(this);
        }
        if (mVideoCropView != null) {
            mVideoCropView.onRefreshCropView(this);
        }
        if (mCropTime != null) {
            mCropTime.onRefreshTimeLineView(this);
            HVEAsset hveAsset =  mSingleEditViewModel.getAsset().getValue();
            if (hveAsset != null) {
                float seek = BigDecimalUtil.div(hveAsset.getTrimIn() + mCropTime.getTimePoint(), hveAsset.getOriginLength());
                mCropTime.setTimeLine(seek);
            }
        }
        mSingleEditViewModel.refreshPreview();
        runOnUiThread(() -> resizeExportDialog());
    }

    /**
     * The navigation bar color is set before super.onCreate, and the activity is registered with
     * ActivityStackUtil, so that judgeGoToPhotoBrowser can close it with the rest. initView,
     * initObject and initEvent must run in this order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        navigationBarColor = R.color.edit_background;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_single);
        ActivityStackUtil.getInstance().add(this);
        initView();
        initObject();
        initEvent();
    }

    /**
     * Removes the rendered views, stops any export with false, releases the view model and the
     * track view, then closes a dialog that is still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().closeActivity(this);
        if (mPreview != null) {
            mPreview.removeAllViews();
        }
        if (mSingleEditViewModel != null) {
            mSingleEditViewModel.interruptVideoExport(false);
            mSingleEditViewModel.release();
        }
        if (null != mVideoTrackView) {
            mVideoTrackView.release();
            mVideoTrackView = null;
        }
        if (mExportDialog != null && mExportDialog.isShowing()) {
            mExportDialog.dismiss();
            mExportDialog = null;
        }
    }

    /**
     * While the crop fragment flag is set, playback is left to the fragment instead of being
     * paused here.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mSingleEditViewModel != null && !mSingleEditViewModel.isCropFragment()) {
            mSingleEditViewModel.pauseTimeLine();
        }
    }

    /**
     * The display is re-attached on every resume, because the preview surface may have been
     * replaced while the activity was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mSingleEditViewModel != null) {
            mSingleEditViewModel.setDisplay(mPreview);
        }
    }
}
