/*
 * A Runnable that, when run, hands its target to one of three static runPosted handlers picked by
 * type: 0 for a TemplateDetailActivity.PostCallback, 1 for a SearchTemplateActivity, any other
 * value for a TemplateDetailActivity; a mismatched target fails its cast.
 */
package com.huawei.hms.videoeditor.ui.template.module.activity;

public final class TemplateRunnableDispatcher implements Runnable {
    public final int type;
    public final Object target;

    public TemplateRunnableDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                TemplateDetailActivity.PostCallback.runPosted((TemplateDetailActivity.PostCallback) this.target);
                return;
            case 1:
                SearchTemplateActivity.runPosted((SearchTemplateActivity) this.target);
                return;
            default:
                TemplateDetailActivity.runPosted((TemplateDetailActivity) this.target);
                return;
        }
    }
}
