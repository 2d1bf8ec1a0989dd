package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.message.activity.MineNewsActivity;

public final class ActivityClickListener implements View.OnClickListener
{
    /**
     * Shared instance, created once in the static block with kind 0.
     */
    public static final ActivityClickListener mineNewsClick;
    public final int kind;
    
    public ActivityClickListener(final int kind) {
        this.kind = kind;
    }
    
    @Override
    public final void onClick(final View view) {
        // Kind 0 goes to MineNewsActivity.ignoreClick.
        MineNewsActivity.ignoreClick(view);
    }
    
    static {
        mineNewsClick = new ActivityClickListener(0);
    }
}
