/*
 * Base for helpers that work on an activity's views: each view lookup goes through the activity
 * handed to the superclass.
 */
package com.huawei.hms.videoeditor.common;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

public abstract class ActivityDelegate extends AbstractDelegate {
    public ActivityDelegate(AppCompatActivity activity) {
        super(activity);
    }

    public <T extends View> T findViewById(@IdRes int id) {
        return mActivity.findViewById(id);
    }
}
