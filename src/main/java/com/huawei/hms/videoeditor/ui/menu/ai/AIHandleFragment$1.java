package com.huawei.hms.videoeditor.ui.menu.ai;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.Toast;

import com.huawei.hms.videoeditor.ai.humantracking.AIHumanTracking;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditData;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.util.AIOperationDottingUtil;
import com.huawei.hms.videoeditor.ui.menu.ai.persontrack.DrawBoxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the frame captured for person selection. It scales the tapped points and the frame to
 * the HEVC encoder size, then asks the video asset which person the points select.
 */
class AIHandleFragment$1 implements HuaweiVideoEditor.ImageCallback {
    public final AIHandleFragment fragment;
    public final HVEAsset trackingAsset;
    public final List<Point> pointList;
    public final HuaweiVideoEditor editor;

    public AIHandleFragment$1(AIHandleFragment fragment, HVEAsset trackingAsset, List<Point> pointList, HuaweiVideoEditor editor) {
        this.fragment = fragment;
        this.trackingAsset = trackingAsset;
        this.pointList = pointList;
        this.editor = editor;
    }

    @Override
    public void onSuccess(Bitmap bitmap, long timeStamp) {
        // If the activity is gone or no frame arrived, nothing happens and the tracking-ready flag
        // is left as it was.
        if (fragment.isValidActivity() && bitmap != null) {
            int width = ((HVEVisibleAsset) trackingAsset).getWidth();
            Point encodeSize = CodecUtil.calculateEnCodeWH(width, ((HVEVisibleAsset) trackingAsset).getHeight(), "video/hevc");
            // Map the selected points onto the bitmap scaled to the encoder size.
            float div = BigDecimalUtil.div(width, encodeSize.x);
            // Points are changed in place, so the caller's list holds encoder-size coordinates
            // afterwards.
            for (Point point : pointList) {
                point.set((int) BigDecimalUtil.div(point.x, div), (int) BigDecimalUtil.div(point.y, div));
            }
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, encodeSize.x, encodeSize.y, true);
            // A non-video asset leaves tracking null and takes the no-person branch.
            AIHumanTracking tracking = null;
            if (trackingAsset instanceof HVEVideoAsset) {
                tracking = ((HVEVideoAsset) trackingAsset).selectHumanTrackingPerson(scaledBitmap, pointList);
            }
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
                    // The toast is posted to the UI thread because this callback is not assumed to
                    // run on it.
                    fragment.mActivity.runOnUiThread(this::showNoPersonToast);
                }
            }
            // Both bitmaps are recycled on every path. createScaledBitmap can return the source
            // itself when sizes match, so each is checked first to avoid a second recycle.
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

    @Override
    public void onFail(int i) {
        SmartLog.e("AIHandleFragment", fragment.getString(R.string.result_illegal));
        if (fragment.isValidActivity()) {
            fragment.mPersonTrackingViewModel.setTrackingIsReady(false);
            ToastWrapper.makeText(fragment.mActivity, R.string.result_illegal, Toast.LENGTH_SHORT).show();
        }
    }
}
