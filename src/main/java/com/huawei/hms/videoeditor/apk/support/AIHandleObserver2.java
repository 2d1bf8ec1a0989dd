/*
 * Forwards observed values to one of three static AIHandleFragment handlers. The handler is picked
 * by the type fixed at construction, and the value is cast to the class that handler takes.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.sdk.ainet.AiLimitResp;
import com.huawei.hms.videoeditor.ui.menu.ai.AIHandleFragment;

public final class AIHandleObserver2 implements Observer {
    public final int type;
    public final AIHandleFragment fragment;

    public AIHandleObserver2(AIHandleFragment aIHandleFragment, int i) {
        this.type = i;
        this.fragment = aIHandleFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.type;
        AIHandleFragment aIHandleFragment = this.fragment;
        // Type 0 expects an Integer and type 1 an AiLimitResp. Every other type, not only 2, goes
        // to the Boolean handler, so a value of the wrong class throws ClassCastException at the
        // cast.
        switch (i) {
            case 0:
                AIHandleFragment.onProgressChanged(aIHandleFragment, (Integer) obj);
                return;
            case 1:
                AIHandleFragment.onAiLimitChanged(aIHandleFragment, (AiLimitResp) obj);
                return;
            default:
                AIHandleFragment.onStateChanged(aIHandleFragment, (Boolean) obj);
                return;
        }
    }
}
