/*
 * Keeps a screen open until storage read and write access is granted, then returns the outcome to
 * the caller. On resume it checks the permission pair and, if any is missing, asks for both
 * through EasyPermission exactly once. The callback finishes with RESULT_OK when all were granted
 * and RESULT_CANCELED otherwise. The mShouldRequestPermission flag is shared across resumes so a
 * later onResume does not ask again.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.Manifest;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.common.FragmentMonitor;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionGrantActivity extends FragmentActivity {
    private static final String TAG = PermissionGrantActivity.class.getSimpleName();

    /**
     * The array is cloned before each use below, so this shared static array is never handed out
     * directly.
     */
    private static final String[] PERMISSIONS_STORAGE = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

    /**
     * Cleared after the first request, so resumes that follow, such as after the system permission
     * prompt closes, do not request again.
     */
    private boolean mShouldRequestPermission = true;

    /**
     * The result code must be set before finish() so the caller receives it; a
     * BadParcelableException thrown while finishing is logged and swallowed.
     */
    private void finishWithOpenSettings(int resultCode) {
        setResult(resultCode);
        try {
            finish();
        } catch (BadParcelableException e) {
            SmartLog.e(TAG, "finish activity parcelable exception");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(FragmentMonitor.getFragmentLifecycleCallbacks(),
                true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_permission_grant);
        SmartLog.d(TAG, "start grant permission onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        SmartLog.d(TAG, "on resume");
        // Runs only on the first resume that finds some permission missing; when both are already
        // granted nothing is requested.
        if (mShouldRequestPermission && !isPermissionGranted(PERMISSIONS_STORAGE.clone())) {
            SmartLog.d(TAG, "start request permissions");
            List<String> list = Arrays.asList(PERMISSIONS_STORAGE.clone());
            EasyPermission.init(this).request(list, (allGranted, grantedList, deniedList) -> {
                SmartLog.e(TAG, "onResume allGranted:" + allGranted);
                // For example, read granted but write denied gives allGranted false, so the caller
                // gets RESULT_CANCELED.
                finishWithOpenSettings(allGranted ? RESULT_OK : RESULT_CANCELED);
            });
            mShouldRequestPermission = false;
        }
    }

    /**
     * Copies the array into an ArrayList because EasyPermission.isGranted takes a list.
     */
    private boolean isPermissionGranted(String[] permissions) {
        return EasyPermission.isGranted(this, new ArrayList<>(Arrays.asList(permissions)));
    }
}
