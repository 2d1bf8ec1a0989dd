/*
 * Runs as a translucent, title-less pass-through screen. onCreate prepares the window, takes the
 * Intent packed into its own launching Intent under "module_download_activity", and starts it for
 * a result with BRIDGE_REQUEST_CODE. When that result arrives, onActivityResult logs the request
 * code, result code and "kit_update_result" value and then finishes. setResult is never called
 * here.
 */
package com.huawei.hms.videoeditor.ai.internal.client.adapter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class BridgeActivity extends Activity {

    public static final int BRIDGE_REQUEST_CODE = 2084;

    public static final int RESULT_SUCCESS = -1;

    public static final int RESULT_FAILED = 0;

    public static final int KIT_UPDATE_RESULT_FAILED = 0;

    public static final int KIT_UPDATE_RESULT_SUCCESS = 1;

    public static final int KIT_UPDATE_RESULT_UPDATE_LATER = 2;

    public static final int KIT_UPDATE_RESULT_CANCELED = 3;

    public static final String TAG = "BridgeActivity";

    /**
     * requestWindowFeature only takes effect before any content is set, which is why onCreate
     * calls this method before starting anything else.
     */
    private void initialActivityFeature() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * If the extra is absent or cannot be read, nothing is started and the activity finishes at
     * once.
     */
    private void startModuleDownloadActivity() {
        Intent intent = null;
        try {
            intent = (Intent) getIntent().getParcelableExtra("module_download_activity");
        } catch (Exception e) {
            SmartLog.e(TAG, "startModuleDownloadActivity failed");
        }
        if (intent != null) {
            startActivityForResult(intent, BRIDGE_REQUEST_CODE);
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent and a missing extra both become -1, so the log cannot tell them
        // apart. Any result finishes the activity, whatever its requestCode.
        int kitUpdateResult = data == null ? -1 : data.getIntExtra("kit_update_result", -1);
        SmartLog.w(TAG, "requestCode = " + requestCode);
        SmartLog.w(TAG, "resultCode = " + resultCode);
        SmartLog.w(TAG, "kitUpdateResult = " + kitUpdateResult);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialActivityFeature();
        startModuleDownloadActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
