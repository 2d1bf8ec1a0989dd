/*
 * Builds the horizontal menu of AI effects for the clip chosen in the editor, and runs each effect
 * from the click to its result. A click is checked against the selected asset and then posted to a
 * private handler thread. From there the work either reuses a cached result stored on the asset,
 * or starts a view model init whose callback, on the UI thread, records a history entry and starts
 * detection under a progress dialog; the detect callbacks then close the dialog and refresh the
 * lane and the menu. The click paths, the callbacks and the cancel handlers share the per-effect
 * cancel flags, the model download progress, isDialogShow and mSelectedAsset. initViewModels and
 * initView must run before initData, because initData uses the view models and recycler view they
 * create and starts the handler thread that every click posts to.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.AiFunActionRunnable;
import com.huawei.hms.videoeditor.apk.support.AiFunRunnable;
import com.huawei.hms.videoeditor.apk.support.AiFunTaskRunnable;
import com.huawei.hms.videoeditor.apk.support.AssetActionRunnable;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.DialogCallbackHandler;
import com.huawei.hms.videoeditor.apk.support.ErrorStringObserver2;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.FragmentTask;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.util.FileTypeUtil;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedData;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.adapter.AiFunAdapter;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.bean.AIFunInfo;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.util.AIOperationDottingUtil;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.viewmodel.AiFunLimitViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.viewmodel.AiFunViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.AIHandleViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.HorizontalDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.account.bean.AccountInfo;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;

/**
 * Fragment behind the AI fun menu. mActivity, trackViewModel, mFactory, isValidActivity and
 * showToast are inherited and used throughout. The adapter shows one header cell at position 0
 * followed by one row per list entry.
 */
public class AiFunFragment extends BaseAIFragment {
    private static final String TAG = "AiFunFragment";

    /**
     * Preference file in which runStereoAlbumEffect stores the undo-list index of the stereo album
     * history step; the value goes under STEREO_ALBUM_UNDO_REDO_KEY.
     */
    public static final String STEREO_ALBUM_UNDO_REDO = "STEREO_ALBUM_UNDO_REDO";

    /**
     * Key for that index. The stored value is the undo list size minus one at the moment of
     * storing, so with three undo entries it stores 2.
     */
    public static final String STEREO_ALBUM_UNDO_REDO_KEY = "STEREO_ALBUM_UNDO_REDO_KEY";

    /**
     * Preference file used by runMotionPhotoEffect for the same kind of undo index. It is written
     * only on the cached-result path, right after ADD_PHOTO_ALIVE is recorded.
     */
    public static final String MOTION_PHOTO_UNDO_REDO = "MOTION_PHOTO_UNDO_REDO";

    /**
     * Key for the motion photo index. The entry has just been added, so size minus one points at
     * it: five entries give 4.
     */
    public static final String MOTION_PHOTO_UNDO_REDO_KEY = "MOTION_PHOTO_UNDO_REDO_KEY";

    /**
     * Bundle key written by newInstance and read back in initData; a missing value reads as 0.
     */
    private static final String OPERATE_ID = "operate_id";

    /**
     * Created in initView. The login dialog uses it to start sign-in, and onActivityResult uses it
     * to hand the sign-in result to a FunListener.
     */
    public HuaweiAccountManager mAccountManager;

    /**
     * Editor resolved in initViewModels. Every HistoryRecorder lookup here goes through it, and
     * the init callbacks pause its timeline before detection.
     */
    HuaweiVideoEditor mEditor;

    /**
     * Asset the effects act on, set by initSelectedAsset and onAIFunAssetRefresh. It is null only
     * when there is neither a selection nor a main-lane asset, and most paths return early or skip
     * work on null.
     */
    HVEAsset mSelectedAsset;

    /**
     * The progress dialog currently or last shown. Each init-dialog method replaces it, the two
     * cancel handlers set it to null, and the detect callbacks null-check it before they update or
     * dismiss it.
     */
    CommonProgressDialog mAIFunProgressDialog;

    /**
     * Activity-scoped view model created in initView. It holds the running flag and its own copy
     * of the selected asset, and it performs the init and detect calls for each effect.
     */
    AiFunViewModel mAIFunViewModel;

    private SelectedViewModel mSelectedViewModel;

    private AIHandleViewModel mAIHandleViewModel;

    /**
     * Used by refreshTrackAndMenu to refresh the disabled menu entries after an effect changes.
     */
    private MenuViewModel mMenuViewModel;

    /**
     * Sends the usage quota request for face smile and motion photo once the account is logged in.
     */
    private AiFunLimitViewModel mAiFunctionLimitViewModel;

    private RecyclerView mRecyclerView;

    private AiFunAdapter mAiFunAdapter;

    /**
     * Backing list handed to the adapter. refreshAiFunMenu clears and refills this same instance,
     * so list index i appears at adapter position i + 1, behind the header.
     */
    private List<AIFunInfo> mAIFunInfoList = new ArrayList<>();

    private ImageView mIvCertain;

    /**
     * Header cell that stands for no effect. setSelectPosition and resetAIFunShow keep its
     * selected state true exactly when the adapter has no row selected.
     */
    private View mAiFunNone;

    /**
     * Item last clicked. The click checks read its isEnable, and removeSelectedAIEffect reads its
     * type name to choose what to remove. refreshAiFunMenu overwrites that name with the effect
     * already present on the asset.
     */
    private AIFunInfo mAIFunInfo;

    /**
     * Maps each AI effect type to the display name used in the list, so that setSelectPosition can
     * find the list entry an asset effect belongs to.
     */
    private Map<HVEEffect.HVEEffectType, String> mAINameMap;

    /**
     * Effect whose quota request waits for sign-in. FunListener reads it after login to choose
     * which request code to send.
     */
    private HVEEffect.HVEEffectType mClickAiType;

    /**
     * Set when oil painting is cancelled from the dialog or removed. While it is true,
     * OilPaintingInitCallback skips detection and showLoadingViewIfIdle does not show the loading
     * view.
     */
    boolean isOilPaintingCancel = false;

    /**
     * Set by onLoadingDialogCancel when the loading dialog is dismissed while the oil painting
     * model is still downloading.
     */
    boolean isOilPaintingManualCancel = false;

    /**
     * Latest oil painting download progress. Integer.MAX_VALUE means no download is pending;
     * initOilPainting sets it to 0 and the init callback raises it, so onLoadingDialogCancel
     * treats 0..100 as a download in progress.
     */
    int oilPaintingDownloadProgress = Integer.MAX_VALUE;

    /**
     * Water walk counterpart of the oil painting cancel flag, set on dialog cancel and when the
     * effect is stopped. WaterWalkInitCallback returns without detecting while it is set.
     */
    boolean isWaterWalkCancel = false;

    boolean isWaterWalkManualCancel = false;

    /**
     * Same meaning as oilPaintingDownloadProgress, for the water walk model.
     */
    int waterWalkDownloadProgress = Integer.MAX_VALUE;

    /**
     * Stereo album cancel flag, set on dialog cancel and on removal. StereoAlbumInitCallback
     * records history and starts detection only while both stereo album flags are false.
     */
    boolean isStereoAlbumCancel = false;

    boolean isStereoAlbumManualCancel = false;

    /**
     * Same meaning as oilPaintingDownloadProgress, for the stereo album model.
     */
    int stereoAlbumDownloadProgress = Integer.MAX_VALUE;

    /**
     * Guards against opening a second progress dialog over an existing one. It is set where a
     * dialog is shown and cleared on the cancel paths and in the face smile, oil painting and
     * water walk finish paths.
     */
    boolean isDialogShow =  false;

    /**
     * Operation id taken from the arguments. The value 101223 makes initSelectedAsset use the
     * main-lane asset, and the id is passed to every dotting call and to the quota view model.
     */
    int mOperationId;

    /**
     * Worker thread for click work. initData starts it and onDestroy quits it.
     */
    private HandlerThread mHandlerThread;

    /**
     * Handler on mHandlerThread. Each click clears pending callbacks before posting, so only the
     * latest queued click work runs.
     */
    private Handler mHandler;

    /**
     * Lock that keeps the face smile history updates and effect changes in runFaceSmileEffect,
     * removeFaceSmileAIEffect and resetAIEffects from interleaving.
     */
    private final Object synObject = new Object();

    /**
     * Asset last reported by onLiveAiAssetChanged. onAIFunItemClick ignores clicks while it is a
     * tail asset.
     */
    private HVEAsset hveAsset;

    /**
     * Set by the two change handlers before they refresh. refreshAiFunMenu clears it only when it
     * runs to its end, so a change event that arrives while it is true does not start another
     * refresh.
     */
    private boolean refreshing = false;

        /**
         * Setting running before posting means that any further image-effect click fails
         * isImageAiEffectNotPrepared until a finish, cancel or back path clears the flag. Pending
         * handler work is dropped first, so an earlier click that is still queued does not run.
         */
        private void clickFaceSmile() {
        if (isImageAiEffectNotPrepared()) {
            return;
        }
        mAIFunViewModel.setRunning(true);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new AiFunActionRunnable(this, 4));
    }
    /**
     * Same readiness gate and posting pattern as clickFaceSmile, with the motion photo task code.
     */
    private void clickMotionPhoto() {
        if (isImageAiEffectNotPrepared()) {
          return;
        }
        mAIFunViewModel.setRunning(true);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new FragmentActionRunnable(this, 0));
    }

    /**
     * Same pattern again, with the stereo album task code.
     */
    private void clickStereoAlbum() {
        if (isImageAiEffectNotPrepared()) {
            return;
        }
        mAIFunViewModel.setRunning(true);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new AiFunActionRunnable(this, 2));
    }
    /**
     * Same pattern, with the oil painting task code.
     */
    private void clickOilPainting() {
        if (isImageAiEffectNotPrepared()) {
            return;
        }
        mAIFunViewModel.setRunning(true);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new AiFunRunnable(this, 1));
    }
    /**
     * Water walk works on video only, so it skips the image readiness check. Null and tail assets
     * are ignored silently, an image gets a toast, and a disabled item does nothing. Unlike the
     * image effects, it does not set the running flag before posting.
     */
    private void clickWaterWalk() {
        if (mSelectedAsset == null) {
            return;
        }
        boolean isTail = mSelectedAsset.isTail();
        if (isTail) {
            return;
        }
        if (!(mSelectedAsset instanceof HVEVideoAsset)) {
            showToast(R.string.ai_fun_only_support_video);
            return;
        }
        if (!mAIFunInfo.isEnable()) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new FragmentActionRunnable(this, 3));
    }

    /**
     * Runs once the oil painting model init has succeeded. A dialog already shown by an earlier
     * step is reused; otherwise a new one is built for info. Detection progress, success and error
     * then arrive on OilPaintingDetectCallback.
     */
    final void detectOilPainting(AIFunInfo info) {
        if (!isDialogShow) {
            initAIFunProgressDialog(info);
        }
        AIOperationDottingUtil.dottingOilPaintingStart(mOperationId);
        mAIFunViewModel.detectOilPainting(new OilPaintingDetectCallback(this));
    }

    /**
     * Called from StereoAlbumInitCallback after the history entry is added. The dialog method
     * itself refuses to open a second dialog, and the result arrives on StereoAlbumDetectCallback.
     */
    final void detectStereoAlbum() {
        initStereoAlbumProgressDialog();
        AIOperationDottingUtil.dottingStereoAlbumStart(mOperationId);
        mAIFunViewModel.detectStereoAlbum(new StereoAlbumDetectCallback(this));
    }

    /**
     * Water walk detection also takes the activity. Its progress goes through
     * WaterWalkDetectCallback to the dialog built here.
     */
    final void detectWaterWalk(AIFunInfo info) {
        if (!isDialogShow) {
            initAIFunProgressDialog(info);
        }
        AIOperationDottingUtil.dottingWaterWalkStart(mOperationId);
        mAIFunViewModel.detectWaterWalk(mActivity, new WaterWalkDetectCallback(this));
    }

    /**
     * Builds the blocking progress dialog for one item. The title is picked by comparing the
     * item's type name with the localized effect names, and a type with no match keeps the
     * dialog's own title. Touching outside and pressing back are disabled, so the dialog closes
     * only through the callback given to its constructor, which runs onProgressDialogCancel for
     * this item, or through the finish and error paths.
     */
    private void initAIFunProgressDialog(AIFunInfo info) {
        if (!isValidActivity()) {
            SmartLog.w(TAG, "Activity is valid!");
            return;
        }

        mAIFunProgressDialog = new CommonProgressDialog(mActivity,
                () -> onProgressDialogCancel(info));
        String typeName = info.getTypeName();
        if (info.getTypeName().equals(getString(R.string.dynamic_ghost))) {
            mAIFunProgressDialog.setTitleValue(getString(R.string.dynamic_ghost_in_progress));
        } else if (info.getTypeName().equals(getString(R.string.motion_photo))) {
            mAIFunProgressDialog.setTitleValue(getString(R.string.motion_photo_generated));
        } else if (TextUtils.equals(typeName,getString(R.string.face_smile))) {
            mAIFunProgressDialog.setTitleValue(getString(R.string.ai_face_smile_generated));
        } else if (TextUtils.equals(typeName, getString(R.string.stereo_album))) {
            mAIFunProgressDialog.setTitleValue(getString(R.string.stereo_album_in_progress));
        } else if (TextUtils.equals(typeName,getString(R.string.oil_painting))) {
            mAIFunProgressDialog.setTitleValue(getString(R.string.oil_painting_in_progress));
        }
        mAIFunProgressDialog.reSizeDialog();
        mAIFunProgressDialog.setCanceledOnTouchOutside(false);
        mAIFunProgressDialog.setCancelable(false);
        mAIFunProgressDialog.show();
        isDialogShow = true;
    }

    /**
     * Clears both cancel flags before starting, so that an earlier cancel does not block the new
     * run. Progress is set to 0 so that cancelling the loading view from now on counts as a manual
     * cancel.
     */
    private void initOilPainting(AIFunInfo info) {
        isOilPaintingCancel = false;
        isOilPaintingManualCancel = false;
        oilPaintingDownloadProgress = 0;
        mAIFunViewModel.initOilPainting(new OilPaintingInitCallback(this,info));
    }

    /**
     * Operation 101223 takes the main-lane asset. Any other operation prefers the current
     * selection and falls back to the main lane when nothing is selected. The result is copied
     * into the view model, which the init and detect calls read.
     */
    private void initSelectedAsset() {
        if (mOperationId == 101223) {
            mSelectedAsset = trackViewModel.getMainLaneAsset();
        } else {
            mSelectedAsset = mSelectedViewModel.getSelectedAsset(mActivity);
        }

        if (mSelectedAsset == null) {
            mSelectedAsset = trackViewModel.getMainLaneAsset();
        }
        mAIFunViewModel.setSelectedAsset(mSelectedAsset);
    }

    /**
     * The cancel flags and progress are reset before the guards run, so they are reset even when
     * the init is refused. Only an image asset held by the view model starts the init, and its
     * outcome arrives on StereoAlbumInitCallback.
     */
    private void initStereoAlbum() {
        isStereoAlbumCancel = false;
        isStereoAlbumManualCancel = false;
        stereoAlbumDownloadProgress = 0;

        if (mAIFunViewModel == null) {
            SmartLog.w(TAG, "AiFunViewModel is null!");
            return;
        }
        HVEAsset selectedAsset = mAIFunViewModel.getSelectedAsset();
        if (selectedAsset == null) {
            SmartLog.w(TAG, "selectedAsset is null!");
            return;
        }

        if (selectedAsset.getType() != HVEAsset.HVEAssetType.IMAGE) {
            SmartLog.w(TAG, "addStereoAlbumEffect: only support Image Asset");
            return;
        }
        mAIFunViewModel.initStereoAlbum(new StereoAlbumInitCallback(this));
    }

    /**
     * Stereo album has its own dialog, whose cancel interrupts the asset directly through
     * onStereoAlbumProgressCancel. No dialog is built when the activity is invalid, when a dialog
     * is already up, or when the view model's asset is not an image.
     */
    private void initStereoAlbumProgressDialog() {
        if (!isValidActivity()) {
            SmartLog.w(TAG, "Activity is valid!");
            return;
        }
        if (isDialogShow) {
            SmartLog.w(TAG, "The stereo album progress dialog already exists.");
            return;
        }
        if (mAIFunViewModel == null) {
            SmartLog.w(TAG, "AiFunViewModel is null!");
            return;
        }
        HVEAsset selectedAsset = mAIFunViewModel.getSelectedAsset();
        boolean isImageAsset = selectedAsset instanceof HVEImageAsset;
        if (!isImageAsset) {
            SmartLog.w(TAG, "selected asset is illegal!");
            return;
        }
        mAIFunProgressDialog = new CommonProgressDialog(mActivity,
                () -> onStereoAlbumProgressCancel(selectedAsset));
        mAIFunProgressDialog.reSizeDialog();
        mAIFunProgressDialog.setTitleValue(getString(R.string.stereo_album_in_progress));
        mAIFunProgressDialog.setCanceledOnTouchOutside(false);
        mAIFunProgressDialog.setCancelable(false);
        mAIFunProgressDialog.show();
        isDialogShow = true;
    }

    /**
     * Same reset-then-init sequence as initOilPainting, for water walk, with the activity also
     * passed to the view model.
     */
    private void initWaterWalk(AIFunInfo info) {
        isWaterWalkCancel = false;
        isWaterWalkManualCancel = false;
        waterWalkDownloadProgress = 0;
        mAIFunViewModel.initWaterWalk(mActivity, new WaterWalkInitCallback(this,info));
    }

    /**
     * Reports whether the asset is held by another AI task. A null asset is not busy, but any
     * asset that is not an image counts as busy, so a video never passes this check. An image is
     * busy while face smile or face reenact is in progress on it.
     */
    private boolean isBusying() {
        if (mSelectedAsset == null) {
            return false;
        }
        if (!(mSelectedAsset instanceof HVEImageAsset)) {
            return true;
        }
        HVEImageAsset imageAsset = (HVEImageAsset) mSelectedAsset;
        return imageAsset.isInFaceSmile() || imageAsset.isFaceReenacting();
    }

    /**
     * Returns true when the asset already carries an effect of this type, skipping null entries.
     * On a hit it also clears the running flag, because every caller then returns without starting
     * the effect.
     */
    private boolean isHasTheEffect(HVEEffect.HVEEffectType type) {
        if (mSelectedAsset == null) {
            return false;
        }
        for (HVEEffect effect : mSelectedAsset.getEffects()) {
            if (effect == null || type != effect.getEffectType()) {
                continue;
            }
            if (mAIFunViewModel != null) {
                mAIFunViewModel.setRunning(false);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false only when the asset is a non-tail image whose previous task is over, the
     * clicked item is enabled, and nothing is busy or running. A disabled item on an image and any
     * non-image asset get a toast. Null assets, tail assets and an image that is still processing
     * are refused silently.
     */
    private boolean isImageAiEffectNotPrepared() {
        if (mSelectedAsset != null && !mSelectedAsset.isTail()) {
            boolean isImageAsset = mSelectedAsset instanceof HVEImageAsset;
            if (isImageAsset) {
                HVEImageAsset hveImageAsset = (HVEImageAsset) mSelectedAsset;
                boolean taskOverStatus = hveImageAsset.getTaskOverStatus();
                if (!taskOverStatus) {
                    return true;
                }

                if (!mAIFunInfo.isEnable()) {
                    showToast(R.string.ai_fun_only_support_pictures);
                    return true;
                }

                return (isBusying() || mAIFunViewModel.isRunning() || !mAIFunInfo.isEnable());
            }

            showToast(R.string.ai_fun_only_support_pictures);
        }

        return true;
    }

    /**
     * Resets and dismisses the dialog, clears isDialogShow, and asks the UI thread to refresh the
     * lane and the menu.
     */
    private void finishFaceSmileProgress() {
        CommonProgressDialog aiFunProgressDialog = mAIFunProgressDialog;
        if (aiFunProgressDialog != null) {
            aiFunProgressDialog.updateProgress(0);
            mAIFunProgressDialog.dismiss();
            isDialogShow = false;
        }
        refreshMainLaneAndUIData();
    }
    /**
     * Face smile needs a logged-in account. When logged in, the quota view model is asked with the
     * face smile code; otherwise the type is remembered and the login dialog is shown, and
     * FunListener repeats the request after sign-in.
     */
    private void requestFaceSmileLimit() {
        boolean accountLogin = MemberSPUtils.getInstance().getAccountLogin();
        if (accountLogin) {
            mAiFunctionLimitViewModel.setOperateId(mOperationId);
            mAiFunctionLimitViewModel.getAiFunctionLimited("AIYJWX");
        } else {
            mClickAiType = HVEEffect.HVEEffectType.FACE_SMILE;
            showLoginDialog();
        }
    }
    /**
     * Returns early when the effect is already present; otherwise the asset's other AI effects are
     * cleared first. Inside the lock a history entry is recorded. With a cached face smile result
     * the entry is kept and a UI step is posted; without one the entry is taken out again before a
     * different UI step is posted.
     */
    private void runFaceSmileEffect() {
        if (isHasTheEffect(HVEEffect.HVEEffectType.FACE_SMILE)) {
            return;
        }

        AIOperationDottingUtil.dottingMagicSmileEnter(mOperationId);
        resetAIEffects();
        synchronized (synObject) {
            if (!isValidActivity()) {
                if (mAIFunViewModel != null) {
                    mAIFunViewModel.setRunning(false);
                }
                return;
            }

            HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.ADD_FACE_SMILE);
            //mSelectedAsset indicates the selected asset.
            HVEAsset mSelectedAsset = this.mSelectedAsset;
            boolean faceSmileCache = false;
            if (mSelectedAsset instanceof HVEImageAsset) {
                HVEImageAsset hveImageAsset = (HVEImageAsset) mSelectedAsset;
                faceSmileCache = hveImageAsset.isFaceSmileCache();
            }

            if (faceSmileCache && isValidActivity()) {
                mActivity.runOnUiThread(new FragmentDispatchRunnable(this, 3));
                if (mAIFunViewModel != null) {
                    mAIFunViewModel.setRunning(false);
                }
                return;
            }

            HistoryRecorder.getInstance(mEditor).remove();
            if (isValidActivity()) {
                mActivity.runOnUiThread(new AiFunRunnable(this, 3));
            }
        }
    }
    /**
     * Resets and dismisses the motion photo dialog, requests the lane and menu refresh on the UI
     * thread, and clears the running flag.
     */
    private void finishMotionPhotoProgress() {
        CommonProgressDialog aiFunProgressDialog = mAIFunProgressDialog;
        if (aiFunProgressDialog != null) {
            aiFunProgressDialog.updateProgress(0);
            mAIFunProgressDialog.dismiss();
        }
        refreshMainLaneAndUIData();
        if (mAIFunViewModel != null) {
            mAIFunViewModel.setRunning(false);
        }
    }

    /**
     * Same login gate as requestFaceSmileLimit, using the motion photo code and remembering
     * FACEREENACT for FunListener.
     */
    private void requestMotionPhotoLimit() {
        boolean accountLogin = MemberSPUtils.getInstance().getAccountLogin();
        SmartLog.d(TAG, "person photo live onClick");
        if (accountLogin) {
            mAiFunctionLimitViewModel.setOperateId(mOperationId);
            mAiFunctionLimitViewModel.getAiFunctionLimited("AIRXFH");
        } else {
            mClickAiType = HVEEffect.HVEEffectType.FACEREENACT;
            showLoginDialog();
        }
    }
    /**
     * Stops when the activity is invalid or the effect is already present, clearing running in
     * both cases. With a cached reenact result it records ADD_PHOTO_ALIVE, stores that entry's
     * undo index and re-applies the cache before posting a UI step. Without a cache it records
     * nothing here and posts a different UI step.
     */
    private void runMotionPhotoEffect() {
        if (!isValidActivity() || isHasTheEffect(HVEEffect.HVEEffectType.FACEREENACT)) {
            if (mAIFunViewModel != null) {
                mAIFunViewModel.setRunning(false);
            }
            return;
        }
        AIOperationDottingUtil.dottingHumanReenactEnter(mOperationId);
        resetAIEffects();
        boolean faceReenactCache = false;
        //mSelectedAsset indicates the selected asset.
        HVEAsset mSelectedAsset = this.mSelectedAsset;
        if (mSelectedAsset instanceof HVEImageAsset) {
            HVEImageAsset hveImageAsset = (HVEImageAsset) mSelectedAsset;
            faceReenactCache = hveImageAsset.isFaceReenactCache();
        }

        if (faceReenactCache) {
            HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.ADD_PHOTO_ALIVE);
            SharedPreferenceUtil.get(MOTION_PHOTO_UNDO_REDO).put(MOTION_PHOTO_UNDO_REDO_KEY,
                HistoryRecorder.getInstance(mEditor).getUndoList().size() - 1);
            ((HVEImageAsset) this.mSelectedAsset).addFaceReenactCache();
            if (!isValidActivity()) {
                if (mAIFunViewModel != null) {
                    mAIFunViewModel.setRunning(false);
                }
                return;
            }

            mActivity.runOnUiThread(new FragmentActionRunnable(this, 5));
        } else {
            if (isValidActivity()) {
                mActivity.runOnUiThread(new FragmentTask(this, 4));
            }
        }
    }

    /**
     * Loads the cached oil painting into the asset. With a valid activity it then shows the
     * success toast, closes the dialog and refreshes. With an invalid activity it still clears
     * running, so later clicks are not refused.
     */
    private void loadOilPaintingCacheAndFinish() {
        mAIFunViewModel.loadOilPaintingCache();
        if (!isValidActivity()) {
            if (mAIFunViewModel != null) {
                mAIFunViewModel.setRunning(false);
            }
            return;
        }

        showToast(R.string.oil_painting_success);

        CommonProgressDialog aiFunProgressDialog = mAIFunProgressDialog;
        if (aiFunProgressDialog != null) {
            aiFunProgressDialog.updateProgress(0);
            aiFunProgressDialog.dismiss();
            isDialogShow = false;
        }
        refreshMainLaneAndUIData();
        if (mAIFunViewModel != null) {
            mAIFunViewModel.setRunning(false);
        }
    }
    /**
     * Oil painting counterpart of runMotionPhotoEffect, except that the view model is asked
     * whether a cached result exists, and only for images. With a cache, ADD_OIL_PAINTING is
     * recorded before the UI step; without one, the UI step is posted with no history entry.
     */
    private void handleOilPaintingClick() {
        if (!isValidActivity() || isHasTheEffect(HVEEffect.HVEEffectType.OILPAINTING)) {
            if (mAIFunViewModel != null) {
                mAIFunViewModel.setRunning(false);
            }
            return;
        }

        AIOperationDottingUtil.dottingOilPaintingEnter(mOperationId);
        resetAIEffects();
        //mSelectedAsset indicates the selected asset.
        HVEAsset mSelectedAsset = this.mSelectedAsset;
        boolean hasOilPainting = false;
        if (mSelectedAsset instanceof HVEImageAsset) {
            hasOilPainting = mAIFunViewModel.hasOilPainting();
        }

        if (hasOilPainting) {
            HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.ADD_OIL_PAINTING);

            if (isValidActivity()) {
                mActivity.runOnUiThread(new FragmentDispatchRunnable(this,  4));
            }
            return;
        }

        if (isValidActivity()) {
            mActivity.runOnUiThread(new AiFunRunnable(this,  4));
        }
    }
    /**
     * Same closing sequence as finishMotionPhotoProgress, for stereo album.
     */
    private void finishStereoAlbumProgress() {
        CommonProgressDialog aiFunProgressDialog = mAIFunProgressDialog;
        if (aiFunProgressDialog != null) {
            aiFunProgressDialog.updateProgress(0);
            aiFunProgressDialog.dismiss();
        }
        refreshMainLaneAndUIData();
        if (mAIFunViewModel != null) {
            mAIFunViewModel.setRunning(false);
        }
    }

    /**
     * With a cached result it records ADD_STEREO_ALBUM, stores that entry's index and applies the
     * cache. Without one it stores the index before any new entry exists and starts the init; the
     * ADD_STEREO_ALBUM entry is added later by StereoAlbumInitCallback. With 4 undo entries
     * beforehand, the cache path stores 4 (the new entry) and the init path stores 3 (the last
     * entry from before this run).
     */
    private void runStereoAlbumEffect() {
        if (!isValidActivity() || isHasTheEffect(HVEEffect.HVEEffectType.STEREOALBUM)) {
            if (mAIFunViewModel != null) {
                mAIFunViewModel.setRunning(false);
            }
            return;
        }
        AIOperationDottingUtil.dottingStereoAlbumEnter(mOperationId);
        resetAIEffects();
        boolean stereoAlbumCache = false;
        //mSelectedAsset indicates the selected asset.
        HVEAsset mSelectedAsset = this.mSelectedAsset;
        if (mSelectedAsset instanceof HVEImageAsset) {
            HVEImageAsset hveImageAsset = (HVEImageAsset) mSelectedAsset;
            stereoAlbumCache = hveImageAsset.isStereoAlbumCache();
        }

        if (stereoAlbumCache) {
            HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.ADD_STEREO_ALBUM);
            SharedPreferenceUtil.get(STEREO_ALBUM_UNDO_REDO).put(STEREO_ALBUM_UNDO_REDO_KEY,
                HistoryRecorder.getInstance(mEditor).getUndoList().size() - 1);
            ((HVEImageAsset) this.mSelectedAsset).addStereoAlbumCache();
            if (!isValidActivity()) {
                if (mAIFunViewModel != null) {
                    mAIFunViewModel.setRunning(false);
                }
                return;
            }

            mActivity.runOnUiThread(new FragmentActionRunnable(this, 4));
        } else {
            SharedPreferenceUtil.get(STEREO_ALBUM_UNDO_REDO).put(STEREO_ALBUM_UNDO_REDO_KEY,
                HistoryRecorder.getInstance(mEditor).getUndoList().size() - 1);
            initStereoAlbum();
        }
    }
    /**
     * Relies on mSelectedAsset being a non-null video, which clickWaterWalk checked before
     * posting. Does nothing when water walk is already on the asset. Otherwise the other AI
     * effects are cleared first and the init starts for the last clicked item.
     */
    private void startWaterWalkIfAbsent() {
        for (HVEEffect effect : mSelectedAsset.getEffects()) {
            HVEEffect.HVEEffectType effectType = effect.getEffectType();
            if (HVEEffect.HVEEffectType.WATERWALK == effectType) {
                return;
            }
        }

        resetAIEffects();
        AIOperationDottingUtil.dottingWaterWalkEnter(mOperationId);
        initWaterWalk(mAIFunInfo);
    }
    /**
     * Refreshes the menu first so the list matches the interrupted state, then shows the interrupt
     * message with the effect's localized name. The oil painting, motion photo and stereo album
     * versions below follow the same order.
     */
    private void showDynamicGhostInterruptToast() {
        refreshAiFunMenu();
        if (isValidActivity()) {
            ToastUtils.getInstance().showToast(mActivity,
                mActivity.getResources().getString(R.string.interrupt_ai_effect, getString(R.string.dynamic_ghost)));
        }
    }

    /**
     * Stops oil painting in the view model, then interrupts it on the asset; the cast requires the
     * selected asset to be an image.
     */
    private void stopOilPaintingTask() {
        mAIFunViewModel.stopOilPainting();
        ((HVEImageAsset) mSelectedAsset).interruptOilPainting();
    }
    private void showOilPaintingInterruptToast() {
        refreshAiFunMenu();
        if (isValidActivity()) {
            ToastUtils.getInstance().showToast(mActivity,
                mActivity.getResources().getString(R.string.interrupt_ai_effect, getString(R.string.oil_painting)));
        }
    }
    private void showMotionPhotoInterruptToast() {
        refreshAiFunMenu();
        if (isValidActivity()) {
            ToastUtils.getInstance().showToast(mActivity,
                mActivity.getResources().getString(R.string.interrupt_ai_effect, getString(R.string.motion_photo)));
        }
    }
    private void showStereoAlbumInterruptToast() {
        refreshAiFunMenu();
        if (isValidActivity()) {
            ToastUtils.getInstance().showToast(mActivity,
                mActivity.getResources().getString(R.string.interrupt_ai_effect, getString(R.string.stereo_album)));
        }
    }
    /**
     * Clears running first, even when the activity is already gone. Each branch removes the latest
     * history entry and stops the work: water walk and oil painting set their cancel flag and stop
     * on a background thread, while motion photo and stereo album interrupt the image asset
     * directly. A face smile item has no branch here, but once the activity check passes the
     * dialog is dismissed for every type.
     */
    private void onProgressDialogCancel(AIFunInfo info) {
        if (mAIFunViewModel != null) {
            mAIFunViewModel.setRunning(false);
        }
        if (!isValidActivity()) {
            SmartLog.w(TAG, "Activity is valid!");
            return;
        }
        if (info.getTypeName().equals(getString(R.string.dynamic_ghost))) {
            isWaterWalkCancel = true;
            HistoryRecorder.getInstance(mEditor).remove();
            ThreadPoolUtil.backgroundSubmit(new AiFunTaskRunnable(this, 1));

            if (isValidActivity()) {
                mActivity.runOnUiThread(new AiFunActionRunnable(this, 1));
            }

            AIOperationDottingUtil.dottingWaterWalkCancel(mOperationId);
        } else if (info.getTypeName().equals(getString(R.string.oil_painting))) {
            isOilPaintingCancel = true;
            HistoryRecorder.getInstance(mEditor).remove();
            ThreadPoolUtil.backgroundSubmit(new FragmentActionRunnable(this, 1));

            if (isValidActivity()) {
                mActivity.runOnUiThread(new FragmentTask(this, 1));
            }

            showToast(R.string.oil_painting_cancel);
            AIOperationDottingUtil.dottingOilPaintingCancel(mOperationId);
        } else if (info.getTypeName().equals(getString(R.string.motion_photo))) {
            //Determine whether mSelectedAsset is an image.
            if (mSelectedAsset instanceof HVEImageAsset) {
                HistoryRecorder.getInstance(mEditor).remove();
                //Interrupt AI dynamic portrait.
                ((HVEImageAsset) mSelectedAsset).interruptFaceReenact();

                if (isValidActivity()) {
                    mActivity.runOnUiThread(new FragmentDispatchRunnable(this, 2));
                }
            }
        } else if (info.getTypeName().equals(getString(R.string.stereo_album))) {
            //Determine whether mSelectedAsset is an image.
            if (mSelectedAsset instanceof HVEImageAsset) {
                isStereoAlbumCancel = true;
                HistoryRecorder.getInstance(mEditor).remove();
                //Interrupt AI 3d photo.
                ((HVEImageAsset) mSelectedAsset).interruptStereoAlbum(true);

                if (isValidActivity()) {
                    mActivity.runOnUiThread(new AiFunRunnable(this, 2));
                }
            }
        }

        // Dropping the reference and clearing isDialogShow lets the next run build a fresh dialog
        // instead of reusing this one.
        mAIFunProgressDialog.dismiss();
        mAIFunProgressDialog = null;
        isDialogShow = false;
    }
    /**
     * Shows only the toast, without the menu refresh that showStereoAlbumInterruptToast performs.
     */
    private void notifyStereoAlbumProgressInterrupted() {
        if (isValidActivity()) {
            ToastUtils.getInstance().showToast(mActivity,
                mActivity.getResources().getString(R.string.interrupt_ai_effect, getString(R.string.stereo_album)));
        }
    }

    /**
     * Removes the latest history entry, interrupts the asset's stereo album on a background
     * thread, refreshes the view model menu and the lane, then closes the dialog. The asset used
     * is the one captured when the dialog was built, not the current selection.
     */
    private void onStereoAlbumProgressCancel(HVEAsset selectedAsset) {
        if (!isValidActivity()) {
            SmartLog.w(TAG, "Activity is valid!");
            return;
        }

        HistoryRecorder.getInstance(mEditor).remove();
        ThreadPoolUtil.backgroundSubmit(new AssetActionRunnable(selectedAsset, 1));

        if (isValidActivity()) {
            if (mAIFunViewModel != null) {
                mAIFunViewModel.refreshAIFunMenu(selectedAsset);
            }
            refreshMainLaneAndUIData();
            mActivity.runOnUiThread(new AiFunTaskRunnable(this, 5));
        }

        mAIFunProgressDialog.dismiss();
        mAIFunProgressDialog = null;
        isDialogShow = false;
        AIOperationDottingUtil.dottingStereoAlbumCancel(mOperationId);
    }
    /**
     * Observer of the view model's refresh request. The asset it carries replaces mSelectedAsset
     * before the UI step is posted.
     */
    private void onAIFunAssetRefresh(HVEAsset selectedAsset) {
        if (!isValidActivity()) {
            return;
        }
        this.mSelectedAsset = selectedAsset;
        mActivity.runOnUiThread(new FragmentDispatchRunnable(this, 1));
    }
    /**
     * Shows the loading view only when no loading view is showing and none of the three cancel
     * flags is set, so a cancelled run does not reopen it.
     */
    private void showLoadingViewIfIdle() {
        LoadingDialogUtils instance = LoadingDialogUtils.getInstance();
        boolean showing = instance.isShowing();
        if (!showing && !isWaterWalkCancel && !isStereoAlbumCancel) {
            if (!isOilPaintingCancel) {
                showLoadingView();
            }
        }
    }
    /**
     * Observer of the loading request. A false value does nothing here; the loading view is hidden
     * through hideLoadingView on other paths.
     */
    private void onLoadingViewRequested(Boolean isLoading) {
        if (isLoading) {
            if (!isValidActivity()) {
                return;
            }
            mActivity.runOnUiThread(new AiFunTaskRunnable(this, 3));
        }
    }
    /**
     * Guarded by refreshing, so repeated selection events before a refresh finishes start only one
     * refresh.
     */
    private void onLiveSelectedDataChanged() {
        if (!refreshing) {
            refreshing = true;
            SmartLog.d(TAG, "LiveSelectedData refreshing!");
            refreshAiFunMenu();
        }
    }
    /**
     * Acts only while the handle view model's AI fun status is true. initData and item clicks set
     * that status, and onMenuBackPressed clears it.
     */
    private void onSelectedDataUpdated(SelectedData selectedData) {
        //Determine the status.
        boolean AIFunStatus = false;
        if (mAIHandleViewModel != null) {
            AIFunStatus = mAIHandleViewModel.isAIFunStatus();
        }

        if (!AIFunStatus) {
            return;
        }

        if (!isValidActivity()) {
            return;
        }

        mActivity.runOnUiThread(new FragmentTask(this,  0));
    }
    /**
     * Main-lane counterpart of onLiveSelectedDataChanged, sharing the same refreshing flag.
     */
    private void onMainLaneAssetChanged() {
        if (!refreshing) {
            refreshing = true;
            SmartLog.d(TAG, "LiveMainLaneAsset refreshing!");
            refreshAiFunMenu();
        }
    }
    /**
     * Stores the reported asset for the tail check in onAIFunItemClick, again only while the AI
     * fun status is true.
     */
    private void onLiveAiAssetChanged(HVEAsset asset) {
        //Determine the status.
        boolean AIFunStatus = false;
        if (mAIHandleViewModel != null) {
            AIFunStatus = mAIHandleViewModel.isAIFunStatus();
        }
        if (!AIFunStatus) {
            return;
        }

        if (!isValidActivity()) {
            return;
        }

        this.hveAsset = asset;
        mActivity.runOnUiThread(new FragmentActionRunnable(this, 2));
    }

    /**
     * The value of the reset flag is not read; any emission posts the reset step to the UI thread.
     */
    private void onResetAIFunMenu(Boolean reset) {
        if (!isValidActivity()) {
            return;
        }
        mActivity.runOnUiThread(new AiFunActionRunnable(this, 3));
    }
    /**
     * Only a true value moves the selection back to the none cell.
     */
    private void onCancelMotionPhoto(Boolean isCancelled) {
        if (isCancelled) {
            resetAIFunShow();
        }
    }
    /**
     * holder is the adapter position, which counts the header, so it is stored directly as the
     * selected position. The click is routed by comparing the item's type name with the localized
     * names. The old and new rows are then redrawn, skipping the old one when nothing was selected
     * (-1). Clicks are ignored while the last reported asset is a tail.
     */
    private void onAIFunItemClick(AIFunInfo aiFunInfo, int holder, int position) {
        if (hveAsset != null) {
            if (hveAsset.isTail()) {
                return;
            }
        }

        mAIHandleViewModel.setAIFunStatus(true);

        mAIFunInfo = aiFunInfo;
        String typeName = aiFunInfo.getTypeName();
        if (getString(R.string.dynamic_ghost).equals(typeName)) {
            clickWaterWalk();
        } else if (getString(R.string.motion_photo).equals(typeName)) {
            clickMotionPhoto();
        } else if (TextUtils.equals(getString(R.string.oil_painting), typeName)) {
            clickOilPainting();
        } else if (getString(R.string.stereo_album).equals(typeName)) {
            clickStereoAlbum();
        } else if (TextUtils.equals(getString(R.string.face_smile), typeName)) {
            clickFaceSmile();
        }

        mAiFunNone.setSelected(false);
        int oldPosition = mAiFunAdapter.getSelectPosition();
        if (oldPosition != holder) {
            mAiFunAdapter.setSelectPosition(holder);
            if (oldPosition != -1) {

                mAiFunAdapter.notifyItemChanged(oldPosition);
            }
            mAiFunAdapter.notifyItemChanged(holder);
        }
    }
    /**
     * Clears running, then hands leaving the menu to the activity's back handling. Without an
     * activity only the flag is cleared.
     */
    private void onCertainClick(View view) {
        if (mAIFunViewModel != null) {
            mAIFunViewModel.setRunning(false);
        }
        if (mActivity == null) {
            return;
        }
        mActivity.onBackPressed();
    }
    /**
     * With the none cell selected, no clicked item, or an empty type name, it only posts a UI
     * step. Otherwise it clears running and removes the effect that matches mAIFunInfo's type
     * name.
     */
    private void removeSelectedAIEffect() {
        if (mAiFunNone.isSelected() || mAIFunInfo == null || TextUtils.isEmpty(mAIFunInfo.getTypeName())) {
           if (isValidActivity()) {
             mActivity.runOnUiThread(new FragmentTask(this,  3));
           }
           return;
        }

        if (mAIFunViewModel != null) {
          mAIFunViewModel.setRunning(false);
        }
        if (mAIFunInfo.getTypeName().equals(getString(R.string.dynamic_ghost))) {
            removeDynamicGhostAIEffect();
        } else if (mAIFunInfo.getTypeName().equals(getString(R.string.motion_photo))){
            removeMotionPhotoAIEffect();
        } else if (mAIFunInfo.getTypeName().equals(getString(R.string.face_smile))){
            removeFaceSmileAIEffect();
        } else if (mAIFunInfo.getTypeName().equals(getString(R.string.stereo_album))){
            removeStereoAlbumAIEffect();
        } else if (mAIFunInfo.getTypeName().equals(getString(R.string.oil_painting))){
            removeOilPaintingAIEffect();
        }
    }
    /**
     * For an image, the tap is ignored while a task is unfinished, busy or running; other asset
     * types go straight through. Pending handler work is dropped before the removal task is
     * posted.
     */
    private void onAiFunNoneClick(View view) {
        //mSelectedAsset indicates the selected asset.
        HVEAsset mSelectedAsset = this.mSelectedAsset;
        if (mSelectedAsset instanceof HVEImageAsset) {
            HVEImageAsset visibleAsset = (HVEImageAsset) mSelectedAsset;
            //Check the processing status of AI in the media asset before deleting the AI.
            boolean taskOverStatus = visibleAsset.getTaskOverStatus();
            if (!taskOverStatus) {
                return;
            }
            if (isBusying() || mAIFunViewModel.isRunning()) {
                return;
            }
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new AiFunActionRunnable(this, 0));
    }

    /**
     * Needs both view models. It seeks the timeline, refreshes the disabled menu entries and
     * rebuilds the AI list.
     */
    private void refreshTrackAndMenu() {
        if (trackViewModel == null || mMenuViewModel == null) {
            return;
        }
        trackViewModel.aiSeekTimeLine();
        mMenuViewModel.refreshUnableMenu();
        refreshAiFunMenu();
    }
    /**
     * Clears the water walk UI state: it shows the fragment again, hides the loading view, closes
     * the dialog, selects the none cell and refreshes the lane and menu.
     */
    private void onDynamicGhostEffectRemoved() {
        mAIFunViewModel.setHiddenFragment(false);
        hideLoadingView();

        CommonProgressDialog aiFunProgressDialog = mAIFunProgressDialog;
        if (aiFunProgressDialog != null) {
            aiFunProgressDialog.updateProgress(0);
            aiFunProgressDialog.dismiss();
        }
        resetAIFunShow();
        refreshMainLaneAndUIData();
    }
    /**
     * Sets the cancel flag first so that a pending init success does not start detection. It then
     * stops the effect and records REMOVE_WATER_WALK before resetting it, and posts a UI step.
     */
    private void stopDynamicGhostEffect() {
        if (!isValidActivity()) {
            return;
        }

        isWaterWalkCancel = true;
        mAIFunViewModel.stopWaterWalk(mActivity);
        HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.REMOVE_WATER_WALK);
        mAIFunViewModel.resetWaterWalk(mActivity);

        if (isValidActivity()) {
            mActivity.runOnUiThread(new FragmentDispatchRunnable(this, 5));
        }
    }
    /**
     * The face smile, motion photo, oil painting and stereo album follow-ups each select the none
     * cell and refresh the lane and menu; motion photo and stereo album also show the fragment
     * again.
     */
    private void onFaceSmileEffectRemoved() {
        resetAIFunShow();
        refreshMainLaneAndUIData();
    }
    private void onMotionPhotoEffectRemoved() {
        mAIFunViewModel.setHiddenFragment(false);
        resetAIFunShow();
        refreshMainLaneAndUIData();
    }
    private void onOilPaintingEffectRemoved() {
        resetAIFunShow();
        refreshMainLaneAndUIData();
    }
    private void onStereoAlbumEffectRemoved() {
        mAIFunViewModel.setHiddenFragment(false);
        resetAIFunShow();
        refreshMainLaneAndUIData();
    }
    /**
     * Same stop sequence as stopDynamicGhostEffect, without posting the UI step.
     */
    private void stopWaterWalkOnReset() {
        if (!isValidActivity()) {
            return;
        }

        isWaterWalkCancel = true;
        mAIFunViewModel.stopWaterWalk(mActivity);
        HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.REMOVE_WATER_WALK);
        mAIFunViewModel.resetWaterWalk(mActivity);
    }
     /**
      * Marks as manually cancelled each effect whose model download is in progress, meaning
      * progress 0..100; Integer.MAX_VALUE means no download. With oil painting at 40 and the
      * others at Integer.MAX_VALUE, only the oil painting flag is set, and its init callback then
      * skips detection. Running is cleared in every case.
      */
     private void onLoadingDialogCancel(DialogInterface dialog) {
        mAIFunViewModel.setRunning(false);
        if (oilPaintingDownloadProgress <= 100) {
            isOilPaintingManualCancel = true;
            resetAIFunShow();
        }

        if (waterWalkDownloadProgress <= 100) {
            isWaterWalkManualCancel = true;
            resetAIFunShow();
        }
        if (stereoAlbumDownloadProgress <= 100) {
            isStereoAlbumManualCancel = true;
            resetAIFunShow();
        }
    }
    /**
     * Handed to the account manager in onActivityResult. After sign-in it repeats the quota
     * request for the remembered effect type and checks the terms; a sign-in error resets the
     * selection to the none cell.
     */
    public class FunListener implements HuaweiAccountManager.IAccountLoginStatusListener {
        private AiFunLimitViewModel mViewModel;

        public FunListener(AiFunLimitViewModel viewModel) {
            mViewModel = viewModel;
        }

        @Override
        public void onSingInAccountInfo(AccountInfo accountInfo) {
            mViewModel.setOperateId(mOperationId);
            if (HVEEffect.HVEEffectType.FACE_SMILE == mClickAiType) {
                mViewModel.getAiFunctionLimited("AIYJWX");
            } else if (HVEEffect.HVEEffectType.FACEREENACT == mClickAiType) {
                mViewModel.getAiFunctionLimited("AIRXFH");
            }

            TermsUserManager.checkUpdateTerms(mActivity);
        }

        @Override
        public void onSignOutEvent() {
        }

        @Override
        public void onSignInErrorEvent(final int errorCode) {
         resetAIFunShow();
        }

        @Override
        public void onSignInSuccessEvent(String accountName) {

        }

        @Override
        public void onSignInChangeEvent(String accountName) {

        }
    }

    /**
     * Stores the operation id in the arguments so that initData can read it back.
     */
    public static AiFunFragment newInstance(int operationId) {
        Bundle bundle = CommonUtils.newBundleWithInt(OPERATE_ID, operationId);
        AiFunFragment aiFunFragment = new AiFunFragment();
        aiFunFragment.setArguments(bundle);
        return aiFunFragment;
    }

    /**
     * Re-resolves the asset, then sets mAIFunInfo's type name from the first AI effect found,
     * checking in the order water walk, face reenact, face smile, stereo album, oil painting. The
     * list is rebuilt with the device-supported features in that same order. A video gets a water
     * walk item judged by its effects plus disabled image effects; an image gets image effects
     * plus a disabled water walk item; with no asset every item is disabled. An asset that is
     * neither video nor image leaves the list empty.
     */
    private synchronized void refreshAiFunMenu() {
        initSelectedAsset();
        if (mAiFunAdapter == null
            || mAiFunNone == null
            || mAIFunInfoList == null) {
            return;
        }

        if (mSelectedAsset != null) {
            boolean waterWalk = mAIFunViewModel.isWaterWalk(mActivity);
            if (waterWalk) {
                mAIFunInfo.setTypeName(getString(R.string.dynamic_ghost));
            } else {
                boolean faceReenact = mAIFunViewModel.isFaceReenact(mActivity);
                if (faceReenact) {
                    mAIFunInfo.setTypeName(getString(R.string.motion_photo));
                } else {
                    boolean faceSmile = mAIFunViewModel.isFaceSmile(mActivity);
                    if (faceSmile) {
                        mAIFunInfo.setTypeName(getString(R.string.face_smile));
                    } else {
                        boolean stereoAlbum = mAIFunViewModel.isStereoAlbum(mActivity);
                        if (stereoAlbum){
                            mAIFunInfo.setTypeName(getString(R.string.stereo_album));
                        } else {
                            boolean oiLPainting = mAIFunViewModel.isOiLPainting(mActivity);
                            if (oiLPainting) {
                                mAIFunInfo.setTypeName(getString(R.string.oil_painting));
                            }
                        }
                    }
                }
            }
        }

        // For example, an image asset on a device that supports all five features gives dynamic
        // ghost (disabled), motion photo, face smile, stereo album and oil painting, at adapter
        // positions 1 to 5.
        mAIFunInfoList.clear();
        boolean waterWalk = SystemUtils.checkIsSupport("waterWalk");
        boolean faceReenact = SystemUtils.checkIsSupport("faceReenact");
        boolean faceSmile = SystemUtils.checkIsSupport("aiSmile");
        boolean stereoAlbum = SystemUtils.checkIsSupport("aiStereoAlbum");
        boolean oiLPainting = SystemUtils.checkIsSupport("oilPaint");

        if (mSelectedAsset == null) {
            if (waterWalk) {
                setImageWaterWalkData();
            }
            if (faceReenact) {
                setVideoMotionPhotoData();
            }
            if (faceSmile) {
                setVideoFaceSmileData();
            }
            if (stereoAlbum) {
                setVideoStereoAlbumData();
            }
            if (oiLPainting) {
                setVideoOilPaintingData();
            }
        } else {
            if (mSelectedAsset instanceof HVEVideoAsset) {
                if (waterWalk) {
                    setVideoWaterWalkData();
                }
                if (faceReenact) {
                    setVideoMotionPhotoData();
                }
                if (faceSmile) {
                    setVideoFaceSmileData();
                }
                if (stereoAlbum) {
                    setVideoStereoAlbumData();
                }
                if (oiLPainting) {
                    setVideoOilPaintingData();
                }
            } else if (mSelectedAsset instanceof HVEImageAsset) {
                if (waterWalk) {
                    setImageWaterWalkData();
                }
                if (faceReenact) {
                    setImageMotionPhotoData();
                }
                if (faceSmile) {
                    setImageFaceSmileData();
                }
                if (stereoAlbum) {
                    setImageStereoAlbumData();
                }
                if (oiLPainting) {
                    setImageOilPaintingData();
                }
            }
        }

        // The selection is set before notifyDataSetChanged, so the redraw already shows the right
        // row.
        setSelectPosition();
        if (mAiFunAdapter != null) {
            mAiFunAdapter.notifyDataSetChanged();
        }
        refreshing = false;
    }

    /**
     * Posts the lane and UI refresh to the UI thread; without a valid activity it does nothing.
     */
    final void refreshMainLaneAndUIData() {
        if (!isValidActivity()) {
            return;
        }
        mActivity.runOnUiThread(new FragmentDispatchRunnable(this, 6));
    }

    /**
     * Only a video asset qualifies, and the removal runs on a background thread.
     */
    private void removeDynamicGhostAIEffect() {
        if (mSelectedAsset == null) {
            return;
        }

        if (mAIFunViewModel == null) {
            return;
        }

        if (trackViewModel == null) {
            return;
        }

        if (isValidActivity() && mSelectedAsset instanceof HVEVideoAsset) {
            //mSelectedAsset indicates the selected asset.
            ThreadPoolUtil.backgroundSubmit(new FragmentTask(this,  2));
        }
    }

    /**
     * The history entry is recorded before the removal and taken out again if the removal fails,
     * so a failed removal leaves no undo step. The other removals and resetAIEffects use the same
     * add-then-undo pattern.
     */
    private void removeFaceSmileAIEffect() {
        if (mSelectedAsset == null) {
            return;
        }

        if (mAIFunViewModel == null) {
            return;
        }

        if (trackViewModel == null) {
            return;
        }

        if (!isValidActivity() || !(mSelectedAsset instanceof HVEImageAsset)) {
            return;
        }

        synchronized (synObject) {
            HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.REMOVE_FACE_SMILE);
            HVEAsset mSelectedAsset = this.mSelectedAsset;
            boolean ret = true;
            if (mSelectedAsset instanceof HVEImageAsset) {
                ret = ((HVEImageAsset) mSelectedAsset).removeFaceSmileAIEffect();
            }
            if (!ret) {
                HistoryRecorder.getInstance(mEditor).remove();
            }

            if (!isValidActivity()) {
                return;
            }
            mAIFunViewModel.setHiddenFragment(false);
            mActivity.runOnUiThread(new AiFunTaskRunnable(this, 0));
        }
    }

    /**
     * Returns when face reenact is not enabled on the image, so no history step is recorded when
     * there is nothing to remove.
     */
    private void removeMotionPhotoAIEffect() {
        if (!isValidActivity()) {
            return;
        }
        //mSelectedAsset indicates the selected asset.
        HVEAsset mSelectedAsset = this.mSelectedAsset;
        if (mSelectedAsset == null) {
            return;
        }

        if (!(mSelectedAsset instanceof HVEImageAsset)) {
            return;
        }

        if (mAIFunViewModel == null) {
            return;
        }

        if (trackViewModel == null) {
            return;
        }

        boolean faceReenactEnabled = ((HVEImageAsset) mSelectedAsset).isFaceReenactEnabled();
        if (!faceReenactEnabled) {
            return;
        }

        HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.CLEAR_PHOTO_ALIVE);
        HVEAsset mSelectedAsset1 = this.mSelectedAsset;
        boolean ret = true;
        if (mSelectedAsset1 instanceof HVEImageAsset) {

            ret = ((HVEImageAsset) mSelectedAsset1).removeFaceReenactAIEffect();
        }

        if (!ret) {
            HistoryRecorder.getInstance(mEditor).remove();
        }

        if (!isValidActivity()) {
            return;
        }
        mActivity.runOnUiThread(new AiFunTaskRunnable(this, 4));
    }

    /**
     * Also sets the oil painting cancel flag, so that a pending init success does not start
     * detection after the removal.
     */
    private void removeOilPaintingAIEffect() {
        if (mSelectedAsset == null) {
            return;
        }

        if (mAIFunViewModel == null) {
            return;
        }

        if (trackViewModel == null) {
            return;
        }

        if (!isValidActivity()) {
            return;
        }

        if (!(mSelectedAsset instanceof HVEImageAsset)) {
            return;
        }

        boolean oilPaintingEnabled = ((HVEImageAsset) mSelectedAsset).isOilPaintingEnabled();
        if (!oilPaintingEnabled) {
            return;
        }

        HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.REMOVE_OIL_PAINTING);
        HVEAsset mSelectedAsset = this.mSelectedAsset;
        boolean ret = true;
        if (mSelectedAsset instanceof HVEImageAsset) {
            ret = ((HVEImageAsset) mSelectedAsset).removeOilPaintingEffect();
        }

        if (!ret) {
            HistoryRecorder.getInstance(mEditor).remove();
        }
        isOilPaintingCancel = true;
        mAIFunViewModel.setHiddenFragment(false);

        if (isValidActivity()) {
            mActivity.runOnUiThread(new AiFunRunnable(this, 0));
        }
    }

    /**
     * Sets the stereo album cancel flag before removing, and uses the same add-then-undo history
     * pattern.
     */
    private void removeStereoAlbumAIEffect() {
        if (mSelectedAsset == null) {
            return;
        }

        if (mAIFunViewModel == null) {
            return;
        }

        if (trackViewModel == null) {
            return;
        }

        if (!isValidActivity()) {
            return;
        }

        if (!(mSelectedAsset instanceof HVEImageAsset)) {
            return;
        }
        boolean stereoAlbumEnabled = ((HVEImageAsset) mSelectedAsset).isStereoAlbumEnabled();
        if (!stereoAlbumEnabled) {
            return;
        }

        isStereoAlbumCancel = true;
        HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.REMOVE_STEREO_ALBUM);
        HVEAsset mSelectedAsset1 = this.mSelectedAsset;
        boolean ret = true;
        if (mSelectedAsset1 instanceof HVEImageAsset) {
            ret = ((HVEImageAsset) mSelectedAsset1).removeStereoAlbumAIEffect();
        }

        if (!ret) {
            HistoryRecorder.getInstance(mEditor).remove();
        }

        if (!isValidActivity()) {
            return;
        }
        mActivity.runOnUiThread(new AiFunTaskRunnable(this, 2));
    }

    /**
     * Selects the none cell and clears the adapter selection, redrawing only the row that was
     * selected; the list itself is not rebuilt.
     */
    final void resetAIFunShow() {
        mAiFunNone.setSelected(true);
        int oldPosition = mAiFunAdapter.getSelectPosition();
        mAiFunAdapter.setSelectPosition(-1);
        if (oldPosition != -1) {
            mAiFunAdapter.notifyItemChanged(oldPosition);
        }
    }

    /**
     * On an image, face smile is disabled by tracking, privacy or mosaic effects, by segmentation
     * or beauty, by a gif file, or by a tail asset, and the gray icon marks the disabled state.
     * The motion photo and oil painting builders below use the same rules.
     */
    private void setImageFaceSmileData() {
        if (!(mSelectedAsset instanceof HVEVisibleAsset)) {
            SmartLog.e(TAG, "selectedAsset is null.");
            return;
        }

        AIFunInfo faceSmileAIFunInfo = new AIFunInfo();
        HVEVisibleAsset selectedAsset = (HVEVisibleAsset) mSelectedAsset;
        List<HVEEffect.HVEEffectType> effectTypeList = selectedAsset.getEffectTypeList();
        boolean humantrackingItem = effectTypeList.contains(HVEEffect.HVEEffectType.HUMANTRACKING);
        boolean faceprivacyItem = effectTypeList.contains(HVEEffect.HVEEffectType.FACEPRIVACY);
        boolean facmosaicItem = effectTypeList.contains(HVEEffect.HVEEffectType.FACMOSAIC);
        boolean background = effectTypeList.contains(HVEEffect.HVEEffectType.SEGMENTATION);
        boolean beautyEffect = effectTypeList.contains(HVEEffect.HVEEffectType.BEAUTY);
        String fileType = FileTypeUtil.getFileType(mSelectedAsset.getPath());
        boolean gif = false;
        if (!TextUtils.isEmpty(fileType)) {
            gif = "gif".equals(fileType);
        }

        if (humantrackingItem || faceprivacyItem || facmosaicItem) {
            faceSmileAIFunInfo.setEnable(false);
            faceSmileAIFunInfo.setDrawableId(R.drawable.icon_face_smile_gray);
        } else if (background || beautyEffect || gif) {
            faceSmileAIFunInfo.setEnable(false);
            faceSmileAIFunInfo.setDrawableId(R.drawable.icon_face_smile_gray);
        } else if (mSelectedAsset.isTail()) {
            faceSmileAIFunInfo.setEnable(false);
            faceSmileAIFunInfo.setDrawableId(R.drawable.icon_face_smile_gray);
        } else {
            faceSmileAIFunInfo.setEnable(true);
            faceSmileAIFunInfo.setDrawableId(R.drawable.icon_face_smile);
        }
        faceSmileAIFunInfo.setTypeName(getString(R.string.face_smile));
        mAIFunInfoList.add(faceSmileAIFunInfo);
    }

    private void setImageMotionPhotoData() {
        if (!(mSelectedAsset instanceof HVEVisibleAsset)) {
            SmartLog.e(TAG, "selectedAsset is null.");
            return;
        }

        AIFunInfo motionPhotoAIFunInfo = new AIFunInfo();
        HVEVisibleAsset selectedAsset = (HVEVisibleAsset) mSelectedAsset;
        List<HVEEffect.HVEEffectType> effectTypeList = selectedAsset.getEffectTypeList();
        boolean humantrackingItem = effectTypeList.contains(HVEEffect.HVEEffectType.HUMANTRACKING);
        boolean faceprivacyItem = effectTypeList.contains(HVEEffect.HVEEffectType.FACEPRIVACY);
        boolean facmosaicItem = effectTypeList.contains(HVEEffect.HVEEffectType.FACMOSAIC);
        boolean background = effectTypeList.contains(HVEEffect.HVEEffectType.SEGMENTATION);
        boolean beautyEffect = effectTypeList.contains(HVEEffect.HVEEffectType.BEAUTY);
        String fileType = FileTypeUtil.getFileType(mSelectedAsset.getPath());
        boolean gif = false;
        if (!TextUtils.isEmpty(fileType)) {
            gif = "gif".equals(fileType);
        }

        if (humantrackingItem || faceprivacyItem || facmosaicItem) {
            motionPhotoAIFunInfo.setEnable(false);
            motionPhotoAIFunInfo.setDrawableId(R.drawable.icon_dynamic_pic_ai_gray);
        } else if (background || beautyEffect || gif) {
            motionPhotoAIFunInfo.setEnable(false);
            motionPhotoAIFunInfo.setDrawableId(R.drawable.icon_dynamic_pic_ai_gray);
        } else if (mSelectedAsset.isTail()) {
            motionPhotoAIFunInfo.setEnable(false);
            motionPhotoAIFunInfo.setDrawableId(R.drawable.icon_dynamic_pic_ai_gray);
        } else {
            motionPhotoAIFunInfo.setEnable(true);
            motionPhotoAIFunInfo.setDrawableId(R.drawable.icon_dynamic_pic_ai);
        }
        motionPhotoAIFunInfo.setTypeName(getString(R.string.motion_photo));
        mAIFunInfoList.add(motionPhotoAIFunInfo);
    }

    private void setImageOilPaintingData() {
        if (!(mSelectedAsset instanceof HVEVisibleAsset)) {
            SmartLog.e(TAG, "selectedAsset is null.");
            return;
        }

        AIFunInfo oilPaintingAIFunInfo = new AIFunInfo();
        HVEVisibleAsset selectedAsset = (HVEVisibleAsset) mSelectedAsset;
        List<HVEEffect.HVEEffectType> effectTypeList = selectedAsset.getEffectTypeList();
        boolean humantrackingItem = effectTypeList.contains(HVEEffect.HVEEffectType.HUMANTRACKING);
        boolean faceprivacyItem = effectTypeList.contains(HVEEffect.HVEEffectType.FACEPRIVACY);
        boolean facmosaicItem = effectTypeList.contains(HVEEffect.HVEEffectType.FACMOSAIC);
        boolean background = effectTypeList.contains(HVEEffect.HVEEffectType.SEGMENTATION);
        boolean beautyEffect = effectTypeList.contains(HVEEffect.HVEEffectType.BEAUTY);
        String fileType = FileTypeUtil.getFileType(mSelectedAsset.getPath());
        boolean gif = false;
        if (!TextUtils.isEmpty(fileType)) {
            gif = "gif".equals(fileType);
        }

        if (humantrackingItem || faceprivacyItem || facmosaicItem) {
            oilPaintingAIFunInfo.setEnable(false);
            oilPaintingAIFunInfo.setDrawableId(R.drawable.icon_oil_painting_ai_gray);
        } else if (background || beautyEffect || gif) {
            oilPaintingAIFunInfo.setEnable(false);
            oilPaintingAIFunInfo.setDrawableId(R.drawable.icon_oil_painting_ai_gray);
        } else if (mSelectedAsset.isTail()) {
            oilPaintingAIFunInfo.setEnable(false);
            oilPaintingAIFunInfo.setDrawableId(R.drawable.icon_oil_painting_ai_gray);
        } else {
            oilPaintingAIFunInfo.setEnable(true);
            oilPaintingAIFunInfo.setDrawableId(R.drawable.icon_oil_painting_ai);
        }
        oilPaintingAIFunInfo.setTypeName(getString(R.string.oil_painting));
        mAIFunInfoList.add(oilPaintingAIFunInfo);
    }

    /**
     * Stereo album rules differ: segmentation does not disable it, while tracking, privacy,
     * mosaic, beauty, gif and a tail asset do.
     */
    private void setImageStereoAlbumData() {
        if (!(mSelectedAsset instanceof HVEVisibleAsset)) {
            SmartLog.e(TAG, "selectedAsset is null.");
            return;
        }

        AIFunInfo stereoAlbumAIFunInfo = new AIFunInfo();
        HVEVisibleAsset selectedAsset = (HVEVisibleAsset) mSelectedAsset;
        List<HVEEffect.HVEEffectType> effectTypeList = selectedAsset.getEffectTypeList();
        boolean humantrackingItem = effectTypeList.contains(HVEEffect.HVEEffectType.HUMANTRACKING);
        boolean faceprivacyItem = effectTypeList.contains(HVEEffect.HVEEffectType.FACEPRIVACY);
        boolean facmosaicItem = effectTypeList.contains(HVEEffect.HVEEffectType.FACMOSAIC);
        boolean beautyEffect = effectTypeList.contains(HVEEffect.HVEEffectType.BEAUTY);
        String fileType = FileTypeUtil.getFileType(mSelectedAsset.getPath());
        boolean gif = false;
        if (!TextUtils.isEmpty(fileType)) {
            gif = "gif".equals(fileType);
        }
        if (humantrackingItem || faceprivacyItem || facmosaicItem || beautyEffect) {
            stereoAlbumAIFunInfo.setEnable(false);
            stereoAlbumAIFunInfo.setDrawableId(R.drawable.icon_stereo_album_gray);
        } else if (mSelectedAsset.isTail() || gif) {
            stereoAlbumAIFunInfo.setEnable(false);
            stereoAlbumAIFunInfo.setDrawableId(R.drawable.icon_stereo_album_gray);
        } else {
            stereoAlbumAIFunInfo.setEnable(true);
            stereoAlbumAIFunInfo.setDrawableId(R.drawable.icon_stereo_album);
        }
        stereoAlbumAIFunInfo.setTypeName(getString(R.string.stereo_album));
        mAIFunInfoList.add(stereoAlbumAIFunInfo);
    }

    /**
     * Water walk works on video only, so on images it is listed but disabled.
     */
    private void setImageWaterWalkData() {
        AIFunInfo waterWalkAIFunInfo = new AIFunInfo();
        waterWalkAIFunInfo.setEnable(false);
        waterWalkAIFunInfo.setTypeName(getString(R.string.dynamic_ghost));
        waterWalkAIFunInfo.setDrawableId(R.drawable.icon_dynamic_phantom_gray);
        mAIFunInfoList.add(waterWalkAIFunInfo);
    }

    /**
     * Any list index i found maps to adapter position i + 1 because of the header. For effects
     * [BEAUTY, FACE_SMILE, OILPAINTING] and the five-item image list, OILPAINTING is tried first
     * and matches index 4, which gives position 5. If the display name of that latest AI effect is
     * not in the list, the loop still stops and the none cell is selected.
     */
    private void setSelectPosition() {

        int selectAiPosition = -1;
        if (mSelectedAsset instanceof HVEVisibleAsset) {
            List<HVEEffect.HVEEffectType> effectTypeList = ((HVEVisibleAsset) mSelectedAsset)
                    .getEffectTypeList();
                // Only the most recently added AI effect decides the selection.
                for (int j = effectTypeList.size() - 1; j >= 0; j--) {
                    HVEEffect.HVEEffectType typeName = effectTypeList.get(j);
                    if (!mAINameMap.containsKey(typeName)) {
                        continue;
                    }
                    String aiType = mAINameMap.get(typeName);
                    for (int i = 0; i < mAIFunInfoList.size(); i++) {
                        if (TextUtils.equals(mAIFunInfoList.get(i).getTypeName(), aiType)) {
                            selectAiPosition = i + 1;
                            break;
                        }
                    }
                    break;
                }
            }
        if (selectAiPosition > mAIFunInfoList.size()) {
            selectAiPosition = -1;
        }
        mAiFunNone.setSelected(selectAiPosition == -1);
        mAiFunAdapter.setSelectPosition(selectAiPosition);
    }
    /**
     * The video variants of the image effects are each listed disabled, with the gray icon.
     */
    private void setVideoFaceSmileData() {
        AIFunInfo faceSmileAIFunInfo = new AIFunInfo();
        faceSmileAIFunInfo.setEnable(false);
        faceSmileAIFunInfo.setDrawableId(R.drawable.icon_face_smile_gray);
        faceSmileAIFunInfo.setTypeName(getString(R.string.face_smile));
        mAIFunInfoList.add(faceSmileAIFunInfo);
    }

    private void setVideoMotionPhotoData() {
        AIFunInfo motionPhotoAIFunInfo = new AIFunInfo();
        motionPhotoAIFunInfo.setEnable(false);
        motionPhotoAIFunInfo.setTypeName(getString(R.string.motion_photo));
        motionPhotoAIFunInfo.setDrawableId(R.drawable.icon_dynamic_pic_ai_gray);
        mAIFunInfoList.add(motionPhotoAIFunInfo);
    }
    private void setVideoOilPaintingData() {
        AIFunInfo oilPaintingAIFunInfo = new AIFunInfo();
        oilPaintingAIFunInfo.setEnable(false);
        oilPaintingAIFunInfo.setTypeName(getString(R.string.oil_painting));
        oilPaintingAIFunInfo.setDrawableId(R.drawable.icon_oil_painting_ai_gray);
        mAIFunInfoList.add(oilPaintingAIFunInfo);
    }
    private void setVideoStereoAlbumData() {
        AIFunInfo stereoAlbumAIFunInfo = new AIFunInfo();
        stereoAlbumAIFunInfo.setEnable(false);
        stereoAlbumAIFunInfo.setDrawableId(R.drawable.icon_stereo_album_gray);
        stereoAlbumAIFunInfo.setTypeName(getString(R.string.stereo_album));
        mAIFunInfoList.add(stereoAlbumAIFunInfo);
    }


    /**
     * On a video, water walk is disabled by tracking, privacy or mosaic, by stereo album, by
     * segmentation, beauty, stabilization or oil painting, or by a tail asset.
     */
    private void setVideoWaterWalkData() {
        if (!(mSelectedAsset instanceof HVEVisibleAsset)) {
            SmartLog.e(TAG, "selectedAsset is null.");
            return;
        }

        AIFunInfo waterWalkAIFunInfo = new AIFunInfo();
        HVEVisibleAsset selectedAsset = (HVEVisibleAsset) mSelectedAsset;
        List<HVEEffect.HVEEffectType> effectTypeList = selectedAsset.getEffectTypeList();
        boolean humantrackingItem = effectTypeList.contains(HVEEffect.HVEEffectType.HUMANTRACKING);
        boolean faceprivacyItem = effectTypeList.contains(HVEEffect.HVEEffectType.FACEPRIVACY);
        boolean facmosaicItem = effectTypeList.contains(HVEEffect.HVEEffectType.FACMOSAIC);
        boolean background = effectTypeList.contains(HVEEffect.HVEEffectType.SEGMENTATION);
        boolean stereoAlbum = effectTypeList.contains(HVEEffect.HVEEffectType.STEREOALBUM);
        boolean beautyEffect = effectTypeList.contains(HVEEffect.HVEEffectType.BEAUTY);
        boolean stabilization = effectTypeList.contains(HVEEffect.HVEEffectType.STABILIZATION);
        boolean oilPainting = effectTypeList.contains(HVEEffect.HVEEffectType.OILPAINTING);

        if (humantrackingItem || faceprivacyItem || facmosaicItem) {
            waterWalkAIFunInfo.setEnable(false);
            waterWalkAIFunInfo.setDrawableId(R.drawable.icon_dynamic_phantom_gray);
        } else if (stereoAlbum) {
            waterWalkAIFunInfo.setEnable(false);
            waterWalkAIFunInfo.setDrawableId(R.drawable.icon_dynamic_phantom_gray);
        } else if (background || beautyEffect || stabilization || oilPainting) {
            waterWalkAIFunInfo.setEnable(false);
            waterWalkAIFunInfo.setDrawableId(R.drawable.icon_dynamic_phantom_gray);
        } else if (mSelectedAsset.isTail()) {
            waterWalkAIFunInfo.setEnable(false);
            waterWalkAIFunInfo.setDrawableId(R.drawable.icon_dynamic_phantom_gray);
        } else {
            waterWalkAIFunInfo.setEnable(true);
            waterWalkAIFunInfo.setDrawableId(R.drawable.icon_dynamic_phantom);
        }
        waterWalkAIFunInfo.setTypeName(getString(R.string.dynamic_ghost));
        mAIFunInfoList.add(waterWalkAIFunInfo);
    }
    /**
     * Allow starts sign-in and clears running. Cancel resets the selection, clears running and
     * dismisses the dialog. The effect is retried only through FunListener after sign-in.
     */
    private void showLoginDialog() {
        CommonBottomDialog dialog = new CommonBottomDialog(mActivity);
        dialog.show(getString(R.string.account_no_login), getString(R.string.confirm), getString(R.string.app_cancel));
        dialog.setOnDialogClickLister(new OnDialogClickLister() {
            @Override
            public void onAllowClick() {
                mAccountManager.signInAccount(AiFunFragment.this);
                if (mAIFunViewModel != null) {
                    mAIFunViewModel.setRunning(false);
                }
            }

            @Override
            public void onCancelClick() {
                resetAIFunShow();
                if (mAIFunViewModel != null) {
                    mAIFunViewModel.setRunning(false);
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_ai_fun;
    }

    /**
     * Reads the operation id inside a catch-all, so an exception from the bundle falls back to 0,
     * as a missing value does.
     */
    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        int operationId;
        try {
            operationId = arguments.getInt(OPERATE_ID, 0);
        } catch (Throwable e) {
            LogMessageBuilder2.logThrowable(e, CommonUtils.newStringBuilder("getInt exception: "), "SafeBundle");
            operationId = 0;
        }
        mOperationId = operationId;
        FrameworkDrmFactory.appendAndLogInfo(CommonUtils.newStringBuilder("operationId=="), mOperationId, TAG);
        // Marks the AI fun status active so that the selection and AI asset observers start
        // acting.
        mAIHandleViewModel.setAIFunStatus(true);
        mAINameMap = new HashMap<>();
        mAINameMap.put(HVEEffect.HVEEffectType.FACE_SMILE, getString(R.string.face_smile));
        mAINameMap.put(HVEEffect.HVEEffectType.FACEREENACT, getString(R.string.motion_photo));
        mAINameMap.put(HVEEffect.HVEEffectType.WATERWALK, getString(R.string.dynamic_ghost));
        mAINameMap.put(HVEEffect.HVEEffectType.STEREOALBUM, getString(R.string.stereo_album));
        mAINameMap.put(HVEEffect.HVEEffectType.OILPAINTING, getString(R.string.oil_painting));

        mAIFunInfo = new AIFunInfo();
        // The handler thread must exist before any click can post to it. initSelectedAsset runs
        // before the none cell is built, because that cell's initial state depends on the asset.
        mHandlerThread = new HandlerThread("ai_fun");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        initSelectedAsset();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_add_mask_header, null, false);
        // The header cell is 58 dp wide and wraps its content height.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(SizeUtils.dp2Px(mActivity, 58.0f),
            ConstraintLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        mAiFunNone = view.findViewById(R.id.rl_cancel_mask_header);
        // The none cell starts unselected when water walk is active on the asset;
        // setSelectPosition sets it again during the refresh at the end.
        mAiFunNone.setSelected(!mAIFunViewModel.isWaterWalk(mActivity));
        mAiFunAdapter = new AiFunAdapter(mActivity, mAIFunInfoList, R.layout.adapter_add_ai_fun_item);
        mAiFunAdapter.addHeaderView(view);
        // Checking the count keeps repeated initData calls from stacking dividers on the same
        // recycler view.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new HorizontalDividerDecoration(
                ContextCompat.getColor(mActivity, R.color.color_20),
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                SizeUtils.dp2Px(mActivity, 8.0f)));
        }
        // With the item animator off, the selection redraws from notifyItemChanged appear without
        // animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new FilterLinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAiFunAdapter);
        refreshAiFunMenu();
    }

    @Override
    public void initView(View view) {
        // Creates the account manager and the two view models that initData and the click paths
        // read.
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.BELOW_LANE);
        mAccountManager = new HuaweiAccountManager(mActivity);
        mAiFunctionLimitViewModel = new ViewModelProvider(mActivity, mFactory).get(AiFunLimitViewModel.class);
        mAIFunViewModel = new ViewModelProvider(mActivity, mFactory).get(AiFunViewModel.class);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.cut_second_menu_fun);
        mIvCertain = view.findViewById(R.id.iv_certain);
        mRecyclerView = view.findViewById(R.id.recycler_view_ai_fun);
    }

    @Override
    public void initViewModelObservers() {
        super.initViewModelObservers();

        // All observers are tied to this fragment's lifecycle.
        mSelectedViewModel.getLiveSelectedData().observe(this, data -> onSelectedDataUpdated(data));
        trackViewModel.getLiveMainLaneAsset().observe(this, new ErrorStringObserver2(this,  17));
        mAIFunViewModel.getResetAIFunMenu().observe(this, reset -> onResetAIFunMenu(reset));
        mAIFunViewModel.getIsCancelMotionPhoto().observe(this, isCancelled -> onCancelMotionPhoto(isCancelled));
        mAIFunViewModel.getRefreshAIFunMenu().observe(this, selectedAsset -> onAIFunAssetRefresh(selectedAsset));
        mAIFunViewModel.getIsLoadingView().observe(this, isLoading -> onLoadingViewRequested(isLoading));
    }

    /**
     * ViewModelProvider on the activity returns the same instances to every fragment of that
     * activity, so selection and AI status are shared with the rest of the editor.
     */
    @Override
    public void initViewModels() {
        super.initViewModels();
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        mAIHandleViewModel = new ViewModelProvider(mActivity, mFactory).get(AIHandleViewModel.class);
        mMenuViewModel = new ViewModelProvider(mActivity, mFactory).get(MenuViewModel.class);
        mEditor = UIHWEditorManager.getInstance().getEditor(mActivity);
    }

    @Override
    public void initViewSates() {
        mAiFunAdapter.setOnItemClickListener((aiFunInfo, holder, position) -> onAIFunItemClick(aiFunInfo, holder, position));
        mIvCertain.setOnClickListener(new OnClickRepeatedListener(view -> onCertainClick(view)));
        mAiFunNone.setOnClickListener(view -> onAiFunNoneClick(view));
        AIOperationDottingUtil.dottingAIFunEnter(mOperationId);
    }

    /**
     * Only a result with the request code checked here and non-null data goes to the account
     * manager, together with a FunListener for the quota view model.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 8888) {
            mAccountManager.handleSignInIntent(data, new FunListener(mAiFunctionLimitViewModel));
        }
    }

    /**
     * Resizes an open progress dialog after a configuration change.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mAIFunProgressDialog != null && mAIFunProgressDialog.isShowing()) {
            mAIFunProgressDialog.reSizeDialog();
        }
    }

    /**
     * Pending work is removed before the looper quits; quitSafely still delivers messages that
     * were already due. Oil painting is stopped only when the host is VideoClipsActivity.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.getLooper().quitSafely();
            mHandlerThread = null;
        }

        if (mAIFunViewModel != null && mActivity instanceof VideoClipsActivity) {
            mAIFunViewModel.stopOilPainting();
        }
        super.onDestroy();
    }

    /**
     * Outside VideoClipsActivity, back is not handled here. Otherwise the view model flags are
     * cleared and an image is marked task over, so the next visit to the menu is not refused by a
     * stale unfinished task.
     */
    @Override
    public boolean onMenuBackPressed() {
        if (!(mActivity instanceof VideoClipsActivity)) {
            return false;
        }
        mAIFunViewModel.setHiddenFragment(false);
        mAIFunViewModel.setIsCancelMotionPhoto(false);
        mAIHandleViewModel.setAIFunStatus(false);
        mAIFunViewModel.setIsLoadingView(false);
        mAIFunViewModel.setRunning(false);
        HVEAsset mSelectedAsset = this.mSelectedAsset;
        if (mSelectedAsset instanceof HVEImageAsset) {
            HVEImageAsset visibleAsset = (HVEImageAsset) mSelectedAsset;
            visibleAsset.setTaskOverStatus(true);
        }
        return super.onMenuBackPressed();
    }

    /**
     * Walks the asset's effects and removes the AI ones before a new effect is applied. Each case
     * records its history step, and face smile and oil painting undo that step on failure. A
     * failing guard returns from the whole method, so later effects and setHiddenFragment are then
     * skipped. Water walk is stopped on a background thread, and only for a video asset.
     */
    public void resetAIEffects() {
        if (mSelectedAsset == null) {
            return;
        }

        for (HVEEffect effect : mSelectedAsset.getEffects()) {
            HVEEffect.HVEEffectType effectType = effect.getEffectType();
            switch (effectType) {
                case FACE_SMILE: {
                    boolean videoOrGif = (mSelectedAsset != null && mSelectedAsset.getType() != HVEAsset.HVEAssetType.IMAGE);
                    boolean enabled = (mSelectedAsset != null && mAIFunViewModel != null && trackViewModel != null);
                    if (!enabled || videoOrGif || !isValidActivity()) {
                        return;
                    }

                    synchronized (synObject) {
                        HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.REMOVE_FACE_SMILE);
                        boolean ret = ((HVEImageAsset) mSelectedAsset).removeFaceSmileAIEffect();
                        if (!ret) {
                            HistoryRecorder.getInstance(mEditor).remove();
                        }
                    }
                    break;
                }
                case FACEREENACT: {
                    boolean videoOrGif = (mSelectedAsset != null && mSelectedAsset.getType() != HVEAsset.HVEAssetType.IMAGE);
                    boolean enabled = (mSelectedAsset != null && mAIFunViewModel != null && trackViewModel != null);
                    boolean faceReenactEnabled = isValidActivity()
                            && ((HVEImageAsset) mSelectedAsset).isFaceReenactEnabled();
                    if (!enabled || videoOrGif || !faceReenactEnabled) {
                        return;
                    }
                    HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.CLEAR_PHOTO_ALIVE);
                    ((HVEImageAsset) mSelectedAsset).removeFaceReenactAIEffect();
                    break;
                }
                case STEREOALBUM: {
                    boolean videoOrGif = (mSelectedAsset != null && mSelectedAsset.getType() != HVEAsset.HVEAssetType.IMAGE);
                    boolean enabled = (mSelectedAsset != null && mAIFunViewModel != null && trackViewModel != null);
                    boolean stereoAlbumEnabled = isValidActivity()
                            && ((HVEImageAsset) mSelectedAsset).isStereoAlbumEnabled();
                    if (!enabled || videoOrGif || !stereoAlbumEnabled) {
                        return;
                    }

                    HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.REMOVE_STEREO_ALBUM);
                    ((HVEImageAsset) mSelectedAsset).removeStereoAlbumEffect();
                    break;
                }
                case WATERWALK: {
                    if (mSelectedAsset == null || mAIFunViewModel == null || trackViewModel == null) {
                        return;
                    }

                    boolean isVideo = mSelectedAsset.getType() == HVEAsset.HVEAssetType.VIDEO;
                    if (!isVideo) {
                        return;
                    }
                    ThreadPoolUtil.backgroundSubmit(new FragmentDispatchRunnable(this, 0));
                    break;
                }
                case OILPAINTING: {
                    boolean enabled = (mSelectedAsset != null && mAIFunViewModel != null && trackViewModel != null);
                    boolean videoOrGif = (mSelectedAsset != null && mSelectedAsset.getType() != HVEAsset.HVEAssetType.IMAGE);
                    boolean oilPaintingEnabled = isValidActivity()
                            && ((HVEImageAsset) mSelectedAsset).isOilPaintingEnabled();
                    if (!enabled || videoOrGif || !oilPaintingEnabled) {
                        return;
                    }

                    HistoryRecorder.getInstance(mEditor).add(3, HistoryActionType.REMOVE_OIL_PAINTING);
                    boolean ret = ((HVEImageAsset) mSelectedAsset).removeOilPaintingEffect();
                    if (!ret) {
                        HistoryRecorder.getInstance(mEditor).remove();
                    }
                    isOilPaintingCancel = true;
                    break;
                }
                default:
                    break;
            }
        }

        if (mAIFunViewModel != null) {
            mAIFunViewModel.setHiddenFragment(false);
        }
    }

    /**
     * Dismisses the shared loading dialog, whichever path opened it.
     */
    public void hideLoadingView() {
        LoadingDialogUtils.getInstance().dismiss();
    }

    /**
     * The dialog's cancel action goes to onLoadingDialogCancel, which uses the download progress
     * fields to decide which effects count as manually cancelled.
     */
    public void showLoadingView() {
        if (!isValidActivity()) {
            return;
        }
        LoadingDialogUtils.getInstance().showDialog(mActivity, mActivity.getString(R.string.intelligent_processing), true, true, false, (dialog -> onLoadingDialogCancel(dialog)));
    }

    // Static entry points used by the posted task runnables.
    public static void invokeShowOilPaintingInterruptToast(AiFunFragment fragment) {
        fragment.showOilPaintingInterruptToast();
    }

    public static void invokeRemoveSelectedAIEffect(AiFunFragment target) {
        target.removeSelectedAIEffect();
    }

    public static void invokeFinishMotionPhotoProgress(AiFunFragment target) {
        target.finishMotionPhotoProgress();
    }

    public static void invokeOnMainLaneAssetChanged(AiFunFragment target) {
        target.onMainLaneAssetChanged();
    }

    public static void invokeOnStereoAlbumEffectRemoved(AiFunFragment target) {
        target.onStereoAlbumEffectRemoved();
    }

    public static void invokeOnMotionPhotoEffectRemoved(AiFunFragment target) {
        target.onMotionPhotoEffectRemoved();
    }

    public static void invokeOnOilPaintingEffectRemoved(AiFunFragment target) {
        target.onOilPaintingEffectRemoved();
    }

    public static void invokeStartWaterWalkIfAbsent(AiFunFragment target) {
        target.startWaterWalkIfAbsent();
    }

    public static void invokeRunMotionPhotoEffect(AiFunFragment target) {
        target.runMotionPhotoEffect();
    }

    public static void invokeOnProgressDialogCancel(AiFunFragment target, AIFunInfo info) {
        target.onProgressDialogCancel(info);
    }

    public static void invokeStopWaterWalkTask(AiFunFragment fragment) {
        fragment.stopWaterWalkTask();
    }

    public static void invokeShowMotionPhotoInterruptToast(AiFunFragment fragment) {
        fragment.showMotionPhotoInterruptToast();
    }

    public static void invokeOnLiveSelectedDataChanged(AiFunFragment fragment) {
        fragment.onLiveSelectedDataChanged();
    }

    public static void invokeStartOilPaintingTask(AiFunFragment fragment) {
        fragment.startOilPaintingTask();
    }

    public static void invokeStopOilPaintingTask(AiFunFragment fragment) {
        fragment.stopOilPaintingTask();
    }

    public static void invokeFinishStereoAlbumProgress(AiFunFragment target) {
        target.finishStereoAlbumProgress();
    }

    public static void invokeOnDynamicGhostEffectRemoved(AiFunFragment target) {
        target.onDynamicGhostEffectRemoved();
    }

    public static void invokeRunStereoAlbumEffect(AiFunFragment target) {
        target.runStereoAlbumEffect();
    }

    public static void invokeOnFaceSmileEffectRemoved(AiFunFragment target) {
        target.onFaceSmileEffectRemoved();
    }

    public static void invokeNotifyStereoAlbumProgressInterrupted(AiFunFragment target) {
        target.notifyStereoAlbumProgressInterrupted();
    }

    public static void invokeStopWaterWalkOnReset(AiFunFragment target) {
        target.stopWaterWalkOnReset();
    }

    public static void invokeLoadOilPaintingCacheAndFinish(AiFunFragment target) {
        target.loadOilPaintingCacheAndFinish();
    }

    public static void invokeRefreshTrackAndMenu(AiFunFragment target) {
        target.refreshTrackAndMenu();
    }

    public static void invokeResetAIFunShow(AiFunFragment target) {
        target.resetAIFunShow();
    }

    private void startOilPaintingTask() {
        initOilPainting(mAIFunInfo);
    }

    private void stopWaterWalkTask() {
        mAIFunViewModel.stopWaterWalk(mActivity);
    }
    /**
     * Static, so it can be run with the asset alone; the cast requires an image asset.
     */
    private static void interruptStereoAlbumEffect(HVEAsset hveAsset) {
        ((HVEImageAsset) hveAsset).interruptStereoAlbum(true);
    }
    public static void invokeShowDynamicGhostInterruptToast(AiFunFragment target) {
        target.showDynamicGhostInterruptToast();
    }

    public static void invokeStopDynamicGhostEffect(AiFunFragment target) {
        target.stopDynamicGhostEffect();
    }

    public static void invokeShowStereoAlbumInterruptToast(AiFunFragment target) {
        target.showStereoAlbumInterruptToast();
    }

    public static void invokeRefreshAiFunMenu(AiFunFragment target) {
        target.refreshAiFunMenu();
    }

    public static void invokeRequestFaceSmileLimit(AiFunFragment target) {
        target.requestFaceSmileLimit();
    }

    public static void invokeHandleOilPaintingClick(AiFunFragment target) {
        target.handleOilPaintingClick();
    }

    public static void invokeRequestMotionPhotoLimit(AiFunFragment target) {
        target.requestMotionPhotoLimit();
    }

    public static void invokeFinishFaceSmileProgress(AiFunFragment target) {
        target.finishFaceSmileProgress();
    }

    public static void invokeShowLoadingViewIfIdle(AiFunFragment target) {
        target.showLoadingViewIfIdle();
    }

    public static void invokeInterruptStereoAlbumEffect(HVEAsset asset) {
        interruptStereoAlbumEffect(asset);
    }

    public static void invokeRunFaceSmileEffect(AiFunFragment target) {
        target.runFaceSmileEffect();
    }

    public static void invokeOnLiveAiAssetChanged(AiFunFragment target, HVEAsset hveAsset) {
        target.onLiveAiAssetChanged(hveAsset);
    }

    /**
     * Handles stereo album detection results. Progress, success and error are each moved to the UI
     * thread before the dialog is touched, and the error path removes the history entry first,
     * even when the activity is no longer valid.
     */
    static class StereoAlbumDetectCallback implements HVEAIProcessCallback {
        public final AiFunFragment fragment;

        public StereoAlbumDetectCallback(AiFunFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onProgress(int progress) {
            // Any nonzero progress hides the loading view, since the progress dialog now shows the
            // advance.
            if (progress != 0) {
                fragment.hideLoadingView();
            }
            if (!fragment.isValidActivity()) return;
            fragment.mActivity.runOnUiThread(() -> {
                if (fragment.mAIFunProgressDialog != null) {
                    fragment.mAIFunProgressDialog.updateProgress(progress);
                }
            });
        }

        @Override
        public void onSuccess() {
            if (!fragment.isValidActivity()) {
                return;
            }
            fragment.mActivity.runOnUiThread(new FragmentSuccessRunnable(this, 0));

            AIOperationDottingUtil.dottingStereoAlbumFinish(fragment.mOperationId);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            HistoryRecorder.getInstance(fragment.mEditor).remove();
            SmartLog.e("AiFunFragment", "onAICloudError==" + errorMessage);
            if (!fragment.isValidActivity()) {
                return;
            }
            fragment.mActivity.runOnUiThread(new FragmentIntArgRunnable(this, errorCode, 0));
        }

        /**
         * Refreshes the view model menu and closes the dialog, then shows a toast only when
         * getErrorMsg gives a non-empty message. The image is marked task over so that clicks are
         * accepted again, and a menu reset is requested before running is cleared.
         */
        private void handleError(int errorCode) {
            if (fragment.mAIFunViewModel != null) {
                fragment.mAIFunViewModel.refreshAIFunMenu(fragment.mSelectedAsset);
            }
            if (fragment.mAIFunProgressDialog != null) {
                fragment.mAIFunProgressDialog.updateProgress(0);
                fragment.mAIFunProgressDialog.dismiss();
                fragment.isDialogShow = false;
            }
            String errorMsg = fragment.getErrorMsg(errorCode);
            if (!TextUtils.isEmpty(errorMsg) && fragment.isValidActivity()) {
                ToastUtils.getInstance().showToast(fragment.mActivity, errorMsg);
            }
            fragment.hideLoadingView();
            HVEAsset selectedAsset = fragment.mAIFunViewModel.getSelectedAsset();
            if (selectedAsset instanceof HVEImageAsset) {
                ((HVEImageAsset) selectedAsset).setTaskOverStatus(true);
            }
            fragment.mAIFunViewModel.setResetAIFunMenu(true);
            fragment.mAIFunViewModel.setRunning(false);
        }

        /**
         * Closes the dialog, refreshes the view model menu and the lane, shows the success toast,
         * requests a menu reset and clears running.
         */
        private void handleSuccess() {
            if (fragment.mAIFunProgressDialog != null) {
                fragment.mAIFunProgressDialog.updateProgress(0);
                fragment.mAIFunProgressDialog.dismiss();
                fragment.isDialogShow = false;
            }
            if (fragment.mAIFunViewModel != null) {
                fragment.mAIFunViewModel.refreshAIFunMenu(fragment.mAIFunViewModel.getSelectedAsset());
            }
            fragment.refreshMainLaneAndUIData();
            ToastUtils.getInstance().showToast(fragment.mActivity, fragment.getString(R.string.stereo_album_success));
            fragment.mAIFunViewModel.setResetAIFunMenu(true);
            fragment.mAIFunViewModel.setRunning(false);
        }

        public static void dispatchOnError(StereoAlbumDetectCallback callback, int errorCode) {
            callback.handleError(errorCode);
        }

        public static void dispatchOnSuccess(StereoAlbumDetectCallback callback) {
            callback.handleSuccess();
        }
    }

    /**
     * Stereo album model init. Progress values go to stereoAlbumDownloadProgress for
     * onLoadingDialogCancel. Success resets it to Integer.MAX_VALUE before the activity check, so
     * a later loading cancel no longer counts as manual.
     */
    static class StereoAlbumInitCallback implements HVEAIInitialCallback {
        public final AiFunFragment fragment;

        public StereoAlbumInitCallback(AiFunFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onProgress(int progress) {
            SmartLog.d("AiFunFragment", "initStereoAlbum onProgress: " + progress);
            fragment.stereoAlbumDownloadProgress = progress;
        }

        @Override
        public void onSuccess() {
            fragment.stereoAlbumDownloadProgress = Integer.MAX_VALUE;
            if (!fragment.isValidActivity()) {
                return;
            }
            fragment.mActivity.runOnUiThread(new FragmentSuccessUiRunnable(this, 0));
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            SmartLog.e("AiFunFragment", "initStereoAlbum error, " + errorMessage);
            if (!fragment.isValidActivity()) {
                return;
            }
            if (fragment.mActivity != null) {
                fragment.mActivity.runOnUiThread(new FragmentErrorRunnable(this, 0));
            }
        }

        /**
         * On error it hides the loading view, selects the none cell and shows the generic failure
         * toast.
         */
        private void handleError() {
            fragment.hideLoadingView();
            fragment.resetAIFunShow();
            ToastUtils.getInstance().showToast(fragment.mActivity, fragment.getString(R.string.result_illegal));
        }

        /**
         * Pauses the timeline, then records ADD_STEREO_ALBUM and starts detection only if neither
         * stereo album cancel flag was raised during the download. This entry is the one that the
         * cancel and error paths later remove.
         */
        private void handleSuccess() {
            if (fragment.mEditor != null) {
                fragment.mEditor.pauseTimeLine();
            }
            if (!fragment.isStereoAlbumManualCancel && !fragment.isStereoAlbumCancel) {
                HistoryRecorder.getInstance(fragment.mEditor).add(3, HistoryActionType.ADD_STEREO_ALBUM);
                fragment.hideLoadingView();
                fragment.detectStereoAlbum();
            }
        }

        public static void dispatchOnError(StereoAlbumInitCallback callback) {
            callback.handleError();
        }

        public static void dispatchOnSuccess(StereoAlbumInitCallback callback) {
            callback.handleSuccess();
        }
    }

    /**
     * Water walk model init, with the same progress bookkeeping as the stereo album init. On
     * success the cancel check, history entry and detection run in one UI-thread step.
     */
    static class WaterWalkInitCallback implements HVEAIInitialCallback {
        public final AiFunFragment fragment;
        public final AIFunInfo aiFunInfo;

        public WaterWalkInitCallback(AiFunFragment fragment, AIFunInfo info) {
            this.fragment = fragment;
            this.aiFunInfo = info;
        }

        @Override
        public void onProgress(int progress) {
            fragment.waterWalkDownloadProgress = progress;
        }

        @Override
        public void onSuccess() {
            fragment.waterWalkDownloadProgress = Integer.MAX_VALUE;
            if (!fragment.isValidActivity()) {
                return;
            }
            fragment.mActivity.runOnUiThread(() -> {
                if (fragment.mEditor != null) {
                    fragment.mEditor.pauseTimeLine();
                }
                if (fragment.isWaterWalkCancel || fragment.isWaterWalkManualCancel) {
                    return;
                }
                HistoryRecorder.getInstance(fragment.mEditor).add(3, HistoryActionType.ADD_WATER_WALK);
                fragment.hideLoadingView();
                fragment.detectWaterWalk(aiFunInfo);
            });
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            SmartLog.e("AiFunFragment", errorMessage);
            if (!fragment.isValidActivity()) {
                return;
            }
            fragment.mActivity.runOnUiThread(new FragmentActionRunnable(this, 6));
        }

        /**
         * Hides the loading view and shows the failure toast; unlike the stereo album error path,
         * it leaves the selection as it is.
         */
        private void handleError() {
            fragment.hideLoadingView();
            ToastUtils.getInstance().showToast(fragment.mActivity, fragment.getString(R.string.result_illegal));
        }

        public static void dispatchOnError(WaterWalkInitCallback callback) {
            callback.handleError();
        }
    }

    /**
     * Oil painting model init with the same bookkeeping; here onError hides the loading view
     * before the activity check.
     */
    static class OilPaintingInitCallback implements HVEAIInitialCallback {
        public final AiFunFragment fragment;
        public final AIFunInfo aiFunInfo;

        public OilPaintingInitCallback(AiFunFragment fragment, AIFunInfo info) {
            this.fragment = fragment;
            this.aiFunInfo = info;
        }

        @Override
        public void onProgress(int progress) {
            fragment.oilPaintingDownloadProgress = progress;
            SmartLog.d("AiFunFragment", "onProgress: initOilPainting" + progress);
        }

        @Override
        public void onSuccess() {
            fragment.oilPaintingDownloadProgress = Integer.MAX_VALUE;
            if (!fragment.isValidActivity()) {
                return;
            }
            fragment.mActivity.runOnUiThread(new FragmentInfoRunnable(this, aiFunInfo, 0));
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            fragment.hideLoadingView();
            SmartLog.e("AiFunFragment", errorMessage);
            if (!fragment.isValidActivity()) {
                return;
            }
            if (fragment.mActivity != null) {
                fragment.mActivity.runOnUiThread(new FragmentDispatchRunnable(this, 7));
            }
        }

        private void handleError() {
            fragment.resetAIFunShow();
            ToastUtils.getInstance().showToast(fragment.mActivity, fragment.getString(R.string.result_illegal));
        }

        /**
         * As in the stereo album init, history and detection happen only when neither oil painting
         * cancel flag is set.
         */
        private void handleSuccess(AIFunInfo info) {
            if (fragment.mEditor != null) {
                fragment.mEditor.pauseTimeLine();
            }
            if (!fragment.isOilPaintingCancel && !fragment.isOilPaintingManualCancel) {
                HistoryRecorder.getInstance(fragment.mEditor).add(3, HistoryActionType.ADD_OIL_PAINTING);
                fragment.hideLoadingView();
                fragment.detectOilPainting(info);
            }
        }

        public static void dispatchOnSuccess(OilPaintingInitCallback callback, AIFunInfo info) {
            callback.handleSuccess(info);
        }

        public static void dispatchOnError(OilPaintingInitCallback callback) {
            callback.handleError();
        }
    }

    /**
     * Oil painting detection. onSuccess shows the fragment again, clears running, shows the toast
     * and logs completion before the activity check, then posts a UI step; onError removes the
     * history entry before that check.
     */
    static class OilPaintingDetectCallback implements HVEAIProcessCallback {
        public final AiFunFragment fragment;

        public OilPaintingDetectCallback(AiFunFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess() {
            if (fragment.mAIFunViewModel != null) {
                fragment.mAIFunViewModel.setHiddenFragment(false);
                fragment.mAIFunViewModel.setRunning(false);
            }
            fragment.showToast(R.string.oil_painting_success);
            AIOperationDottingUtil.dottingOilPaintingFinish(fragment.mOperationId);

            if (!fragment.isValidActivity()) {
                return;
            }
            fragment.mActivity.runOnUiThread(new FragmentSuccessUiRunnable(this, 1));
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            SmartLog.w("AiFunFragment", "onError==" + errorMessage);
            HistoryRecorder.getInstance(fragment.mEditor).remove();
            if (!fragment.isValidActivity()) {
                return;
            }
            fragment.mActivity.runOnUiThread(new FragmentErrorRunnable(this, 1));
        }

        /**
         * Reopens the dialog if it was hidden, then shows the new value.
         */
        @Override
        public void onProgress(int progress) {
            SmartLog.d("AiFunFragment", "onProgress:  detectOilPainting " + progress);
            if (!fragment.isValidActivity()) {
                return;
            }
            fragment.mActivity.runOnUiThread(() -> {
                if (fragment.mAIFunProgressDialog != null) {
                    if (!fragment.mAIFunProgressDialog.isShowing()) {
                        fragment.mAIFunProgressDialog.show();
                    }
                    fragment.mAIFunProgressDialog.updateProgress(progress);
                }
            });
        }

        /**
         * Closes the dialog, selects the none cell, shows the failure toast, hides loading, marks
         * the image task over and clears running.
         */
        private void handleError() {
            if (fragment.mAIFunProgressDialog != null) {
                fragment.mAIFunProgressDialog.updateProgress(0);
                fragment.mAIFunProgressDialog.dismiss();
                fragment.isDialogShow = false;
            }
            fragment.resetAIFunShow();
            fragment.showToast(R.string.oil_painting_fail);
            fragment.hideLoadingView();
            if (fragment.mSelectedAsset instanceof HVEImageAsset) {
                ((HVEImageAsset) fragment.mSelectedAsset).setTaskOverStatus(true);
            }
            if (fragment.mAIFunViewModel != null) {
                fragment.mAIFunViewModel.setRunning(false);
            }
        }

        private void handleSuccess() {
            if (fragment.mAIFunProgressDialog != null) {
                fragment.mAIFunProgressDialog.updateProgress(0);
                fragment.mAIFunProgressDialog.dismiss();
                fragment.isDialogShow = false;
            }
            fragment.refreshMainLaneAndUIData();
        }

        public static void dispatchOnSuccess(OilPaintingDetectCallback callback) {
            callback.handleSuccess();
        }

        public static void dispatchOnError(OilPaintingDetectCallback callback) {
            callback.handleError();
        }
    }

    /**
     * Water walk detection. Progress reaches the dialog through handleProgress, which, like the
     * oil painting path, reopens a hidden dialog before updating it.
     */
    static class WaterWalkDetectCallback implements HVEAIProcessCallback {
        public final AiFunFragment fragment;

        public WaterWalkDetectCallback(AiFunFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onProgress(int progress) {
            if (!fragment.isValidActivity()) {
                return;
            }
            fragment.mActivity.runOnUiThread(new FragmentIntArgRunnable(this, progress, 1));
        }

        /**
         * Showing the fragment again, the toast and the finish log run before the activity check;
         * only the UI step is skipped when the activity is gone.
         */
        @Override
        public void onSuccess() {
            fragment.mAIFunViewModel.setHiddenFragment(false);
            fragment.showToast(R.string.dynamic_ghost_success);
            AIOperationDottingUtil.dottingWaterWalkFinish(fragment.mOperationId);

            if (!fragment.isValidActivity()) {
                return;
            }
            fragment.mActivity.runOnUiThread(new FragmentSuccessRunnable(this, 1));
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // The history entry added for this run is removed even if the activity is no longer valid.
            HistoryRecorder.getInstance(fragment.mEditor).remove();
            // showToast checks the activity itself and posts to the UI thread.
            fragment.showToast(R.string.dynamic_ghost_fail);
            if (!fragment.isValidActivity()) {
                return;
            }
            fragment.mActivity.runOnUiThread(() -> {
                if (fragment.mAIFunProgressDialog != null) {
                    fragment.mAIFunProgressDialog.updateProgress(0);
                    fragment.mAIFunProgressDialog.dismiss();
                    fragment.isDialogShow = false;
                }
            });
        }

        private void handleProgress(int progress) {
            if (fragment.mAIFunProgressDialog != null) {
                if (!fragment.mAIFunProgressDialog.isShowing()) {
                    fragment.mAIFunProgressDialog.show();
                }
                fragment.mAIFunProgressDialog.updateProgress(progress);
            }
        }

        /**
         * Closes the dialog and refreshes the lane and menu.
         */
        private void handleSuccess() {
            if (fragment.mAIFunProgressDialog != null) {
                fragment.mAIFunProgressDialog.updateProgress(0);
                fragment.mAIFunProgressDialog.dismiss();
                fragment.isDialogShow = false;
            }
            fragment.refreshMainLaneAndUIData();
        }

        public static void dispatchOnProgress(WaterWalkDetectCallback callback, int progress) {
            callback.handleProgress(progress);
        }

        public static void dispatchOnSuccess(WaterWalkDetectCallback callback) {
            callback.handleSuccess();
        }
    }
}
