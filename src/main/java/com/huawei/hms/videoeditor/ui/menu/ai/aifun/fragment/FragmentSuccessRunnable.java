package com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment;

/**
 * Delivers a success callback on the UI thread, chosen by the action code.
 */
public final class FragmentSuccessRunnable implements Runnable {
    public final int actionCode;
    public final Object fragmentRef;

    public FragmentSuccessRunnable(Object target, int actionCode) {
        this.actionCode = actionCode;
        this.fragmentRef = target;
    }

    @Override
    public final void run() {
        // Code 0 requires an AiFunFragment$1 target. Every other code casts to AiFunFragment$6,
        // which posts code 1.
        switch (actionCode) {
            case 0:
                AiFunFragment$1.dispatchOnSuccess((AiFunFragment$1)fragmentRef);
                break;
            default:
                AiFunFragment$6.dispatchOnSuccess((AiFunFragment$6)fragmentRef);
        }
    }
}
