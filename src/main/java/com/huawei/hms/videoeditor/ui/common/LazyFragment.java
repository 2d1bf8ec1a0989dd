package com.huawei.hms.videoeditor.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.ui.R;

/**
 * A page that builds its view at once but loads its data only the first time it is shown, as
 * the pages of a view pager do.
 */
public abstract class LazyFragment extends Fragment {
    public FragmentActivity mActivity;

    public Context mContext;

    public View mRootView;

    public ViewModelProvider.AndroidViewModelFactory mFactory;

    /**
     * The colour of the host's navigation bar while this page shows.
     */
    public int navigationBarColor = R.color.app_navigationBarColor;

    /**
     * True until the page's data are loaded the first time it shows (again after its view is destroyed).
     */
    public boolean isFirstLoad = true;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        if (mActivity != null) {
            mFactory = new ViewModelProvider.AndroidViewModelFactory(mActivity.getApplication());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getContentViewId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initObject();
    }

    @Override
    public void onResume() {
        super.onResume();
        setStatusBarColor(mActivity);
        if (isFirstLoad) {
            isFirstLoad = false;
            // The pages' events bind to what their data set-up makes (their lists' adapters).
            initData();
            initEvent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        reSetStatusBarColor(mActivity);
    }

    /**
     * Gives the host's navigation bar this page's colour.
     */
    public void setStatusBarColor(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, navigationBarColor));
        }
    }

    /**
     * Gives the host's navigation bar the app's colour back.
     */
    public void reSetStatusBarColor(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.app_navigationBarColor));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFirstLoad = true;
    }

    public boolean isValidActivity() {
        return ActivityUtils.isValid(mActivity);
    }

    public abstract int getContentViewId();

    public void initView(View view) {
    }

    public abstract void initObject();

    public abstract void initEvent();

    /**
     * Loads the page's data; runs when the page is first shown.
     */
    public abstract void initData();

    /**
     * Whether the page can be pulled down to refresh.
     */
    public boolean enableRefresh() {
        return false;
    }

    public void onRefresh() {
    }
}
