/*
 * Wraps a target object and an integer action id as a Runnable, so that a later run() hands the
 * target to one of two static handlers chosen by that id.
 */
package com.huawei.hms.videoeditor.ui.mediapick.activity;

/**
 * Runs a deferred action of MediaPreviewActivity chosen by the action id.
 */
public final class ActionRunnable implements Runnable {
    public final int action;

    public final Object target;

    public ActionRunnable(Object targetObj, int actionId) {
        this.action = actionId;
        this.target = targetObj;
    }

    @Override
    public final void run() {
        // Id 0 casts the target to MediaPreviewActivity$3 and any other id to
        // MediaPreviewActivity, so a target of the wrong type throws ClassCastException.
        switch (action) {
            case 0:
                MediaPreviewActivity$3.runCallback((MediaPreviewActivity$3) target);
                return;
            default:
                MediaPreviewActivity.runAction((MediaPreviewActivity) target);
                return;
        }
    }
}
