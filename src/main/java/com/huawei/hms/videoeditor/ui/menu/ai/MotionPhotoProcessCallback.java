/*
 * Follows an SDK motion-photo (face reenactment) job on the selected asset and drives the
 * fragment's processing and success overlays. Progress shows the percentage text. At exactly 100
 * it adds a history entry and stores its undo position in shared preferences. Success clears the
 * running and reenactment flags, refreshes menus and lanes, and flashes the success view for two
 * seconds before showing the nav bar again. Errors split into two paths by code. Every callback
 * clears the running flag before checking isValidActivity.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.util.AIOperationDottingUtil;

import java.text.NumberFormat;

class MotionPhotoProcessCallback implements HVEAIProcessCallback {
    public final HVEAsset selectedAsset;
    public final int operateId;
    public final AIHandleFragment fragment;

    @Override
    public void onProgress(int progress) {
        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(() -> {
            // Out-of-range values skip the text but still reach the 100 check. BigDecimalUtil.div
            // with 100 and scale 2 yields the fraction the percent formatter expects, so a result
            // of 0.45 shows as 45% in a locale like English.
            if (0 <= progress && progress <= 100) {
                fragment.mTvMotionPhotoProgress.setText(NumberFormat.getPercentInstance()
                    .format(BigDecimalUtil.div(progress, 100.0f, 2)));
            }
            // Runs once per job when the SDK reports 100, before onSuccess, so undo covers the
            // completed effect.
            if (progress == 100) {
                HistoryRecorder.getInstance(fragment.getEditor()).add(3, HistoryActionType.ADD_PHOTO_ALIVE);
                // Stores the index of the last undo entry, read right after the add. For example,
                // 4 entries stores 3. This is the position later undo and redo code can look up
                // under this key.
                SharedPreferenceUtil.get("MOTION_PHOTO_UNDO_REDO")
                    .put("MOTION_PHOTO_UNDO_REDO_KEY",
                        HistoryRecorder.getInstance(fragment.getEditor()).getUndoList().size() - 1);
            }
        });
    }

    @Override
    public void onSuccess() {
        fragment.mAiFunViewModel.setRunning(false);
        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(() -> {
            fragment.isFaceReenacting = false;
            fragment.isMotionPhoto = false;
            fragment.mMotionPhotoProcessing.setVisibility(View.GONE);
            if (fragment.mAiFunViewModel != null) {
                fragment.mAiFunViewModel.refreshAIFunMenu(selectedAsset);
            }
            if (fragment.mMenuViewModel != null) {
                fragment.mMenuViewModel.refreshSecondMenu(true);
            }
            fragment.refreshLaneAndUIData();
            // The show animation plays only if the success view is not already visible, so a
            // repeated success does not restart it.
            if (fragment.mMotionPhotoSuccess.getVisibility() != View.VISIBLE) {
                fragment.mMotionPhotoSuccess.startAnimation(fragment.mShowAnim);
                fragment.mMotionPhotoSuccess.setVisibility(View.VISIBLE);
            }
            // Created inside the UI-thread block, so the handler binds to the main looper and the
            // delayed hide also runs there.
            Handler handler = new Handler();
            // After 2000 ms, the view is hidden with the hide animation only if it is still
            // visible. The nav bar is shown in either case.
            handler.postDelayed(() -> {
                if (fragment.mMotionPhotoSuccess.getVisibility() == View.VISIBLE) {
                    fragment.mMotionPhotoSuccess.startAnimation(fragment.mHiddenAnim);
                    fragment.mMotionPhotoSuccess.setVisibility(View.GONE);
                }
                fragment.showNavBar();
            }, 2000);
            fragment.mAiFunLimitViewModel.uploadAiFunctionCount("AIRXFH", 1);
            if (fragment.mMotionPhotoExitDialog != null) {
                fragment.mMotionPhotoExitDialog.dismiss();
            }
            AIOperationDottingUtil.dottingHumanReenactExit(operateId);
        });
    }

    @Override
    public void onError(int code, String msg) {
        fragment.mAiFunViewModel.setRunning(false);
        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(() -> {
            fragment.isFaceReenacting = false;
            if (fragment.mAiFunViewModel != null) {
                fragment.mAiFunViewModel.refreshAIFunMenu(selectedAsset);
            }
            // Any code other than 20127 and 20122 is treated as a plain failure: a failure toast,
            // cancel flag set, both overlays hidden, exit dialog closed and nav bar restored.
            if (20127 != code && 20122 != code) {
                ToastWrapper.makeText(fragment.mActivity, fragment.getString(R.string.motion_photo_fail),
                    Toast.LENGTH_SHORT).show();
                fragment.isMotionPhoto = false;
                fragment.isFaceReenacting = false;
                fragment.mAiFunViewModel.setIsCancelMotionPhoto(true);
                fragment.mMotionPhotoProcessing.setVisibility(View.GONE);
                fragment.mMotionPhotoSuccess.setVisibility(View.GONE);
                if (fragment.mMotionPhotoExitDialog != null) {
                    fragment.mMotionPhotoExitDialog.dismiss();
                }
                fragment.showNavBar();
                return;
            }
            // For the two listed codes, selectedAsset must be an HVEImageAsset. The cast throws
            // otherwise. The job is interrupted and a busy toast shown, and the nav bar and exit
            // dialog are left as they are.
            HVEImageAsset imageLane = (HVEImageAsset) selectedAsset;
            imageLane.interruptFaceReenact();

            fragment.mAiFunViewModel.setIsCancelMotionPhoto(true);
            fragment.isMotionPhoto = false;
            fragment.isFaceReenacting = false;
            fragment.mMotionPhotoSuccess.setVisibility(View.GONE);
            // The hide animation plays only when the processing view was visible. It is then set
            // GONE either way.
            if (fragment.mMotionPhotoProcessing.getVisibility() == View.VISIBLE) {
                fragment.mMotionPhotoProcessing.startAnimation(fragment.mHiddenAnim);
            }
            fragment.mMotionPhotoProcessing.setVisibility(View.GONE);
            ToastWrapper.makeText(fragment.mActivity, fragment.getString(R.string.motion_photo_system_busy),
                Toast.LENGTH_SHORT).show();
        });
    }

    public MotionPhotoProcessCallback(AIHandleFragment fragment, HVEAsset selectedAsset, int operateId) {
        this.fragment = fragment;
        this.selectedAsset = selectedAsset;
        this.operateId = operateId;
    }
}
