/*
 * Base for the feedback screens: it wires the action bar's home button to back navigation, keeps
 * the title styled, and owns the dialogs these screens show. Two dialog references are kept:
 * permissionDialog for the storage explanation, and dialog for everything else. showDialogView and
 * showSingleChoiceDialog refuse to open a new dialog while dialog is showing, and dismissDialogs
 * closes both. Several dialogs switch between a plain layout and a custom layout, depending on the
 * inherited field b.
 */
package com.huawei.phoneservice.feedback.ui;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huawei.hms.videoeditor.apk.support.FeedbackItemClickListener;
import com.huawei.hms.videoeditor.apk.support.SingleChoiceListAdapter;
import com.huawei.phoneservice.faq.base.util.FaqDialogUtil;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.widget.ActionBarExCompat;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

/**
 * Base class of feedback activity
 *
 */
public abstract class FeedBaseActivity extends FeedbackAbstractBaseActivity {
    private static final String TAG = "FeedBaseActivity";
    /**
     * The general-purpose dialog slot. showDialogView and showSingleChoiceDialog open a new one
     * only when this is null or not showing.
     */
    public AlertDialog dialog;
    /**
     * Explanation dialog shown while storage permission is requested. It stays open until
     * dismissDialogs closes it.
     */
    public AlertDialog permissionDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        // Without an action bar there is nothing to configure, so the rest of the setup is
        // skipped.
        if (actionBar == null) {
            return;
        }
        try {
            // Home/up taps run onBackPressed(View) instead of the default navigation.
            ActionBarExCompat.setDisplayHomeAsUpEnabled(actionBar, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed(v);
                }
            });
            ActionBarExCompat.setHomeButtonEnabled(actionBar, true);
            // The platform's own action-bar title view is looked up by name so its style can be
            // adjusted. If the view is not found, the styling step is skipped.
            int resId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");

            TextView textView = (TextView) getWindow().findViewById(resId);
            if (textView != null) {
                ActionBarExCompat.initTitleStyle(actionBar, textView);
            }
            actionBar.setHomeActionContentDescription(R.string.feedback_sdk_back);
        } catch (Exception e) {
            FaqLogger.e(TAG, e.getMessage());
        }
    }

    public final void requestStoragePermission(Activity act, int requestCode) {
        // When b is set, a non-cancelable explanation dialog is opened at the top of the window
        // before the system permission prompt is requested.
        if (b) {
            permissionDialog = new AlertDialog.Builder(this).create();
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.setCancelable(false);
            if (permissionDialog != null && !permissionDialog.isShowing()) {
                // show() comes before setContentView because AlertDialog installs its own layout
                // when first shown, which would replace a view set earlier. The other dialogs in
                // this class keep the same order.
                permissionDialog.show();
                View view = getLayoutInflater().inflate(R.layout.feedback_sdk_dialog_permission_description, null);
                permissionDialog.setContentView(view);
                Window window = permissionDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    window.setGravity(Gravity.TOP);
                    layoutParams.dimAmount = 0.2f;
                    window.setAttributes(layoutParams);
                }
            }
        }
        try {
            // The SDK setting writePermission equal to "1" adds WRITE_EXTERNAL_STORAGE; any other
            // or missing value requests read access only. The result arrives in act's
            // onRequestPermissionsResult under requestCode.
            if ("1".equals(FaqSdk.getSdk().getSdk("writePermission"))) {
                ActivityCompat.requestPermissions(act, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            } else {
                ActivityCompat.requestPermissions(act, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            }

        } catch (Exception e) {
            FaqLogger.e("FeedbackBaseActivity", e.getMessage());
        }

    }

    public final boolean hasStoragePermission() {
        int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean granted;
        // From Android 11 (API 30), all-files access also counts as granted, even without the read
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            granted = (hasReadExternalStoragePermission == PackageManager.PERMISSION_GRANTED) || Environment.isExternalStorageManager();
        } else {
            granted = (hasReadExternalStoragePermission == PackageManager.PERMISSION_GRANTED);
        }
        return granted;
    }

    /**
     * Both dialogs are closed in every case, and failures are only logged. Each reference is cleared only
     * when its dialog was showing.
     */
    public final void dismissDialogs() {
        try {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
        } catch (Exception e) {
            FaqLogger.e(TAG, e.getMessage());
        }

        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            FaqLogger.e(TAG, e.getMessage());
        }

    }

    public final void checkActivityState() {

        if (!isFinishing()) {
            isDestroyed();
        }

    }

    public final void showSettingDialog() {
        View view = getLayoutInflater().inflate(R.layout.feedback_sdk_dialog_setting, null);
        // Both buttons close the dialogs first.
        view.findViewById(R.id.setting_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialogs();
            }
        });
        view.findViewById(R.id.setting_dialog_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialogs();
                try {
                    // Opens this app's details page in system settings. If that cannot be started,
                    // it falls back to the general settings screen.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    FaqLogger.e(TAG, e.getMessage());
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            }
        });
        TextView tv = (TextView) view.findViewById(R.id.setting_dialog_content);
        // With b set, the explanatory text is hidden and the dialog is later moved to the bottom
        // with a light 0.2 dim.
        if (b) {
            tv.setVisibility(View.GONE);
        }
        dialog = new AlertDialog.Builder(this).create();
        // Neither the back key nor outside taps close it, so only the two buttons can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            dialog.setContentView(view);
            if (!b) {
                return;
            }
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            layoutParams.dimAmount = 0.2f;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so no dialog window outlives the activity.
        checkActivityState();
        dismissDialogs();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Re-applying the title on each resume routes it through setTitle, which copies it to the
        // action bar via ActionBarExCompat.
        setTitle(getTitle());
        super.onResume();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            ActionBarExCompat.setTitle(actionBar, title);
        }
    }

    public void showAlertDialog(View view) {
        // Uses the general dialog slot, with the back key and outside taps allowed to close it.
        showDialogView(view, true);
    }

    /**
     * Closes the dialog for whichever button was pressed. It serves as the negative button of the
     * plain single-choice dialog.
     */
    public static final class DismissOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
        }
    }

    @Override
    public final int getPaddingDimenRes() {
        return com.huawei.uikit.hwresources.R.dimen.padding_m;
    }

    @Override
    public final int getMaxStartDimenRes() {
        return com.huawei.uikit.hwresources.R.dimen.emui_dimens_max_start;
    }

    public final void showUploadFlowDialog(long size, View.OnClickListener yesListener, View.OnClickListener cancelListener) {
        View contentView = getLayoutInflater().inflate(R.layout.feedback_sdk_dialog_upload_flow, null);
        // Returns quietly, showing nothing, if the layout or any of its three views is missing.
        if (contentView == null) {
            return;
        }
        TextView txtView = (TextView) contentView.findViewById(R.id.txtContent);
        TextView btnYesTextView = (TextView) contentView.findViewById(R.id.btnYes);
        TextView btnNoTextView = (TextView) contentView.findViewById(R.id.btnNo);
        if (txtView == null || btnYesTextView == null || btnNoTextView == null) {
            return;
        }
        // Country CN selects a separate string. Both strings take the size formatted by
        // Formatter.formatFileSize as a readable amount in units such as kB or MB.
        String country = SdkProblemManager.getSdk().getSdk("country");
        String content;
        if ("CN".equals(country)) {
            content = getResources().getString(R.string.feedback_sdk_upload_flow_zh, Formatter.formatFileSize(this, size));
        } else {
            content = getString(R.string.feedback_sdk_upload_flow, Formatter.formatFileSize(this, size));
        }
        txtView.setText(content);
        // Buttons run the caller's listeners as given. Because the dialog goes through
        // showAlertDialog, the back key and outside taps can also close it.
        btnYesTextView.setOnClickListener(yesListener);
        btnNoTextView.setOnClickListener(cancelListener);
        showAlertDialog(contentView);
    }

    public final void showSingleChoiceDialog(Activity activity, String title, String message,
                                                CharSequence[] items, int selectedIndex, DialogInterface.OnClickListener listener) {
        // Nothing is shown while the activity is finishing or another general dialog is up, so
        // repeated calls cannot stack dialogs.
        if (isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (!b) {
            // Without b, a standard single-choice AlertDialog is built. message labels the
            // negative button that closes it, tapping outside also closes it, and item taps go
            // straight to listener.
            dialog = new AlertDialog.Builder(activity).setTitle(title).setCancelable(false).setNegativeButton(message, new DismissOnClickListener())
                    .setSingleChoiceItems(items, selectedIndex, listener).create();
            dialog.setCanceledOnTouchOutside(true);
            FaqDialogUtil.showDialog(dialog);
        } else {
            // With b, a custom list layout is used instead, and item taps reach listener through
            // FeedbackItemClickListener. The cancel label calls dismissDialogs, which also closes
            // permissionDialog if it is showing.
            dialog = new AlertDialog.Builder(activity).create();
            dialog.setCanceledOnTouchOutside(false);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
                View view = getLayoutInflater().inflate(R.layout.feedback_sdk_dialog_list, null);
                TextView titleText = (TextView) view.findViewById(R.id.title);
                titleText.setText(title);
                TextView cancel = (TextView) view.findViewById(R.id.cancel);
                cancel.setText(message);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialogs();
                    }
                });
                ListView listView = (ListView) view.findViewById(R.id.list);
                listView.setAdapter(new SingleChoiceListAdapter(items, selectedIndex));
                listView.setOnItemClickListener(
                        new FeedbackItemClickListener(this, listener));
                dialog.setContentView(view);
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    window.setGravity(Gravity.BOTTOM);
                    // Anchored to the bottom and lifted 50 pixels from it, with a 0.2 dim behind.
                    layoutParams.y = 50;
                    layoutParams.dimAmount = 0.2f;
                    window.setAttributes(layoutParams);
                }
            }

        }
    }

    public final void showDialogView(View contentView, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // A previous dialog that is no longer showing is dropped and replaced. cancelable governs
        // both the back key and outside taps.
        dialog = null;
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            dialog.setContentView(contentView);
            // Without b, the dialog keeps its default window placement. With b, it sits 50 pixels
            // above the bottom with a 0.2 dim.
            if (!b) {
                return;
            }
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            layoutParams.y = 50;
            layoutParams.dimAmount = 0.2f;
            window.setAttributes(layoutParams);

        }
    }

    public final void showUploadPromptDialog(String title, String yesText, String cancelText, View.OnClickListener yesListener, View.OnClickListener cancelListener) {
        View contentView = getLayoutInflater().inflate(R.layout.feedback_sdk_dialog_upload_prompt, null);
        if (contentView == null) {
            return;
        }
        TextView txtView = (TextView) contentView.findViewById(R.id.txtContent);
        TextView btnYesTextView = (TextView) contentView.findViewById(R.id.btnYes);
        TextView btnNoTextView = (TextView) contentView.findViewById(R.id.btnNo);

        // Empty or null texts leave the layout's default strings in place.
        if (!TextUtils.isEmpty(title)) {
            txtView.setText(title);
        }
        if (!TextUtils.isEmpty(yesText)) {
            btnYesTextView.setText(yesText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            btnNoTextView.setText(cancelText);
        }
        btnYesTextView.setOnClickListener(yesListener);
        btnNoTextView.setOnClickListener(cancelListener);

        // Opened non-cancelable, so it closes only through the given listeners, dismissDialogs or
        // onDestroy.
        showDialogView(contentView, false);
    }
}
