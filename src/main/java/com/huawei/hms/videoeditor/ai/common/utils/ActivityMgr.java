/*
 * Keeps a single activity for the whole process. init registers this constant with an Application,
 * onActivityCreated and onActivityResumed overwrite a weak reference, and onActivityDestroyed
 * clears it only when the destroyed activity is the one held. getCurrentActivity gives null before
 * init, before any callback, after that activity is destroyed, or once it has been collected. All
 * access to both fields locks on the enum constant.
 */
package com.huawei.hms.videoeditor.ai.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity most recently resumed or created in the application, for code that must
 * show a dialog (such as the plugin update prompt) without being handed an activity.
 */
public enum ActivityMgr implements Application.ActivityLifecycleCallbacks {
    INST;

    private WeakReference<Activity> currentActivity;

    private Application application;

    public synchronized void init(Application app) {
        // Calling init again with the same application changes nothing; a different application
        // replaces the old one, which is unregistered first, and the held activity is dropped.
        if (application == app) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        currentActivity = null;
        app.registerActivityLifecycleCallbacks(this);
    }

    public synchronized Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    private synchronized void setCurrent(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setCurrent(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrent(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Leaves the field alone when another activity is held, e.g. A resumed, then B created,
        // then A destroyed still yields B.
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
    }
}
