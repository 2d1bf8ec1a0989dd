/*
 * Shows a bottom dialog reporting a license failure; the back key and outside touches cannot close
 * it, and its button finishes the app's tracked activities. init pins the window to the bottom at
 * full width, pads the decor view by density-scaled amounts, registers the activity with
 * ActivityManager and picks the message text; onDestroy unregisters it. The text comes from the
 * licenseDialogMsgId resource extra. It falls back to a code-based default when that id is -1, not
 * found, or resolves to an empty string.
 */
package com.huawei.hms.videoeditor.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.hms.videoeditor.commonutils.ActivityManager;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

public class LicenseDialogActivity extends Activity {
    private static final String TAG = "LicenseDialogActivity";

    private TextView msg;

    private TextView bt;

    /**
     * Finishes every activity registered with ActivityManager, this dialog included, then passes
     * the view to the click tracker.
     */
    public static class ExitListenner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ActivityManager.getInstance().finishAllActivity();
            AutoTrackClick.onViewClick(v);
        }

        private ExitListenner() {
        }

    }

    /**
     * Left empty so the back key cannot close the dialog. Together with
     * setFinishOnTouchOutside(false), the button is the only way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_dialog);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    private void init() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // density is rounded once, then scaled to each padding
        final int unit = (int) (getResources().getDisplayMetrics().density + 0.5f);
        // For example, density 2.75 rounds to a unit of 3, giving 36 px padding on each side, 30
        // px on top and 51 px at the bottom.
        final int margins = unit * 12;
        int bottom = unit * 10;
        int bottomMargin = unit * 17;
        View decorView = getWindow().getDecorView();
        decorView.setPadding(margins, bottom, margins, bottomMargin);

        getWindow().setAttributes(layoutParams);
        // Registering here lets finishAllActivity from the button close this dialog too; onDestroy
        // removes it again.
        ActivityManager.getInstance().addActivity(LicenseDialogActivity.this);
        setFinishOnTouchOutside(false);

        SafeIntent intent = new SafeIntent(getIntent());
        final String errorCode = intent.getStringExtra("errorCode");
        int licenseDialogMsgId = intent.getIntExtra("licenseDialogMsgId", -1);
        msg = findViewById(R.id.license_msg);

        String msgStr = "";
        // A missing resource is only logged, which leaves msgStr empty so the default message
        // branch below is used.
        if (licenseDialogMsgId != -1) {
            try {
                msgStr = getResources().getString(licenseDialogMsgId);
            } catch (Resources.NotFoundException ex) {
                SmartLog.e(TAG, "Resources NotFoundException");
            }
        }

        if (msgStr == null || msgStr.isEmpty()) {
            msg.setText(getResources().getString(getDefaultMsgId(errorCode)));
        } else {
            msg.setText(msgStr);
        }

        bt = findViewById(R.id.license_bt);
        bt.setOnClickListener(new ExitListenner());
    }

    private int getDefaultMsgId(String errorCode) {
        return 0;
    }
}
