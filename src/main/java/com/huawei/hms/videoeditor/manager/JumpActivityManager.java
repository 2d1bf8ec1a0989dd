/*
 * Holds one weakly referenced JumpActivityImpl callback in a single shared instance and forwards
 * jumpActivity calls to it. Registering replaces the earlier callback, and a call is dropped when
 * the callback has been collected or the activity is null.
 */
package com.huawei.hms.videoeditor.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class JumpActivityManager {
    public WeakReference<JumpActivityImpl> mJumpActivityWeakReference;

    /**
     * The JVM creates the holder's instance once, on first use, without explicit locking.
     */
    public static JumpActivityManager getInstance() {
        return JumpActivityManagerHolder.INSTANCE;
    }

    public void jumpActivityImpl(JumpActivityImpl jumpActivityImpl) {
        this.mJumpActivityWeakReference = new WeakReference<>(jumpActivityImpl);
    }

    public void removeJumpActivityImpl(JumpActivityImpl jumpActivityImpl) {
        JumpActivityImpl jumpActivityImpl2 = this.mJumpActivityWeakReference.get();
    }

    /**
     * jumpActivityImpl must have been called first, because the reference field starts null.
     */
    public void jumpActivity(Activity activity) {
        JumpActivityImpl jumpActivityImpl = this.mJumpActivityWeakReference.get();
        if (jumpActivityImpl == null || activity == null) {
            return;
        }
        jumpActivityImpl.jumpActivity(activity);
    }

    public static class JumpActivityManagerHolder {
        private static final JumpActivityManager INSTANCE = new JumpActivityManager();

        private JumpActivityManagerHolder() {
        }
    }

    private JumpActivityManager() {

    }

    public interface JumpActivityImpl {
        void jumpActivity(Activity activity);
    }
}
