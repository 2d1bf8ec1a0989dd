package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.render.TextRenderer;
import com.huawei.hms.videoeditor.sdk.render.TextTemplateRenderer;

// Runs one of several deferred calls; kind selects which one and how the three values are read.
public final class CallbackRunnable implements Runnable
{
    /**
     * Selects the branch in run. Only 0 is matched; any other value falls to the default
     * branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;
    
    @Override
    public final void run() {
        // In the default branch the values must be an HVEWordAsset, a TextTemplateRenderer and a
        // TextRenderer. A mismatched kind throws ClassCastException when run, not when built.
        switch (this.kind) {
            default: {
                HVEWordAsset.releaseRenderersOf((HVEWordAsset)this.target, (TextTemplateRenderer)this.argument, (TextRenderer)this.extra);
                return;
            }
            case 0: {
                final DrmSessionEventListener.EventDispatcher dispatcher = (DrmSessionEventListener.EventDispatcher)this.target;
                final DrmSessionEventListener eventListener = (DrmSessionEventListener)this.argument;
                final Exception ex = (Exception)this.extra;
                eventListener.onDrmSessionManagerError(dispatcher.windowIndex, dispatcher.mediaPeriodId, ex);
                return;
            }
        }
    }
    
    /**
     * Parameter order differs from field order: kind comes last.
     */
    public CallbackRunnable(final Object target, final Object argument, final Object extra, final int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }
}
