/*
 * Records the action of the launching intent in currentAction. When a result comes back, the
 * activity finishes itself instead of handing the result to the launcher parent if the request
 * code is 9090 or the recorded action is one of the two FA card actions. Every other result goes
 * to the superclass.
 */
package com.huawei.hms.ml.mediacreative.facard;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.hms.ml.mediacreative.VideoEditorLauncherActivity;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * FaCard Video Editor auto create
 */
public class FaCardAutoCreateActivity extends VideoEditorLauncherActivity {
    private static final String TAG = FaCardAutoCreateActivity.class.getSimpleName();

    /**
     * current Action tag
     */
    public String currentAction;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        SmartLog.i(TAG, "onActivityResult back");
        // Calling equals on the literal keeps this from failing when currentAction is still null;
        // a null action simply does not match.
        if (requestCode == 9090 || "com.huawei.videoeditor.action.HOS_FA_CARD_MAIN".equals(currentAction)
                || "com.huawei.videoeditor.action.HOS_FA_CARD_AUTO_EDIT".equals(currentAction)) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmartLog.i(TAG, "onCreate start");
        SafeIntent intent = new SafeIntent(getIntent());
        // A null or empty action leaves currentAction unchanged, so it stays null and only request
        // code 9090 can trigger finish.
        if (!StringUtil.isEmpty(intent.getAction())) {
            currentAction = intent.getAction();
        }
    }
}
