/*
 * Base activity for UI pages, which prepares shared state in onCreate and undoes it in onDestroy.
 * In onCreate it builds the view model factory, optionally sets the side display mode, runs the
 * version check and lays content under the status bar, records the basic-mode setting, and
 * registers a local receiver for account broadcasts. Those broadcasts open a restart dialog, shown
 * at once when the page is in front or else on the next onResume. If basic mode was on at creation
 * and is off on a later resume, a reboot tip offers an app restart that runs on a pool thread.
 * Subclasses must set isCheckVersion and isOpenStatusBarInner before this onCreate runs.
 */
package com.huawei.hms.videoeditor.ui.common.base.activity;

import android.Manifest;
import android.app.LauncherActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hms.videoeditor.common.BaseActivity;
import com.huawei.hms.videoeditor.commonutils.ActivityManager;
import com.huawei.hms.videoeditor.commonutils.ExitAppUtil;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.SystemUtils;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.terms.restart.RestartAppDialog;
import com.huawei.hms.videoeditor.ui.common.baseactivitydata.DataUtil;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.ui.common.view.dialog.RebootTipsDialog;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseUiActivity extends BaseActivity {
    private static final String TAG = "BaseUiActivity";

    /**
     * Public and used by checkPermission for both the grant check and the request.
     */
    public final String[] mPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Created and registered in onCreate and unregistered in onDestroy; the null check there
     * covers a teardown that happens before registration.
     */
    private RestartReceive restartReceive;

    /**
     * Built by showRestartDialog. onResume shows it if it was built while the page was not in
     * front, and onDestroy dismisses and clears it.
     */
    public RestartAppDialog mRestartDialog;

    /**
     * Read once in onCreate, so setCheckVersion only has an effect when it is called before this
     * class's onCreate runs.
     */
    private boolean isCheckVersion = false;

    /**
     * Basic-mode state captured at onCreate. onResume compares it with the current setting to
     * detect a switch out of basic mode.
     */
    public boolean mIsBaseModel = false;

    /**
     * The view model factory of the activity's pages, set at the start of onCreate.
     */
    public ViewModelProvider.AndroidViewModelFactory factory;

    /**
     * Set before onCreate to lay the content out under the status bar, which then shows over it.
     */
    public boolean isOpenStatusBarInner = false;

    /**
     * True from onResume until onStop, so it stays true while the page is paused but still
     * visible. showRestartDialog uses it to decide whether to show the dialog at once.
     */
    private boolean isOnResume = false;

    /**
     * Holds at most one reboot tip at a time; onDestroy dismisses and clears it.
     */
    private RebootTipsDialog mRebootTipsDialog;

    /**
     * Whether the activity is still alive: neither finishing nor destroyed.
     */
    public boolean isValidActivity() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Returns true only when both storage permissions are already granted. Otherwise it starts a
     * request and returns false, so callers must act in the callback. A null callback becomes
     * BaseUiActivity::onPermissionResult.
     */
    public boolean checkPermission(RequestCallback requestCallback) {
        if (EasyPermission.isGranted(this, new ArrayList<>(Arrays.asList(mPermissions)))) {
            return true;
        } else {
            if (requestCallback == null) {
                requestCallback = BaseUiActivity::onPermissionResult;
            }
            EasyPermission.init(this).request(Arrays.asList(mPermissions), requestCallback);
            return false;
        }
    }

    /**
     * Empty body, so the default callback drops the outcome; a caller that must react passes its
     * own callback.
     */
    private static void ignorePermissionResult(boolean verify, List<String> delete, List<String> deniedForever) {

    }

    public static void onPermissionResult(boolean verify, List<String> delete, List<String> deniedForever) {
        ignorePermissionResult(verify, delete, deniedForever);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a dialog already on screen is recentred; one waiting for onResume is left alone.
        if (mRestartDialog != null && mRestartDialog.isShowing()) {
            mRestartDialog.setDialogCenteredDisplay();
        }
    }

    /**
     * A pad, or a page that may turn (canRotate), follows the device; any other page stays in portrait.
     */
    public void setOrientation(boolean canRotate) {
        if (canRotate || PadUtil.isPAD(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built first, so later code here or in subclasses can ask for view models.
        factory = new ViewModelProvider.AndroidViewModelFactory(getApplication());
        if (isSetDisplaySideMode) {
            ScreenUtil.setDisplaySideMode(this);
        }
        // Runs before super.onCreate. It either shows the blocking update dialog from the cached
        // flag or starts a server request whose result is observed on this activity.
        if (isCheckVersion) {
            DataUtil.publicVersionRecycle(this, this, this);
        }
        super.onCreate(savedInstanceState);
        // LAYOUT_FULLSCREEN lets the content extend under the status bar, and LAYOUT_STABLE keeps
        // the insets steady as the system bars show or hide.
        if (isOpenStatusBarInner) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        mIsBaseModel = SPGuideUtils.getInstance().isBaseMode();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.videoEditor.action_account_out_of_service");
        filter.addAction("com.huawei.videoEditor.action_account_countryCode_changed");
        restartReceive = new RestartReceive();
        // Registered locally, so the receiver hears only these two actions when they are sent
        // through LocalBroadcastManager in this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(restartReceive, filter);
        // Paired with removeActivity in onDestroy.
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
        if (restartReceive != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(restartReceive);
        }
        // Dialogs are dismissed before their references are dropped, so none outlives the activity
        // window.
        if (mRestartDialog != null) {
            if (mRestartDialog.isShowing()) {
                mRestartDialog.dismiss();
            }
            mRestartDialog = null;
        }
        if (mRebootTipsDialog != null) {
            if (mRebootTipsDialog.isShowing()) {
                mRebootTipsDialog.dismiss();
            }
            mRebootTipsDialog = null;
        }
    }

    private void showRebootTipDialog() {
        // Returns early so repeated resumes do not stack tips.
        if (mRebootTipsDialog != null && mRebootTipsDialog.isShowing()) {
            return;
        }
        RebootTipsDialog rebootTipsDialog = new RebootTipsDialog(this);
        mRebootTipsDialog = rebootTipsDialog;
        // Pressing the button hands the restart to the thread pool instead of running it on the
        // main thread.
        rebootTipsDialog.setIKnowCallback(() -> submitBackgroundTask(this));
        rebootTipsDialog.showDialog();
    }

    /**
     * Chain: I-know callback, then submitBackgroundTask, then submitAudioTimerTask, then a pool
     * thread calls this, which calls restartAppSafely.
     */
    public static void restartAppFromDialog(BaseUiActivity activity) {
        activity.restartAppSafely();
    }

    private void restartAppSafely() {
        try {
            // A RuntimeException from the restart is logged and swallowed, so the pool task ends
            // normally.
            ExitAppUtil.restartApp(getApplicationContext());
        } catch (RuntimeException exception) {
            SmartLog.e(TAG, exception.getMessage());
        }
    }

    public static void submitBackgroundTask(BaseUiActivity activity) {
        activity.submitAudioTimerTask();
    }

    private void submitAudioTimerTask() {
        ThreadPoolUtil.submit(() -> restartAppFromDialog(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isBaseMode = SPGuideUtils.getInstance().isBaseMode();
        isOnResume = true;
        // Example: basic mode is on at onCreate, is turned off elsewhere, and then this page
        // resumes; the old value is true and the new one false, so the tip shows. A class whose
        // simple name is LauncherActivity never shows it. mIsBaseModel is not updated here, so
        // each later resume shows the tip again unless it is already showing.
        if (mIsBaseModel && !isBaseMode && !(getClass().getSimpleName().equals(LauncherActivity.class.getSimpleName()))) {
            showRebootTipDialog();
        }
        // Shows a restart dialog that showRestartDialog built while the page was not in front.
        if (mRestartDialog != null && !mRestartDialog.isShowing()) {
            mRestartDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isOnResume = false;
    }

    public void setCheckVersion(boolean checkVersion) {
        isCheckVersion = checkVersion;
    }

    /**
     * If a dialog of the same type is already showing, nothing happens; a different type dismisses
     * the old dialog and replaces it. The receiver passes 3 for out-of-service and 1 for a country
     * change.
     */
    public void showRestartDialog(int type, String countryCode) {
        if (mRestartDialog != null && mRestartDialog.isShowing()) {
            if (mRestartDialog.getType() == type) {
                return;
            }
            mRestartDialog.dismiss();
            mRestartDialog = null;
        }
        mRestartDialog = new RestartAppDialog(this);
        mRestartDialog.setType(type);
        // A null or empty country code leaves setCountryCode uncalled.
        if (!TextUtils.isEmpty(countryCode)) {
            mRestartDialog.setCountryCode(countryCode);
        }
        // When neither holds, the dialog is kept and the next onResume shows it.
        if (SystemUtils.isTopActivity(this) || isOnResume) {
            mRestartDialog.show();
        }
    }

    /**
     * As an inner class, onReceive calls this activity's showRestartDialog. The private
     * constructor limits creation to this outer class.
     */
    public class RestartReceive extends BroadcastReceiver {

        private RestartReceive() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or a missing action is ignored.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            String action = safeIntent.getAction();
            if ("com.huawei.videoEditor.action_account_out_of_service".equals(action)) {
                SmartLog.i(TAG, "account ServiceCountry out of Service");
                showRestartDialog(3, "");
            } else if ("com.huawei.videoEditor.action_account_countryCode_changed".equals(action)) {
                SmartLog.i(TAG, "countryChanged receiver");
                // May be null or empty, in which case showRestartDialog skips setCountryCode.
                String countryCode = safeIntent.getStringExtra("countryCode");
                showRestartDialog(1, countryCode);
            }
        }
    }
}
