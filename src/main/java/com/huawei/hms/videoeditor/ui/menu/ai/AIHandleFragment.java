/*
 * Routes the video editor's AI feature entries to their screens and long-running tasks, and shows
 * the progress banners for those tasks. Entry events arrive as operate ids from activity-scoped
 * view models. Most of them first pass a hint dialog whose "already seen" answer is kept in a
 * SharedPreferences flag, then open a panel fragment or start SDK processing on the selected
 * asset. Caption recognition, stabilization and motion photo are tracked by volatile flags. These
 * flags drive the top loading banners, hiding and showing the nav bar, and back-press
 * interception. SDK callbacks can run off the main thread, so UI work is posted with runOnUiThread
 * after isValidActivity checks. History records are added before processing and removed again on
 * failure or cancel.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import android.annotation.SuppressLint;
import com.huawei.hms.videoeditor.ai.humantracking.AIHumanTracking;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditData;
import com.huawei.hms.videoeditor.ui.menu.ai.persontrack.DrawBoxUtil;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.ainet.AiLimitResp;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.FileSizeUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.dialog.CaptionReminderDialog;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.fragment.CaptionRecognitionFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.viewmodel.CaptionRecognitionViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.ExclusiveFilterPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.viewmodel.ExclusiveFilterPanelViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.dialog.MotionPhotoExitDialog;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment.AiFunFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.util.AIOperationDottingUtil;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.viewmodel.AiFunViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.beautify.BeautifyViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.FaceBlockingPreviewFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.FaceBlockingViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.view.FaceProgressDialog;
import com.huawei.hms.videoeditor.ui.menu.ai.persontrack.HumanTrackingConfirmDialog;
import com.huawei.hms.videoeditor.ui.menu.ai.stabilization.PreventJudderViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.tts.TextAiDubbingPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.tts.TextAiDubbingViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.AIHandleBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.data.AITaskType;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.dot.FootPrintViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.dot.FootPrintingFragment;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Fragment that owns the AI entry observers, the caption, stabilization and motion-photo banners,
 * and the callbacks for human tracking, segmentation, face reenact and face smile. Many
 * collaborators (mPersonTrackingViewModel, mSegmentationViewModel, mAiFunLimitViewModel,
 * trackViewModel, aiHintDialog, mShowAnim, mHiddenAnim) are inherited from AIHandleBaseFragment.
 */
public class AIHandleFragment extends AIHandleBaseFragment {

    /**
     * Request code for the blocking-sticker activity. onActivityResult only adds a sticker when
     * this code comes back with result code 200 and a non-empty "select_result" extra.
     */
    public static final int ACTION_ADD_BLOCKING_STICKER_REQUEST_CODE = 1015;

    private static final String TAG = "AIHandleFragment";

    /**
     * Checked through EasyPermission before the network type is read for the caption-recognition
     * traffic warning. Without it, the warning is skipped but recognition still starts.
     */
    private static final String PERMISSION_ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";

    /**
     * Compared with FileSizeUtil.getFileSize(path, 3) of the main-lane asset. A larger value off
     * Wi-Fi triggers the mobile traffic toast.
     */
    private static final int FILE_SIZE_LIMIT = 10;

    /**
     * The same banner layout serves both caption recognition and stabilization. That is why the
     * cancel icon and closePreventJudderProcessing act on these views for either task.
     */
    LinearLayout mCaptionRecognitionProcessing;

    /**
     * Shows the face-reenact percentage. It is reset to 0% when processing starts and updated from
     * onProgress.
     */
    TextView mTvMotionPhotoProgress;

    /**
     * Progress dialog for face smile. It is set to null after every dismissal, so the callbacks
     * check for null before touching it.
     */
    CommonProgressDialog mAIFunProgressDialog;

    MotionPhotoExitDialog mMotionPhotoExitDialog;

    /**
     * Set while a progress dialog is on screen. initFaceSmileProgressDialog refuses to build a
     * second dialog while it is true, and the segmentation callbacks also clear it.
     */
    boolean isDialogShow;

    /**
     * Busy flag for face smile. It is set just before the SDK call and cleared on success, error
     * or dialog cancel. While it is true, new smile requests are refused with a busy toast.
     */
    boolean isFaceSmile;

    /**
     * Title of the shared banner. Caption recognition writes its progress text here, and
     * stabilization writes its formatted percentage title here.
     */
    TextView mCaptionRecognitionTitle;

    LinearLayout mCaptionRecognitionSuccess;

    TextView mTvCaptionRecognitionTip;

    private TextView mTvMotionPhotoTipsContent;

    PreventJudderViewModel mPreventJudderViewModel;

    /**
     * Marks a running caption recognition. It is written from the state observer and from the exit
     * dialog, and read by onBackPressed, isTopLoadingShow and getAITaskState.
     */
    private volatile boolean isCaptionRecognition = false;

    /**
     * Marks the face-reenact engine as busy. addFaceReenactEffect refuses a second request while
     * it is true, and the cancel paths clear it.
     */
    volatile boolean isFaceReenacting;

    /**
     * Marks a motion photo as running. It is set on the UI thread once the reenact banner is
     * shown, and cleared on success, error or cancel.
     */
    volatile boolean isMotionPhoto = false;

    /**
     * Marks stabilization as running. It is set when processing state 1 or 2 arrives, and cleared
     * by closePreventJudderProcessing or by the completion runnable.
     */
    volatile boolean isPreventJudder = false;

    MaterialEditViewModel mMaterialEditViewModel;

    AiFunViewModel mAiFunViewModel;

    /**
     * Start time in milliseconds, taken when segmentation initialization begins. The success log
     * subtracts it to report the total cost.
     */
    long segTime = 0;

    private FaceBlockingViewModel mFaceBlockingViewModel;

    private FootPrintViewModel mFootPrintViewModel;

    private BeautifyViewModel mBeautifyViewModel;

    private CaptionRecognitionViewModel mCaptionRecognitionViewModel;

    private ExclusiveFilterPanelViewModel mExclusiveFilterPanelViewModel;

    private ImageView mIvCancelCaptionRecognition;

    private ImageView mIvCancelMotionPhoto;

    private ImageView mIvFaceCompare;

    /**
     * Operate id of the latest caption recognition entry. The limit callbacks can open
     * CaptionRecognitionFragment later with the same id.
     */
    private int mCaptionRecognitionOperateId;

    ConstraintLayout mMotionPhotoProcessing;

    ConstraintLayout mMotionPhotoSuccess;

    /**
     * In-memory copy of the "AI_ZMSB_TOAST_FLAG" preference. It is reloaded on every usage
     * callback, so the low-quota warning is shown once until the quota rises above 40% again.
     */
    private boolean isFirstIdentifyToast;

    private TextAiDubbingViewModel mTextAiDubbingViewModel;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_ai_handle;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mCaptionRecognitionProcessing = view.findViewById(R.id.caption_recognition_processing);
        mCaptionRecognitionTitle = view.findViewById(R.id.tv_title);
        mCaptionRecognitionSuccess = view.findViewById(R.id.caption_recognition_success);
        mTvCaptionRecognitionTip = view.findViewById(R.id.tv_caption_recognition_tip);
        mIvCancelCaptionRecognition = view.findViewById(R.id.iv_cancel_caption_recognition);

        mMotionPhotoProcessing = view.findViewById(R.id.motion_photo_processing);
        mMotionPhotoSuccess = view.findViewById(R.id.motion_photo_success);
        mTvMotionPhotoProgress = view.findViewById(R.id.tv_motion_photo_progress);
        mTvMotionPhotoTipsContent = view.findViewById(R.id.tv_motion_photo_progressing);
        mIvCancelMotionPhoto = view.findViewById(R.id.iv_cancel_motion_photo);
        mIvFaceCompare = view.findViewById(R.id.iv_face_compare);

        modifyTextLayout((TextView) mCaptionRecognitionProcessing.findViewById(R.id.tv_title), 244);
        modifyTextLayout((TextView) mCaptionRecognitionSuccess.findViewById(R.id.tv_caption_recognition_tip), 244);
        modifyTextLayout((TextView) mMotionPhotoSuccess.findViewById(R.id.tv_motion_photo_tip), 220);
        modifyMotionPhotoTextLayout();
    }

    /**
     * Measures the tip text with its own Paint. If the text is wider than 190dp, the tip and the
     * percentage are both set to 14sp so they keep the same size. For example, a tip measuring
     * 600px on a screen where 190dp is 570px gets shrunk; a 400px tip keeps its layout size. Both
     * texts are then set again to their current strings.
     */
    private void modifyMotionPhotoTextLayout() {
        // Either view can be missing from the layout, and measuring then would throw.
        if (mTvMotionPhotoProgress == null || mTvMotionPhotoTipsContent == null) {
            return;
        }
        int maxWidthPx = SizeUtils.dp2Px(190.0F);
        int textWidthPx = (int) mTvMotionPhotoTipsContent.getPaint()
            .measureText(mTvMotionPhotoTipsContent.getText().toString());
        if (maxWidthPx < textWidthPx) {
            mTvMotionPhotoTipsContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTvMotionPhotoProgress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        mTvMotionPhotoTipsContent.setText(mTvMotionPhotoTipsContent.getText().toString());
        mTvMotionPhotoProgress.setText(mTvMotionPhotoProgress.getText().toString());
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // Every model comes from an activity-scoped provider. Selected assets, entry ids and
        // running flags set by sibling fragments of the same activity are therefore the same
        // instances seen here.
        mMaterialEditViewModel = new ViewModelProvider(mActivity, mFactory).get(MaterialEditViewModel.class);
        mCaptionRecognitionViewModel = new ViewModelProvider(mActivity, mFactory)
            .get(CaptionRecognitionViewModel.class);
        mAiFunViewModel = new ViewModelProvider(mActivity, mFactory).get(AiFunViewModel.class);
        mFaceBlockingViewModel = new ViewModelProvider(mActivity, mFactory).get(FaceBlockingViewModel.class);
        mBeautifyViewModel = new ViewModelProvider(mActivity, mFactory).get(BeautifyViewModel.class);
        mPreventJudderViewModel = new ViewModelProvider(mActivity, mFactory).get(PreventJudderViewModel.class);
        mFootPrintViewModel = new ViewModelProvider(mActivity, mFactory).get(FootPrintViewModel.class);
        mTextAiDubbingViewModel = new ViewModelProvider(mActivity, mFactory).get(TextAiDubbingViewModel.class);
        mExclusiveFilterPanelViewModel =
            new ViewModelProvider(mActivity, mFactory).get(ExclusiveFilterPanelViewModel.class);
        initShowAnim();
    }

    @Override
    public void initViewModelObservers() {
        // The base observers are registered first. Most observers below use this fragment as
        // lifecycle owner. The cancel-motion-photo, face-detect-error and face-button observers
        // use the activity instead, so they stay active for the activity's lifetime.
        super.initViewModelObservers();
        mPersonTrackingViewModel.getHumanTrackingEnter()
            .observe(this, integer -> checkHumanTracking(integer));

        mPersonTrackingViewModel.getTrackingPoint().observe(this, points -> {
            selectPerson(points);
        });

        mPersonTrackingViewModel.getTrackingIsStart().observe(this, this::startHumanTracking);
        mSegmentationViewModel.getSegmentationEnter().observe(this, (Integer integer) -> {
            enterSeg(integer);
        });
        mAiFunViewModel.getCancelMotionPhotoAction().observe(mActivity, (Boolean aBoolean) -> {
            cancelMotionPhoto();
        });

        // 字幕识别入口监听
        mCaptionRecognitionViewModel.getCaptionRecognitionEnter().observe(this, this::checkCaptionRecognition);

        // 字幕识别状态监听
        mCaptionRecognitionViewModel.getWorRecognitionState().observe(this, this::startWordRecognition);

        // The error string is not displayed. Any emitted value opens the caption recognition panel
        // with the operate id remembered by checkCaptionRecognition.
        mAiFunLimitViewModel.getLimitAiSubTitleErrorStr().observe(this, s -> {
            showFragment(CaptionRecognitionFragment.newInstance(mCaptionRecognitionOperateId));
        });
        mAiFunLimitViewModel.getAiSubTitleRecCount().observe(this, this::recCountAISubTitles);

        // AI美容入口监听
        mBeautifyViewModel.getBeautifyEnter().observe(this, this::checkBeautify);

        // 足迹监听
        mFootPrintViewModel.getFootPrintEnter().observe(this, this::checkFootPrint);

        //屏蔽人脸--入口
        mFaceBlockingViewModel.getFaceBlockingEnter().observe(this, this::checkFaceBlocking);

        mExclusiveFilterPanelViewModel.getExclusiveFilterEnter().observe(this, this::checkExclusiveFilter);

        mTextAiDubbingViewModel.getTextAiDubbingEnter().observe(this, integer -> checkTextAiDubbing(integer));

        // AI防抖状态监听
        mPreventJudderViewModel.getPreventJudderState().observe(this, this::startPreventJudder);

        // AI防抖入口监听
        mPreventJudderViewModel.getPreventJudderEnter().observe(this, integer -> checkPreventJudder(integer));

        // AIFun入口监听
        mAiFunViewModel.getAiFunEnter().observe(this, this::checkAIFun);

        // AI限制toast提示
        mAiFunLimitViewModel.getLimitAiPersonErrorStr().observe(this, resp -> {
            // The AI-fun state is reset before the activity check. The menu therefore becomes
            // usable again even when no toast can be shown.
            String errorMsg = resp.getErrorMsg();
            setAiFunWorkingStatus();
            if (!isValidActivity()) {
                return;
            }
            // The activity is checked a second time inside the posted runnable, because it may
            // have finished between posting and running.
            mActivity.runOnUiThread(() -> {
                if (!isValidActivity()) {
                    return;
                }
                ToastWrapper.makeText(mActivity, errorMsg).show();
            });
        });
        mAiFunLimitViewModel.getLimitAiPersonPhotoCount().observe(this, this::onReenactLimitChecked);
        mAiFunLimitViewModel.getLimitAiFaceSmileCount().observe(this, this::onSmileLimitChecked);
        mFaceBlockingViewModel.getFaceDetectError().observe(mActivity, this::showToastMessage);
        mFaceBlockingViewModel.getIsShowFaceButton().observe(mActivity, isShow -> {
            // The face-compare button follows the face blocking model. Its touch handling in
            // initEvent toggles the comparison while the button is held.
            mIvFaceCompare.setVisibility(isShow ? View.VISIBLE : View.GONE);
        });
    }

    private void showToastMessage(String error) {
        if (!isValidActivity()) {
            return;
        }
        ToastWrapper.makeText(mActivity, error).show();
    }

    /**
     * Remaining uses are the monthly limit minus the used count. The usage toast fires only when
     * the remainder equals exactly 40% of the limit. For example, limit 10 and used 6 give 4,
     * which equals 4.0, so the toast fires. Limit 12 and used 7 give 5 against 4.8, so it does
     * not. Any positive remainder starts the reenact effect with the response's operate id. Zero
     * or less resets the AI-fun state and shows the exhausted toast.
     */
    private void onReenactLimitChecked(AiLimitResp resp) {
        if (resp == null) {
            return;
        }
        int monthlyLimit = resp.getConfigMonthLimit();
        int usedCount = resp.getMonthUsedCount();
        int restCount = monthlyLimit - usedCount;
        if (restCount == monthlyLimit * 0.4) {
            ToastWrapper.makeText(mActivity, getString(R.string.ai_used_count_second,
                getResources().getQuantityString(R.plurals.ai_used_time, usedCount, usedCount),
                getResources().getQuantityString(R.plurals.ai_used_time, restCount, restCount))).show();
        }
        if (restCount > 0) {
            addFaceReenactEffect(resp.getOperateId());
        } else {
            setAiFunWorkingStatus();
            ToastWrapper.makeText(mActivity, getString(R.string.ai_used_count_zero)).show();
        }
    }

    /**
     * Uses the same quota arithmetic as onReenactLimitChecked. A positive remainder starts the
     * smile effect instead of the reenact effect.
     */
    private void onSmileLimitChecked(AiLimitResp resp) {
        if (resp == null) {
            return;
        }
        int monthlyLimit = resp.getConfigMonthLimit();
        int usedCount = resp.getMonthUsedCount();
        int restCount = monthlyLimit - usedCount;
        if (restCount == monthlyLimit * 0.4) {
            ToastWrapper.makeText(mActivity, getString(R.string.ai_used_count_second,
                getResources().getQuantityString(R.plurals.ai_used_time, usedCount, usedCount),
                getResources().getQuantityString(R.plurals.ai_used_time, restCount, restCount))).show();
        }
        if (restCount > 0) {
            addFaceSmileEffect(resp.getOperateId());
        } else {
            setAiFunWorkingStatus();
            ToastWrapper.makeText(mActivity, getString(R.string.ai_used_count_zero)).show();
        }
    }

    /**
     * Common failure reset for AI-fun tasks. It marks an image asset's task as over, asks the
     * AI-fun menu to reset and clears the running flag, so the menu accepts a new request.
     */
    private void setAiFunWorkingStatus() {
        HVEAsset selectedAsset = mAiFunViewModel.getSelectedAsset();
        if (selectedAsset instanceof HVEImageAsset) {
            ((HVEImageAsset) selectedAsset).setTaskOverStatus(true);
        }
        mAiFunViewModel.setResetAIFunMenu(true);
        mAiFunViewModel.setRunning(false);
    }

    /**
     * The preference defaults to true and means "hint still needed". Confirming stores false and
     * enters, so the dialog is skipped afterwards. Cancelling writes true again, so the hint
     * returns next time. Beautify, stabilization and segmentation use the opposite convention,
     * where true means the hint was accepted.
     */
    private void checkAIFun(Integer operateId) {
        if (SharedPreferenceUtil.get("AI_FUN").getBoolean("AI_FUN_KEY", true)) {
            aiHintDialog = new AIHintDialog(mActivity, mActivity.getString(R.string.cut_second_menu_fun),
                mActivity.getString(R.string.ai_fun_description));
            aiHintDialog.setOnPositiveClickListener(() -> {
                SharedPreferenceUtil.get("AI_FUN").put("AI_FUN_KEY", false);
                enterAIFun(operateId);
            });
            aiHintDialog.setOnCancelClickListener(() -> SharedPreferenceUtil.get("AI_FUN").put("AI_FUN_KEY", true));
            aiHintDialog.show();
        } else {
            enterAIFun(operateId);
        }
    }

    /**
     * Both null and -1 mean no entry. Entry LiveData values are reset to -1 elsewhere, so a value
     * that is delivered again does not reopen the panel.
     */
    public void enterAIFun(Integer operateId) {
        if (!isValidActivity() || operateId == null) {
            return;
        }
        if (operateId == -1) {
            return;
        }
        HVEAsset selectedAsset = getSelectedEnterAsset(operateId);
        if (selectedAsset == null) {
            SmartLog.e(TAG, "ai fun, selectedAsset is null!");
            return;
        }

        showFragment(AiFunFragment.newInstance(operateId));
    }

    private void checkBeautify(int operateId) {
        // Default false: the hint dialog is shown until the user confirms it once. The flag is
        // then true and later entries go straight in.
        if (SharedPreferenceUtil.get("AI_BEAUTIFY").getBoolean("AI_BEAUTIFY_KEY", false)) {
            enterBeautify(operateId);
        } else {
            aiHintDialog = new AIHintDialog(mActivity, mActivity.getString(R.string.cut_second_menu_beautify),
                mActivity.getString(R.string.auto_mark_description));
            aiHintDialog.setOnPositiveClickListener(() -> {
                SharedPreferenceUtil.get("AI_BEAUTIFY").put("AI_BEAUTIFY_KEY", true);
                enterBeautify(operateId);
            });
            aiHintDialog.setOnCancelClickListener(() -> SharedPreferenceUtil.get("AI_BEAUTIFY").put("AI_BEAUTIFY_KEY", false));
            aiHintDialog.show();
        }
    }

    /**
     * The nav bar is hidden while the beautify engine initializes. Both the success and the error
     * callback show it again, so the bar never stays hidden after initialization ends.
     */
    private void enterBeautify(int operateId) {
        HVEAsset selectedAsset = getSelectedEnterAsset(operateId);
        if (selectedAsset == null) {
            SmartLog.e(TAG, "HumanTracking asset is null!");
            return;
        }
        mActivity.runOnUiThread(this::hideNavBar);
        mBeautifyViewModel.setSelectedAsset(selectedAsset);
        mBeautifyViewModel.setEditor(getEditor());
        // The initialization callbacks can arrive off the main thread. Nav bar changes are
        // therefore posted, and only while the activity is still valid.
        mBeautifyViewModel.initializeBeautify(new HVEAIInitialCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess() {
                SmartLog.i(TAG, "initializeBeautify success, operateId: " + operateId);
                if (isValidActivity()) {
                    mActivity.runOnUiThread(AIHandleFragment.this::showNavBar);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                SmartLog.e(TAG, "initializeBeautify failed, errorCode: " + errorCode);
                if (isValidActivity()) {
                    mActivity.runOnUiThread(AIHandleFragment.this::showNavBar);
                }
            }
        });
    }

    /**
     * Two separate preferences are used. The first-time toast about the maximum face count, built
     * from plurals with quantity 20, is shown once no matter how the hint dialog ends. The hint
     * dialog itself follows the default-true "still needed" convention.
     */
    private void checkFaceBlocking(Integer operateId) {
        if (!SharedPreferenceUtil.get("FACE_BLOCKING").getBoolean("FACE_BLOCKING_KEY", false)) {
            String msg = mActivity.getResources().getQuantityString(R.plurals.face_blocking_max_face, 20, 20);
            ToastWrapper.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            SharedPreferenceUtil.get("FACE_BLOCKING").put("FACE_BLOCKING_KEY", true);
        }
        if (SharedPreferenceUtil.get("FACE_BLOCKING_APK").getBoolean("FACE_BLOCKING_APK_KEY", true)) {
            aiHintDialog = new AIHintDialog(mActivity, mActivity.getString(R.string.cut_second_menu_block_face),
                mActivity.getString(R.string.auto_mark_description));
            aiHintDialog.setOnPositiveClickListener(() -> {
                SharedPreferenceUtil.get("FACE_BLOCKING_APK").put("FACE_BLOCKING_APK_KEY", false);
                showFragment(FaceBlockingPreviewFragment.newInstance(operateId));
            });
            aiHintDialog.setOnCancelClickListener(() -> {
                SharedPreferenceUtil.get("FACE_BLOCKING_APK").put("FACE_BLOCKING_APK_KEY", true);
            });
            aiHintDialog.show();
        } else {
            showFragment(FaceBlockingPreviewFragment.newInstance(operateId));
        }
    }

    private void checkExclusiveFilter(Integer operateId) {
        // Default true: the hint is shown until it is confirmed. Confirming stores false, and
        // cancelling keeps true.
        if (SharedPreferenceUtil.get("EXCLUSIVE_FILTERS").getBoolean("EXCLUSIVE_FILTERS_KEY", true)) {
            aiHintDialog = new AIHintDialog(mActivity, mActivity.getString(R.string.filter_second_menu_add_exclusive),
                mActivity.getString(R.string.auto_mark_description));
            aiHintDialog.setOnPositiveClickListener(() -> {
                SharedPreferenceUtil.get("EXCLUSIVE_FILTERS").put("EXCLUSIVE_FILTERS_KEY", false);
                showFragment(ExclusiveFilterPanelFragment.newInstance());
            });
            aiHintDialog.setOnCancelClickListener(() -> {
                SharedPreferenceUtil.get("EXCLUSIVE_FILTERS").put("EXCLUSIVE_FILTERS_KEY", true);
            });
            aiHintDialog.show();
        } else {
            showFragment(ExclusiveFilterPanelFragment.newInstance());
        }
    }

    /**
     * The timeline is paused before any dialog appears. The hint is skipped, and the footprint
     * panel opens directly, when the hint was already accepted or when the CPU does not report
     * arm64-v8a support.
     */
    private void checkFootPrint(Integer operateId) {
        boolean isAutoFoot = SharedPreferenceUtil.get("AUTO_MARK").getBoolean("AUTO_MARK_KEY", true);
        boolean isCpuSupport = SystemUtils.isCpuABISupport("arm64-v8a");
        trackViewModel.pauseTimeLine();
        if (!isAutoFoot || !isCpuSupport) {
            modularPostEvent(mActivity, "audio_stomping");
            showFragment(FootPrintingFragment.newInstance());
        } else {
            aiHintDialog = new AIHintDialog(mActivity, mActivity.getString(R.string.ai_music_mark),
                mActivity.getString(R.string.auto_mark_description));
            aiHintDialog.setOnPositiveClickListener(() -> {
                SharedPreferenceUtil.get("AUTO_MARK").put("AUTO_MARK_KEY", false);
                modularPostEvent(mActivity, "audio_stomping");
                showFragment(FootPrintingFragment.newInstance());
            });
            aiHintDialog.setOnCancelClickListener(() -> {
                SharedPreferenceUtil.get("AUTO_MARK").put("AUTO_MARK_KEY", true);
            });
            aiHintDialog.show();
        }
    }

    private void checkCaptionRecognition(Integer operateId) {
        // The id is stored before any branch, because the limit callbacks and the reminder flow
        // read mCaptionRecognitionOperateId later, not this parameter.
        mCaptionRecognitionOperateId = operateId;
        if (SharedPreferenceUtil.get("CAPTION_RECOGNITION").getBoolean("CAPTION_RECOGNITION_KEY",
            false)) {
            enterCaptionRecognition();
        } else {
            CaptionReminderDialog dialog = new CaptionReminderDialog(mActivity);
            dialog.show();
            dialog.setOnPositiveClickListener(() -> {
                SharedPreferenceUtil.get("CAPTION_RECOGNITION").put("CAPTION_RECOGNITION_KEY", true);
                enterCaptionRecognition();
            });
            dialog.setOnCancelClickListener(() -> {
                SharedPreferenceUtil.get("CAPTION_RECOGNITION").put("CAPTION_RECOGNITION_KEY", false);
            });
        }
    }

    /**
     * Only the two entry ids 205108 and 206106 are handled. Each has its own hint preference, and
     * the panel receives the same id. Any other id does nothing.
     */
    private void checkTextAiDubbing(Integer operateId) {
        if (operateId == 205108) {
            if (SharedPreferenceUtil.get("operation_ai_dubbing").getBoolean("operation_ai_dubbing_key",
                true)) {
                aiHintDialog = new AIHintDialog(mActivity,
                    mActivity.getString(R.string.text_second_menu_ai_dubbing),
                    mActivity.getResources().getString(R.string.ai_dubbing_description),
                    mActivity.getResources().getString(R.string.welcome_to_agree));
                aiHintDialog.setOnPositiveClickListener(() -> {
                    SharedPreferenceUtil.get("operation_ai_dubbing").put("operation_ai_dubbing_key", false);
                    showFragment(TextAiDubbingPanelFragment.newInstance(false, 205108));
                });
                aiHintDialog.setOnCancelClickListener(() -> {
                    SharedPreferenceUtil.get("operation_ai_dubbing").put("operation_ai_dubbing_key", true);
                });
                aiHintDialog.show();
            } else {
                showFragment(TextAiDubbingPanelFragment.newInstance(false, 205108));
            }
        } else if (operateId == 206106) {
            if (SharedPreferenceUtil.get("module_ai_dubbing").getBoolean("module_ai_dubbing_key",
                true)) {
                aiHintDialog = new AIHintDialog(mActivity,
                    mActivity.getString(R.string.text_second_menu_ai_dubbing),
                    mActivity.getResources().getString(R.string.ai_dubbing_description),
                    mActivity.getResources().getString(R.string.welcome_to_agree));
                aiHintDialog.setOnPositiveClickListener(() -> {
                    SharedPreferenceUtil.get("module_ai_dubbing").put("module_ai_dubbing_key", false);
                    showFragment(TextAiDubbingPanelFragment.newInstance(false, 206106));
                });
                aiHintDialog.setOnCancelClickListener(() -> {
                    SharedPreferenceUtil.get("module_ai_dubbing").put("module_ai_dubbing_key", true);
                });
                aiHintDialog.show();
            } else {
                showFragment(TextAiDubbingPanelFragment.newInstance(false, 206106));
            }
        }
    }

    private void checkPreventJudder(Integer operateId) {
        // Default false: true means the hint was accepted earlier, so stabilization initializes at
        // once.
        if (SharedPreferenceUtil.get("AI_PREVENT_JUDDER").getBoolean("AI_PREVENT_JUDDER_KEY", false)) {
            enterPreventJudder(operateId);
        } else {
            aiHintDialog = new AIHintDialog(mActivity, mActivity.getString(R.string.cut_second_menu_prevent_judder),
                mActivity.getString(R.string.auto_mark_description));
            aiHintDialog.setOnPositiveClickListener(() -> {
                SharedPreferenceUtil.get("AI_PREVENT_JUDDER").put("AI_PREVENT_JUDDER_KEY", true);
                enterPreventJudder(operateId);
            });
            aiHintDialog.setOnCancelClickListener(() -> {
                SharedPreferenceUtil.get("AI_PREVENT_JUDDER").put("AI_PREVENT_JUDDER_KEY", false);
            });
            aiHintDialog.show();
        }
    }

    @Override
    public void initData() {
        initEvent();
    }

    /**
     * Checks in a fixed order: caption recognition, then stabilization, then motion photo. Only
     * the first running task gets its exit dialog. true consumes the back press, and false lets
     * the caller handle it normally.
     */
    public boolean onBackPressed() {
        if (isCaptionRecognition) {
            return showCaptionReminderDialog();
        }

        if (isPreventJudder) {
            return showPreventJudderDialog();
        }

        if (isMotionPhoto) {
            return showMotionPhotoExitDialog();
        }
        return false;
    }

    /**
     * 是否显示load
     * 场景：进行防抖或字幕识别或脸转正的情况，预览区上方会有load动画，不能点击back
     *
     * @return boolean, 显示load返回true，否则返回false
     */
    public boolean isTopLoadingShow() {
        return isCaptionRecognition || isMotionPhoto || isPreventJudder;
    }

    /**
     * Uses the same priority order as onBackPressed. When several flags are set, the caption task
     * is reported first.
     */
    public AITaskType getAITaskState() {
        if (isCaptionRecognition) {
            return AITaskType.CAPTION_RECOGNITION;
        }
        if (isPreventJudder) {
            return AITaskType.PREVENT_JUDDER;
        }
        if (isMotionPhoto) {
            return AITaskType.MOTION_PHOTO;
        }
        return AITaskType.NO_TASK;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initEvent() {
        // One cancel icon serves both tasks because they share the banner. Both checks are
        // independent, so a running caption recognition and a running stabilization are both
        // stopped by one tap.
        mIvCancelCaptionRecognition.setOnClickListener(new OnClickRepeatedListener(view -> {
            // 停止识别
            if (isCaptionRecognition && mCaptionRecognitionViewModel != null) {
                mCaptionRecognitionViewModel.stopWordRecognize();
            }

            // 停止防抖
            if (isPreventJudder) {
                closePreventJudderProcessing();
                TrackingManagementData.logEvent("300301000042", "videoAntishake_button_cancel", null);
                if (mActivity != null) {
                    ToastWrapper.makeTextWithShow(mActivity, mActivity.getString(
                        R.string.judder_toast_cancel), 2000);
                }
            }
        }));

        // Routes to cancelMotionPhoto, the same path as the cancel action posted through
        // AiFunViewModel.
        mIvCancelMotionPhoto.setOnClickListener(new OnClickRepeatedListener(view -> cancelMotionPhoto()));

        // Pressing sends false and releasing sends true to the face blocking model. Returning true
        // consumes every touch event on the icon.
        mIvFaceCompare.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mFaceBlockingViewModel.setFaceCompareShow(false);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mFaceBlockingViewModel.setFaceCompareShow(true);
            }
            return true;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8888 hands the returned data to the inherited account manager, together
        // with its status listener.
        if (requestCode == 8888 && data != null) {
            mAccountManager.handleSignInIntent(data, statusListener);
        }
        if (requestCode == ACTION_ADD_BLOCKING_STICKER_REQUEST_CODE) {
            // SafeIntent wraps data even when data is null, which a cancelled activity can return.
            // Reading "select_result" therefore goes through the wrapper.
            SafeIntent safeIntent = new SafeIntent(data);
            // 0 is Activity.RESULT_CANCELED and is only logged. 200 carries the chosen sticker.
            // Other result codes do nothing.
            if (resultCode == 0) {
                TrackingManagementData.logEvent("300101219033", "faceMask_createSticker_cancel", null);
            }
            if (resultCode == 200) {
                String selectResult = safeIntent.getStringExtra("select_result");
                if (StringUtil.isEmpty(selectResult)) {
                    return;
                }
                if (mAIHandleViewModel != null) {
                    mAIHandleViewModel.addBlockingSticker(selectResult);
                }
                TrackingManagementData.logEvent("300101219032", "faceMask_createSticker_finish", null);
            }
        }
    }

    /**
     * Always returns true, so the back press is consumed even if the user closes the dialog
     * without confirming. In that case recognition keeps running.
     */
    private boolean showCaptionReminderDialog() {
        CaptionReminderDialog dialog = new CaptionReminderDialog(mActivity,
            getString(R.string.text_second_menu_caption_recognition),
            getString(R.string.caption_exit_edit_tips_prompt),
            getString(R.string.caption_exit_edit));
        dialog.show();
        dialog.setOnPositiveClickListener(() -> {
            // 停止识别
            if (mCaptionRecognitionViewModel != null) {
                mCaptionRecognitionViewModel.stopWordRecognize();
                isCaptionRecognition = false;
                showNavBar();
            }
        });
        return true;
    }

    private boolean showPreventJudderDialog() {
        CaptionReminderDialog dialog = new CaptionReminderDialog(mActivity,
            getString(R.string.cut_second_menu_prevent_judder),
            getString(R.string.judder_dialog_exit),
            getString(R.string.caption_exit_edit));
        dialog.show();
        // Confirming tears down stabilization through the same path as the cancel icon, but logs a
        // different event.
        dialog.setOnPositiveClickListener(() -> {
            closePreventJudderProcessing();
            TrackingManagementData.logEvent("300301000043", "videoAntishake_pop_cancel", null);
        });
        return true;
    }

    /**
     * The dialog cannot be dismissed by touching outside or by back, so the user must choose.
     * Confirming interrupts the reenact on an image asset, flags the cancellation in
     * AiFunViewModel, clears both running flags and hides the banners.
     */
    private boolean showMotionPhotoExitDialog() {
        mMotionPhotoExitDialog = new MotionPhotoExitDialog(mActivity);
        mMotionPhotoExitDialog.setCanceledOnTouchOutside(false);
        mMotionPhotoExitDialog.setCancelable(false);
        mMotionPhotoExitDialog.show();
        mMotionPhotoExitDialog.setOnPositiveClickListener(() -> {
            if (mAiFunViewModel != null) {
                HVEAsset asset = mAiFunViewModel.getSelectedAsset();
                if (asset instanceof HVEImageAsset) {
                    ((HVEImageAsset) asset).interruptFaceReenact();
                }
                mAiFunViewModel.setIsCancelMotionPhoto(true);
                isMotionPhoto = false;
                isFaceReenacting = false;

                mMotionPhotoSuccess.setVisibility(View.GONE);
                if (mMotionPhotoProcessing.getVisibility() == View.VISIBLE) {
                    mMotionPhotoProcessing.startAnimation(mHiddenAnim);
                    mMotionPhotoProcessing.setVisibility(View.GONE);
                }
                showNavBar();
            }
        });
        return true;
    }

    /**
     * Handles states from Constant. ING shows the progress banner. SUCCESS and UPDATE report
     * usage, refresh the track and flash a result tip for 2 seconds. The failure states hide the
     * banners, drop the pending history record and choose a toast.
     */
    public void startWordRecognition(Integer wordRecState) {
        switch (wordRecState) {
            case Constant.ING_REC_STATE:
                if (EasyPermission.isGranted(mActivity,
                    new ArrayList<>(Collections.singletonList(PERMISSION_ACCESS_NETWORK_STATE)))) {
                    // Runs only with network-state permission. A main-lane asset larger than
                    // FILE_SIZE_LIMIT on a non-Wi-Fi connection gets the long traffic toast,
                    // posted to the UI thread.
                    HVEAsset videoAsset = trackViewModel.getMainLaneAsset();
                    NetworkUtil.NetworkType type = NetworkUtil.getNetworkType(mActivity);
                    // 非WiFi下识别较大的文件时提示流量消耗
                    if (videoAsset != null && type != NetworkUtil.NetworkType.NETWORK_WIFI
                        && FileSizeUtil.getFileSize(videoAsset.getPath(), 3) > FILE_SIZE_LIMIT) {
                        mActivity.runOnUiThread(() -> ToastWrapper.makeText(mActivity,
                            R.string.mobile_traffic_notification, Toast.LENGTH_LONG).show());
                    }
                }
                isCaptionRecognition = true;
                hideNavBar();
                mCaptionRecognitionSuccess.setVisibility(View.GONE);
                // The show animation runs only when the banner was hidden, so repeated ING states
                // do not restart it.
                if (mCaptionRecognitionProcessing.getVisibility() != View.VISIBLE) {
                    mCaptionRecognitionProcessing.startAnimation(mShowAnim);
                }
                mCaptionRecognitionTitle
                    .setText(getResources().getString(R.string.caption_recognize_progressing));
                mCaptionRecognitionProcessing.setVisibility(View.VISIBLE);
                TrackingManagementData.logEvent("300104207021", "WordRecognize_Start", null);
                break;
            case Constant.SUCCESS_REC_STATE:
            case Constant.UPDATE_REC_STATE:
                isCaptionRecognition = false;
                // Usage is reported in whole seconds. For example, a recognition time of 45300 ms
                // uploads 45, because the long division drops the 300 ms.
                long segTime2 = getRecoTime();
                mAiFunLimitViewModel.uploadAiFunctionCount(Constant.LIMIT_ZMSB_FUNCTION, (int) (segTime2 / 1000L));
                HuaweiVideoEditor editor = getEditor();
                if (editor == null) {
                    SmartLog.e(TAG, "editor is null");
                    return;
                }
                // The track and menu are refreshed only after the seek has completed. The callback
                // can run off the main thread, so view work is posted to the UI thread.
                editor.seekTimeLine(trackViewModel.getCurrentTime(), () -> {
                    // 1.更新预览区
                    trackViewModel.refreshTrack();
                    // 2.更新menu可用状态
                    if (mMenuViewModel != null) {
                        mMenuViewModel.refreshUnableMenu();
                    }
                    mActivity.runOnUiThread(() -> {
                        if (wordRecState == Constant.UPDATE_REC_STATE) {
                            modifyTextLayout(mTvCaptionRecognitionTip,
                                getString(R.string.caption_recognize_update), 244);
                        } else {
                            modifyTextLayout(mTvCaptionRecognitionTip,
                                getString(R.string.caption_recognize_success), 244);
                        }
                        mCaptionRecognitionProcessing.setVisibility(View.GONE);
                        if (mCaptionRecognitionSuccess.getVisibility() != View.VISIBLE) {
                            mCaptionRecognitionSuccess.startAnimation(mShowAnim);
                            mCaptionRecognitionSuccess.setVisibility(View.VISIBLE);
                        }
                        // Created inside the UI-thread runnable, so the delayed hide runs on the
                        // main looper. The tip disappears 2 seconds later and the nav bar returns.
                        new Handler().postDelayed(() -> {
                            if (mCaptionRecognitionSuccess.getVisibility() == View.VISIBLE) {
                                mCaptionRecognitionSuccess.startAnimation(mHiddenAnim);
                                mCaptionRecognitionSuccess.setVisibility(View.GONE);
                            }
                            showNavBar();
                        }, 2000L);

                        TrackingManagementData.logEvent("300104207022", "WordRecognize_Finish", null);
                    });
                });
                break;
            case Constant.FAIL_REC_STATE:
            case Constant.CANCEL_REC_STATE:
            case Constant.LIMIT_REC_STATE:
            case Constant.NOT_SUPPORT_REC_STATE:
            case Constant.ERROR_REC_FAIL_STATE:
                isCaptionRecognition = false;
                mCaptionRecognitionSuccess.setVisibility(View.GONE);
                if (mCaptionRecognitionProcessing.getVisibility() == View.VISIBLE) {
                    mCaptionRecognitionProcessing.startAnimation(mHiddenAnim);
                    mCaptionRecognitionProcessing.setVisibility(View.GONE);
                }
                // A history record saved for the recognition is looked up under the undo/redo
                // preference. It is removed only when an id was stored, where -1 means none.
                int operateId = SharedPreferenceUtil.get(Constant.CAPTION_RECOGNITION_UNDO_REDO_SP)
                    .getInt(Constant.CAPTION_RECOGNITION_UNDO_REDO_KEY, -1);
                if (operateId != -1) {
                    HistoryRecorder.getInstance(getEditor()).remove(operateId);
                }
                showNavBar();

                // CANCEL only logs an event. FAIL, NOT_SUPPORT and ERROR_REC_FAIL each get their
                // own toast. LIMIT is the only state left for the final branch and gets the busy
                // toast.
                if (wordRecState == Constant.CANCEL_REC_STATE) {
                    TrackingManagementData.logEvent("300104207023", "WordRecognize_Cancel", null);
                } else if (wordRecState == Constant.FAIL_REC_STATE) {
                    ToastWrapper.makeText(mActivity, getString(R.string.caption_recognize_fail)).show();
                } else if (wordRecState == Constant.NOT_SUPPORT_REC_STATE) {
                    ToastWrapper.makeText(mActivity, getString(R.string.caption_recognize_not_support)).show();
                } else if (wordRecState == Constant.ERROR_REC_FAIL_STATE) {
                    ToastWrapper.makeText(mActivity, getString(R.string.result_illegal)).show();
                } else {
                    ToastWrapper.makeText(mActivity, getString(R.string.motion_photo_system_busy)).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 字幕识别次数限制提示
     *
     * @param resp resp
     */
    private void recCountAISubTitles(AiLimitResp resp) {
        // Reloads the one-time warning flag from preferences before comparing quotas.
        isFirstIdentifyToast =
            SharedPreferenceUtil.get("AI_ZMSB").getBoolean("AI_ZMSB_TOAST_FLAG", false);
        int monthlyLimit = resp.getConfigMonthLimit();
        int calculatedCount = resp.getMonthUsedCount();
        int restLimit = monthlyLimit - calculatedCount;
        // The quota here is counted in seconds, so the recognition time in milliseconds is divided
        // by 1000 to get the seconds this run needs.
        long everyLimitCount = getRecoTime() / 1000L;
        // Blocks when the remaining seconds cannot cover this run. For example, limit 3600 and
        // used 3000 leave 600; a 700-second clip is refused, while a 300-second clip proceeds.
        if (restLimit < everyLimitCount) {
            ToastWrapper.makeText(mActivity, getString(R.string.ai_used_count_zero)).show();
            return;
        }
        // Warns once while at most 40% remains. With limit 3600 the threshold is 1440, so 600
        // remaining triggers the toast and persists the flag. A later remainder above 1440 clears
        // the flag, so the warning can appear again.
        if (restLimit <= monthlyLimit * 0.4) {
            if (!isFirstIdentifyToast) {
                ToastWrapper.makeText(mActivity, getString(R.string.ai_used_count_second,
                    getResources().getQuantityString(R.plurals.seconds_talkback,
                        calculatedCount, calculatedCount),
                    getResources().getQuantityString(R.plurals.seconds_talkback, restLimit,
                        restLimit))).show();
                isFirstIdentifyToast = true;
                SharedPreferenceUtil.get("AI_ZMSB").put("AI_ZMSB_TOAST_FLAG", true);
            }
        } else {
            SharedPreferenceUtil.get("AI_ZMSB").put("AI_ZMSB_TOAST_FLAG", false);
        }
        // Same reminder-dialog flow as checkCaptionRecognition, but a positive answer opens the
        // panel directly instead of re-entering the recognition flow.
        if (SharedPreferenceUtil.get(Constant.CAPTION_RECOGNITION).getBoolean(Constant.CAPTION_RECOGNITION_KEY, false)) {
            showFragment(CaptionRecognitionFragment.newInstance(mCaptionRecognitionOperateId));
        } else {
            CaptionReminderDialog dialog = new CaptionReminderDialog(mActivity);
            dialog.show();
            dialog.setOnPositiveClickListener(() -> {
                SharedPreferenceUtil.get(Constant.CAPTION_RECOGNITION).put(Constant.CAPTION_RECOGNITION_KEY, true);
                showFragment(CaptionRecognitionFragment.newInstance(mCaptionRecognitionOperateId));
            });
            dialog.setOnCancelClickListener(() -> {
                SharedPreferenceUtil.get(Constant.CAPTION_RECOGNITION).put(Constant.CAPTION_RECOGNITION_KEY, false);
            });
        }
    }

    /**
     * State codes. The recognition codes 1–8 and the stabilization codes 1–3 share values, but
     * each set is only compared against its own LiveData.
     */
    static final class Constant {
        static final int ING_REC_STATE = 1;

        static final int SUCCESS_REC_STATE = 2;

        static final int UPDATE_REC_STATE = 3;

        static final int FAIL_REC_STATE = 4;

        static final int CANCEL_REC_STATE = 5;

        static final int LIMIT_REC_STATE = 6;

        static final int NOT_SUPPORT_REC_STATE = 7;

        static final int ERROR_REC_FAIL_STATE = 8;

        static final int PREVENT_JUDDER_PROCESS = 1;

        static final int PREVENT_JUDDER_USE_PICTURE_PROCESS = 2;

        static final int PREVENT_JUDDER_CLOSE_PROCESSING = 3;

        static final String LIMIT_ZMSB_FUNCTION = "AIZMSB";

        static final String CAPTION_RECOGNITION = "CAPTION_RECOGNITION";

        static final String CAPTION_RECOGNITION_KEY = "CAPTION_RECOGNITION_KEY";

        static final String CAPTION_RECOGNITION_UNDO_REDO_SP = "CAPTION_RECOGNITION_UNDO_REDO";

        static final String CAPTION_RECOGNITION_UNDO_REDO_KEY = "CAPTION_RECOGNITION_UNDO_REDO_KEY";

        private Constant() {
        }
    }

    /**
     * The flag is cleared before the activity check, so back presses stop being intercepted even
     * when no UI can be updated.
     */
    public void closePreventJudderProcessing() {
        isPreventJudder = false;
        if (mActivity == null) {
            SmartLog.w(TAG, "closePreventJudderProcessing, mActivity is null");
            return;
        }
        if (mPreventJudderViewModel != null) {
            mPreventJudderViewModel.closeAntiShaking();
        }
        // 关闭防抖转圈时，走出防抖效果展示页面。
        if (mAIHandleViewModel != null && mAIHandleViewModel.isPreventJudderStatus()) {
            HiDataBusUtils.INSTANCE.with("refresh_prevent_judder").postStickyData(3);
        }
        refreshJudderIcon();
        mActivity.runOnUiThread(() -> {
            // The latest history record is removed only if the banner was still visible, meaning
            // processing had not finished. Without an editor, the removal is skipped but the nav
            // bar is still shown below.
            if (mCaptionRecognitionProcessing.getVisibility() == View.VISIBLE) {
                mCaptionRecognitionProcessing.startAnimation(mHiddenAnim);
                mCaptionRecognitionProcessing.setVisibility(View.GONE);
                HuaweiVideoEditor editor = getEditor();
                if (editor == null) {
                    SmartLog.e(TAG, "editor is null.");
                    return;
                }
                HistoryRecorder.getInstance(editor).remove();
            }
            showNavBar();
        });
    }

    /**
     * 脸部特写中点击“取消”按钮，取消脸部特效
     */
    private void cancelMotionPhoto() {
        if (mAiFunViewModel == null) {
            SmartLog.e(TAG, "AiFunViewModel is null!");
            return;
        }
        mAiFunViewModel.setRunning(false);
        HVEAsset asset = mAiFunViewModel.getSelectedAsset();
        if (asset == null) {
            SmartLog.e(TAG, "selectedAsset is null!");
            return;
        }

        if (asset instanceof HVEImageAsset) {
            // The record to drop is identified by the id stored under "MOTION_PHOTO_UNDO_REDO". -1
            // means no record was saved.
            int operateId = SharedPreferenceUtil.get("MOTION_PHOTO_UNDO_REDO")
                .getInt("MOTION_PHOTO_UNDO_REDO_KEY", -1);
            if (operateId != -1) {
                HistoryRecorder.getInstance(getEditor()).remove(operateId);
            }
            ((HVEImageAsset) asset).interruptFaceReenact();
            mAiFunViewModel.setIsCancelMotionPhoto(true);
            isMotionPhoto = false;
            isFaceReenacting = false;
            if (!isValidActivity()) {
                return;
            }
            // Flags and the interrupt are handled before the UI is posted. A finished activity
            // then skips only the visual cleanup.
            mActivity.runOnUiThread(() -> {
                mMotionPhotoSuccess.setVisibility(View.GONE);
                if (mMotionPhotoProcessing.getVisibility() == View.VISIBLE) {
                    mMotionPhotoProcessing.startAnimation(mHiddenAnim);
                    mMotionPhotoProcessing.setVisibility(View.GONE);
                }
                if (isValidActivity()) {
                    ToastUtils.getInstance().showToast(mActivity, mActivity.getResources()
                        .getString(R.string.interrupt_ai_effect, getString(R.string.motion_photo)));
                }
                refreshMainUI();
                showNavBar();
            });
        }
    }

    /**
     * 处理防抖状态
     *
     * @param state 防抖状态
     */
    private void startPreventJudder(Integer state) {
        switch (state) {
            case Constant.PREVENT_JUDDER_PROCESS:
            case Constant.PREVENT_JUDDER_USE_PICTURE_PROCESS:
                isPreventJudder = true;
                boolean isHandledJitter = mPreventJudderViewModel.isHandledJitter();
                if (!isHandledJitter && state == Constant.PREVENT_JUDDER_PROCESS) {
                    hideNavBar();
                    if (mCaptionRecognitionProcessing.getVisibility() != View.VISIBLE) {
                        // The title starts at zero percent. BigDecimalUtil.div(0, 100, 2) gives
                        // 0.0, which NumberFormat's percent instance formats for the current
                        // locale.
                        String toastTitle = String.format(Locale.ROOT,
                            getResources().getString(R.string.judder_title_progressing),
                            NumberFormat.getPercentInstance().format(BigDecimalUtil.div(0.0F, 100.0F, 2)));
                        mCaptionRecognitionTitle.setText(toastTitle);
                        mCaptionRecognitionProcessing.startAnimation(mShowAnim);
                        mCaptionRecognitionProcessing.setVisibility(View.VISIBLE);
                    }
                }
                // The completion runnable may run off the main thread, so it checks the activity
                // and then posts. It shows the success tip, shows the "already stabilized" toast
                // for a handled clip in state 1, clears the running flag, and 2 seconds later
                // hides the tip, restores the nav bar and refreshes the stabilization icon.
                mPreventJudderViewModel.startAntiShaking(new Runnable() {
                    @Override
                    public void run() {
                        if (!isValidActivity()) {
                            return;
                        }
                        mActivity.runOnUiThread(() -> {
                            mCaptionRecognitionProcessing.setVisibility(View.GONE);
                            if (mCaptionRecognitionSuccess.getVisibility() != View.VISIBLE) {
                                mCaptionRecognitionSuccess.startAnimation(mShowAnim);
                                mCaptionRecognitionSuccess.setVisibility(View.VISIBLE);
                            }
                            if (isHandledJitter && state == Constant.PREVENT_JUDDER_PROCESS) {
                                ToastUtils.getInstance().showToast(mActivity, mActivity.getResources()
                                    .getString(R.string.judder_toast_already));
                            }
                            isPreventJudder = false;
                            new Handler().postDelayed(() -> {
                                if (mCaptionRecognitionSuccess.getVisibility() == View.VISIBLE) {
                                    mCaptionRecognitionSuccess.startAnimation(mHiddenAnim);
                                    mCaptionRecognitionSuccess.setVisibility(View.GONE);
                                }
                                showNavBar();
                                refreshJudderIcon();
                            }, 2000L);
                        });
                    }
                });
                break;
            case Constant.PREVENT_JUDDER_CLOSE_PROCESSING:
                SmartLog.i(TAG, "startAntiShaking, stabilization cancel.");
                closePreventJudderProcessing();
                break;
            default:
                break;
        }
    }

    /**
     * Default true means "hint still needed". Both paths post the "Human tracking" module event
     * before entering.
     */
    private void checkHumanTracking(Integer operateId) {
        if (SharedPreferenceUtil.get("HUMAN_TRACKING")
            .getBoolean("HUMAN_TRACKING_KEY", true)) {
            aiHintDialog = new AIHintDialog(mActivity,
                mActivity.getString(R.string.cut_second_menu_human_tracking),
                mActivity.getString(R.string.auto_mark_description));
            aiHintDialog.setOnPositiveClickListener(() -> {
                SharedPreferenceUtil.get("HUMAN_TRACKING").put("HUMAN_TRACKING_KEY", false);
                modularPostEvent(mActivity, "Human tracking");
                enterHumanTracking(operateId);
            });
            aiHintDialog.setOnCancelClickListener(() -> {
                SharedPreferenceUtil.get("HUMAN_TRACKING").put("HUMAN_TRACKING_KEY", true);
            });
            aiHintDialog.show();
        } else {
            modularPostEvent(mActivity, "Human tracking");
            enterHumanTracking(operateId);
        }
    }

    /**
     * 进入人体追踪
     */
    private void enterHumanTracking(Integer operateId) {
        if (operateId == -1) {
            return;
        }
        HVEAsset selectedAsset = getSelectedEnterAsset(operateId);
        if (selectedAsset == null) {
            SmartLog.e(TAG, "enterHumanTracking, selectedAsset is null!");
            return;
        }
        mPersonTrackingViewModel.setHumanTrackingEntrance(operateId);
        mPersonTrackingViewModel.setSelectedTracking(selectedAsset);
        if (selectedAsset instanceof HVEVideoAsset) {
            boolean isContainHumanTracking = ((HVEVideoAsset) selectedAsset).isContainHumanTrackingEffect();
            if (!isContainHumanTracking) {
                initHumanTracking(operateId, selectedAsset);
            } else {
                showHumanTrackDialog(operateId, selectedAsset);
            }
        }
        // Resetting the entry LiveData to -1 means a value delivered again to a new observer hits
        // the -1 guard instead of starting a second run.
        mPersonTrackingViewModel.setHumanTrackingEnter(-1);
    }

    /**
     * 弹出确认取消人体追踪对话框
     * @param operateId operateId
     * @param selectedAsset selectedAsset
     */
    private void showHumanTrackDialog(int operateId, HVEAsset selectedAsset) {
        if (!isValidActivity()) {
            return;
        }

        HumanTrackingConfirmDialog dialog = new HumanTrackingConfirmDialog(mActivity);
        dialog.show();
        dialog.setOnPositiveClickListener(() -> {
            if (trackViewModel == null) {
                SmartLog.e(TAG, "[setOnPositiveClickListener] mEditPreviewViewModel is null");
                return;
            }
            HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
            if (editor == null) {
                SmartLog.e(TAG, "[setOnPositiveClickListener] editor is null");
                return;
            }

            HVETimeLine hveTimeLine = editor.getTimeLine();
            if (hveTimeLine == null) {
                SmartLog.e(TAG, "[setOnPositiveClickListener] hveTimeLine is null");
                return;
            }
            // The lane is looked up by the asset's lane index among all video lanes of the
            // editor's timeline.
            final HVEVideoLane videoLane = hveTimeLine.getAllVideoLane().get(selectedAsset.getLaneIndex());
            if (videoLane == null) {
                SmartLog.e(TAG, "HumanTracking VideoLane is null!");
                return;
            }
            if (selectedAsset instanceof HVEVideoAsset) {
                HistoryRecorder.getInstance(getEditor()).add(3, HistoryActionType.REMOVE_HUMAN_TRACKING);
                HVEVideoAsset videoAsset = (HVEVideoAsset) selectedAsset;
                videoAsset.cancelHumanTracking();
                videoAsset.humanTrackingInit(new HumanTrackingInitCallback(operateId));
            }
        });
    }

    /**
     * 必须初始化人体追踪才能启动
     */
    private void initHumanTracking(int operateId, HVEAsset selectedAsset) {
        // Initialization is required before tracking can start. The nav bar is hidden for its
        // duration and restored only by the error callback. Success hands over to
        // startHumanTracking.
        if (selectedAsset instanceof HVEVideoAsset) {
            if (!isValidActivity()) {
                return;
            }
            mActivity.runOnUiThread(this::hideNavBar);

            ((HVEVideoAsset) selectedAsset).humanTrackingInit(new HumanTrackingInitCallback(operateId));
        }
    }

    /**
     * Initialization callback that links init to start. onSuccess posts the entry id to the
     * tracking-start LiveData, which this fragment observes with startHumanTracking.
     */
    private class HumanTrackingInitCallback implements HVEAIInitialCallback {
        private final int operateId;

        HumanTrackingInitCallback(int operateId) {
            this.operateId = operateId;
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSuccess() {
            mPersonTrackingViewModel.setTrackingIsStart(operateId);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            SmartLog.e(TAG, "humanTrackingInit failed, errorCode: " + errorCode);
            if (isValidActivity()) {
                mActivity.runOnUiThread(AIHandleFragment.this::showNavBar);
            }
        }
    }

    /**
     * 启动人体追踪
     */
    private void startHumanTracking(Integer operateId) {
        // -1 is the reset value that this method posts at its end, so a value delivered again is
        // ignored.
        if (operateId == -1) {
            return;
        }
        // The progress dialog is created once and reused until a cancel or a finished run clears
        // it. The stop button and the dialog's cancel both remove the history record, interrupt
        // tracking, toast and drop the dialog.
        if (mPersonTrackingDialog == null) {
            mPersonTrackingDialog = new FaceProgressDialog(mActivity, getString(R.string.people_tracking));
            mPersonTrackingDialog.setOnProgressClick(() -> {
                HistoryRecorder.getInstance(getEditor()).remove();
                mPersonTrackingViewModel.interruptHumanTracking();
                ToastWrapper.makeText(mActivity, getString(R.string.tracking_cancel), Toast.LENGTH_SHORT)
                    .show();
                mPersonTrackingDialog = null;
                AIOperationDottingUtil.dottingHumanTrackCancel(operateId);
            });
            mPersonTrackingDialog.setOnCancelListener(dialog -> {
                HistoryRecorder.getInstance(getEditor()).remove();
                mPersonTrackingViewModel.interruptHumanTracking();
                ToastWrapper.makeText(mActivity, getString(R.string.tracking_cancel), Toast.LENGTH_SHORT)
                    .show();
                mPersonTrackingDialog = null;
                AIOperationDottingUtil.dottingHumanTrackCancel(operateId);
            });
        }
        mPersonTrackingDialog.show();
        mPersonTrackingDialog.setStopVisble(true);
        mPersonTrackingDialog.setCancelable(true);
        AIOperationDottingUtil.dottingHumanTrackStart(operateId);
        // The history record is added right before processing, so each cancel and error path can
        // remove it with a plain remove().
        HistoryRecorder.getInstance(getEditor()).add(3, HistoryActionType.ADD_HUMAN_TRACKING);
        mPersonTrackingViewModel.humanTracking(mActivity, operateId, new HVEAIProcessCallback() {
            @Override
            public void onProgress(int progress) {
                if (mPersonTrackingDialog != null) {
                    mPersonTrackingDialog.setProgress(progress);
                }
            }

            @Override
            public void onSuccess() {
                if (mPersonTrackingDialog != null) {
                    mPersonTrackingDialog.dismiss();
                    mPersonTrackingDialog = null;
                }
                refreshMainUI();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                SmartLog.e(TAG, "startHumanTracking, code: " + errorCode);
                refreshMainUI();
                // The error cleanup runs on the UI thread. It removes the history record,
                // interrupts the model's tracking and dismisses the dialog, in that order.
                mActivity.runOnUiThread(() -> {
                    HistoryRecorder.getInstance(getEditor()).remove();
                    ToastUtils.getInstance().showToast(mActivity, getString(R.string.export_fail));
                    if (mPersonTrackingViewModel != null) {
                        mPersonTrackingViewModel.interruptHumanTracking();
                    }
                    if (mPersonTrackingDialog != null) {
                        mPersonTrackingDialog.dismiss();
                        mPersonTrackingDialog = null;
                    }
                });
            }
        });
        mPersonTrackingViewModel.setTrackingIsStart(-1);
    }

    /**
     * 进入智能抠图
     */
    private void enterSeg(Integer operateId) {
        // Default false: true means the hint was accepted, so segmentation starts at once.
        if (SharedPreferenceUtil.get("AI_SEGMENTATION").getBoolean("AI_SEGMENTATION_KEY", false)) {
            startSegmentation(operateId);
        } else {
            aiHintDialog = new AIHintDialog(mActivity, mActivity.getString(R.string.ai_segmentation_title),
                mActivity.getString(R.string.auto_mark_description));
            aiHintDialog.setOnPositiveClickListener(() -> {
                SharedPreferenceUtil.get("AI_SEGMENTATION").put("AI_SEGMENTATION_KEY", true);
                startSegmentation(operateId);
            });
            aiHintDialog.setOnCancelClickListener(() -> {
                SharedPreferenceUtil.get("AI_SEGMENTATION").put("AI_SEGMENTATION_KEY", false);
            });
            aiHintDialog.show();
        }
    }

    private void startSegmentation(Integer operateId) {
        if (operateId == -1) {
            return;
        }
        HVEAsset selectedAsset = getSelectedEnterAsset(operateId);
        if (selectedAsset == null) {
            SmartLog.e(TAG, "enterSeg, selectedAsset is null!");
            return;
        }
        // An image whose face reenact is still running is refused with the busy toast.
        // Segmentation would otherwise run on the same image.
        if (selectedAsset instanceof HVEImageAsset) {
            boolean faceReenacting = ((HVEImageAsset) selectedAsset).isFaceReenacting();
            if (faceReenacting) {
                ToastWrapper.makeText(mActivity, getString(R.string.motion_photo_system_busy)).show();
                return;
            }
        }
        handleSegmentation(selectedAsset, operateId);
    }

    /**
     * The history record is added before branching. Without a segmentation effect the asset is
     * initialized and detected. With one, the effect is removed, the timeline is sought and the
     * menu refreshed, which makes the entry a toggle.
     */
    private void handleSegmentation(HVEAsset selectedAsset, int operateId) {
        HistoryRecorder.getInstance(getEditor()).add(3, HistoryActionType.ADD_SEGMENTATION);
        mSegmentationViewModel.setSelectedAsset(selectedAsset);
        if (selectedAsset.getEffectsWithType(HVEEffect.HVEEffectType.SEGMENTATION).isEmpty()) {
            initSegmentation(selectedAsset, operateId);
        } else {
            trackViewModel.refreshTrack();
            if (!isValidActivity()) {
                return;
            }
            ToastUtils.getInstance().showToast(mActivity, getString(R.string.segmentation_cancel));
            mSegmentationViewModel.removeCurrentEffect();
            trackViewModel.seekTimeLine();
            if (mMenuViewModel != null) {
                mMenuViewModel.refreshUnableMenu();
            }

            AIOperationDottingUtil.dottingBodySegCancel(operateId);
        }
    }

    /**
     * Segmentation start time and support for "imageSeg2" are set before initialization. A failed
     * initialization removes the history record added by handleSegmentation. refreshPreview runs
     * immediately, without waiting for the callback.
     */
    public void initSegmentation(HVEAsset selectedAsset, Integer operateId) {
        segTime = System.currentTimeMillis();
        boolean isSupport = SystemUtils.checkIsSupport("imageSeg2");
        mSegmentationViewModel.initializeSegmentation(isSupport, new HVEAIInitialCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess() {
                SmartLog.i(TAG, "initializeSegmentation success, asset lane: " + selectedAsset.getLaneIndex());
                segmentationDetect(operateId);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                SmartLog.e(TAG, "initializeSegmentation failed, errorCode: " + errorCode);
                if (isValidActivity()) {
                    mActivity.runOnUiThread(() -> HistoryRecorder.getInstance(getEditor()).remove());
                }
            }
        });
        refreshPreview();
    }

    /**
     * The inherited progress dialog is shown first. Success and error both dismiss it and clear
     * isDialogShow on the UI thread. Only the error path also removes the history record and
     * toasts the SDK message.
     */
    public void segmentationDetect(Integer operateId) {
        initSegmentationProgressDialog();
        AIOperationDottingUtil.dottingBodySegStart(operateId);
        mSegmentationViewModel.segmentationDetect(new HVEAIProcessCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess() {
                SmartLog.i(TAG, "segmentation cost: " + (System.currentTimeMillis() - segTime)
                    + ", operateId: " + operateId);
                if (!isValidActivity()) {
                    return;
                }
                mActivity.runOnUiThread(() -> {
                    if (mSegmentationDialog != null) {
                        mSegmentationDialog.dismiss();
                        mSegmentationDialog = null;
                    }
                    isDialogShow = false;
                    trackViewModel.refreshTrack();
                    if (mMenuViewModel != null) {
                        mMenuViewModel.refreshUnableMenu();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                SmartLog.e(TAG, "segmentationDetect failed, errorCode: " + errorCode);
                if (!isValidActivity()) {
                    return;
                }
                mActivity.runOnUiThread(() -> {
                    if (mSegmentationDialog != null) {
                        mSegmentationDialog.dismiss();
                        mSegmentationDialog = null;
                    }
                    isDialogShow = false;
                    HistoryRecorder.getInstance(getEditor()).remove();
                    ToastWrapper.makeText(mActivity, errorMessage).show();
                });
            }
        });
    }

    /**
     * Each rejection clears the running flag so the AI-fun menu is usable again. The order is: no
     * model, no asset, not an image, no network, engine busy.
     */
    private void addFaceReenactEffect(int operateId) {
        if (mAiFunViewModel == null) {
            SmartLog.e(TAG, "AiFunViewModel is null!");
            return;
        }
        HVEAsset selectedAsset = mAiFunViewModel.getSelectedAsset();
        if (selectedAsset == null) {
            SmartLog.e(TAG, "selectedAsset is null!");
            mAiFunViewModel.setRunning(false);
            return;
        }
        if (selectedAsset.getType() != HVEAsset.HVEAssetType.IMAGE) {
            SmartLog.e(TAG, "addFaceReenactEffect: only support Image Asset");
            mAiFunViewModel.setRunning(false);
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            ToastWrapper.makeText(mActivity, R.string.result_illegal, Toast.LENGTH_SHORT).show();
            mAiFunViewModel.setRunning(false);
            return;
        }
        if (isFaceReenacting) {
            SmartLog.e(TAG, "engine is busy, please wait");
            ToastWrapper.makeText(mActivity, getString(R.string.motion_photo_system_busy), Toast.LENGTH_SHORT).show();
            mAiFunViewModel.setRunning(false);
            return;
        }
        // Set before the UI is posted, so a second request arriving meanwhile is refused as busy.
        isFaceReenacting = true;
        if (selectedAsset instanceof HVEImageAsset) {
            if (!isValidActivity()) {
                mAiFunViewModel.setRunning(false);
                return;
            }
            // The banner starts at 0%. Progress then reports integers 0–100 that are divided by
            // 100; for example 37 becomes 0.37 and is shown as 37%.
            mActivity.runOnUiThread(() -> {
                isMotionPhoto = true;
                hideNavBar();
                mMotionPhotoSuccess.setVisibility(View.GONE);
                if (mMotionPhotoProcessing.getVisibility() != View.VISIBLE) {
                    mMotionPhotoProcessing.startAnimation(mShowAnim);
                }
                mMotionPhotoProcessing.setVisibility(View.VISIBLE);
                mTvMotionPhotoProgress.setText(NumberFormat.getPercentInstance()
                    .format(BigDecimalUtil.div(0.0F, 100.0F, 2)));
            });
            ((HVEImageAsset) selectedAsset).addFaceReenactAIEffect(new HVEAIProcessCallback() {
                @Override
                public void onProgress(int progress) {
                    if (!isValidActivity()) {
                        return;
                    }
                    mActivity.runOnUiThread(() -> mTvMotionPhotoProgress.setText(NumberFormat
                        .getPercentInstance().format(BigDecimalUtil.div(progress, 100.0F, 2))));
                }

                // Flags and the running state are cleared before the activity check. The success
                // panel shows for 2 seconds before it hides and the nav bar returns.
                @Override
                public void onSuccess() {
                    SmartLog.i(TAG, "face reenact success, operateId: " + operateId);
                    isFaceReenacting = false;
                    isMotionPhoto = false;
                    mAiFunViewModel.setRunning(false);
                    if (!isValidActivity()) {
                        return;
                    }
                    mActivity.runOnUiThread(() -> {
                        mMotionPhotoProcessing.setVisibility(View.GONE);
                        mMotionPhotoSuccess.setVisibility(View.VISIBLE);
                        mAiFunViewModel.refreshAIFunMenu(selectedAsset);
                        refreshMainUI();
                        new Handler().postDelayed(() -> {
                            if (mMotionPhotoSuccess.getVisibility() == View.VISIBLE) {
                                mMotionPhotoSuccess.startAnimation(mHiddenAnim);
                                mMotionPhotoSuccess.setVisibility(View.GONE);
                            }
                            showNavBar();
                        }, 2000L);
                    });
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    SmartLog.e(TAG, "face reenact failed, errorCode: " + errorCode);
                    isFaceReenacting = false;
                    isMotionPhoto = false;
                    setAiFunWorkingStatus();
                    if (!isValidActivity()) {
                        return;
                    }
                    mActivity.runOnUiThread(() -> {
                        mMotionPhotoProcessing.setVisibility(View.GONE);
                        mMotionPhotoSuccess.setVisibility(View.GONE);
                        ToastWrapper.makeText(mActivity, errorMessage).show();
                        refreshMainUI();
                        showNavBar();
                    });
                }
            });
        }
    }

    /**
     * Same guard order as addFaceReenactEffect, but the busy check uses isFaceSmile and the
     * network failure shows the message from getErrorMsg(20106). The cast is valid because the
     * asset type was checked as IMAGE.
     */
    private void addFaceSmileEffect(int operateId) {
        if (mAiFunViewModel == null) {
            SmartLog.e(TAG, "AiFunViewModel is null!");
            return;
        }
        HVEAsset selectedAsset = mAiFunViewModel.getSelectedAsset();
        if (selectedAsset == null) {
            SmartLog.e(TAG, "selectedAsset is null!");
            mAiFunViewModel.setRunning(false);
            return;
        }
        if (selectedAsset.getType() != HVEAsset.HVEAssetType.IMAGE) {
            SmartLog.e(TAG, "addFaceSmileEffect: only support Image Asset");
            mAiFunViewModel.setRunning(false);
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtils.getInstance().showToast(mActivity, getErrorMsg(20106));
            mAiFunViewModel.setRunning(false);
            return;
        }
        if (isFaceSmile) {
            SmartLog.e(TAG, "engine is busy, please wait");
            ToastWrapper.makeText(mActivity, getString(R.string.motion_photo_system_busy), Toast.LENGTH_SHORT).show();
            mAiFunViewModel.setRunning(false);
            return;
        }
        // The history record and the progress dialog come before the SDK call. The dialog's cancel
        // action then has a record to remove.
        HistoryRecorder.getInstance(getEditor()).add(3, HistoryActionType.ADD_FACE_SMILE);
        initFaceSmileProgressDialog();
        isFaceSmile = true;
        ((HVEImageAsset) selectedAsset).addFaceSmileAIEffect(new HVEAIProcessCallback() {
            @Override
            public void onProgress(int progress) {
                if (!isValidActivity()) {
                    return;
                }
                mActivity.runOnUiThread(() -> {
                    if (mAIFunProgressDialog != null) {
                        mAIFunProgressDialog.updateProgress(progress);
                    }
                });
            }

            // The busy and running flags are cleared before the activity check. The dialog is
            // dismissed on the UI thread and the AI-fun menu refreshed for the processed asset.
            @Override
            public void onSuccess() {
                SmartLog.i(TAG, "face smile success, operateId: " + operateId);
                isFaceSmile = false;
                mAiFunViewModel.setRunning(false);
                if (!isValidActivity()) {
                    return;
                }
                mActivity.runOnUiThread(() -> {
                    if (mAIFunProgressDialog != null) {
                        mAIFunProgressDialog.dismiss();
                        mAIFunProgressDialog = null;
                    }
                    isDialogShow = false;
                    mAiFunViewModel.refreshAIFunMenu(selectedAsset);
                    refreshMainUI();
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                SmartLog.e(TAG, "face smile failed, errorCode: " + errorCode);
                isFaceSmile = false;
                setAiFunWorkingStatus();
                if (!isValidActivity()) {
                    return;
                }
                mActivity.runOnUiThread(() -> {
                    if (mAIFunProgressDialog != null) {
                        mAIFunProgressDialog.dismiss();
                        mAIFunProgressDialog = null;
                    }
                    isDialogShow = false;
                    ToastWrapper.makeText(mActivity, errorMessage).show();
                    refreshMainUI();
                });
            }
        });
    }

    /**
     * 展示脸部特写进展条
     */
    private void initFaceSmileProgressDialog() {
        if (!isValidActivity()) {
            SmartLog.e(TAG, "Activity is valid!");
            return;
        }
        // While any progress dialog is flagged as shown, no second dialog is built and
        // mAIFunProgressDialog keeps its current value.
        if (isDialogShow) {
            SmartLog.e(TAG, "The face smile progress dialog already exists.");
            return;
        }
        if (mAiFunViewModel == null) {
            SmartLog.e(TAG, "AiFunViewModel is null!");
            return;
        }
        HVEAsset selectedAsset = mAiFunViewModel.getSelectedAsset();
        if (!(selectedAsset instanceof HVEImageAsset)) {
            SmartLog.e(TAG, "selected asset is illegal!");
            return;
        }
        mAIFunProgressDialog = new CommonProgressDialog(mActivity, () -> {
            isFaceSmile = false;
            isDialogShow = false;
            mAiFunViewModel.setRunning(false);
            if (!isValidActivity()) {
                SmartLog.e(TAG, "Activity is valid!");
                return;
            }
            HistoryRecorder.getInstance(getEditor()).remove();
            // The interrupt is submitted to the background pool, so the cancel click does not wait
            // on the SDK.
            ThreadPoolUtil.backgroundSubmit(((HVEImageAsset) selectedAsset)::interruptFaceSmile);
            if (isValidActivity()) {
                mActivity.runOnUiThread(() -> {
                    if (isValidActivity()) {
                        ToastUtils.getInstance().showToast(mActivity, mActivity.getResources()
                            .getString(R.string.interrupt_ai_effect, getString(R.string.face_smile)));
                    }
                });
                if (mAiFunViewModel != null) {
                    mAiFunViewModel.refreshAIFunMenu(selectedAsset);
                }
                refreshMainUI();
            }

            mAIFunProgressDialog.dismiss();
            mAIFunProgressDialog = null;
            isDialogShow = false;
        });
        mAIFunProgressDialog.reSizeDialog();
        mAIFunProgressDialog.setTitleValue(getString(R.string.ai_face_smile_generated));
        mAIFunProgressDialog.setCanceledOnTouchOutside(false);
        mAIFunProgressDialog.setCancelable(false);
        mAIFunProgressDialog.show();
        isDialogShow = true;
    }

    /**
     * Allows one stabilization task per project. If another asset is still being processed, the
     * user gets a toast and the call returns. The long-video tip is keyed by project id and by the
     * file's SHA-256, and shows only when neither key is set. Initialization success posts state 1
     * to the LiveData that startPreventJudder observes.
     */
    private void enterPreventJudder(Integer operateId) {
        HVEAsset selectedAsset = getSelectedEnterAsset(operateId);
        if (selectedAsset == null) {
            SmartLog.e(TAG, "enterPreventJudder, selectedAsset is null!");
            return;
        }
        if (selectedAsset instanceof HVEVideoAsset) {
            mPreventJudderViewModel.setSelectedAsset(((HVEVideoAsset) selectedAsset));
            if (mPreventJudderViewModel.isJitterProcessing()
                    && !mPreventJudderViewModel.isJitterProcessingCurrent(
                    ((HVEVideoAsset) selectedAsset))) {
                ToastWrapper.makeTextWithShow(mActivity, mActivity.getString(
                    R.string.judder_toast_repeate), 2000);
                SmartLog.w(TAG, "An anti-jitter task is being processed in the current project.");
                return;
            }

            long duration = selectedAsset.getOriginLength();
            String projectId = getEditor().getProjectId();
            // Hashes the whole file so the tip flag can follow the clip's content rather than its
            // path.
            String fileHash = Sha256Utils.getBytesSha256(new File(selectedAsset.getPath()), true);
            boolean isTipHuge = SharedPreferenceUtil.get("AI_PREVENT_JUDDER_" + projectId)
                .getBoolean("AI_PREVENT_JUDDER_KEY_" + projectId, false);

            boolean isTipProject = SharedPreferenceUtil.get("AI_PREVENT_JUDDER_" + fileHash)
                .getBoolean("AI_PREVENT_JUDDER_KEY_" + fileHash, false);

            // 较长视频在同一工程中只提示一次
            boolean isLongVideo = !isTipHuge && !isTipProject && (duration > 300000L);
            // Shown for clips longer than 300000 in getOriginLength's units. Only the project-id
            // flag is written afterwards, so later long clips in the same project stay silent.
            if (isLongVideo) {
                SharedPreferenceUtil.get("AI_PREVENT_JUDDER_" + projectId)
                    .put("AI_PREVENT_JUDDER_KEY_" + projectId, true);
                ToastUtils.getInstance().showToast(mActivity, getString(R.string.judder_toast));
            }

            mActivity.runOnUiThread(this::hideNavBar);

            mPreventJudderViewModel.initStabilization(new HVEAIInitialCallback() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSuccess() {
                    SmartLog.i(TAG, "initStabilization success, operateId: " + operateId);
                    mPreventJudderViewModel.getPreventJudderState().postValue(Constant.PREVENT_JUDDER_PROCESS);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    SmartLog.e(TAG, "initStabilization failed, errorCode: " + errorCode);
                    closePreventJudderProcessing();
                }
            });
            return;
        }
        SmartLog.w(TAG, "PreventJudder no video.");
    }

    /**
     * The touch points are applied to the frame at the current playhead on the asset's lane. Frame
     * capture is asynchronous, so the selection finishes in PersonSelectCallback.
     */
    private void selectPerson(List<Point> position) {
        HVEAsset selectedAsset = mPersonTrackingViewModel.getSelectedTracking();
        HuaweiVideoEditor editor = getEditor();
        if (selectedAsset instanceof HVEVisibleAsset && trackViewModel != null && editor != null) {
            HVETimeLine hveTimeLine = editor.getTimeLine();
            if (hveTimeLine == null) {
                SmartLog.e(TAG, "[getTrackingPoint] hveTimeLine is null");
                return;
            }
            final HVEVideoLane videoLane = hveTimeLine.getAllVideoLane().get(selectedAsset.getLaneIndex());
            if (videoLane == null) {
                SmartLog.e(TAG, "VideoLane is null!");
                return;
            }
            // 在当前帧上根据点击位置选择追踪对象
            editor.getBitmapAtSelectedLan(selectedAsset.getLaneIndex(),
                trackViewModel.getCurrentTime(), new PersonSelectCallback(this, selectedAsset, position, editor));
            return;
        }
        SmartLog.e(TAG, "[getTrackingPoint] editor is null or no HVEVisibleAsset.");
    }

    /**
     * Static nested callback holding an explicit fragment reference, plus the asset, points and
     * editor needed to map touches onto a frame and draw the selection box.
     */
    static class PersonSelectCallback implements HuaweiVideoEditor.ImageCallback {
        public final AIHandleFragment fragment;
        public final HVEAsset trackingAsset;
        public final List<Point> pointList;
        public final HuaweiVideoEditor editor;

        public PersonSelectCallback(AIHandleFragment fragment, HVEAsset trackingAsset, List<Point> pointList, HuaweiVideoEditor editor) {
            this.fragment = fragment;
            this.trackingAsset = trackingAsset;
            this.pointList = pointList;
            this.editor = editor;
        }

        @Override
        public void onSuccess(Bitmap bitmap, long timeStamp) {
            if (fragment.isValidActivity() && bitmap != null) {
                int width = ((HVEVisibleAsset) trackingAsset).getWidth();
                Point encodeSize = CodecUtil.calculateEnCodeWH(width, ((HVEVisibleAsset) trackingAsset).getHeight(), "video/hevc");
                // Map the selected points onto the bitmap scaled to the encoder size.
                float div = BigDecimalUtil.div(width, encodeSize.x);
                // Points are scaled in place, so the caller's list is changed. For example, with
                // width 3840 and encoder width 1920 the factor is 2.0, and (1000, 600) becomes
                // (500, 300), matching the bitmap scaled to the encoder size.
                for (Point point : pointList) {
                    point.set((int) BigDecimalUtil.div(point.x, div), (int) BigDecimalUtil.div(point.y, div));
                }
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, encodeSize.x, encodeSize.y, true);
                AIHumanTracking tracking = null;
                // Only video assets can select a person. Any other visible asset leaves tracking
                // null and takes the "no person" branch.
                if (trackingAsset instanceof HVEVideoAsset) {
                    tracking = ((HVEVideoAsset) trackingAsset).selectHumanTrackingPerson(scaledBitmap, pointList);
                }
                // A detected person marks tracking as ready. The box from the detection bounds is
                // then added to the material edit overlay and the selection is reported with the
                // stored entry id.
                if (tracking != null) {
                    fragment.mPersonTrackingViewModel.setTrackingIsReady(true);
                    float minx = tracking.getMinx();
                    float miny = tracking.getMiny();
                    float maxx = tracking.getMaxx();
                    float maxy = tracking.getMaxy();
                    ArrayList<MaterialEditData> editDataList = new ArrayList<>();
                    editDataList.add(DrawBoxUtil.drawBox(fragment.mPersonTrackingViewModel.getSelectedTracking(), editor.getTimeLine(), MaterialEditData.MaterialType.PERSON, minx, miny, maxx, maxy));
                    fragment.mMaterialEditViewModel.addMaterialEditDataList(editDataList);
                    AIOperationDottingUtil.dottingHumanTrackSelected(fragment.mPersonTrackingViewModel.getHumanTrackingEntrance());
                } else {
                    fragment.mPersonTrackingViewModel.setTrackingIsReady(false);
                    if (fragment.mActivity != null) {
                        fragment.mActivity.runOnUiThread(this::showNoPersonToast);
                    }
                }
                // Both the captured frame and the scaled copy are recycled once selection has used
                // them. Each is recycled only if it is not recycled already.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (!scaledBitmap.isRecycled()) {
                    scaledBitmap.recycle();
                }
            }
        }

        private void showNoPersonToast() {
            if (fragment.mActivity != null) {
                ToastWrapper.makeText(fragment.mActivity, R.string.no_person_selected, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Capture failure marks tracking as not ready and toasts only while the activity is valid.
         * The log line is written in every case.
         */
        @Override
        public void onFail(int errorCode) {
            SmartLog.e("AIHandleFragment", fragment.getString(R.string.result_illegal));
            if (fragment.isValidActivity()) {
                fragment.mPersonTrackingViewModel.setTrackingIsReady(false);
                fragment.mActivity.runOnUiThread(() -> ToastWrapper.makeText(fragment.mActivity,
                    R.string.result_illegal, Toast.LENGTH_SHORT).show());
            }
        }
    }
}
