package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.VideoEditorLauncherActivity;
import com.huawei.hms.ml.mediacreative.utils.AccountChildModeManager;

/**
 * Callback adapter whose type says which caller built it (7: the child-mode check of the launcher
 * screen).
 */
public final class CallbackDispatcher implements AccountChildModeManager.CheckChildCallBack {
    public final int type;
    public final Object target;

    public CallbackDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCheckFinish() {
        VideoEditorLauncherActivity.runShowAgreement((VideoEditorLauncherActivity) target);
    }
}
