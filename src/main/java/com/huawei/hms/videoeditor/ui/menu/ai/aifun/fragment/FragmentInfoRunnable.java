package com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment;

import com.huawei.hms.videoeditor.ui.menu.ai.aifun.bean.AIFunInfo;

/**
 * Delivers a callback with an object argument on the UI thread, chosen by the info type.
 */
public final class FragmentInfoRunnable implements Runnable {
    public final int infoType;
    public final Object infoRef;
    public final Object actionRef;

    public FragmentInfoRunnable(Object target, Object argument, int infoType) {
        this.infoType = infoType;
        // infoRef receives the target and actionRef receives the argument, following the
        // constructor's parameter order.
        this.infoRef = target;
        this.actionRef = argument;
    }

    @Override
    public final void run() {
        // Type 0 expects an AiFunFragment.OilPaintingInitCallback target with an AIFunInfo argument. Any other type
        // expects a BaseAIFragment with a String message, as BaseAIFragment.showToast posts with
        // type 1.
        switch (infoType) {
            case 0:
                AiFunFragment.OilPaintingInitCallback.dispatchOnSuccess((AiFunFragment.OilPaintingInitCallback)infoRef, (AIFunInfo)actionRef);
                break;
            default:
                BaseAIFragment.dispatchShowToast((BaseAIFragment)infoRef, (String)actionRef);
        }
    }
}
