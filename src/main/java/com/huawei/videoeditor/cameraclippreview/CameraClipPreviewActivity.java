/*
 * Runs the camera clip preview screen: it checks the recorded clips and template passed in by the
 * launching intent, shows a ClipsReviewPage over them, and returns the user's choice to the caller
 * as an "actionType" result. onCreate either shows the edit layout straight away when terms are
 * already signed, or shows a privacy layout and goes through showAgreement, which leads to
 * signedAgreement. From the edit layout, control runs through the storage-permission check into
 * update, then checkValidityOfData, then initClipsReviewPage and initOrientationEventListener.
 * mCameraIntent, foldParams and mClipsReviewPage are the shared state, and onPause/onResume rename
 * clip files back and forth in step with the page's pause and resume.
 */
package com.huawei.videoeditor.cameraclippreview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.agconnect.apms.APMS;
import com.huawei.hms.ml.mediacreative.HuaweiVideoEditorApplication;
import com.huawei.hms.ml.mediacreative.utils.AccountChildModeManager;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.CastUtils;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.terms.callback.TermsStatusCallBack;
import com.huawei.hms.videoeditor.terms.network.TermsCloudDataManager;
import com.huawei.hms.videoeditor.terms.privacy.VideoEditServiceDialog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.VideoEditorApplication;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.HolidayGrayDataManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.cameraclippreview.minimovie.activity.ClipReviewPageParameters;
import com.huawei.videoeditor.cameraclippreview.minimovie.activity.Coordinates;
import com.huawei.videoeditor.cameraclippreview.minimovie.activity.RotateHelper;
import com.huawei.videoeditor.cameraclippreview.minimovie.activity.TetonItem;
import com.huawei.videoeditor.cameraclippreview.minimovie.listener.OnResultListener;
import com.huawei.videoeditor.cameraclippreview.minimovie.listener.OrientationEventListener;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.MiniMovieUtils;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.ViewUtils;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;
import com.huawei.videoeditor.cameraclippreview.minimovie.view.ClipsReviewPage;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.MaterialInfo;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils.TemplateUtil;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

/**
 * 编辑页面
 */
@SuppressLint("LongLogTag")
public class CameraClipPreviewActivity extends BaseUiActivity implements OnResultListener, Observer {
    private static final String TAG = "MiniMovie_CameraClipPreviewActivity";

    /**
     * Request code for the terms welcome page; onActivityResult reads "isAgree" only for results
     * carrying this code.
     */
    private static final int USER_SING_CODE = 200;

    private static final int REQ_CODE_EDIT_MUSIC = 1000;

    /**
     * Storage permissions checked in onResume and setEditCameClipLayout; the grant result is
     * always routed into update, which finishes the activity when it is false.
     */
    private static final List<String> PERMISSIONS_STORAGE = Arrays
            .asList("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    /**
     * Gates the permission prompt: cleared right after setEditCameClipLayout asks, then set by
     * update to the inverse of the grant result, so onResume can prompt again only after a
     * refusal.
     */
    private boolean mIsShouldRequestPermission = true;

    private ClipsReviewPage mClipsReviewPage;

    /**
     * Clip paths from the "videoClipPaths" extra; empty entries are skipped everywhere, and
     * entries lacking ".mp4" are renamed on disk with that suffix added.
     */
    private String[] mVideoClipPaths;

    private String mComposeFilename;

    private String mTemplatePath;

    private String mTemplateType;

    private String mRefreshTip;

    private String mRefreshConfirm;

    private String mExitTip;

    private String mExitTipTitle;

    private String mExitDraft;

    private String mExitClear;

    /**
     * Shooting orientation from the "shotOrientation" extra, -1 when the extra is absent.
     */
    private int mOrientation;

    private boolean mIsAdvanceEnd;

    /**
     * Wraps the launching intent; checkValidityOfData writes normalized extras back into it and
     * installs it as the activity intent, and initClipsReviewPage passes it to TemplateUtil.
     */
    private SafeIntent mCameraIntent;

    private ClipReviewPageParameters mPageParameters;

    /**
     * Built in update after the page exists, enabled in onResume and disabled in onPause; onResume
     * rebuilds the page and listener through update when either is still null.
     */
    private OrientationEventListener orientationEventListener;

    /**
     * Kept so onConfigurationChanged can re-center the privacy dialog while it is showing.
     */
    private VideoEditServiceDialog videoEditServiceDialog;

    /**
     * Music choice received from the camera; handed to ClipsReviewPage and sent back by
     * setMusicParamsToCamera only when mManualMusicSupport is 1.
     */
    private String mReplaceMusicUri;

    private long mReplaceMusicCutTrimIn;

    private int mManualMusicSupport;

    /**
     * 键：fold、expand、trifold
     */
    private Map<String, Coordinates> foldParams = new HashMap<>();

    /**
     * Only registered with this activity in onCreate; update is called directly with it as the
     * first argument rather than through notifyObservers.
     */
    private final Observable observable = new Observable();

    /**
     * Set once the edit layout is shown; onPause does nothing before that, so the privacy layout
     * never pauses or renames clips.
     */
    private boolean isEditeLayoutInit = false;

    /**
     * True once the user has agreed, either from the welcome-page result or from
     * setEditCameClipLayout; onResume does nothing while this and the signed state are both false.
     */
    private boolean isAgree = false;

    /**
     * Returns true only when clip paths, the compose filename and a template path are all present
     * and every non-empty clip file exists; on success it renames clips to ".mp4" and writes the
     * results back into the intent.
     */
    private boolean checkValidityOfData() {
        // Re-reads all extras on every call, but foldParams entries already present are kept from
        // the first call.
        getIntentData(mCameraIntent);

        if (StringUtil.isEmpty(mTemplatePath)) {
            SmartLog.i(TAG, "template path is null, get online template");
            // Falls back to an online template path when the intent carries none; the check below
            // still fails if this is empty too.
            mTemplatePath = MiniMovieUtils.onlineTemplatePath(mCameraIntent, this);
        }
        if (ArrayUtil.isEmpty(mVideoClipPaths) || StringUtil.isEmpty(mComposeFilename)
                || StringUtil.isEmpty(mTemplatePath)) {
            SmartLog.e(TAG, "data is null");
            return false;
        }

        // Existence is checked for every clip before any rename, so one missing file aborts
        // without renaming any of the others.
        for (String filePath : mVideoClipPaths) {
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            if (!CommonUtils.fileExists(filePath)) {
                CommonUtils.logError("file is not exists", filePath, TAG);
                return false;
            }
        }

        ArrayList<String> dealFilePaths = new ArrayList<>();
        for (String filePath : mVideoClipPaths) {
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            // For example "/x/clip1" is renamed to "/x/clip1.mp4" and the new path is listed,
            // while "/x/clip2.mp4" is listed unchanged.
            if (!filePath.endsWith(".mp4")) {
                String newPath = filePath + ".mp4";
                MiniMovieUtils.renameFile(filePath, newPath);
                dealFilePaths.add(newPath);
            } else {
                dealFilePaths.add(filePath);
            }
        }
        // These extras are what initClipsReviewPage later hands to TemplateUtil; the template path
        // gets a trailing "/" appended.
        mCameraIntent.putStringArrayListExtra("media_info_from_gallery", dealFilePaths);
        mCameraIntent.putExtra("template_path", mTemplatePath + "/");
        mCameraIntent.putExtra("template_type", mTemplateType);
        // Makes getIntent return the updated intent from now on.
        setIntent(mCameraIntent);
        return true;
    }

    /**
     * Copies intent extras into fields and fills any missing foldParams entry, choosing which
     * TetonItem supplies the layout values from buttonMarginTop.
     */
    private void getIntentData(SafeIntent safeIntent) {
        // If reading the array throws, mVideoClipPaths keeps its previous value (null on first
        // use), and checkValidityOfData then reports missing data.
        try {
            mVideoClipPaths = safeIntent.getStringArrayExtra("videoClipPaths");
        } catch (ArrayIndexOutOfBoundsException e) {
            SmartLog.e(TAG, "checkValidityOfData: ArrayIndexOutOfBoundsException");
        }
        mComposeFilename = safeIntent.getStringExtra("composeFilename");
        mTemplatePath = safeIntent.getStringExtra("templatePath");
        mTemplateType = safeIntent.getStringExtra("templateOrientation");
        mRefreshTip = safeIntent.getStringExtra("story_mode_clip_refresh_tip");
        mRefreshConfirm = safeIntent.getStringExtra("story_mode_clip_refresh_confirm");
        mExitTip = safeIntent.getStringExtra("story_mode_exit_tip");
        mExitTipTitle = safeIntent.getStringExtra("story_mode_exit_tip_title");
        mExitDraft = safeIntent.getStringExtra("story_mode_exit_draft");
        mExitClear = safeIntent.getStringExtra("story_mode_exit_clear");
        mOrientation = safeIntent.getIntExtra("shotOrientation", -1);
        mIsAdvanceEnd = safeIntent.getBooleanExtra("isAdvanceEnd", false);
        mReplaceMusicUri = safeIntent.getStringExtra("manualMusicUri");
        mReplaceMusicCutTrimIn = safeIntent.getLongExtra("manualMusicTrimIn", 0);
        mManualMusicSupport = safeIntent.getIntExtra("manualMusicSupport", 0);
        // Besides logging, this margin decides which TetonItem the layout uses.
        int buttonMarginTop = safeIntent.getIntExtra("buttonMarginTop", 0);
        EditorUtils.logInfoAppended(
                LogUtils.buildString("reStartButtonMargin：", buttonMarginTop, ",mOrientation: ").append(mOrientation)
                        .append(",mTemplateType:"), mTemplateType, TAG);
        TetonItem[] tripFoldList = {TetonItem.TRIFOLD_SCREEN};
        // 任一重启按钮边距与三折屏相差不超过3即视为三折屏
        boolean GL_TRIFOLD = Math.abs(buttonMarginTop - tripFoldList[0].getFoldRestartButtonMargin()) <= 3
                || Math.abs(buttonMarginTop - tripFoldList[0].getUnfoldRestartButtonMargin()) <= 3
                || Math.abs(buttonMarginTop - tripFoldList[0].getUnfoldRestartButtonMarginForTrifold()) <= 3;
        // Unlike the trifold test, this needs an exact match with no tolerance.
        boolean AN_ONE_ZERO = buttonMarginTop == TetonItem.ONE_ZERO_TETON.getFoldRestartButtonMargin()
                || buttonMarginTop == TetonItem.ONE_ZERO_TETON.getUnfoldRestartButtonMargin();
        // The trifold test wins when both match; when neither matches the type is "AN00", which
        // getTetonItem maps to ZERO_ZERO_TETON.
        String tahitiScreenCompanyType = GL_TRIFOLD ? "GL" : AN_ONE_ZERO ? "AN10" : "AN00";
        // Picks, for the "fold" entry only, between TetonItem values and the intent's own layout
        // extras.
        boolean isTahitiProduct = ScreenUtil.isTahitiProduct();
        TetonItem tetonItem = getTetonItem(tahitiScreenCompanyType);
        CommonUtils.logBoolean(new StringBuilder().append("isGL:").append(GL_TRIFOLD).append(" , isTetonOneZero:")
                .append(AN_ONE_ZERO).append(" , FOLD:"), isTahitiProduct, TAG);
        // Each entry is filled only when absent, so values from the first call stay even if a
        // later intent carries different margins.
        if (foldParams.get("fold") == null) {
            Coordinates fold = new Coordinates();
            // On other devices the intent extras supply the values and default to 0; a missing
            // "mainViewWidth" leaves a preview width of 0, which makes initClipsReviewPage finish.
            fold.setTopMenuX(
                    isTahitiProduct ? tetonItem.getFoldButtonMargin() : safeIntent.getIntExtra("topButtonLeftMargin", 0));
            fold.setTopMenuY(isTahitiProduct ? tetonItem.getFoldButtonMargin()
                    : ScreenUtil.getStatusBarHeight(this));
            fold.setPreviewY(isTahitiProduct ? tetonItem.getFoldTextureViewMargin() : safeIntent.getIntExtra("videoMarginTop", 0));
            fold.setPreviewWidth(isTahitiProduct ? tetonItem.getFoldWidth() : safeIntent.getIntExtra("mainViewWidth", 0));
            fold.setVideoSegmentListY(isTahitiProduct ? tetonItem.getFoldAxisMargin() : safeIntent.getIntExtra("axisMarginTop", 0));
            fold.setVideoSegmentInterval(0);
            fold.setVideoSegmentWidth(0);
            fold.setBottomMenuX(0);
            fold.setBottomMenuY(isTahitiProduct ? tetonItem.getFoldRestartButtonMargin() : safeIntent.getIntExtra("buttonMarginTop", 0));
            foldParams.put("fold", fold);
        }

        // The expanded layout always comes from the TetonItem, with the top menu placed 24dp down
        // and the preview at the top.
        if (foldParams.get("expand") == null) {
            Coordinates full = new Coordinates();
            full.setTopMenuX(tetonItem.getUnfoldButtonMargin());
            full.setTopMenuY(SizeUtils.dp2Px(24));
            full.setPreviewY(0);
            full.setPreviewWidth(tetonItem.getUnfoldWidth());
            full.setVideoSegmentListY(tetonItem.getUnfoldAxisMargin());
            full.setVideoSegmentInterval(0);
            full.setVideoSegmentWidth(0);
            full.setBottomMenuX(0);
            full.setBottomMenuY(tetonItem.getUnfoldRestartButtonMargin());
            foldParams.put("expand", full);
        }

        // The trifold entry uses the same TetonItem margin for both the top menu X and Y.
        if (foldParams.get("trifold") == null) {
            Coordinates trileaf = new Coordinates();
            trileaf.setTopMenuX(tetonItem.getUnfoldButtonMarginForTrifold());
            trileaf.setTopMenuY(tetonItem.getUnfoldButtonMarginForTrifold());
            trileaf.setPreviewY(tetonItem.getUnfoldTextureViewMarginForTrifold());
            trileaf.setPreviewWidth(tetonItem.getUnfoldWidthForTrifold());
            trileaf.setVideoSegmentListY(tetonItem.getUnfoldAxisMarginForTrifold());
            trileaf.setVideoSegmentInterval(0);
            trileaf.setVideoSegmentWidth(0);
            trileaf.setBottomMenuX(0);
            trileaf.setBottomMenuY(tetonItem.getUnfoldRestartButtonMarginForTrifold());
            foldParams.put("trifold", trileaf);
        }
    }

    /**
     * Maps the type string to a TetonItem; any value other than "GL" or "AN10" yields
     * ZERO_ZERO_TETON.
     */
    private TetonItem getTetonItem(String tahitiScreenCompanyType) {
        TetonItem tetonItem;
        if (tahitiScreenCompanyType.equals("GL")) {
            tetonItem = TetonItem.TRIFOLD_SCREEN;
            SmartLog.i(TAG, "GL_TRIFOLD");
        } else if (tahitiScreenCompanyType.equals("AN10")) {
            tetonItem = TetonItem.ONE_ZERO_TETON;
            SmartLog.i(TAG, "AN_ONE_ZERO");
        } else {
            tetonItem = TetonItem.ZERO_ZERO_TETON;
            SmartLog.i(TAG, "ZERO_ZERO_TETON");
        }
        return tetonItem;
    }

    /**
     * Locks landscape when the tri-fold screen is expanded and portrait otherwise; runs before
     * super.onCreate and again on every configuration change.
     */
    private void handleScreenOrientation() {
        if (ScreenUtil.isTriFoldExpand(this)) {
            CameraClipPreviewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            CameraClipPreviewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Builds the page parameters from the template layout and the intent fields, then creates,
     * configures and initializes the ClipsReviewPage; it finishes the activity on empty materials,
     * a non-positive fold preview width or no clip paths.
     */
    private void initClipsReviewPage() {
        List<MaterialInfo> fileList = TemplateUtil.generateMaterialInfo(mCameraIntent);
        if (ArrayUtil.isEmpty(fileList) || Objects.isNull(mCameraIntent)) {
            SmartLog.e(TAG, "fileList is empty or intent is null");
            finish();
            return;
        }
        // The "fold" entry is always present here because getIntentData fills it before this runs.
        if (foldParams.get("fold").getPreviewWidth() <= 0) {
            SmartLog.e(TAG, "VirtualVideoView width <=0");
            finish();
            return;
        }
        ClipReviewPageParameters.Builder builder = new ClipReviewPageParameters.Builder();
        List<MaterialInfo> videoLayoutParamsList = TemplateUtil.generateVideoLayoutParams(mCameraIntent);
        int rotation = 0;
        int templateVideoWidth = 0;
        int templateVideoHeight = 0;
        // Size and rotation come from the first layout entry only; with no entries all three stay
        // 0.
        if (!videoLayoutParamsList.isEmpty()) {
            templateVideoWidth = videoLayoutParamsList.get(0).getWidth();
            templateVideoHeight = videoLayoutParamsList.get(0).getHeight();
            rotation = (int) videoLayoutParamsList.get(0).getRotation();
        }
        // mTemplateType is re-read from the intent in checkValidityOfData before each build, so
        // this swap happens once per build rather than accumulating; any value other than "land",
        // null included, becomes "land".
        if (ScreenUtil.isTriFoldExpand(this)) {
            // 三折展开态下横竖版互换
            mTemplateType = "land".equals(mTemplateType) ? "port" : "land";
        }
        mPageParameters = builder.width(templateVideoWidth).height(templateVideoHeight).rotation(rotation)
                .videoSavePath(mComposeFilename).refreshTip(mRefreshTip).refreshConfirm(mRefreshConfirm).exitTip(mExitTip)
                .exitTipTitle(mExitTipTitle).exitDraft(mExitDraft).exitClear(mExitClear).orientation(mOrientation)
                .templateType(mTemplateType).isAdvanceEnd(mIsAdvanceEnd).foldParams(foldParams).build();
        SmartLog.i(TAG, CommonUtils.newBuilderWith("initClipsReviewPage - ").append(mPageParameters.toString()).toString());
        if (ArrayUtil.isEmpty(mVideoClipPaths)) {
            SmartLog.e(TAG, "initClipsReviewPage: mVideoClipPaths is null");
            finish();
            return;
        }
        // Music settings are applied before init, and the result listener is attached after it.
        mClipsReviewPage = new ClipsReviewPage(this, mPageParameters, MiniMovieUtils.getClipCount(mVideoClipPaths));
        mClipsReviewPage.setReplaceMusicUri(mReplaceMusicUri);
        mClipsReviewPage.setCutTrimIn(mReplaceMusicCutTrimIn);
        mClipsReviewPage.setManualMusicSupport(mManualMusicSupport);
        mClipsReviewPage.init();
        mClipsReviewPage.setOnResultListener(this);
    }

    /**
     * Each call creates and enables a new listener whose RotateHelper receives the snapped angle,
     * and which also rotates the page's wave view and, on foldables, its time axis.
     */
    private void initOrientationEventListener() {
        orientationEventListener = new OrientationEventListener(this) {
            public RotateHelper rotateHelper;
            private int currentOrientation = -1;

            {
                rotateHelper = new RotateHelper(new CameraClipPreviewCallback(CameraClipPreviewActivity.this));
            }

            // 与当前方向相差不足75度时保持原方向，否则取最近的90度倍数
            private int roundOrientation(int orientation, int orientationHistory) {
                boolean isChangeOrientation = true;
                // History -1 means no orientation yet, so the first reading always snaps.
                if (orientationHistory != -1) {
                    int dist = Math.abs(orientation - orientationHistory);
                    // Measures the shorter way round the circle: 350 against history 0 gives
                    // min(350, 10) = 10, below 75, so 0 is kept.
                    dist = Math.min(dist, 360 - dist);
                    isChangeOrientation = dist >= 75;
                }
                if (isChangeOrientation) {
                    // Snaps to the nearest multiple of 90: 50 gives 95/90*90 = 90, and 340 gives
                    // 385/90*90 = 360, which % 360 turns into 0.
                    return (orientation + 45) / 90 * 90 % 360;
                }
                return orientationHistory;
            }

            @Override
            public void onOrientationChanged(int orientation, boolean isGravityControl) {
                // Work is done only when the snapped angle differs from the stored one, so small
                // jitter causes no relayout.
                int roundedOrientation = roundOrientation(orientation, currentOrientation);
                if (currentOrientation != roundedOrientation) {
                    // 布局旋转的角度(顺时针)
                    rotateHelper.setRotation(roundedOrientation, !isGravityControl);
                    currentOrientation = roundedOrientation;
                    if (null != mClipsReviewPage) {
                        // The time axis is rotated only on foldable devices, while the wave view
                        // always follows.
                        if (ScreenUtil.isTahittFoldable(CameraClipPreviewActivity.this)) {
                            mClipsReviewPage.setTimeAxisLayoutRotation(currentOrientation);
                        }
                        mClipsReviewPage.setWaveViewRotation(currentOrientation);
                    }
                }
            }
        };
        orientationEventListener.enable();
    }

    /**
     * OK on the restart dialog re-initializes app permissions and then closes this screen.
     */
    private void onRestartDialogOkClick(View view) {
        HuaweiVideoEditorApplication.getInstance().initPermission();
        finish();
    }

    /**
     * Adds the chosen music's uri, path and trim-in to a result intent; it does nothing without a
     * page, without a chosen music or when mManualMusicSupport is not 1.
     */
    private void setMusicParamsToCamera(Intent intent) {
        if (Objects.isNull(mClipsReviewPage) || mClipsReviewPage.getCurrentChooseMusicInfo() == null || mManualMusicSupport != 1) {
            return;
        }
        intent.putExtra("manualMusicUri", mClipsReviewPage.getCurrentChooseMusicInfo().getUri());
        intent.putExtra("manualMusicPath", mClipsReviewPage.getCurrentChooseMusicInfo().getPath());
        intent.putExtra("manualMusicTrimIn", mClipsReviewPage.getCutTrimIn());
    }

    /**
     * Static entry point that lets a caller holding the activity start the private showAgreement
     * flow.
     */
    static void launchAgreement(CameraClipPreviewActivity activity) {
        activity.showAgreement();
    }

    /**
     * Forwards a rotation to the page, ignoring it while the page has not been built yet.
     */
    static void applyRotation(CameraClipPreviewActivity activity, int rotation) {
        if (activity.mClipsReviewPage != null) {
            activity.mClipsReviewPage.setRotation(rotation);
        }
    }

    /**
     * For users in the child age range it opens the terms welcome page with a status callback; for
     * everyone else it shows the in-app service dialog.
     */
    private void showAgreement() {
        if (ChildModelUtils.getInstance().isChildAgeRange()) {
            TermsUserManager.setLocalTermsStatusCallback(new TermsStatusCallBack() {
                @Override
                public void onNotSupport() {

                }

                /**
                 * check网络错误回调
                 */
                @Override
                public void onNetworkError() {

                }

                /**
                 * 用户点击不同意，退出编辑进程
                 */
                @Override
                public void onNoSigned() {
                    finish();
                }

                /**
                 * 获取校验数据，异常回调
                 */
                @Override
                public void onError() {
                    finish();
                }

                @Override
                public void onNeedSign() {

                }

                /**
                 * 用户点击同意
                 */
                @Override
                public void onSigned(Activity activity) {
                    // Posted to the UI thread because signedAgreement ends in setContentView.
                    runOnUiThread(CameraClipPreviewActivity.this::signedAgreement);
                }
            });
            TermsUserManager.gotoTermsWelcomePage(this, USER_SING_CODE, 3);
        } else {
            showAgreementDialog(this);
        }
    }

    /**
     * Initializes app permissions, points performance monitoring at the domain looked up for
     * "HiAnalyticsUrlNew", enables ANR monitoring, and then switches to the edit layout.
     */
    private void signedAgreement() {
        SmartLog.i(TAG, "signedAgreement success");
        HuaweiVideoEditorApplication.getInstance().initPermission();
        // 上报数据
        APMS.getInstance().setCollectionUrl(GrsForKitManager.getInstance().getDomainByName("HiAnalyticsUrlNew"));
        // Enable Anr function.
        APMS.getInstance().enableAnrMonitor(true);
        setEditCameClipLayout();
    }

    /**
     * Result codes sent to the caller are 1 confirm, 2 delete all, 3 restart with "reTakeNum", 4
     * exit and save, and 5 exit and clear; only 3 and 4 carry music extras.
     */
    @Override
    public void exitAndClear() {
        SmartLog.i(TAG, "exit and clear action type is 4");
        Intent intent = new Intent();
        intent.putExtra("actionType", 5);
        setResult(Activity.RESULT_OK, intent);
        mClipsReviewPage.destroy();
        finish();
    }

    @Override
    public void exitAndSave() {
        SmartLog.i(TAG, "exit and save action type is 4");
        Intent intent = new Intent();
        intent.putExtra("actionType", 4);
        setMusicParamsToCamera(intent);
        setResult(Activity.RESULT_OK, intent);
        mClipsReviewPage.destroy();
        finish();
    }

    /**
     * Only records agreement from the welcome page; layout changes are left to the terms callback
     * and onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == USER_SING_CODE && resultCode == Activity.RESULT_OK && data != null) {
            SafeIntent safeIntent = new SafeIntent(data);
            isAgree = safeIntent.getBooleanExtra("isAgree", false);
            CommonUtils.logBoolean(CommonUtils.newBuilderWith("onActivityResult isAgree ="), isAgree, TAG);
        }
    }

    /**
     * While the page exists it is paused and decides what back means itself; otherwise the default
     * back behaviour applies.
     */
    @Override
    public void onBackPressed() {
        if (mClipsReviewPage != null) {
            mClipsReviewPage.pause();
            mClipsReviewPage.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Re-applies the orientation lock for the new fold state, relays the page and keeps the
     * privacy dialog centered.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleScreenOrientation();
        if (mClipsReviewPage != null) {
            mClipsReviewPage.reLayout();
        }
        if (videoEditServiceDialog != null && videoEditServiceDialog.isShowing()) {
            videoEditServiceDialog.setDialogCenteredDisplay();
        }
    }

    @Override
    public void onConfirm() {
        SmartLog.i(TAG, "onConfirm action type is 1");
        Intent intent = new Intent();
        intent.putExtra("actionType", 1);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Display mode and orientation are set before super.onCreate.
        isSetDisplaySideMode = false;
        setOrientation(false);
        handleScreenOrientation();
        super.onCreate(savedInstanceState);
        SmartLog.i(TAG, "onCreate--------------begin-----------------");
        Intent intent = getIntent();
        if (intent == null) {
            SmartLog.e(TAG, "intent is null");
            finish();
            return;
        }
        mCameraIntent = new SafeIntent(intent);
        // From Android P on, content extends into the short-edge display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = CameraClipPreviewActivity.this.getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            CameraClipPreviewActivity.this.getWindow().setAttributes(layoutParams);
        }
        if (ShortcutUtils.getInstance().isCreatShortcut) {
            ShortcutUtils.addShortCut(this);
        }
        VideoEditorApplication.getInstance().isThirdPartyEnter = true;
        InfoStateUtil.getInstance().checkInfoState(this);
        observable.addObserver(this);
        // Already signed: go straight to the edit layout and refresh the gray list and the terms
        // version; otherwise show the privacy layout and query child mode first.
        if (TermsUserManager.isSigned()) {
            setEditCameClipLayout();
            HolidayGrayDataManager.getInstance().requestAppGrayList();
            TermsCloudDataManager.queryCurrentAppTermsVersion();
        } else {
            setContentView(R.layout.activity_mini_move_privacy_auth_agree);
            AccountChildModeManager.queryChildModeOn(this, new CameraClipPreviewCallback(this));
        }
        ViewUtils.setNavigationBarTransparent(this);
        SmartLog.i(TAG, "onCreate--------------end-----------------");
    }

    @Override
    public void onDeleteAll() {
        SmartLog.i(TAG, "delete all action type is 2");
        Intent intent = new Intent();
        intent.putExtra("actionType", 2);
        setResult(Activity.RESULT_OK, intent);
        mClipsReviewPage.destroy();
        finish();
    }

    /**
     * Releases the terms update-check state and destroys the page if one is still held.
     */
    @Override
    public void onDestroy() {
        SmartLog.i(TAG, "on destroy");
        TermsUserManager.destroyUpdateSignInfo();
        if (mClipsReviewPage != null) {
            mClipsReviewPage.destroy();
        }
        super.onDestroy();
    }

    /**
     * Pauses playback and renames each clip back to its path without ".mp4" (for example
     * "/x/clip1.mp4" back to "/x/clip1"), undoing the rename made in checkValidityOfData.
     */
    @Override
    public void onPause() {
        super.onPause();
        SmartLog.i(TAG, "onPause--------------begin-----------------");
        if (!isEditeLayoutInit) {
            return;
        }
        if (mClipsReviewPage != null) {
            mClipsReviewPage.pause();
            for (String filePath : mVideoClipPaths) {
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                if (!filePath.endsWith(".mp4")) {
                    String newPath = filePath + ".mp4";
                    MiniMovieUtils.renameFile(newPath, filePath);
                }
            }
        }
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        SmartLog.i(TAG, "onPause--------------end-----------------");
    }

    /**
     * Returns the clip index to re-shoot, plus any chosen music.
     */
    @Override
    public void onRestart(int index) {
        SmartLog.i(TAG, "onRestart index is " + index + " action type is 3");
        Intent intent = new Intent();
        intent.putExtra("actionType", 3);
        intent.putExtra("reTakeNum", index);
        setMusicParamsToCamera(intent);
        setResult(Activity.RESULT_OK, intent);
        mClipsReviewPage.destroy();
        finish();
    }

    /**
     * Once the user has signed or agreed, it checks for term updates, asks for storage permission
     * if needed, builds the page through update when it is missing, and resumes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        SmartLog.i(TAG, "onResume--------------begin-----------------");
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (!TermsUserManager.isSigned() && !isAgree) {
            return;
        }
        TermsUserManager.checkUpdateTerms(this);
        if (mClipsReviewPage != null) {
            mClipsReviewPage.reLayout();
        }
        if (mIsShouldRequestPermission && !EasyPermission.isGranted(this, PERMISSIONS_STORAGE)) {
            EasyPermission.init(this).request(PERMISSIONS_STORAGE, this::onResumePermissionResult);
        }
        // When permission is already granted but the page or listener is missing, the build
        // happens here; a pending request instead reaches update through onResumePermissionResult.
        if (EasyPermission.isGranted(this, PERMISSIONS_STORAGE)
                && (mClipsReviewPage == null || orientationEventListener == null)) {
            update(observable, Boolean.TRUE);
        }
        if (mClipsReviewPage != null) {
            SmartLog.i(TAG, " mClipsReviewPage.resume()");
            mClipsReviewPage.resume();
            // Renames clips to ".mp4" again, reversing what onPause did, so the page resumes on
            // the suffixed files.
            for (String filePath : mVideoClipPaths) {
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                if (!filePath.endsWith(".mp4")) {
                    String newPath = filePath + ".mp4";
                    MiniMovieUtils.renameFile(filePath, newPath);
                }
            }
        }
        if (orientationEventListener != null) {
            orientationEventListener.enable();
        }
        SmartLog.i(TAG, "onResume--------------end-----------------");
    }

    /**
     * Shows the edit layout and marks the user as agreed, then either asks for storage permission
     * once or builds the page at once through update.
     */
    public void setEditCameClipLayout() {
        setContentView(R.layout.edit_camera_clip_preview_main);
        isEditeLayoutInit = true;
        isAgree = true;
        if (mIsShouldRequestPermission && !EasyPermission.isGranted(this, PERMISSIONS_STORAGE)) {
            EasyPermission.init(this).request(PERMISSIONS_STORAGE, this::onEditLayoutPermissionResult);
            mIsShouldRequestPermission = false;
        } else {
            update(observable, Boolean.TRUE);
        }
    }

    /**
     * Confirm records first open and sign info, queries the terms version, then runs
     * signedAgreement; cancel finishes the activity; link type "1" opens privacy page 0 and any
     * other type opens page 1.
     */
    public void showAgreementDialog(final Activity activity) {
        videoEditServiceDialog = new VideoEditServiceDialog(activity, new VideoEditServiceDialog.VideoEditServiceCallBack() {
            @Override
            public void onConfirm(DialogInterface dialogInterface) {
                SmartLog.w(TAG, "VideoEditServiceDialog onConfirm start.");
                TrackingManagementData.logEvent("610000001000", "privacy_agree", null);
                // 设置首次启动编辑页面或相册页面标志位
                TermsUserManager.setFirstOpen();
                TermsUserManager.saveTermsSignInfo(activity);
                TermsCloudDataManager.queryCurrentAppTermsVersion();
                signedAgreement();
                dialogInterface.dismiss();
            }

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                activity.finish();
            }

            @Override
            public void onOpenLink(DialogInterface dialogInterface, String type) {
                if ("1".equals(type)) {
                    TermsUserManager.jumpToPrivacyPage(activity, 0, false);
                } else {
                    TermsUserManager.jumpToPrivacyPage(activity, 1, false);
                }
            }
        });
        // Non-cancelable, so the dialog can only be left through its confirm or cancel callbacks.
        videoEditServiceDialog.setCancelable(false);
        videoEditServiceDialog.showDialog();
    }

    /**
     * Adds an OK handler to the base restart dialog when the base created one.
     */
    @Override
    public void showRestartDialog(int position, String restartTip) {
        super.showRestartDialog(position, restartTip);
        if (mRestartDialog != null) {
            mRestartDialog.setOkClickListener(this::onRestartDialogOkClick);
        }
    }

    /**
     * Both permission callbacks feed only the overall grant flag into update and ignore the group
     * lists.
     */
    private void onEditLayoutPermissionResult(boolean result, List<String> groupList, List<String> NormalList) {
        update(observable, result);
    }

    private void onResumePermissionResult(boolean result, List<String> groupList, List<String> groupList2) {
        update(observable, result);
    }

    /**
     * Expects a Boolean grant flag; finishes on refusal or invalid data, and builds the page and
     * orientation listener only when the current content view holds the review page holder.
     */
    @Override
    public void update(Observable o, Object arg) {
        boolean allGranted = CastUtils.cast(arg, Boolean.class);
        mIsShouldRequestPermission = !allGranted;
        FrameworkDrmFactory.logInfoBoolean("update permission allGranted is ", allGranted, TAG);
        if (!allGranted || !checkValidityOfData()) {
            SmartLog.e(TAG, "data is not validity or Permission not agreed");
            finish();
            return;
        }
        if (findViewById(com.huawei.hms.ml.mediacreative.R.id.lyt_story_review_page_holder) != null) {
            initClipsReviewPage();
            if (mClipsReviewPage != null) {
                mClipsReviewPage.reLayout();
            }
            initOrientationEventListener();
        }
    }
}
