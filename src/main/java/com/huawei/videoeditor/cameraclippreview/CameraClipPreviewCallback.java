/*
 * Forwards a child-mode check result and rotation changes to static methods of
 * CameraClipPreviewActivity, passing the stored activity as their first argument.
 */
package com.huawei.videoeditor.cameraclippreview;

import com.huawei.hms.ml.mediacreative.utils.AccountChildModeManager;
import com.huawei.videoeditor.cameraclippreview.minimovie.activity.RotateHelper;

/**
 * The activity's child-mode check and rotation callbacks; target is the CameraClipPreviewActivity.
 */
public final class CameraClipPreviewCallback implements RotateHelper.OnSetRotationListener,
        AccountChildModeManager.CheckChildCallBack {
    /**
     * Typed as Object, so a non-activity target fails with ClassCastException only when a callback
     * fires, not at construction.
     */
    public final Object target;

    public CameraClipPreviewCallback(Object activity) {
        this.target = activity;
    }

    @Override
    public final void onCheckFinish() {
        CameraClipPreviewActivity.launchAgreement((CameraClipPreviewActivity) this.target);
    }

    @Override
    public final void setRotation(int rotation) {
        // The rotation value is passed through unchanged.
        CameraClipPreviewActivity.applyRotation((CameraClipPreviewActivity) this.target, rotation);
    }
}
