/*
 * Runnable that calls TemplateRecommendActivity.updateTimelineDuration on its target, which must
 * be that activity or run throws ClassCastException.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.activity;

public final class TemplateRecommendSwitchRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public TemplateRecommendSwitchRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // mode is not read here; the action depends only on the target.
        TemplateRecommendActivity.updateTimelineDuration((TemplateRecommendActivity) this.target);
    }
}
