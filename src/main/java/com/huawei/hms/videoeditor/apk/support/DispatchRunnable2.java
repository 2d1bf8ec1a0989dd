/*
 * Runnable that posts one stored boolean to a target chosen by kind. Kind 0 tells an audio
 * renderer listener whether skip-silence is enabled, and any other kind passes the flag to an
 * export result fragment.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.mediaexport.fragment.ExportSuccessFragment;

public final class DispatchRunnable2 implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean enabled;

    public DispatchRunnable2(Object obj, boolean z, int i) {
        this.kind = i;
        this.target = obj;
        this.enabled = z;
    }

    @Override
    public final void run() {
        // The target must match the kind, because it is cast without a check.
        switch (this.kind) {
            case 0:
                AudioRendererEventListener.EventDispatcher dispatcher =
                        (AudioRendererEventListener.EventDispatcher) this.target;
                boolean skipSilenceEnabled = this.enabled;
                AudioRendererEventListener listener = dispatcher.listener;
                int sdkInt = Flags.SDK_INT;
                listener.onSkipSilenceEnabledChanged(skipSilenceEnabled);
                return;
            default:
                ExportSuccessFragment.handleResult((ExportSuccessFragment) this.target, this.enabled);
                return;
        }
    }
}
