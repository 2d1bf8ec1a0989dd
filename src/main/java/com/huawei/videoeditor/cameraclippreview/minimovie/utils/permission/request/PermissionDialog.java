/*
 * Shows a non-cancelable alert after a request ends with some permission not granted, explaining
 * why the permissions are needed. When some permission is permanently denied and forwarding is
 * enabled, the positive button opens the app's system details settings screen;
 * PermissionFragment.onActivityResult catches the return. Otherwise the positive button re-runs
 * the request through the shared PermissionFragment. The negative button ends the flow through
 * PermissionBuilder.finishRequest. Every path reads and acts on the PermissionBuilder passed at
 * construction.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.request;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.PackageUtils;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.PermissionDescHelper;

/**
 * Dialog explaining the denied permissions
 *
 */
public class PermissionDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String TAG = "EasyPermission_Dialog";
    private PermissionBuilder pb;
    /**
     * Fixed when the dialog is built: true only if the builder already holds a permanently denied
     * permission and forwardToSettings is set. It chooses both the positive button's label and its
     * action.
     */
    private boolean goSetting;

    /**
     * Without a builder, getMessage returns an empty string and onClick does nothing.
     */
    public PermissionDialog() {
    }

    public PermissionDialog(PermissionBuilder pb) {
        this.pb = pb;
        this.goSetting = ArrayUtil.isNotEmpty(pb.permanentDeniedPermissions) && this.pb.forwardToSettings;
    }

    private String getMessage() {
        if (pb == null) {
            return "";
        }
        String description = PermissionDescHelper.getDescription(pb.requestPermissions);
        // The message is a fixed header, a blank line, then one description line per distinct
        // permission. The description part is empty when the helper returns null.
        return getString(R.string.permission_dialog_message) + System.lineSeparator() + System.lineSeparator()
                + (description == null ? "" : description);
    }

    private String getPositiveButtonName() {
        return getString(goSetting ? R.string.permission_settings_button : R.string.app_confirm);
    }

    private void gotoPermissionSettings() {
        SmartLog.i(TAG, "gotoPermissionSettings");
        if (pb == null) {
            SmartLog.i(TAG, "[gotoPermissionSettings] pb is null");
            return;
        }
        // The settings screen is started from the helper fragment, so its result arrives in
        // PermissionFragment.onActivityResult with FORWARD_TO_SETTINGS.
        PermissionFragment fragment = pb.getPermissionFragment();
        String packageName = PackageUtils.getPackageName();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // The "package:" URI points the details screen at this app's package.
        Uri uri = Uri.parse("package:" + packageName);
        intent.setData(uri);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Context ctx = fragment.getContext();
        if (ctx == null) {
            SmartLog.i(TAG, "[gotoPermissionSettings] ctx is null");
            return;
        }
        PackageManager packageManager = ctx.getPackageManager();
        if (packageManager == null) {
            SmartLog.i(TAG, "[gotoPermissionSettings] packageManager is null");
            return;
        }
        // Starting an intent that no activity can handle throws ActivityNotFoundException, so the
        // launch happens only when one resolves.
        if (intent.resolveActivity(packageManager) == null) {
            SmartLog.i(TAG, "[gotoPermissionSettings] intent.resolveActivity(packageManager) is null");
            return;
        }
        fragment.startActivityForResult(intent, PermissionConstants.FORWARD_TO_SETTINGS);
    }

    @Override
    public void dismiss() {
        // Dismissing after the host's state is saved throws IllegalStateException; here it is
        // logged and ignored.
        try {
            super.dismiss();
        } catch (IllegalStateException e) {
            SmartLog.e(TAG, new StringBuilder().append("ignore value is ").append(e.getMessage()).toString());
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        LogMessageBuilder2.log("onClick, which=", which, TAG);
        if (pb == null) {
            return;
        }
        // The dialog closes before acting, so it is not left on screen during a re-request or a
        // settings launch.
        if (this.isAdded()) {
            this.dismiss();
        }
        // Example: with one permanently denied permission and forwardToSettings true, the positive
        // button opens settings. With only ordinarily denied permissions, it asks the system
        // again. The only other button, negative, reports the current result.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (goSetting) {
                gotoPermissionSettings();
            } else {
                pb.getPermissionFragment().requestNow(pb);
            }
        } else {
            pb.finishRequest();
        }
    }

    @Override
    public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        SmartLog.i(TAG, "onCreateDialog");
        // The theme is looked up by name; getIdentifier returns 0 when no such style exists.
        AlertDialog.Builder theAlertDialog =
            new AlertDialog.Builder(getActivity(),
                ResUtils.getResources(AppContext.getContext())
                    .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null));

        theAlertDialog
                .setMessage(getMessage())
                .setTitle(getString(R.string.app_permission))
                .setPositiveButton(getPositiveButtonName(), this)
                .setNegativeButton(getString(R.string.app_cancel), this)
                .setCancelable(false);
        return theAlertDialog.create();
    }

    @Override
    public void onDestroy() {
        if (this.isAdded()) {
            this.dismiss();
        }
        super.onDestroy();
    }

    public void show(FragmentManager fragmentManager, FragmentActivity activity) {
        // Returns without showing the dialog, and without finishing the request, when the activity
        // is not valid.
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        try {
            this.show(fragmentManager, "PermissionDialog");
        } catch (IllegalStateException e) {
            SmartLog.e(TAG, new StringBuilder().append("IllegalStateException = ").append(e.getMessage()).toString());
        } catch (Exception e) {
            CommonUtils.logExceptionMessage(e, new StringBuilder().append("Exception = "), TAG);
        }
    }
}
