/*
 * Handles the three upload choices of the upload popup by opening MaterialPickActivity with
 * different extras, after a permission check on the creator center activity. Each handler passes
 * checkPermission a callback that calls the same handler again once all permissions are granted.
 * The tutorial handler routes that callback through CreatorCenterCallback and dispatchTurResult,
 * while the picture and video handlers use lambdas.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators;

import android.content.Intent;

import com.huawei.hms.ml.mediacreative.model.view.UploadPopWindow;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;
import com.huawei.videoeditor.generate.materialupload.MaterialPickActivity;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.List;

class CreatorUploadClickListener implements UploadPopWindow.UploadOnClickListener {
    public final CreatorCenterActivity activity;

    public CreatorUploadClickListener(CreatorCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadTur() {
        // A false result ends here; CreatorCenterCallback later forwards the permission outcome to
        // dispatchTurResult, which reopens this handler only if all were granted.
        if (!activity.checkPermission(new CreatorCenterCallback(this))) {
            return;
        }
        SmartLog.i("CreatorCenterActivity", "CreatorCenterActivity Upload cursor OnClick Start.");
        Intent toTurMaterials = new Intent(activity, MaterialPickActivity.class);
        toTurMaterials.putExtra("TYPE", 1);
        // The tutorial pick allows a single item and, unlike the other two, is started without a
        // request code.
        toTurMaterials.putExtra("max_count", 1);
        toTurMaterials.putExtra("FROM", "StudyCenter");
        activity.startActivity(toTurMaterials);
    }

    @Override
    public void onUploadPic() {
        // Retries the whole handler, including the check, once every permission is granted; a
        // denial leaves the picker unopened.
        RequestCallback onResultDispatching = (allGranted, grantedList, deniedList) -> {
            if (allGranted) {
                onUploadPic();
            }
        };
        if (!activity.checkPermission(onResultDispatching)) {
            return;
        }
        TrackingManagementData.logEvent("700900000200", "CREATOR_CENTER_UPLOAD_PIC", null);
        Intent toPicMaterialsUpload = new Intent(activity, MaterialPickActivity.class);
        toPicMaterialsUpload.putExtra("TYPE", 15);
        toPicMaterialsUpload.putExtra("max_count", 200);
        toPicMaterialsUpload.putExtra("FROM", "CREATOR_CENTER_UPLOAD");
        // Pictures and videos share request code 20, so results for both arrive under the same
        // code.
        activity.startActivityForResult(toPicMaterialsUpload, 20);
    }

    @Override
    public void onUploadVid() {
        RequestCallback onResultDispatching = (allGranted, grantedList, deniedList) -> {
            if (allGranted) {
                onUploadVid();
            }
        };
        if (!activity.checkPermission(onResultDispatching)) {
            return;
        }
        TrackingManagementData.logEvent("700900000300", "CREATOR_CENTER_UPLOAD_VIDEO", null);
        Intent toVidMaterialsUpload = new Intent(activity, MaterialPickActivity.class);
        toVidMaterialsUpload.putExtra("FROM", "CREATOR_CENTER_UPLOAD");
        toVidMaterialsUpload.putExtra("max_count", 50);
        toVidMaterialsUpload.putExtra("TYPE", 1);
        activity.startActivityForResult(toVidMaterialsUpload, 20);
    }

    /**
     * Forwards the permission result of the tutorial upload.
     */
    public static void dispatchTurResult(CreatorUploadClickListener listener, boolean allGranted, List grantedList,
            List deniedList) {
        // Static entry that CreatorCenterCallback uses to reach the private result handler.
        listener.onTurPermissionResult(allGranted, grantedList, deniedList);
    }

    private void onTurPermissionResult(boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            onUploadTur();
        }
    }
}
