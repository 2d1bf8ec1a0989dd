/*
 * Forwards each value from an androidx lifecycle observer to one of four handlers on an AI
 * processing fragment. The handler is picked by the type fixed at construction.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.menu.ai.AIHandleFragment;

public final class AIHandleObserver implements Observer {
    public final int type;

    public final AIHandleFragment fragment;

    public AIHandleObserver(AIHandleFragment aIHandleFragment, int i) {
        this.type = i;
        this.fragment = aIHandleFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.type;
        AIHandleFragment aIHandleFragment = this.fragment;
        switch (i) {
            case 0:
                AIHandleFragment.invokeCheckHumanTracking(aIHandleFragment, (Integer) obj);
                return;
            case 1:
                AIHandleFragment.invokeCheckPreventJudder(aIHandleFragment, (Integer) obj);
                return;
            case 2:
                aIHandleFragment.parseFaceError(((Integer) obj).intValue());
                return;
            // Every type other than 0, 1 or 2 lands here. A new type therefore needs its own case
            // above this one. Every branch casts the value to Integer, so a value of another type
            // throws ClassCastException.
            default:
                aIHandleFragment.startWordRecognition((Integer) obj);
                return;
        }
    }
}
