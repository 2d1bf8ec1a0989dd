/*
 * Shows a dialog, which the user cannot dismiss by touch or back key, explaining that storage
 * permission is needed. The settings button opens the system app-details screen for the package
 * with startActivityForResult. On return, onActivityResult checks the storage permissions again
 * and finishes with RESULT_OK or RESULT_CANCELED. The cancel button, or any unexpected button
 * value, finishes at once with RESULT_CANCELED.
 */
package com.huawei.videoeditor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.utils.PermissionManager;
import com.huawei.videoeditor.utils.Utils;

/**
 * HiVideo permission request activity.
 *
 */
public class PermissionRequestActivity extends Activity {
    /**
     * Hi video package name.
     */
    private static final String HW_VIDEO_EDITOR_PACKAGE_NAME = "com.huawei.videoeditor";

    /**
     * Request code for the settings screen. onActivityResult ignores it and the returned result
     * code, and looks only at the current permission state.
     */
    private static final int LAUNCHER_PERMISSION_REQUEST_CODE = 1;

    private static final String TAG = "PermissionRequestActivity";

    /**
     * Dialog listener
     */
    DialogInterface.OnClickListener mlistener = (dialog, which) -> {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                Log.d(TAG, "Cancel to turn to launcher settings and finish.");
                finishWithOpenSettings(Activity.RESULT_CANCELED);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                Log.d(TAG, "Turn to launcher settings");
                // The settings action expects a "package:" URI naming the app whose details page
                // should open.
                final Uri packageUri = Uri.parse("package:" + PermissionRequestActivity.HW_VIDEO_EDITOR_PACKAGE_NAME);
                Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
                try {
                    startActivityForResult(settingsIntent, PermissionRequestActivity.LAUNCHER_PERMISSION_REQUEST_CODE);
                } catch (Exception ex) {
                    Log.e(TAG, "Turn to start launcher settings error");
                }
                break;
            default:
                Log.e(TAG, "Error choose in dialog. " + which);
                finishWithOpenSettings(Activity.RESULT_CANCELED);
                break;
        }
    };

    /**
     * Sets the result for the calling activity before finishing, so the caller receives it in its
     * own onActivityResult.
     */
    final void finishWithOpenSettings(int requestResult) {
        setResult(requestResult);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PermissionManager.checkHasPermissions(this, PermissionManager.getPermissionsStorage())) {
            Log.d(TAG, "Has authorize launcher storage permission.");
            finishWithOpenSettings(Activity.RESULT_OK);
        } else {
            Log.d(TAG, "Has not authorize launcher storage permission.");
            finishWithOpenSettings(Activity.RESULT_CANCELED);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // Makes the navigation bar translucent behind the dialog.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        AlertDialog permissionDialog = new AlertDialog.Builder(this)
                .setPositiveButton(R.string.settings, mlistener)
                .setNegativeButton(Utils.getUpperCaseString(this,
                        R.string.cancel), mlistener).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View message = inflater.inflate(R.layout.permission_storage_message, null);

        permissionDialog.setView(message);
        // With cancel disabled, back presses and outside touches do not close the dialog, so it
        // closes only through its two buttons.
        permissionDialog.setCancelable(false);

        permissionDialog.show();
    }
}
