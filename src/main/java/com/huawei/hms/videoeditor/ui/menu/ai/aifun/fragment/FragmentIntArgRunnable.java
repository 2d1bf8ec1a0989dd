package com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment;

/**
 * Delivers a callback with an int argument (error code or progress) on the UI thread.
 */
public final class FragmentIntArgRunnable implements Runnable {
    public final int actionCode;
    public final Object fragmentRef;
    /**
     * Holds an error code for AiFunFragment$1 and a progress value for AiFunFragment$6.
     */
    public final int errorCode;

    public FragmentIntArgRunnable(Object target, int errorCode, int actionCode) {
        this.actionCode = actionCode;
        this.fragmentRef = target;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // Code 0 delivers an error to AiFunFragment$1. Any other code delivers progress to
        // AiFunFragment$6.
        switch (actionCode) {
            case 0:
                AiFunFragment$1.dispatchOnError((AiFunFragment$1)fragmentRef, errorCode);
                break;
            default:
                AiFunFragment$6.dispatchOnProgress((AiFunFragment$6)fragmentRef, errorCode);
        }
    }
}
