/*
 * Routes the result of a permission request to one of two handlers in TemplateDetailActivity,
 * chosen by the integer type fixed at construction. The target is cast to whatever that handler
 * expects, so the type and the target must match or the cast fails at runtime.
 */
package com.huawei.hms.videoeditor.ui.template.module.activity;

import android.view.View;

import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.List;

public final class TemplatePermissionCallback implements RequestCallback {
    public final int type;
    public final Object target;

    public TemplatePermissionCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback
    public final void onResult(boolean allGranted, List grantedList, List deniedList) {
        int currentType = this.type;
        Object currentTarget = this.target;
        // Type 0 expects a TemplateDetailActivity.PermissionCallback target. Any other type is
        // treated as the View variant.
        switch (currentType) {
            case 0:
                TemplateDetailActivity.PermissionCallback.onPermissionResult(
                    (TemplateDetailActivity.PermissionCallback) currentTarget, allGranted, grantedList, deniedList);
                return;
            default:
                TemplateDetailActivity.onPermissionResult((View) currentTarget, allGranted, grantedList, deniedList);
                return;
        }
    }
}
