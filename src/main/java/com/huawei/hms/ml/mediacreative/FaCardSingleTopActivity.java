/*
 * Works out which action started this launcher activity and closes it once a result comes back for
 * particular cases. onCreate runs the parent setup first, then initAction, which takes the
 * intent's own action or falls back to an "action" field in JSON stored under the "params" extra.
 * The outcome is kept in currentAction, which onActivityResult checks before deferring to the
 * parent.
 */
package com.huawei.hms.ml.mediacreative;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.HashMap;

public class FaCardSingleTopActivity extends VideoEditorLauncherActivity {
    private static final String TAG = "FaCardSingleTopActivity";

    /**
     * Stays null when the intent has no action and the params JSON is missing, unparsable or lacks
     * an action.
     */
    public String currentAction;

    private void initAction() {
        SafeIntent intent = new SafeIntent(getIntent());
        if (!StringUtil.isEmpty(intent.getAction())) {
            currentAction = intent.getAction();
        }
        // 否则 action 从 params 中的 JSON 读取
        else {
            String params = "";
            Bundle extras = intent.getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            try {
                // A failure while reading the extra is logged and treated like an empty value, so
                // launching still continues.
                params = extras.getString("params");// key值为: params
            } catch (Throwable throwable) {
                LogMessageBuilder2.logException(throwable, CommonUtils.newBuilderWith("getString exception: "), "SafeBundle");
                params = "";
            }
            if (TextUtils.isEmpty(params)) {
                SmartLog.w(TAG, "getExtras, params is null");
                return;
            }
            // For example, params {"action":"com.huawei.videoeditor.action.HOS_FA_CARD_MAIN"}
            // gives that action string.
            HashMap actionMap = GsonUtils.fromJson(params, HashMap.class);
            if (actionMap == null) {
                return;
            }
            currentAction = (String) actionMap.get("action");
            intent.setAction(currentAction);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 9090 finishes regardless of action; either card action finishes on any
        // result.
        if (requestCode == 9090 || "com.huawei.videoeditor.action.HOS_FA_CARD_MAIN".equals(currentAction)
            || "com.huawei.videoeditor.action.HOS_FA_CARD_AUTO_EDIT".equals(currentAction)) {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent's onCreate, so the parent's creation logic sees currentAction
        // still unset.
        initAction();
    }
}
