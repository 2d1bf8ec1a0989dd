/*
 * Dispatches a delegate action by kind: 0 runs the guide timeout on a GuidanceDelegate, and any
 * other value resets the live current time on an EntryDataDelegate.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.delegate;

import com.huawei.hms.videoeditor.common.AbstractDelegate;

public final class DelegateDispatchRunnable implements Runnable {
    public final int kind;

    public final AbstractDelegate delegate;

    public DelegateDispatchRunnable(AbstractDelegate delegate,  int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        // Each branch casts the delegate, so the cast throws unless the delegate's class matches
        // its kind.
        switch (kind) {
            case 0:
                GuidanceDelegate.MTimerTask.runTimeoutAction((GuidanceDelegate) delegate);
                return;
            default:
                EntryDataDelegate.resetLiveCurrentTime((EntryDataDelegate) delegate);
                return;
        }
    }
}
