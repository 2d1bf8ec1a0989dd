/*
 * Sets the order in which a subclass builds its screen: it inflates the layout named by
 * getLayoutId, then runs bindViews, initAdapter and initListeners, once each time the view is
 * created.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the FAQ fragments: inflates the fragment's layout, then finds its views, sets its adapter and its listeners.
 */
public abstract class BaseFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Views are bound before the adapter and the listeners are set, so those two hooks can use
        // whatever bindViews stored.
        bindViews(view);
        initAdapter();
        initListeners();
        return view;
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public abstract int getLayoutId();

    public abstract void bindViews(View view);

    public abstract void initAdapter();

    public abstract void initListeners();
}
