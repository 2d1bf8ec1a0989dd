/*
 * Runnable that calls TemplateRecommendActivity.onPlayFinishedUi on its target, which must be that
 * activity or run throws ClassCastException.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.activity;

public final class TemplateRecommendTaskRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public TemplateRecommendTaskRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // mode is not read here; the action depends only on the target.
        TemplateRecommendActivity.onPlayFinishedUi((TemplateRecommendActivity) this.target);
    }
}
