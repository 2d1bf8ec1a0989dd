package com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Grays the whole window of the activity it observes each time it resumes, inside a cached
 * holiday window (GrayController.makeGray); outside one the gray is removed. A page that must stay
 * in colour removes it again in its own onResume, which runs after this one.
 */
public class HolidayGrayRunningObserver implements LifecycleEventObserver {
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event != Lifecycle.Event.ON_RESUME || !(source instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) source;
        if (activity.isFinishing() || activity.getWindow() == null) {
            return;
        }
        GrayController.makeGray(activity.getWindow().getDecorView());
    }
}
