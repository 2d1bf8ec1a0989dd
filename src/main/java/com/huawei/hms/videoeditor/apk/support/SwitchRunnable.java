package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;

import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.LikingFragment;
import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;

/**
 * Runnable that dispatches to one of several tasks, selected by {@link #switching_field},
 * passing the captured target object.
 */
public final class SwitchRunnable
implements Runnable {
    /**
     * Selects the task in run(). Each case value has its own task; any other value runs nothing.
     */
    public final int switching_field;
    /**
     * Must be an instance of the type the chosen case casts to, or run() throws
     * ClassCastException. Case 6 expects any Activity.
     */
    public final Object target;

    /**
     * The target comes first and the selector second, the reverse of the field order.
     */
    public SwitchRunnable(Object object, int n) {
        this.switching_field = n;
        this.target = object;
    }

    /**
     * The selected handler receives the target unchanged, on whatever thread executes this
     * Runnable.
     */
    @Override
    public final void run() {
        // Every case returns, so at most one task runs per call.
        switch (this.switching_field) {
            case 6: {
                JumpIntentUtil.saveTermsAcceptance((Activity)this.target);
                return;
            }
            case 5: {
                LikingFragment.refreshFooterFor((LikingFragment)this.target);
                return;
            }
            case 4: {
                TutorialsPagerFragment.dispatchLoadFinished((TutorialsPagerFragment)this.target);
                return;
            }
            case 3: {
                SearchTutorialActivity.onSearchViewReady((SearchTutorialActivity)this.target);
                return;
            }
        }
    }
}
