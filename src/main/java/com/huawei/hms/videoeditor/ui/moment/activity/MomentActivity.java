/*
 * Runs a moment playback screen that builds a MomentViewModel, subscribes observers to its
 * LiveData, starts loading in the background and then locks or frees screen rotation. The detail,
 * photo and resume fragments are added to layout containers with commitAllowingStateLoss, and back
 * presses close them one at a time in a fixed priority. A ContentObserver on Settings.Global
 * reapplies the bottom margin of the fragment container whenever the navigation-bar setting
 * actually changes. The public static methods forward to private handlers so code outside the
 * class can reach them. onDestroy unregisters that observer, drops pending handler callbacks and
 * dismisses any dialogs.
 */
package com.huawei.hms.videoeditor.ui.moment.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.FragmentResultObserver;
import com.huawei.hms.videoeditor.apk.support.RefreshAction;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.ElementMediaObserver;
import com.huawei.hms.videoeditor.apk.support.LoadingObserver;
import com.huawei.hms.videoeditor.apk.support.ActionRunnable;
import com.huawei.hms.videoeditor.apk.support.DispatchClickListener;
import com.huawei.hms.videoeditor.apk.support.AudioTimerRetryTask;
import com.huawei.hms.videoeditor.apk.support.FragmentObserver2;
import com.huawei.hms.videoeditor.autotemplate.LoadingDialog;
import com.huawei.hms.videoeditor.commonutils.ActivityManager;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.FoldScreenUtil;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.bean.GalleryAllMomentBean;
import com.huawei.hms.videoeditor.ui.common.utils.FitSystemBarUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MediaAsyncTaskThreadPool;
import com.huawei.hms.videoeditor.ui.moment.fragment.MomentDetailFragment;
import com.huawei.hms.videoeditor.ui.moment.fragment.MomentPhotoFragment;
import com.huawei.hms.videoeditor.ui.moment.fragment.MomentResumeFragment;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.MomentViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 故事界面
 */
public class MomentActivity extends AppCompatActivity {

    private static final String TAG = "MomentActivity";

    /**
     * Tag used when the detail fragment is added and when a restored copy is looked up again in
     * onCreate.
     */
    private static final String FLAG_MOMENT_DETAIL_FRAGMENT = "MomentDetailFragment";

    /**
     * Delay in milliseconds for the task posted after a shortcut is added.
     */
    private static final int DELAY_MILLIS = 1000;

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to that
     * thread's looper; onDestroy removes all of its callbacks.
     */
    private final Handler handler = new Handler();

    /**
     * Last value read from "navigationbar_is_min". Starting at -1 means the first onNavigateChange
     * applies a margin even when the setting is absent and reads as the default 0.
     */
    private int mNavigateType = -1;

    /**
     * Lets onResume bind the display and apply the first navigation margin only once.
     */
    private boolean isFirstEntry = true;

    /**
     * Null until the preview is first clicked; handlers check it to see whether the detail view
     * exists yet.
     */
    private MomentDetailFragment mMomentDetailFragment;

    private FrameLayout mPreViewLayout;

    private FrameLayout mFragmentLayout;

    private MomentViewModel mMomentViewModel;

    private NavigateObserver mNavigateObserver;

    /**
     * True while a shortcut is being added, which stops onPause from pausing the view model;
     * resetAddingFlag clears it.
     */
    private boolean isAdding = false;

    private boolean mJumpOtherActivity = false;

    private LoadingDialog mLoadingDialog;

    private MomentPhotoFragment momentPhotoFragment;

    private MomentResumeFragment momentResumeFragment;

    /**
     * Each static method passes its arguments unchanged to the matching private handler of the
     * given activity.
     */
    public static void onSynthesisStatusChanged(MomentActivity activity, Integer status) {
        activity.handleSynthesisStatus(status);
    }

    public static void onExportingChanged(MomentActivity activity, Boolean isExport) {
        activity.handleExportingChanged(isExport);
    }

    public static void invokeChangeOrientation(MomentActivity activity) {
        activity.changeOrientation();
    }

    public static void clearAddingFlag(MomentActivity activity) {
        activity.resetAddingFlag();
    }

    public static void loadAllGalleryMoment(MomentActivity activity) {
        activity.loadGalleryMoments();
    }

    public static void onSynthesisLoadingChanged(MomentActivity activity, Boolean isLoading) {
        activity.handleSynthesisLoading(isLoading);
    }

    public static void onElementMediaListChanged(MomentActivity activity, List mediaInfos) {
        activity.handleElementMediaList(mediaInfos);
    }

    public static void onPreviewLayoutClick(MomentActivity activity, View view) {
        activity.handlePreviewLayoutClick(view);
    }

    /**
     * Skips the change once the activity is finishing or destroyed. Pads and unfolded foldables
     * may rotate freely, while every other device is held in portrait.
     */
    private void changeOrientation() {
        if (isFinishing() || isDestroyed()) {
            SmartLog.w(TAG, "changeOrientation activity isFinishing or isDestroyed!");
            return;
        }
        if (isSupportOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * True for a pad, or for a foldable whose screen is expanded, unless
     * FoldScreenUtil.isBaliDevice reports true.
     */
    private boolean isSupportOrientation() {
        boolean isSupportPad = PadUtil.isPAD(this);
        boolean isSupportUnFold = FoldScreenUtil.isFoldable() && !FoldScreenUtil.isBaliDevice()
            && FoldScreenUtil.isFoldableScreenExpand(this);
        return isSupportPad || isSupportUnFold;
    }

    private void initView() {
        mPreViewLayout = findViewById(R.id.preview_layout);
        mFragmentLayout = findViewById(R.id.detail_fragment_layout);
    }

    private void initEvent() {
        mPreViewLayout.setOnClickListener(new OnClickRepeatedListener(new DispatchClickListener(this, 20)));
    }

    private void initData() {
        // Stores the current time under this key; onDestroy clears the whole preference group
        // again.
        SharedPreferenceUtil.get("cache_signature_name").put("cache_signature_key", System.currentTimeMillis());
        // The launching intent is wrapped in SafeIntent before the view model reads it.
        mMomentViewModel.init(this.getContentResolver(), new SafeIntent(getIntent()));
        ThreadPoolUtil.backgroundSubmit(new RefreshAction(this, 1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the old detail fragment, but the new
        // field does not point to it. Removing it lets the next preview click create a fresh one
        // that the field does track.
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(FLAG_MOMENT_DETAIL_FRAGMENT);
            if (fragment instanceof MomentDetailFragment) {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
                mMomentDetailFragment = null;
            }
        }
        ActivityManager.getInstance().addActivity(this);
        ScreenUtil.setDisplaySideMode(this);
        FitSystemBarUtil.fitSystemBar(this);
        // The order matters: initView must run before initEvent and onNavigateChange need its
        // views, and initObject creates the view model that initObserve and initData use.
        setContentView(R.layout.activity_gallery_moment);
        initView();
        initObject();
        initObserve();
        initData();
        initEvent();
        changeOrientation();
    }

    private void initObject() {
        // When a shortcut is pending, it is added and isAdding blocks pausing until the delayed
        // task runs.
        if (ShortcutUtils.getInstance().isCreatShortcut) {
            isAdding = true;
            ShortcutUtils.addShortCut(this);
            handler.postDelayed(new AudioTimerRetryTask(this, 24), DELAY_MILLIS);
        }
        mNavigateObserver = new NavigateObserver(this, new Handler());
        // Registered on the whole Settings.Global URI with descendants included, so any global
        // setting change calls onNavigateChange, which then filters by comparing values.
        this.getContentResolver()
            .registerContentObserver(Settings.Global.CONTENT_URI, true, mNavigateObserver);
        // The view model is scoped to this activity and outlives configuration changes.
        ViewModelProvider.AndroidViewModelFactory factory =
            new ViewModelProvider.AndroidViewModelFactory(this.getApplication());
        mMomentViewModel = new ViewModelProvider(this, factory).get(MomentViewModel.class);
    }

    private void initObserve() {
        mMomentViewModel.synthesisStatus.observe(this, new FragmentResultObserver(this, 13));
        mMomentViewModel.getPlayState().observe(this, new LoadingObserver(this, 9));
        mMomentViewModel.getElementMediaList().observe(this, new ElementMediaObserver(this, 3));
        mMomentViewModel.getIsExporting().observe(this, new FragmentObserver2(this, 10));
    }

    @Override
    public void onResume() {
        super.onResume();
        TermsUserManager.checkUpdateTerms(this);
        ScreenUtil.setDisplaySideMode(this);
        FitSystemBarUtil.fitSystemBar(this);
        // Terms and system-bar fitting run on every resume; binding the display and the first
        // margin pass run only on the first one.
        if (!isFirstEntry) {
            return;
        }
        mMomentViewModel.setDisplay(mPreViewLayout);
        onNavigateChange();
        isFirstEntry = false;
    }

    @Override
    public void onPause() {
        if (!isAdding) {
            mMomentViewModel.pause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer per press: first the photo preview, then the detail page's own
        // handling, then the photo fragment, then the resume fragment, and only after that the
        // activity.
        if (momentPhotoFragment != null && momentPhotoFragment.hideMomentPhotoPreview()) {
            return;
        }
        if (isDetailHandle()) {
            return;
        }
        if (hideMomentPhotoFragment()) {
            return;
        }
        if (hideMomentResumeFragment()) {
            return;
        }
        super.onBackPressed();
    }

    private void loadGalleryMoments() {
        mMomentViewModel.getAllGalleryMoment(this.getContentResolver());
    }

    /**
     * The detail fragment handles back only while its template section page is shown; otherwise
     * false passes the press on to the next layer.
     */
    private boolean isDetailHandle() {
        if (mMomentDetailFragment != null && mMomentDetailFragment.showTemplateSectionPage()) {
            return mMomentDetailFragment.handleBackPressed();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The canvas ratio is reset first, then the rotation rule is reapplied because folding or
        // unfolding can change whether rotation is allowed.
        mMomentViewModel.resetCanvasRational();
        changeOrientation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result flagged "EXPORT_CLICK_COMPLETE" pauses playback and finishes the
        // activity, yet the result is still forwarded to the detail fragment below.
        if (resultCode == RESULT_OK && data != null) {
            if (data.getBooleanExtra("EXPORT_CLICK_COMPLETE", false)) {
                mMomentViewModel.pause();
                finish();
            }
        }
        // The result is forwarded only when the detail fragment exists and does not report itself
        // as in the background.
        if (mMomentDetailFragment != null && !mMomentDetailFragment.isBackground()) {
            mMomentDetailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        LoadingDialogUtils.getInstance().dismiss();
        ActivityManager.getInstance().removeActivity(this);
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mNavigateObserver != null) {
            this.getContentResolver().unregisterContentObserver(mNavigateObserver);
            mNavigateObserver = null;
        }
        // A null token removes every pending callback, including the shortcut task, so none runs
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        SharedPreferenceUtil.get("cache_signature_name").clear();
        TermsUserManager.destroyUpdateSignInfo();
        // The async media pool is cleared only when the "videoSelection" feature is supported.
        if (SystemUtils.checkIsSupport("videoSelection")) {
            MediaAsyncTaskThreadPool.getInstance().clear();
        }
        super.onDestroy();
    }

    private void resetAddingFlag() {
        isAdding = false;
    }

    /**
     * Status 1 keeps the screen lit. Status 4 releases that and may show the resume fragment,
     * unless the detail fragment is showing its AI dialog. Any other status is ignored.
     */
    private void handleSynthesisStatus(Integer status) {
        if (status.intValue() == 1) {
            ActivityUtils.isKeepScreenLongLight(this, true, TAG);
            return;
        }
        if (status.intValue() != 4) {
            return;
        }
        ActivityUtils.isKeepScreenLongLight(this, false, TAG);
        if (mMomentDetailFragment != null && mMomentDetailFragment.isShowAiDialog()) {
            return;
        }
        showMomentResumeFragment();
    }

    private void handleExportingChanged(Boolean isExport) {
        // This applies only on devices where rotation is allowed. When export starts, the current
        // orientation is locked to its sensor variant: a portrait configuration gives
        // SENSOR_PORTRAIT, any other gives SENSOR_LANDSCAPE. When export ends, a task is posted to
        // the main thread after 500 ms.
        if (!isSupportOrientation()) {
            return;
        }
        if (isExport == false) {
            ThreadPoolUtil.postToMainDelayed(new ActionRunnable(this, 4), 500L);
        } else {
            Resources resources = getResources();
            if (resources == null) {
                SmartLog.w(TAG, "mMomentViewModel.getIsExporting() resources is null!");
                return;
            }
            Configuration configuration = resources.getConfiguration();
            if (configuration == null) {
                SmartLog.w(TAG, "mMomentViewModel.getIsExporting() configuration is null!");
                return;
            }
            setRequestedOrientation((configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * The dialog is created lazily and reused. A false value dismisses it only when it is
     * currently showing.
     */
    private void handleSynthesisLoading(Boolean isLoading) {
        if (isLoading) {
            showLoading();
        } else if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            SmartLog.i(TAG, "synthesisStatus dismiss dialog ");
        }
    }

    /**
     * Media lists are cached only before the detail fragment exists; after that they are ignored
     * here.
     */
    private void handleElementMediaList(List mediaInfos) {
        if (mMomentDetailFragment != null) {
            return;
        }
        mMomentViewModel.addElementCache(mediaInfos);
    }

    /**
     * The first click adds the detail fragment under its tag; later clicks only toggle its
     * controls.
     */
    private void handlePreviewLayoutClick(View view) {
        if (mMomentDetailFragment == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            mMomentDetailFragment = MomentDetailFragment.newInstance();
            transaction.add(R.id.detail_fragment_layout, mMomentDetailFragment, FLAG_MOMENT_DETAIL_FRAGMENT);
            transaction.commitAllowingStateLoss();
        } else {
            mMomentDetailFragment.changeControlVisibility();
        }
    }

    /**
     * Holds the activity weakly so the registered observer does not keep it alive. Callbacks that
     * arrive after it is collected do nothing. It is given a Handler made on the main thread, so
     * onChange runs there.
     */
    public static class NavigateObserver extends ContentObserver {
        private final WeakReference<MomentActivity> weakActivity;

        public NavigateObserver(MomentActivity momentActivity, Handler handler) {
            super(handler);
            this.weakActivity = new WeakReference<>(momentActivity);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            MomentActivity momentActivity = weakActivity.get();
            if (momentActivity == null) {
                return;
            }
            momentActivity.onNavigateChange();
        }
    }

    /**
     * Works only when the value differs from the last one. For example, a value of 0 sets the
     * bottom margin to the navigation bar height when there is room for it, while a value of 1
     * sets it to 0. The margin is written only when the container sits in a ConstraintLayout.
     */
    private void onNavigateChange() {
        int navBarType = Settings.Global.getInt(getContentResolver(), "navigationbar_is_min", 0);
        FrameworkDrmFactory.logDebugConcat("[onNavigateChange] navBarType: ", navBarType, TAG);
        if (mNavigateType == navBarType) {
            return;
        }
        mNavigateType = navBarType;
        int bottomMargin = 0;
        if (navBarType == 0) {
            bottomMargin = ScreenBuilderUtil.getNavigationBarHeightIfRoom(this);
        }
        FrameworkDrmFactory.logDebugConcat("[onNavigateChange] bottomMargin: ", bottomMargin, TAG);
        ViewGroup.LayoutParams layoutParams = mFragmentLayout.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, bottomMargin);
            mFragmentLayout.setLayoutParams(layoutParams);
        }
    }

    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    public void setJumpOtherActivity(boolean jump) {
        mJumpOtherActivity = jump;
    }


    /**
     * Each call adds a new photo fragment and replaces the reference, so only the latest one can
     * be closed by back.
     */
    public void showMomentPhotoFragment(boolean playAtComeIn) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        momentPhotoFragment = MomentPhotoFragment.newInstance(playAtComeIn);
        transaction.add(R.id.fl_moment_photo, momentPhotoFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Playback resumes only when the photo fragment was opened with playAtComeIn. The fragment is
     * then removed and the reference cleared; true tells onBackPressed that the press was used.
     */
    private boolean hideMomentPhotoFragment() {
        if (momentPhotoFragment != null && momentPhotoFragment.isAdded()) {
            if (momentPhotoFragment.isPlayAtComeIn()) {
                mMomentViewModel.resumePlay();
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(momentPhotoFragment);
            transaction.commitAllowingStateLoss();
            momentPhotoFragment = null;
            return true;
        }
        return false;
    }


    /**
     * Removes the resume fragment and clears the reference; it returns false when none is
     * attached, so back falls through to the activity.
     */
    private boolean hideMomentResumeFragment() {
        if (momentResumeFragment != null && momentResumeFragment.isAdded()){
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(momentResumeFragment);
            transaction.commitAllowingStateLoss();
            momentResumeFragment = null;
            return true;
        }
        return false;
    }

    /**
     * The resume fragment is shown only when the source is a highlight, continue-play is supported
     * and more than one moment exists; a list of one returns early. The detail controls are hidden
     * and the resuming-end flag is reset before the fragment is added on top of the detail
     * container.
     */
    public void showMomentResumeFragment() {
        if (!mMomentViewModel.isSourceHighlight()) {
            SmartLog.w(TAG, "not from the moment");
            return;
        }
        if (!mMomentViewModel.isSupportContinuePlay()) {
            return;
        }
        List<GalleryAllMomentBean> allGalleryMomentBeans = mMomentViewModel.getAllMomentBeans();
        if (allGalleryMomentBeans == null || allGalleryMomentBeans.size() <= 1) {
            return;
        }
        if (mMomentDetailFragment != null) {
            mMomentDetailFragment.hideControlView();
        }
        mMomentViewModel.setResumingSynthesisEndLive(false);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        momentResumeFragment = MomentResumeFragment.newInstance();
        transaction.add(R.id.detail_fragment_layout, momentResumeFragment);
        transaction.commitAllowingStateLoss();
    }
}
