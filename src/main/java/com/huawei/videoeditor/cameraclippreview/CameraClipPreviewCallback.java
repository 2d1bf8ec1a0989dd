package com.huawei.videoeditor.cameraclippreview;

import com.huawei.hms.ml.mediacreative.utils.AccountChildModeManager;
import com.huawei.videoeditor.cameraclippreview.minimovie.activity.RotateHelper;

/**
 * Each method casts target to a different type, so an instance must only receive the callback
 * matching its target; the other throws ClassCastException.
 */
public final class CameraClipPreviewCallback implements RotateHelper.OnSetRotationListener,
        AccountChildModeManager.CheckChildCallBack {
    public final Object target;

    public CameraClipPreviewCallback(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onCheckFinish() {
        CameraClipPreviewActivity.launchAgreement((CameraClipPreviewActivity) this.target);
    }

    @Override
    public final void setRotation(int i) {
        CameraClipPreviewActivity.RotationHandler.applyRotation((CameraClipPreviewActivity.RotationHandler) this.target, i);
    }
}
