package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.List;

/**
 * Shared callback adapter: forwards each callback to the target object; {@code kind} says which
 * caller built it (6: the settings screen's storage permission request).
 */
public final class ListenerDispatcher implements RequestCallback {
    public final int kind;
    /**
     * Each callback casts this to its own target type. Calling a method whose cast does not match
     * the target throws ClassCastException.
     */
    public final Object target;

    public ListenerDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(boolean isAllGranted, List allGrantedList, List deniedList) {
        SettingActivity.invokePermissionResult((SettingActivity) this.target, isAllGranted, allGrantedList, deniedList);
    }
}
