/*
 * Base class for the AI menu fragments. It shares activity-scoped view models, a loading overlay,
 * progress and login dialogs, and helpers that refresh the editor timeline, track and menu after
 * an AI effect changes the project. initViewModels must run before any helper that uses the view
 * models or the account manager, and initView must run before showLoadingView or hideLoadingView,
 * since those fields start null. trackViewModel, mActivity, mFactory and isValidActivity are
 * inherited, and most helpers check trackViewModel or the activity before acting. topViewShow
 * combines the dialog fields set here with AIMenuClickManager's state to report whether something
 * already covers the editor.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.MultiCallback;
import com.huawei.hms.videoeditor.apk.support.UiCallbackDispatcher;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.AIMenuClickManager;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.viewmodel.AiFunLimitViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.aisegmentation.SegmentationViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.view.FaceProgressDialog;
import com.huawei.hms.videoeditor.ui.menu.ai.persontrack.PersonTrackingViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.AIHandleViewModel;
import com.huawei.videoeditor.ha.huaweianalysis.ModularClickEvent;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.account.bean.AccountInfo;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.List;

/**
 * aifun menu fragment base class
 */
public abstract class AIHandleBaseFragment extends BaseFragment {
    public static final String TAG = "AIHandleFragment";

    // Mark the AI fun menu
    public static final String AI_FUN = "AI_FUN";

    // Mark the AI fun menu key
    public static final String AI_FUN_KEY = "AI_FUN_KEY";

    // Mark the AI beautify menu
    public static final String AI_BEAUTIFY = "AI_BEAUTIFY";

    // Mark the AI beautify menu key
    public static final String AI_BEAUTIFY_KEY = "AI_BEAUTIFY_KEY";

    // Segmentation option of marking menu
    public static final String AI_SEGMENTATION = "AI_SEGMENTATION";

    /**
     * Key string paired with the AI_SEGMENTATION marker declared above it.
     */
    public static final String AI_SEGMENTATION_KEY = "AI_SEGMENTATION_KEY";

    // Mark the face blocking menu
    public static final String FACE_BLOCKING = "FACE_BLOCKING";

    public static final String FACE_BLOCKING_KEY = "FACE_BLOCKING_KEY";

    // Mark the face blocking menu on APK
    public static final String FACE_BLOCKING_APK = "FACE_BLOCKING_APK";

    public static final String FACE_BLOCKING_APK_KEY = "FACE_BLOCKING_APK_KEY";

    // Mark the anti-jittering option of menu
    public static final String AI_PREVENT_JUDDER = "AI_PREVENT_JUDDER";

    public static final String AI_PREVENT_JUDDER_KEY = "AI_PREVENT_JUDDER_KEY";

    // 用于标记AI字幕识别选项的menu
    public static final String CAPTION_RECOGNITION = "CAPTION_RECOGNITION";

    public static final String CAPTION_RECOGNITION_KEY = "CAPTION_RECOGNITION_KEY";

    // Mark the character tracking menu
    public static final String HUMAN_TRACKING = "HUMAN_TRACKING";

    public static final String HUMAN_TRACKING_KEY = "HUMAN_TRACKING_KEY";

    // Mark the automatically generated cut point menu
    public static final String AUTO_MARK = "AUTO_MARK";

    public static final String AUTO_MARK_KEY = "AUTO_MARK_KEY";

    // Mark AI Dubbing Menu
    public static final String MODULE_AI_DUBBING = "module_ai_dubbing";

    public static final String MODULE_AI_DUBBING_KEY = "module_ai_dubbing_key";

    public static final String OPERATION_AI_DUBBING = "operation_ai_dubbing";

    public static final String OPERATION_AI_DUBBING_KEY = "operation_ai_dubbing_key";

    /**
     * Exclusive Filter
     */
    public static final String EXCLUSIVE_FILTERS = "EXCLUSIVE_FILTERS";

    public static final String EXCLUSIVE_FILTERS_KEY = "EXCLUSIVE_FILTERS_KEY";

    /**
     * Passed as the page argument of ModularClickEvent.postEvent in modularPostEvent.
     */
    public static final String HOME_PAGE = "VideoClipsActivity";

    /**
     * Filled by initViewModels from the activity scope, so every fragment of the same activity
     * using the same factory gets the same instance.
     */
    public PersonTrackingViewModel mPersonTrackingViewModel;

    public SegmentationViewModel mSegmentationViewModel;

    /**
     * Resized in onConfigurationChanged while showing; this class never assigns it.
     */
    public FaceProgressDialog mPersonTrackingDialog;

    /**
     * Created by initSegmentationProgressDialog and set back to null by cancelSegmentation, so a
     * null value means no segmentation dialog is active.
     */
    public CommonProgressDialog mSegmentationDialog;

    public SelectedViewModel mSelectedViewModel;

    public MenuViewModel mMenuViewModel;

    public AIHandleViewModel mAIHandleViewModel;

    /**
     * Read by topViewShow and onConfigurationChanged only; it is assigned outside this class.
     */
    public CommonProgressDialog mAIBlockingDialog;

    /**
     * Both animations stay null until initShowAnim builds them.
     */
    public TranslateAnimation mShowAnim;

    public TranslateAnimation mHiddenAnim;

    public ConstraintLayout mLoadingLayout;

    public LoadingIndicatorView mIndicatorView;

    public HuaweiAccountManager mAccountManager;

    public AiFunLimitViewModel mAiFunLimitViewModel;

    /**
     * Guard that makes repeated showLoadingView calls no-ops until hideLoadingView clears it.
     */
    public boolean isShowLoadingView = false;

    /**
     * the dialog of ai hint
     */
    public AIHintDialog aiHintDialog;

    /**
     * Each view model is fetched from the activity's ViewModelProvider, so state is shared across
     * the activity's fragments rather than scoped to this fragment.
     */
    @Override
    public void initViewModels() {
        super.initViewModels();
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        mAIHandleViewModel = new ViewModelProvider(mActivity, mFactory).get(AIHandleViewModel.class);
        mMenuViewModel = new ViewModelProvider(mActivity, mFactory).get(MenuViewModel.class);
        mPersonTrackingViewModel = new ViewModelProvider(mActivity, mFactory).get(PersonTrackingViewModel.class);
        mSegmentationViewModel = new ViewModelProvider(mActivity, mFactory).get(SegmentationViewModel.class);
        mAiFunLimitViewModel = new ViewModelProvider(mActivity, mFactory).get(AiFunLimitViewModel.class);
        // A new account manager is made on every call, replacing any earlier one.
        mAccountManager = new HuaweiAccountManager(mActivity);
    }

    /**
     * Looks up the loading overlay and indicator in the subclass's inflated layout; the loading
     * helpers use them.
     */
    @Override
    public void initView(View view) {
        mLoadingLayout = view.findViewById(R.id.loading_layout);
        mIndicatorView = view.findViewById(R.id.indicator);
    }

    /**
     * Invoked when the segmentation progress dialog is cancelled
     *
     * @param fragment the fragment that owns the dialog
     */
    public static void onSegmentationCancelled(AIHandleBaseFragment fragment) {
        // Static entry point that lets callback code outside the instance run the private cancel
        // path.
        fragment.cancelSegmentation();
    }

    /**
     * Removes a record from the editor's history recorder and interrupts the running segmentation
     * effect, then tells the user. Setting the field to null afterwards means topViewShow and
     * onConfigurationChanged skip it, and the next initSegmentationProgressDialog builds a fresh
     * dialog.
     */
    private void cancelSegmentation() {
        HistoryRecorder.getInstance(getEditor()).remove();
        mSegmentationViewModel.interruptCurrentEffect();
        ToastWrapper.makeText(mActivity, getString(R.string.segmentation_cancel), Toast.LENGTH_SHORT).show();
        if (mSegmentationDialog != null) {
            if (mSegmentationDialog.isShowing()) {
                mSegmentationDialog.dismiss();
            }
        }
        mSegmentationDialog = null;
    }

    /**
     * jump to caption recognition
     */
    public void enterCaptionRecognition() {
        // The stored login flag decides the path: when signed in, the limit for feature id
        // "AIZMSB" is requested at once. Otherwise the login dialog opens, and statusListener
        // repeats the same request once account info arrives.
        if (MemberSPUtils.getInstance().getAccountLogin()) {
            mAiFunLimitViewModel.getAiFunctionLimited("AIZMSB");
        } else {
            showLoginDialog();
        }
    }
    /**
     * Maps an error code to an error message
     *
     * @param code error code
     * @return error message
     */
    public String getErrorMsg(int code) {
        // Starts from the face_smile_fail message, so any code not listed keeps it. For example,
        // 20106 gives result_illegal, 20125 gives risk_control_fail, and 20999 falls through to
        // face_smile_fail.
        String errorMsg = getString(R.string.face_smile_fail);
        switch (code) {
            case 20103:
            case 20106:
                errorMsg = getString(R.string.result_illegal);
                break;
            case 20107:
                errorMsg = getString(R.string.identify_failed);
                break;
            case 20122:
            case 20127:
                errorMsg = getString(R.string.motion_photo_system_busy);
                break;
            case 20108:
                errorMsg = getString(R.string.face_posture_fail);
                break;
            case 20101:
            case 20125:
                errorMsg = getString(R.string.risk_control_fail);
                break;
            default:
                break;
        }
        return errorMsg;
    }

    /**
     * Invoked after the timeline seek started by refreshMainUI
     *
     * @param fragment the fragment to refresh
     */
    public static void onMainUISeeked(AIHandleBaseFragment fragment) {
        // Static delegate to refreshTrackAndMenu for callback code.
        fragment.refreshTrackAndMenu();
    }

    /**
     * Invoked on the UI thread by refreshLaneAndUIData
     *
     * @param fragment the fragment to refresh
     */
    public static void onRefreshLaneAndUIData(AIHandleBaseFragment fragment) {
        // Static delegate to refreshPreviewAndMenu; refreshLaneAndUIData runs it on the UI thread.
        fragment.refreshPreviewAndMenu();
    }

    /**
     * Returns early without touching the menu when trackViewModel is null. refreshPreviewAndMenu,
     * by contrast, still refreshes the menu in that case.
     */
    private void refreshTrackAndMenu() {
        if (trackViewModel == null) {
            return;
        }
        trackViewModel.refreshTrack();
        if (mMenuViewModel != null) {
            mMenuViewModel.refreshUnableMenu();
        }
    }

    /**
     * The seek and preview refresh come before refreshTrack, so the track is redrawn after the
     * preview has moved.
     */
    private void refreshPreviewAndMenu() {
        if (trackViewModel != null) {
            trackViewModel.seekAndRefreshPreview();
            trackViewModel.refreshTrack();
        }
        if (mMenuViewModel != null) {
            mMenuViewModel.refreshUnableMenu();
        }
    }

    /**
     * The position code picks the source. For example, 101223 returns the main-lane asset from
     * trackViewModel, while 100000 returns the asset currently selected in SelectedViewModel.
     */
    public HVEAsset getSelectedEnterAsset(int position) {
        if (getMainLaneEnter(position)) {
            return trackViewModel.getMainLaneAsset();
        } else {
            return mSelectedViewModel.getSelectedAsset(mActivity);
        }
    }

    /**
     * Only the five listed position codes count as main-lane entries; any other value logs at
     * debug level and returns false.
     */
    public boolean getMainLaneEnter(int position) {
        boolean isMainLaneEnter;
        switch (position) {
            case 101220:
            case 101223:
            case 101225:
            case 101229:
            case 101230:
                isMainLaneEnter = true;
                break;
            default:
                isMainLaneEnter = false;
                SmartLog.d(TAG, "selectedAsset It's not MainLane enter.");
                break;
        }
        return isMainLaneEnter;
    }

    /**
     * Pause the playback of the timeline
     */
    public void pauseTimeLine() {
        // Does nothing when the activity is invalid or the track view model or editor is missing.
        HuaweiVideoEditor editor = getEditor();
        if (!isValidActivity() || trackViewModel == null || editor == null) {
            return;
        }
        editor.pauseTimeLine();
    }

    /**
     * Requests the AI function limit and checks the terms after sign-in
     */
    public final HuaweiAccountManager.IAccountLoginStatusListener statusListener = new HuaweiAccountManager.IAccountLoginStatusListener() {
        // Of the callbacks, only onSingInAccountInfo does any work; the others are left empty.
        @Override
        public void onSignInSuccessEvent(String openId) {

        }

        @Override
        public void onSignInErrorEvent(int errorCode) {

        }

        @Override
        public void onSignInChangeEvent(String openId) {

        }

        @Override
        public void onSingInAccountInfo(AccountInfo accountInfo) {
            // Skips the work when the fragment no longer has a valid activity, because both calls
            // below need mActivity.
            if (!isValidActivity()) {
                return;
            }
            mAiFunLimitViewModel.getAiFunctionLimited("AIZMSB");
            TermsUserManager.checkUpdateTerms(mActivity);
        }

        @Override
        public void onSignOutEvent() {

        }
    };

    /**
     * show login Dialog
     */
    public CommonBottomDialog loginDialog;

    /**
     * user not login show dialog
     */
    public void showLoginDialog() {
        // Builds a new dialog on each call and overwrites the field, which onConfigurationChanged
        // uses for resizing. Confirm starts account sign-in and cancel dismisses the dialog.
        loginDialog = new CommonBottomDialog(mActivity);
        loginDialog.show(getString(R.string.account_no_login), getString(R.string.confirm), getString(R.string.app_cancel));
        loginDialog.setOnDialogClickLister(new OnDialogClickLister() {
            @Override
            public void onAllowClick() {
                mAccountManager.signInAccount(mActivity);
            }

            @Override
            public void onCancelClick() {
                loginDialog.dismiss();
            }
        });
    }

    /**
     * show menu Fragment
     *
     * @param fragment the fragment to show
     */
    public void showFragment(Fragment fragment) {
        // Hands the fragment to AIMenuClickManager and then marks the menu panel as shown; nothing
        // happens when the activity is invalid.
        if (!isValidActivity()) {
            return;
        }
        AIMenuClickManager.getInstance().createFragment(fragment);
        mMenuViewModel.setIsShowMenuPanel(true);
    }

    /**
     * Get the main lane duration without the tail assets
     */
    public long getRecoTime() {
        // Returns 0 when the activity is invalid, when the track view model, editor or timeline is
        // missing, or when there is no video lane.
        HuaweiVideoEditor editor = getEditor();
        if (!isValidActivity() || trackViewModel == null || editor == null) {
            return 0L;
        }
        long fileDuration = 0;
        List<HVEVideoLane> laneList;
        HVEVideoLane lane;
        if (editor.getTimeLine() == null) {
            SmartLog.e(TAG, "[getRecoTime] hveTimeLine is null");
            return 0;
        }
        // Only the first video lane is measured, and tail assets are subtracted from its duration.
        // For example, a lane of 12000 holding a 2000 tail asset yields 10000.
        laneList = editor.getTimeLine().getAllVideoLane();
        if (laneList.isEmpty()) {
            return 0;
        }
        lane = laneList.get(0);
        long duration = lane.getDuration();
        for (HVEAsset asset : lane.getAssets()) {
            if (asset.isTail()) {
                fileDuration += asset.getDuration();
            }
        }
        return (duration - fileDuration);
    }

    /**
     * Convenience overload that reuses the text already shown in the view.
     */
    public void modifyTextLayout(TextView view, int limitLength) {
        if (view == null) {
            return;
        }
        String curText = view.getText().toString();
        modifyTextLayout(view, curText, limitLength);
    }

    /**
     * limitLength is in dp and is converted to pixels before comparing. If the text is wider than
     * the limit, the size drops to 14sp and the text is measured again with the updated paint; if
     * it is still wider, the end is ellipsized. For example, a limit of 100dp at density 2 gives
     * 200px: text measuring 260px is shrunk, and if it still measures 210px it is also ellipsized.
     * Text that fits keeps its original size.
     */
    public void modifyTextLayout(TextView view, String text, int limitLength) {
        if (view == null || text == null) {
            return;
        }
        int length = SizeUtils.dp2Px(limitLength);
        Paint paint = view.getPaint();
        int textWidth = (int) (paint.measureText(text));
        if (length < textWidth) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            // Measure again with the reduced text size
            if (length < (int) (paint.measureText(text))) {
                view.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            }
        }
        view.setText(text);
    }

    /**
     * The dialog cannot be dismissed by touching outside it or by back, so it closes only through
     * its dispatcher callback or cancelSegmentation.
     */
    public void initSegmentationProgressDialog() {
        if (!isValidActivity()) {
            return;
        }
        mSegmentationDialog = new CommonProgressDialog(mActivity, new UiCallbackDispatcher(this, 18));
        mSegmentationDialog.reSizeDialog();
        mSegmentationDialog.setTitleValue(getString(R.string.ai_segmentation));
        mSegmentationDialog.setCanceledOnTouchOutside(false);
        mSegmentationDialog.setCancelable(false);
        mSegmentationDialog.show();
    }

    /**
     * Looks the editor up per activity from the UIHWEditorManager singleton; the result may be
     * null, so callers check it.
     */
    public HuaweiVideoEditor getEditor() {
        return UIHWEditorManager.getInstance().getEditor(mActivity);
    }

    /**
     * refresh LaneAndUIData
     */
    public void refreshLaneAndUIData() {
        // runOnUiThread runs the refresh immediately when already on the UI thread and posts it
        // otherwise, so this method is callable from worker callbacks.
        if (!isValidActivity()) {
            return;
        }
        mActivity.runOnUiThread(() -> AIHandleBaseFragment.onRefreshLaneAndUIData(this));
    }

    /**
     * Seek to the current time, then refresh the track and the menu
     */
    public void refreshMainUI() {
        // Seeks the editor to trackViewModel's current time; the MultiCallback tied to this
        // fragment receives the seek result. Nothing happens when the track view model, editor or
        // timeline is missing.
        HuaweiVideoEditor editor = getEditor();
        if (trackViewModel == null) {
            return;
        }
        if (editor == null) {
            return;
        }
        if (editor.getTimeLine() == null) {
            return;
        }
        editor.seekTimeLine(trackViewModel.getCurrentTime(), new MultiCallback(this, 19));
    }

    /**
     * Refresh the track and the menu availability
     */
    public void refreshJudderIcon() {
        // Same steps as refreshTrackAndMenu, but the menu is still refreshed when trackViewModel
        // is null.
        if (trackViewModel != null) {
            trackViewModel.refreshTrack();
        }
        if (mMenuViewModel != null) {
            mMenuViewModel.refreshUnableMenu();
        }
    }

    /**
     * Refresh the anti-shake effect preview window and UI
     */
    public void refreshPreventJudderUI() {
        // Needs the track view model, editor and timeline, and returns silently if any is missing.
        HuaweiVideoEditor editor = getEditor();
        if (trackViewModel == null) {
            return;
        }
        if (editor == null) {
            return;
        }
        HVETimeLine hveTimeLine = editor.getTimeLine();
        if (hveTimeLine == null) {
            return;
        }
        // Seeks only while the editor is idle, but always refreshes the frame at the current time.
        if (editor.isIdle()) {
            editor.seekTimeLine(hveTimeLine.getCurrentTime());
        }
        editor.refresh(hveTimeLine.getCurrentTime());
        trackViewModel.refreshTrack();
        // When anti-shake status is on, posts the value 3 as sticky data on the
        // "refresh_prevent_judder" channel.
        if (mAIHandleViewModel.isPreventJudderStatus()) {
            HiDataBusUtils.INSTANCE.with("refresh_prevent_judder").postStickyData(3);
        }
        if (mMenuViewModel != null) {
            mMenuViewModel.refreshUnableMenu();
        }
    }

    /**
     * Like refreshPreviewAndMenu, but refreshes the preview without seeking first.
     */
    public void refreshPreview() {
        if (trackViewModel != null) {
            trackViewModel.refreshPreview();
            trackViewModel.refreshTrack();
        }
        if (mMenuViewModel != null) {
            mMenuViewModel.refreshUnableMenu();
        }
    }

    /**
     * The show animation slides the view from one own height above into place, and the hide
     * animation moves it back up by one height. Each lasts 500 ms. They are only built here;
     * callers start them.
     */
    public void initShowAnim() {
        mShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAnim.setDuration(500);
        mHiddenAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAnim.setDuration(500);
    }

    /**
     * Returns at once if the loading view is already flagged as shown, so the indicator is not
     * restarted.
     */
    public void showLoadingView() {
        if (isShowLoadingView) {
            return;
        }
        isShowLoadingView = true;
        if (mLoadingLayout != null) mLoadingLayout.setVisibility(View.VISIBLE);
        mIndicatorView.show();
    }

    /**
     * Clears the flag whether or not the view was shown, so the next showLoadingView works.
     */
    public void hideLoadingView() {
        isShowLoadingView = false;
        if (mLoadingLayout != null) mLoadingLayout.setVisibility(View.GONE);
        mIndicatorView.hide();
    }

    /**
     * set modular Post Event
     *
     * @param context viewContext
     * @param event   event
     */
    public void modularPostEvent(Context context, String event) {
        ModularClickEvent.postEvent(context, event, HOME_PAGE);
    }

    /**
     * Each of the four dialogs is resized only when it exists and is currently showing, so they
     * adapt to the new configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mAIBlockingDialog != null) {
            if (mAIBlockingDialog.isShowing()) {
                mAIBlockingDialog.reSizeDialog();
            }
        }
        if (mPersonTrackingDialog != null) {
            if (mPersonTrackingDialog.isShowing()) {
                mPersonTrackingDialog.reSizeDialog();
            }
        }
        if (mSegmentationDialog != null) {
            if (mSegmentationDialog.isShowing()) {
                mSegmentationDialog.reSizeDialog();
            }
        }
        if (loginDialog != null) {
            if (loginDialog.isShowing()) {
                loginDialog.reSizeDialog();
            }
        }
    }

    /**
     * Code 20113 shows identify_failed; any other code shows result_illegal. Afterwards the
     * navigation bar is shown again, but only when the host is VideoClipsActivity.
     */
    public void parseFaceError(int code) {
        if (code == 20113) {
            ToastWrapper.makeText(mActivity, R.string.identify_failed, Toast.LENGTH_SHORT).show();
        } else {
            ToastWrapper.makeText(mActivity, R.string.result_illegal, Toast.LENGTH_SHORT).show();
        }
        if (isValidActivity()) {
            if (mActivity instanceof VideoClipsActivity) {
                ((VideoClipsActivity) mActivity).controlNavBarVisible(true);
            }
        }
    }

    /**
     * hide nav bar
     */
    public void hideNavBar() {
        // Only a VideoClipsActivity host can hide its navigation bar; other hosts are ignored.
        if (isValidActivity()) {
            if (mActivity instanceof VideoClipsActivity) {
                ((VideoClipsActivity) mActivity).controlNavBarVisible(false);
            }
        }
    }

    /**
     * show nav bar
     */
    public void showNavBar() {
        // Counterpart of hideNavBar, with the same host check.
        if (isValidActivity()) {
            if (mActivity instanceof VideoClipsActivity) {
                ((VideoClipsActivity) mActivity).controlNavBarVisible(true);
            }
        }
    }

    /**
     * Returns true when there is no activity or when the hint, segmentation or blocking dialog is
     * showing; the checks run in that order and log which one matched. Otherwise the result is
     * whether AIMenuClickManager reports a fragment as shown.
     */
    public boolean topViewShow() {
        if (mActivity == null) {
            SmartLog.i(TAG, "topViewShow :mActivity is null");
            return true;
        }
        if (aiHintDialog != null && aiHintDialog.isShowing()) {
            SmartLog.i(TAG, "aiHintDialogShow is show.");
            return true;
        }

        if (mSegmentationDialog != null && mSegmentationDialog.isShowing()) {
            SmartLog.i(TAG, "mSegmentationDialog is show.");
            return true;
        }

        if (mAIBlockingDialog != null && mAIBlockingDialog.isShowing()) {
            SmartLog.i(TAG, "mAIBlockingDialog is show.");
            return true;
        }
        SmartLog.d(TAG, "topViewShow : " + AIMenuClickManager.getInstance().hasFragmentShow());
        return AIMenuClickManager.getInstance().hasFragmentShow();
    }
}
