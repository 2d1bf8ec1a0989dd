/*
 * Runs one deferred action chosen by its action code: code 4 casts the target to MomentActivity
 * and calls invokeChangeOrientation on it, and any other code does nothing.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.moment.activity.MomentActivity;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final Object target;

    public ActionRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        switch (action) {
            case 4:
                MomentActivity.invokeChangeOrientation((MomentActivity) target);
                return;
        }
    }
}
