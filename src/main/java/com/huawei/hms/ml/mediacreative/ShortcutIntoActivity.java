/*
 * Entry point for launches from a shortcut; it routes the user to MainActivity, going through the
 * terms welcome page first when needed. In base mode, or once terms are signed, onCreate forwards
 * immediately and finishes. Otherwise it registers itself with ActivityManager and opens the
 * welcome page for a result. That result sets isAgree, and on the return trip onRestart calls
 * jumpMainActivity. jumpMainActivity finishes this activity 10 ms later through a task that holds
 * only a weak reference.
 */
package com.huawei.hms.ml.mediacreative;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.videoeditor.commonutils.ActivityManager;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.terms.TermsWelcomeActivity;
import com.huawei.hms.videoeditor.ui.common.utils.ConstantUtils;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.HolidayGrayDataManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.lang.ref.WeakReference;

public class ShortcutIntoActivity extends AppCompatActivity {
    private static final String TAG = "ShortcutIntoActivity";

    /**
     * Checked in onActivityResult, so results from other requests leave isAgree unchanged.
     */
    private static final int REQUEST_CODE = 500;

    private boolean isAgree;

    /**
     * Set by onStop or by the first successful jump, and reset in onRestart; it keeps
     * jumpMainActivity to one MainActivity start per restart.
     */
    private boolean hasPaused = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_into);
        // Records entry type 0, as opposed to the 1 set by LauncherActivity.
        ConstantUtils.getInstance().setIntoAppType(0);
        if (SPGuideUtils.getInstance().isBaseMode()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("baseService", true);
            startActivity(intent);
            finish();
        } else {
            if (!TermsUserManager.isSigned()) {
                // Registers this activity with ActivityManager before the terms page opens.
                ActivityManager.getInstance().addActivity(this);

                Intent intent = new Intent(this, TermsWelcomeActivity.class);
                intent.putExtra("JUMP_TYPE", 1);
                ActivityUtils.safeStartActivityForResult(this, intent, REQUEST_CODE);
            } else {
                // This direct path forwards neither the launch extras nor its data, unlike
                // jumpMainActivity.
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hasPaused = true;
    }

    /**
     * Forwards the launch extras and data to MainActivity, adding baseService in base mode. The
     * gray-list request at the end runs on every call, even when hasPaused blocks the jump.
     */
    private void jumpMainActivity() {
        SmartLog.i(TAG, "[timeConsumed] LauncherActivity jump start time" + System.currentTimeMillis());
        if (!hasPaused) {
            hasPaused = true;
            SmartLog.d(TAG, "jump into application");
            SmartLog.i(TAG, "[timeConsumed] LauncherActivity jump MainActivity start time" + System.currentTimeMillis());
            TrackingManagementData.logEvent("600000000100", "CLIP", null);

            Intent intent = new Intent(this, MainActivity.class);

            intent.putExtras(getIntent());
            intent.setData(getIntent().getData());
            if (SPGuideUtils.getInstance().isBaseMode()) {
                intent.putExtra("baseService", true);
            }
            startActivity(intent);
            // A plain lambda would capture the activity strongly; the task uses a weak reference
            // instead.
            new Handler().postDelayed(new JumpExperienceTask(this), 10);
        }
        // Get gray configuration
        HolidayGrayDataManager.getInstance().requestAppGrayList();
    }

    /**
     * Holds the activity only weakly, so the posted runnable does not keep it from being
     * collected; if it has already gone, run does nothing.
     */
    private static class JumpExperienceTask implements Runnable {

        private WeakReference<ShortcutIntoActivity> activityRef;

        public JumpExperienceTask(ShortcutIntoActivity activity) {
            this.activityRef = new WeakReference<>(activity);

        }

        @Override
        public void run() {

            if (activityRef == null) {
                return;
            }
            ShortcutIntoActivity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE
            && resultCode == Activity.RESULT_OK && data != null) {
            SafeIntent intent = new SafeIntent(data);
            isAgree = intent.getBooleanExtra("isAgree", false);
            SmartLog.i(TAG, "onActivityResult isAgree =" + isAgree);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SmartLog.i(TAG, "onRestart");
        hasPaused = false;
        SmartLog.i(TAG, "onRestart  isAgree = " + isAgree);
        if (isAgree || TermsUserManager.isSigned()) {
            jumpMainActivity();
        }
    }

}
