/*
 * Runs the system permission request for a PermissionBuilder from a view-less fragment and turns
 * the answer into builder state. requestNow asks the system; when GrsForAppManager reports an
 * overseas region, it also schedules a top popup with the reason 200 ms later.
 * onRequestPermissionsResult sorts each answer into the builder's granted, denied or permanently
 * denied sets, then either shows PermissionDialog or calls finishRequest. A return from the
 * settings screen also ends in finishRequest.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.request;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

import java.util.List;

/**
 * The UI class of the permission management framework
 *
 */
public class PermissionFragment extends Fragment {
    private static final String TAG = "EasyPermission_Fragment";

    /**
     * Set by each requestNow call; it is the same object that the dialog and the builder act on.
     */
    private PermissionBuilder pb;

    private PermissionPopupWindow popupWindow;

    /**
     * Set once the explanation dialog is shown and never reset, so later requests through this
     * fragment no longer show the popup.
     */
    private boolean isPermissionRefused = false;

    /**
     * Reset by requestNow and set when the system answers. This lets a popup still waiting on its
     * delay be skipped when the user answers first.
     */
    private boolean isResultHandled = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        SmartLog.i(TAG, "onRequestPermissionsResult");
        switch (requestCode) {
            case PermissionConstants.REQUEST_CODE:
                handleResult(permissions, grantResults);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        SmartLog.i(TAG, "onActivityResult");
        if (pb == null) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the settings screen finishes the request. finishRequest re-checks
        // live state, so it picks up changes made in settings.
        if (requestCode == PermissionConstants.FORWARD_TO_SETTINGS) {
            pb.finishRequest();
        }
    }

    /**
     * request now
     *
     * @param pb pb
     */
    public void requestNow(PermissionBuilder pb) {
        SmartLog.i(TAG, "request now");
        this.pb = pb;
        this.isResultHandled = false;
        FragmentActivity activity = getActivity();
        // Returns without calling the callback when the activity is gone or the fragment is
        // detached.
        if (!ActivityUtils.isValid(activity) || !isAdded()) {
            SmartLog.e(TAG, "[requestNow] getActivity is not exits or fragment not add");
            return;
        }
        List<String> requestPermissions = this.pb.requestPermissions;
        this.requestPermissions(
            requestPermissions.toArray(new String[requestPermissions.size()]),
            PermissionConstants.REQUEST_CODE);

        // The popup is scheduled right after the system request, so it can appear while the prompt
        // is pending.
        showPermissionDesWindow(activity);
    }

    private void showPermissionDesWindow(Activity activity) {
        if (ActivityUtils.isValid(activity) && isAdded()) {
            // get permission desc
            String permissionDesResName = "permission_reason_external_storage";
            List<String> requestPermissions = pb.requestPermissions;
            for (String per : requestPermissions) {
                if (per.equals(Manifest.permission.RECORD_AUDIO)) {
                    permissionDesResName = "permission_reason_record_audio";
                    break;
                }
            }

            // if overseas, show windows
            if (GrsForAppManager.getInstance().isOverSeas(AppUtilContext.getContext())) {
                if (popupWindow == null) {
                    popupWindow = new PermissionPopupWindow(activity.getApplicationContext());
                }
                View rootView = activity.getWindow().getDecorView();
                String resName = permissionDesResName;
                // The 200 ms delay runs through the decor view's message queue. Every state check
                // is repeated inside because the activity, the fragment or the request may change
                // before it fires.
                rootView.postDelayed(() -> {
                    if (popupWindow == null || !ActivityUtils.isValid(activity) || !isAdded()) {
                        SmartLog.e(TAG, "popupWindow is null or Activity is finishing");
                        return;
                    }
                    if (isPermissionRefused || isResultHandled) {
                        SmartLog.e(TAG, "permission has refused,not show popupWindow");
                        return;
                    }

                    Resources resources = activity.getResources();
                    // The string is found by name at run time within the app's package.
                    int resId = resources.getIdentifier(resName, "string", activity.getPackageName());
                    SmartLog.d(TAG, "show permission description popupWindow");
                    String message = resources.getString(resId);
                    popupWindow.show(rootView, message);
                }, 200L);
            }
        } else {
            SmartLog.e(TAG, "[requestNow] getActivity is not exits or fragment not add");
        }
    }

    /**
     * Get the result of applay permission
     *
     * @param permissions permissions
     * @param grantResults grantResults
     */
    private void handleResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        isResultHandled = true;
        if (pb == null) {
            return;
        }
        // Only the granted set is cleared here. The denied and permanently denied sets carry over
        // from earlier rounds and are corrected per permission below.
        pb.grantedPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                pb.grantedPermissions.add(permission);
                pb.deniedPermissions.remove(permission);
                pb.permanentDeniedPermissions.remove(permission);
            } else {
                // After a denial, shouldShowRequestPermissionRationale is false when the system
                // will no longer show the prompt, so such permissions count as permanently denied.
                if (shouldShowRequestPermissionRationale(permission)) {
                    pb.deniedPermissions.add(permission);
                } else {
                    pb.permanentDeniedPermissions.add(permission);
                    pb.deniedPermissions.remove(permission);
                }
            }
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Example: requesting READ_EXTERNAL_STORAGE and RECORD_AUDIO with only storage granted
        // gives 1 of 2. The dialog then shows if supportExplain is true.
        boolean isAllGranted = pb.grantedPermissions.size() == pb.requestPermissions.size();
        if (!isAllGranted && pb.supportExplain) {
            SmartLog.i(TAG, "need show PermissionDialog");
            isPermissionRefused = true;
            PermissionDialog permissionDialog = new PermissionDialog(pb);
            // Shown in the manager that holds this fragment; the dialog's buttons continue the
            // flow from there.
            permissionDialog.show(getFragmentManager(), getActivity());
        } else {
            pb.finishRequest();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the popup so it does not stay on screen after the fragment is destroyed.
        if (popupWindow != null) {
            SmartLog.i(TAG, "dismiss popupWindow");
            popupWindow.dismiss();
        }
    }
}
