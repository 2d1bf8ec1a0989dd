/*
 * Runnable that carries one target object and one int argument and, when run, passes both to one
 * of four static handlers picked by kind.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.mediaexport.view.ItemVideoRegulatorView;
import com.huawei.hms.videoeditor.ui.menu.edit.mask.MaskEffectFragment;
import com.huawei.hms.videoeditor.ui.template.detail.TemplateNewDetailActivity;

public final class DispatchRunnable5 implements Runnable {
    /**
     * Kind 0 shows the terms update or welcome for an Activity, 1 updates a regulator view, 2
     * notifies a mask fragment item, and any other value smooth-scrolls a RecyclerView.
     */
    public final int kind;
    public final Object target;
    public final int argument;

    public DispatchRunnable5(Object target, int argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // The target must match the type the chosen branch casts to, or run throws
        // ClassCastException. The default branch takes every kind above 2 and every negative kind.
        switch (this.kind) {
            case 0:
                TermsUserManager.showUpdateOrWelcome((Activity) this.target, this.argument);
                return;
            case 1:
                ItemVideoRegulatorView.updateValue((ItemVideoRegulatorView) this.target, this.argument);
                return;
            case 2:
                MaskEffectFragment.notifyItemAt((MaskEffectFragment) this.target, this.argument);
                return;
            default:
                TemplateNewDetailActivity.smoothScrollTo((RecyclerView) this.target, this.argument);
                return;
        }
    }
}
