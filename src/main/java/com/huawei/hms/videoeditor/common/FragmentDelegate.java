/*
 * Base for helpers bound to a fragment: view lookups search the root view given at construction,
 * while the activity goes to the superclass.
 */
package com.huawei.hms.videoeditor.common;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class FragmentDelegate extends AbstractDelegate {
    public final Fragment mFragment;
    /**
     * Must be non-null, because findViewById calls it directly.
     */
    private final View mRootView;

    public FragmentDelegate(FragmentActivity activity, Fragment fragment, @NonNull View rootView){
        super(activity);
        mFragment = fragment;
        mRootView = rootView;
    }

    public <T extends View> T findViewById(@IdRes int id) {
        return mRootView.findViewById(id);
    }
}
