package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.message.activity.MineNewsActivity;
import com.huawei.hms.videoeditor.ui.template.module.activity.TemplateDetailActivity;

public final class ActivityClickListener implements View.OnClickListener
{
    /**
     * Shared instances, created once in the static block with kinds 0 and 1.
     */
    public static final ActivityClickListener mineNewsClick;
    public static final ActivityClickListener templateDetailClick;
    public final int kind;
    
    public ActivityClickListener(final int kind) {
        this.kind = kind;
    }
    
    @Override
    public final void onClick(final View view) {
        // Kind 0 goes to MineNewsActivity.ignoreClick. Any other kind, including
        // templateDetailClick, goes to TemplateDetailActivity.handleViewClick.
        switch (this.kind) {
            default: {
                TemplateDetailActivity.handleViewClick(view);
                return;
            }
            case 0: {
                MineNewsActivity.ignoreClick(view);
                return;
            }
        }
    }
    
    static {
        mineNewsClick = new ActivityClickListener(0);
        templateDetailClick = new ActivityClickListener(1);
    }
}
