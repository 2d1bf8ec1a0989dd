/*
 * Keeps the launching intent's action. On any returned result, it closes itself when the request
 * code is 9090 or that action is one of two FA card actions; otherwise the launcher superclass
 * handles the result as usual.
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
 * FaCard Video Editor activity on FaCard
 */
public class FaCardVideoEditorActivity extends VideoEditorLauncherActivity {
    private static final String TAG = FaCardVideoEditorActivity.class.getSimpleName();

    /**
     * current Action tag
     */
    public String currentAction;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        SmartLog.i(TAG, "onActivityResult back");
        // The literal-first equals calls return false for a null currentAction, so an activity
        // launched without an action finishes only for request code 9090.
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
        SafeIntent safeIntent = new SafeIntent(getIntent());
        // The action is stored only when it is non-empty; otherwise the field keeps its default of
        // null.
        if (!StringUtil.isEmpty(safeIntent.getAction())) {
            currentAction = safeIntent.getAction();
        }
    }
}
